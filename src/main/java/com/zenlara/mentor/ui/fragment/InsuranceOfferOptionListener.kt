/*
 * Handles the single-option insurance offer dialog by recording that the offer should not be shown
 * again and hiding the fragment's jerryView.
 */
package com.zenlara.mentor.ui.fragment

import android.view.View
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.util.uiutil.DialogOneOptionClickListener

class InsuranceOfferOptionListener internal constructor(private val fragment: DashboardFragment) : DialogOneOptionClickListener {

    override fun onOptionClicked() {
        SessionManager.getInstance().setNoShowForInsuranceOffer()
        fragment.jerryView.visibility = View.GONE
    }
}
