/*
 * Gson fills the two private fields from the Response_Code and Status keys; there are only
 * getters, so values are read-only.
 */
package com.tcs.stms.helper;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the upload answer.
 */
public class PdfResponse {

    @SerializedName(value = "Response_Code")
    private String responseCode;

    @SerializedName(value = "Status")
    private String status;

    public String getResponseCode() {
        return responseCode;
    }

    public String getStatus() {
        return status;
    }
}
