/*
 * Turns driving scores, ratings, battery levels and app variants into drawable or icon resources,
 * and builds or reshapes bitmaps for display. Numeric scores pass through fixed descending
 * thresholds, and getStars and joinImages share the same bands. Enum ratings map RISKY or POOR to
 * red, AVERAGE to yellow and everything else to green. scaleDown hands its result to
 * getCroppedBitmap, so scaled images come back circular. The methods are static and share only the
 * logger; joinImages, scaleDown and getCroppedBitmap log failures and return a source bitmap
 * instead of throwing.
 */
package com.zenlara.mentor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.zenlara.mentor.EdMentorApp;
import com.zenlara.mentor.copilotandroid.R;
import com.zenlara.mentor.network.api.EnvironmentManager;
import com.zenlara.telematics.api.model.v4.score.ScoreRating;

import org.apache.log4j.Logger;

public class ImageUtil {

    private static Logger logger = Logger.getLogger(ImageUtil.class.getSimpleName());

    /**
     * Tests thresholds from highest down, so the first bound the rating meets wins: 720 fails 800
     * but meets 710 and gives four stars, while anything below 500, negatives included, gives one
     * star.
     */
    public static Drawable getStars(Context context, int overallRating) {

        if (overallRating >= 800) {
            return context.getResources().getDrawable(R.drawable.five_stars_green);
        } else if (overallRating >= 710) {
            return context.getResources().getDrawable(R.drawable.four_stars_green);
        } else if (overallRating >= 560) {
            return context.getResources().getDrawable(R.drawable.three_stars_yellow);
        } else if (overallRating >= 500) {
            return context.getResources().getDrawable(R.drawable.two_stars_red);
        } else {
            return context.getResources().getDrawable(R.drawable.one_star_red);
        }
    }

    /**
     * Only indexes 1 to 5 have a leaf drawable; any other value, such as 0 or 6, returns null, so
     * callers must handle a missing image.
     */
    public static Drawable getEcoRate(Context context, int ecoIndex) {
        if (ecoIndex == 1) {
            return context.getResources().getDrawable(com.zenlara.mentor.amazon.R.drawable.eco_leaf_rating_1_red);
        } else if (ecoIndex == 2) {
            return context.getResources().getDrawable(com.zenlara.mentor.amazon.R.drawable.eco_leaf_rating_2_yellow);
        } else if (ecoIndex == 3) {
            return context.getResources().getDrawable(com.zenlara.mentor.amazon.R.drawable.eco_leaf_rating_3_green);
        } else if (ecoIndex == 4) {
            return context.getResources().getDrawable(com.zenlara.mentor.amazon.R.drawable.eco_leaf_rating_4_green);
        } else if (ecoIndex == 5) {
            return context.getResources().getDrawable(com.zenlara.mentor.amazon.R.drawable.eco_leaf_rating_5_green);
        }
        return null;
    }

    /**
     * Upper bounds are inclusive and tested in ascending order: 15 fails 10 but meets 20 and gives
     * the 20 icon, 10 or less (negatives too) gives the 10 icon, and anything above 80 gives the
     * 100 icon. Resources come from the application context.
     */
    public static Drawable getTagBatteryLevel(int batteryLevel) {
        if (batteryLevel <= 10) {
            return EdMentorApp.Companion.getContext().getResources().getDrawable(
                    com.zenlara.mentor.amazon.R.drawable.ic_battery_10);
        } else if (batteryLevel <= 20) {
            return EdMentorApp.Companion.getContext().getResources().getDrawable(
                    com.zenlara.mentor.amazon.R.drawable.ic_battery_20);
        } else if (batteryLevel <= 40) {
            return EdMentorApp.Companion.getContext().getResources().getDrawable(
                    com.zenlara.mentor.amazon.R.drawable.ic_battery_40);
        } else if (batteryLevel <= 60) {
            return EdMentorApp.Companion.getContext().getResources().getDrawable(
                    com.zenlara.mentor.amazon.R.drawable.ic_battery_60);
        } else if (batteryLevel <= 80) {
            return EdMentorApp.Companion.getContext().getResources().getDrawable(
                    com.zenlara.mentor.amazon.R.drawable.ic_battery_80);
        } else {
            return EdMentorApp.Companion.getContext().getResources().getDrawable(
                    com.zenlara.mentor.amazon.R.drawable.ic_battery_100);
        }
    }

