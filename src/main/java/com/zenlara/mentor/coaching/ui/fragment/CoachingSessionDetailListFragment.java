/*
 * Shows the coaching sessions for one driver, named by the eid argument, as a vertical list of
 * inflated item rows. Each resume starts a background task that asks the SessionManager singleton
 * for that driver's interventions. On success the result comes back through onTaskCompleted, which
 * sorts it with CoachingInterventionComparator and rebuilds the rows; failure statuses become an
 * alert dialog instead. Tapping a row calls back into lunchCoachingSessionActivity, which stamps
 * the chosen model with the fragment's eid and title and hands it to CoachingSessionActivity. Both
 * fields are filled in onCreateView, before the task or any tap reads them.
 */
package com.zenlara.mentor.coaching.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.zenlara.mentor.amazon.R;
import com.zenlara.mentor.coaching.listener.OnTaskCompletedListener;
import com.zenlara.mentor.coaching.model.coachingInterventionModel.CoachingInterventionModel;
import com.zenlara.mentor.coaching.navigator.CoachingSessionOutstandingItemNavigator;
import com.zenlara.mentor.coaching.ui.activity.CoachingSessionActivity;
import com.zenlara.mentor.coaching.viewmodel.CoachingSessionOutstandingItemViewModel;
import com.zenlara.mentor.copilotandroid.databinding.CoachingSessionOutstandingItemBinding;
import com.zenlara.mentor.copilotandroid.databinding.FragmentCoachingSessionDetailListBinding;
import com.zenlara.mentor.dvcr.ui.BaseReportActivity;
import com.zenlara.mentor.network.SessionManager;
import com.zenlara.mentor.network.model.GenericResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.log4j.Logger;

