package com.zenlara.mentor.ui.activity

import android.content.Intent
import android.os.Bundle
import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.ui.fragment.EmailLoginActivityFragment

/**
 * Sign-in screen: hosts EmailLoginActivityFragment (email or phone login) and hands it the scanned
 * user name / password and the email of a password reset. Once signed in, LaunchActivity takes over.
 */
class LoginActivity : BaseLoginActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.login_fragment_container, EmailLoginActivityFragment.getNewCurrentInstance())
                .commit()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK) return
        val fragment = supportFragmentManager.findFragmentById(R.id.login_fragment_container) as? EmailLoginActivityFragment
            ?: return
        when (requestCode) {
            // 2000: password reset, 6000: scanned user name
            2000, 6000 -> fragment.refreshEmail(data)
            7000 -> fragment.refreshPassword(data)
        }
    }

    override fun handleUserDoNotNeedPrivacyConsent(isEmail: Boolean, emailOrPhone: String) {
        val intent = Intent(this, LaunchActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        finish()
    }
}
