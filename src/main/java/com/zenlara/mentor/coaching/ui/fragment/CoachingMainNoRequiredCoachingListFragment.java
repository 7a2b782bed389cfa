/*
 * Lists the drivers in the user's report-team circle who have no outstanding coaching, sorted by
 * driver index with the highest first. Tapping a driver opens the session detail screen.
 * onCreateView inflates the layout and builds the adapter. onResume registers for updates to the
 * predefined circle list and refreshes, and onPause unregisters, so cache-driven refreshes happen
 * only while the fragment is resumed. refreshContent reads circles from SessionManager, uses the
 * first circle that CircleUtil reports as a report-team circle, filters its users and hands them
 * to the adapter.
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
import com.zenlara.mentor.copilotandroid.databinding.FragmentCoachingMainNoRequiredCoachingListBinding;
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

public class CoachingMainNoRequiredCoachingListFragment extends MainFragment implements CachePolicyManager.CacheUpdateListener{

    private static final Logger logger = Logger.getLogger(BaseReportActivity.class.getSimpleName());

    private FragmentCoachingMainNoRequiredCoachingListBinding binding;
    private CoachingMemberAdaptor adaptor;

    /**
     * Holds only PREDEFINED_CIRCLE_LIST. The same list instance is passed to both register and
     * unregister.
     */
    private List<CachePolicyManager.CacheField> cacheUpdateCallBackList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.binding = DataBindingUtil.inflate(inflater,
                R.layout.fragment_coaching_main_no_required_coaching_list,
                container,
                false);
        initView();
        return this.binding.getRoot();
    }

    private void initView() {
        cacheUpdateCallBackList = new ArrayList<>();
        cacheUpdateCallBackList.add(CachePolicyManager.CacheField.PREDEFINED_CIRCLE_LIST);

        // The adapter starts empty, and the click handler passes the tapped user's eid to the
        // detail activity under the key "eid".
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
        // Paired with the unregister in onPause; the refresh that follows picks up any change made
        // while the fragment was paused.
        CachePolicyManager.Companion.getInstance().registerCacheListener(this.cacheUpdateCallBackList, this);
        refreshContent();
    }

    public void refreshContent(){
        logger.info("CoachingMainNoRequiredListFragment starts to refresh");
        List<Circle> circleList = SessionManager.Companion.getInstance().getPredefinedCircleList();
        // A missing circle list leaves the adapter showing whatever it had before.
        if(circleList == null){
            return;
        }
        // Only the first report-team circle is used, because every path after this check ends the
        // loop.
        for(Circle circle: circleList){
            if(!CircleUtil.INSTANCE.isMyReportTeamCircle(circle.getId())){
                continue;
            }
            List<CircleUser> allCircleUserList = circle.getUsers();
            // An empty circle ends the search and clears the list.
            if(allCircleUserList == null || allCircleUserList.isEmpty()){
                adaptor.setData(new ArrayList<>());
                break;
            }
            List<CircleUser> driverList = new ArrayList<>();
            for(CircleUser user: allCircleUserList){
                // Managers are skipped, and so are users whose id is null or "0".
                if(!user.isManager() && user.getUserId() != null && !user.getUserId().equals("0")) {
                    // A null count is treated as zero. This is the complement of the required
                    // list's filter, which takes only positive counts, so every listed user
                    // appears in exactly one of the two lists; a negative count fits neither.
                    if (user.getOutstandingCoaching() == null || user.getOutstandingCoaching() == 0) {
                        driverList.add(user);
                    }
                }
            }
            // Sorts by descending driver index with nulls last. For example, indexes 2.5, null and
            // 7.0 come out as 7.0, 2.5, null.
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
                // Comparing o2 to o1 reverses the natural order, which gives the descending sort.
                return Double.compare(o2.getDriverIndex(), o1.getDriverIndex());
            });

            adaptor.setData(driverList);
            break;
        }
    }
    @Override
    public void onPause(){
        super.onPause();
        CachePolicyManager.Companion.getInstance().unRegisterCacheUpdateListener(cacheUpdateCallBackList, this);
    }

    @Override
    public void onCacheUpdated(){
        logger.info("CoachingMainNoRequiredListFragment on cache updated");
        refreshContent();
    }

    public static CoachingMainNoRequiredCoachingListFragment newInstance() {
        return new CoachingMainNoRequiredCoachingListFragment();
    }
}
