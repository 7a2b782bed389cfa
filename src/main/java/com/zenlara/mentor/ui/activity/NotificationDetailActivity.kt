/*
 * Shows a single notification whose details arrive as a JSON string in the intent extra keyed by
 * notificationData, parsed by Gson into GeneralNotificationDetailModel. The image is loaded by
 * Glide into pageIcon with a fallback drawable on error, and the message is rendered from HTML.
 * Parse failures are only logged, leaving the layout's default content. Leaving through the close
 * icon or Back always restarts MainScreenActivity as a fresh task.
 */
package com.zenlara.mentor.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.Html
import com.bumptech.glide.Glide
import com.zenlara.mentor.EdMentorApp
import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.copilotandroid.databinding.ActivityNotifcationDetailViewBinding
import com.zenlara.mentor.network.model.GeneralNotificationDetailModel
import com.google.gson.Gson
import org.apache.log4j.Logger

class NotificationDetailActivity : EdBaseActivity() {
    lateinit var binding: ActivityNotifcationDetailViewBinding
    private val logger =
        Logger.getLogger(NotificationDetailActivity::class.java.simpleName)


    companion object {
        // Intent extra key that onCreate reads for the JSON payload.
        var notificationData: String = "notification_data"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding =
            ActivityNotifcationDetailViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        try {
            val intent = getIntent()
            val data = intent?.getStringExtra(notificationData)

            // A missing extra makes Gson return null and takes the error branch below; malformed
            // JSON throws instead and lands in the catch.
            var notificationModel = Gson().fromJson(data, GeneralNotificationDetailModel::class.java)
            if (notificationModel == null) {
                logger.error("Failed to read the data is null!!")
            } else {
                // Each field is checked separately, so a payload carrying only an image or only a
                // message still shows that part.
                if(notificationModel.imageUrl != null){
                    Glide.with(this)
                        .load(notificationModel.imageUrl)
                        .error(R.drawable.ic_white_solera)
                        .into(binding.pageIcon)
                }

                if(notificationModel.appMessage != null){
                    binding.notificationMainMessage.text =  Html.fromHtml(notificationModel.appMessage)
                }

                logger.info("Data is imageUrl:${notificationModel.imageUrl}, messageBody:${notificationModel.appMessage}")
            }
        }catch (e: Exception){
                // The close listener below sits outside the try, so it is still attached after a
                // failure.
                logger.error("Failed to read the data:${e.localizedMessage}")

        }

        // Close goes through onBackPressed so both exits behave the same way.
        binding.closeIcon.setOnClickListener {
            onBackPressed()
        }

    }

    override fun onBackPressed() {
        super.onBackPressed()
        // super.onBackPressed has already finished this screen; the application context needs
        // FLAG_ACTIVITY_NEW_TASK, and CLEAR_TASK leaves the main screen as the only activity in
        // the task.
        val intent = Intent(EdMentorApp.getInstance()!!, MainScreenActivity::class.java)
        intent.setPackage(EdMentorApp.getContext()!!.getPackageName())
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

}
