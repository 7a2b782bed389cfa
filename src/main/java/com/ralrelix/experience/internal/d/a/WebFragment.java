/*
 * Shows the action's URL in a WebView with JavaScript, DOM storage, database storage, app cache
 * and, from API 17, media playback without a user gesture. URLs starting with the YouTube https
 * prefix are wrapped in a generated full-screen iframe page; all other URLs load directly and get
 * focus. The view's lifecycle follows the fragment: onResume and onPause forward to the view and
 * its timers, or call the methods by reflection below API 11, and onDestroy destroys the view.
 */
package com.ralrelix.experience.internal.d.a;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.ralrelix.c.ErrorLogger;
import com.ralrelix.c.Logger2;
import com.ralrelix.experience.internal.ActionImpl;
import com.ralrelix.experience.internal.d.ExperienceWebViewClient;
import com.ralrelix.internal.InternalUtils;

import java.lang.reflect.InvocationTargetException;

public class WebFragment extends Fragment {
    private static final Logger2 logger = InternalUtils.createLogger(WebFragment.class.getName());
    private static final ErrorLogger errorLogger = InternalUtils.createNamedLogger(WebFragment.class.getName());
    private ActionImpl action = null;
    private WebView webView = null;

    public WebFragment() {
    }

    /**
     * The action is passed as a Parcelable argument so it is still available when the fragment is
     * recreated.
     */
    public WebFragment(ActionImpl actionImpl) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("action", actionImpl);
        setArguments(bundle);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getArguments() != null && getArguments().getParcelable("action") != null) {
            this.action = (ActionImpl) getArguments().getParcelable("action");
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        linearLayout.setBackgroundColor(-16777216);
        this.webView = new WebView(getActivity());
        this.webView.setId(100);
        // A transparent view lets the container's background show through while content loads.
        this.webView.setBackgroundColor(0);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.setWebChromeClient(new WebChromeClient());
        this.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Mode 2 is WebSettings.LOAD_NO_CACHE, so resources are fetched from the network instead
        // of the cache.
        this.webView.getSettings().setCacheMode(2);
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.getSettings().setDatabaseEnabled(true);
        // Database files are kept in the app's private databases directory, built from the package
        // name.
        this.webView.getSettings().setDatabasePath("/data/data/" + getActivity().getPackageName() + "/databases/");
        this.webView.getSettings().setAppCacheEnabled(true);
        // setMediaPlaybackRequiresUserGesture exists only from API 17, hence the guard; setting it
        // lets embedded media start without a tap.
        if (Build.VERSION.SDK_INT >= 17) {
            this.webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
        this.webView.setLayoutParams(layoutParams);
        this.webView.setWebViewClient(new ExperienceWebViewClient());
        // With no action the view stays blank but is still added to the layout.
        if (this.action != null) {
            // YouTube links are embedded in a full-screen iframe
            if (this.action.getUrl().startsWith("https://youtube.com")) {
                // htmlEncode turns characters such as quotes and ampersands into entities, so the
                // URL stays inside the iframe's src attribute.
                this.webView.loadDataWithBaseURL(null, "<!DOCTYPE html>\n <html lang=\"en\">\n <head>\n <meta charset=\"utf-8\">\n<style>\n iframe { border: 0; position:fixed; width:100%; height:100%; bgcolor=\"#000000\"; }\nbody { margin: 0; bgcolor=\"#000000\"; }\n </style>\n </head>\n <body>\n <iframe src=\"" + TextUtils.htmlEncode(this.action.getUrl()) + "\" frameborder=\"0\" allowfullscreen></iframe>\n </body>\n </html>", "text/html", "UTF-8", null);
            } else {
                this.webView.loadUrl(this.action.getUrl());
                // Focus lets the loaded page take key input, for example typing into forms.
                this.webView.requestFocus();
            }
        }
        linearLayout.addView(this.webView);
        return linearLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // From API 11 the methods are called directly; timers are resumed here before the view,
        // and onPause pauses the view before the timers.
        if (Build.VERSION.SDK_INT >= 11) {
            this.webView.resumeTimers();
            this.webView.onResume();
            return;
        }
        callWebViewMethod("onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT >= 11) {
            this.webView.onPause();
            this.webView.pauseTimers();
            return;
        }
        callWebViewMethod("onPause");
    }

    @Override
    public void onDestroy() {
        // Destroyed before super.onDestroy, and the field is cleared, so this fragment cannot use
        // the view after this point.
        this.webView.destroy();
        this.webView = null;
        super.onDestroy();
    }

    // Reflective fallback for WebView lifecycle methods on older platform versions
    private void callWebViewMethod(String methodName) {
        try {
            // Looks up the public no-argument method by name and invokes it on this fragment's
            // WebView; each failure is only logged, so the lifecycle callback still completes.
            Class.forName("android.webkit.WebView").getMethod(methodName, (Class[]) null).invoke(this.webView, (Object[]) null);
        } catch (ClassNotFoundException e) {
            errorLogger.e("Unable to execute webkit method. Webkit library might not be available on device. " + e.getMessage());
        } catch (NoSuchMethodException e) {
            errorLogger.e("Unable to execute webkit method " + methodName + ": " + e.getMessage());
        } catch (InvocationTargetException e) {
            errorLogger.e("Unable to execute webkit method " + methodName + ": " + e.getMessage());
        } catch (IllegalAccessException e) {
            errorLogger.e("Unable to execute webkit method " + methodName + ": " + e.getMessage());
        }
    }
}
