/*
 * Shows the redeem screen for reward points. It reads the redeem setting and reward balance from
 * the session cache, offers two redemption cards, and after a confirmed redemption swaps to a
 * result view. onCreate must find both cached values or the screen closes. iniView then picks one
 * of three paths: an earlier result named by the rewardId extra, the transfer-style cards that
 * show only points, or the money cards with currency amounts. A card click goes through a
 * confirmation dialog to redeemPoint, which calls the server on an IO coroutine and switches to
 * the main thread for every view change, and onDestroy cancels that job and dismisses the dialog.
 */
package com.zenlara.mentor.ui.activity

import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.cache.CachePolicyManager
import com.zenlara.mentor.copilotandroid.databinding.ActivityRewardRedeemPointBinding
import com.zenlara.mentor.eventtrack.EventTracker
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.network.model.Redeem
import com.zenlara.mentor.network.model.RewardBalance
import com.zenlara.mentor.network.model.UserRewardItem
import com.zenlara.mentor.network.utils.NetworkUtil
import com.zenlara.mentor.ui.common.showInfoDialog
import com.zenlara.mentor.ui.common.toast
import com.zenlara.mentor.ui.common.underline
import com.zenlara.mentor.util.CountriesUtil
import com.zenlara.mentor.util.MentorValues
import java.util.Currency
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.apache.log4j.Logger

