/*
 * Lets the user describe one damaged sub-category of a report, either by ticking predefined
 * comments or by typing an Other comment. The sub-category arrives as the sub_category intent
 * extra. Its comment choices come from DVCRCommentItem.commentMap and are wrapped for
 * PredefinedCommentAdapter, which calls back through OnOtherClickedListener to switch to the
 * free-text view and to toggle Done. Either way of confirming writes the comment into the
 * DamageReportManager singleton and finishes. Backing out of the list removes the sub-category
 * from the report.
 */
package com.zenlara.mentor.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlara.mentor.amazon.R;
import com.zenlara.mentor.network.DamageReportManager;
import com.zenlara.mentor.network.model.DVCRCommentItem;
import com.zenlara.mentor.network.model.PredefinedCommentData;
import com.zenlara.mentor.network.model.ReportItem;
import com.zenlara.mentor.ui.adapter.PredefinedCommentAdapter;
import com.zenlara.mentor.util.MentorValues;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class PredefinedCommentActivity extends BaseDamageReportActivity implements PredefinedCommentAdapter.OnOtherClickedListener {

    private static final Logger log = Logger.getLogger(PredefinedCommentActivity.class.getSimpleName());

    private RecyclerView predefinedCommentList;
    private LinearLayout otherContainer;
    private EditText otherComments;
    private Button reportDamageButton;
    private RelativeLayout commentContainer;
    private List<PredefinedCommentData> predefinedCommentDataList;
    private TextView pageComment;
    private TextView doneButton;
    private ImageView backButton;
    private ReportItem reportSubCategory;
    private DamageReportManager reportManager;
    /**
     * The name sent with a typed comment. It defaults to OTHER and is replaced by the name of the
     * last item of other type in the comment list.
     */
    private String otherName = "OTHER";
    /**
     * True while the free-text view is shown; onBackPressed uses it to return to the list instead
     * of leaving.
     */
    private boolean otherOptionSelected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_predefined_comment);
        predefinedCommentList = findViewById(R.id.predefined_list);
        otherContainer = findViewById(R.id.other_container);
        pageComment = findViewById(R.id.title);
        doneButton = findViewById(R.id.done_btn);
        backButton = findViewById(R.id.back_button);
        otherComments = findViewById(R.id.sub_category_comment_edit_text);
        commentContainer = findViewById(R.id.item_comment_etv_container);
        reportDamageButton = findViewById(R.id.other_report_damage_button);
        // This screen requires the sub_category extra, whose category is read straight away for
        // the title.
        reportSubCategory = (ReportItem) getIntent().getSerializableExtra("sub_category");
        reportManager = DamageReportManager.getInstance();
        TextView categoryName = findViewById(R.id.category_title);
        categoryName.setText(reportSubCategory.getCategory().toString());
        // A sub-category with no entry in commentMap gives an empty list, and Done then does
        // nothing.
        predefinedCommentDataList = getListData(DVCRCommentItem.commentMap.get(reportSubCategory));
        PredefinedCommentAdapter predefinedCommentAdapter = new PredefinedCommentAdapter(this, predefinedCommentDataList, this);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        predefinedCommentList.setLayoutManager(layoutManager);
        predefinedCommentList.setAdapter(predefinedCommentAdapter);
        initInteraction();
    }

    private void initInteraction() {
        // Done confirms only when at least one item is ticked; with none ticked it stays on screen
        // without feedback.
        doneButton.setOnClickListener(v -> {
            if (predefinedCommentDataList == null || predefinedCommentDataList.size() == 0) {
                return;
            }
            boolean isCommentSelected = false;
            for (PredefinedCommentData predefinedCommentData : predefinedCommentDataList) {
                if (predefinedCommentData.isSelected()) {
                    isCommentSelected = true;
                    break;
                }
            }
            if (isCommentSelected) {
                // The ticked names are stored against this sub-category as one comma-joined
                // string.
                reportManager.setItemPredefinedComment(getCombinedString(), reportSubCategory);
                finish();
            }
        });
        reportDamageButton.setOnClickListener(v -> {
            // The text is trimmed so whitespace-only input is ignored, matching the check that
            // enables this button.
            String comment = otherComments.getText().toString().trim();
            if (!TextUtils.isEmpty(comment)) {
                reportManager.setItemOtherComment(comment, reportSubCategory, otherName);
                hideKeyboard();
                finish();
            }
        });
        backButton.setOnClickListener(v -> onBackPressed());
        commentContainer.setOnClickListener(v -> {
            otherComments.requestFocus();
            showKeyboard();
        });
        otherComments.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enables and colours the report button by whether the trimmed text is non-empty.
                // Clearing the text in onBackPressed also runs this and disables the button.
                if (s != null) {
                    String enteredComment = s.toString();
                    if (!TextUtils.isEmpty(enteredComment.trim())) {
                        reportDamageButton.setBackground(MentorValues.INSTANCE.getDrawable(R.drawable.blue_rounded_button));
                        reportDamageButton.setEnabled(true);
                    } else {
                        reportDamageButton.setBackground(MentorValues.INSTANCE.getDrawable(R.drawable.grey_rounded_button));
                        reportDamageButton.setEnabled(false);
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first leaves the free-text view, clears the typed text and stays on this screen;
        // only a back from the list leaves.
        if (otherOptionSelected) {
            otherOptionSelected = false;
            otherContainer.setVisibility(View.GONE);
            pageComment.setText(R.string.select_comments);
            doneButton.setVisibility(View.VISIBLE);
            predefinedCommentList.setVisibility(View.VISIBLE);
            otherComments.setText("");
        } else {
            // Leaving from the list without confirming removes this sub-category item from the
            // DamageReportManager report.
            reportManager.removeReportItem(reportSubCategory);
            super.onBackPressed();
        }
    }

    /**
     * Wraps each comment item for the adapter in the same order; null or empty input gives an
     * empty list. It also sets otherName as a side effect.
     */
    private List<PredefinedCommentData> getListData(List<DVCRCommentItem.CommentItem> commentItems) {
        List<PredefinedCommentData> list = new ArrayList<>();
        if (commentItems != null && commentItems.size() > 0) {
            for (DVCRCommentItem.CommentItem item : commentItems) {
                PredefinedCommentData subCategoryItem = new PredefinedCommentData(item);
                list.add(subCategoryItem);
                if (item.isTypeOther()) {
                    otherName = item.getName();
                }
            }
        }

        return list;
    }

    /**
     * Joins the names of ticked items with commas and drops the trailing comma: with Scratch and
     * Dent ticked the buffer holds "Scratch,Dent," and the result is "Scratch,Dent". The Done
     * handler calls it only after finding a ticked item.
     */
    private String getCombinedString() {
        boolean hasItem = false;
        StringBuilder strBuffer = new StringBuilder();
        if (predefinedCommentDataList != null && predefinedCommentDataList.size() > 0) {
            for (int i = 0; i < predefinedCommentDataList.size(); i++) {
                if (predefinedCommentDataList.get(i).isSelected()) {
                    strBuffer.append(predefinedCommentDataList.get(i).getItem().getName());
                    strBuffer.append(",");
                    hasItem = true;
                }
            }
        }
        log.info("[getCombinedString] Result:" + strBuffer.substring(0, strBuffer.length() - 1));
        return hasItem ? strBuffer.substring(0, strBuffer.length() - 1) : strBuffer.toString();
    }

    @Override
    public void onOtherClicked() {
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
        doneButton.setEnabled(true);
        doneButton.setTextColor(getResources().getColor(R.color.general_blue_color));
    }

    @Override
    public void disableDoneButton() {
        doneButton.setEnabled(false);
        doneButton.setTextColor(getResources().getColor(R.color.terms_grey));
    }

    private void hideKeyboard() {
        try {
            // Kept in try/catch, as it needs the WindowToken, which may not be available
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(otherComments.getWindowToken(), 0);
        } catch (Exception ignored) {
        }
    }

    private void showKeyboard() {
        // Toggles the soft keyboard with SHOW_IMPLICIT; as in hideKeyboard, any failure is
        // ignored.
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        } catch (Exception ignored) {
        }
    }
}
