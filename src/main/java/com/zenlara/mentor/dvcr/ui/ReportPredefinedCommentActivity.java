/*
 * Shows the predefined comments for one subcategory of the shared damage report, and writes the
 * user's choice back into that report. Intent extras pick the category and subcategory.
 * extractData turns that subcategory's sub-items into list models, and the adapter's callbacks
 * switch between the list and a free-text "other" panel while enabling or disabling Done. Done
 * records the selected comments on the ReportManager singleton. The other-report button instead
 * stores the typed text against the first "other" option. While the panel is open, back returns to
 * the list rather than closing the screen.
 */
package com.zenlara.mentor.dvcr.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlara.mentor.amazon.R;
import com.zenlara.mentor.dvcr.ReportManager;
import com.zenlara.mentor.dvcr.model.ReportItem;
import com.zenlara.mentor.dvcr.ui.adapter.ReportPredefinedCommentAdapter;
import com.zenlara.mentor.dvcr.ui.model.PredefinedCommentItemModel;
import com.zenlara.mentor.dvcr.utils.StringUtil;
import com.zenlara.mentor.util.MentorValues;

import java.util.ArrayList;
import java.util.List;

public class ReportPredefinedCommentActivity extends BaseReportActivity {
    private RecyclerView predefinedCommentList;
    private TextView doneButton, pageTitle, pageComment;
    /**
     * Positions in ReportManager's category list and in that category's sub-items; they are used
     * both to build the list and to write results back.
     */
    private int categoryIndex, subCategoryIndex;
    /**
     * One model per predefined comment, added in sub-item order, so a model's list position equals
     * its sub-item index; the Done handler relies on this when it passes i to the ReportManager.
     */
    private  List<PredefinedCommentItemModel> commentItemList = new ArrayList<>();
    private EditText otherComments;
    private ImageView backButton;
    /**
     * True while the free-text panel replaces the list; onBackPressed reads it to decide whether
     * to leave the screen.
     */
    private boolean otherOptionSelected = false;
    private LinearLayout otherContainer;
    private RelativeLayout commentContainer;
    private Button otherReportButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_predefined_comment);

        predefinedCommentList = findViewById(R.id.predefined_list);
        otherContainer = findViewById(R.id.other_container);
        pageTitle = findViewById(R.id.category_title);
        pageComment = findViewById(R.id.title);
        doneButton = findViewById(R.id.done_btn);
        backButton = findViewById(R.id.back_button);
        otherComments = findViewById(R.id.sub_category_comment_edit_text);
        commentContainer = findViewById(R.id.item_comment_etv_container);
        otherReportButton = findViewById(R.id.other_report_damage_button);


        // Missing extras default to 0, which selects the first category and its first subcategory.
        categoryIndex = getIntent().getIntExtra("category_index", 0);
        subCategoryIndex = getIntent().getIntExtra("sub_category_index", 0);

        // Must run after the views are found, because it sets pageTitle, and before the adapter is
        // built, because the adapter receives commentItemList.
        extractData(categoryIndex, subCategoryIndex);

        ReportPredefinedCommentAdapter adapter = new ReportPredefinedCommentAdapter(commentItemList, new ReportPredefinedCommentAdapter.OnOtherClickedListener() {
            @Override
            public void onOtherClicked() {
                // Picking "other" hides the list and Done, shows the text panel and focuses it, so
                // the only way to submit from here is otherReportButton.
                pageComment.setText(R.string.add_comment);
                doneButton.setVisibility(View.GONE);
                otherContainer.setVisibility(View.VISIBLE);
                predefinedCommentList.setVisibility(View.GONE);
                otherComments.requestFocus();
                showKeyboard();
                otherOptionSelected = true;
            }

            @Override
            public void enableDoneButton() {
                // Done is enabled and disabled by the adapter, and its text colour is switched
                // with it so the state is visible.
                doneButton.setEnabled(true);
                doneButton.setTextColor(getResources().getColor(R.color.general_blue_color));
            }

            @Override
            public void disableDoneButton() {
                doneButton.setEnabled(false);
                doneButton.setTextColor(getResources().getColor(R.color.terms_grey));
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

        predefinedCommentList.setLayoutManager(linearLayoutManager);

        predefinedCommentList.setAdapter(adapter);

        initInteraction();


    }

    private void extractData (int categoryIndex, int subCategoryIndex){

        // Assigns the reportManager field inherited from BaseReportActivity; the click handlers
        // set up later in initInteraction use it.
        reportManager = ReportManager.getReportInstance();

        // List.get throws if an extra points past the end of the categories or sub-items.
        ReportItem parentItem = reportManager.getCategories().get(categoryIndex);
        ReportItem item = parentItem.getSubItemsList().get(subCategoryIndex);
        List<ReportItem> predefinedComment = item.getSubItemsList();

        for (int i = 0; i<predefinedComment.size(); i++) {
                ReportItem reportItem = predefinedComment.get(i);
                // Each model stores its display name, name key, sub-item index and whether it is
                // the free-text "other" option.
                commentItemList.add(new PredefinedCommentItemModel(reportItem.getItemName(),reportItem.getUiComponentObject().getItemNameKey(), i, reportItem.getUiComponentObject().isCommentTypeOther()));
        }

        // The title shows the parent category's name, not the subcategory's.
        pageTitle.setText(StringUtil.getStringResourceByName(parentItem.getUiComponentObject().getItemNameKey(), parentItem.getItemName()));
    }

    private void initInteraction () {
        doneButton.setOnClickListener(v -> {

            // Done does nothing when no comment is selected, so the screen stays open.
            boolean atLeastOneSelected = false;
            for (PredefinedCommentItemModel item: commentItemList) {
                if (item.isSelected()) {
                    atLeastOneSelected = true;
                    break;
                }
            }

            if (atLeastOneSelected) {
                // Marks the subcategory as damaged and attaches the photo name before the
                // individual comments are updated.
                reportManager.addDamageToSubCategory(categoryIndex, subCategoryIndex , getDamagePhotoName(categoryIndex, subCategoryIndex));

                // Every comment is written, not only the selected ones, so earlier selections that
                // were cleared get removed; e.g. with three comments and only index 1 selected,
                // this removes 0, adds 1 and removes 2.
                for (int i =0; i<commentItemList.size(); i++) {
                    if (commentItemList.get(i).isSelected()) {
                        reportManager.addDamageToSubCategoryItems(categoryIndex, subCategoryIndex, i);
                    }
                    else {
                        reportManager.removeDamageToSubCategoryItems(categoryIndex, subCategoryIndex, i);
                    }
                }
                finish();
            }
        });

        otherReportButton.setOnClickListener(view -> {
            if (otherReportButton.getText() != null) {
                // Index of the first "other" option, or the list size when there is none
                int otherIndex = 0;

                // E.g. types [normal, normal, other] give otherIndex 2, while a list with no
                // "other" ends at 3.
                for (PredefinedCommentItemModel item : commentItemList) {
                    if (item.isTypeOther()) {
                        break;
                    }
                    otherIndex++;
                }

                reportManager.addDamageToSubCategory(categoryIndex, subCategoryIndex ,getDamagePhotoName(categoryIndex, subCategoryIndex));

                // The text is stored untrimmed; the watcher below only enables this button when
                // the trimmed text is non-empty.
                reportManager.addCommentForOtherOption(this.categoryIndex, this.subCategoryIndex, otherIndex, otherComments.getText().toString());

                finish();
            }
        });

        backButton.setOnClickListener(view -> {
            onBackPressed();
        });

        // Tapping anywhere in the comment container focuses the edit text and opens the keyboard.
        commentContainer.setOnClickListener(view -> {
            otherComments.requestFocus();
            showKeyboard();
        });

        otherComments.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence != null) {
                    // Whitespace-only input counts as empty, so the button stays grey and
                    // disabled.
                    if (!TextUtils.isEmpty(charSequence.toString().trim())) {
                        otherReportButton.setBackground(MentorValues.INSTANCE.getDrawable(R.drawable.blue_rounded_button));
                        otherReportButton.setEnabled(true);
                    }
                    else{
                        otherReportButton.setBackground(MentorValues.INSTANCE.getDrawable(R.drawable.grey_rounded_button));
                        otherReportButton.setEnabled(false);
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable editable) { }
        });

    }

    @Override
    public void onBackPressed() {

        // Back from the free-text panel restores the list view instead of finishing the activity.
        if (otherOptionSelected) {
            otherOptionSelected = false;
            otherContainer.setVisibility(View.GONE);
            pageComment.setText(R.string.select_comments);
            doneButton.setVisibility(View.VISIBLE);
            predefinedCommentList.setVisibility(View.VISIBLE);
            // Clearing the text fires onTextChanged with an empty value, which greys out and
            // disables otherReportButton again.
            otherComments.setText("");

        } else {
            super.onBackPressed();
        }
    }

}
