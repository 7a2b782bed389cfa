/* Stand-in for the Experience SDK's web client: with it set, links open inside the WebView. */
package com.ralrelix.experience.internal.d;

import android.webkit.WebViewClient;

public class ExperienceWebViewClient extends WebViewClient {
}
