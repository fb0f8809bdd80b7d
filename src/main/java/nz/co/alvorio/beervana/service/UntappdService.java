/*
 * Declares one Retrofit call that posts an Untappd check-in with a rating and shout, returning the
 * raw Response rather than a parsed model.
 */
package nz.co.alvorio.beervana.service;

import retrofit.client.Response;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import retrofit.http.Query;

public interface UntappdService {

    @FormUrlEncoded
    @POST("/checkin/add")
    public Response checkInReview(@Query("access_token") String token,
                                   @Field("timezone") String timezone,
                                   @Field("gmt_offset") String gmtOffset,
                                   @Field("bid") String bid,
                                   @Field("rating") int rating,
                                   @Field("shout") String shout);
}