public class CoachingSessionDetailListFragment extends Fragment implements CoachingSessionOutstandingItemNavigator,
                                                                           OnTaskCompletedListener<CoachingInterventionModel> {
    private static final Logger logger = Logger.getLogger(BaseReportActivity.class.getSimpleName());
    private String eid;
    private String title;
    private FragmentCoachingSessionDetailListBinding binding;
    /**
     * Last dialog shown by displayDialog, kept so onDestroyView can dismiss it when the view goes
     * away.
     */
    private AlertDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read here rather than in onCreate, so they are re-read each time the view
        // is created. A missing bundle or empty eid is only logged, and the view is still
        // returned.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_coaching_session_detail_list, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            eid = bundle.getString("eid");
            title = bundle.getString("title");
            if (eid == null || eid.isEmpty()) {
                logger.error("eid can not be null");
            }
        } else {
            logger.error("bundle can not be null");
        }
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the list is fetched again after returning from
        // CoachingSessionActivity. The thread pool executor lets this task run alongside other
        // AsyncTasks instead of queueing on the default serial executor.
        new CoachingInterventionTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    @Override
    public void onTaskCompleted(List<CoachingInterventionModel> coachingInterventionModelList) {
        // A null or empty result takes the else branch and shows the empty view instead of the
        // list.
        if (coachingInterventionModelList != null && !coachingInterventionModelList.isEmpty()) {
            binding.linearLayout.setVisibility(View.VISIBLE);
            binding.emptyView.setVisibility(View.INVISIBLE);
            LayoutInflater inflater = LayoutInflater.from(binding.linearLayout.getContext());
            // Sort the list by status, then by most recent date
            Collections.sort(coachingInterventionModelList, new CoachingInterventionComparator());
            // Clears rows from an earlier load, so repeated resumes replace the rows rather than
            // append to them.
            binding.linearLayout.removeAllViews();
            for (CoachingInterventionModel listItem : coachingInterventionModelList) {
                // If the fragment is detached by the time the task finishes, getContext is null,
                // so each row is skipped and logged, since the translations below need a context.
                if (getContext() != null) {
                    // This local binding shadows the field; the row is inflated without attaching
                    // and is then added to the field's linearLayout.
                    CoachingSessionOutstandingItemBinding binding = DataBindingUtil.inflate(inflater, R.layout.coaching_session_outstanding_item, this.binding.linearLayout, false);
                    CoachingSessionOutstandingItemViewModel item = new CoachingSessionOutstandingItemViewModel(listItem);
                    item.status.set(listItem.getFormStatusTranslation(getContext()));
                    item.coachingName.set(listItem.getFormNameTranslation(getContext()));
                    // Registering this fragment as the row's navigator is how a tap reaches
                    // lunchCoachingSessionActivity.
                    item.setNavigator(this);
                    binding.setVm(item);

                    this.binding.linearLayout.addView(binding.getRoot());
                } else {
                    logger.info("Don't display list when CoachingSessionDetailListFragment in background");
                }
            }
        }else{
            binding.linearLayout.setVisibility(View.INVISIBLE);
            binding.emptyView.setVisibility(View.VISIBLE);
        }
    }

    private List<CoachingInterventionModel> getActualList(List<CoachingInterventionModel> coachingInterventionModelList){
        List<CoachingInterventionModel> actualList = new ArrayList<>();
        for (CoachingInterventionModel model : coachingInterventionModelList){
            if(!model.status.equals("Complete") && !model.status.equals("Closed")){
                actualList.add(model);
            }
        }
        return actualList;
    }

    /**
     * An inner, non-static task, so its callbacks can use the fragment's binding and eid directly.
     * onPreExecute and onPostExecute run on the main thread, and doInBackground runs on a pool
     * thread.
     */
    private class CoachingInterventionTask extends AsyncTask<Void, Void, GenericResponse> {
        OnTaskCompletedListener<CoachingInterventionModel> listener;

        CoachingInterventionTask(OnTaskCompletedListener<CoachingInterventionModel> listener) {
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Only the progress bar shows while loading; onPostExecute hides it, and
            // onTaskCompleted then picks either the list or the empty view.
            binding.progressBar.setVisibility(View.VISIBLE);
            binding.linearLayout.setVisibility(View.INVISIBLE);
            binding.emptyView.setVisibility(View.INVISIBLE);
        }

        @Override
        protected GenericResponse doInBackground(Void... voids) {
            return SessionManager.Companion.getInstance().getCoachingIntervention(eid);
        }

        @Override
        protected void onPostExecute(GenericResponse genericResponse) {
            binding.progressBar.setVisibility(View.INVISIBLE);
            // The response object is cast unchecked to a list of models; its element type is not
            // checked here.
            if (genericResponse.isSuccessful()) {
                listener.onTaskCompleted((List<CoachingInterventionModel>)genericResponse.getResponseObject());
            } else if (genericResponse.getStatus() == -1) {
                displayDialog(R.string.error_title, R.string.no_network);
            } else if (genericResponse.getStatus() == -2) {
                displayDialog(R.string.error_title, R.string.you_have_been_logged_out);
            } else if (genericResponse.getStatus() == -3 || genericResponse.getStatus() == 400) {
                displayDialog(R.string.error_title, R.string.internal_error);
            } else if (genericResponse.getStatus() == 401 && SessionManager.Companion.getInstance().showFourOneErrorMessage()) {
                displayDialog(R.string.error_title, R.string.internal_error_401);
            }
        }
    }

    /**
     * Orders by status rank ascending, then by updatedDate newest first. Items with an updatedDate
     * come before items without one, and createdDate decides, newest first, when both lack
     * updatedDate. For example, "In Progress" (rank 1) against "Required" (rank 2) gives 1 - 2 =
     * -1, so In Progress comes first whatever the dates.
     */
    public class CoachingInterventionComparator implements Comparator<CoachingInterventionModel> {
        @Override
        public int compare(CoachingInterventionModel coachingInterventionModel, CoachingInterventionModel t1) {
            int status1, status2;
            status1 = statusToInt(coachingInterventionModel.status);
            status2 = statusToInt(t1.status);
            if (status1 == status2) {
                if (t1.updatedDate != null && coachingInterventionModel.updatedDate != null) {
                    // The operands are swapped to get descending order: if t1 was updated later,
                    // the result is positive and t1 sorts ahead.
                    return t1.updatedDate.compareTo(coachingInterventionModel.updatedDate);
                } else {
                    if (coachingInterventionModel.updatedDate != null) {
                        return -1;
                    } else if (t1.updatedDate != null) {
                        return 1;
                    } else {
                        return t1.createdDate.compareTo(coachingInterventionModel.createdDate);
                    }
                }
            } else {
                // Ranks lie from 1 to 5, so the difference stays between -4 and 4.
                return status1 - status2;
            }
        }
    }

    /**
     * A lower rank sorts earlier. Any string not listed falls out of the switch and gets 5, the
     * same rank as Closed.
     */
    public int statusToInt(String status) {
        if (status == null) {
            // A missing status ranks with completed sessions
            return 4;
        }
        switch (status) {
            case "In Progress":
                return 1;
            case "Required":
                return 2;
            case "Optional":
                return 3;
            case "Complete":
                return 4;
            case "Closed":
                return 5;
            default:
                break;
        }
        return 5;
    }

    /**
     * The dialog is not cancelable, so only its positive button closes it. Nothing is shown when
     * the fragment has no activity, and an exception while building or showing the dialog is
     * logged, not thrown.
     */
    public void displayDialog(int title, int message) {
        Activity activity = getActivity();
        if (activity != null) {
            try {
                dialog = new AlertDialog.Builder(activity)
                        .setTitle(getString(title))
                        .setMessage(getString(message))
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.yes, (dialog, which) -> dialog.dismiss())
                        .show();
            } catch (Exception e) {
                logger.error("display dialog exception is " + e.getLocalizedMessage());
            }
        }
    }

    /**
     * Stores eid and title under the same keys that onCreateView reads back.
     */
    public static CoachingSessionDetailListFragment newInstance(String eid, String title) {
        CoachingSessionDetailListFragment fragment = new CoachingSessionDetailListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("eid", eid);
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void lunchCoachingSessionActivity(CoachingInterventionModel coachingInterventionModel) {
        Intent intent = new Intent(getActivity(), CoachingSessionActivity.class);
        Bundle bundle = new Bundle();
        // The fragment's title is written onto the model as the driver name, together with eid,
        // before the model is parcelled.
        coachingInterventionModel.setDriverName(title);
        coachingInterventionModel.setEid(eid);
        bundle.putParcelable("model", coachingInterventionModel);
        intent.putExtras(bundle);
        // Started from the host activity with request code 100, so the result is delivered to the
        // activity's onActivityResult and not to this fragment. The list is refreshed by onResume
        // in either case.
        requireActivity().startActivityForResult(intent, 100);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Dismisses an open dialog so it does not stay attached to a window after the view is
            // destroyed. The finally block clears the field even if dismiss throws.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }catch (Exception e){

        }finally {
            dialog = null;
        }
    }
}