    /**
     * Draws five stars side by side into one bitmap, colouring a leading run by score and filling
     * the remaining slots with gray stars.
     */
    public static Bitmap joinImages(Context context, int score) {

        Bitmap gray = BitmapFactory.decodeResource(context.getResources(), R.drawable.star_gray);
        Bitmap red = BitmapFactory.decodeResource(context.getResources(), R.drawable.star_red);
        Bitmap yellow = BitmapFactory.decodeResource(context.getResources(), R.drawable.star_yellow);
        Bitmap green = BitmapFactory.decodeResource(context.getResources(), R.drawable.star_green);

        // The strip cannot be composed unless all four stars decoded; gray is returned as is,
        // which is itself null when gray is the one that failed.
        if (gray == null || red == null || yellow == null || green == null) {
            logger.error("Attention, one or more of resources are null!!??");
            return gray;
        }

        // The canvas takes the tallest star's height so no star is clipped at the bottom.
        int maxheight = gray.getHeight();
        if (maxheight < red.getHeight()) {
            maxheight = red.getHeight();
        }
        if (maxheight < yellow.getHeight()) {
            maxheight = yellow.getHeight();
        }
        if (maxheight < green.getHeight()) {
            maxheight = green.getHeight();
        }

        // Every slot is the red star's width plus a 10 pixel gap: with a 40 pixel red star the
        // slot is 50, the bitmap is 250 wide and stars start at x = 0, 50, 100, 150 and 200.
        int padding = 10;
        int width = red.getWidth();
        width = width + padding;
        int totalWidth = width * 5;
        try {
            Bitmap bitmap = Bitmap.createBitmap(totalWidth, maxheight, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmap);
            // 800 and up gives five green, 710 to 799 four green, 560 to 709 three yellow, 500 to
            // 559 two red, and below 500 one red.
            if (score >= 800) {
                c.drawBitmap(green, 0f, 0f, null);
                c.drawBitmap(green, width, 0f, null);
                c.drawBitmap(green, width * 2, 0f, null);
                c.drawBitmap(green, width * 3, 0f, null);
                c.drawBitmap(green, width * 4, 0f, null);
            } else if (score >= 710) {
                c.drawBitmap(green, 0f, 0f, null);
                c.drawBitmap(green, width, 0f, null);
                c.drawBitmap(green, width * 2, 0f, null);
                c.drawBitmap(green, width * 3, 0f, null);
                c.drawBitmap(gray, width * 4, 0f, null);
            } else if (score >= 560) {
                c.drawBitmap(yellow, 0f, 0f, null);
                c.drawBitmap(yellow, width, 0f, null);
                c.drawBitmap(yellow, width * 2, 0f, null);
                c.drawBitmap(gray, width * 3, 0f, null);
                c.drawBitmap(gray, width * 4, 0f, null);
            } else if (score >= 500) {
                c.drawBitmap(red, 0f, 0f, null);
                c.drawBitmap(red, width, 0f, null);
                c.drawBitmap(gray, width * 2, 0f, null);
                c.drawBitmap(gray, width * 3, 0f, null);
                c.drawBitmap(gray, width * 4, 0f, null);
            } else {
                c.drawBitmap(red, 0f, 0f, null);
                c.drawBitmap(gray, width, 0f, null);
                c.drawBitmap(gray, width * 2, 0f, null);
                c.drawBitmap(gray, width * 3, 0f, null);
                c.drawBitmap(gray, width * 4, 0f, null);
            }

            return bitmap;
        } catch (Exception e) {
            logger.error("Attention, Failed to generate to icon", e);
            return gray;
        }

    }

    /**
     * Any value other than RISKY, POOR or AVERAGE, null included, falls through to the green leaf.
     */
    public static Drawable getEcoDrivingRibbon(ScoreRating ecoRating) {
        if (ecoRating == ScoreRating.RISKY || ecoRating == ScoreRating.POOR) {
            return MentorValues.INSTANCE.getDrawable(com.zenlara.mentor.amazon.R.drawable.eco_leaf_red);
        } else if (ecoRating == ScoreRating.AVERAGE) {
            return MentorValues.INSTANCE.getDrawable(com.zenlara.mentor.amazon.R.drawable.eco_leaf_yellow);
        } else {
            return MentorValues.INSTANCE.getDrawable(com.zenlara.mentor.amazon.R.drawable.eco_leaf_green);
        }
    }

