/*
 * Shows one sub-item of a damage report category in one of two modes: a plain take-photo screen,
 * or an "other" screen where the user types a description before a photo can be taken. newInstance
 * packs the category, sub-item and description indices into the arguments bundle. onCreateView
 * reads them back and looks up the report item and sub-item from damageReportManager.
 * onViewCreated, which needs those fields already set, binds the views and picks the mode, and
 * initInteraction wires listeners that forward continue and take-photo actions to the callback.
 */
package com.zenlara.mentor.dvcr.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zenlara.mentor.amazon.R;
import com.zenlara.mentor.dvcr.model.ReportItem;
import com.zenlara.mentor.dvcr.ui.callback.GuidedReportLocationCallback;

import org.apache.log4j.Logger;

public class GuidedReportOtherTakePhotoFragment extends BaseGuidedReportFragment {
    private static final Logger logger = Logger.getLogger(GuidedReportOtherTakePhotoFragment.class.getSimpleName());
    private ReportItem reportItem;
    private ReportItem subItem;
    private TextView itemLocation;
    private TextView takePhotoDescription;
    private TextView itemName;
    private Button otherContinueButton;
    private RelativeLayout takePhotoButtonContainer;
    private ImageButton takePhotoButton;
    private RelativeLayout otherDescriptionContainer;
    private EditText otherDescription;
    private int currentCategoryIndex;
    private int subCategoryIndex;
    private int orderIndex;
    private boolean isOtherView;

    /**
     * Keeps the supplied callback through the base class; the click handlers read it as callback.
     */
    GuidedReportOtherTakePhotoFragment(GuidedReportLocationCallback callback) {
        super(callback);
    }

    /**
     * Fragments need a public no-argument constructor for re-creation; the callback is then null,
     * so both button handlers below do nothing.
     */
    public GuidedReportOtherTakePhotoFragment() {
        super((GuidedReportLocationCallback) null);
    }

    /**
     * The indices travel in the arguments bundle. categoryIndex selects the category in
     * damageReportManager.getCategories(), and subCategoryIndex selects the sub-item within it.
     */
    public static Fragment newInstance(int categoryIndex, int subCategoryIndex, int otherIndex, GuidedReportLocationCallback callback) {
        logger.info("GuidedReportLocationFragment , newInstance");
        GuidedReportOtherTakePhotoFragment fragment = new GuidedReportOtherTakePhotoFragment(callback);
        Bundle bundle = new Bundle();
        // The "report_item" key holds the category index, "index" the sub-item index, and
        // "other_index" the position of the description entry within the sub-item.
        bundle.putInt("report_item", categoryIndex);
        bundle.putInt("index", subCategoryIndex);
        bundle.putInt("other_index", otherIndex);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        logger.warn("onCreateView");
        // Missing arguments fall back to category 0; an index past the end of getCategories()
        // makes get() throw.
        currentCategoryIndex = getArguments() != null ? getArguments().getInt("report_item") : 0;
        reportItem = damageReportManager.getCategories().get(currentCategoryIndex);
        subCategoryIndex = getArguments() != null ? getArguments().getInt("index") : 0;
        // Without an attached activity the description index becomes -1, which selects the plain
        // photo mode.
        orderIndex = getActivity() != null ? getArguments().getInt("other_index") : -1;
        // Only a positive index selects the description mode, so 0 and -1 both give the photo
        // screen; for example, other_index 2 gives description mode.
        isOtherView = orderIndex > 0;

        // The sub-item is looked up inside the chosen category's own list, not in the category
        // list.
        subItem = reportItem.getSubItemsList().get(subCategoryIndex);
        return inflater.inflate(R.layout.gudied_report_other_photo_view, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        logger.warn("onViewCreated");
        itemLocation = view.findViewById(R.id.item_location);
        takePhotoDescription = view.findViewById(R.id.take_photo_description);
        itemName = view.findViewById(R.id.item_name);
        takePhotoButtonContainer = view.findViewById(R.id.take_photo_button_container);
        otherContinueButton = view.findViewById(R.id.other_continue_button);
        otherDescription = view.findViewById(R.id.other_description);
        otherDescriptionContainer = view.findViewById(R.id.other_description_container);
        takePhotoButton = view.findViewById(R.id.take_photo_button);

        itemName.setText(subItem.getItemName());
        itemLocation.setText(reportItem.getItemName());

        // In description mode the photo button stays hidden until the text watcher sees non-blank
        // input, and only the continue button shows at first.
        if(isOtherView) {
            otherDescriptionContainer.setVisibility(View.VISIBLE);
            takePhotoDescription.setVisibility(View.GONE);
            otherContinueButton.setVisibility(View.VISIBLE);
            takePhotoButtonContainer.setVisibility(View.GONE);
            // The hint comes from the sub-item's own sub-list at the description index, e.g. entry
            // 2 when other_index is 2.
            ReportItem descItem = subItem.getSubItemsList().get(orderIndex);
            otherDescription.setHint(descItem.getItemName());
        }   else    {
            otherDescriptionContainer.setVisibility(View.GONE);
            otherContinueButton.setVisibility(View.GONE);
            takePhotoButtonContainer.setVisibility(View.VISIBLE);
            takePhotoDescription.setVisibility(View.VISIBLE);
        }
        initInteraction();
    }

    @Override
    public void onPause() {
        super.onPause();
        logger.warn("onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        logger.warn("onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        logger.warn("onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        logger.warn("onDestroy");
    }

    private void initInteraction() {
        // Tapping anywhere in the container moves focus into the text field and asks for the soft
        // keyboard.
        otherDescriptionContainer.setOnClickListener(v -> {
            otherDescription.requestFocus();
            showKeyboard(v);
        });
        otherDescription.addTextChangedListener(new TextWatcher()
        {
            public void afterTextChanged(Editable s)
            {}
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {}
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3)
            {
                // Photo can only be taken once a description has been entered
                if (cs != null) {
                    // Whitespace counts as empty: typing "  " keeps the continue button, while
                    // "dent" swaps it for the photo button.
                    if(TextUtils.isEmpty(cs.toString().trim())) {
                        takePhotoButtonContainer.setVisibility(View.GONE);
                        otherContinueButton.setVisibility(View.VISIBLE);
                    }   else   {
                        takePhotoButtonContainer.setVisibility(View.VISIBLE);
                        otherContinueButton.setVisibility(View.GONE);
                    }
                }
            }
        });

        otherContinueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is null when the no-argument constructor was used, so both clicks
                // are ignored then.
                if (callback != null) {
                    // Moves on to the next item without taking a photo.
                    callback.gotoNextItem(currentCategoryIndex, subCategoryIndex);
                }
            }
        });

        takePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // Passes the typed text, which is an empty string in photo mode because the
                    // field is hidden and never edited there.
                    callback.takePhoto(currentCategoryIndex, subCategoryIndex, otherDescription.getText().toString());
                }
            }
        });
    }

    private void showKeyboard(View v) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Any failure to get or use the input service is swallowed, so the tap just focuses
            // the field.
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        } catch (Exception ignored) {
        }
    }

    private void hideKeyboard(View v) {
        try {
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(otherDescription.getWindowToken(), 0);
        } catch (Exception ignored) {
        }
    }

    /**
     * Overridden with an empty body, so a back press on this screen does nothing.
     */
    @Override
    public void onBackPressed() {}
}
