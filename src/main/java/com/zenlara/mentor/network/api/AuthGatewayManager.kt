/*
 * Declares the authentication calls as Retrofit POST requests. Each method returns an unstarted
 * Call that the caller must execute or enqueue. Token invalidation, password reset, SMS resend,
 * SMS verify and phone password change return the raw ResponseBody, so their callers check the
 * HTTP status or parse the body themselves.
 */
package com.zenlara.mentor.network.api

import com.zenlara.mentor.network.model.AuthResponse
import com.zenlara.mentor.network.model.ChangePhonePasswordRequest
import com.zenlara.mentor.network.model.EmailLoginRequest
import com.zenlara.mentor.network.model.EmailPinAccountSetupBody
import com.zenlara.mentor.network.model.EmailPinAccountSetupResponse
import com.zenlara.mentor.network.model.PasswordResetBody
import com.zenlara.mentor.network.model.PhoneLoginBody
import com.zenlara.mentor.network.model.RemoveAccessTokenBody
import com.zenlara.mentor.network.model.SSOLoginBody
import com.zenlara.mentor.network.model.SmsAuthenticationResponse
import com.zenlara.mentor.network.model.VerifySmsRequest
import com.zenlara.mentor.network.model.smsModel.SmsResendCodeBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Retrofit endpoints for login, token invalidation, password reset and SMS verification. All paths
 * are relative to the fleet base URL. The login calls answer an AuthResponse holding the token.
 */
interface AuthGatewayManager {
    @POST("auth/email")
    fun authorizeEmail(@Body body: EmailLoginRequest): Call<AuthResponse>

    @POST("auth/phone")
    fun authorizePhone(@Body body: PhoneLoginBody): Call<AuthResponse>

    @POST("auth/sso")
    fun ssoLogin(@Body body: SSOLoginBody): Call<AuthResponse>

    /**
     * The only call here that sends an Authorization header. The value is sent as given, so the
     * caller supplies any scheme prefix.
     */
    @POST("auth/token/invalidate")
    fun invalidatedAccessToken(
        @Header("Authorization") authorization: String,
        @Body body: RemoveAccessTokenBody
    ): Call<ResponseBody>

    @POST("auth/password/reset")
    fun resetPassword(@Body body: PasswordResetBody): Call<ResponseBody>

    /**
     * Account setup has its own response type instead of AuthResponse.
     */
    @POST("auth/email/setup")
    fun setupUserEmailAccount(@Body body: EmailPinAccountSetupBody): Call<EmailPinAccountSetupResponse>

    /**
     * Sends the phone number as a query parameter on a POST with no body, while the resend call
     * carries its data in a request body.
     */
    @POST("auth/sms")
    fun sendSmsMessage(@Query("phone") phone: String): Call<SmsAuthenticationResponse>

    @POST("auth/sms/resend")
    fun resendSms(@Body body: SmsResendCodeBody): Call<ResponseBody>

    @POST("auth/sms/verify")
    fun verifySms(@Body body: VerifySmsRequest): Call<ResponseBody>

    @POST("auth/sms/password")
    fun resetPhoneLoggingPassword(@Body body: ChangePhonePasswordRequest): Call<ResponseBody>
}
