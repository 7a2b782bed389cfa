/*
 * Lets the user pick a country from a searchable list, for SMS login or for choosing a
 * reward-supported country, depending on the enum passed to newInstance. The list comes from a raw
 * JSON resource parsed with Gson; in the reward mode it is cut down to the countries in the cached
 * redeem list, and their phone codes are blanked. Both loaders sort by English name and fill
 * countryMap from name to phone code. canGoNextPage later checks the visible name and code against
 * that map. Typing filters the adapter, and tapping a row fills the fields, records the selection
 * and empties the visible list.
 */
package com.zenlara.mentor.ui.fragment.smsLogin;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlara.mentor.amazon.R;
import com.zenlara.mentor.network.SessionManager;
import com.zenlara.mentor.network.model.Redeem;
import com.zenlara.mentor.network.model.smsModel.CountriesListModel;
import com.zenlara.mentor.network.model.smsModel.CountryModel;
import com.zenlara.mentor.ui.adapter.smsAdaoter.SmsCountrySelectionAdapter;
import com.zenlara.mentor.util.JsonDataUtil;
import com.zenlara.mentor.util.MentorValues;
import com.google.gson.Gson;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class SmsCountrySelectionFragment extends Fragment {

    private static final Logger logger = Logger.getLogger(SmsCountrySelectionFragment.class.getSimpleName());
    private SmsCallBack smsCallBack;
    private List<CountryModel> countries;
    private ImageView flagImg;
    private EditText countryName;
    private TextView countryCode;
    private RecyclerView countrySelectionRecyclerView;
    private SmsCountrySelectionAdapter adapter;
    private Map<String, String> countryMap;
    private String selectedCountryCountryCode;
    private String selectedCountryCountryName;

    /**
     * Overwritten in onCreateView from the fragment arguments, so the default only matters before
     * the view is created.
     */
    private PhoneCountrySelectionType userTarget = PhoneCountrySelectionType.LOGGING_WITH_SMS;

    private int selectedCountryFlagResourceId;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SmsCallBack)
            smsCallBack = (SmsCallBack) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Needs the arguments set by newInstance: with no arguments getArguments() is null, and a
        // string that is not an enum constant name makes valueOf throw IllegalArgumentException.
        userTarget = PhoneCountrySelectionType.valueOf(getArguments().getString("user_phone_country_target"));

        View view = inflater.inflate(R.layout.fragment_sms_country_selection, container, false);
        init(view);
        return view;
    }

    private void init(View view) {
        countryMap = new HashMap<>();
        countries = new ArrayList<>();
        flagImg = view.findViewById(R.id.flag_img);
        countryName = view.findViewById(R.id.country_name);
        countryCode = view.findViewById(R.id.country_code);
        countrySelectionRecyclerView = view.findViewById(R.id.country_select_recycler_view);
        // Flag and phone code stay hidden until a row is selected or handleBackPress runs.
        flagImg.setVisibility(View.GONE);
        countryCode.setVisibility(View.GONE);

        // Focus is cleared before setText so the search watcher sees hasFocus() false. The
        // programmatic name change then neither refilters the list nor disables the bottom button
        // that was just enabled.
        adapter = new SmsCountrySelectionAdapter(selectedCountry -> {
            countryName.clearFocus();
            smsCallBack.enableBottomButton();
            flagImg.setVisibility(View.VISIBLE);
            // Reward mode keeps the code label hidden, since getCountry blanked the phone codes in
            // that mode.
            if (userTarget == PhoneCountrySelectionType.REWARD_SUPPORTED_COUNTRY) {
                countryCode.setVisibility(View.GONE);
            } else {
                countryCode.setVisibility(View.VISIBLE);
            }
            selectedCountryFlagResourceId = MentorValues.INSTANCE.getCountryFlagId(selectedCountry.getCountryNameKey());
            flagImg.setImageResource(selectedCountryFlagResourceId);
            countryName.setText(selectedCountry.getEnglishName());
            countryCode.setText(selectedCountry.getPhoneCode());
            selectedCountryCountryCode = selectedCountry.getPhoneCode();
            selectedCountryCountryName = selectedCountry.getEnglishName();
            this.selectedCountry = selectedCountry;
            // Emptying the filtered list hides the dropdown once a choice is made; the full list
            // stays in the adapter for later searches.
            adapter.setFilteredCountries(new ArrayList<>());
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        countrySelectionRecyclerView.setLayoutManager(linearLayoutManager);
        countrySelectionRecyclerView.setAdapter(adapter);

        if (userTarget == PhoneCountrySelectionType.REWARD_SUPPORTED_COUNTRY) {
            getRewardSupportedCountry();
        } else {
            getCountryListFromJson();
        }

        // The same list goes to both setData and setFilteredCountries, so at first the filtered
        // view shows every loaded country. In SMS mode this is the list reassigned by
        // getCountryListFromJson; if parsing failed, it is the empty list made above.
        adapter.setData(countries);
        adapter.setFilteredCountries(countries);
        setSearch();
    }


    /**
     * Each entry's country value from the cached redeem list is looked up by language code in the
     * parsed JSON. Codes with no match are skipped, and a code listed twice adds the same model
     * twice.
     */
    private void getRewardSupportedCountry() {
        InputStream rawResourceInputStream = getResources().openRawResource(R.raw.country_code);
        String jsonString = JsonDataUtil.readTextFile(rawResourceInputStream);
        Gson gson = new Gson();
        CountriesListModel countriesListModel = gson.fromJson(jsonString, CountriesListModel.class);

        List<Redeem> redeemCountryList = SessionManager.Companion.getInstance().getCacheHelper().getRedeemCountryList();

        if (redeemCountryList != null) {
            for (int i = 0; i < redeemCountryList.size(); i++) {
                String rewardSupportedCountryLanguageCode = redeemCountryList.get(i).getCountry();
                CountryModel country = getCountry(countriesListModel, rewardSupportedCountryLanguageCode);
                if (country != null) {
                    this.countries.add(country);
                }
            }
        }

        if (this.countries != null) {
            // Sorting ignores case, so "albania" would come before "Brazil". When two entries
            // share an English name, the later one's phone code wins in countryMap.
            Collections.sort(this.countries, (country1, country2) -> country1.getEnglishName().compareToIgnoreCase(country2.getEnglishName()));
            for (CountryModel countryModel : this.countries) {
                this.countryMap.put(countryModel.getEnglishName(), countryModel.getPhoneCode());
            }
        }
    }

    /**
     * Returns the first case-insensitive language-code match, or null if none is found. It blanks
     * the match's phone code, so in reward mode countryMap values and the code label are all "",
     * which keeps canGoNextPage true for a picked country.
     */
    private CountryModel getCountry(CountriesListModel countriesListModel, String code) {
        List<CountryModel> countries = countriesListModel.getCountries();
        for (int i = 0; i < countries.size(); i++) {
            if (countries.get(i).getLanguageCode().equalsIgnoreCase(code)) {
                CountryModel countryModel = countries.get(i);
                countryModel.setPhoneCode("");
                return countryModel;
            }
        }
        return null;
    }

    private void setSearch() {
        this.countryName.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the name hides the flag and code, but selectedCountry and the other
                // selection fields keep their last values.
                if (s.length() == 0) {
                    flagImg.setVisibility(View.GONE);
                    countryCode.setVisibility(View.GONE);
                }
                // Only edits made while the field has focus count as searches; programmatic
                // changes after a selection are ignored here.
                if (countryName.hasFocus()) {
                    // The bottom button is disabled during a search only on Android P (API 28) and
                    // later; on earlier versions it keeps its state while the user types.
                    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)) {
                        smsCallBack.disableBottomButton();
                    }
                    adapter.getFilter().filter(s);
                }
            }
        });
    }

    /**
     * Restores the flag and phone code passed in by the host, for example when returning from a
     * later step, and enables the bottom button. The name field is not touched, so it keeps
     * whatever text it already has.
     */
    public void handleBackPress(String phoneCountryCode, int countryFlagResourceId) {
        flagImg.setVisibility(View.VISIBLE);
        countryCode.setVisibility(View.VISIBLE);
        countryCode.setText(phoneCountryCode);
        flagImg.setImageResource(countryFlagResourceId);
        adapter.setFilteredCountries(new ArrayList<>());
        smsCallBack.enableBottomButton();
    }

    private void getCountryListFromJson() {
        InputStream rawResourceInputStream = getResources().openRawResource(R.raw.country_code);
        String jsonString = JsonDataUtil.readTextFile(rawResourceInputStream);
        Gson gson = new Gson();
        CountriesListModel countriesListModel = gson.fromJson(jsonString, CountriesListModel.class);


        if (countriesListModel == null || countriesListModel.getCountries() == null) {
            return;
        }
        // The parsed list object itself becomes this.countries, replacing the empty list made in
        // init, and is then sorted in place.
        this.countries = countriesListModel.getCountries();

        if (this.countries != null) {
            Collections.sort(this.countries, (country1, country2) -> country1.getEnglishName().compareToIgnoreCase(country2.getEnglishName()));
            for (CountryModel countryModel : this.countries) {
                this.countryMap.put(countryModel.getEnglishName(), countryModel.getPhoneCode());
            }
        }
    }

    /**
     * Null until the user taps a row; set by the adapter callback along with the three plain
     * selection fields.
     */
    private CountryModel selectedCountry;
    /**
     * The current field texts must match an entry exactly: if the map holds "France" → "+33" and
     * the label shows "+33", the result is true. A half-typed name, or a code left from another
     * country, gives false, and the name match is case-sensitive, unlike the sort.
     */
    public boolean canGoNextPage() {
        String countryNameText = countryName.getText().toString();
        String countryCodeText = countryCode.getText().toString();
        return countryMap.containsKey(countryNameText) && countryMap.get(countryNameText).equals(countryCodeText);
    }

    public int getSelectedCountryFlagResourceId() {
        return selectedCountryFlagResourceId;
    }

    public String getSelectedCountryCountryCode() {
        return selectedCountryCountryCode;
    }

    public String getSelectedCountryCountryName() {
        return selectedCountryCountryName;
    }

    public CountryModel getSelectedCountry() {
        return selectedCountry;
    }

    public static SmsCountrySelectionFragment newInstance(PhoneCountrySelectionType phoneCountrySelectionType) {
        SmsCountrySelectionFragment smsCountrySelectionFragment = new SmsCountrySelectionFragment();
        Bundle bundle = new Bundle();
        // The enum is stored by name under the key that onCreateView reads back with valueOf.
        bundle.putString("user_phone_country_target", phoneCountrySelectionType.name());
        smsCountrySelectionFragment.setArguments(bundle);
        return smsCountrySelectionFragment;
    }
}
