/*
 * Lists the drivers in the user's report-team circle who have outstanding coaching, sorted by
 * driver index with the highest first. It switches between an empty view and the content view
 * depending on the result. The lifecycle is the same as in the no-required list: onResume
 * registers for updates to the predefined circle list and refreshes, onPause unregisters, and
 * onCacheUpdated refreshes again. Tapping a driver opens the session detail screen with that
 * driver's eid.
 */
package com.zenlara.mentor.coaching.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zenlara.mentor.amazon.R;
import com.zenlara.mentor.cache.CachePolicyManager;
import com.zenlara.mentor.coaching.ui.activity.CoachingSessionDetailActivity;
import com.zenlara.mentor.coaching.ui.adaptor.CoachingMemberAdaptor;
import com.zenlara.mentor.copilotandroid.databinding.FragmentCoachingMainRequiredCoachingListBinding;
import com.zenlara.mentor.dvcr.ui.BaseReportActivity;
import com.zenlara.mentor.network.SessionManager;
import com.zenlara.mentor.network.model.Circle;
import com.zenlara.mentor.network.model.CircleUser;
import com.zenlara.mentor.ui.fragment.MainFragment;
import com.zenlara.mentor.util.CircleUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

public class CoachingMainRequiredCoachingListFragment extends MainFragment implements CachePolicyManager.CacheUpdateListener{

    private static final Logger logger = Logger.getLogger(BaseReportActivity.class.getSimpleName());

    private FragmentCoachingMainRequiredCoachingListBinding binding;
    private CoachingMemberAdaptor adaptor;

    /**
     * Holds only PREDEFINED_CIRCLE_LIST. The same instance must reach both register and
     * unregister.
     */
    private List<CachePolicyManager.CacheField> cacheUpdateCallBackList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.binding = DataBindingUtil.inflate(inflater,
                R.layout.fragment_coaching_main_required_coaching_list,
                container,
                false);
        initView();
        return this.binding.getRoot();
    }

    private void initView() {
        cacheUpdateCallBackList = new ArrayList<>();
        cacheUpdateCallBackList.add(CachePolicyManager.CacheField.PREDEFINED_CIRCLE_LIST);

        // The adapter starts empty; rows appear only after refreshContent finds at least one
        // driver.
        adaptor = new CoachingMemberAdaptor(new ArrayList<>(), (user) -> {
            Intent intent = new Intent(getMyActivity(), CoachingSessionDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("eid", user.getEid());
            intent.putExtras(bundle);
            startActivity(intent);
        });
        this.binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        this.binding.recyclerView.setAdapter(adaptor);

    }
    @Override
    public void onResume(){
        super.onResume();
        // The fragment listens only between onResume and onPause. The refresh here covers changes
        // that arrived while it was paused.
        CachePolicyManager.Companion.getInstance().registerCacheListener(this.cacheUpdateCallBackList, this);
        refreshContent();
    }

    /**
     * There are four outcomes: no circle list, an empty report-team circle, or no matching drivers
     * each show the empty view, and otherwise the drivers are shown. If no circle matches, nothing
     * is touched and the previous state stays.
     */
    private void refreshContent(){
        logger.info("CoachingMainRequiredListFragment starts to refresh");

        List<Circle> circleList = SessionManager.Companion.getInstance().getPredefinedCircleList();
        if(circleList == null){
            binding.emptyView.setVisibility(View.VISIBLE);
            // INVISIBLE hides the content but keeps its layout space.
            binding.contentView.setVisibility(View.INVISIBLE);
            return;
        }
        for(Circle circle: circleList){
            if(!CircleUtil.INSTANCE.isMyReportTeamCircle(circle.getId())){
                continue;
            }
            // The adapter is not cleared here; the old rows are only hidden behind the invisible
            // content view.
            if (circle.getUsers() == null || circle.getUsers().isEmpty()) {
                binding.emptyView.setVisibility(View.VISIBLE);
                binding.contentView.setVisibility(View.INVISIBLE);
                return;
            } else {
                List<CircleUser> driverList = new ArrayList<>();
                for (CircleUser user : circle.getUsers()) {
                    // Managers are skipped, and so are users whose id is null or "0".
                    if(!user.isManager() && user.getUserId() != null && !user.getUserId().equals("0")) {
                        // Only a positive count qualifies: null, zero or negative counts are left
                        // out.
                        if (user.getOutstandingCoaching() != null && user.getOutstandingCoaching() > 0) {
                            driverList.add(user);
                        }
                    }
                }
                // Sorts by descending driver index with nulls last. For example, indexes 4.0, null
                // and 9.5 come out as 9.5, 4.0, null.
                Collections.sort(driverList, (CircleUser o1, CircleUser o2) -> {
                    // nulls last
                    if (o1.getDriverIndex() == null && o2.getDriverIndex() == null) {
                        return 0;
                    }
                    if (o1.getDriverIndex() == null) {
                        return 1;
                    }
                    if (o2.getDriverIndex() == null) {
                        return -1;
                    }
                    return Double.compare(o2.getDriverIndex(), o1.getDriverIndex());
                });

                // When no driver qualifies, the adapter keeps its previous data and only the
                // visibility changes.
                if (driverList.isEmpty()) {
                    binding.emptyView.setVisibility(View.VISIBLE);
                    binding.contentView.setVisibility(View.INVISIBLE);
                } else {
                    // The data is set before the content view is shown, so it never appears with
                    // stale rows.
                    adaptor.setData(driverList);
                    binding.emptyView.setVisibility(View.INVISIBLE);
                    binding.contentView.setVisibility(View.VISIBLE);
                }
                // Stops after the first report-team circle, whether or not it had drivers.
                return;
            }
        }

    }

    @Override
    public void onPause(){
        super.onPause();
        // Stops cache callbacks so a paused fragment never refreshes its views.
        CachePolicyManager.Companion.getInstance().unRegisterCacheUpdateListener(cacheUpdateCallBackList, this);
    }

    @Override
    public void onCacheUpdated(){
        logger.info("CoachingMainRequiredListFragment on cache updated");
        // Reruns the filter, sort and visibility choice for the latest circle data.
        refreshContent();
    }

    public static CoachingMainRequiredCoachingListFragment newInstance() {
        return new CoachingMainRequiredCoachingListFragment();
    }
}
