/*
 * Declares Retrofit calls that post a signed PDF as multipart form data to UploadPdfFile, with the
 * session fields as text parts beside the file part. Callers build the MultipartBody.Part, run the
 * returned Call and get a PdfResponse.
 */
package com.tcs.stms.helper;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Multipart uploads of a signed PDF (file part "stream"); the module string names the operation.
 */
public interface APICall {

    @Multipart
    @POST("UploadPdfFile")
    Call<PdfResponse> uploadPFCPdfFile(@Part("userName") String userName, @Part("version") String version,
                                       @Part("module") String module, @Part("schoolId") String schoolId,
                                       @Part("estimationId") String estimationId, @Part MultipartBody.Part stream);

    /**
     * Same endpoint, but the record is named by materialId instead of estimationId, and module
     * comes before version here, so callers must pass arguments in this order.
     */
    @Multipart
    @POST("UploadPdfFile")
    Call<PdfResponse> uploadReVisitPdfFile(@Part("userName") String userName, @Part("module") String module,
                                           @Part("version") String version, @Part("schoolId") String schoolId,
                                           @Part("materialId") String materialId, @Part MultipartBody.Part stream);
}
