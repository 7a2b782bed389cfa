/*
 * Lists nine phone numbers. Tapping a number's container copies that number's displayed text to
 * the clipboard, records an analytics event and confirms with a toast. The close button finishes
 * the activity.
 */
package com.zenlara.mentor.ui.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.copilotandroid.databinding.BoschPhoneNumbersActivityBinding
import com.zenlara.mentor.eventtrack.EventTracker
import com.zenlara.mentor.ui.common.toast
import org.apache.log4j.Logger

class BoschPhoneNumbersActivity : EdBaseActivity() {

    lateinit var binding: BoschPhoneNumbersActivityBinding
    val logger = Logger.getLogger(BoschPhoneNumbersActivity::class.java.simpleName)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this,
                R.layout.bosch_phone_numbers_activity)

        iniView()
    }

    /**
     * Each listener reads its TextView when clicked, so the copied value is whatever that view
     * shows at that moment.
     */
    private fun iniView() {
        binding.closeButton.setOnClickListener {
            finish()
        }
        binding.phone1Container.setOnClickListener { copyPhone(binding.phone1.text.toString()) }
        binding.phone2Container.setOnClickListener { copyPhone(binding.phone2.text.toString()) }
        binding.phone3Container.setOnClickListener { copyPhone(binding.phone3.text.toString()) }
        binding.phone4Container.setOnClickListener { copyPhone(binding.phone4.text.toString()) }
        binding.phone5Container.setOnClickListener { copyPhone(binding.phone5.text.toString()) }
        binding.phone6Container.setOnClickListener { copyPhone(binding.phone6.text.toString()) }
        binding.phone7Container.setOnClickListener { copyPhone(binding.phone7.text.toString()) }
        binding.phone8Container.setOnClickListener { copyPhone(binding.phone8.text.toString()) }
        binding.phone9Container.setOnClickListener { copyPhone(binding.phone9.text.toString()) }

    }

    private fun copyPhone(phoneNumber: String) {
        EventTracker.trackFirebaseEvent("Ers_Bosch_Phone_Number_Copied")
        // Each tap replaces the primary clip, so only the most recently tapped number stays on the
        // clipboard.
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        // "phone number" is only the clip's label; the copied content is the number string alone.
        val clip = ClipData.newPlainText("phone number", phoneNumber)
        clipboard.setPrimaryClip(clip)
        toast(getString(R.string.phone_number_copied))
    }
}
