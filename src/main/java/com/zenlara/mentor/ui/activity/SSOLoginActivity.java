/*
 * Routes an SSO sign-in by company code to one of two flows. signIn trims the typed code and looks
 * it up in the per-customer lists: OpenID codes go through AppAuth, and Azure codes go through an
 * MSAL single-account client. Both flows pass the company code to SSOCompleteActivity, with the id
 * token for Azure and the authorization response for OpenID. Failures from either flow, and
 * unknown codes, end in showError. The AppAuth service is created on first use and disposed in
 * onDestroy.
 */
package com.zenlara.mentor.ui.activity;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.microsoft.identity.client.AuthenticationCallback;
import com.microsoft.identity.client.IAuthenticationResult;
import com.microsoft.identity.client.IPublicClientApplication;
import com.microsoft.identity.client.ISingleAccountPublicClientApplication;
import com.microsoft.identity.client.PublicClientApplication;
import com.microsoft.identity.client.exception.MsalException;
import com.zenlara.mentor.amazon.R;
import com.zenlara.mentor.network.SessionManager;
import com.zenlara.mentor.util.MentorValues;

import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.ResponseTypeValues;

import org.apache.log4j.Logger;

import java.util.Arrays;
import java.util.List;

/**
 * SSO sign-in: the user gives the company code (and the work email as the account hint). Companies
 * signing in through Azure AD get an MSAL sign-in, and the id token goes to SSOCompleteActivity;
 * OpenID companies get an AppAuth authorization request whose response SSOCompleteActivity
 * exchanges for tokens.
 */
public class SSOLoginActivity extends AppCompatActivity {

    /**
     * Receives failure and cancel messages from both flows and the message for unknown company
     * codes.
     */
    private static final Logger log = Logger.getLogger(SSOLoginActivity.class.getSimpleName());

    // Company codes per customer. They are deployment data that the sources don't hold: each list
    // is filled with the codes its customer is given.
    public static final List<String> ecolabCompanyCode = Arrays.asList();
    public static final List<String> championX = Arrays.asList();
    public static final List<String> zenlaRa = Arrays.asList();
    public static final List<String> ups = Arrays.asList();
    public static final List<String> bayer = Arrays.asList();
    public static final List<String> novoNorDisk = Arrays.asList();
    public static final List<String> rollins = Arrays.asList();
    public static final List<String> abbottIndia = Arrays.asList();
    public static final List<String> jnJCompanyCode = Arrays.asList();
    public static final List<String> cbaCompanyCode = Arrays.asList();
    public static final List<String> gsKCompanyCode = Arrays.asList();
    public static final List<String> haleon = Arrays.asList();

    /**
     * Stored in the session only after a successful Azure sign-in.
     */
    private static final String AZURE_AUTHORITY = "https://login.microsoftonline.com/organizations";

    private EditText companyCodeInput;
    private EditText emailInput;
    /**
     * Stays null until the first OpenID attempt. It is then reused for later attempts and disposed
     * when the screen is destroyed.
     */
    private AuthorizationService authService;

    /**
     * Returns the shared list itself, not a copy.
     */
    public static List<String> getEcolabCompanyCode() {
        return ecolabCompanyCode;
    }

    /**
     * Returns the same list that isAzure checks for these codes.
     */
    public static List<String> getBayerExtraAccidentList() {
        return bayer;
    }

    /**
     * OpenID companies sign in through AppAuth, not through Azure AD.
     */
    public boolean isOpenId(String companyCode) {
        // The match uses List.contains, so the trimmed input must equal a stored code exactly,
        // including letter case.
        return jnJCompanyCode.contains(companyCode) || cbaCompanyCode.contains(companyCode)
                || gsKCompanyCode.contains(companyCode) || haleon.contains(companyCode);
    }

    /**
     * Checked only after isOpenId, so a code found in both groups takes the OpenID flow.
     */
    private static boolean isAzure(String companyCode) {
        return ecolabCompanyCode.contains(companyCode) || championX.contains(companyCode)
                || zenlaRa.contains(companyCode) || ups.contains(companyCode)
                || bayer.contains(companyCode) || novoNorDisk.contains(companyCode)
                || rollins.contains(companyCode) || abbottIndia.contains(companyCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sso_login);
        companyCodeInput = findViewById(R.id.company_code_input);
        emailInput = findViewById(R.id.sso_email_input);
        ImageView backButton = findViewById(R.id.back_button);
        Button signInButton = findViewById(R.id.sso_sign_in_button);
        backButton.setOnClickListener(v -> finish());
        signInButton.setOnClickListener(v -> signIn());
    }

    /**
     * The email field is read only for Azure. The OpenID request built here carries no account
     * hint.
     */
    private void signIn() {
        String companyCode = companyCodeInput.getText().toString().trim();
        if (isOpenId(companyCode)) {
            startOpenIdSignIn(companyCode);
        } else if (isAzure(companyCode)) {
            startAzureSignIn(companyCode, emailInput.getText().toString().trim());
        } else {
            // Logs the unmatched code and shows the unknown-company message. No sign-in starts.
            log.error("Missing supported setting for " + companyCode);
            showError(MentorValues.INSTANCE.getString(R.string.sso_unknown_company_code));
        }
    }

