/*
 * Shows two linked line charts built from the session's trip list: the top one plots each trip's
 * total score, and the bottom one plots the category picked in the spinner. extractData builds a
 * window of up to ten qualifying driver trips starting at currentStartingPoint. Both charts are
 * drawn from that same totalEventList, so one index identifies one trip in either chart.
 * Horizontal drags on either chart shift the window by one trip per move step and redraw through
 * onCacheUpdated. Selecting a point in one chart highlights the same x in the other, and tapping
 * the shown marker hands that trip's id to the host activity through LunchTripDetail.
 */
package com.zenlara.mentor.ui.fragment;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenlara.mentor.amazon.R;
import com.zenlara.mentor.cache.CachePolicyManager;
import com.zenlara.mentor.eventtrack.EventTracker;
import com.zenlara.mentor.network.EntitlementManager;
import com.zenlara.mentor.network.SessionManager;
import com.zenlara.mentor.network.api.EnvironmentManager;
import com.zenlara.mentor.ui.custom.NewLineChart;
import com.zenlara.mentor.ui.custom.model.AmazonChartType;
import com.zenlara.mentor.ui.custom.model.ChartJustAbcType;
import com.zenlara.mentor.ui.custom.model.ChartType;
import com.zenlara.mentor.ui.custom.model.GeoTabChartType;
import com.zenlara.mentor.ui.custom.model.TotalScore;
import com.zenlara.mentor.util.MentorValues;
import com.zenlara.mentor.util.uiutil.DateDataFormatter;
import com.zenlara.mentor.util.uiutil.TripDataUtil;
import com.zenlara.telematics.api.model.v4.score.Score;
import com.zenlara.telematics.api.model.v4.score.ScoreCategory;
import com.zenlara.telematics.api.model.v4.trip.Trip;
import com.zenlara.telematics.api.model.v4.trip.TripDriveMode;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Cache updates arrive through onCacheUpdated, which the drag handling also calls to reload the
 * window.
 */
public class TrendsImprovementFragment extends MainFragment implements CachePolicyManager.CacheUpdateListener {


    private SessionManager sessionManager;
    /**
     * Host activity, cast in onAttach and cleared in onDetach; it receives the trip id when a
     * chart marker is tapped.
     */
    private LunchTripDetail lunchTripDetail;

    private NewLineChart topChart, bottomChart;
    private Spinner categorySelectorSpinner;
    private TextView footerComment;

    /**
     * Holds the list last returned by the session manager, so its size counts every trip, not only
     * those that pass the filters in extractData.
     */
    private List<Trip> userTripList = new ArrayList<>();
    /**
     * Chart entries for the current window, at most MAX_NUMBER_OF_PROCESS_DATA, in reverse of the
     * order they were read; both charts share it and currentIndex points into it.
     */
    private List<TotalScore> totalEventList = new ArrayList<>();

    /**
     * True while a point is highlighted; the touch handlers treat a tap as a marker tap only when
     * this is set.
     */
    private boolean showingMarker;
    private Point topMarkerLocation = new Point(), bottomMarkerLocation = new Point();
    /**
     * currentIndex is -1 when nothing is selected; currentStartingPoint is the position in
     * userTripList where extractData starts reading.
     */
    private int currentIndex = -1, currentStartingPoint = 0;

    /**
     * Last x seen during a drag, with 0 meaning no previous point; reset on ACTION_UP, so a move
     * reported at exactly x = 0 is also taken as unset.
     */
    private float topChartLastPoint = 0, bottomChartLastPoint = 0;
    /**
     * Pixel distance one top-chart move event must cover before the window shifts; the bottom
     * chart uses 1 instead.
     */
    private static final float SCREEN_TOUCH_SENSITIVITY = 2.5f;
    /**
     * Window size, counted in qualifying trips only.
     */
    private static final int MAX_NUMBER_OF_PROCESS_DATA = 10;
    
    /**
     * Lets the spinner's first selection auto-select the last point; set back to true in onPause.
     */
    private boolean isItFirstTime = true;
    private String bottomChartName = ChartType.ALL.name();

    public static TrendsImprovementFragment newInstance() {
        return new TrendsImprovementFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_new_trends, container, false);

        topChart = view.findViewById(R.id.line_chart_top);
        bottomChart = view.findViewById(R.id.line_chart_bottom);
        categorySelectorSpinner = view.findViewById(R.id.chart_type_selector);
        footerComment = view.findViewById(R.id.seatbelt_reversing_is_not_included);


        sessionManager = SessionManager.Companion.getInstance();

        ArrayAdapter<?> spinnerAdapter =  null;

