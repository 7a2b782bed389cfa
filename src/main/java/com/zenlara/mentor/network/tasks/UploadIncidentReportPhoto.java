/*
 * Uploads pending incident-report photos from the mentor_upload subfolder of the app's external
 * folder, sending one multipart request per file on the IntentService worker thread. Each file
 * name carries the photo kind, a capture time in milliseconds and an incident id. The kind picks
 * the location label and the id picks the target incident. Uploaded files are deleted and failed
 * ones stay for a later run. A photo older than three hours ends the run by clearing the folder
 * and flagging the upload as failed in SessionManager.
 */
package com.zenlara.mentor.network.tasks;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.zenlara.mentor.EdMentorApp;
import com.zenlara.mentor.network.SessionManager;
import com.zenlara.mentor.network.utils.NetworkUtil;
import com.zenlara.mentor.ui.manager.IncidentReportManager;
import com.zenlara.mentor.util.FileUtils;
import com.zenlara.mentor.util.MentorValues;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.apache.log4j.Logger;

import retrofit2.Call;
import retrofit2.Response;

public class UploadIncidentReportPhoto extends IntentService {

    private static final Logger log = Logger.getLogger(UploadIncidentReportPhoto.class.getName());

    private SessionManager sessionManager;
    private MentorValues mentorValues;

    public UploadIncidentReportPhoto() {
        super("UploadIncidentReportPhoto");
        sessionManager = SessionManager.Companion.getInstance();
        mentorValues = MentorValues.INSTANCE;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Taken once, so every file in this run is aged against the same moment.
        long nowTimeStamp = System.currentTimeMillis();
        try {
            String path = EdMentorApp.Companion.getInstance().getExternalFolder() + "/mentor_upload";
            File directory = new File(path);
            File[] files = directory.listFiles();
            if (files == null) {
                return;
            }

            // Names follow kind__timestamp_incidentId.jpeg. For front__1000_42.jpeg, imageName is
            // front and the remainder is 1000_42.jpeg; startIndex 4 and lastIndex 7 then give
            // timestamp 1000 and incidentId 42. A name missing these separators, or with a
            // non-numeric timestamp, throws, and the RuntimeException catch logs it and stops the
            // rest of the loop.
            for (File file : files) {
                String uploadFileName = file.getName();
                int endIndex = uploadFileName.indexOf("__");
                String imageName = uploadFileName.substring(0, endIndex);
                uploadFileName = uploadFileName.substring(endIndex + 2);

                int startIndex = uploadFileName.indexOf("_");
                int lastIndex = uploadFileName.indexOf(".jpeg");
                Long timeStamp = Long.parseLong(uploadFileName.substring(0, startIndex));
                String incidentId = uploadFileName.substring(startIndex + 1, lastIndex);

                // 3 * 60 * 60 * 1000 is 10,800,000 ms. The first expired file clears the whole
                // folder and returns, so the remaining files are not uploaded in this run.
                if (timeStamp + (3 * 60 * 60 * 1000) < nowTimeStamp) {
                    // Delete the Photo as the deadline is past
                    file.delete();
                    sessionManager.setIncidentReportPhotoUploadFailed(true);
                    FileUtils.deleteFilesInExternalFolder("/mentor_upload");
                    return;
                }

                // now upload the file
                String errorMsg = null;
                // The upper-cased kind must match an enum constant exactly; otherwise
                // IllegalArgumentException ends the loop.
                IncidentReportManager.PhotoItems photoItem = IncidentReportManager.PhotoItems.valueOf(imageName.toUpperCase());

                MultipartBody.Builder builder = new MultipartBody.Builder();
                builder.setType(MultipartBody.FORM);
                builder.addFormDataPart("location", mentorValues.getString(photoItem.getStringId()));
                builder.addFormDataPart("filename", file.getName().toUpperCase());
                RequestBody body = RequestBody.create(MediaType.parse("image/jpg"), file);
                builder.addFormDataPart("image", file.getName().toUpperCase(), body);
                MultipartBody requestBody = builder.build();

                Call<ResponseBody> responseBodyCall = sessionManager.sendCrashReportPhoto(incidentId, requestBody);

                // A null call skips this file but leaves it on disk for the next run.
                if (responseBodyCall == null) {
                    continue;
                }
                Response<ResponseBody> response = responseBodyCall.execute();

                if (response.isSuccessful()) {
                    ResponseBody successBody = response.body();
                    if (successBody != null) {
                        successBody.close();
                    }
                    file.delete();
                } else {
                    errorMsg = NetworkUtil.extractErrorMessageJson(response.errorBody());
                    log.error("Failed to upload the photo, Error code:" + response.code() + " Reason:" + errorMsg);
                }
            }
        } catch (RuntimeException | IOException ex) {
            log.error("UploadIncidentReportPhoto, Error:" + ex.getMessage(), ex);
        }
    }

    private void scheduleSendInfPhoto(Context context) {}

}
