/*
 * Shows a low-battery alert as a DialogFragment. show() adds it to the given FragmentManager under
 * a tag, unless a fragment with that tag is already added. onCreateDialog() then builds an
 * AlertDialog from the low_battery_dialog layout, whose button cancels it.
 */
package com.zenlara.mentor.ui

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.Button
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.zenlara.mentor.amazon.R
import org.apache.log4j.Logger

/**
 * Show low battery fragment
 */
class LowBatteryDialog : DialogFragment() {

    val log = Logger.getLogger(LowBatteryDialog::class.java.simpleName)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // activity!! throws if the fragment is not attached to a host activity.
        val dialogBuilder = AlertDialog.Builder(activity!!)
        val inflater = LayoutInflater.from(activity)
        val dialogView = inflater.inflate(R.layout.low_battery_dialog, null, false)
        dialogBuilder.setView(dialogView)
        val alertDialog = dialogBuilder.create()
        val closeBTN = dialogView.findViewById<Button>(R.id.low_battery_button)
        closeBTN.setOnClickListener {
            alertDialog.cancel()
        }
        log.info("Low battery dialog is created")
        return alertDialog
    }

    // Display low battery dialog
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            val ft = manager.beginTransaction()
            val prevFragment = manager.findFragmentByTag(tag)
            // A repeated call with the same tag returns here, so only one copy is added at a time.
            // The transaction begun above is left uncommitted in that case.
            if (prevFragment != null && prevFragment.isAdded){
                log.info("Low battery dialog was created !!")
                return
            }
            ft.add(this, tag)
            // Committing with state loss allowed avoids the IllegalStateException after the host
            // saved its state, but the add can then be lost when that state is restored.
            ft.commitAllowingStateLoss()
        } catch (e: IllegalStateException) {
            log.error("Failed to show low battery message ", e)
        } catch (e: Exception) {
            log.error("Exception, Failed to show low battery message ", e)
        }

    }
}
