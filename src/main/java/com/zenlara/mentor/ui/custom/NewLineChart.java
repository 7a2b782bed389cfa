/*
 * A line chart that plots one series of scores over a fixed window of nine x slots and shows a
 * popup marker for the touched point. updateChartGraph sets up the axes, builds the entries from a
 * list of TotalScore for the chosen chart type and selected marker, installs the six location
 * markers through setMarker and sets the big-marker flag, then sets the data. When the chart
 * draws, drawMarkers picks one of those markers from where the highlighted point sits on the
 * canvas, and saves the marker's hit box in top and bottom. isClickWasOnMarker tests a touch
 * against that box. getActualX undoes the x shift applied to short series.
 */
package com.zenlara.mentor.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.zenlara.mentor.amazon.R;
import com.zenlara.mentor.network.api.EnvironmentManager;
import com.zenlara.mentor.ui.custom.model.TotalScore;
import com.zenlara.mentor.util.MentorValues;
import com.zenlara.telematics.api.model.v4.score.ScoreCategory;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * Replaces the library's single-marker drawing with a choice among up to six markers. Callers must
 * install them, normally through updateChartGraph, before any point is highlighted.
 */
public class NewLineChart extends LineChart {
    private static final Logger logger = Logger.getLogger(NewLineChart.class.getSimpleName());
    /**
     * Used both for the plotted line and for the left axis label text.
     */
    private static final int CHART_LINE_COLOR = Color.rgb(128, 128, 132);
    /**
     * Right end of the x window. A series with n ≤ 9 points is shifted so point i sits at x = 9 -
     * n + i + 1, which puts the last point at 9. drawMarkers also uses it to push the UP_LEFT
     * marker 9 * 20 = 180 px to the right.
     */
    public static final int xAixMax = 9;
    /**
     * Fixed left axis maximum for FICO charts.
     */
    private static final float MAX_FICO_SCORE = 850;
    /**
     * Pixel distance from the left or right canvas edge inside which big mode switches to the left
     * or right markers.
     */
    private static final int DELTA_X = 190;
    /**
     * Points whose pixel y is less than 105, close to the top, get a marker drawn below them
     * instead of above.
     */
    private static final int DELTA_Y = 105;
    /**
     * Hit-box width in small mode. In big mode it is the x text offset.
     */
    private static final int shift_x_small = 100;
    /**
     * Hit-box height in every branch of drawMarkers.
     */
    private static final int shift_y_big = 150;
    /**
     * Hit-box width in big mode.
     */
    private static final int shift_x_big = 450;
    /**
     * Set to the entry count by updateChartGraph and read by getActualX, so the two must agree
     * about the same data.
     */
    public int numberOfPoints = 9;
    /**
     * Chooses between the two layouts in drawMarkers. Set only through setMarkerDataSize.
     */
    private boolean dataSizeBig;
    public enum MarkerLocation {UP_LEFT, UP_CENTER, UP_RIGHT, DOWN_LEFT, DOWN_CENTER, DOWN_RIGHT}

    public enum CHART_TYPE {TRENDS, DRIVER_INDEX, FICO}

    /**
     * UP_CENTER has no field here because it is stored in the library's mMarker. In small mode
     * only mMarker and markerDownCenter are ever drawn.
     */
    protected IMarker markerUpLeft, markerUpRight, markerDownLeft, markerDownRight, markerDownCenter;
    /**
     * Corners of the last marker's hit box, overwritten for each highlight. Some branches store
     * top.y below bottom.y, so neither corner is guaranteed to be the upper-left one.
     */
    Point top = new Point();
    Point bottom = new Point();

    public NewLineChart(Context context) {
        super(context);
        // Sets the text shown while no data is set, then asks for a redraw. The other two
        // constructors do the same.
        setNoDataText(MentorValues.INSTANCE.getString(R.string.no_chart_data_is_available));
        invalidate();
    }

