/*
 * Fills four observable event counters for a driver insights screen and passes twelve-month driver
 * index and score histories to a navigator for charting. initResource reuses SessionManager's
 * cached active-event summary for the eid when it is under six hours old, and otherwise fetches it
 * on a background AsyncTask. The twelve-month methods use cached lists unless SessionManager
 * reports them stale. Results and errors reach the UI through onTaskCompleted,
 * displayDriverSummary and handleErrorMessage on the main thread. setNavigator has to be called
 * before results arrive, or charts and dialogs are dropped without notice; the counters are still
 * updated.
 */
package com.zenlara.mentor.coaching.viewmodel;

import android.os.AsyncTask;

import androidx.databinding.ObservableField;
import androidx.lifecycle.ViewModel;

import com.zenlara.mentor.amazon.R;
import com.zenlara.mentor.coaching.listener.OnTaskCompletedListener;
import com.zenlara.mentor.coaching.model.driverIndexModel.CoachingSessionDriverIndexActiveEventModel;
import com.zenlara.mentor.coaching.model.driverIndexModel.CoachingSessionDriverIndexEventRootModel;
import com.zenlara.mentor.coaching.model.driverIndexModel.CoachingSessionDriverIndexModel;
import com.zenlara.mentor.coaching.model.formModel.CoachingSessionFicoScoreHistoryModel;
import com.zenlara.mentor.coaching.navigator.CoachingSessionDetailChartFragmentNavigator;
import com.zenlara.mentor.network.SessionManager;
import com.zenlara.mentor.network.model.GenericResponse;
import com.zenlara.mentor.util.MentorValues;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class DriverInsightsFragmentViewModel extends ViewModel implements OnTaskCompletedListener<Object> {
    private String eid;
    private static  Logger logger = Logger.getLogger(DriverInsightsFragmentViewModel.class.getSimpleName());
    public ObservableField<String> numCollision =  new ObservableField<>("0");
    public ObservableField<String> numLicenseViolation =  new ObservableField<>("0");
    public ObservableField<String> numIncident =  new ObservableField<>("0");
    public ObservableField<String> numRoadRisk =  new ObservableField<>("0");
    private WeakReference<CoachingSessionDetailChartFragmentNavigator> navigator;

    public DriverInsightsFragmentViewModel(String eid) {
        this.eid = eid;
    }

    public void initResource() {
        long currentTimeStamp = new Date().getTime();
        Map<String, CoachingSessionDriverIndexEventRootModel> driverSummaryEventMap = SessionManager.Companion.getInstance().getDriverSummaryEventMap();
        // time is 0 when the map or the entry for eid is missing, so timeDiff becomes the whole
        // current epoch time and forces a fetch.
        long time = driverSummaryEventMap != null ? driverSummaryEventMap.get(eid) != null ? driverSummaryEventMap.get(eid).getLastUpdate() : 0 : 0;
        long timeDiff = currentTimeStamp - time;
        // 6 * 60 * 60 * 1000 = 21,600,000 ms, which is six hours. The timeDiff test comes first,
        // so a missing entry (time 0, huge diff) short-circuits before
        // driverSummaryEventMap.get(eid) is dereferenced.
        if (timeDiff < (6 * 60 * 60 * 1000) && driverSummaryEventMap != null && driverSummaryEventMap.get(eid).getDriverIndexActiveEventModels() != null) {
            displayDriverSummary(driverSummaryEventMap.get(eid).getDriverIndexActiveEventModels());
        } else {
            // THREAD_POOL_EXECUTOR lets this task run in parallel with the other tasks instead of
            // queuing on AsyncTask's default serial executor.
            DriverIndexActiveEventTask driverIndexActiveEventTask = new DriverIndexActiveEventTask(eid);
            driverIndexActiveEventTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public void setNavigator(CoachingSessionDetailChartFragmentNavigator navigator) {
        // Held weakly so this view model does not keep the screen alive; every use checks get()
        // for null first.
        this.navigator = new WeakReference<>(navigator);
    }

    public void getTwelveMonthIndex(String accountHolderID) {
        // The stale path passes this view model as listener so the fetched list ends up in
        // onTaskCompleted. The cached path calls onTaskCompleted directly and synchronously, and
        // does nothing when no cached list exists.
        if (SessionManager.Companion.getInstance().isUserTwelveMonthDriverIndexScoreNeedTobeUpdated(accountHolderID)) {
            new TwelveMonthIndexTask(this, accountHolderID).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            if (SessionManager.Companion.getInstance().getTwelveMonthDriverIndexScore(accountHolderID) != null) {
                // The raw ArrayList copy turns the typed cached list into a List<Object> for the
                // listener and avoids handing out the cached list itself.
                onTaskCompleted(new ArrayList(SessionManager.Companion.getInstance().getTwelveMonthDriverIndexScore(accountHolderID)));
            }
        }
    }

    public void getTwelveMonthFicoScore(String userId) {
        if (SessionManager.Companion.getInstance().isUserTwelveMonthFicoScoreNeedTobeUpdated(userId)) {
            new TwelveMonthFicoScoreTask(this, userId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            if (SessionManager.Companion.getInstance().getTwelveMonthFicoScore(userId) != null) {
                onTaskCompleted(new ArrayList(SessionManager.Companion.getInstance().getTwelveMonthFicoScore(userId)));
            }
        }
    }

    @Override
    public void onTaskCompleted(List<Object> results) {
        // Without a live navigator there is nowhere to draw, so the results are discarded.
        if (navigator == null || navigator.get() == null) {
            return;
        }
        // The type of the first element picks the chart, and every element is cast to that type,
        // so the list must hold a single model type. A null or empty list, or one of another type,
        // draws nothing.
        if (results != null && !results.isEmpty() && results.get(0) instanceof CoachingSessionDriverIndexModel) {
            final List<CoachingSessionDriverIndexModel> coachingSessionDriverIndexModelList = new ArrayList<>();
            for (Object model : results) {
                coachingSessionDriverIndexModelList.add((CoachingSessionDriverIndexModel) model);
            }
            navigator.get().displayChart(coachingSessionDriverIndexModelList);
        } else if (results != null && !results.isEmpty() && results.get(0) instanceof CoachingSessionFicoScoreHistoryModel) {
            final List<CoachingSessionFicoScoreHistoryModel> ficoScoreHistoryList = new ArrayList<>();
            for (Object model : results) {
                ficoScoreHistoryList.add((CoachingSessionFicoScoreHistoryModel) model);
            }
            navigator.get().displayFicoChart(ficoScoreHistoryList);
        }
    }

    /**
     * Non-static inner class, so onPostExecute can reach the outer navigator, displayDriverSummary
     * and handleErrorMessage.
     */
    private class DriverIndexActiveEventTask extends AsyncTask<Void, Void, GenericResponse> {
        String eid;

        public DriverIndexActiveEventTask(String eid) {
            this.eid = eid;
        }

        @Override
        protected com.zenlara.mentor.network.model.GenericResponse doInBackground(Void... voids) {
            return SessionManager.Companion.getInstance().getDriverIndexActiveEventSummary(eid);
        }

        @Override
        protected void onPostExecute(GenericResponse genericResponse) {
            // Success here means status 200, whereas the twelve-month tasks use isSuccessful. On
            // success the counters are updated even when no navigator is attached, because they
            // are observable fields.
            if (genericResponse.getStatus() == HttpURLConnection.HTTP_OK) {
                displayDriverSummary((List<CoachingSessionDriverIndexActiveEventModel>) genericResponse.getResponseObject());
            } else {
                if (navigator == null || navigator.get() == null) {
                    return;
                }
                handleErrorMessage(genericResponse);
            }
        }
    }

    /**
     * Fetches the twelve-month driver index list for the given id off the main thread.
     */
    private class TwelveMonthIndexTask extends AsyncTask<Void, Void, GenericResponse> {
        String eid;
        OnTaskCompletedListener<Object> listener;

        public TwelveMonthIndexTask(OnTaskCompletedListener<Object> listener, String eid) {
            this.listener = listener;
            this.eid = eid;
        }

        @Override
        protected com.zenlara.mentor.network.model.GenericResponse doInBackground(Void... voids) {
            return SessionManager.Companion.getInstance().getTwelveMonthDriverIndex(eid);
        }

        @Override
        protected void onPostExecute(GenericResponse genericResponse) {
            // The response object is cast to List<Object> and given to the listener, which is this
            // view model when started from getTwelveMonthIndex.
            if (genericResponse.isSuccessful()) {
                listener.onTaskCompleted((List<Object>) genericResponse.getResponseObject());
            } else if (navigator != null && navigator.get() != null) {
                handleErrorMessage(genericResponse);
            }
        }
    }

    /**
     * Same flow as TwelveMonthIndexTask but loads the twelve-month safe driving score history for
     * a user id.
     */
    private class TwelveMonthFicoScoreTask extends AsyncTask<Void, Void, GenericResponse> {

        OnTaskCompletedListener<Object> listener;
        String userId;

        public TwelveMonthFicoScoreTask(OnTaskCompletedListener<Object> listener, String userId) {
            this.userId = userId;
            this.listener = listener;
        }

        @Override
        protected com.zenlara.mentor.network.model.GenericResponse doInBackground(Void... params) {
            return SessionManager.Companion.getInstance().getTwelveMonthFicoSafeDrivingScore(userId);
        }

        @Override
        protected void onPostExecute(GenericResponse genericResponse) {
            if (genericResponse.isSuccessful()) {
                listener.onTaskCompleted((List<Object>) genericResponse.getResponseObject());
            } else if (navigator != null && navigator.get() != null) {
                handleErrorMessage(genericResponse);
            }
        }
    }

    /**
     * Maps a failed status to an error dialog: -1 shows no_network, -2 shows
     * you_have_been_logged_out, -3 and 400 show internal_error, and 401 shows internal_error_401
     * only when SessionManager allows it. Any other status shows nothing. Callers must make sure
     * navigator.get() is non-null.
     */
    private void handleErrorMessage(GenericResponse genericResponse) {
        if (genericResponse.getStatus() == -1) {
            navigator.get().displayDialog(R.string.error_title, R.string.no_network);
        } else if (genericResponse.getStatus() == -2) {
            navigator.get().displayDialog(R.string.error_title, R.string.you_have_been_logged_out);
        } else if ((genericResponse.getStatus() == -3) || (genericResponse.getStatus() == HttpURLConnection.HTTP_BAD_REQUEST)) {
            navigator.get().displayDialog(R.string.error_title, R.string.internal_error);
        } else if (genericResponse.getStatus() == HttpURLConnection.HTTP_UNAUTHORIZED && SessionManager.Companion.getInstance().showFourOneErrorMessage()) {
            // show the following message
            navigator.get().displayDialog(R.string.error_title, R.string.internal_error_401);
        }
    }

    /**
     * Event types are matched case-insensitively, so "VRM" or "vrm" both set numRoadRisk. Unknown
     * types are logged and skipped. Counters whose type is absent keep their previous text,
     * initially "0".
     */
    private void displayDriverSummary(List<CoachingSessionDriverIndexActiveEventModel> activeEvents) {
        for (CoachingSessionDriverIndexActiveEventModel driverIndexEvent : activeEvents) {
            switch (driverIndexEvent.getEventType().toLowerCase()) {
                case "vrm": {
                    numRoadRisk.set(String.valueOf(driverIndexEvent.getEvents()));
                    break;
                }
                case "license": {
                    // A negative license count means the value is unavailable. The navigator is
                    // told through changedTextForNA, and the counter shows the not_available
                    // string instead of a number such as "-1".
                    if(driverIndexEvent.getEvents() >= 0) {
                        numLicenseViolation.set(String.valueOf(driverIndexEvent.getEvents()));
                    } else {
                        if (navigator != null && navigator.get() != null) {
                            navigator.get().changedTextForNA();
                        }
                        numLicenseViolation.set(MentorValues.INSTANCE.getString(R.string.not_available));
                    }
                    break;
                }
                case "collision": {
                    numCollision.set(String.valueOf(driverIndexEvent.getEvents()));
                    break;
                }
                case "incident": {
                    numIncident.set(String.valueOf(driverIndexEvent.getEvents()));
                    break;
                }
                default: {
                    logger.warn("Not supported type:" + driverIndexEvent.getEventType());
                    break;
                }
            }
        }
    }
}
