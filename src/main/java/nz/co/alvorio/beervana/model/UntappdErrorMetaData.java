/*
 * Holds the error_type text that PostDrinkTask compares with "invalid_token".
 */
package nz.co.alvorio.beervana.model;

import com.google.gson.annotations.SerializedName;

public class UntappdErrorMetaData {

    @SerializedName("error_type")
    public String errorType;

}
