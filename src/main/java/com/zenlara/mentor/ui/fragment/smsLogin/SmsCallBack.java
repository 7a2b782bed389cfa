package com.zenlara.mentor.ui.fragment.smsLogin;

/**
 * Implemented by the activity that hosts the SMS login and reset steps; the step fragments call it.
 */
public interface SmsCallBack {
    String getPhoneNumber();

    String getVerificationCode();

    void displayDialog(String message);

    void displayDialog(String title, String message);

    void displayDialogFinish(String title, String message);

    void displayDialogBackToScreen(String title, String message, String tag);

    void displayProgressDialog();

    void dismissProgressDialog();

    void enableBottomButton();

    void disableBottomButton();

    void showCheckingVerificationCodeFragment(String phoneNumber);

    void showResetPasswordFragment(String verificationCode);
}
