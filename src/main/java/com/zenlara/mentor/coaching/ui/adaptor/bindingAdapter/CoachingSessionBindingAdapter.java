/*
 * Static helpers that connect coaching-session form elements to Android views: web content and
 * video in WebViews, a date picker, a spinner, check boxes and radio buttons built from option
 * lists, status-driven backgrounds, and show/hide sizing. The input helpers call
 * showRedBoarder(false) on the element's view model when the user changes a value. Check box and
 * radio button changes reach the view model as option indexes. The textWatchers map remembers the
 * single watcher that afterTextChanged gave each TextView, so a rebind replaces that watcher
 * instead of stacking another one.
 */
package com.zenlara.mentor.coaching.ui.adaptor.bindingAdapter;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.InverseBindingListener;

import com.zenlara.mentor.amazon.R;
import com.zenlara.mentor.coaching.util.CoachingUtil;
import com.zenlara.mentor.coaching.viewmodel.CoachingSessionCheckBoxViewModel;
import com.zenlara.mentor.coaching.viewmodel.CoachingSessionElementViewModel;
import com.zenlara.mentor.coaching.viewmodel.CoachingSessionRadioButtonViewModel;
import com.zenlara.mentor.util.Util;

import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class CoachingSessionBindingAdapter {
    private static final Logger logger = Logger.getLogger(CoachingSessionBindingAdapter.class.getSimpleName());
    /**
     * The weak keys let an entry vanish once its TextView is garbage collected; each view holds at
     * most one entry.
     */
    private static final Map<TextView, TextWatcher> textWatchers = new WeakHashMap<>();

    /**
     * URL-like strings load as a page. Anything else loads as inline HTML in UTF-8 with no base
     * URL, so relative links in that HTML have nothing to resolve against.
     */
    public static void setHtml(WebView webView, String value) {
        if (isUrl(value)) {
            webView.loadUrl(value);
        } else {
            webView.loadDataWithBaseURL(null, value, "text/html", "UTF-8", null);
        }
    }

    public static boolean isUrl(String value) {
        Pattern urlPattern = Pattern.compile("^((https)://|(www|ftp)\\.)?[a-z0-9-]+(\\.[a-z0-9-]+)+([/?].*)?$");
        Matcher matcher = urlPattern.matcher(value);
        return matcher.find();
    }

    public static void setVideo(WebView webView, String value) {
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl(value);
    }

    /**
     * currentText is captured at bind time, so the dialog opens on that value even if a later pick
     * changed the text without a rebind.
     */
    public static void setDatePicker(TextView textView, final CoachingSessionElementViewModel viewModel, String currentText) {
        textView.setOnClickListener(v -> {
            // Today is the default selection and also the maximum date set below.
            Calendar calendar = Calendar.getInstance();
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int month = calendar.get(Calendar.MONTH);
            int year = calendar.get(Calendar.YEAR);
            viewModel.showRedBoarder(false);
            if (!currentText.isEmpty()) {
                try {
                    // Expects year-month-day with a 1-based month; "yyyy-3-7" opens on month index
                    // 2, day 7. If parsing fails partway, the parts already assigned are kept and
                    // the rest stay at today.
                    String[] dateItems = currentText.split("-");
                    year = Integer.parseInt(dateItems[0]);
                    month = Integer.parseInt(dateItems[1]) - 1;
                    day = Integer.parseInt(dateItems[2]);
                } catch (Exception ex) {
                    logger.error("Parse old date for datepicker failed, the format need to be yyyy-mm-dd and current is " + currentText);
                }
            }

            DatePickerDialog datepicker = new DatePickerDialog(textView.getContext(), R.style.DialogTheme,
                    (datePicker, year1, month1, day1) -> {
                        // Writes the month back as 1-based without zero padding, in the same form
                        // the split above parses.
                        textView.setText(year1 + "-" + (month1 + 1) + "-" + day1);
                    }, year, month, day);
            // Capping the picker at now prevents choosing a future date.
            datepicker.getDatePicker().setMaxDate(calendar.getTimeInMillis());
            datepicker.show();
        });
    }

    public static void bindSpinnerData(Spinner spinner, List<String> data, boolean spinnerDisabled, final CoachingSessionElementViewModel viewModel, String value, InverseBindingListener newTextAttrChanged) {
        // The adapter and the disabled flag are applied only on the first bind, so a later change
        // to data or spinnerDisabled is not shown.
        if (spinner.getAdapter() == null) {
            ArrayAdapter spinnerArrayAdapter = new ArrayAdapter(spinner.getContext(), android.R.layout.simple_spinner_item, data);
            if(spinnerDisabled){
                spinner.setEnabled(false);
            }
            spinner.setAdapter(spinnerArrayAdapter);
        }
        // This is the selection before this bind's setSelection. The border clears only when the
        // user reaches a different item, while newTextAttrChanged fires on every selection so
        // two-way binding can read captureSelectedValue.
        int currentIndex = spinner.getSelectedItemPosition();
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                newTextAttrChanged.onChange();
                if(currentIndex != i){
                    viewModel.showRedBoarder(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        if (value != null) {
            int spinnerPosition = ((ArrayAdapter) spinner.getAdapter()).getPosition(value);
            spinner.setSelection(spinnerPosition, true);
        }
    }

    public static String captureSelectedValue(Spinner spinner) {
        // Inverse of bindSpinnerData. The cast assumes String items, and the result is null when
        // nothing is selected.
        return (String) spinner.getSelectedItem();
    }


    public static void seConstrainLayoutBackground(ConstraintLayout constraintLayout, String status) {
        // Status codes from CoachingUtil: 1 is yellow, 2 is the red stroke with pink fill, 3 to 5
        // are green, and any other code gets the plain rounded background.
        int statusInt = CoachingUtil.coachingStatusToInt(status);
        switch (statusInt) {
            case 1:
                constraintLayout.setBackground(constraintLayout.getContext().getDrawable(R.drawable.round_corner_yellow_border));
                break;
            case 2:
                constraintLayout.setBackground(constraintLayout.getContext().getDrawable(R.drawable.round_corner_event_red_stroke_pink_fill_btn));
                break;
            case 3:
            case 4:
            case 5:
                constraintLayout.setBackground(constraintLayout.getContext().getDrawable(R.drawable.round_corner_green_border));
                break;
            default:
                constraintLayout.setBackground(constraintLayout.getContext().getDrawable(R.drawable.round_corner_background));
        }
    }

    public static void seTextViewBackground(TextView textView, String status) {

        // Compares against localized resource strings: "in progress" is yellow, "required" is red,
        // and every other value is green. status must not be null.
        if (status.equals(textView.getContext().getResources().getString(R.string.in_progress))) {
            textView.setBackground(textView.getContext().getDrawable(R.drawable.round_top_corner_yellow));
        } else if (status.equals(textView.getContext().getResources().getString(R.string.required))) {
            textView.setBackground(textView.getContext().getDrawable(R.drawable.round_top_corner_red));
        } else {
            textView.setBackground(textView.getContext().getDrawable(R.drawable.round_top_corner_green));
        }
    }

    public static void setRecyclerViewItemHide(View view, boolean isShow) {

        // The cast requires the view's parent to supply MarginLayoutParams.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (isShow) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            int margin = Util.INSTANCE.pxFromDp(5);
            params.setMargins(0, margin, 0, margin);
        } else {
            // Zero size and zero margins make a hidden item take no space in the list; showing it
            // restores match_parent/wrap_content with 5dp vertical margins.
            params.width = 0;
            params.height = 0;
            params.setMargins(0, 0, 0, 0);
        }
        view.setLayoutParams(params);
    }

    public static void setRecyclerVideoViewItemHide(WebView webView, boolean isShow) {

        ViewGroup.LayoutParams params = webView.getLayoutParams();
        if (isShow) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) webView.getContext().getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(displayMetrics);
            // A visible video is a quarter of the display height (2000px gives 500px); its width
            // is left as laid out.
            params.height = displayMetrics.heightPixels / 4;
        } else {
            params.height = 0;
        }

        webView.setLayoutParams(params);
    }

    public static void setCheckBox(LinearLayout linearLayout, CoachingSessionElementViewModel viewModel, List<String> options, List<Boolean> initValue, boolean disabled) {
        // The boxes are rebuilt from scratch. initValue needs one entry per option, and viewModel
        // must be a CoachingSessionCheckBoxViewModel.
        linearLayout.removeAllViews();
        for (int i = 0; i < options.size(); i++) {
            final int n = i;
            CheckBox checkbox = new CheckBox(linearLayout.getContext());
            checkbox.setText(options.get(i));
            // The initial state is set before the listener is attached, so it does not call
            // onCheckChanged.
            checkbox.setChecked(initValue.get(i));
            checkbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                ((CoachingSessionCheckBoxViewModel) viewModel).onCheckChanged(n, isChecked);
            });
            if(disabled){
                checkbox.setEnabled(false);
            }
            linearLayout.addView(checkbox);
        }
    }

    public static void setRadioButton(RadioGroup radioGroup, CoachingSessionElementViewModel viewModel, List<String> options, List<Boolean> checkedStates, boolean disabled) {
        radioGroup.removeAllViews();
        for (int i = 0; i < options.size(); i++) {
            final int n = i;
            RadioButton radioButton = new RadioButton(radioGroup.getContext());
            // Ids are the option indexes 0 to n-1 within the group. checkedStates needs one entry per
            // option, and viewModel must be a CoachingSessionRadioButtonViewModel.
            radioButton.setId(i);
            radioButton.setText(options.get(i));
            radioButton.setChecked(checkedStates.get(i));
            // A click listener is used rather than a checked-change listener, so only user taps
            // report an answer, not setChecked calls.
            radioButton.setOnClickListener(v -> {
               ((CoachingSessionRadioButtonViewModel) viewModel).setAnswerForRadioButton(n);
            });
            if(disabled){
                radioButton.setEnabled(false);
            }
            radioGroup.addView(radioButton);
        }
    }

    public static void afterTextChanged(TextView textView, final CoachingSessionElementViewModel viewModel) {

        // Without removing the old watcher, each rebind would add another watcher to the same
        // view.
        TextWatcher previous = textWatchers.get(textView);
        if (previous != null) {
            textView.removeTextChangedListener(previous);
        }
        TextWatcher watcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit clears the red border.
                viewModel.showRedBoarder(false);
            }
        };
        textView.addTextChangedListener(watcher);
        textWatchers.put(textView, watcher);

    }


    /**
     * Uses the same colour rule as seTextViewBackground and also sets the text.
     */
    public static void setStatus(TextView textView, String status) {
        textView.setText(status);
        if (status.equals(textView.getContext().getResources().getString(R.string.in_progress))) {
            textView.setBackground(textView.getContext().getDrawable(R.drawable.round_top_corner_yellow));
        } else if (status.equals(textView.getContext().getResources().getString(R.string.required))) {
            textView.setBackground(textView.getContext().getDrawable(R.drawable.round_top_corner_red));
        } else {
            textView.setBackground(textView.getContext().getDrawable(R.drawable.round_top_corner_green));
        }
    }

    public static void showTextColor(TextView textView, Integer color) {
        // A null color keeps the current color; the value is passed as a color int, not a resource
        // id.
        if(color != null){
            textView.setTextColor(color);
        }
    }
}
