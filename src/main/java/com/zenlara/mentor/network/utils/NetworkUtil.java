/*
 * Static helpers that build multipart request parts, turn error response bodies into messages,
 * codes or ErrorResponse objects, classify status-code strings and check connectivity. The error
 * helpers fall back to the internal_error string when the body is missing or unreadable. Each
 * reads the body with bytes(), which consumes an OkHttp ResponseBody, so only one helper can read
 * a given body.
 */
package com.zenlara.mentor.network.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenlara.mentor.EdMentorApp;
import com.zenlara.mentor.amazon.R;
import com.zenlara.mentor.network.model.ErrorResponse;
import com.zenlara.mentor.util.MentorValues;
import com.zenlara.mentor.util.Util;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.apache.log4j.Logger;

public class NetworkUtil {

    private static final Logger log = Logger.getLogger(NetworkUtil.class.getName());

    /**
     * fileName becomes the form field name, while the file's own name is sent as the part's
     * filename.
     */
    public static MultipartBody.Part getFilePart(File file, String fileName) {
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        return MultipartBody.Part.createFormData(fileName, file.getName(), requestFile);
    }

    public static RequestBody createRequestBody(final String text)
    {
        return RequestBody.create(MediaType.parse("multipart/form-data"), text);
    }

    public static RequestBody createRequestBody(final File file)
    {
        return RequestBody.create(MediaType.parse("multipart/form-data"), file);
    }

    public static String extractErrorMessage(ResponseBody responseBody) {
        String message = MentorValues.INSTANCE.getString(R.string.internal_error);

        if (responseBody == null) {
            return message;
        }

        try {
            // If reading or parsing throws, the internal_error default is kept. A parsed object
            // with no message yields whatever getMessage returns.
            String jsonResponse = new String(responseBody.bytes());
            ErrorResponse errorResponse = (ErrorResponse) Util.INSTANCE.getObjectFromJson(jsonResponse, ErrorResponse.class);
            if (errorResponse != null) {
                message = errorResponse.getMessage();
            }
        } catch (Exception ex) {
            log.error("Error:" + ex.getMessage());
        }

        return message;
    }


    public static String extractErrorCode(ResponseBody responseBody) {
        String errorCode = MentorValues.INSTANCE.getString(R.string.internal_error);

        if (responseBody == null) {
            return errorCode;
        }

        try {
            String jsonResponse = new String(responseBody.bytes());
            ErrorResponse errorResponse = (ErrorResponse) Util.INSTANCE.getObjectFromJson(jsonResponse, ErrorResponse.class);
            if (errorResponse != null) {
                errorCode = errorResponse.getCode();
            }
        } catch (Exception ex) {
            log.error("Error:" + ex.getMessage(), ex);
        }

        return errorCode;
    }

    /**
     * Returns the raw body text without parsing, so callers get the whole JSON document;
     * UploadIncidentReportPhoto logs it this way.
     */
    public static String extractErrorMessageJson(ResponseBody responseBody) {
        String message = MentorValues.INSTANCE.getString(R.string.internal_error);
        if (responseBody == null) {
            return message;
        }

        try {
            message = new String(responseBody.bytes());
        } catch (Exception ex) {
            log.error("Error:" + ex.getMessage(), ex);
        }

        return message;
    }

    /**
     * Returns null both for a missing body and for any read or parse failure, so a null result
     * does not tell the two cases apart.
     */
    public static ErrorResponse getErrorResponse(ResponseBody responseBody) {
        if (responseBody == null) {
            return null;
        }

        try {
            String jsonResponse = new String(responseBody.bytes());
            return (ErrorResponse) Util.INSTANCE.getObjectFromJson(jsonResponse, ErrorResponse.class);
        } catch (Exception ex) {
            log.error("Error:" + ex.getMessage(), ex);
        }

        return null;
    }

    /**
     * Only the first character is checked: "204" gives true, while "404" and an empty string give
     * false.
     */
    public static boolean isSuccessResponse(String responseCode) {
        if (responseCode == null || responseCode.isEmpty()) {
            return false;
        }

        if (responseCode.startsWith("2")) {
            return true;
        }
        return false;
    }

    public static boolean isNetworkAvailable() {
        try {
            ConnectivityManager cm = (ConnectivityManager) EdMentorApp.Companion.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        } catch (Exception ex) {
            log.error("Error" + ex.getLocalizedMessage());
            return true;
        }
    }

}