    private void startAzureSignIn(String companyCode, String email) {
        // The client is built asynchronously from the raw single-account config resource. Sign-in
        // starts only in onCreated, and creation errors go to the second onError below.
        PublicClientApplication.createSingleAccountPublicClientApplication(this, R.raw.auth_config_single_account,
                new IPublicClientApplication.ISingleAccountApplicationCreatedListener() {
                    @Override
                    public void onCreated(ISingleAccountPublicClientApplication application) {
                        // The trimmed email is passed as the account name for the sign-in,
                        // together with the profile and openid scopes.
                        application.signIn(SSOLoginActivity.this, email, new String[]{"profile", "openid"},
                                new AuthenticationCallback() {
                                    @Override
                                    public void onSuccess(IAuthenticationResult result) {
                                        // The stored authority marks an Azure session: the main
                                        // screen refreshes its token silently, and logout signs out
                                        // of Azure too.
                                        SessionManager.Companion.getInstance().setAzureAuthority(AZURE_AUTHORITY);
                                        Intent intent = new Intent(SSOLoginActivity.this, SSOCompleteActivity.class);
                                        intent.putExtra("COMPANY_CODE", companyCode);
                                        // The id token comes from the signed-in account in the
                                        // result.
                                        intent.putExtra("ID_TOKEN", result.getAccount().getIdToken());
                                        startActivity(intent);
                                        // The SSO screen closes, so Back from SSOCompleteActivity
                                        // doesn't land here again.
                                        finish();
                                    }

                                    @Override
                                    public void onError(MsalException exception) {
                                        log.error("Azure sign-in failed " + exception.getLocalizedMessage());
                                        showError(exception.getLocalizedMessage());
                                    }

                                    @Override
                                    public void onCancel() {
                                        // A cancelled sign-in is only logged. The user stays on
                                        // this screen with no dialog.
                                        log.info("Azure sign-in cancelled");
                                    }
                                });
                    }

                    @Override
                    public void onError(MsalException exception) {
                        // The client couldn't be built from its config, so no sign-in started.
                        log.error("Failed to create Azure client, " + exception.getLocalizedMessage());
                        showError(exception.getLocalizedMessage());
                    }
                });
    }

    private void startOpenIdSignIn(String companyCode) {
        // Fetches the issuer's discovery document asynchronously. The request is built only inside
        // the callback, once the endpoints are known.
        AuthorizationServiceConfiguration.fetchFromIssuer(Uri.parse(getString(R.string.sso_openid_issuer)),
                (configuration, exception) -> {
                    if (configuration == null) {
                        log.error("Failed to fetch the OpenID configuration " + exception);
                        // A missing configuration may come without an exception, so the generic
                        // internal-error text is used in that case.
                        showError(exception != null ? exception.getLocalizedMessage()
                                : MentorValues.INSTANCE.getString(R.string.internal_error));
                        return;
                    }
                    // This is an authorization-code request to the configured redirect URI.
                    // offline_access asks the provider for a refresh token in the later code
                    // exchange.
                    AuthorizationRequest request = new AuthorizationRequest.Builder(configuration,
                            getString(R.string.sso_openid_client_id), ResponseTypeValues.CODE,
                            Uri.parse(getString(R.string.sso_openid_redirect_uri)))
                            .setScope("openid profile offline_access")
                            .build();
                    // SSOCompleteActivity receives the authorization response in its intent.
                    Intent complete = new Intent(this, SSOCompleteActivity.class);
                    complete.putExtra("COMPANY_CODE", companyCode);
                    // AppAuth adds the authorization response to this intent before launching it,
                    // so the intent is mutable. FLAG_UPDATE_CURRENT replaces the extras of an
                    // earlier pending intent with request code 0, so the latest company code is
                    // sent.
                    PendingIntent completeIntent = PendingIntent.getActivity(this, 0, complete,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                    if (authService == null) {
                        authService = new AuthorizationService(this);
                    }
                    authService.performAuthorizationRequest(request, completeIntent);
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (authService != null) {
            // Releases the resources the service holds for the browser flow. It does nothing if no
            // OpenID attempt was made.
            authService.dispose();
        }
    }

    private void showError(String message) {
        // Callbacks can arrive after the screen has started to close. No dialog is shown then.
        if (isFinishing()) {
            return;
        }
        // The OK button only closes the dialog, and the user stays on the SSO screen.
        new AlertDialog.Builder(this)
                .setTitle(R.string.sso_login_error_title)
                .setMessage(message)
                .setPositiveButton(MentorValues.INSTANCE.getString(R.string.ok), (dialog, which) -> { })
                .show();
    }
}
