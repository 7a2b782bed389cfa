/*
 * Opens the web link of a Course passed in the intent, inside a WebView with JavaScript enabled
 * and the session access token sent as the Authorization header. It finishes when the course is
 * missing, when the header button is tapped for non-LMS courses, or when navigation reaches a URL
 * containing one of a few fixed markers. Every pause resets the module update time and refreshes
 * the courses cache. On destroy the view is blanked, cleared and destroyed.
 */
package com.zenlara.mentor.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenlara.mentor.amazon.R;
import com.zenlara.mentor.cache.CachePolicyManager;
import com.zenlara.mentor.network.SessionManager;
import com.zenlara.mentor.network.model.Course;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Handles a corresponding module with a web view
 */
public class ModuleWebViewActivity extends Activity {
    private static final Logger log = Logger.getLogger(ModuleWebViewActivity.class.getSimpleName());
    private WebView webView;
    private Course course;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_webview);

        // Without a Course under the "class" extra the activity finishes before webView is
        // assigned, so onPause and onDestroy check webView for null.
        course = (Course) getIntent().getSerializableExtra("class");
        if (course == null) {
            finish();
            return;
        }
        log.info("Module view, Start viewing the module:" + course);

        // LMS courses lose the whole header bar, and with it the close button; every other source
        // keeps a button that finishes the activity.
        if ("LMS".equals(course.getSource())) {
            findViewById(R.id.web_view_header_container).setVisibility(View.GONE);
        } else {
            findViewById(R.id.web_view_button)
                    .setOnClickListener(view -> finish());
        }

        webView = findViewById(R.id.fragment_web_view);
        setupWebView();
        loadTheUrl();
    }

    private void setupWebView() {
        WebSettings settings = webView.getSettings();
        if (settings != null) {
            settings.setJavaScriptEnabled(true);
            settings.setPluginState(WebSettings.PluginState.ON);
        }

        webView.clearCache(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Lower-casing makes the marker checks case-insensitive. A match finishes the
                // activity, yet the super result is still returned, so the WebView's default
                // handling decides whether the page loads.
                String url = request.getUrl().toString().toLowerCase();
                if (url.contains("ulms_return") || url.contains("logout")
                        || url.contains("/vrm/driver/home")
                        || url.contains("2870d8e87aa7413a9441aab26d8ca6e5")) {
                    finish();
                }
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
    }

    private void loadTheUrl() {
        Map<String, String> headerMap = new HashMap<>();
        // The token is attached to this initial load request.
        headerMap.put("Authorization", SessionManager.Companion.getInstance().getAccessToken());
        webView.loadUrl(course.getLink(), headerMap);
    }

    @Override
    protected void onResume() {
        super.onResume();

        webView.onResume();
        // Paired with pauseTimers in onPause. The screen is kept on only while the activity is
        // resumed.
        webView.resumeTimers();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (webView != null) {
            webView.onPause();
            webView.pauseTimers();
        }

        // refresh the modules when hiding the web view { set the module last updated time as 0 and refresh }
        SessionManager.Companion.getInstance().setLastModuleUpdateTime(0L);
        // This runs on every pause, including one where the user only leaves the app briefly.
        CachePolicyManager.Companion.getInstance().refreshCache(CachePolicyManager.CacheField.COURSES);

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView == null) {
            return;
        }
        // Load a blank page before clearing and destroying the web view
        webView.loadUrl("about:blank");
        webView.clearCache(true);
        webView.clearHistory();
        webView.destroy();
    }
}
