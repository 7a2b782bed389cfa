/*
 * Shows an explanation screen for one driving-score category. onCreate reads the category name
 * from the "score_category" extra and finds the matching entry in the session's driver score list
 * to get its rating. setupUi then fills the title, icon and text for that category and rating.
 * TOTAL uses the eco section (ecoPart, ecoDetail), while the five other handled categories use
 * scoreDescriptionDetail; onCreate toggles their visibility before setupUi writes, so text lands
 * in the view that is shown. GREAT and GOOD map to low risk, AVERAGE to medium, and any other
 * rating to high risk. Missing extras, a missing score list or no matching category call finish().
 */
package com.zenlara.mentor.ui.activity;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlara.mentor.amazon.R;
import com.zenlara.mentor.network.SessionManager;
import com.zenlara.mentor.network.api.EnvironmentManager;
import com.zenlara.mentor.network.model.Score;
import com.zenlara.mentor.network.model.Scores;
import com.zenlara.mentor.util.MentorValues;
import com.zenlara.telematics.api.model.v4.score.ScoreCategory;
import com.zenlara.telematics.api.model.v4.score.ScoreRating;

import java.util.List;

import org.apache.log4j.Logger;

public class ScoreDescriptionActivity extends EdBaseActivity {

    private final static Logger logger = Logger.getLogger(ScoreDescriptionActivity.class.getSimpleName());

