/*
 * Shows the coaching-session detail screen for one driver, identified by the "eid" intent extra.
 * The driver is looked up among the session manager's predefined my-report circles, and that
 * record fills the header: name, driver-index colour, outstanding coaching count, cached avatar,
 * and distance, duration and trip stats. When the cached record has no stats, they are downloaded
 * through the cache helper behind a progress dialog. A list or a chart fragment is hosted in
 * content_view, and the view model drives `switchFragment` and `back` through the navigator
 * interface. A submitted result for request code 100 refetches the circle data and refreshes the
 * outstanding count, finishing the screen once it reaches zero.
 */
package com.zenlara.mentor.coaching.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.zenlara.mentor.amazon.R;
import com.zenlara.mentor.cache.CacheHelper;
import com.zenlara.mentor.coaching.model.driverIndexModel.CoachingSessionDriverIndexScorecardModel;
import com.zenlara.mentor.coaching.navigator.CoachingSessionDetailFragmentNavigator;
import com.zenlara.mentor.coaching.ui.fragment.CoachingSessionDetailListFragment;
import com.zenlara.mentor.coaching.ui.fragment.DriverInsightsFragment;
import com.zenlara.mentor.coaching.util.CoachingSessionFragmentType;
import com.zenlara.mentor.coaching.viewModelFactory.CoachingSessionDetailFragmentViewModelFactory;
import com.zenlara.mentor.coaching.viewmodel.CoachingSessionDetailFragmentViewModel;
import com.zenlara.mentor.copilotandroid.databinding.ActivityCoachingSessionDetailBinding;
import com.zenlara.mentor.network.CircleMessageManager;
import com.zenlara.mentor.network.SessionManager;
import com.zenlara.mentor.network.model.Circle;
import com.zenlara.mentor.network.model.CircleUser;
import com.zenlara.mentor.network.model.Stats;
import com.zenlara.mentor.network.tasks.NetworkTask;
import com.zenlara.mentor.ui.BackgroundTaskListener;
import com.zenlara.mentor.ui.activity.EdBaseActivity;
import com.zenlara.mentor.ui.uimodel.NetworkTaskCallback;
import com.zenlara.mentor.util.CircleUtil;
import com.zenlara.mentor.util.DateUtil;
import com.zenlara.mentor.util.MentorValues;
import com.zenlara.mentor.util.Util;
import com.zenlara.mentor.util.uiutil.DialogUtil;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Implements the navigator so the bound view model can switch between the list and chart fragments
 * and close the screen.
 */
