/*
 * Full-screen WebView screen, opened through companion builders that put the URL and title in the
 * intent extras. onCreate reads the extras, turns on JavaScript and DOM storage, and picks a
 * WebViewClient. When the "over_ride_web_view" extra is true, a plain client keeps navigation
 * inside the view. Otherwise a custom client hands every tapped non-empty link to an external
 * ACTION_VIEW activity and shows or hides the progress bar. The back button simply finishes the
 * activity.
 */
package com.zenlara.mentor.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.network.api.EnvironmentManager

import org.apache.log4j.Logger

class EdWebViewActivity : AppCompatActivity() {

    companion object {
        /**
         * Without the "over_ride_web_view" extra, onCreate reads false, so links tapped in the
         * page open outside the app.
         */
        fun getWebViewActivityIntentForURL(context: Activity, url: String, title: String): Intent {
            val intent = Intent(context, EdWebViewActivity::class.java)
            val bundle = Bundle()
            bundle.putString("url_key", url)
            bundle.putString("title", title)
            intent.putExtras(bundle)
            return intent
        }

        /**
         * This sets "over_ride_web_view" to true, so the page keeps its own navigation. A null URL
         * is accepted here and leads to nothing being loaded.
         */
        fun getWebViewActivityIntentForURLWithNoOverrideWebView(context: Activity, url: String?, title: String): Intent {
            val intent = Intent(context, EdWebViewActivity::class.java)
            val bundle = Bundle()
            bundle.putString("url_key", url)
            bundle.putString("title", title)
            bundle.putBoolean("over_ride_web_view", true)
            intent.putExtras(bundle)
            return intent
        }
    }

    val log = Logger.getLogger(EdWebViewActivity::class.java.simpleName)

    private var mUrl: String? = null
    private var needOverrideWebViewClient: Boolean = false
        private lateinit var mTitleView: TextView
        private lateinit var backButton: ImageView
        private lateinit var progressBar: ProgressBar
    private lateinit var webView: WebView

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.webview)
        mTitleView = findViewById(R.id.webview_title)
        backButton = findViewById(R.id.back_button)
        progressBar = findViewById(R.id.progress_bar)
        webView = findViewById(R.id.webview)
        needOverrideWebViewClient = this.intent.getBooleanExtra("over_ride_web_view", false)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.pluginState = WebSettings.PluginState.ON
        // A bare WebViewClient loads links in place; the custom client sends them out and also
        // drives the progress bar, which the bare client never touches.
        if (needOverrideWebViewClient) {
            webView.webViewClient = WebViewClient()
        } else {
            webView.webViewClient = getWebViewClient()
        }
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY)
        webView.settings.useWideViewPort = true
        webView.settings.loadWithOverviewMode = true
        // Built-in zoom controls are enabled only when EnvironmentManager.isChinaApp() is true.
        if(EnvironmentManager.isChinaApp()) {
            webView.settings.builtInZoomControls = true
        }
        //get the extras from intent
        val extras = intent
        val title = extras.getStringExtra("title")
        this.mUrl = extras.getStringExtra("url_key")
        if (title != null) {
            if (!TextUtils.isEmpty(title)) mTitleView.text = title
        }
        // A null or empty URL leaves the view blank with only the title shown.
        if (mUrl != null && !TextUtils.isEmpty(mUrl)) webView.loadUrl(mUrl!!)
        backButton.setOnClickListener {
            finish()
        }
    }

    private fun getWebViewClient(): WebViewClient {
        return object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                progressBar.setVisibility(View.VISIBLE)
            }

            /**
             * A null or empty URL returns false, so the WebView handles it. Any other URL, for
             * example an https link, is sent to an external viewer, and true is returned even if
             * starting that viewer fails and is only logged.
             */
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                return if (url == null || url.isEmpty()) false else {
                    try {
                        // Outside the app
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        view!!.context.startActivity(intent);
                    } catch (e: Exception) {
                        log.error("failed to open the item Exception:" + e)
                    }
                    true
                }
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                // The bar hidden here is the one made visible in onPageStarted, so it shows for
                // each page load and disappears once the page finishes.
                progressBar.setVisibility(View.GONE)
            }
        }
    }
}
