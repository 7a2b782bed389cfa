/*
 * Saves the zip code the user types into the profile and closes the screen. The input is trimmed,
 * an empty value only shows a prompt, and any other value is stored through UserProfileManager
 * before the save is triggered.
 */
package com.zenlara.mentor.ui.activity

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.network.model.UserProfileManager

/**
 * The step after UserProfileActivity: the user's zip code goes into the profile, which is then
 * saved.
 */
class ZipEnterActivity: EdBaseActivity() {

    private lateinit var zipEtv: EditText
    private lateinit var nextBtn: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_zip_enter)
        zipEtv = findViewById(R.id.zip_input)
        nextBtn = findViewById(R.id.btn_next)
        nextBtn.setOnClickListener {
            saveZip()
        }
    }

    private fun saveZip() {
        // Strips spaces and control characters from both ends, so input that is only spaces counts
        // as empty.
        val zip = zipEtv.text.toString().trim { it <= ' ' }
        if (zip.isEmpty()) {
            Toast.makeText(this@ZipEnterActivity, "Please input your zip code", Toast.LENGTH_SHORT).show()
        } else {
            // The zip must be set before the save, or the saved profile would lack it.
            UserProfileManager.getInstance().setZip(zip)
            UserProfileManager.getInstance().saveUserProfile()
            // The screen closes right after the save call without waiting for a result.
            finish()
        }
    }
}
