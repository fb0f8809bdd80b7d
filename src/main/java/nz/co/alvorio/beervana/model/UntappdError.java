/*
 * Gson target for an Untappd error response body; meta holds its details.
 */
package nz.co.alvorio.beervana.model;

import com.google.gson.annotations.SerializedName;

public class UntappdError {

    @SerializedName("meta")
    public UntappdErrorMetaData meta;

}
