/*
 * Creates a please-wait progress dialog and stores it on the fragment. It shows the dialog only
 * while the referenced activity still exists and is not finishing.
 */
package com.zenlara.mentor.ui.fragment

import android.app.Activity
import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.util.MentorValues
import com.zenlara.mentor.util.uiutil.DialogUtil
import java.lang.ref.WeakReference

internal fun DashboardFragment.showErsProgressDialog(weakActivity: WeakReference<Activity>) {
    progressDialog =
        DialogUtil.createProgressDialog(weakActivity , MentorValues.getString(R.string.please_wait))
    if (weakActivity.get() != null && !weakActivity.get()!!.isFinishing) {
        progressDialog?.show()
    }
}