    private ImageView scoreDescriptionIcon;
    private TextView scoreDescriptionTitle, scoreDescriptionDetail, ecoDetail;
    private LinearLayout ecoPart, fiveTipPart;
    /**
     * Set only when a score in the session list has a category whose enum name equals the intent
     * extra; stays null otherwise, and that null is what setupUi checks before switching.
     */
    private ScoreCategory scoreCategory;
    private Scores scores;
    /**
     * Set to AVERAGE once a category name is present, then replaced by the matched score's rating;
     * setupUi reads it only after scoreCategory is known to be non-null.
     */
    private ScoreRating scoreRating;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_description);
        Bundle bundle = getIntent().getExtras();
        // The score list comes from the session singleton, not from the intent; a null list is
        // handled the same way as missing extras.
        scores = SessionManager.Companion.getInstance().getDriverScoreList();
        if (bundle == null || scores == null) {
            logger.error("Missing configuration");
            // finish() does not return from onCreate, so the view lookups below still run; setupUi
            // then sees the null category, logs and calls finish() again.
            finish();
        } else {
            String catName = bundle.getString("score_category");
            if (catName != null) {
                List<Score> scoreList = scores.getScores();
                scoreRating = ScoreRating.AVERAGE;
                for (Score score : scoreList) {
                    // Matching is by enum constant name, so the extra must hold the exact constant
                    // name such as "CORNERING"; the break makes the first matching score win.
                    if (score.getCategory().name().equals(catName)) {
                        scoreCategory = score.getCategory();
                        // The rating arrives as a string and goes through valueOf, which throws
                        // IllegalArgumentException if it names no ScoreRating constant; that
                        // exception is not caught in this method.
                        scoreRating = ScoreRating.valueOf(score.getRating());
                        break;
                    }
                }
                if (scoreCategory == null) {
                    logger.error("Missing category");
                    finish();
                }
            } else {
                logger.error("Missing category");
                finish();
            }
        }
        scoreDescriptionIcon = findViewById(R.id.score_desorption_icon);
        scoreDescriptionTitle = findViewById(R.id.score_descreaption_title);
        scoreDescriptionDetail = findViewById(R.id.score_desorption_detail);
        ecoPart = findViewById(R.id.eco_part);
        ecoDetail = findViewById(R.id.eco_detail);
        fiveTipPart = findViewById(R.id.five_tips_part);

        ImageView closeIcon = findViewById(R.id.close_icon);

        // The close icon ends the screen the same way back does; no result is set for the caller.
        closeIcon.setOnClickListener(v -> finish());

        // When the environment check is true, the risk title is hidden; setupUi still sets its
        // text.
        if (EnvironmentManager.INSTANCE.isAmazon()) {
            scoreDescriptionTitle.setVisibility(View.GONE);
        }

        // A null category takes the else branch here, and setupUi then returns before writing any
        // text.
        if (scoreCategory == ScoreCategory.TOTAL) {
            scoreDescriptionDetail.setVisibility(View.GONE);
            ecoPart.setVisibility(View.VISIBLE);
        } else {
            scoreDescriptionDetail.setVisibility(View.VISIBLE);
            ecoPart.setVisibility(View.GONE);
        }
        setupUi();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Picks title, icon and text through a switch on category and then on rating. Each inner
     * default catches every rating other than GREAT, GOOD and AVERAGE, so any such rating shows
     * the high-risk content. A category with no case leaves the views as the layout defines them.
     */
    private void setupUi() {
        if (scoreCategory == null) {
            logger.error("Score Category is null");
            finish();
            return;
        }
        switch (scoreCategory) {
            case TOTAL:
                switch (scoreRating) {
                    case GREAT:
                    case GOOD:
                        scoreDescriptionTitle.setText(R.string.low_risk);
                        // The TOTAL branch wraps the icon load in try/catch; if loading fails, the
                        // failure is logged and the title and text are still set.
                        try {
                            Drawable drawable = getResources().getDrawable(R.drawable.eco_leaf_green);
                            scoreDescriptionIcon.setImageDrawable(drawable);
                        } catch (Exception ex) {
                            logger.error("failed to show icon:" + ex.getLocalizedMessage());
                        }

                        // The five-tips block is hidden only for a GREAT or GOOD total; for
                        // AVERAGE and lower it keeps the visibility the layout gives it.
                        fiveTipPart.setVisibility(View.GONE);
                        // Html.fromHtml turns markup in the string resource into styled text. The
                        // AVERAGE and lower branches instead format plain text and then bold one
                        // word.
                        ecoDetail.setText(Html.fromHtml(getResources().getString(R.string.eco_driving_good_rating_text)));
                        break;
                    case AVERAGE:
                        scoreDescriptionTitle.setText(R.string.medium_risk);
                        try {
                            Drawable drawable = getResources().getDrawable(R.drawable.eco_leaf_yellow);
                            scoreDescriptionIcon.setImageDrawable(drawable);
                        } catch (Exception ex) {
                            logger.error("failed to show icon:" + ex.getLocalizedMessage());
                        }
                        // The remark word is put into a format template with String.format; the
                        // same template serves AVERAGE and the default rating, each with its own
                        // word.
                        final String remarkStringAverage = MentorValues.INSTANCE.getString(R.string.some);
                        ecoDetail.setText(String.format(MentorValues.INSTANCE.getString(R.string.eco_driving_average_or_poor_rating_text), remarkStringAverage));
                        // boldText has to run after setText because it reads the text back from
                        // ecoDetail to find the word.
                        boldText(remarkStringAverage);
                        break;
                    default:
                        scoreDescriptionTitle.setText(R.string.high_risk);
                        try {
                            Drawable drawable = getResources().getDrawable(R.drawable.eco_leaf_red);
                            scoreDescriptionIcon.setImageDrawable(drawable);
                        } catch (Exception ex) {
                            logger.error("failed to show icon:" + ex.getLocalizedMessage());
                        }
                        final String remarkStringPoor = MentorValues.INSTANCE.getString(R.string.considerable);
                        ecoDetail.setText(String.format(MentorValues.INSTANCE.getString(R.string.eco_driving_average_or_poor_rating_text), remarkStringPoor));
                        boldText(remarkStringPoor);
                        break;
                }
                break;
            case CORNERING:
                switch (scoreRating) {
                    case GREAT:
                    case GOOD:
                        scoreDescriptionTitle.setText(R.string.low_risk);
                        // Category icons come from another module's R class, written out in full
                        // because this file imports a different R.
                        scoreDescriptionIcon.setImageDrawable(getResources().getDrawable(com.zenlara.mentor.copilotandroid.R.drawable.cornering_green));
                        scoreDescriptionDetail.setText(Html.fromHtml(getResources().getString(R.string.cornering_low_risk_explanation)));
                        break;
                    case AVERAGE:
                        scoreDescriptionTitle.setText(R.string.medium_risk);
                        scoreDescriptionIcon.setImageDrawable(getResources().getDrawable(com.zenlara.mentor.copilotandroid.R.drawable.cornering_yellow));
                        scoreDescriptionDetail.setText(Html.fromHtml(getResources().getString(R.string.cornering_medium_risk_explanation)));
                        break;
                    default:
                        scoreDescriptionTitle.setText(R.string.high_risk);
                        scoreDescriptionIcon.setImageDrawable(getResources().getDrawable(com.zenlara.mentor.copilotandroid.R.drawable.cornering_red));
                        scoreDescriptionDetail.setText(Html.fromHtml(getResources().getString(R.string.cornering_high_risk_explanation)));
                        break;
                }
                break;
            case ACCELERATION:
                switch (scoreRating) {
                    case GREAT:
                    case GOOD:
                        scoreDescriptionTitle.setText(R.string.low_risk);
                        scoreDescriptionIcon.setImageDrawable(getResources().getDrawable(com.zenlara.mentor.copilotandroid.R.drawable.acceleration_green));
                        scoreDescriptionDetail.setText(Html.fromHtml(getResources().getString(R.string.acceleration_low_risk_explanation)));
                        break;
                    case AVERAGE:
                        scoreDescriptionTitle.setText(R.string.medium_risk);
                        scoreDescriptionIcon.setImageDrawable(getResources().getDrawable(com.zenlara.mentor.copilotandroid.R.drawable.acceleration_yellow));
                        scoreDescriptionDetail.setText(Html.fromHtml(getResources().getString(R.string.acceleration_medium_risk_explanation)));
                        break;
                    default:
                        scoreDescriptionTitle.setText(R.string.high_risk);
                        scoreDescriptionIcon.setImageDrawable(getResources().getDrawable(com.zenlara.mentor.copilotandroid.R.drawable.acceleration_red));
                        scoreDescriptionDetail.setText(Html.fromHtml(getResources().getString(R.string.acceleration_high_risk_explanation)));
                        break;
                }
                break;
            case BRAKING:
                switch (scoreRating) {
                    case GREAT:
                    case GOOD:
                        scoreDescriptionIcon.setImageDrawable(getResources().getDrawable(com.zenlara.mentor.copilotandroid.R.drawable.braking_green));
                        scoreDescriptionTitle.setText(R.string.low_risk);
                        scoreDescriptionDetail.setText(Html.fromHtml(getResources().getString(R.string.braking_low_risk_explanation)));
                        break;
                    case AVERAGE:
                        scoreDescriptionTitle.setText(R.string.medium_risk);
                        scoreDescriptionIcon.setImageDrawable(getResources().getDrawable(com.zenlara.mentor.copilotandroid.R.drawable.braking_yellow));
                        scoreDescriptionDetail.setText(Html.fromHtml(getResources().getString(R.string.braking_medium_risk_explanation)));
                        break;
                    default:
                        scoreDescriptionTitle.setText(R.string.high_risk);
                        scoreDescriptionIcon.setImageDrawable(getResources().getDrawable(com.zenlara.mentor.copilotandroid.R.drawable.braking_red));
                        scoreDescriptionDetail.setText(Html.fromHtml(getResources().getString(R.string.braking_high_risk_explanation)));
                        break;
                }
                break;
            case DISTRACTION:
                switch (scoreRating) {
                    case GREAT:
                    case GOOD:
                        scoreDescriptionTitle.setText(R.string.low_risk);
                        scoreDescriptionIcon.setImageDrawable(getResources().getDrawable(com.zenlara.mentor.copilotandroid.R.drawable.distraction_green));
                        scoreDescriptionDetail.setText(Html.fromHtml(getResources().getString(R.string.distraction_low_risk_explanation)));
                        break;
                    case AVERAGE:
                        scoreDescriptionTitle.setText(R.string.medium_risk);
                        scoreDescriptionIcon.setImageDrawable(getResources().getDrawable(com.zenlara.mentor.copilotandroid.R.drawable.distraction_yellow));
                        scoreDescriptionDetail.setText(Html.fromHtml(getResources().getString(R.string.distraction_medium_risk_explanation)));
                        break;
                    default:
                        scoreDescriptionTitle.setText(R.string.high_risk);
                        scoreDescriptionIcon.setImageDrawable(getResources().getDrawable(com.zenlara.mentor.copilotandroid.R.drawable.distraction_red));
                        scoreDescriptionDetail.setText(Html.fromHtml(getResources().getString(R.string.distraction_high_risk_explanation)));
                        break;
                }
                break;
            case SPEEDING:
                switch (scoreRating) {
                    case GREAT:
                    case GOOD:
                        scoreDescriptionTitle.setText(R.string.low_risk);
                        scoreDescriptionIcon.setImageDrawable(getResources().getDrawable(com.zenlara.mentor.copilotandroid.R.drawable.speeding_green));
                        scoreDescriptionDetail.setText(Html.fromHtml(getResources().getString(R.string.speeding_low_risk_explanation)));
                        break;
                    case AVERAGE:
                        scoreDescriptionTitle.setText(R.string.medium_risk);
                        scoreDescriptionIcon.setImageDrawable(getResources().getDrawable(com.zenlara.mentor.copilotandroid.R.drawable.speeding_yellow));
                        scoreDescriptionDetail.setText(Html.fromHtml(getResources().getString(R.string.speeding_medium_risk_explanation)));
                        break;
                    default:
                        scoreDescriptionTitle.setText(R.string.high_risk);
                        scoreDescriptionIcon.setImageDrawable(getResources().getDrawable(com.zenlara.mentor.copilotandroid.R.drawable.speeding_red));
                        scoreDescriptionDetail.setText(Html.fromHtml(getResources().getString(R.string.speeding_high_risk_explanation)));
                        break;
                }
                break;
        }
    }

    /**
     * Makes the first occurrence of textInQuotes bold in ecoDetail's current text. For example, if
     * the text were "You have some room" and the word "some", indexOf gives 9 and idxTo is 9 + 4 =
     * 13. The span then covers exactly those four letters; later occurrences stay plain.
     */
    private void boldText(String textInQuotes) {
        String longText = null;
        try {
            longText = ecoDetail.getText().toString();
            int idxFrom = longText.indexOf(textInQuotes);
            int idxTo = idxFrom + textInQuotes.length();
            SpannableStringBuilder styledText = new SpannableStringBuilder(longText);
            // If the word is not in the text, indexOf returns -1 and setSpan throws, which lands
            // in the catch below.
            styledText.setSpan(new StyleSpan(Typeface.BOLD), idxFrom, idxTo, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ecoDetail.setText(styledText);
        } catch (Exception ex) {
            logger.error("Failed to bold the text:" + ex.getLocalizedMessage());
            // On any failure the detail is set to the remark string alone, replacing the formatted
            // sentence.
            ecoDetail.setText(textInQuotes);
        }
    }
}
