/*
 * Runs a two-page reward redemption screen: the user taps one of four point cards, then one shared
 * action button either submits a redemption or copies the returned gift code. The selection lives
 * in redeemPoints, read from the tapped card's tag. callRedeemAPi checks it against the cached
 * session balance, calls the session manager on an IO coroutine and, on success, fills and shows
 * page two. Whether layoutPage1 is visible decides both what the action button does and whether
 * back closes the screen or returns to page one.
 */
package com.zenlara.mentor.ui.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.copilotandroid.databinding.ActivityRedeemPointBinding
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.network.model.UserRewardItem
import com.zenlara.mentor.ui.common.showInfoDialog
import com.zenlara.mentor.ui.common.toast
import com.zenlara.mentor.util.MentorValues
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RedeemPointActivity : EdBaseActivity() {

    lateinit var binding: ActivityRedeemPointBinding
    /**
     * Points taken from the tapped card's tag; 0 means nothing is selected yet or the tag was not
     * an integer, and callRedeemAPi refuses to redeem it.
     */
    private var redeemPoints = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_redeem_point)
        iniView()
    }

    private fun iniView() = binding.run {
        buttonHowToRedeem.setOnClickListener {
            startActivity(Intent(this@RedeemPointActivity, RewardsHelpActivity::class.java))
        }
        card5Usd.setOnClickListener(::onPointsSelected)
        card10Usd.setOnClickListener(::onPointsSelected)
        card15Usd.setOnClickListener(::onPointsSelected)
        card20Usd.setOnClickListener(::onPointsSelected)
        imageClose.setOnClickListener {
            onBackHandle()
        }
        buttonRedeemCopy.setOnClickListener {
            // The same button serves both pages, so page visibility picks the action instead of a
            // separate flag.
            if (layoutPage1.isVisible) {
                callRedeemAPi()
            } else {
                /*** Copy gift code to clipboard ***/
                val clipboard = ContextCompat.getSystemService(this@RedeemPointActivity, ClipboardManager::class.java)
                val clip = ClipData.newPlainText("gift code", textRedeemCode.text.toString())
                clipboard?.setPrimaryClip(clip)
                toast(getString(R.string.gift_code_copied))
            }

        }
    }

    private fun onPointsSelected(v: View) {
        // A tag that does not parse gives 0, so the card still highlights but the redeem attempt
        // is blocked with a toast.
        redeemPoints = v.tag.toString().toIntOrNull() ?: 0
        val selectedColor = MentorValues.getColor(com.jaygoo.widget.R.color.colorPrimary)
        val unselectedColor = MentorValues.getColor(R.color.gray_chart)
        // Each branch paints the tapped card selected and the other three unselected, so at most
        // one card looks selected; an id not listed here changes no colours.
        when (v.id) {
            R.id.card_5_usd -> {
                binding.card5Usd.setCardBackgroundColor(selectedColor)
                binding.card10Usd.setCardBackgroundColor(unselectedColor)
                binding.card15Usd.setCardBackgroundColor(unselectedColor)
                binding.card20Usd.setCardBackgroundColor(unselectedColor)
            }
            R.id.card_10_usd -> {
                binding.card5Usd.setCardBackgroundColor(unselectedColor)
                binding.card10Usd.setCardBackgroundColor(selectedColor)
                binding.card15Usd.setCardBackgroundColor(unselectedColor)
                binding.card20Usd.setCardBackgroundColor(unselectedColor)
            }
            R.id.card_15_usd -> {
                binding.card5Usd.setCardBackgroundColor(unselectedColor)
                binding.card10Usd.setCardBackgroundColor(unselectedColor)
                binding.card15Usd.setCardBackgroundColor(selectedColor)
                binding.card20Usd.setCardBackgroundColor(unselectedColor)
            }
            R.id.card_20_usd -> {
                binding.card5Usd.setCardBackgroundColor(unselectedColor)
                binding.card10Usd.setCardBackgroundColor(unselectedColor)
                binding.card15Usd.setCardBackgroundColor(unselectedColor)
                binding.card20Usd.setCardBackgroundColor(selectedColor)
            }
        }
        updateButtonState()
    }

    private fun callRedeemAPi() {
        // A missing balance counts as 0, so with no cached balance any nonzero selection is
        // rejected before the network call.
        val balance = SessionManager.instance.rewardBalance?.balance?:0
        if(redeemPoints == 0) {
            toast("Select Points to redeem")
            return
        }
        if(balance < redeemPoints){
            toast("You have not enough redeem points")
            return
        }
        // Hiding the button while the request runs stops a second tap from starting another
        // redemption; every outcome below makes it visible again.
        binding.buttonRedeemCopy.visibility = View.GONE
        binding.progressCircular.visibility = View.VISIBLE
        // The call runs on IO, so every view change afterwards is wrapped in
        // withContext(Dispatchers.Main).
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val response = SessionManager.instance.redeemRewardPoints(redeemPoints)
                // A successful response whose object is not a UserRewardItem gets the same error
                // dialog as a failed one.
                val body = response.responseObject as? UserRewardItem
                withContext(Dispatchers.Main) {
                    if (response.isSuccessful() && body != null) {
                        binding.textRedeemLink.text = body.redeemLink
                        binding.textRedeemCode.text = body.refKey
                        // Once page one is hidden, the next button tap copies the code instead of
                        // redeeming again.
                        binding.layoutPage1.visibility = View.GONE
                        binding.layoutPage2.visibility = View.VISIBLE
                        binding.buttonRedeemCopy.visibility = View.VISIBLE
                        binding.progressCircular.visibility = View.GONE
                        binding.buttonRedeemCopy.setText(R.string.copy_gift_code)
                        // Integer division turns points into dollars, e.g. 15000 points gives "$
                        // 15".
                        binding.tvHead.text = "$ "+redeemPoints/1000
                    } else {
                        showInfoDialog(R.string.try_again, R.string.internal_error)
                        binding.buttonRedeemCopy.visibility = View.VISIBLE
                        binding.progressCircular.visibility = View.GONE
                    }
                }
            } catch (e: Exception) {
                // Any exception from the call restores the button so the user can try again.
                withContext(Dispatchers.Main) {
                    showInfoDialog(R.string.try_again, R.string.internal_error)
                    binding.buttonRedeemCopy.visibility = View.VISIBLE
                    binding.progressCircular.visibility = View.GONE
                }
            }
        }
    }

    override fun onBackPressed() {
        // System back and the close icon share one path so both respect the current page.
        onBackHandle()
    }

    fun updateButtonState() {
        // "%,d" groups digits with the default locale's separator, e.g. 10000 becomes "10,000" in
        // an English locale.
        val formattedAmount = String.format("%,d", redeemPoints)
        binding.buttonRedeemCopy.text = getString(R.string.redeem_x_points, formattedAmount)
    }

    /**
     * When layoutPage1 is visible, back closes the screen. Otherwise it returns to the
     * selection page and restores the redeem label and heading.
     */
    private fun onBackHandle() {
        if(binding.layoutPage1.isVisible)
            finish()
        else {
            binding.layoutPage1.visibility = View.VISIBLE
            binding.layoutPage2.visibility = View.GONE
            // The button label was replaced with the copy text on success, so it is rebuilt from
            // the still-held redeemPoints.
            updateButtonState()
            binding.tvHead.setText(R.string.redeem)
        }
    }
}
