/*
 * Lists trip factors, each with a feedback string resource and a flag marking negative feedback;
 * findByName turns a factor name into its constant.
 */
package com.zenlara.mentor.ui.uimodel;

import com.zenlara.mentor.amazon.R;

import java.util.Locale;

public enum  DriverTripFactor {
    D_HARD_ACCELERATION(R.string.d_hard_acceleration,true),
    D_HARD_BRAKING(R.string.d_hard_braking,true),
    D_HARD_CORNERING(R.string.d_hard_cornering,true),
    D_DISTRACTION(R.string.d_distraction,true),
    D_SPEEDING(R.string.d_speeding,true),
    D_SMOOTH_STARTS(R.string.d_smooth_starts,false),
    D_SMOOTH_STOPS(R.string.d_smooth_stops,false),
    D_SMOOTH_TURNS(R.string.d_smooth_turns,false),
    D_NO_DISTRACTION(R.string.d_no_distraction,false),
    D_NO_SPEEDING(R.string.d_no_speeding,false),
    NOT_FOUND(R.string.not_available,false);

    private int feedbackResourceId;
    private boolean negativeFeedback;

    DriverTripFactor(int feedbackResourceId, boolean negativeFeedback) {
        this.feedbackResourceId = feedbackResourceId;
        this.negativeFeedback = negativeFeedback;
    }

    public int getFeedbackResourceId() {
        return feedbackResourceId;
    }

    public boolean isNegativeFeedback() {
        return negativeFeedback;
    }

    /**
     * Matching ignores case, so "d_speeding" yields D_SPEEDING, and null, empty or unknown names
     * yield NOT_FOUND.
     */
    public static DriverTripFactor findByName(String name){
        DriverTripFactor driverTripFactor = NOT_FOUND;
        if(name!=null&&!name.isEmpty()) {
            for(DriverTripFactor factor:DriverTripFactor.values()){
                // Locale.ROOT keeps upper-casing independent of the device language, which could
                // otherwise change letters such as i.
                if(name.toUpperCase(Locale.ROOT).equals(factor.name())){
                    driverTripFactor = factor;
                }
            }
        }
        return driverTripFactor;
    }
}
