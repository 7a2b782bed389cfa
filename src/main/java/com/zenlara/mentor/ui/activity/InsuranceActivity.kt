/*
 * Shows a promotional insurance offer and, on request, opens an external quotes page in
 * EdWebViewActivity with user details added as query parameters. onCreate reads an optional
 * campaign id, wires the close and show buttons with analytics events, and asks CachePolicyManager
 * to refresh the cached user information. startOffer checks connectivity first. It then either
 * launches the web view with the URL from getUrl or shows a no-network dialog. That dialog is kept
 * in a field so onDestroy can dismiss it.
 */
package com.zenlara.mentor.ui.activity

import android.os.Bundle
import android.widget.Button
import android.widget.ImageButton
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.cache.CachePolicyManager
import com.zenlara.mentor.eventtrack.EventTracker
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.network.utils.NetworkUtil
import com.zenlara.mentor.util.MentorValues
import com.zenlara.mentor.util.TextUtil
import org.apache.log4j.Logger
import java.net.URI

class InsuranceActivity: AppCompatActivity() {

    val log: Logger = Logger.getLogger(InsuranceActivity::class.java.simpleName)
    private var campaignId: String? = null
    lateinit var showOffer: Button
    lateinit var closeButton: ImageButton
    /**
     * Holds only the most recently shown no-network dialog, so onDestroy can close it if it is
     * still on screen.
     */
    private var noNetworkAlertDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_insurance)

        campaignId = intent.getStringExtra("Campaign_id")

        showOffer = findViewById(R.id.show_me_saving_offer_detail_button)
        closeButton = findViewById(R.id.close_icon)

        closeButton.setOnClickListener {
            EventTracker.trackFirebaseEvent ("Close_Jerry_Offer_View")
            finish()
        }

        showOffer.setOnClickListener {
            EventTracker.trackFirebaseEvent("Show_Jerry_Offer_View")
            startOffer()
        }
        // The refresh is only requested here; getUrl later reads whatever user information the
        // cache holds when the button is tapped.
        CachePolicyManager.getInstance().refreshCache(CachePolicyManager.CacheField.USER_INFORMATION)
    }

    private fun startOffer() {
        if (NetworkUtil.isNetworkAvailable()) {
            startActivity(EdWebViewActivity.getWebViewActivityIntentForURLWithNoOverrideWebView(this, getUrl(), ""))
        } else {
            try {
                // Not cancelable, so only the OK button, which does nothing else, closes it.
                noNetworkAlertDialog = AlertDialog.Builder(this)
                    .setTitle(R.string.error_title)
                    .setMessage(R.string.no_network)
                    .setCancelable(false)
                    .setPositiveButton(MentorValues.getString(R.string.ok)) { _, _ -> }
                    .show()
            } catch (e: Exception) {
                log.error("Error, " + e.localizedMessage)
            }
        }
    }

    private fun getUrl(): String {
        // This base address has no query, so jerryUri.query is null and the builder below starts
        // empty.
        val jerryUri = URI("https://www.insurance-offers.example/get-quotes")

        val userInfo = SessionManager.getInstance().cacheHelper.getUserInformation()
        val jerryUriBuilder: StringBuilder = StringBuilder(jerryUri.query?:"")
        var utm_source_value: String = "pexampleco"
        // The campaign id "mentor_more" and a missing extra both send an empty utm_campaign value.
        var utm_campaign_value: String = if (campaignId == "mentor_more") "" else (campaignId
            ?: "")
        // Without cached user information, the name parameters are sent empty rather than left
        // out.
        var fname = userInfo?.firstName ?: ""
        var lname = userInfo?.lastName ?: ""
        var fico = SessionManager.getInstance().getUserFicoScore()

        // Six parameters are joined with "&" in a fixed order, each built by
        // TextUtil.addNewParameter.
        jerryUriBuilder.append(TextUtil.addNewParameter("utm_source", utm_source_value)).append("&")
            .append(TextUtil.addNewParameter("utm_campaign", utm_campaign_value)).append("&")
            .append(TextUtil.addNewParameter("clickID", SessionManager.getInstance().userId)).append("&")
            .append(TextUtil.addNewParameter("fname", fname)).append("&")
            .append(TextUtil.addNewParameter("lname", lname)).append("&")
            .append(TextUtil.addNewParameter("FICO", fico.toString()))

        // The address is rebuilt from the base URI's scheme, authority, path and fragment, with
        // only the query replaced by the built string.
        return URI(jerryUri.scheme, jerryUri.authority, jerryUri.path, jerryUriBuilder.toString(), jerryUri.fragment).toString()
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // The dialog is dismissed and cleared only while it is showing; a dialog that was
            // already closed stays referenced.
            if (noNetworkAlertDialog != null) {
                if (noNetworkAlertDialog!!.isShowing) {
                    noNetworkAlertDialog?.dismiss()
                    noNetworkAlertDialog = null
                }
            }
        } catch (e: Exception) {
        }
    }
}