class FleetRedeemPointActivity : EdBaseActivity() {
    lateinit var binding: ActivityRewardRedeemPointBinding
    private var dialog: AlertDialog? = null
    /**
     * Holds the "rewardId" extra, which is -1 when the extra is absent. After onCreate it is never
     * null, and only values of 0 or more mean an earlier redemption to display.
     */
    private var rewardId:Int? = null
    val logger: Logger = Logger.getLogger(FleetRedeemPointActivity::class.java.simpleName)
    private var redeemSetting: Redeem? = null
    private var rewardBalance:RewardBalance? = null
    /**
     * Set from the cached balance, or 0 when the balance field is null, and compared with each
     * card's point cost to decide whether that card is enabled.
     */
    private var currentBalance = 0
    /**
     * Kept so onDestroy can cancel the redemption coroutine, whose scope is not tied to this
     * activity's lifecycle.
     */
    private var redeemJob: Job? = null
    /**
     * Passed to CachePolicyManager after a successful redemption so the cached rewards are
     * reloaded.
     */
    val cacheUpdateList = arrayListOf(CachePolicyManager.CacheField.REWARDS)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_reward_redeem_point)
        rewardId = intent.getIntExtra("rewardId", -1)
        redeemSetting =
            SessionManager.Companion.instance.cacheHelper.getRedeemSetting()
        rewardBalance = SessionManager.instance.cacheHelper.getRewardBalance()
        // The card and result code reads these two values with !!, so the screen is closed instead
        // of drawn when either one is missing.
        if(redeemSetting!=null&&rewardBalance!=null){
            iniView()
        }else{
            logger.error("Redeem setting:"+(redeemSetting==null)+" or Reward Balance:"+ (rewardBalance==null)+" is null!!")
            finish()
        }

    }
    private fun iniView(){
        binding.closeButton.setOnClickListener {
            finish()
        }
        // A non-negative id means the screen was opened for an earlier redemption. Its stored
        // result is shown at once and neither card path runs, while the copy and link listeners
        // below are set on every path.
        if(rewardId!=null&&rewardId!! >=0){
            val rewardRedeemResult = SessionManager.Companion.instance.cacheHelper.getRedeemResult(rewardId!!)
            showRedeemDoneSuccessfully(rewardRedeemResult)
        }else if(SessionManager.Companion.instance.isEcolabRedeemSystem(redeemSetting)){
            redeemWithTransfer()
        }
        else {
            redeemWithMoney()
        }
        binding.securityKeyValue.setOnClickListener {
            val clipboard =
                getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            val clip =
                ClipData.newPlainText("security code", binding.securityKeyValue.text.toString())
            clipboard.setPrimaryClip(clip)
            toast(getString(R.string.security_code_copied))
        }
        // The link opens in an in-app web view and this screen finishes, so going back does not
        // return to the result.
        binding.redeemLinkValue.underline()
        binding.redeemLinkValue.setOnClickListener {
            EventTracker.trackFirebaseEvent("Rewards_Redeem_Link_URL")
            val redeemLink = binding.redeemLinkValue.text.toString()
            val title = resources.getString(R.string.unlock_your_reward)
            startActivity(EdWebViewActivity.getWebViewActivityIntentForURLWithNoOverrideWebView(this,redeemLink,title))
            finish()
        }

    }
    private fun redeemWithTransfer(){
        // Card one costs pointsPerStep and card two costs twice that. With pointsPerStep 5000 and
        // a balance of 7000, card one (5,000) is enabled and card two (10,000) is disabled. Only
        // point values are shown on this path; the amount views are hidden.
        currentBalance = rewardBalance!!.balance?:0
        val cardOneValue = redeemSetting?.pointsPerStep?:0
        binding.cardOnePointValue.text = String.format("%,d", cardOneValue)
        binding.cardOnePointValue.visibility = View.VISIBLE
        binding.cardOneAmountValue.visibility = View.GONE
        binding.cardOneAmountDescription.visibility = View.GONE

        // card two
        val cardTwoValue = redeemSetting?.pointsPerStep!!*2
        binding.cardTwoPointValue.text = String.format("%,d", cardTwoValue)
        binding.cardTwoPointValue.visibility = View.VISIBLE
        binding.cardTwoAmountValue.visibility = View.GONE

        binding.cardTwoAmountDescription.visibility = View.GONE

        binding.cardTwo.isEnabled = currentBalance >= cardTwoValue
        binding.cardOne.isEnabled = currentBalance >= cardOneValue
        binding.cardOne.setOnClickListener {
            EventTracker.trackFirebaseEvent("Rewards_Redemption_Ten_Dollars")
            showConfirmationForRedeem(cardOneValue)
        }
        binding.cardTwo.setOnClickListener {
            EventTracker.trackFirebaseEvent("Rewards_Redemption_Twenty_Dollars")
            showConfirmationForRedeem(cardTwoValue)
        }
    }
    private fun redeemWithMoney(){
        currentBalance = rewardBalance!!.balance?:0
        // The currency code chooses the symbol placed before each amount, and a code with no
        // symbol gives an empty prefix rather than an error.
        val currencyCode = redeemSetting!!.currency?: "USA"
        val currencySymbol = CountriesUtil().getCurrencySymbolWithCurrencyCode(currencyCode)?:""
        val cardOneAmount = redeemSetting?.stepAmount?: 0
        // Amounts are built as symbol plus number, so a stepAmount of 10.0 with "$" gives "$10.0",
        // which is trimmed to "$10". Card two doubles the step, giving "$20".
        binding.cardOneAmountValue.text = removeExtraZeroWithAmount(currencySymbol+cardOneAmount)
        val cardOneValue = redeemSetting?.pointsPerStep?:0
        // set description
        binding.cardOneAmountDescription.text = getString(R.string.redeem_x_points,String.format("%,d", cardOneValue)).uppercase()
        // card two
        val cardTwoAmount = redeemSetting?.stepAmount!!*2
        binding.cardTwoAmountValue.text = removeExtraZeroWithAmount(currencySymbol+cardTwoAmount)
        val cardTwoValue = redeemSetting?.pointsPerStep!!*2
        //set description
        binding.cardTwoAmountDescription.text = getString(R.string.redeem_x_points,String.format("%,d", cardTwoValue)).uppercase()
        binding.cardTwo.isEnabled = currentBalance >= cardTwoValue
        binding.cardOne.isEnabled = currentBalance >= cardOneValue
        binding.cardOne.setOnClickListener {
            EventTracker.trackFirebaseEvent("Rewards_Redemption_Ten_Dollars")
            showConfirmationForRedeem(cardOneValue)
        }
        binding.cardTwo.setOnClickListener {
            EventTracker.trackFirebaseEvent("Rewards_Redemption_Twenty_Dollars")
            showConfirmationForRedeem(cardTwoValue)
        }
    }
    /**
     * Drops a trailing ".0" so whole amounts read without decimals. For example, "$25.0" becomes
     * "$25", while "$12.5" is returned unchanged.
     */
    private fun removeExtraZeroWithAmount(value:String):String{
        return if(value.endsWith(".0")){
            value.replace(".0","")
        }else{
            value
        }
    }
    /**
     * The dialog is kept in a field so onDestroy can dismiss it if it is still showing. Redemption
     * starts only from the positive button; cancel just closes the dialog.
     */
    private fun showConfirmationForRedeem(amountOfPoints: Int?) {
        EventTracker.trackFirebaseEvent("Rewards_Redeem_Button_On_Dialogue_Box")
        dialog = AlertDialog.Builder(this)
            .setMessage(R.string.confirm_redemption)
            .setPositiveButton(MentorValues.getString(R.string.redeem)) { dialog, i ->
                redeemPoint(amountOfPoints)
            }
            .setNegativeButton(R.string.cancel) { dialog, i ->
                dialog.dismiss()
            }
            .create()
        dialog?.show()
    }

    /**
     * A null amount is logged and ignored. Otherwise the network check, the request and the result
     * handling all run in one coroutine on the IO dispatcher, switching to Main for each view
     * change.
     */
    private fun redeemPoint(amountOfPoints: Int?) {
        if (amountOfPoints == null) {
            logger.error("amount can not be null!!")
            return
        }
        redeemJob = CoroutineScope(Dispatchers.IO).launch {
            try {
                // With no network the request is never sent; the spinner is hidden and an error
                // dialog is shown instead.
                if (!NetworkUtil.isNetworkAvailable()) {
                    logger.error("Failed to Redeem Point, no network!")
                    withContext(Dispatchers.Main) {
                        binding.progressCircular.visibility = View.GONE
                        showInfoDialog(R.string.error_title, R.string.no_network)
                    }
                    return@launch
                }

                withContext(Dispatchers.Main) {
                    binding.progressCircular.visibility = View.VISIBLE
                }
                // This call runs on the IO thread, and the spinner stays visible until it returns
                // or throws.
                val redeemPointResponse = SessionManager.instance.redeemRewardPoints(amountOfPoints)
                withContext(Dispatchers.Main) {
                    binding.progressCircular.visibility = View.GONE
                    // On success the result view replaces the cards and the rewards cache is
                    // refreshed. A 400 status shows the server's own message, and any other status
                    // shows a generic internal error.
                    if (redeemPointResponse.isSuccessful) {
                        val rewardRedeemResult: UserRewardItem? =
                            redeemPointResponse.responseObject as UserRewardItem?
                        showRedeemDoneSuccessfully(rewardRedeemResult)
                        CachePolicyManager.instance.refreshCache(cacheUpdateList)
                    } else if (redeemPointResponse.status == 400) {
                        showInfoDialog(
                            MentorValues.getString(R.string.error_title),
                            redeemPointResponse.message
                        )
                    } else {
                        showInfoDialog(R.string.error_title, R.string.internal_error)
                    }

                }
            } catch (e: Exception) {
                // Any exception from the network check or the request ends up here, which hides
                // the spinner and shows the generic error.
                logger.error("Failed to Redeem Point!! ,${e.localizedMessage}")
                withContext(Dispatchers.Main) {
                    binding.progressCircular.visibility = View.GONE
                    showInfoDialog(R.string.error_title, R.string.internal_error)
                }
            }
        }
    }



    /**
     * Hides the card page and the buttons, then shows either the transfer confirmation notes or
     * the reward view with its amount heading, redeem link and security code. It serves both a
     * cached earlier result and a fresh result from the server.
     */
    internal fun showRedeemDoneSuccessfully(rewardRedeemResult: UserRewardItem?) {
        binding.layoutPage1.visibility = View.GONE
        binding.buttonSection.visibility = View.GONE
        if (SessionManager.instance.isEcolabRedeemSystem(redeemSetting)) {
            binding.tvHead.setText(R.string.points_transfer_confirmed)
            binding.ecoLabRedeemResultSection.visibility = View.VISIBLE
            binding.ecoLabRedeemResultSectionNote.visibility = View.VISIBLE
        } else {
            // This symbol comes from the redeem setting's currency, the same one used on the cards.
            val currencySymbol: String = CountriesUtil().getCurrencySymbolWithCurrencyCode(redeemSetting?.currency ?: "USA") ?: ""
            // The heading joins the symbol, the result value and the localized reward label, so
            // "$" and a value of 10 give "$10" followed by that label.
            binding.tvHead.text =
                "$currencySymbol${rewardRedeemResult?.value} ${MentorValues.getString(R.string.reward)}"
            binding.redeemResultSection.visibility = View.VISIBLE
            binding.redeemLinkValue.text = rewardRedeemResult?.redeemLink
            binding.securityKeyValue.text = rewardRedeemResult?.securityCode
            binding.copyIcon.setOnClickListener {
                val clipboard =
                    getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText(
                    "security code", binding.securityKeyValue.text.toString()
                )
                clipboard.setPrimaryClip(clip)
                toast(getString(R.string.security_code_copied))
            }
        }

    }

    /**
     * Cancelling the job stops a pending redemption from touching views after destroy. The dialog
     * is dismissed so its window does not outlive the activity, and any error from dismissing it
     * is ignored.
     */
    override fun onDestroy() {
        super.onDestroy()
        redeemJob?.cancel()
        redeemJob = null
        try {
            if (dialog != null && dialog!!.isShowing) {
                dialog!!.dismiss()
            }
        } catch (_: Exception) {
        } finally {
            dialog = null
        }
    }
}