public class CoachingSessionDetailActivity  extends EdBaseActivity implements CoachingSessionDetailFragmentNavigator {
    private static final Logger logger = Logger.getLogger(CoachingSessionDetailActivity.class.getSimpleName());
    private ActivityCoachingSessionDetailBinding binding;
    private CoachingSessionDetailFragmentViewModel viewModel;
    /**
     * The fragment that `showCurrentFragment` puts into content_view; it is re-shown on every
     * resume.
     */
    private Fragment currentFragment;
    /**
     * Created lazily on the first switch to its type and reused afterwards, so the fragment keeps
     * its instance across switches.
     */
    private Fragment coachingSessionDetailListFragment;
    private Fragment coachingSessionDetailChartFragment;
    /**
     * Key for the user lookup and the scorecard map; when it is null or empty,
     * `showCurrentFragment` does nothing.
     */
    private String eid;
    /**
     * Set only when the user is found; it is passed to the chart fragment and to the stats
     * download.
     */
    private String userId;
    private String title;
    /**
     * Request code that `onActivityResult` reacts to.
     */
    private static final int COACHING_FORM_CODE = 100;
    private ProgressDialog progressDialog;
    /**
     * Taken from the session manager singleton when the field is initialised; `onDestroy` clears
     * its UI flag.
     */
    private CacheHelper cacheHelper =  SessionManager.Companion.getInstance().getCacheHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before any of the view accesses below.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_coaching_session_detail);

        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            eid = bundle.getString("eid");
            // Null when there are no predefined circles or no member with this eid; the else
            // branch then shows an internal-error dialog.
            CircleUser currentUser = getCurrentPredefinedCircleUser(eid);
            if (currentUser != null) {
                if (currentUser.getProfile() != null) {
                    title = currentUser.getProfile().getFirstName() + " " + currentUser.getProfile().getLastName();
                } else {
                    // A single space stands in for the name when the profile is missing; this
                    // title goes to both the view model and the list fragment.
                    title = " ";
                }

                String driverIndex = String.valueOf(currentUser.getDriverIndex());

                Map<String, CoachingSessionDriverIndexScorecardModel> driverIndexScorecardModelMap = SessionManager.Companion.getInstance().getDriverIndexScorecardMap();
                if (driverIndexScorecardModelMap != null) {
                    if (driverIndexScorecardModelMap.get(eid) != null) {
                        CoachingSessionDriverIndexScorecardModel model = driverIndexScorecardModelMap.get(eid);

                        // 1 = good, 2 = average, 3 = risky
                        int category = model.getIndexingRating();
                        // Ratings other than 1, 2 or 3 leave the badge with its layout default
                        // background.
                        switch (category) {
                            case 1:
                                binding.topScore.setBackground(MentorValues.INSTANCE.getDrawable(R.drawable.round_corner_good_btn));
                                break;
                            case 2:
                                binding.topScore.setBackground(MentorValues.INSTANCE.getDrawable(R.drawable.round_corner_avg_btn));
                                break;
                            case 3:
                                binding.topScore.setBackground(MentorValues.INSTANCE.getDrawable(R.drawable.round_corner_risky_btn));
                                break;
                        }
                    }
                }

                userId = currentUser.getUserId();


                // The factory supplies the title and driver index; the provider keeps one view
                // model per activity instance.
                viewModel = new ViewModelProvider(this, new CoachingSessionDetailFragmentViewModelFactory(title, driverIndex))
                        .get(CoachingSessionDetailFragmentViewModel.class);

                binding.setVm(viewModel);
                // Lets the view model call back into `switchFragment` and `back` from the bound
                // UI.
                viewModel.setNavigator(this);

                // The list is the first fragment shown; title and eid are already set at this
                // point, so the list fragment is built with them.
                switchFragment(CoachingSessionFragmentType.LIST);
                // A null count and a zero count both render as "0" through the else branch.
                if (currentUser.getOutstandingCoaching() != null && currentUser.getOutstandingCoaching() != 0) {

                    String dataString = getResources().getString(R.string.outstanding_vrmcoach, String.valueOf(currentUser.getOutstandingCoaching()));
                    highlightTextPart(binding.coachingOutstanding, dataString);
                } else {
                    String dataString = getResources().getString(R.string.outstanding_vrmcoach, "0");
                    highlightTextPart(binding.coachingOutstanding, dataString);
                }

                // The avatar is only drawn when an image is already cached for this user id;
                // nothing is fetched here.
                if (currentUser.getUserId() != null) {
                    if (SessionManager.Companion.getInstance().getCacheImage(currentUser.getUserId()) != null) {
                        binding.profileIcon.setImageBitmap(SessionManager.Companion.getInstance().getCacheImage(currentUser.getUserId()));
                    }
                }

                // Cached stats are used directly; otherwise they are downloaded and applied when
                // the callback completes.
                if (currentUser.getStats() != null) {
                    setStats(currentUser);
                } else {
                    updateUser(userId);
                }
            } else {
                DialogUtil.INSTANCE.showOneOptionDialog(new WeakReference<>(this), MentorValues.INSTANCE.getString(R.string.internal_error));
                logger.error("current user can not be null,  please pass the eid to this fragment");
            }
        } else {
            DialogUtil.INSTANCE.showOneOptionDialog(new WeakReference<>(this), MentorValues.INSTANCE.getString(R.string.internal_error));
            logger.error("bundle can not be null, please pass the bundle to this fragment");
        }
    }

    /**
     * Puts a red background on the first character only (span 0 to 1, exclusive end), so the text
     * must be at least one character long.
     */
    private void highlightTextPart(TextView textView, String text)    {
        Spannable spannable =  new SpannableString(text);

        spannable.setSpan(new BackgroundColorSpan(Color.RED),0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannable);
    }

    /**
     * Distance is divided by 1000 with integer division before display, so 1999 shows as 1 and
     * 12345678 shows as "12,345". In mile mode, `kmToMile` receives that already-truncated value.
     * Duration goes to `secToHour` unchanged, and null stats show zeros.
     */
    private void setStats(CircleUser user) {
        Stats stats = user.getStats();

        int distance = 0;
        int duration = 0;
        int trip = 0;


        // Groups digits in thousands using the default locale's separator, e.g. 1234567 becomes
        // "1,234,567".
        DecimalFormat decimalFormat =  new DecimalFormat("#,###,###");

        if (stats != null) {
            distance = stats.getTotalDistance();
            duration = stats.getTotalDuration();
            trip = stats.getTripCount();
        }

        if (SessionManager.Companion.getInstance().isKm()) {
            binding.mileValue.setText(decimalFormat.format(distance/1000));
            binding.mileTv.setText(MentorValues.INSTANCE.getString(R.string.km));
        } else {
            binding.mileValue.setText(decimalFormat.format(Util.INSTANCE.kmToMile((distance/1000))));
            binding.mileTv.setText(MentorValues.INSTANCE.getString(R.string.miles));
        }

        binding.hourValue.setText(DateUtil.INSTANCE.secToHour(duration));
        binding.tripValue.setText(decimalFormat.format(trip));
    }

    /**
     * The progress dialog is shown only while the activity is not finishing. The download of
     * "MY_REPORTS" data for this user ends in one of three callbacks, and only completion updates
     * the stats.
     */
    private void updateUser(String userId) {
        WeakReference<Activity> activityWeakReference = new WeakReference<>(this);
        progressDialog = DialogUtil.INSTANCE.createProgressDialog(activityWeakReference, MentorValues.INSTANCE.getString(R.string.please_wait));
        progressDialog.setCancelable(true);
        if (activityWeakReference.get() != null && !activityWeakReference.get().isFinishing()) {
            progressDialog.show();
        }
        cacheHelper.downloadCircleUserDetail("MY_REPORTS", userId, new NetworkTaskCallback() {
            @Override
            public void onTaskComplete() {
                progressDialog.dismiss();
                // The user is reread from the circle message manager after the download; if it is
                // not found, the stat views keep their layout defaults.
                CircleUser user = CircleMessageManager.Companion.getInstance().findUserById(userId, "MY_REPORTS");
                if (user != null) {
                    setStats(user);
                }
            }

            @Override
            public void onTaskFailed() {
                // Any exception from dismissing, such as when the dialog's window is already gone,
                // is swallowed.
                try {
                    progressDialog.dismiss();
                } catch (Exception ignored) {}
            }

            @Override
            public void onFailedNoNetwork() {
                try {
                    progressDialog.dismiss();
                } catch (Exception ignored) {}
            }
        });
    }

    @Override
    public void switchFragment(CoachingSessionFragmentType type) {
        switch (type) {
            case LIST:
                if (coachingSessionDetailListFragment == null) {
                    coachingSessionDetailListFragment = CoachingSessionDetailListFragment.newInstance(eid, title);
                }
                currentFragment = coachingSessionDetailListFragment;
                break;
            case CHART:
                if (coachingSessionDetailChartFragment == null) {
                    coachingSessionDetailChartFragment = DriverInsightsFragment.newInstance(eid, userId, true);
                }
                currentFragment = coachingSessionDetailChartFragment;
                break;
            default:
                logger.error("In class " + CoachingSessionDetailActivity.this.getClass().getSimpleName() + " fall in default case");
                throw new IllegalStateException("Unexpected value: " + type);
        }
        showCurrentFragment();
    }

    @Override
    public void back() {
        this.finish();
    }

    /**
     * Replaces whatever is in content_view with `currentFragment`; it is skipped when eid is
     * missing or no fragment has been chosen yet.
     */
    private void showCurrentFragment() {
        if (eid == null || eid.isEmpty()) {
            logger.error("eid can not be null");
            return;
        }
        if (currentFragment == null) {
            return;
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        ft.replace(R.id.content_view, currentFragment);
        ft.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh replace transaction is committed on every resume, re-attaching the current
        // fragment.
        showCurrentFragment();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result for request code 100, with non-null data whose "action" is
        // "submit", triggers a refresh.
        if (requestCode == COACHING_FORM_CODE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                logger.info("On activityResult is called");

                String action = data.getStringExtra("action");
                if (action != null && action.equals("submit")) {
                    BackgroundTaskListener myReportsUpdateListener = new BackgroundTaskListener() {
                        @Override
                        public void onTaskComplete() {
                            logger.info("Get result back from call getPreCircle api");
                            // Runs after the circle detail task finishes, so the lookup in
                            // `updateNumCoaching` sees the refreshed predefined circles.
                            updateNumCoaching();
                        }
                    };

                    NetworkTask.GetCircleDetailTask getCircleDetailTask = new NetworkTask.GetCircleDetailTask(this, "MY_REPORTS", true, myReportsUpdateListener);
                    // Uses the thread pool executor so this task runs alongside other AsyncTasks
                    // instead of queuing on the default serial executor.
                    getCircleDetailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        }
    }

    /**
     * Looks the user up again by eid after the refresh. A non-zero count is re-rendered; a null or
     * zero count finishes the activity.
     */
    private void updateNumCoaching() {
        CircleUser currentUser = getCurrentPredefinedCircleUser(eid);
        if (currentUser != null) {
            if (currentUser.getOutstandingCoaching() != null && currentUser.getOutstandingCoaching() != 0) {
                String dataString = getResources().getString(R.string.outstanding_vrmcoach, String.valueOf(currentUser.getOutstandingCoaching()));
                highlightTextPart(binding.coachingOutstanding, dataString);
            } else {
                //No outstanding coaching, so move back to main fragment.
                logger.info("coaching out standing is null or zero, back to CoachingMainFragment");
                this.finish();
            }
        } else {
            logger.info("current user is null, don't update num of coaching");
        }

    }

    /**
     * Scans every circle that `isMyReportTeamCircle` accepts. The break only leaves the inner
     * loop, so when the eid appears in several such circles, the last match wins. It returns null
     * for a null list, a null eid or no match.
     */
    private CircleUser getCurrentPredefinedCircleUser(String eid) {
        List<Circle> predefinedMyReportCircleList = SessionManager.Companion.getInstance().getPredefinedCircleList();
        if (predefinedMyReportCircleList == null || eid == null) {
            return null;
        }

        CircleUser currentUser = null;
        for (Circle circle : predefinedMyReportCircleList) {
            if (CircleUtil.INSTANCE.isMyReportTeamCircle(circle.getId())) {
                if (circle.getUsers() != null) {
                    for (CircleUser user : circle.getUsers()) {
                        if (eid.equals(user.getEid())) {
                            currentUser = user;
                            break;
                        }
                    }
                }
            }
        }

        return currentUser;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the cache helper's UI flag and dismisses a still-showing progress dialog,
        // swallowing any exception from that dismissal.
        cacheHelper.setUiFlag(false);
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception ignored) {}
    }
}
