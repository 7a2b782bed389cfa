/*
 * Runs each backend request as an AsyncTask: doInBackground calls the SessionManager singleton
 * synchronously, and onPostExecute or onResult passes the outcome to a listener or callback.
 * ProgressTask ties a progress dialog to a weakly held activity, StatusTask narrows the result to
 * a NetworkResponseStatus, and LoginTask and CircleTask add an abstract step that subclasses fill
 * with the actual call. Each "NoProgressbar" class passes a null activity and its plain-named
 * subclass passes a real one, so both share one body. Apart from the static logger the tasks share
 * no state, and as with any AsyncTask each instance can be executed only once.
 */
package com.zenlara.mentor.network.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.zenlara.mentor.EdMentorApp;
import com.zenlara.mentor.amazon.R;
import com.zenlara.mentor.network.SessionManager;
import com.zenlara.mentor.network.listener.IncidentReportNetworkCallback;
import com.zenlara.mentor.network.model.AuthResponse;
import com.zenlara.mentor.network.model.CircleInfo;
import com.zenlara.mentor.network.model.DisputeFeedbackBody;
import com.zenlara.mentor.network.model.GenericResponse;
import com.zenlara.mentor.network.model.ImageBody;
import com.zenlara.mentor.network.model.IncidentReportModel;
import com.zenlara.mentor.network.model.LocaleSetting;
import com.zenlara.mentor.network.model.NetworkResponseStatus;
import com.zenlara.mentor.network.utils.NetworkUtil;
import com.zenlara.telematics.api.model.v4.trip.Trip;
import com.zenlara.mentor.ui.BackgroundTaskListener;
import com.zenlara.mentor.ui.BackgroundTaskListenerWithContent;
import com.zenlara.mentor.ui.callback.BackgroundTaskListenerWithStatus;
import com.zenlara.mentor.ui.callback.GenericResponseCallBack;
import com.zenlara.mentor.ui.uimodel.NetworkTaskCallback;
import com.zenlara.mentor.util.CircleUtil;
import com.zenlara.mentor.util.Constants;
import com.zenlara.mentor.util.MentorValues;
import com.zenlara.mentor.util.uiutil.DialogUtil;

import java.io.File;
import java.lang.ref.WeakReference;

import org.apache.log4j.Logger;

import retrofit2.Response;

/**
 * The background network tasks of the app. Each task runs one SessionManager call off the main
 * thread and hands the outcome to its listener on the main thread. Tasks given an activity show a
 * non-cancelable progress dialog while they run, and skip the dialog when the activity is gone.
 */
public class NetworkTask {

    /**
     * Logger named with the simple class name; the nested tasks log their caught failures here,
     * mostly as message text without the stack trace.
     */
    public static final Logger log = Logger.getLogger(NetworkTask.class.getSimpleName());

    /**
     * Fetched anew on each use rather than stored in a field, so a task works with whatever
     * instance getInstance returns when it runs.
     */
    private static SessionManager sessionManager() {
        return SessionManager.Companion.getInstance();
    }

    /**
     * Base of the tasks with a progress dialog. A null activity means no dialog.
     */
    private abstract static class ProgressTask<T> extends AsyncTask<Void, Void, T> {
        /**
         * A weak reference lets a task outlive its screen without holding the activity in memory;
         * get() may therefore return null at any step.
         */
        private final WeakReference<Activity> weakActivity;
        /**
         * Stays null unless onPreExecute manages to create the dialog, and onPostExecute checks
         * for that before dismissing.
         */
        private ProgressDialog progressDialog;