        // Picks the category enum by priority: Amazon, then the seatbelt and reverse entitlement,
        // then JustAbc, then the default. onItemSelected repeats this exact order because it turns
        // the spinner position back into a name through values()[i] of the same enum.
        if (EnvironmentManager.INSTANCE.isAmazon())  {
            footerComment.setVisibility(View.VISIBLE);
            // The footer keeps its layout text here; only the GeoTab branch replaces it.
            spinnerAdapter = new ArrayAdapter<AmazonChartType>(view.getContext(), R.layout.trends_item_category_layout, AmazonChartType.values());

        } else if (showExtraForGeoTab()) {
            footerComment.setText(R.string.seat_belt_reverse_excluded);
            footerComment.setVisibility(View.VISIBLE);
            spinnerAdapter = new ArrayAdapter<GeoTabChartType>(view.getContext(), R.layout.trends_item_category_layout, GeoTabChartType.values());
        } else if (EntitlementManager.getInstance().isJustAbc()) {
            footerComment.setVisibility(View.GONE);
            spinnerAdapter = new ArrayAdapter<ChartJustAbcType>(view.getContext(), R.layout.trends_item_category_layout, ChartJustAbcType.values());
        } else {
            footerComment.setVisibility(View.GONE);
            spinnerAdapter = new ArrayAdapter<ChartType>(view.getContext(), R.layout.trends_item_category_layout, ChartType.values());
        }

        spinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_trends_category_item_layout);
        categorySelectorSpinner.setAdapter(spinnerAdapter);

        return view;
    }

    /**
     * Walks userTripList from entranceIndex until the list ends or ten entries are built. A trip
     * counts only if it was driven as DRIVER, passes isValidUserTrip, and its first score is a
     * non-null TOTAL score with a rating; skipped trips do not count toward the ten. Example: with
     * entranceIndex 3 and only trips 4 and 6 rejected, positions 3 to 14 are read. When the
     * session returns null, totalEventList stays empty.
     */
    private void extractData(int entranceIndex) {
        userTripList.clear();
        totalEventList.clear();

        if ((userTripList = sessionManager.getUserTripsList()) != null) {
            Trip trip;
            int processIndex = 0;
            for (int index = entranceIndex; index < userTripList.size() && processIndex < MAX_NUMBER_OF_PROCESS_DATA; index++) {
                trip = userTripList.get(index);
                if (trip.getDriveMode() == TripDriveMode.DRIVER && TripDataUtil.INSTANCE.isValidUserTrip(trip)) {
                    List<Score> scoreList = trip.getScores();
                    if (scoreList != null && !scoreList.isEmpty() && scoreList.get(0) != null && scoreList.get(0).getCategory() == ScoreCategory.TOTAL) {
                        Score totalScore = scoreList.get(0);
                        if (totalScore.getRating() != null) {
                            TotalScore totalScoreObj = new TotalScore(totalScore.getRating(), DateDataFormatter.INSTANCE.getTripDateString(trip.getStartTimestamp(), trip.getTimeZoneId()),trip.getTripId());
                            // Each entry carries the trip's event counts as well as its rating,
                            // date string and id, so one list feeds both charts.
                            totalScoreObj.addDriveEventAndBehavioural(trip.getEventCounts());
                            totalEventList.add(totalScoreObj);
                            processIndex++;
                        }
                    }
                }
            }
        }

        // Reversal puts the first trip read last, which the spinner's first-selection code picks
        // as currentIndex size - 1.
        Collections.reverse(totalEventList);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Uses the saved offset, so a recreated view keeps the window position held by this
        // fragment instance.
        extractData(currentStartingPoint);

        topChart.updateChartGraph(topChart, ScoreCategory.TOTAL.name(), totalEventList, NewLineChart.CHART_TYPE.TRENDS);
        topChart.setHorizontalScrollBarEnabled(true);
        // Every branch returns false so the chart still handles the touch itself and can raise its
        // value-selected callbacks.
        topChart.setOnTouchListener((v, event) -> {

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // A tap on the marker while a point is selected hands that trip to the host and
                // clears both highlights; any other tap is logged as a dot tap and left to the
                // chart.
                if (showingMarker && topChart.isClickWasOnMarker(event.getX(), event.getY()))  {
                    if (currentIndex >= 0 && currentIndex < totalEventList.size() && totalEventList.get(currentIndex) != null) {
                        EventTracker.INSTANCE.trackFirebaseEvent("Trends_Trip_Date");
                        lunchTripDetail.startTripDetailActivity(totalEventList.get(currentIndex).getTripId());
                        topChart.highlightValues(null);
                        bottomChart.highlightValues(null);
                        return false;
                    }
                }

                EventTracker.INSTANCE.trackFirebaseEvent("Trends_Trip_Dot");

            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

                // Each move event is compared with the previous one. With a last x of 100 and a
                // new x of 96, the change is 4, at least 2.5, so moveChartTo(false) steps the
                // window back and reloads. Moving right gives a negative change and steps forward.
                // The last x updates on every event, so moves under 2.5 px per event never shift
                // the window.
                if (topChartLastPoint == 0) {
                    topChartLastPoint = event.getX();
                } else {
                    float changeValue = topChartLastPoint - event.getX();

                    if (changeValue >= SCREEN_TOUCH_SENSITIVITY) {
                        moveChartTo(false);
                    } else if (changeValue <= -SCREEN_TOUCH_SENSITIVITY) {
                        moveChartTo(true);
                    }

                    topChartLastPoint = event.getX();

                }

            } else if (event.getAction() == MotionEvent.ACTION_UP) {

                topChartLastPoint = 0;

            }

            return false;

        });
        // Mirrors the selection onto the bottom chart with callListener false, so the bottom
        // listener does not fire and bounce the selection back.
        topChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                showingMarker = true;
                topMarkerLocation.set(Math.round(h.getXPx()), Math.round(h.getYPx()));
                bottomChart.highlightValue(e.getX(), 0, false);
                // The result is used as the index into totalEventList when the marker is tapped.
                currentIndex = topChart.getActualX(h);
            }

            @Override
            public void onNothingSelected() {
                showingMarker = false;
                bottomChart.highlightValues(null);
                currentIndex = -1;
            }
        });

        bottomChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                bottomMarkerLocation.set(Math.round(h.getXPx()), Math.round(h.getYPx()));
                showingMarker = true;
                // Same mirroring in the other direction, again without firing the other chart's
                // listener.
                topChart.highlightValue(e.getX(), 0, false);
                currentIndex = bottomChart.getActualX(h);
            }

            @Override
            public void onNothingSelected() {
                showingMarker = false;
                topChart.highlightValues(null);
                currentIndex = -1;
            }
        });

        bottomChart.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {

                // A marker tap here hands the selected trip to the host but leaves both highlights
                // in place, and other taps are not logged.
                if (showingMarker && bottomChart.isClickWasOnMarker(event.getX(), event.getY()))  {

                    if (currentIndex >= 0 && currentIndex < totalEventList.size()) {
                        EventTracker.INSTANCE.trackFirebaseEvent("Trends_Event_Dot");
                        lunchTripDetail.startTripDetailActivity(totalEventList.get(currentIndex).getTripId());
                    }

                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

                // Same drag handling as the top chart, with a 1-pixel threshold per move event.
                if (bottomChartLastPoint == 0) {
                    bottomChartLastPoint = event.getX();
                } else {
                    float changeValue = bottomChartLastPoint - event.getX();

                    if (changeValue >= 1.f) {
                        moveChartTo(false);
                    } else if (changeValue <= -1.f) {
                        moveChartTo(true);
                    }

                    bottomChartLastPoint = event.getX();

                }

            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                bottomChartLastPoint = 0;
            }

            return false;

        });

        // Position i must index the same enum the adapter was built from in onCreateView, so the
        // branch order matches it.
        categorySelectorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                if (EnvironmentManager.INSTANCE.isAmazon()) {
                    bottomChartName = AmazonChartType.values()[i].name();
                } else if (showExtraForGeoTab()) {
                    bottomChartName = GeoTabChartType.values()[i].name();
                } else if (EntitlementManager.getInstance().isJustAbc()) {
                    bottomChartName = ChartJustAbcType.values()[i].name();
                } else {
                    bottomChartName = ChartType.values()[i].name();
                }

                sendFireBaseEventForUserSelectedGraph(bottomChartName);

                // Redraws only the bottom chart; the top chart always plots the TOTAL score.
                bottomChart.updateChartGraph(bottomChart, bottomChartName, totalEventList, NewLineChart.CHART_TYPE.TRENDS);

                // The spinner reports its first selection on its own. On that first pass the last
                // point (drawn at x = xAixMax) is highlighted with the listener called, so
                // showingMarker, currentIndex and the bottom highlight are set as if the user had
                // tapped it.
                if(isItFirstTime && totalEventList.size() > 0) {
                    currentIndex = totalEventList.size()-1;
                    topChart.highlightValue(NewLineChart.xAixMax,0,true);
                    isItFirstTime = false;
                }

                // With the seatbelt and reverse entitlement, the footer shows only for spinner
                // positions 11 and 12; other setups keep the visibility set in onCreateView.
                if (showExtraForGeoTab()) {
                    if (i == 11 || i == 12) {
                        footerComment.setVisibility(View.VISIBLE);
                    } else {
                        footerComment.setVisibility(View.GONE);
                    }
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Decides both the GeoTab category list and the footer rule in the spinner listener.
     */
    private boolean showExtraForGeoTab() {
        return EntitlementManager.getInstance().showSeatbeltAndReverseEvents();
    }

    /**
     * Compares the name with constants of ChartType and AmazonChartType by name, so a same-named
     * constant from either enum matches. Any name not listed, null or ALL, logs
     * Trends_Event_Filter_All.
     */
    private void sendFireBaseEventForUserSelectedGraph(String i) {
        String eventName = "Trends_Event_Filter_All";

        if (i != null) {
            if (i.equals(ChartType.SMOOTH_START.name())) {
                eventName = "Trends_Event_Filter_Smooth_Start";
            } else if (i.equals(ChartType.SMOOTH_STOP.name())) {
                eventName = "Trends_Event_Filter_Smooth_Stop";
            } else if (i.equals(ChartType.SMOOTH_LEFT_TURN.name())) {
                eventName = "Trends_Event_Filter_Smooth_Left_Turn";
            } else if (i.equals(ChartType.SMOOTH_RIGHT_TURN.name())) {
                eventName = "Trends_Event_Filter_Smooth_Right_Turn";
            } else if (i.equals(ChartType.HARD_ACCELERATION.name())) {
                eventName = "Trends_Event_Filter_Acceleration";
            } else if (i.equals(AmazonChartType.HARD_BRAKING.name())) {
                eventName = "Trends_Event_Filter_Breaking";
            } else if (i.equals(ChartType.HARD_CORNERING.name())) {
                eventName = "Trends_Event_Filter_Cornering";
            } else if (i.equals(ChartType.CALL_INCOMING.name())) {
                eventName = "Trends_Event_Filter_Call_Received";
            } else if (i.equals(ChartType.CALL_OUTGOING.name())) {
                eventName = "Trends_Event_Filter_Outgoing_Call";
            } else if (i.equals(AmazonChartType.PHONE_MANIPULATION.name())) {
                eventName = "Trends_Event_Filter_PM";
            } else if (i.equals(AmazonChartType.SPEEDING.name())) {
                eventName = "Trends_Event_Filter_Speeding";
            } else if (i.equals(AmazonChartType.SSE.name())) {
                eventName = "Trends_Event_Filter_SSE";
            }
        }

        EventTracker.INSTANCE.trackFirebaseEvent(eventName);
    }

    /**
     * Fails at attach time when the host lacks LunchTripDetail, since the touch handlers call it
     * directly.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof LunchTripDetail)
            lunchTripDetail = (LunchTripDetail) context;
        else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }

    }

    /**
     * true moves the window forward and false moves it back, one trip per call, then both charts
     * reload even if nothing moved. Forward stops once start plus ten reaches max(size, 10): with
     * 25 trips the start stops at 15, and with 5 trips it stays at 0. That bound counts skipped
     * trips too, and backward stops at 0.
     */
    private void moveChartTo(Boolean direction) {
        if (direction) {
            if ((currentStartingPoint + MAX_NUMBER_OF_PROCESS_DATA) < Math.max(userTripList.size(),MAX_NUMBER_OF_PROCESS_DATA))
                currentStartingPoint++;
        } else {
            if (currentStartingPoint > 0)
                currentStartingPoint--;
        }

        onCacheUpdated();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Makes the next spinner selection highlight the last point again.
        isItFirstTime = true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setTitle(MentorValues.INSTANCE.getString(R.string.trends));

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference set in onAttach.
        lunchTripDetail = null;
    }

    /**
     * Rebuilds the window at currentStartingPoint and redraws both charts, keeping the bottom
     * chart's chosen category.
     */
    @Override
    public void onCacheUpdated() {
        extractData(currentStartingPoint);
        topChart.updateChartGraph(topChart, ScoreCategory.TOTAL.name(), totalEventList, NewLineChart.CHART_TYPE.TRENDS);
        bottomChart.updateChartGraph(bottomChart, bottomChartName, totalEventList, NewLineChart.CHART_TYPE.TRENDS);
    }

    /**
     * Implemented by the host activity to receive the id of the trip behind a tapped chart marker.
     */
    public interface LunchTripDetail {
        void startTripDetailActivity(String tripId);
    }
}
