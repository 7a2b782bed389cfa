package com.zenlara.mentor.ui.activity

import android.os.Bundle
import com.zenlara.telematics.api.model.v4.score.ScoreCategory

/**
 * Description of the emotion score, which the dashboard shows on the distraction ribbon when the
 * emotion score is enabled: the score description screen for that ribbon's category.
 */
class EmotionDescriptionActivity : ScoreDescriptionActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        intent.putExtra("score_category", ScoreCategory.DISTRACTION.name)
        super.onCreate(savedInstanceState)
    }
}
