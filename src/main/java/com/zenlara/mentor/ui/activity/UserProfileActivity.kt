/*
 * Collects a display name on a profile screen and passes it on to the zip entry screen. onCreate
 * inflates the layout and pre-fills the name when the stored profile has a first name. It then
 * shows the stored icon URL and wires input through initInteraction. The next button and an Enter
 * key release both lead to startZipInputActivity, which saves the trimmed name in
 * UserProfileManager before opening ZipEnterActivity.
 */
package com.zenlara.mentor.ui.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.network.model.UserProfileManager
import com.zenlara.mentor.ui.animation.AnimationFactory

import de.hdodenhof.circleimageview.CircleImageView

@Deprecated(message="Not in used", replaceWith= ReplaceWith(expression = "Not in use"), level = DeprecationLevel.WARNING)
class UserProfileActivity: EdBaseActivity() {

    private lateinit var displayNameEtv: EditText
    private lateinit var nextBtn: Button
    private lateinit var profileIcon: CircleImageView
    /**
     * Holds the last trimmed name read by startZipInputActivity and stays null until the first
     * attempt.
     */
    private var displayName: String? = null

    companion object {
        fun  getProfileActivity(context: Activity): Intent {
            return Intent(context, UserProfileActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_user_profile)
        displayNameEtv = findViewById(R.id.name_input)
        if (UserProfileManager.getInstance().getUserProfile() != null && UserProfileManager.getInstance().getUserProfile()!!.firstName != null) {
            displayNameEtv.setText(UserProfileManager.getInstance().getUserProfile()!!.firstName)
        }
        nextBtn = findViewById(R.id.btn_next)
        profileIcon = findViewById(R.id.profile_icon)
        val iconUrl = UserProfileManager.getInstance().getProfileIconUrl()
        // If parsing the URL or setting the image throws, the icon plays the heartbeat animation
        // instead.
        try {
            val profileImage = Uri.parse(iconUrl)
            profileIcon.setImageURI(profileImage)
        } catch (e: Exception) {
            AnimationFactory.doHeartBeatAnimation(profileIcon)
        }
        initInteraction()
    }

    private fun initInteraction() {
        nextBtn.setOnClickListener {
            startZipInputActivity()
        }
        // Only the key-up of Enter is consumed; every other event, including Enter's key-down,
        // returns false so the field still handles normal typing.
        displayNameEtv.setOnKeyListener { view, keyCode, keyEvent ->
            if (keyEvent.action == KeyEvent.ACTION_UP) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    startZipInputActivity()
                    return@setOnKeyListener true
                }
            }
            false
        }
        profileIcon.setOnClickListener {
            // Do nothing now.
        }
    }

    private fun startZipInputActivity() {

        // Strips every leading and trailing character at or below the space code, so "  Ann\t"
        // becomes "Ann" and input of only spaces or tabs becomes empty.
        displayName = displayNameEtv.text.toString().trim { it <= ' ' }

        // An empty name shows a toast and stops here, leaving the profile unchanged.
        if (displayName!!.isEmpty()) {

            Toast.makeText(this@UserProfileActivity, "Please input your name", Toast.LENGTH_SHORT).show()

        } else {

            UserProfileManager.getInstance().setFirstName(displayName!!)
            startActivity(Intent(this@UserProfileActivity, ZipEnterActivity::class.java))

        }
    }
}
