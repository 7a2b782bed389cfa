/*
 * Shows a list of support categories and sends each tap to the screen that handles it. The list is
 * chosen once, when the activity is built, from the shift-based entitlement. The adapter reports
 * the tapped label, which is compared with localized resource strings to pick a target. Speeding
 * dispute asks for confirmation and then restarts the main screen on its trips tab. Password reset
 * opens the reset screen with the profile email, and every other label goes to a feedback screen.
 */
package com.zenlara.mentor.ui.activity

import android.content.Intent
import android.os.Bundle
import android.widget.ListView
import android.widget.TextView

import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.network.EntitlementManager
import com.zenlara.mentor.network.model.UserProfileManager
import com.zenlara.mentor.ui.adapter.ClickListener
import com.zenlara.mentor.ui.adapter.SupportActivityAdapter
import com.zenlara.mentor.util.MentorValues
import com.zenlara.mentor.util.uiutil.DialogTwoOptionClickListener
import com.zenlara.mentor.util.uiutil.DialogUtil

import java.lang.ref.WeakReference

class SupportActivity : EdBaseActivity() {
    private lateinit var feedBackCategoryList: ListView
    private lateinit var cancelTv: TextView
    /**
     * Evaluated at construction, so an entitlement change while this screen is open does not alter
     * the list shown.
     */
    private val listItem: List<String> = if (EntitlementManager.getInstance().isShiftBase)
    {
        MentorValues.getFleetShiftFeedbackItems()
    }
    else
        MentorValues.supportFeedbackItems

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_support)
        feedBackCategoryList = findViewById(R.id.list_view)
        val adapter = SupportActivityAdapter(listItem, object : ClickListener {
            override fun itemClicked(itemCategory: String) {
                // Only this label is matched ignoring case; the later branches use exact equality,
                // so their labels must equal the resource text exactly.
                if (itemCategory.equals(MentorValues.getString(R.string.support_speeding_dispute), ignoreCase = true)) {
                    DialogUtil.showTwoOptionDialog(WeakReference(this@SupportActivity), MentorValues.getString(R.string.ok),
                            MentorValues.getString(R.string.cancel), MentorValues.getString(R.string.support_speeding_dispute_alert_2), object : DialogTwoOptionClickListener {
                        override fun onPositiveClicked() {
                            val i = Intent(this@SupportActivity, MainScreenActivity::class.java)
                            i.putExtra(MainScreenActivity.LAUNCH_FRAGMENT, MainScreenActivity.MainFragmentType.TRIPS)
                            // NEW_TASK with CLEAR_TASK empties the back stack so the main screen
                            // becomes the task root; finish() then closes this screen as well.
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            startActivity(i)
                            finish()
                        }

                        // Cancel does nothing here, so the user stays on the category list.
                        override fun onNegativeClicked() {
                        }
                    })
                } else if (itemCategory == MentorValues.getString(R.string.support_password_reset)) {
                    val i = Intent(this@SupportActivity, ResetPasswordActivity::class.java)
                    val userProfile = UserProfileManager.getInstance().getUserProfile()
                    // Sent under the literal key LOGIN_EMAIL; the profile must already be loaded,
                    // because the non-null assertion throws otherwise.
                    i.putExtra("LOGIN_EMAIL", userProfile!!.email)
                    startActivity(i)
                    feedBackCategoryList.performClick()
                } else if (itemCategory == MentorValues.getString(R.string.other)) {
                    val i = Intent(this@SupportActivity, FeedbackActivity::class.java)
                    // For Other, the string resource id itself is passed as the category id, with
                    // no lookup through getFeedbackCatId.
                    i.putExtra(FeedbackActivity.feedback_category_id, R.string.other)
                    i.putExtra(FeedbackActivity.feedback_source, FeedbackActivity.feedback_source_support)
                    startActivity(i)
                } else {
                    // Shift-based users get the label mapped to a category id for
                    // FeedbackActivity; all other users have the raw label passed to
                    // FeedbackDetailActivity.
                    if (EntitlementManager.getInstance().isShiftBase) {
                        val i = Intent(this@SupportActivity, FeedbackActivity::class.java)
                        i.putExtra(FeedbackActivity.feedback_category_id, FeedbackActivity.getFeedbackCatId(itemCategory))
                        i.putExtra(FeedbackActivity.feedback_source, FeedbackActivity.feedback_source_support)
                        startActivity(i)
                    } else {
                        val i = Intent(this@SupportActivity, FeedbackDetailActivity::class.java)
                        i.putExtra(FeedbackActivity.feedback_category, itemCategory)
                        i.putExtra(FeedbackActivity.feedback_source, FeedbackActivity.feedback_source_support)
                        startActivity(i)
                    }
                }
            }
        })
        feedBackCategoryList.adapter = adapter
        cancelTv = findViewById(R.id.cancel)
        // Cancel closes the screen without opening anything.
        cancelTv.setOnClickListener { finish() }
    }
}
