/*
 * Uploads one JPEG image as a multipart form and reads the server's reply as a PhotoResult. The
 * constructor names the file after the current time, wraps the raw bytes in a form part and
 * prepares the POST; the execute methods send it once.
 */
package com.solvalin.request;

import android.content.Context;

import com.solvalin.R;
import com.solvalin.api.Api;
import com.solvalin.model.PhotoResult;
import com.solvalin.util.CommonUtils;

import java.io.IOException;
import java.util.Date;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class PhotoUploadRequest extends BaseRequest {

    Call<PhotoResult> request;

    private interface PhotoUploadInterface {

        @POST(Api.POST_PHOTO)
        Call<PhotoResult> makeRequest(@Body RequestBody file);
    }

    public PhotoUploadRequest(Context context, byte[] data,
            CallbackListener<PhotoResult> listener) {
        super(context, PhotoUploadInterface.class, listener);

        String prefix = "image_";
        String suffix = ".jpg";
        // The timestamp is taken when the request is built, not when it is sent.
        Date date = new Date(System.currentTimeMillis());
        String dateString =
                CommonUtils.convertFromDateToString(date, context.getResources().getString(R.string.date_format_whole_underlined));
        // With a formatted date D the name becomes image_D.jpg; the date pattern comes from the
        // string resource date_format_whole_underlined.
        String fileName = prefix + dateString + suffix;

        // CONVERT TO MULTIPART REQUEST BODY
        RequestBody filePart = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", fileName,
                        RequestBody.create(MediaType.parse("image/jpeg"), data))
                .build();

        // The whole multipart body is passed as @Body, so its form content type and boundary
        // travel with it, and the server sees one field named file.
        request = ((PhotoUploadInterface) getService()).makeRequest(filePart);
    }

    @Override public void executeAsync() {
        request.enqueue(this);
    }

    public Response<PhotoResult> executeSync() {
        Response<PhotoResult> response = null;
        try {
            // Null is returned if the upload throws an IOException.
            response = request.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return response;
    }
}
