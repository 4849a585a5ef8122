/*
 * Builds one shared OkHttpClient whose two interceptors wrap every call: the first adds the stored
 * cookie string as a Cookie header, and the second reads the reply, saves login cookies and
 * rewrites the body and message. Interceptors run in the order they are added, so the response
 * interceptor proceeds with a request that already carries the cookie, and its rewritten response
 * is what reaches the caller. Cookies go round through SharedPreferenceHelper: they are saved
 * after a native login response and read back before each later request. JSON replies with a
 * status field are unwrapped, so callers see only the payload on success and the error text in the
 * response message otherwise.
 */
package com.solvalin.util;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvalin.App;
import com.solvalin.api.Api;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpHelper {
    /**
     * Created on the first getInstance call and reused afterwards, so every caller shares one
     * client, its interceptors and its timeouts.
     */
    private static OkHttpHelper mInstance = null;

    private OkHttpClient client;

    private OkHttpHelper() {
        // All three timeouts are the same two minutes, so a slow upload or a long server reply
        // fails only after that time.
        client = new OkHttpClient.Builder()
                .addInterceptor(new AddCookiesInterceptor())
                .addInterceptor(new ReceivedResponseInterceptor())
                //Time limit fot connection is set to 2 minutes.
                .connectTimeout(2, TimeUnit.MINUTES)
                .readTimeout(2, TimeUnit.MINUTES)
                .writeTimeout(2, TimeUnit.MINUTES)
                .build();
    }

    public static OkHttpHelper getInstance() {
        if (mInstance == null) {
            mInstance = new OkHttpHelper();
        }
        return mInstance;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }
    // This class pick saved cookies from shared preferences and add it to request header.
    class AddCookiesInterceptor implements Interceptor {
        /**
         * Reads the cookie string on every request, so a session saved by one response is used
         * from the next request on.
         */
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request.Builder builder = chain.request().newBuilder();
            String cookiesString = SharedPreferenceHelper.getSessionString(App.getContext());

            // When no session is stored yet, the header is still added, with an empty value.
            if (cookiesString == null) {
                cookiesString = "";
            }

            builder.addHeader("Cookie", cookiesString);
            return chain.proceed(builder.build());
        }
    }

    /**
     * Runs after the cookie interceptor. It saves cookies from the raw response first, then builds
     * a new body, because reading the body consumes the old one.
     */
    class ReceivedResponseInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            //The original response is posted to the chain
            Response originalResponse = chain.proceed(chain.request());

            retrieveCookies(originalResponse);

            return newResponse(originalResponse);
        }

        // Method create new response by use old Response body and update its message from body /status.
        private Response newResponse(Response originalResponse) throws IOException {
            String errorMessage = null;
            String bodyAsString = bodyToString(originalResponse);
            JsonObject jsonObject = null;
            boolean isServerError = originalResponse.code() >= 500;
            try {
                // A body starting with true or false is taken as a login result: the flag is
                // stored and the final buildResponse passes the body on unchanged. Anything else
                // is parsed as a JSON object. Text that is not an object throws, the exception is
                // printed, and jsonObject stays null, so that body is also passed on unchanged.
                if (bodyAsString.startsWith("true")) {
                    SharedPreferenceHelper.setLoginSuccessful(App.getContext(), true);
                } else if (bodyAsString.startsWith("false")) {
                    SharedPreferenceHelper.setLoginSuccessful(App.getContext(), false);
                } else {
                    jsonObject = new JsonParser().parse(bodyAsString).getAsJsonObject();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (jsonObject != null && jsonObject.has("status")) {
                // toString on a JSON string keeps its quotes, so status success reads as
                // "\"success\"", which is what the comparisons below test.
                String status = jsonObject.get("status").toString();

                if (jsonObject.has("data")) {
                    if ("\"success\"".equals(status)) {
                        // On success only the data element is sent on:
                        // {"status":"success","data":{"id":1}} becomes the body {"id":1}, with the
                        // original message.
                        String jsonData = jsonObject.get("data").toString();
                        return buildResponse(originalResponse, jsonData, originalResponse.message());
                    } else {
                        // On failure the whole envelope stays as the body, and the data element's
                        // JSON text becomes the response message, with quotes included when it is
                        // a string.
                        if (jsonObject.get("data") != null) {
                            errorMessage = jsonObject.get("data").toString();
                        }
                        // isServerError stays true only for a status of 500 or above on exactly
                        // the photo upload URL, and only then is the retake text swapped in; other
                        // 5xx replies keep the server's error text.
                        isServerError &= originalResponse.request().url().toString().equals(Api.POST_PHOTO);
                        if (isServerError) {
                            errorMessage = "Something went wrong with your photo. Please, try to retake it.";
                        }
                        String jsonData = jsonObject.toString();
                        String message = errorMessage == null ? originalResponse.message() : errorMessage;
                        return buildResponse(originalResponse, jsonData, message);
                    }
                } else {
                    // In this block used message name  instead data for response body.
                    if ("\"success\"".equals(status)) {
                        // String.valueOf turns a missing message into the text null, so a success
                        // envelope with neither data nor message yields the body null.
                        String jsonData = String.valueOf(jsonObject.get("message"));
                        return buildResponse(originalResponse, jsonData, originalResponse.message());
                    } else {
                        if (jsonObject.get("message") != null) {
                            errorMessage = jsonObject.get("message").toString();
                        }
                        isServerError &= originalResponse.request().url().toString().equals(Api.POST_PHOTO);
                        if (isServerError) {
                            errorMessage = "Something went wrong with your photo. Please, try to retake it.";
                        }
                        String jsonData = jsonObject.toString();
                        String message = errorMessage == null ? originalResponse.message() : errorMessage;
                        return buildResponse(originalResponse, jsonData, message);
                    }
                }
            }
            // The body was read above, so a body that is not an envelope is handed on as read.
            return buildResponse(originalResponse, bodyAsString, originalResponse.message());
        }

        // This method save cookies to shared preferences for latter inject it to request header.
        private void retrieveCookies(Response originalResponse) {
            String cookies = "";

            // Cookies are taken only from the two native login responses, and the URL must match
            // the constant exactly.
            if (originalResponse.request().url().toString().equals(Api.POST_FB_LOGIN_NATIVE)
                    || originalResponse.request().url().toString().equals(Api.POST_GL_LOGIN_NATIVE)) {
                try {
                    for (String line : originalResponse.headers().values("Set-Cookie")) {
                        // Each Set-Cookie header is cut to its part before the first semicolon.
                        // For example, "sid=abc; Path=/" and "x=1; HttpOnly" give "sid=abc;x=1;".
                        cookies += line.split(";")[0] + ";";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The saved string replaces the previous one, so a login reply without Set-Cookie
                // headers stores an empty session.
                SharedPreferenceHelper.saveSessionString(App.getContext(), cookies);
            }
        }

        // A failed read is passed on to the caller as the request's failure.
        public String bodyToString(Response response) throws IOException {
            // The copy shares the original body, so reading it here consumes that body. Every path
            // in newResponse therefore rebuilds the response with a fresh body.
            final Response copy = response.newBuilder().build();
            return copy.body().string();
        }

        //All infomation for cretating body - content type and new body content.
        private Response buildResponse(Response originalResponse, String newBody, String message) {
            // The original content type is kept and the message is replaced, so callers find the
            // error text in Response.message() instead of the reason phrase the server sent.
            return originalResponse.newBuilder()
                    .body(ResponseBody.create(originalResponse.body().contentType(), newBody))
                    .message(message)
                    .build();
        }

    }

}
