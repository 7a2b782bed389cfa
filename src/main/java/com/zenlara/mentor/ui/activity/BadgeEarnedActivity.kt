/*
 * Shows a screen announcing an earned badge. start() puts an EarnedBadge into the intent.
 * onCreate() inflates the view binding and, when that extra reads back as an EarnedBadge,
 * setupUI() styles the screen for the current environment and fills in the image, title,
 * description and points label. The close icon and the collect-points button both just finish the
 * activity.
 */
package com.zenlara.mentor.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.bumptech.glide.Glide
import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.copilotandroid.databinding.ActivityBadgeEarnedBinding
import com.zenlara.mentor.network.api.EnvironmentManager
import com.zenlara.mentor.network.model.EarnedBadge
import com.zenlara.mentor.util.MentorValues

class BadgeEarnedActivity : EdBaseActivity() {

    /**
     * Resolved lazily on first access in onCreate. A missing extra, or one of another type, gives
     * null instead of a cast exception, and the layout is then left unfilled.
     */
    val badge by lazy {
        intent.getSerializableExtra(EXTRA_BADGE) as? EarnedBadge
    }

    /**
     * Assigned in onCreate before any other use; reading it earlier throws.
     */
    lateinit var binding: ActivityBadgeEarnedBinding

    companion object {
        const val EXTRA_BADGE = "badge"
        const val EXTRA_BADGE_CONTEXT = "reward_context"
        const val EXTRA_BADGE_MESSAGE = "reward_message"

        /**
         * The badge is read back with getSerializableExtra, so the value written here must travel
         * as a Serializable for the lazy cast to succeed.
         */
        fun start(context: Context, earned: EarnedBadge) {
            val intent = Intent(context, BadgeEarnedActivity::class.java)
            intent.putExtra(EXTRA_BADGE, earned)
            context.startActivity(intent)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityBadgeEarnedBinding.inflate(layoutInflater)
        setContentView(binding.root)

        badge?.let {
            setupUI(it)
        }

        binding.imageClose.setOnClickListener {
            finish()
        }

    }

    private fun setupUI(badge: EarnedBadge) {

        with(binding) {

            // The defender environment keeps the layout's own background and text colours and only
            // swaps the close icon. Every other environment gets the map background, white title
            // and subtitle, a separator colour and a white close button.
            if (EnvironmentManager.isDefender()) {
                imageClose.background =
                    MentorValues.getDrawable(R.drawable.close_blue_icon)
            } else {
                badgeEarnedContainer.background =
                    MentorValues.getDrawable(R.drawable.map_background)

                tvTitle.setTextColor(resources.getColor(R.color.white_color))
                tvSubtitle.setTextColor(resources.getColor(R.color.white_color))
                lineView.setBackgroundColor(MentorValues.getColor(R.color.feedback_factor_line_separator))
                imageClose.background =
                    MentorValues.getDrawable(R.drawable.ic_close_white_button)
            }

            // Glide loads imgUri asynchronously, tied to this activity, so the image may appear
            // after the texts.
            Glide.with(this@BadgeEarnedActivity)
                .load(badge.imgUri)
                .into(imageHead)

            tvTitle.text = badge.title
            tvSubtitle.text = badge.description

            // points is the format argument of the collect_mentor_points string.
            binding.buttonCollectPoints.text =
                getString(R.string.collect_mentor_points,badge.points)
             binding.buttonCollectPoints.setOnClickListener {
                finish()
            }
        }
    }

}
