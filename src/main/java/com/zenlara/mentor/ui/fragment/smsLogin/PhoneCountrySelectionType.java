package com.zenlara.mentor.ui.fragment.smsLogin;

/**
 * What a country is being picked for: the SMS login, the reward country, or one of the user's
 * phone numbers.
 */
public enum PhoneCountrySelectionType {
    LOGGING_WITH_SMS,
    REWARD_SUPPORTED_COUNTRY,
    USER_PRIME_PHONE_NUMBER,
    USER_SECONDER_PHONE_NUMBER,
    USER_EMERGENCY_PHONE_NUMBER,
    USER_ALTERNATIVE_PHONE_NUMBER
}