    public NewLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNoDataText(MentorValues.INSTANCE.getString(R.string.no_chart_data_is_available));
        invalidate();
    }

    public NewLineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setNoDataText(MentorValues.INSTANCE.getString(R.string.no_chart_data_is_available));
        invalidate();
    }

    /**
     * sets a separate marker view for a chart
     */
    public void setMarker(MarkerLocation tag, IMarker imv) {
        // UP_CENTER writes the library's mMarker field. drawMarkers returns early while mMarker is
        // null, so no marker of any location appears until UP_CENTER has been set.
        switch (tag) {
            case UP_LEFT:
                markerUpLeft = imv;
                break;
            case UP_CENTER:
                mMarker = imv;
                break;
            case UP_RIGHT:
                markerUpRight = imv;
                break;
            case DOWN_LEFT:
                markerDownLeft = imv;
                break;
            case DOWN_CENTER:
                markerDownCenter = imv;
                break;
            case DOWN_RIGHT:
                markerDownRight = imv;
                break;
            default:
                break;
        }
    }

    /**
     * Must be called before the next draw. updateChartGraph does this just before setData.
     */
    public void setMarkerDataSize(boolean dataBig) {
        dataSizeBig = dataBig;
    }

    @Override
    protected void drawMarkers(Canvas c) {
        // Big mode uses a 450 px wide box with a 100 px text offset. Small mode uses a 100 px box
        // with a 50 px offset.
        int shift_x_marker;
        int x_text_offset;
        if (dataSizeBig) {
            shift_x_marker = shift_x_big;
            x_text_offset = shift_x_small;
        } else {
            shift_x_marker = shift_x_small;
            x_text_offset = 50;
        }
        // if there is no marker view or drawing marker is disabled
        if (mMarker == null || !isDrawMarkersEnabled() || !valuesToHighlight())
            return;
        for (int i = 0; i < mIndicesToHighlight.length; i++) {

            Highlight highlight = mIndicesToHighlight[i];
            IDataSet set = ((LineData) mData).getDataSetByIndex(highlight.getDataSetIndex());

            Entry e = mData.getEntryForHighlight(mIndicesToHighlight[i]);
            int entryIndex = set.getEntryIndex(e);

            // Skips points not yet revealed by the x animation. With 10 entries and phaseX 0.5,
            // index 5 is drawn and index 6 is skipped.
            if (e == null || entryIndex > set.getEntryCount() * mAnimator.getPhaseX())
                continue;
            // Pixel position of the highlighted point. Every choice below is made from this
            // position.
            float[] pos = getMarkerPosition(highlight);

            // check bounds
            if (!mViewPortHandler.isInBounds(pos[0], pos[1]))
                continue;

            // callbacks to update the content
            mMarker.refreshContent(e, highlight);


            // Small mode only decides between above and below and always centers the box
            // horizontally.
            if (!dataSizeBig) {
                // taking account marker view height
                if (pos[1] < DELTA_Y) {
                    markerDownCenter.refreshContent(e, highlight);
                    // draw the marker view
                    markerDownCenter.draw(c, pos[0], pos[1]);

                    top.x = ((int) pos[0]) - shift_x_marker / 2;
                    top.y = (int) pos[1];
                    bottom.x = (int) pos[0] + shift_x_marker / 2;
                    bottom.y = (int) pos[1] + shift_y_big;
                } else {

                    //center
                    mMarker.refreshContent(e, highlight);
                    mMarker.draw(c, pos[0], pos[1]);

                    top.x = ((int) pos[0]) - shift_x_marker / 2;
                    top.y = (int) pos[1] - shift_y_big;
                    bottom.x = (int) pos[0] + shift_x_marker / 2;
                    bottom.y = (int) pos[1];
                }
            } else {
                // Near the right edge, the marker is pulled left by the gap to the edge. With a
                // width of 1080 and x = 1000, distanceToRightEdge = 80, so it is drawn at 920.
                if (c.getWidth() - pos[0] < DELTA_X) {
                    int distanceToRightEdge = (int) (c.getWidth() - pos[0]);//extracting all offsets to one

                    // Worked numbers: width 1080, point (1000, 60), so the distance is 80 and the
                    // marker is drawn at x 920. The box runs x 470..1020, and top.y is 210 while
                    // bottom.y is 60.
                    if (pos[1] < DELTA_Y) {


                        markerDownRight.refreshContent(e, highlight);
                        markerDownRight.draw(c, pos[0] - distanceToRightEdge, pos[1]);

                        top.x = (int) pos[0] - distanceToRightEdge - shift_x_marker;
                        top.y = (int) pos[1] + shift_y_big;
                        bottom.x = (int) (pos[0] - distanceToRightEdge + x_text_offset);
                        bottom.y = (int) pos[1];

                    } else {
                        // The marker is drawn at the pulled-left x, but the box here uses the raw
                        // x. For x = 1000 the box spans 550..1100 and y - 150..y.
                        markerUpRight.refreshContent(e, highlight);
                        markerUpRight.draw(c, pos[0] - distanceToRightEdge, pos[1]);

                        top.x = (int) pos[0] - shift_x_marker;
                        top.y = (int) pos[1] - shift_y_big;
                        bottom.x = (int) (pos[0] + x_text_offset);
                        bottom.y = (int) pos[1];

                    }

                } else if (pos[0] < DELTA_X) {

                    if (pos[1] < DELTA_Y) {
                        // Drawn 100 px below the point. The box spans x..x + 450 and y..y + 150.
                        markerDownLeft.refreshContent(e, highlight);
                        markerDownLeft.draw(c, pos[0], pos[1] + 100);

                        top.x = (int) pos[0];
                        top.y = (int) pos[1];
                        bottom.x = (int) pos[0] + shift_x_marker;
                        bottom.y = (int) pos[1] + shift_y_big;

                    } else {
                        // Drawn 180 px right of the point. bottom.y is y - 150, so the box spans
                        // x..x + 450 and y - 150..y, with its corners stored upside down.
                        markerUpLeft.refreshContent(e, highlight);
                        markerUpLeft.draw(c, pos[0] + xAixMax * 20, pos[1]);

                        top.x = (int) pos[0];
                        top.y = (int) pos[1];
                        bottom.x = (int) pos[0] + shift_x_marker;
                        bottom.y = (int) pos[1] - shift_y_big;
                    }
                } else {
                    // Away from both edges: the same choice as small mode, but the box is 450 px
                    // wide, from x - 225 to x + 225.
                    if (pos[1] < DELTA_Y) {
                        markerDownCenter.refreshContent(e, highlight);
                        markerDownCenter.draw(c, pos[0], pos[1]);

                        top.x = ((int) pos[0]) - shift_x_marker / 2;
                        top.y = (int) pos[1];
                        bottom.x = (int) pos[0] + shift_x_marker / 2;
                        bottom.y = (int) pos[1] + shift_y_big;
                    } else {

                        //center
                        mMarker.refreshContent(e, highlight);
                        mMarker.draw(c, pos[0], pos[1]);

                        top.x = ((int) pos[0]) - shift_x_marker / 2;
                        top.y = (int) pos[1] - shift_y_big;
                        bottom.x = (int) pos[0] + shift_x_marker / 2;
                        bottom.y = (int) pos[1];

                    }
                }
            }
        }
    }

    /**
     * Tests whether (x, y) lies between the two saved corners on each axis, whatever their order,
     * with the edges counting as inside. Example: corners (470, 210) and (1020, 60) accept (500,
     * 100) and reject (400, 100). Before any marker is drawn both corners are (0, 0), so only (0,
     * 0) matches.
     */
    public boolean isClickWasOnMarker(float x, float y) {

        if (x > top.x && x > bottom.x || x < top.x && x < bottom.x)
            return false;
        if (y > top.y && y > bottom.y || y < top.y && y < bottom.y)
            return false;
        return true;


    }

    /**
     * Converts a y value from full display height to this view's height. Example: on a 2000 px
     * display with a 500 px view, 100 becomes 25. A zero display height falls back to 1400. Any
     * exception, such as getDisplay() giving no display, returns the input unchanged.
     */
    private float scaleY(float initialY) {
        int height;
        int realHeight;
        try {
            // Getting the real height of the display
            DisplayMetrics metrics = new DisplayMetrics();
            getDisplay().getRealMetrics(metrics);
            height = metrics.heightPixels >0 ? metrics.heightPixels: 1400;
            // Getting the height of the view
            realHeight = getHeight();
        } catch (Exception e) {
            logger.error("Exception:", e);
            return initialY;
        }
        return initialY * (realHeight / (float) height);
    }

    /**
     * Configures the chart passed in as insightsChart. Resources, the context for the markers, and
     * the fill formatter's axis come from this instance. Markers and the size flag are set before
     * setData and invalidate, so the first draw already uses them.
     */
    public void updateChartGraph(final NewLineChart insightsChart, String selectedMarker, final List<TotalScore> scores, final CHART_TYPE chart_type) {
        insightsChart.setBackgroundColor(Color.WHITE);
        insightsChart.getDescription().setEnabled(false);
        insightsChart.setTouchEnabled(true);
        insightsChart.setDrawGridBackground(false);
        insightsChart.setDragEnabled(true);
        insightsChart.setScaleEnabled(false);
        // Touches farther than 30 from any point do not highlight it, so no marker shows for them.
        insightsChart.setMaxHighlightDistance(30);

        //X-AXIS CONFIG.
        XAxis xAxis = insightsChart.getXAxis();
        xAxis.setDrawLabels(false);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);

        //Y-AXIS CONFIG.
        YAxis leftAxis = insightsChart.getAxisLeft();
        leftAxis.setDrawZeroLine(false);
        leftAxis.setDrawAxisLine(false);
        // Axis starts at zero. Every later branch changes only the maximum and the step.
        leftAxis.setAxisMinimum(0);
        leftAxis.setStartAtZero(true);
        leftAxis.setGranularity(1f);
        leftAxis.setGranularityEnabled(true);
        leftAxis.setTextColor(CHART_LINE_COLOR);
        leftAxis.setTextSize(13);
        // Upper bound for the left axis. DRIVER_INDEX starts at 4 and rises to the ceiling of any
        // larger score: scores 3.2 and 5.4 give 6. TRENDS uses 2 and FICO uses 850.
        float maxDriverIndexScore = 0;
        if (chart_type == CHART_TYPE.DRIVER_INDEX) {
            maxDriverIndexScore = 4;

            for (int i = 0; i < scores.size(); i++) {
                TotalScore score = scores.get(i);
                if (score.getDriverIndexScore() > maxDriverIndexScore) {
                    maxDriverIndexScore = (float) Math.ceil(score.getDriverIndexScore());
                }
            }
        } else if (chart_type == CHART_TYPE.TRENDS) {
            maxDriverIndexScore = 2;
        } else if (chart_type == CHART_TYPE.FICO) {
            maxDriverIndexScore = MAX_FICO_SCORE;

        }

        insightsChart.getAxisRight().setEnabled(false);

        // For TOTAL outside DRIVER_INDEX the axis top becomes the bound plus 2. For TRENDS that
        // gives 4, matching the 0..4 values plotted below. FICO's 852 is replaced by 850 further
        // down.
        if (chart_type != CHART_TYPE.DRIVER_INDEX && ScoreCategory.TOTAL.name().equals(selectedMarker)) {
            leftAxis.setValueFormatter(new TotalChartAxisFormatter());

            leftAxis.setAxisMaximum(maxDriverIndexScore + 2);
        } else {
            leftAxis.setValueFormatter(new OtherChartAxisFormatter());
        }
        // Overrides the plain white set at the start with the resource color.
        insightsChart.setBackgroundColor(getResources().getColor(R.color.white_color));

        insightsChart.getLegend().setEnabled(false);

        // True for non-Amazon TOTAL. In TRENDS charts with a non-TOTAL marker the loop below
        // overwrites it, leaving true only for "ALL". With an empty list the loop never runs, so
        // it keeps its value here.
        boolean markerBigSize = false;

        // All three branches build the same six markers. They differ only in the boolean given to
        // MyMarkerView, which is true only here. Only the three up markers get setChartView.
        if (ScoreCategory.TOTAL.name().equals(selectedMarker)&& !EnvironmentManager.INSTANCE.isAmazon()) {
            markerBigSize = true;

            MyMarkerView upleft = new MyMarkerView(getContext(), R.layout.custom_marker_view, true, MarkerLocation.UP_LEFT);
            MyMarkerView upright = new MyMarkerView(getContext(), R.layout.custom_marker_view, true, MarkerLocation.UP_RIGHT);
            MyMarkerView upCenter = new MyMarkerView(getContext(), R.layout.custom_marker_view, true, MarkerLocation.UP_CENTER);

            upleft.setChartView(insightsChart);
            upCenter.setChartView(insightsChart);
            upright.setChartView(insightsChart);

            insightsChart.setMarker(MarkerLocation.UP_LEFT, upleft);
            insightsChart.setMarker(MarkerLocation.UP_CENTER, upCenter);
            insightsChart.setMarker(MarkerLocation.UP_RIGHT, upright);


            //down
            MyMarkerView downLeft = new MyMarkerView(getContext(), R.layout.custom_marker_view, true, MarkerLocation.DOWN_LEFT);
            MyMarkerView downRight = new MyMarkerView(getContext(), R.layout.custom_marker_view, true, MarkerLocation.DOWN_RIGHT);
            MyMarkerView downCenter = new MyMarkerView(getContext(), R.layout.custom_marker_view, true, MarkerLocation.DOWN_CENTER);

            insightsChart.setMarker(MarkerLocation.DOWN_LEFT, downLeft);
            insightsChart.setMarker(MarkerLocation.DOWN_CENTER, downCenter);
            insightsChart.setMarker(MarkerLocation.DOWN_RIGHT, downRight);

        }else if(ScoreCategory.TOTAL.name().equals(selectedMarker)&& EnvironmentManager.INSTANCE.isAmazon()){
            MyMarkerView upleft = new MyMarkerView(getContext(), R.layout.custom_marker_view, false, MarkerLocation.UP_LEFT);
            MyMarkerView upright = new MyMarkerView(getContext(), R.layout.custom_marker_view, false, MarkerLocation.UP_RIGHT);
            MyMarkerView upCenter = new MyMarkerView(getContext(), R.layout.custom_marker_view, false, MarkerLocation.UP_CENTER);

            upleft.setChartView(insightsChart);
            upCenter.setChartView(insightsChart);
            upright.setChartView(insightsChart);

            insightsChart.setMarker(MarkerLocation.UP_LEFT, upleft);
            insightsChart.setMarker(MarkerLocation.UP_CENTER, upCenter);
            insightsChart.setMarker(MarkerLocation.UP_RIGHT, upright);


            //down
            MyMarkerView downLeft = new MyMarkerView(getContext(), R.layout.custom_marker_view, false, MarkerLocation.DOWN_LEFT);
            MyMarkerView downRight = new MyMarkerView(getContext(), R.layout.custom_marker_view, false, MarkerLocation.DOWN_RIGHT);
            MyMarkerView downCenter = new MyMarkerView(getContext(), R.layout.custom_marker_view, false, MarkerLocation.DOWN_CENTER);

            insightsChart.setMarker(MarkerLocation.DOWN_LEFT, downLeft);
            insightsChart.setMarker(MarkerLocation.DOWN_CENTER, downCenter);
            insightsChart.setMarker(MarkerLocation.DOWN_RIGHT, downRight);

        } else {


            //up
            MyMarkerView upleft = new MyMarkerView(getContext(), R.layout.custom_marker_view, false, MarkerLocation.UP_LEFT);
            MyMarkerView upright = new MyMarkerView(getContext(), R.layout.custom_marker_view, false, MarkerLocation.UP_RIGHT);
            MyMarkerView upCenter = new MyMarkerView(getContext(), R.layout.custom_marker_view, false, MarkerLocation.UP_CENTER);

            upleft.setChartView(insightsChart);
            upCenter.setChartView(insightsChart);
            upright.setChartView(insightsChart);

            insightsChart.setMarker(MarkerLocation.UP_LEFT, upleft);
            insightsChart.setMarker(MarkerLocation.UP_CENTER, upCenter);
            insightsChart.setMarker(MarkerLocation.UP_RIGHT, upright);

            //down
            MyMarkerView downLeft = new MyMarkerView(getContext(), R.layout.custom_marker_view, false, MarkerLocation.DOWN_LEFT);
            MyMarkerView downRight = new MyMarkerView(getContext(), R.layout.custom_marker_view, false, MarkerLocation.DOWN_RIGHT);
            MyMarkerView downCenter = new MyMarkerView(getContext(), R.layout.custom_marker_view, false, MarkerLocation.DOWN_CENTER);

            insightsChart.setMarker(MarkerLocation.DOWN_LEFT, downLeft);
            insightsChart.setMarker(MarkerLocation.DOWN_CENTER, downCenter);
            insightsChart.setMarker(MarkerLocation.DOWN_RIGHT, downRight);

        }

        // Each entry holds the x index, the y value, an icon drawn on the point, and a data
        // object: a timestamp for TOTAL, or marker text otherwise.
        ArrayList<Entry> yVals1 = new ArrayList<>();

        // Tracks the largest value only for TRENDS with a non-TOTAL marker. It sets the axis step
        // below.
        int maxScore = 0;
        for (int i = 0; i < scores.size(); i++) {
            TotalScore score = scores.get(i);
            int scoreValue = 0;
            String markerValue = "";

            if (chart_type == CHART_TYPE.TRENDS) {
                if (ScoreCategory.TOTAL.name().equals(selectedMarker)) {
                    // Converts the score enum to a 0..4 rank: ordinal 0 gives 4 and ordinal 4
                    // gives 0. The rank is both the plotted y and the icon choice.
                    scoreValue = 4 - score.getScoreValue().ordinal();
                    Drawable icon = getTrendsLabelIcon(scoreValue);
                    yVals1.add(new Entry((float) i, scoreValue, icon, score.getScoreTimeStamp()));

                } else {
                    // A null selectedMarker passes the TOTAL check above and then makes this
                    // String switch throw a NullPointerException.
                    boolean isMarkerBigSize = false;
                    switch (selectedMarker) {
                        case "CALL_OUTGOING":
                            scoreValue = score.getCallOutGoing();
                            markerValue = String.valueOf(scoreValue);

                            break;
                        case "CALL_INCOMING":
                            scoreValue = score.getCallIncoming();
                            markerValue = String.valueOf(scoreValue);

                            break;
                        case "SEAT_BELT_OFF":
                            scoreValue = score.getSeatBeltOff();
                            markerValue = String.valueOf(scoreValue);

                            break;
                        case "HARD_ACCELERATION":
                            scoreValue = score.getHardAcceleration();
                            markerValue = String.valueOf(scoreValue);

                            break;
                        case "HARD_BRAKING":
                            scoreValue = score.getHardBreak();
                            markerValue = String.valueOf(scoreValue);

                            break;
                        case "HARD_CORNERING":
                            scoreValue = score.getHardCornering();
                            markerValue = String.valueOf(scoreValue);

                            break;
                        case "SMOOTH_LEFT_TURN":
                            scoreValue = score.getSmoothLeft();
                            markerValue = String.valueOf(scoreValue);

                            break;
                        case "SMOOTH_RIGHT_TURN":
                            scoreValue = score.getSmoothRight();
                            markerValue = String.valueOf(scoreValue);

                            break;
                        case "SMOOTH_START":
                            scoreValue = score.getSmoothStart();
                            markerValue = String.valueOf(scoreValue);

                            break;
                        case "SMOOTH_STOP":
                            scoreValue = score.getSmoothStop();
                            markerValue = String.valueOf(scoreValue);

                            break;
                        case "REVERSE":
                            scoreValue = score.getReverse();
                            markerValue = String.valueOf(scoreValue);

                            break;
                        case "SPEEDING":
                            scoreValue = score.getSpeeding();
                            markerValue = String.valueOf(scoreValue);

                            break;
                        case "PHONE_MANIPULATION":
                            scoreValue = score.getPhoneManipulation();
                            markerValue = String.valueOf(scoreValue);

                            break;
                        case "SSE":
                            scoreValue = score.getSse();
                            markerValue = String.valueOf(scoreValue);

                            break;
                        // Plots the sum of positive and negative points. The marker text holds
                        // both counts, and this is the only case that asks for big markers.
                        case "ALL":

                            scoreValue = score.getPositivePoint() + score.getNegativePoint();
                            markerValue = getAllDataMarkerValue(score);
                            isMarkerBigSize = true;

                            break;
                        // Unknown names are logged and plotted as 0 with empty marker text.
                        default:
                            logger.warn("Not supported type:" + selectedMarker);
                            break;

                    }
                    maxScore = Math.max(maxScore, scoreValue);

                    // Every non-TOTAL trend point gets the blue circle, with the marker text
                    // carried as the entry data.
                    yVals1.add(new Entry(i, scoreValue, getResources().getDrawable(com.zenlara.mentor.copilotandroid.R.drawable.blue_circle), markerValue));
                    markerBigSize = isMarkerBigSize;
                }
            } else if (chart_type == CHART_TYPE.DRIVER_INDEX) {
                // Only TOTAL produces driver-index entries. Any other marker leaves the data set
                // empty.
                if (ScoreCategory.TOTAL.name().equals(selectedMarker)) {
                    float driverIndexScore = score.getDriverIndexScore();
                    Drawable icon = getDriverIndexLabelIcon((int) Math.ceil(driverIndexScore));
                    yVals1.add(new Entry(i, driverIndexScore, icon, score.getScoreTimeStamp()));
                }
            } else if (chart_type == CHART_TYPE.FICO) {
                if (ScoreCategory.TOTAL.name().equals(selectedMarker)) {
                    // The icon follows the trend rank, while the plotted y is the raw total score
                    // value.
                    scoreValue = 4 - score.getScoreValue().ordinal();
                    Drawable icon = getTrendsLabelIcon(scoreValue);
                    yVals1.add(new Entry((float) i, score.getTotalScoreValue(), icon, score.getScoreTimeStamp()));
                }
            }
        }


        // For non-TOTAL markers the step is ceil(maxScore / 4), with a minimum of 1, and the axis
        // spans four steps. maxScore 10 gives step 3 and top 12. maxScore 0 gives step 1 and top
        // 4.
        if (!ScoreCategory.TOTAL.name().equals(selectedMarker)) {
            leftAxis.setGranularityEnabled(true);
            float valueOfGranularity = (float) Math.ceil((maxScore / (4.0d)));
            if (!(valueOfGranularity > 0)) {
                valueOfGranularity = 1;
            }
            leftAxis.setGranularity(valueOfGranularity);
            leftAxis.setAxisMaximum(valueOfGranularity * 4);
        }

        // These types end up with a fixed top and exactly 5 evenly spaced labels, and this
        // replaces any maximum set above. A top of 6 gives labels 0, 1.5, 3, 4.5, 6.
        if (chart_type == CHART_TYPE.DRIVER_INDEX || chart_type == CHART_TYPE.FICO) {
            leftAxis.setAxisMaximum(maxDriverIndexScore);
            leftAxis.setLabelCount(5, true);
        }

        numberOfPoints = yVals1.size();

        // Right-aligns short series inside the 0..9 window: 3 entries move to x 7, 8, 9. Longer
        // series keep x = index, and these axis limits are not set.
        if (numberOfPoints <= xAixMax) {
            xAxis.setAxisMaximum(xAixMax);
            xAxis.setLabelCount(xAixMax, true);
            xAxis.setAxisMinimum(0);
            for (Entry e : yVals1) {
                e.setX(xAixMax - numberOfPoints + e.getX() + 1);
            }
        }
        LineDataSet set1 = new LineDataSet(yVals1, selectedMarker);
        set1.setDrawHighlightIndicators(false);
        set1.setDrawIcons(true);
        set1.setDrawValues(false);
        set1.setColor(CHART_LINE_COLOR);
        set1.setLineWidth(4f);
        set1.setDrawFilled(false);
        // Anchors any fill at this chart's left axis minimum. Filling is switched off above, so it
        // is used only if that setting changes.
        set1.setFillFormatter(new IFillFormatter() {
            @Override
            public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                return getAxisLeft().getAxisMinimum();
            }
        });
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1); // add the data sets

        // create a data object with the data sets
        LineData data = new LineData(dataSets);
        // The size flag must be set before setData and invalidate, because drawMarkers reads it on
        // the next draw.
        insightsChart.setMarkerDataSize(markerBigSize);
        insightsChart.setData(data);
        insightsChart.invalidate();

    }


    /**
     * Reverses the right-alignment shift to recover the list index. With 3 points, x = 7 gives 7 +
     * 3 - 9 - 1 = 0. With more than 9 points the x is already the index.
     */
    public int getActualX(Highlight h) {

        return (int) (numberOfPoints > xAixMax ? h.getX() : h.getX() + numberOfPoints - xAixMax - 1);
    }

    /**
     * Builds the marker text for the "ALL" trend. Without Amazon, the text is the uppercased
     * positive and negative labels, each followed by its count. On Amazon it is only the negative
     * count. With no context it is plain "3 / 2" for counts 3 and 2.
     */
    private String getAllDataMarkerValue(TotalScore score) {
        String format = "%d / %d";
        String markerValue;
        Context context = getContext();
        if (context != null) {
            if(!EnvironmentManager.INSTANCE.isAmazon()) {
                String positive = context.getString(R.string.positive).toUpperCase();
                String negative = context.getString(R.string.negative).toUpperCase();
                markerValue = String.format(Locale.getDefault(), "%s %d / %s %d",
                        positive,
                        score.getPositivePoint(),
                        negative,
                        score.getNegativePoint());
            }else {
                markerValue = String.format(Locale.getDefault(), "%d", score.getNegativePoint());

            }
        } else {
            markerValue = String.format(Locale.getDefault(), format, score.getPositivePoint(), score.getNegativePoint());
        }
        return markerValue;
    }

    /**
     * Ranks 4 and 3 get green and 2 gets yellow. Every other value, including 1, 0 and negatives,
     * falls through to red.
     */
    private Drawable getTrendsLabelIcon(int scoreValue) {
        Drawable icon;
        switch (scoreValue) {
            case 4:
            case 3:
                icon = getResources().getDrawable(com.zenlara.mentor.copilotandroid.R.drawable.green_circle);
                break;
            case 2:
                icon = getResources().getDrawable(com.zenlara.mentor.copilotandroid.R.drawable.yellow_cirlce);
                break;
            case 0:
            default:
                icon = getResources().getDrawable(com.zenlara.mentor.copilotandroid.R.drawable.red_circle);
        }
        return icon;
    }

    /**
     * Returns the blue circle for every value, so the argument has no effect on the icon.
     */
    private Drawable getDriverIndexLabelIcon(int scoreValue) {
        Drawable icon;
        icon = getResources().getDrawable(com.zenlara.mentor.copilotandroid.R.drawable.blue_circle);

        return icon;
    }
}
