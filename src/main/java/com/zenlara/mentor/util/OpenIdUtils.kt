package com.zenlara.mentor.util

import android.net.Uri
import com.zenlara.mentor.EdMentorApp
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.network.api.EnvironmentManager
import kotlinx.coroutines.suspendCancellableCoroutine
import net.openid.appauth.AuthorizationService
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.GrantTypeValues
import net.openid.appauth.TokenRequest
import org.apache.log4j.Logger
import kotlin.coroutines.resume

/**
 * Keeps the KeyCloak (OpenID) access token of Defender builds fresh: when it is about to expire,
 * the stored refresh token is exchanged for a new one at the OpenID token endpoint.
 */
object OpenIdUtils {
    private val log: Logger = Logger.getLogger(OpenIdUtils::class.java.simpleName)

    private const val CLIENT_ID = "mentor-android"
    private const val AUTHORIZATION_PATH = "protocol/openid-connect/auth"
    private const val TOKEN_PATH = "protocol/openid-connect/token"

    /** A token with less than this left is refreshed. */
    private const val EXPIRY_MARGIN_MS = 60_000L

    /**
     * Returns true when a new token was stored, false when none was needed or it failed (the
     * request then goes out with the token it has).
     */
    suspend fun refreshAccessTokenSuspended(): Boolean {
        val sessionManager = SessionManager.getInstance()
        val refreshToken = sessionManager.getKeyCloakRefreshToken()
        if (refreshToken.isEmpty()) {
            return false
        }
        if (sessionManager.getGetTokenExpiry() - System.currentTimeMillis() > EXPIRY_MARGIN_MS) {
            return false
        }
        val context = EdMentorApp.context ?: return false
        val configuration = AuthorizationServiceConfiguration(
            Uri.parse(EnvironmentManager.apiUrl + AUTHORIZATION_PATH),
            Uri.parse(EnvironmentManager.apiUrl + TOKEN_PATH)
        )
        val request = TokenRequest.Builder(configuration, CLIENT_ID)
            .setGrantType(GrantTypeValues.REFRESH_TOKEN)
            .setRefreshToken(refreshToken)
            .build()
        val service = AuthorizationService(context)
        return try {
            suspendCancellableCoroutine { continuation ->
                service.performTokenRequest(request) { response, exception ->
                    if (response != null) {
                        sessionManager.setAccessTokenForKeyCloak(response)
                        continuation.resume(true)
                    } else {
                        log.warn("OpenID token refresh failed: " + exception?.errorDescription)
                        continuation.resume(false)
                    }
                }
            }
        } finally {
            service.dispose()
        }
    }
}