        ProgressTask(Activity activity) {
            weakActivity = new WeakReference<>(activity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A null activity, either passed on purpose or already collected, or one that is
            // finishing, gets no dialog; the background work still runs.
            if (weakActivity.get() == null || weakActivity.get().isFinishing()) {
                return;
            }
            // Any failure while creating or showing the dialog is only logged, so the task goes on
            // without it.
            try {
                progressDialog = DialogUtil.INSTANCE.createProgressDialog(weakActivity, MentorValues.INSTANCE.getString(R.string.please_wait));
                // Back presses cannot close the dialog, so it stays up until onPostExecute
                // dismisses it.
                progressDialog.setCancelable(false);
                progressDialog.show();
            } catch (Exception ex) {
                log.error("Failed to show the progress bar", ex);
            }
        }

        @Override
        protected void onPostExecute(T result) {
            super.onPostExecute(result);
            try {
                // The isShowing check skips a dialog that is already gone, and the try block
                // catches a dismiss that fails, for example once the activity's window has been
                // torn down.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception ex) {
                log.error("Failed to remove the progress bar", ex);
            }
            // onResult runs after the dialog is removed; any exception it throws, such as from a
            // null response or callback, is logged and not rethrown onto the main thread.
            try {
                onResult(result);
            } catch (Exception ex) {
                log.error("Failed onPostExecute", ex);
            }
        }

        /**
         * May return null once the activity has been collected; subclasses must check before using
         * it.
         */
        Activity getActivity() {
            return weakActivity.get();
        }

        /**
         * Called on the main thread with the value doInBackground returned, after the dialog is
         * dismissed.
         */
        abstract void onResult(T result);
    }

    /**
     * Base of the tasks that hand their status to a BackgroundTaskListenerWithContent, if one is
     * given.
     */
    private abstract static class StatusTask extends ProgressTask<NetworkResponseStatus> {
        /**
         * May be null, in which case the status is computed and then dropped.
         */
        private final BackgroundTaskListenerWithContent listener;

        StatusTask(Activity activity, BackgroundTaskListenerWithContent listener) {
            super(activity);
            this.listener = listener;
        }

        @Override
        void onResult(NetworkResponseStatus status) {
            if (listener != null) {
                listener.onTaskComplete(status);
            }
        }
    }

    /**
     * Asks the backend whether this version must be upgraded, stores the answer and the check time,
     * and shows the force upgrade dialog when it must.
     */
    public static class CheckForceUpgradeTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Held weakly so the upgrade check does not keep the launching activity alive; it is
         * checked again before the dialog is shown.
         */
        private final WeakReference<Activity> activity;

