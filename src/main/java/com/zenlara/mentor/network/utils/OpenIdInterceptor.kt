/*
 * Runs on every OkHttp request. It blocks the calling thread while trying to refresh the OpenID
 * access token, then sends the request with Authorization set to the session's current token, read
 * after the refresh so a new token is used.
 */
package com.zenlara.mentor.network.utils

import android.util.Log

import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.util.OpenIdUtils

import kotlinx.coroutines.runBlocking

import okhttp3.Interceptor
import okhttp3.Response

class OpenIdInterceptor : Interceptor {
    override fun intercept( chain: Interceptor.Chain ): Response = runBlocking {
        val request = chain.request().newBuilder()
        val refreshed = OpenIdUtils.refreshAccessTokenSuspended()
        Log.d("OpenIdInterceptor", "refreshed:$refreshed")
        request.header(
            "Authorization",
            SessionManager.instance.accessToken
        )
        chain.proceed(request.build())
    }
}
