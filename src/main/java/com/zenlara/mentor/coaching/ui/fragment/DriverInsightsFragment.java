/*
 * Shows one driver's scores and coaching status in one of two layouts, chosen by a boolean
 * argument: a coaching-session chart layout or a profile layout. onCreateView reads the arguments,
 * inflates the chosen binding, wires the activity-scoped view model, and fills score views from
 * the cached "MY_REPORTS" circle, downloading that circle first when it is not cached.
 * onViewCreated then asks the view model for twelve-month history, and the view model calls back
 * through the navigator methods (displayChart, displayFicoChart, displayDialog, changedTextForNA)
 * to draw the line charts or show errors. Every view access branches on isFromCoachingTab because
 * only the binding for the chosen layout is ever inflated.
 */
package com.zenlara.mentor.coaching.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.SuperscriptSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.zenlara.mentor.amazon.R;
import com.zenlara.mentor.cache.CacheHelper;
import com.zenlara.mentor.coaching.model.driverIndexModel.CoachingSessionDriverIndexModel;
import com.zenlara.mentor.coaching.model.driverIndexModel.CoachingSessionDriverIndexScorecardModel;
import com.zenlara.mentor.coaching.model.formModel.CoachingSessionFicoScoreHistoryModel;
import com.zenlara.mentor.coaching.navigator.CoachingSessionDetailChartFragmentNavigator;
import com.zenlara.mentor.coaching.ui.activity.EventDetailActivity;
import com.zenlara.mentor.coaching.viewModelFactory.CoachingSessionDetailChartFragmentViewModelFactory;
import com.zenlara.mentor.coaching.viewmodel.DriverInsightsFragmentViewModel;
import com.zenlara.mentor.copilotandroid.databinding.FragmentCoachingSessionDetailChartBinding;
import com.zenlara.mentor.copilotandroid.databinding.FragmentPredefinedCircleUserProfileBinding;
import com.zenlara.mentor.eventtrack.EventTracker;
import com.zenlara.mentor.network.CircleMessageManager;
import com.zenlara.mentor.network.EntitlementManager;
import com.zenlara.mentor.network.SessionManager;
import com.zenlara.mentor.network.model.Circle;
import com.zenlara.mentor.network.model.CircleMessage;
import com.zenlara.mentor.network.model.CircleUser;
import com.zenlara.mentor.network.tasks.NetworkTask;
import com.zenlara.mentor.ui.BackgroundTaskListener;
import com.zenlara.mentor.ui.custom.NewLineChart;
import com.zenlara.mentor.ui.custom.model.TotalScore;
import com.zenlara.mentor.ui.uimodel.NetworkTaskCallback;
import com.zenlara.mentor.util.MentorValues;
import com.zenlara.mentor.util.TripUtilV4;
import com.zenlara.mentor.util.Util;
import com.zenlara.mentor.util.uiutil.DateDataFormatter;
import com.zenlara.mentor.util.uiutil.DialogUtil;
import com.zenlara.telematics.api.model.v4.score.Score;
import com.zenlara.telematics.api.model.v4.score.ScoreCategory;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class DriverInsightsFragment extends Fragment implements CoachingSessionDetailChartFragmentNavigator {

    /**
     * Set from the "eid" argument in onCreateView; it selects the circle user whose scores are
     * shown and is handed to the view model factory.
     */
    private String eid;
    private String userId;
    /**
     * Decides which of the two bindings below exists; it is read on nearly every UI update, so it
     * must not change after onCreateView.
     */
    private boolean isFromCoachingTab;

    private static final Logger logger = Logger.getLogger(DriverInsightsFragment.class.getSimpleName());
    /**
     * Last list passed to displayChart; getTotalScoreList converts it into totalScores.
     */
    private List<CoachingSessionDriverIndexModel> driverIndexModels;
    private List<TotalScore> totalScores;
    private List<TotalScore> ficoTotalScores;
    private static final String FRAGMENT_IS_IN_BACKGROUND = "Fragment is in background";
    private AlertDialog failedAlert;
    /**
     * Only one of these two bindings is non-null after onCreateView, chosen by isFromCoachingTab.
     */
    private FragmentCoachingSessionDetailChartBinding coachingSessionDetailChartBinding;
    private FragmentPredefinedCircleUserProfileBinding predefinedCircleUserProfileBinding;
    /**
     * Pixel position of the last highlighted chart point, written by every chart selection
     * listener in this class, so the most recent selection on either chart overwrites it.
     */
    private Point topMarkerLocation = new Point();
    /**
     * X index of the last highlighted chart point, or -1 when nothing is selected; shared by both
     * charts like topMarkerLocation.
     */
    private int currentIndex = -1;
    private DriverInsightsFragmentViewModel viewModel;

    private CacheHelper cacheHelper;
    private ProgressDialog progressDialog;

    /**
     * Android recreates fragments through this no-argument constructor, so SessionManager must
     * already be initialised whenever the fragment is created or restored.
     */
    public DriverInsightsFragment() {
        cacheHelper = SessionManager.Companion.getInstance().getCacheHelper();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments come from newInstance; a missing bundle or empty eid makes the method return a
        // null view and skip all setup.
        Bundle bundle = getArguments();
        if (bundle != null){
            eid = bundle.getString("eid");
            userId = bundle.getString("userId");
            isFromCoachingTab = bundle.getBoolean("isCoaching");
            if (eid == null || eid.isEmpty()){
                logger.error("eid can not be null");
                return null;
            }
            // The binding must be inflated before initViewModel and initialView, because both
            // write to views of the chosen layout.
            if (isFromCoachingTab) {
                coachingSessionDetailChartBinding = DataBindingUtil
                        .inflate(inflater, R.layout.fragment_coaching_session_detail_chart, container, false);
                initViewModel(coachingSessionDetailChartBinding);
            }else {
                predefinedCircleUserProfileBinding = DataBindingUtil
                        .inflate(inflater, R.layout.fragment_predefined_circle_user_profile, container, false);
                initViewModel(predefinedCircleUserProfileBinding);
            }
            initialView();
        }
        else {
            logger.error("bundle can not be null");
            return null;
        }

        // Returns the root of whichever binding was inflated above.
        return isFromCoachingTab ? coachingSessionDetailChartBinding.getRoot()
                : predefinedCircleUserProfileBinding.getRoot();
    }

    private void initViewModel(ViewDataBinding binding) {
        // The provider is scoped to the activity, so an existing DriverInsightsFragmentViewModel
        // in that activity's store is reused and the factory, with its eid, is only used when no
        // instance exists yet.
        viewModel = new ViewModelProvider(requireActivity(), new CoachingSessionDetailChartFragmentViewModelFactory(eid)).get(DriverInsightsFragmentViewModel.class);
        // Binds the view model into the inflated layout under the variable id given here, then
        // registers this fragment as navigator before initResource so later callbacks have a
        // target.
        binding.setVariable(1, viewModel);
        viewModel.setNavigator(this);
        viewModel.initResource();
    }

    /**
     * Fills the score views from the cached circle and sets the chart titles with their
     * superscript marks.
     */
    private void initialView() {
        Circle localCircle = SessionManager.Companion.getInstance().getCircleDetailFromCache("MY_REPORTS");
        // With no cached circle or no user list, the circle is downloaded on the thread pool and
        // updateScore runs when the task completes; otherwise updateScore runs right away.
        if ( localCircle == null || localCircle.getUsers() == null) {
            NetworkTask.GetCircleDetailTask getCircleDetailTask = new NetworkTask.GetCircleDetailTask(requireActivity(),
                    "MY_REPORTS", true, new BackgroundTaskListener() {
                @Override
                public void onTaskComplete() {
                    updateScore();
                }
            });
            getCircleDetailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }else {
            updateScore();
        }


        // These titles are set immediately, whether or not the circle download above has finished.
        if (isFromCoachingTab){
            setScoreText(coachingSessionDetailChartBinding.chartName, MentorValues.INSTANCE.getString(R.string.driver_index_past_12_months_two_line));
            setScoreText(coachingSessionDetailChartBinding.ficoScoreText, MentorValues.INSTANCE.getString(R.string.fico_safe_driver_score_two_line));
            setScoreText(coachingSessionDetailChartBinding.ficoChartName, MentorValues.INSTANCE.getString(R.string.fico_safe_driving_score_past_12_months_two_line));
        }else {
            setScoreText(predefinedCircleUserProfileBinding.chartName, MentorValues.INSTANCE.getString(R.string.driver_index_past_12_months_two_line));
            setScoreText(predefinedCircleUserProfileBinding.driverIndexScoreText, MentorValues.INSTANCE.getString(R.string.driver_index_rating));
            setScoreText(predefinedCircleUserProfileBinding.telematicsText, MentorValues.INSTANCE.getString(R.string.driver_index));
            setScoreText(predefinedCircleUserProfileBinding.ficoChartName, MentorValues.INSTANCE.getString(R.string.fico_safe_driving_score_past_12_months_two_line));
        }
    }


    /**
     * Raises the first registered-trademark sign in the text to superscript. If the sign is
     * absent, indexOf gives -1, setSpan throws for the negative range and the catch shows the
     * plain text instead.
     */
    private void setScoreText(TextView view, String scoreText){
        try {
            final SpannableString spc = new SpannableString(scoreText);
            int index = scoreText.indexOf("\u00ae");
            spc.setSpan(new SuperscriptSpan(), index, index+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            view.setText(spc);
        }catch (Exception e){
            view.setText(scoreText);
        }
    }

    /**
     * Builds a circle message addressed to this fragment's userId in the "MY_REPORTS" circle. The
     * name list gets an entry only when the user is found in that circle, so it can be empty while
     * the id list holds one id.
     */
    private CircleMessage formMessageBody(String content) {
        CircleMessageManager circleManager = CircleMessageManager.Companion.getInstance();
        List<String> userIds = new ArrayList<>();
        List<String> userNamesList = new ArrayList<>();
        CircleUser user = circleManager.findUserById(userId, "MY_REPORTS");
        if (user != null)
            userNamesList.add(Util.INSTANCE.getUserName(user));
        userIds.add(userId);
        String managerId = SessionManager.Companion.getInstance().getVrmCirclesManagerId("MY_REPORTS");
        return circleManager.formMessage(content, "MY_REPORTS", userIds, userNamesList, false, true, managerId);
    }

    /**
     * Does nothing without an attached activity; the dialog is kept in failedAlert so
     * onDestroyView can dismiss it.
     */
    private void failToSendActionAlert() {
        if (getActivity() == null)
            return;

        try {
            failedAlert = new AlertDialog.Builder(getActivity())
                    .setMessage(MentorValues.INSTANCE.getString(R.string.unable_to_send_the_message))
                    .setCancelable(false).setPositiveButton(android.R.string.yes, (dialog, which) -> {
                        dialog.dismiss();
                    }).create();
            failedAlert.show();
        } catch (Exception e) {
            logger.error("Failed to show the alert dialog");
        }
    }

    /**
     * Records the tag as an analytics event, then opens EventDetailActivity with the event type
     * and this fragment's eid as extras.
     */
    private void displayEventDetail(String eventType, String tag){
        EventTracker.INSTANCE.trackFirebaseEvent(tag);
        Intent intent = new Intent(getActivity(), EventDetailActivity.class);
        intent.putExtra("type", eventType);
        intent.putExtra("eid", eid);
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the cache helper's UI flag as soon as the view goes away.
        cacheHelper.setUiFlag(false);
        // Open dialogs are dismissed here so they do not outlive the view; failures while
        // dismissing are ignored.
        try {
            if (progressDialog != null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
        }catch (Exception ignored){}

        try {
            if (failedAlert != null && failedAlert.isShowing()) {
                failedAlert.dismiss();
                failedAlert = null;
            }
        }catch (Exception ignored){}
    }

    /**
     * Looks up the user whose eid matches this fragment's eid in the cached circle and fills the
     * views from that user; the loop stops at the first match, and nothing is updated when the
     * circle, its users or a match is missing.
     */
    private void updateScore() {
        Circle circle = SessionManager.Companion.getInstance().getCircleDetailFromCache("MY_REPORTS");
        if ( circle != null && circle.getUsers() != null) {
            for (CircleUser user: circle.getUsers()) {
                if (user.getEid() != null && user.getEid().equals(eid)) {
                    // The overall score badge is only filled in the coaching layout, and only when
                    // the TOTAL category score exists and has a rating.
                    if (user.getScores() != null && isFromCoachingTab){
                        Score score = TripUtilV4.INSTANCE.getCategoryScore(ScoreCategory.TOTAL, user.getScores());
                        if (score != null && score.getRating() != null) {
                            updateFicoScoreView(score);
                        }
                    }
                    // The driver index badge exists only in the profile layout.
                    if (!isFromCoachingTab) {
                        updateDriverIndexScoreView(user);
                    }
                    updateCoachingView(user);
                    break;
                }
            }
        }
    }

    /**
     * Only called for the coaching layout, since it writes to coachingSessionDetailChartBinding.
     * The badge background comes from the score rating and the number is the score value as text.
     */
    private void updateFicoScoreView(Score ficoScore) {
        coachingSessionDetailChartBinding.ficoScoreView.setBackground(TripUtilV4.INSTANCE.getCustomizeDrawable(ficoScore.getRating()));
        coachingSessionDetailChartBinding.ficoScore.setText(String.valueOf(ficoScore.getValue()));
        try {
            // Same superscript treatment as setScoreText, read from resources; if the sign is
            // missing the catch logs it and shows the plain string.
            final SpannableString spc = new SpannableString(getResources().getString(R.string.fico_safe_driver_score_two_line));
            int index = getResources().getString(R.string.fico_safe_driver_score_two_line).indexOf("\u00ae");
            spc.setSpan(new SuperscriptSpan(), index, index+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            coachingSessionDetailChartBinding.ficoScoreText.setText(spc);
        }catch (Exception e) {
            logger.warn("Failed to create Span:" + e.getLocalizedMessage());
            coachingSessionDetailChartBinding.ficoScoreText.setText(R.string.fico_safe_driver_score_two_line);
        }
    }
    private void updateDriverIndexScoreView(CircleUser user) {

        // A null index leaves the text untouched. A zero index is shown as "0" rather than
        // String.valueOf's "0.0"; other values print as-is, e.g. 72.5 shows "72.5".
        if (user.getDriverIndex() != null) {
            if (user.getDriverIndex() != 0.0){
                predefinedCircleUserProfileBinding.driverIndexScore.setText(String.valueOf(user.getDriverIndex()));
            }else {
                predefinedCircleUserProfileBinding.driverIndexScore.setText("0");
            }
        }
        Map<String, CoachingSessionDriverIndexScorecardModel> coachingSessionDriverIndexScorecardMap =
                SessionManager.Companion.getInstance().getDriverIndexScorecardMap();

        // The badge colour comes from the scorecard map keyed by the user's eid: rating 1 uses the
        // good drawable, 2 the average one, 3 the risky one, and any other value leaves the
        // background unchanged.
        if (coachingSessionDriverIndexScorecardMap != null
                && coachingSessionDriverIndexScorecardMap.get(user.getEid()) != null) {
            switch (coachingSessionDriverIndexScorecardMap.get(user.getEid()).getIndexingRating()) {
                case 1:
                    predefinedCircleUserProfileBinding.driverIndexView.setBackground(MentorValues.INSTANCE.getDrawable(R.drawable.round_corner_good_btn));
                    break;
                case 2:
                    predefinedCircleUserProfileBinding.driverIndexView.setBackground(MentorValues.INSTANCE.getDrawable(R.drawable.round_corner_avg_btn));
                    break;
                case 3:
                    predefinedCircleUserProfileBinding.driverIndexView.setBackground(MentorValues.INSTANCE.getDrawable(R.drawable.round_corner_risky_btn));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shows the open coaching count and the per-category score views for the given user.
     */
    private void updateCoachingView(CircleUser user) {

        // Without a playlist summary the count can't be computed yet, so the user detail is
        // downloaded and updateUser fills the count when that finishes.
        if (user.getPlaylistSummary() == null){
            updateUser(user.getUserId());
        }
        else {
            setMentorCoaching(user);
        }

        // Acceleration, braking and cornering are always shown; distraction and speeding are
        // hidden when isJustAbc is true and shown and populated otherwise.
        if (isFromCoachingTab) {
            coachingSessionDetailChartBinding.accelerationView.setupCategory(ScoreCategory.ACCELERATION, user.getScores());
            coachingSessionDetailChartBinding.accelerationView.updateBackground(true);
            coachingSessionDetailChartBinding.brakingView.setupCategory(ScoreCategory.BRAKING, user.getScores());
            coachingSessionDetailChartBinding.brakingView.updateBackground(true);
            coachingSessionDetailChartBinding.corneringView.setupCategory(ScoreCategory.CORNERING, user.getScores());
            coachingSessionDetailChartBinding.corneringView.updateBackground(true);
            if (EntitlementManager.getInstance().isJustAbc()) {
                // Both visibility states are set explicitly, so the result does not depend on the
                // layout's default visibility.
                coachingSessionDetailChartBinding.distractionView.setVisibility(View.GONE);
                coachingSessionDetailChartBinding.speedView.setVisibility(View.GONE);
            } else {
                coachingSessionDetailChartBinding.distractionView.setVisibility(View.VISIBLE);
                coachingSessionDetailChartBinding.speedView.setVisibility(View.VISIBLE);
                coachingSessionDetailChartBinding.distractionView.setupCategory(ScoreCategory.DISTRACTION, user.getScores());
                coachingSessionDetailChartBinding.distractionView.updateBackground(true);
                coachingSessionDetailChartBinding.speedView.setupCategory(ScoreCategory.SPEEDING, user.getScores());
                coachingSessionDetailChartBinding.speedView.updateBackground(true);
            }
        } else {
            predefinedCircleUserProfileBinding.accelerationView.setupCategory(ScoreCategory.ACCELERATION, user.getScores());
            predefinedCircleUserProfileBinding.accelerationView.updateBackground(true);
            predefinedCircleUserProfileBinding.brakingView.setupCategory(ScoreCategory.BRAKING, user.getScores());
            predefinedCircleUserProfileBinding.brakingView.updateBackground(true);
            predefinedCircleUserProfileBinding.corneringView.setupCategory(ScoreCategory.CORNERING, user.getScores());
            predefinedCircleUserProfileBinding.corneringView.updateBackground(true);
            if (EntitlementManager.getInstance().isJustAbc()) {
                predefinedCircleUserProfileBinding.distractionView.setVisibility(View.GONE);
                predefinedCircleUserProfileBinding.speedView.setVisibility(View.GONE);
            } else {
                predefinedCircleUserProfileBinding.distractionView.setVisibility(View.VISIBLE);
                predefinedCircleUserProfileBinding.speedView.setVisibility(View.VISIBLE);
                predefinedCircleUserProfileBinding.distractionView.setupCategory(ScoreCategory.DISTRACTION, user.getScores());
                predefinedCircleUserProfileBinding.distractionView.updateBackground(true);
                predefinedCircleUserProfileBinding.speedView.setupCategory(ScoreCategory.SPEEDING, user.getScores());
                predefinedCircleUserProfileBinding.speedView.updateBackground(true);
            }
        }
    }

    /**
     * Downloads fuller details for one circle user and then recomputes the coaching count from the
     * refreshed cache entry.
     */
    private void updateUser(String userId) {
        // The activity is held weakly; the dialog is shown only while the activity exists and is
        // not finishing.
        WeakReference<Activity> activityWeakReference = new WeakReference<>(getActivity());
        progressDialog = DialogUtil.INSTANCE.createProgressDialog(activityWeakReference, MentorValues.INSTANCE.getString(R.string.please_wait));
        progressDialog.setCancelable(true);
        if (activityWeakReference.get() != null && !activityWeakReference.get().isFinishing()) {
            progressDialog.show();
        }

        cacheHelper.downloadCircleUserDetail("MY_REPORTS", userId,new NetworkTaskCallback() {
            @Override
            public void onTaskComplete(){
                // After a successful download the user is read again from the message manager's
                // circle cache; if it is still not found, setMentorCoaching shows 0.
                progressDialog.dismiss();
                CircleUser user = CircleMessageManager.Companion.getInstance().findUserById(userId,"MY_REPORTS");
                setMentorCoaching(user);
            }

            // On failure or no network only the progress dialog is closed, so the coaching count
            // keeps its previous text.
            @Override
            public void onTaskFailed() {
                try {
                    progressDialog.dismiss();
                }catch (Exception ignored){}

            }

            @Override
            public void onFailedNoNetwork() {
                try {
                    progressDialog.dismiss();
                }catch (Exception ignored){}
            }
        });
    }

    /**
     * Shows the number of coaching sessions not yet completed: total minus completed, with a null
     * total or completed counted as 0, e.g. total 5 and completed 2 shows "3". A null user or
     * summary shows "0".
     */
    private void setMentorCoaching(CircleUser user){
        int lastCoachingSessionNum;
        if (user == null || user.getPlaylistSummary() == null){
            lastCoachingSessionNum = 0;
        }
        else {
            lastCoachingSessionNum = (user.getPlaylistSummary().getTotal() == null) ? 0 : user.getPlaylistSummary().getTotal();
            int completedNum = (user.getPlaylistSummary().getCompleted() == null) ? 0 : user.getPlaylistSummary().getCompleted();
            lastCoachingSessionNum = lastCoachingSessionNum - completedNum;
        }
        if (isFromCoachingTab) {
            coachingSessionDetailChartBinding.numCoaching.setText(String.valueOf(lastCoachingSessionNum));
        } else {
            predefinedCircleUserProfileBinding.numCoaching.setText(String.valueOf(lastCoachingSessionNum));
        }
    }

    /**
     * Starts both history requests; each is sent only when its id is non-empty, and results arrive
     * later through displayChart and displayFicoChart.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (eid != null && !eid.isEmpty())
            viewModel.getTwelveMonthIndex(eid);
        if (userId != null && !userId.isEmpty())
            viewModel.getTwelveMonthFicoScore(userId);
    }

    // UI components related methods

    @Override
    public void displayChart(List<CoachingSessionDriverIndexModel> driverIndexModels) {
        // Keeps the models and rebuilds totalScores from them before drawing.
        this.driverIndexModels = driverIndexModels;
        getTotalScoreList();
        if (isFromCoachingTab) {
            // The chart is only redrawn while the fragment has a context; the listener below is
            // still attached either way.
            if (getContext() != null) {
                coachingSessionDetailChartBinding.driverIndexChart
                        .updateChartGraph(coachingSessionDetailChartBinding.driverIndexChart,
                                ScoreCategory.TOTAL.name(), totalScores, NewLineChart.CHART_TYPE.DRIVER_INDEX);
            } else {
                logger.info(FRAGMENT_IS_IN_BACKGROUND);
            }

            coachingSessionDetailChartBinding.driverIndexChart.setHorizontalScrollBarEnabled(true);
            coachingSessionDetailChartBinding.driverIndexChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry e, Highlight h) {
                    // Records where the highlighted point was drawn, rounding the float pixel
                    // coordinates, and its x position as an index, e.g. a highlight at x 3.0 sets
                    // currentIndex to 3.
                    topMarkerLocation.set(Math.round(h.getXPx()), Math.round(h.getYPx()));
                    currentIndex = (int) h.getX();
                }

                @Override
                public void onNothingSelected() {
                    // Clearing the highlight resets the shared index to -1.
                    currentIndex = -1;
                }
            });
        } else {
            if (getContext() != null) {
                predefinedCircleUserProfileBinding.driverIndexChart
                        .updateChartGraph(predefinedCircleUserProfileBinding.driverIndexChart,
                                ScoreCategory.TOTAL.name(), totalScores, NewLineChart.CHART_TYPE.DRIVER_INDEX);
            } else {
                logger.info(FRAGMENT_IS_IN_BACKGROUND);
            }

            predefinedCircleUserProfileBinding.driverIndexChart.setHorizontalScrollBarEnabled(true);
            predefinedCircleUserProfileBinding.driverIndexChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry e, Highlight h) {
                    topMarkerLocation.set(Math.round(h.getXPx()), Math.round(h.getYPx()));
                    currentIndex = (int) h.getX();
                }

                @Override
                public void onNothingSelected() {
                    currentIndex = -1;
                }
            });
        }

    }

    /**
     * Converts each history entry into a TotalScore holding a formatted date, the total score
     * rating and the total value as an int, then draws the FICO chart. A null or empty list yields
     * an empty chart list.
     */
    @Override
    public void displayFicoChart(List<CoachingSessionFicoScoreHistoryModel> ficoScoreHistoryList) {
        ficoTotalScores = new ArrayList<>();
        if (ficoScoreHistoryList != null && !ficoScoreHistoryList.isEmpty()) {
            for (CoachingSessionFicoScoreHistoryModel model : ficoScoreHistoryList) {
                // The true flag selects this date format for the FICO chart, while
                // getTotalScoreList passes false; when formatting returns null the raw date string
                // is used.
                String formattedDate = DateDataFormatter.INSTANCE.getFicoAndDriverIndexDateFormat(model.getDate(), true);
                if (formattedDate == null) {
                    formattedDate = model.getDate();
                }
                TotalScore totalScore = new TotalScore(
                        formattedDate,
                        TripUtilV4.INSTANCE.getTotalScoreRating(model.getScores()),
                        TripUtilV4.INSTANCE.getTotalScoreValueTypeInt(model.getScores()));
                ficoTotalScores.add(totalScore);
            }
        }

        if (isFromCoachingTab) {
            // As in displayChart, the draw needs a context while the selection listener is
            // attached regardless.
            if (getContext() != null) {
                coachingSessionDetailChartBinding.ficoScoreChart
                        .updateChartGraph(coachingSessionDetailChartBinding.ficoScoreChart,
                                ScoreCategory.TOTAL.name(), ficoTotalScores, NewLineChart.CHART_TYPE.FICO);
            } else {
                logger.info(FRAGMENT_IS_IN_BACKGROUND);
            }

            coachingSessionDetailChartBinding.ficoScoreChart.setHorizontalScrollBarEnabled(true);
            coachingSessionDetailChartBinding.ficoScoreChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry e, Highlight h) {
                    topMarkerLocation.set(Math.round(h.getXPx()), Math.round(h.getYPx()));
                    currentIndex = (int) h.getX();
                }

                @Override
                public void onNothingSelected() {
                    currentIndex = -1;
                }
            });
        } else {
            if (getContext() != null) {
                predefinedCircleUserProfileBinding.ficoScoreChart
                        .updateChartGraph(predefinedCircleUserProfileBinding.ficoScoreChart,
                                ScoreCategory.TOTAL.name(), ficoTotalScores, NewLineChart.CHART_TYPE.FICO);
            } else {
                logger.info(FRAGMENT_IS_IN_BACKGROUND);
            }

            predefinedCircleUserProfileBinding.ficoScoreChart.setHorizontalScrollBarEnabled(true);
            predefinedCircleUserProfileBinding.ficoScoreChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry e, Highlight h) {
                    topMarkerLocation.set(Math.round(h.getXPx()), Math.round(h.getYPx()));
                    currentIndex = (int) h.getX();
                }

                @Override
                public void onNothingSelected() {
                    currentIndex = -1;
                }
            });
        }


    }

    /**
     * Rebuilds totalScores from driverIndexModels, one entry per model with a formatted date and
     * the driver index value; a null or empty list leaves totalScores empty rather than null.
     */
    private void getTotalScoreList() {
        totalScores = new ArrayList<>();
        if (driverIndexModels != null && !driverIndexModels.isEmpty()) {
            for (CoachingSessionDriverIndexModel model : driverIndexModels) {
                // False selects the driver index date format; a null result falls back to the
                // model's raw date.
                String formattedDate = DateDataFormatter.INSTANCE.getFicoAndDriverIndexDateFormat(model.getDate(), false);
                if (formattedDate == null) {
                    formattedDate = model.getDate();
                }
                TotalScore totalScore = new TotalScore(
                        formattedDate,
                        model.getDriverIndexValue());
                totalScores.add(totalScore);
            }
        }
    }

    /**
     * Shows a non-cancelable alert with title and message resource ids; it is stored in
     * failedAlert so onDestroyView can dismiss it, and any failure while showing is logged.
     */
    @Override
    public void displayDialog(int titleId, int messageId) {
        if (getActivity() == null)
            return;

        try {
            failedAlert = new AlertDialog.Builder(getActivity())
                    .setTitle(getString(titleId))
                    .setMessage(getString(messageId))
                    .setCancelable(false).setPositiveButton(android.R.string.yes, (dialog, which) -> {
                        dialog.dismiss();
                    }).create();
            failedAlert.show();
        } catch (Exception e) {
            logger.error("failed to show alert dialog," + e.getLocalizedMessage());
        }
    }

    @Override
    public void changedTextForNA() {
        if (isFromCoachingTab) {
            coachingSessionDetailChartBinding.numLicense.setTextSize(MentorValues.INSTANCE.getPixelFromDimen(R.dimen.na_text_size));
        } else {
            predefinedCircleUserProfileBinding.numLicense.setTextSize(MentorValues.INSTANCE.getPixelFromDimen(R.dimen.na_text_size));
        }
    }

    @Nullable
    public static DriverInsightsFragment newInstance(@NonNull String eid, String userId, boolean isCoachingTab) {
        Bundle data = new Bundle();
        data.putString("eid", eid);
        data.putString("userId", userId);
        data.putBoolean("isCoaching", isCoachingTab);
        DriverInsightsFragment driverInsightsFragment = new DriverInsightsFragment();
        driverInsightsFragment.setArguments(data);
        return driverInsightsFragment;
    }
}
