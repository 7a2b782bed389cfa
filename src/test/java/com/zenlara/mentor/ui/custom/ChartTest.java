/*
 * Draws a Chart onto a 600 by 300 bitmap canvas whose drawText is overridden to record each string
 * instead of drawing it, so the labels can be read without looking at pixels. The chart is drawn
 * with no data, then after updateData with null buckets, both of which only have to not throw, and
 * finally with buckets of 60, 40 and zeros.
 */
package com.zenlara.mentor.ui.custom;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.zenlara.mentor.ui.custom.model.ScoreData;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChartTest {

    private final List<String> texts = new ArrayList<>();
    private final Canvas canvas = new Canvas(Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888)) {
        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
        }
    };

    @Test
    public void theChartDrawsWithNoDataAndShowsTheTopBucketAsAPercent() {
        Chart chart = new Chart(RuntimeEnvironment.getApplication(), null);
        chart.draw(canvas);
        chart.updateData(null, 700, null);
        chart.draw(canvas);

        List<ScoreData> buckets = new ArrayList<>();
        // Fills exactly numberOfBars buckets: 60 first, 40 second, 0 for the rest.
        for (int i = 0; i < Chart.numberOfBars; i++) {
            buckets.add(new ScoreData(i == 0 ? 60 : i == 1 ? 40 : 0));
        }
        chart.updateData(buckets, 700, null);
        texts.clear();
        chart.draw(canvas);
        // The recorded texts serve as the failure message, showing every label actually drawn.
        assertTrue(texts.toString(), texts.contains("60.0%"));
    }
}