        public CheckForceUpgradeTask(Activity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                // Sends the OS, product name and app version name; execute() blocks this
                // background thread until the backend replies.
                Response<Boolean> response = sessionManager().getGatewayAccessManager().getForceUpgradeFlag(Constants.getOS(), Constants.getProductName(),
                        EdMentorApp.Companion.getInstance().getVersionName()).execute();
                // Only a successful reply with a body updates the stored flag; any other reply
                // stores nothing and falls through to false, so a failed check never shows the
                // dialog.
                if (response.isSuccessful() && response.body() != null) {
                    boolean forceUpgrade = response.body();
                    // The flag and the current time are saved in one edit, so the stored check
                    // time always belongs to the stored flag; apply() writes them asynchronously.
                    PreferenceManager.getDefaultSharedPreferences(EdMentorApp.Companion.getContext()).edit()
                            .putBoolean(SessionManager.Companion.getFORCE_UPGRADE_SHAREDPREFERENCE_KEY(), forceUpgrade)
                            .putLong(SessionManager.Companion.getFORCE_UPGRADE_LAST_CHECK_SHAREDPREFERENCE_KEY(), System.currentTimeMillis())
                            .apply();
                    return forceUpgrade;
                }
            } catch (Exception e) {
                log.error("Failed to check the force upgrade flag: " + e.getLocalizedMessage());
            }
            // Reached both after an exception and after a reply without a usable body.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean forceUpgrade) {
            Activity current = activity.get();
            // The dialog appears only when the flag is true and the activity still exists and is
            // not finishing.
            if (forceUpgrade && current != null && !current.isFinishing()) {
                DialogUtil.INSTANCE.showForceUpgradeDialog(current);
            }
        }
    }

    /**
     * Reads the user's message settings from the backend.
     */
    public static class LoadSettings extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            // Whatever getMessageSetting yields is not returned, and the task has no listener to
            // tell.
            sessionManager().getMessageSetting();
            return null;
        }
    }

    /**
     * Sends the feedback zips of failed trips that are still on the device, then deletes them.
     */
    public static class UploadFailTripTask extends AsyncTask<Void, Void, Void> {
        /**
         * Matches files named "<tripSessionId>-feedback.zip"; the part before the suffix is the
         * session id sent with the feedback.
         */
        private static final String FEEDBACK_ZIP_SUFFIX = "-feedback.zip";

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // listFiles returns null when the path is not a readable directory, and then there
                // is nothing to send.
                File[] files = new File(EdMentorApp.Companion.getInstance().getFeedbackPath()).listFiles();
                if (files == null) {
                    return null;
                }
                for (File file : files) {
                    // Other files in the folder are left untouched.
                    if (!file.getName().endsWith(FEEDBACK_ZIP_SUFFIX)) {
                        continue;
                    }
                    // Strips the 13-character suffix: "abc123-feedback.zip" has 19 characters, so
                    // substring(0, 6) gives "abc123".
                    String tripSessionId = file.getName().substring(0, file.getName().length() - FEEDBACK_ZIP_SUFFIX.length());
                    sessionManager().sendFailTripFeedback(sessionManager().createFeedBackBody("Failed trip", tripSessionId), file.getPath());
                    // The delete result is only logged; a file that could not be deleted stays in
                    // the folder and is picked up again on the next run.
                    log.info("Failed trip feedback deleted? " + file.delete());
                }
            } catch (Exception e) {
                // One exception ends the loop, so the files not yet handled wait for a later run.
                log.error("Failed to upload the failed trips", e);
            }
            return null;
        }
    }

    /**
     * Sends the locale setting for the current user id; the Boolean result goes to no listener.
     */
    public static class UpdateLocaleProfileTask extends AsyncTask<Void, Void, Boolean> {
        private final LocaleSetting localeSetting;

        public UpdateLocaleProfileTask(LocaleSetting localeSetting) {
            this.localeSetting = localeSetting;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            return sessionManager().updateLocaleProfile(localeSetting, sessionManager().getUserId());
        }
    }

    public static class UploadTokenTask extends AsyncTask<Void, Void, Boolean> {
        private final String token;
        /**
         * May be null; it is told only that the call finished, not whether it succeeded.
         */
        private final BackgroundTaskListener listener;

        public UploadTokenTask(String token, BackgroundTaskListener listener) {
            this.token = token;
            this.listener = listener;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            return sessionManager().updateDeviceToken(token);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The Boolean result is ignored, so success and failure look the same to the listener.
            if (listener != null) {
                listener.onTaskComplete();
            }
        }
    }

    /**
     * Downloads the user's photo into the image cache.
     */
    public static class LoadUserImageTask extends AsyncTask<Void, Void, Void> {
        private final String userId;
        /**
         * May be null; it is called once the download returns, without any status.
         */
        private final BackgroundTaskListener listener;

        public LoadUserImageTask(String userId, BackgroundTaskListener listener) {
            this.userId = userId;
            this.listener = listener;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            sessionManager().loadUserImageDirect(userId);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (listener != null) {
                listener.onTaskComplete();
            }
        }
    }

    /**
     * Does the same download as LoadUserImageTask but shows the progress dialog while it runs.
     */
    public static class LoadUserImageTaskWithProgressBar extends ProgressTask<Void> {
        private final String userId;
        private final BackgroundTaskListener listener;

        public LoadUserImageTaskWithProgressBar(Activity activity, String userId, BackgroundTaskListener listener) {
            super(activity);
            this.userId = userId;
            this.listener = listener;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            sessionManager().loadUserImageDirect(userId);
            return null;
        }

        @Override
        void onResult(Void result) {
            if (listener != null) {
                listener.onTaskComplete();
            }
        }
    }

    /**
     * Reads whether the user has accepted the ERS consent.
     */
    public static class UpdateUserConsent extends ProgressTask<GenericResponse> {
        /**
         * Must not be null: onResult calls it without a check, and the resulting exception would
         * only be logged.
         */
        private final NetworkTaskCallback callback;

        public UpdateUserConsent(Activity activity, NetworkTaskCallback callback) {
            super(activity);
            this.callback = callback;
        }

        @Override
        protected GenericResponse doInBackground(Void... voids) {
            return sessionManager().getUserErsConsentStatus();
        }

        @Override
        void onResult(GenericResponse response) {
            // Three outcomes: success calls onTaskComplete, status -1 calls onFailedNoNetwork, and
            // any other failure calls onTaskFailed.
            if (response.isSuccessful()) {
                callback.onTaskComplete();
            } else if (response.getStatus() == -1) {
                callback.onFailedNoNetwork();
            } else {
                callback.onTaskFailed();
            }
        }
    }

    /**
     * Gets a trip session id, falling back to a random one, so it always succeeds with the id.
     */
    public static class StartTripSessionWithHandlingNetworkFailTaskNoProgressbar extends StatusTask {

        /**
         * Public entry with no activity, so no dialog is shown.
         */
        public StartTripSessionWithHandlingNetworkFailTaskNoProgressbar(BackgroundTaskListenerWithContent listener) {
            this(null, listener);
        }

        /**
         * Package-private so only the subclass with a dialog passes an activity.
         */
        StartTripSessionWithHandlingNetworkFailTaskNoProgressbar(Activity activity, BackgroundTaskListenerWithContent listener) {
            super(activity, listener);
        }

        @Override
        protected NetworkResponseStatus doInBackground(Void... voids) {
            String sessionId = sessionManager().getStartTripSessionWithHandlingFailCall();
            // Success is always true; a null id becomes "" so the listener never gets null
            // content.
            return new NetworkResponseStatus(true, sessionId == null ? "" : sessionId);
        }
    }

    /**
     * Same work as the parent; only the activity passed to the constructor adds the progress
     * dialog.
     */
    public static class StartTripSessionWithHandlingNetworkFailTask extends StartTripSessionWithHandlingNetworkFailTaskNoProgressbar {
        public StartTripSessionWithHandlingNetworkFailTask(Activity activity, BackgroundTaskListenerWithContent listener) {
            super(activity, listener);
        }
    }

    /**
     * Ends the trip session on the backend.
     */
    public static class EndTripSessionNetworkCallWithNoProgressbar extends ProgressTask<GenericResponse> {
        private final GenericResponseCallBack callBack;

        public EndTripSessionNetworkCallWithNoProgressbar(GenericResponseCallBack callBack) {
            // Null activity, so this variant never shows a dialog.
            this(null, callBack);
        }

        EndTripSessionNetworkCallWithNoProgressbar(Activity activity, GenericResponseCallBack callBack) {
            super(activity);
            this.callBack = callBack;
        }

        @Override
        protected GenericResponse doInBackground(Void... voids) {
            return sessionManager().getEndTripSession();
        }

        @Override
        void onResult(GenericResponse response) {
            // The response goes to the callback unchanged; success and failure are told apart by
            // the callback.
            if (callBack != null) {
                callBack.onTaskComplete(response);
            }
        }
    }

    /**
     * Passes its activity on so the shared body runs with a progress dialog.
     */
    public static class EndTripSessionNetworkCall extends EndTripSessionNetworkCallWithNoProgressbar {
        public EndTripSessionNetworkCall(Activity activity, GenericResponseCallBack callBack) {
            super(activity, callBack);
        }
    }

    /**
     * Starts a trip session; fails when the backend gives no session id.
     */
    public static class StartTripSessionTask extends ProgressTask<GenericResponse> {
        private final GenericResponseCallBack callBack;

        public StartTripSessionTask(Activity activity, GenericResponseCallBack callBack) {
            super(activity);
            this.callBack = callBack;
        }

        @Override
        protected GenericResponse doInBackground(Void... voids) {
            return sessionManager().getStartTripSession();
        }

        @Override
        void onResult(GenericResponse response) {
            // Callback may be null; the response is then discarded.
            if (callBack != null) {
                callBack.onTaskComplete(response);
            }
        }
    }

    /**
     * Starts a shift based trip session; the content is the session id.
     */
    public static class TripSessionTask extends StatusTask {

        public TripSessionTask(Activity activity, BackgroundTaskListenerWithContent listener) {
            super(activity, listener);
        }

        @Override
        protected NetworkResponseStatus doInBackground(Void... voids) {
            String sessionId = sessionManager().getShiftBaseStartTripSession();
            // Unlike the fallback task, success here depends on a non-null id; on failure the
            // content is "".
            return new NetworkResponseStatus(sessionId != null, sessionId == null ? "" : sessionId);
        }
    }

    /**
     * Runs a login call; on success stores the token and finishes the login, otherwise the content
     * is the error text.
     */
    private abstract static class LoginTask extends StatusTask {

        LoginTask(Activity activity, BackgroundTaskListenerWithContent listener) {
            super(activity, listener);
        }

        /**
         * Subclasses run their Retrofit call synchronously; any exception is turned into an
         * internal_error status.
         */
        abstract Response<AuthResponse> login() throws Exception;

        @Override
        protected NetworkResponseStatus doInBackground(Void... voids) {
            // Checked before any request; with no network the task fails with the no_network text
            // and onLoginFailed is not called, so offline attempts are not counted as failed
            // logins.
            if (!NetworkUtil.isNetworkAvailable()) {
                return new NetworkResponseStatus(false, MentorValues.INSTANCE.getString(R.string.no_network));
            }
            try {
                Response<AuthResponse> response = login();
                // A successful reply without a body is treated like an error reply.
                if (response.isSuccessful() && response.body() != null) {
                    // The token is stored before handlingSuccessfulLogging runs, so if that
                    // returns false the status is internal_error even though the token has already
                    // been saved.
                    sessionManager().setAccessToken(response.body());
                    if (sessionManager().handlingSuccessfulLogging()) {
                        // The login reminder is removed only when the whole login succeeds.
                        sessionManager().removeLoggingReminder();
                        return new NetworkResponseStatus(true, "");
                    }
                    return new NetworkResponseStatus(false, MentorValues.INSTANCE.getString(R.string.internal_error));
                }
                // Runs only for an error reply or an empty body, not for an exception or missing
                // network.
                onLoginFailed();
                // The listener gets the message extracted from the error body as its content.
                return new NetworkResponseStatus(false, NetworkUtil.extractErrorMessage(response.errorBody()));
            } catch (Exception e) {
                log.error("Login failed: " + e.getLocalizedMessage());
                return new NetworkResponseStatus(false, MentorValues.INSTANCE.getString(R.string.internal_error));
            }
        }

        /**
         * Empty by default; only the email or phone login overrides it.
         */
        void onLoginFailed() {
        }
    }

    public static class LoginInBackground extends LoginTask {
        private final boolean isEmail;
        private final String emailOrPhone;
        private final String password;

        public LoginInBackground(Activity activity, boolean isEmail, String emailOrPhone, String password, BackgroundTaskListenerWithContent listener) {
            super(activity, listener);
            this.isEmail = isEmail;
            this.emailOrPhone = emailOrPhone;
            this.password = password;
        }

        @Override
        Response<AuthResponse> login() throws Exception {
            // isEmail tells SessionManager whether emailOrPhone holds an email address or a phone
            // number.
            return sessionManager().authorizeWithEmailOrPhone(emailOrPhone, password, isEmail).execute();
        }

        @Override
        void onLoginFailed() {
            // Records the time of the failed attempt; SSO logins keep the empty hook and record
            // nothing.
            sessionManager().increaseFailedLoginCounter(System.currentTimeMillis());
        }
    }

    public static class SSOLoginTask extends LoginTask {
        private final String companyCode;
        private final String idToken;

        public SSOLoginTask(Activity activity, String companyCode, String idToken, BackgroundTaskListenerWithContent listener) {
            super(activity, listener);
            this.companyCode = companyCode;
            this.idToken = idToken;
        }

        @Override
        Response<AuthResponse> login() throws Exception {
            // Sends the company code with the identity provider's id token; a failure is not
            // counted.
            return sessionManager().ssoLogin(companyCode, idToken).execute();
        }
    }

    public static class UpdateEntitlement extends StatusTask {

        public UpdateEntitlement(Activity activity, BackgroundTaskListenerWithContent listener) {
            super(activity, listener);
        }

        @Override
        protected NetworkResponseStatus doInBackground(Void... voids) {
            // Whatever status SessionManager builds is passed to the listener unchanged.
            return sessionManager().getCheckUserEntitlement();
        }
    }

    /**
     * Tells whether the user's current country is inside the ERS coverage.
     */
    public static class GettingCurrentCountryTask extends AsyncTask<Void, Void, Boolean> {
        private final BackgroundTaskListenerWithStatus listener;

        public GettingCurrentCountryTask(BackgroundTaskListenerWithStatus listener) {
            this.listener = listener;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            return sessionManager().isCountrySupportedErs();
        }

        @Override
        protected void onPostExecute(Boolean supported) {
            // Listener may be null; the result is then dropped.
            if (listener != null) {
                listener.onTaskComplete(supported);
            }
        }
    }

    public static class UpdateUserErsProfile extends ProgressTask<GenericResponse> {
        private final String userProfile;
        private final GenericResponseCallBack callBack;

        public UpdateUserErsProfile(Activity activity, String userProfile, GenericResponseCallBack callBack) {
            super(activity);
            this.userProfile = userProfile;
            this.callBack = callBack;
        }

        @Override
        protected GenericResponse doInBackground(Void... voids) {
            GenericResponse response = sessionManager().updateUserErsProfile(userProfile);
            // A null from SessionManager becomes a failed response with status -3 and an empty
            // message, so the callback never gets null.
            return response != null ? response : new GenericResponse(false, -3, "", null);
        }

        @Override
        void onResult(GenericResponse response) {
            if (callBack != null) {
                callBack.onTaskComplete(response);
            }
        }
    }

    /**
     * Creates or joins a circle; the content is the circle id on success, the error text otherwise.
     */
    private abstract static class CircleTask extends StatusTask {

        CircleTask(Activity activity, BackgroundTaskListenerWithContent listener) {
            super(activity, listener);
        }

        /**
         * Runs on the background thread and must return a non-null response, since doInBackground
         * reads it without a check.
         */
        abstract GenericResponse call();

        @Override
        protected NetworkResponseStatus doInBackground(Void... voids) {
            GenericResponse response = call();
            // Success requires both a successful flag and a CircleInfo payload; any other payload
            // is treated as a failure with the response message.
            if (response.isSuccessful() && response.getResponseObject() instanceof CircleInfo) {
                return new NetworkResponseStatus(true, ((CircleInfo) response.getResponseObject()).getId());
            }
            return new NetworkResponseStatus(false, response.getMessage());
        }
    }

    public static class CreateCircleTask extends CircleTask {
        private final String name;

        public CreateCircleTask(Activity activity, String name, BackgroundTaskListenerWithContent listener) {
            super(activity, listener);
            this.name = name;
        }

        @Override
        GenericResponse call() {
            // The circle name entered by the user is sent as given.
            return sessionManager().createCircle(name);
        }
    }

    public static class JoinCircleTask extends CircleTask {
        private final String code;

        public JoinCircleTask(Activity activity, String code, BackgroundTaskListenerWithContent listener) {
            super(activity, listener);
            this.code = code;
        }

        @Override
        GenericResponse call() {
            // The invitation code is passed to SessionManager as given.
            return sessionManager().joinCircle(code);
        }
    }

    /**
     * Downloads a circle into the cache; predefined circles come with the predefined circle list.
     */
    public static class GetCircleDetailTask extends ProgressTask<Void> {
        private final String circleId;
        private final BackgroundTaskListener listener;

        public GetCircleDetailTask(Activity activity, String circleId, boolean showProgress, BackgroundTaskListener listener) {
            // With showProgress false the activity is replaced by null, so ProgressTask skips the
            // dialog.
            super(showProgress ? activity : null);
            this.circleId = circleId;
            this.listener = listener;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Predefined circle ids are fetched through a different call than user-created ones.
            if (CircleUtil.INSTANCE.isPredefinedCircle(circleId)) {
                sessionManager().loadPreCircleDetail(circleId);
            } else {
                sessionManager().loadCircleDetail(circleId);
            }
            return null;
        }

        @Override
        void onResult(Void result) {
            if (listener != null) {
                listener.onTaskComplete();
            }
        }
    }

    /**
     * Renames a circle (name not null) and changes its sharing setting (setting not -1).
     */
    public static class UpdateCircleSettingTask extends StatusTask {
        private final String circleId;
        private final String name;
        /**
         * -1 means leave the sharing setting unchanged.
         */
        private final int setting;

        public UpdateCircleSettingTask(Activity activity, String circleId, String name, int setting, BackgroundTaskListenerWithContent listener) {
            super(activity, listener);
            this.circleId = circleId;
            this.name = name;
            this.setting = setting;
        }

        @Override
        protected NetworkResponseStatus doInBackground(Void... voids) {
            // Starts true, so with a null name and a setting of -1 nothing is sent and the task
            // still reports success.
            boolean success = true;
            if (name != null) {
                success = sessionManager().updateCircleName(circleId, name) != null;
            }
            // A failed rename skips the setting update; the content is always the circle id,
            // whatever the outcome.
            if (success && setting != -1) {
                success = sessionManager().updateCircleSetting(circleId, setting) != null;
            }
            return new NetworkResponseStatus(success, circleId);
        }
    }

    public static class UpdateWorkCircleSettingTask extends StatusTask {
        private final String circleId;
        private final int shareToMyColleague;
        private final int shareToMyReport;

        public UpdateWorkCircleSettingTask(Activity activity, String circleId, int shareToMyColleague, int shareToMyReport, BackgroundTaskListenerWithContent listener) {
            super(activity, listener);
            this.circleId = circleId;
            this.shareToMyColleague = shareToMyColleague;
            this.shareToMyReport = shareToMyReport;
        }

        @Override
        protected NetworkResponseStatus doInBackground(Void... voids) {
            // The circle id is not sent to the backend; it only comes back as the content of the
            // status.
            return new NetworkResponseStatus(sessionManager().updateWorkCircleSetting(shareToMyColleague, shareToMyReport) != null, circleId);
        }
    }

    public static class UpdateNotificationSetting extends StatusTask {
        private final String categoryId;
        private final String optin;

        public UpdateNotificationSetting(Activity activity, String categoryId, String optin, BackgroundTaskListenerWithContent listener) {
            super(activity, listener);
            this.categoryId = categoryId;
            this.optin = optin;
        }

        @Override
        protected NetworkResponseStatus doInBackground(Void... voids) {
            // SessionManager builds the status itself; it is passed on unchanged.
            return sessionManager().updateNotificationSetting(categoryId, optin);
        }
    }

    public static class UploadImageTask extends StatusTask {
        private final ImageBody imageBody;

        public UploadImageTask(Activity activity, ImageBody imageBody, BackgroundTaskListenerWithContent listener) {
            super(activity, listener);
            this.imageBody = imageBody;
        }

        @Override
        protected NetworkResponseStatus doInBackground(Void... voids) {
            // The upload result becomes the success flag; the content is always empty.
            return new NetworkResponseStatus(sessionManager().uploadImage(imageBody), "");
        }
    }

    /**
     * Sends the dispute feedback of a trip event; a speed dispute also marks the trip disputed.
     */
    public static class WriteDisputeTask extends StatusTask {
        private final String tripId;
        private final DisputeFeedbackBody body;
        private final boolean isSpeedDisputed;

        public WriteDisputeTask(Activity activity, String tripId, DisputeFeedbackBody body, boolean isSpeedDisputed, BackgroundTaskListenerWithContent listener) {
            super(activity, listener);
            this.tripId = tripId;
            this.body = body;
            this.isSpeedDisputed = isSpeedDisputed;
        }

        @Override
        protected NetworkResponseStatus doInBackground(Void... voids) {
            try {
                // The trip is marked disputed only after the feedback call succeeds; the result of
                // that update is ignored, so the status reflects the feedback alone.
                boolean success = sessionManager().sendEventFeedback(body);
                if (success && isSpeedDisputed) {
                    // A new Trip carrying only the trip id is enough to name the trip to update.
                    Trip trip = new Trip();
                    trip.setTripId(tripId);
                    sessionManager().updateTripDispute(sessionManager().getUserId(), trip);
                }
                return new NetworkResponseStatus(success, tripId);
            } catch (Exception e) {
                log.error("Failed to send the dispute: " + e.getLocalizedMessage());
                return new NetworkResponseStatus(false, tripId);
            }
        }
    }

    public static class UploadCrashReportTask extends ProgressTask<NetworkResponseStatus> {
        private final IncidentReportModel model;
        private final IncidentReportNetworkCallback callback;

        public UploadCrashReportTask(Activity activity, IncidentReportModel model, IncidentReportNetworkCallback callback) {
            super(activity);
            this.model = model;
            this.callback = callback;
        }

        @Override
        protected NetworkResponseStatus doInBackground(Void... voids) {
            try {
                return sessionManager().sendCrashReportBody(model);
            } catch (Exception e) {
                log.error("Failed to send the incident report: " + e.getLocalizedMessage());
                // String.valueOf turns a null exception message into the text "null", so the
                // content is never null.
                return new NetworkResponseStatus(false, String.valueOf(e.getLocalizedMessage()));
            }
        }

        @Override
        void onResult(NetworkResponseStatus status) {
            // The callback is used without a null check, so it must be set.
            if (status.isSuccessStatus()) {
                // The success time is taken on the main thread when the result arrives, not when
                // the backend received the report.
                callback.onReportUploadTaskSuccess(status.getContent(), System.currentTimeMillis());
            } else {
                callback.onReportUploadTaskFailed(status.getContent());
            }
        }
    }

    public static class UploadDeviceEventTask extends AsyncTask<Void, Void, Boolean> {
        private final String event;
        private final long eventTime;
        private final BackgroundTaskListener listener;

        public UploadDeviceEventTask(String event, long eventTime, BackgroundTaskListener listener) {
            this.event = event;
            this.eventTime = eventTime;
            this.listener = listener;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // The event time is sent as the decimal text of the long, such as "1700000000000".
            return sessionManager().uploadDeviceEvent(event, String.valueOf(eventTime));
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (listener != null) {
                // The listener is notified whatever the upload returned.
                listener.onTaskComplete();
            }
        }
    }

    /**
     * Removes this device's push token from the backend (logout).
     */
    public static class DeleteFirebaseTokenTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... voids) {
            // The Boolean result reaches no listener.
            return sessionManager().deleteDeviceToken();
        }
    }

    /**
     * Invalidates the access token on the backend (logout).
     */
    public static class RemoveAccessTokenFromBackend extends AsyncTask<Void, Void, Boolean> {
        private final String accessToken;

        public RemoveAccessTokenFromBackend(String accessToken) {
            this.accessToken = accessToken;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // The token to invalidate is passed in by the caller rather than read from the
            // session.
            return sessionManager().invalidateAccessToken(accessToken);
        }
    }
}