    /**
     * Compares case-insensitively, so "low" and "Low" both give red; any other string than low or
     * medium gives green. ecoRating must not be null, since equalsIgnoreCase is called on it.
     */
    public static Drawable getEcoRatingRibbon(String ecoRating) {
        if (ecoRating.equalsIgnoreCase("LOW")) {
            return MentorValues.INSTANCE.getDrawable(com.zenlara.mentor.amazon.R.drawable.eco_leaf_red);
        } else if (ecoRating.equalsIgnoreCase("MEDIUM")) {
            return MentorValues.INSTANCE.getDrawable(com.zenlara.mentor.amazon.R.drawable.eco_leaf_yellow);
        } else {
            return MentorValues.INSTANCE.getDrawable(com.zenlara.mentor.amazon.R.drawable.eco_leaf_green);
        }
    }

    /**
     * The ribbon methods from here down share one split: RISKY or POOR give red, AVERAGE yellow,
     * and anything else, null included, green, each with its own drawables.
     */
    public static Drawable getOverallRibbon(ScoreRating overallRating) {
        if (overallRating == ScoreRating.RISKY || overallRating == ScoreRating.POOR) {
            return MentorValues.INSTANCE.getDrawable(R.drawable.ribbon_overall_red);
        } else if (overallRating == ScoreRating.AVERAGE) {
            return MentorValues.INSTANCE.getDrawable(R.drawable.ribbon_overall_yellow);
        } else {
            return MentorValues.INSTANCE.getDrawable(R.drawable.ribbon_overall_green);
        }
    }

    public static Drawable getAccelerationRibbon(ScoreRating accelerationRating) {
        if (accelerationRating == ScoreRating.RISKY || accelerationRating == ScoreRating.POOR) {
            return MentorValues.INSTANCE.getDrawable(R.drawable.ribbon_acceleration_red);
        } else if (accelerationRating == ScoreRating.AVERAGE) {
            return MentorValues.INSTANCE.getDrawable(R.drawable.ribbon_acceleration_yellow);
        } else {
            return MentorValues.INSTANCE.getDrawable(R.drawable.ribbon_acceleration_green);
        }
    }

    public static Drawable getBrakingRibbon(ScoreRating brakingRating) {
        if (brakingRating == ScoreRating.RISKY || brakingRating == ScoreRating.POOR) {
            return MentorValues.INSTANCE.getDrawable(R.drawable.ribbon_braking_red);
        } else if (brakingRating == ScoreRating.AVERAGE) {
            return MentorValues.INSTANCE.getDrawable(R.drawable.ribbon_braking_yellow);
        } else {
            return MentorValues.INSTANCE.getDrawable(R.drawable.ribbon_braking_green);
        }
    }

    public static Drawable getCorneringRibbon(ScoreRating corneringRating) {
        if (corneringRating == ScoreRating.RISKY || corneringRating == ScoreRating.POOR) {
            return MentorValues.INSTANCE.getDrawable(R.drawable.ribbon_cornering_red);
        } else if (corneringRating == ScoreRating.AVERAGE) {
            return MentorValues.INSTANCE.getDrawable(R.drawable.ribbon_cornering_yellow);
        } else {
            return MentorValues.INSTANCE.getDrawable(R.drawable.ribbon_cornering_green);
        }
    }

    public static Drawable getDistractionRibbon(ScoreRating distractionRating) {
        if (distractionRating == ScoreRating.RISKY || distractionRating == ScoreRating.POOR) {
            return MentorValues.INSTANCE.getDrawable(R.drawable.ribbon_distraction_red);
        } else if (distractionRating == ScoreRating.AVERAGE) {
            return MentorValues.INSTANCE.getDrawable(R.drawable.ribbon_distraction_yellow);
        } else {
            return MentorValues.INSTANCE.getDrawable(R.drawable.ribbon_distraction_green);
        }
    }

