package com.zenlara.mentor.network.model.smsModel;

/**
 * One country of the raw country_code list: its English name, phone prefix, language code and
 * the key of its name and flag.
 */
public class CountryModel {
    private String englishName;
    private String phoneCode;
    private String languageCode;
    private String countryNameKey;

    public CountryModel() {
    }

    public CountryModel(String languageCode, String englishName) {
        this.languageCode = languageCode;
        this.englishName = englishName;
    }

    public String getEnglishName() {
        return englishName;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    public void setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public String getCountryNameKey() {
        return countryNameKey;
    }
}
