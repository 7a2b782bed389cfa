package com.zenlara.mentor.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.AsyncTask

import com.zenlara.mentor.EdMentorApp
import com.zenlara.mentor.cache.CachePolicyManager
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.network.model.LocaleSetting
import com.zenlara.mentor.network.tasks.NetworkTask

import java.util.Locale
import java.util.TimeZone

import org.apache.log4j.Logger

/**
 * This class represents system locale change broadcast receiver,
 * this class listen for system locale change event and perform locale change & cache refresh if locale changes
 */
class LocaleChangedReceiver : BroadcastReceiver() {

    private val log: Logger = Logger.getLogger(LocaleChangedReceiver::class.java.simpleName)

    override fun onReceive(context: Context, intent: Intent) {
        // Only the locale change action is handled; any other action delivered here is ignored.
        if (Intent.ACTION_LOCALE_CHANGED == intent.action) {
            try {
                // The !! throws when no app context exists; it is caught here so a logging failure
                // never skips the update and cache refresh below.
                log.info("Locale switched success:" + EdMentorApp.getContext()!!.resources.configuration.locale + " ")
            } catch (e: Exception) {
                log.error("Locale switched failed:" + e.localizedMessage + " ")
            }
            // Update the local information to backend server, once TimeZone and locale gets changed.
            updateLocal()

            // set the last module update time mill second to "0" to make all models updated.
            SessionManager.getInstance().lastModuleUpdateTime = 0
            
            // Refresh local cache with support of current language
            CachePolicyManager.getInstance().refreshCache(CachePolicyManager.CacheField.COURSES)
        }
    }

    /**
     * This method gets the system time zone and locale then update this information to backend server.
     */
    private fun updateLocal() {
        val timeZone = TimeZone.getDefault().id
        // Keeps the language code of the locale, e.g. "en_US" gives "en".
        val language = Locale.getDefault().language
        val country = Locale.getDefault().country
        val locale = LocaleSetting(timeZone, language, country)
        // Runs on the thread pool so the network call stays off the receiver's main thread.
        NetworkTask.UpdateLocaleProfileTask(locale).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }
}
