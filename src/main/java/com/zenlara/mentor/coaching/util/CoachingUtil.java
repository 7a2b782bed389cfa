/*
 * Static helpers for the coaching screens, with no state of their own. They turn the server's
 * status and form-name strings into localized text and rank statuses for sorting. They also read
 * the SessionManager singleton's driver-index scorecard map, keyed by eid, to pick a background
 * drawable and a month-over-month arrow for a driver. The scorecard helpers see whatever map the
 * session manager holds at the moment of the call.
 */
package com.zenlara.mentor.coaching.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.zenlara.mentor.amazon.R;
import com.zenlara.mentor.coaching.model.driverIndexModel.CoachingSessionDriverIndexScorecardModel;
import com.zenlara.mentor.network.SessionManager;
import com.zenlara.mentor.util.MentorValues;

import java.util.Map;

public class CoachingUtil {
    /**
     * Returns localized text for the five known statuses and the raw string for anything else.
     * status must be non-null, since a switch on a null String throws NullPointerException.
     */
    public static String getFormStatusTranslation(Context context,String status) {
        switch (status) {
            case "In Progress":
                return context.getString(R.string.in_progress);
            case "Complete":
                return context.getString(R.string.complete);
            case "Required":
                return context.getString(R.string.required);
            case "Optional":
                return context.getString(R.string.optional);
            case "Closed":
                return context.getString(R.string.closed);
        }
        return status;
    }
    /**
     * Uses the same fallback for form names: an unknown name is returned as given, and a null name
     * throws from the switch.
     */
    public static String getFormNameTranslation(Context context,String name) {
        switch (name) {
            case "OneToOne":
                return context.getString(R.string.one_to_one_title);
            case "Post Collision Coaching":
                return context.getString(R.string.post_collision_coaching_title);
            case "DriverINDEX Coach":
                return context.getString(R.string.driverindex_coach_title);
        }
        return name;
    }

    /**
     * Ratings 1, 2 and 3 pick the good, average and risky rounded backgrounds. Any other rating, a
     * null map, or no scorecard for eid falls back to the grey divider colour resource, loaded as
     * a drawable.
     */
    public static Drawable getDriverIndexColorCodingDrawable(String eid) {
        Drawable tableItemDrawable;
        Map<String, CoachingSessionDriverIndexScorecardModel> driverIndexScorecardModelMap = SessionManager.Companion.getInstance().getDriverIndexScorecardMap();
        if (driverIndexScorecardModelMap != null && driverIndexScorecardModelMap.get(eid) != null) {
            CoachingSessionDriverIndexScorecardModel driverIndexScorecardModel = driverIndexScorecardModelMap.get(eid);
            switch (driverIndexScorecardModel.getIndexingRating()) {
                case 1:
                    tableItemDrawable = MentorValues.INSTANCE.getDrawable(R.drawable.round_corner_good_btn);
                    break;
                case 2:
                    tableItemDrawable = MentorValues.INSTANCE.getDrawable(R.drawable.round_corner_avg_btn);
                    break;
                case 3:
                    tableItemDrawable = MentorValues.INSTANCE.getDrawable(R.drawable.round_corner_risky_btn);
                    break;
                default:
                    tableItemDrawable = MentorValues.INSTANCE.getDrawable(R.color.divider_grey);
                    break;
            }
        } else {
            tableItemDrawable = MentorValues.INSTANCE.getDrawable(R.color.divider_grey);
        }
        return tableItemDrawable;
    }

    /**
     * Returns -1, which is not a drawable id, when no scorecard exists. Otherwise the sign of the
     * change since last month picks the arrow: a diff of 0.5 gives the red up arrow, -0.5 the
     * green down arrow, and exactly 0.0 the no-change arrow.
     */
    public static int getDriverIndexArrowResource(String eid) {
        Map<String, CoachingSessionDriverIndexScorecardModel> driverIndexScorecardModelMap = SessionManager.Companion.getInstance().getDriverIndexScorecardMap();
        if (driverIndexScorecardModelMap == null || driverIndexScorecardModelMap.get(eid) == null) {
            return -1;
        } else {
            CoachingSessionDriverIndexScorecardModel model = driverIndexScorecardModelMap.get(eid);
            if (model.getIndexingDiffLastMonth() > 0.0) {
                return R.drawable.red_arrow_up;
            } else if (model.getIndexingDiffLastMonth() < 0.0) {
                return R.drawable.green_arrow_down;
            } else {
                return R.drawable.no_change_arrow;
            }
        }
    }

    /**
     * Gives the same ranks as statusToInt in the session detail list fragment: 1 to 5 from In
     * Progress to Closed, with unknown strings ranked 5.
     */
    public static int coachingStatusToInt(String status) {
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
}
