/*
 * Binds a list of CircleUser entries into rows that show the user's name, driver index score,
 * profile photo and a trend arrow, and it forwards a tap on a row to the ClickListener. Photos
 * come from the SessionManager image cache. When the session flags a user's image for refresh, a
 * LoadUserImageTask runs, and its callback repaints the photo only if the row still carries that
 * user's id as its tag. The score background and the arrow come from the SessionManager scorecard
 * map, which is keyed by eid.
 */
package com.zenlara.mentor.coaching.ui.adaptor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlara.mentor.amazon.R;
import com.zenlara.mentor.coaching.model.driverIndexModel.CoachingSessionDriverIndexScorecardModel;
import com.zenlara.mentor.network.SessionManager;
import com.zenlara.mentor.network.model.CircleUser;
import com.zenlara.mentor.network.tasks.NetworkTask;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.log4j.Logger;

public class CoachingMemberAdaptor extends RecyclerView.Adapter<CoachingMemberAdaptor.CoachingMemberHolder> {
    private static Logger logger = Logger.getLogger(CoachingMemberAdaptor.class.getSimpleName());

    /**
     * Held by reference, not copied; getItemCount and onBindViewHolder read it directly, so it
     * must not be null.
     */
    private List<CircleUser> coachReportMemberList;

    public interface ClickListener {
        void showCoachingDetailActivity(CircleUser circleUsers);
    }

    private ClickListener clickListener;

    public CoachingMemberAdaptor(List<CircleUser> coachReportMemberList, ClickListener clickListener) {
        this.coachReportMemberList = coachReportMemberList;
        this.clickListener = clickListener;
    }

    /**
     * Swaps in the whole list and rebinds every visible row through notifyDataSetChanged; there is
     * no per-item diff.
     */
    public void setData(List<CircleUser> coachReportMembers) {
        this.coachReportMemberList = coachReportMembers;
        notifyDataSetChanged();
    }

    @Override
    public CoachingMemberAdaptor.CoachingMemberHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.coaching_member_item_view, parent, false);
        return new CoachingMemberHolder(view);
    }

    @Override
    public void onBindViewHolder(CoachingMemberHolder holder, final int position) {
        CircleUser user = coachReportMemberList.get(position);
        // The name is set only when a profile exists; otherwise a recycled row keeps the text from
        // its previous binding.
        if (user.getProfile() != null) {
            holder.userName.setText(String.format("%s %s", user.getProfile().getFirstName(), user.getProfile().getLastName()));
        }
        // Null and zero both display "0"; an index of 87 displays "87".
        if (user.getDriverIndex() != null && user.getDriverIndex() != 0) {
            holder.driverScore.setText(String.format("%s", user.getDriverIndex()));
        } else {
            holder.driverScore.setText(String.format("%s", "0"));
        }
        final String userId = user.getUserId();
        // The tag records which user this row is bound to, so the async callback below can detect
        // that the holder was recycled.
        holder.userPhoto.setTag(userId);
        if (SessionManager.Companion.getInstance().getCacheImage(userId) != null) {
            holder.userPhoto.setImageBitmap(SessionManager.Companion.getInstance().getCacheImage(userId));
        } else {
            // Clearing the drawable stops a recycled row from showing the previous user's photo
            // while no cached image exists.
            holder.userPhoto.setImageDrawable(null);
        }
        if (SessionManager.Companion.getInstance().isCircleUserImageNeedTobeUpdated(userId)) {
            NetworkTask.LoadUserImageTask loadUserImageTask = new NetworkTask.LoadUserImageTask(userId, () -> {
                try {
                    // If the row was rebound from user A to user B before A's image loaded, the
                    // tag is now B, so A's bitmap is not painted here.
                    if (Objects.equals(holder.userPhoto.getTag(), userId)
                            && SessionManager.Companion.getInstance().getCacheImage(userId) != null) {
                        holder.userPhoto.setImageBitmap(SessionManager.Companion.getInstance().getCacheImage(userId));
                    }
                } catch (Exception e) {
                    logger.error("Error in setting image", e);
                }
            });
            loadUserImageTask.execute();
        }
        holder.itemView.setOnClickListener(v -> {
            clickListener.showCoachingDetailActivity(user);
        });

        // Lookup uses eid, not userId; when there is no entry, the background and arrow keep
        // whatever the recycled row had.
        Map<String, CoachingSessionDriverIndexScorecardModel> driverIndexScorecardMap = SessionManager.Companion.getInstance().getDriverIndexScorecardMap();
        if(driverIndexScorecardMap != null && driverIndexScorecardMap.get(user.getEid()) != null){
            CoachingSessionDriverIndexScorecardModel coachingSessionDriverIndexScorecardModel = driverIndexScorecardMap.get(user.getEid());
            // Rating 1 is green, 2 is yellow and 3 is red; any other value leaves the background
            // unchanged.
            switch (coachingSessionDriverIndexScorecardModel.getIndexingRating()){
                case 1:
                    holder.driverScore.setBackground(holder.driverScore.getContext().getDrawable(R.color.event_green));
                    break;
                case 2:
                    holder.driverScore.setBackground(holder.driverScore.getContext().getDrawable(R.color.yellow));
                    break;
                case 3:
                    holder.driverScore.setBackground(holder.driverScore.getContext().getDrawable(R.color.event_red));
                    break;
                default:
                    break;
            }

            // A positive diff (e.g. 3) shows the red up arrow, a negative diff shows the green
            // down arrow, and zero shows the no-change arrow.
            if(coachingSessionDriverIndexScorecardModel.getIndexingDiffLastMonth() > 0){
                holder.arrow.setImageResource(R.drawable.red_arrow_up);
            } else if(coachingSessionDriverIndexScorecardModel.getIndexingDiffLastMonth() < 0){
                holder.arrow.setImageResource(R.drawable.green_arrow_down);
            } else{
                holder.arrow.setImageResource(R.drawable.no_change_arrow);
            }
        }
    }


    @Override
    public int getItemCount() {
        return coachReportMemberList.size();
    }

    /**
     * View lookups run once, when the holder is created, and are reused on every rebind.
     */
    static class CoachingMemberHolder extends RecyclerView.ViewHolder {
        View itemView;
        CircleImageView userPhoto;
        TextView userName;
        TextView driverScore;
        ImageView arrow;

        CoachingMemberHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            userPhoto = itemView.findViewById(R.id.coaching_member_user_image);
            userName = itemView.findViewById(R.id.coaching_member_name);
            driverScore = itemView.findViewById(R.id.coaching_member_score);
            arrow = itemView.findViewById(R.id.arrow);
        }
    }
}
