package com.zenlara.mentor.ui.activity

import android.app.Activity
import android.content.Intent
import com.zenlara.mentor.ui.fragment.EmailLoginActivityFragment
import com.zenlara.mentor.util.uiutil.DialogOneOptionClickListener

/**
 * OK on the "reset link sent" dialog: hands the email back to the sign-in screen, which fills it
 * into its email field, and closes the reset screen.
 */
class ResetPasswordLinkDialogListener(private val email: String, private val activity: ResetPasswordActivity) :
    DialogOneOptionClickListener {
    override fun onOptionClicked() {
        val data = Intent()
        data.putExtra(EmailLoginActivityFragment.refreshUserName, email)
        activity.setResult(Activity.RESULT_OK, data)
        activity.finish()
    }
}