    public static Drawable getSpeedingRibbon(ScoreRating speedingRating) {
        if (speedingRating == ScoreRating.RISKY || speedingRating == ScoreRating.POOR) {
            return MentorValues.INSTANCE.getDrawable(R.drawable.ribbon_speed_red);
        } else if (speedingRating == ScoreRating.AVERAGE) {
            return MentorValues.INSTANCE.getDrawable(R.drawable.ribbon_speed_yellow);
        } else {
            return MentorValues.INSTANCE.getDrawable(R.drawable.ribbon_speed_green);
        }
    }

    /**
     * Rasterises the drawable at a fixed 24 by 24 pixels; setBounds changes the drawable's own
     * bounds, which stay at 24 by 24 after the call.
     */
    public static Bitmap convertDrawableToBitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, 24, 24);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * size must be positive, because Bitmap.createBitmap throws for zero or negative dimensions.
     */
    public static Bitmap convertDrawableToBitmap(Drawable drawable, int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, size, size);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Returns a new bitmap with a transparent strip on top: a 100 by 80 image with padding 8
     * becomes 100 by 88, its content starting at y = 8, and the input bitmap is not modified.
     */
    public static Bitmap addPaddingTopBitmap(Bitmap originalBitmap, final int padding) {
        Bitmap bitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight() + padding, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(originalBitmap, 0, padding, null);

        return bitmap;
    }

    /**
     * Flags are checked in a fixed order and the first match wins, so when more than one is set
     * the earlier check decides; with none set the dashboard icon is returned.
     */
    public static int getAppNotificationIconResourceId() {
        if (EnvironmentManager.INSTANCE.isTsp()) {
            return R.drawable.tsp_notification;
        }
        if (EnvironmentManager.INSTANCE.isDdpApp()) {
            return com.zenlara.mentor.amazon.R.mipmap.ic_ddp_launcher;
        }
        if (EnvironmentManager.INSTANCE.isAmazon()) {
            return com.zenlara.mentor.amazon.R.mipmap.amazon_launcher;

        }
        if (EnvironmentManager.INSTANCE.isFleet()) {
            return com.zenlara.mentor.amazon.R.mipmap.ic_fleet_launcher;

        }
        return com.zenlara.mentor.amazon.R.drawable.ic_dashboard_focus;

    }

    /**
     * Fits the image in a square of maxImageSize while keeping its aspect ratio, then crops it
     * round. The smaller ratio makes the longer side equal the limit: 400 by 200 with a limit of
     * 100 gives 0.25 and a 100 by 50 result. Smaller images are enlarged, since the ratio then
     * exceeds 1.
     */
    public static Bitmap scaleDown(Bitmap realImage, float maxImageSize,
                                   boolean filter) {
        try {
            float ratio = Math.min(
                    maxImageSize / realImage.getWidth(),
                    maxImageSize / realImage.getHeight());
            int width = Math.round(ratio * realImage.getWidth());
            int height = Math.round(ratio * realImage.getHeight());
            Bitmap newBitmap = Bitmap.createScaledBitmap(realImage, width,
                    height, filter);
            return getCroppedBitmap(newBitmap);
        } catch (Exception e) {
            logger.error("Failed to resize the image, " + e.getLocalizedMessage());
            return getCroppedBitmap(realImage);
        }
    }

    /**
     * Masks the bitmap to a circle centred on the image with a radius of half its width;
     * everything outside it becomes transparent.
     */
    public static Bitmap getCroppedBitmap(Bitmap originalBitmap) {
        try {
            Bitmap output = Bitmap.createBitmap(originalBitmap.getWidth(),
                    originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, originalBitmap.getWidth(),
                    originalBitmap.getHeight());

            paint.setAntiAlias(true);
            // Starts the output fully transparent so the area outside the circle keeps zero alpha.
            canvas.drawARGB(0, 0, 0, 0);

            // The circle only acts as a mask, so its opacity matters and its colour never reaches
            // the result.
            paint.setColor(0xff424242);

            canvas.drawCircle(originalBitmap.getWidth() / 2.0f,
                    originalBitmap.getHeight() / 2.0f,
                    originalBitmap.getWidth() / 2.0f, paint);

            // SRC_IN keeps source pixels only where the destination is already opaque, so the
            // original is copied inside the circle and dropped outside it.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(originalBitmap, rect, rect, paint);

            return output;
        } catch (Exception e) {
            logger.error("Failed to create a round image!, " + e.getLocalizedMessage());

            return originalBitmap;
        }
    }
}
