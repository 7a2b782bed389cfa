/*
 * Flattens the report's categories into a single RecyclerView list for the guided report flow.
 * Every category becomes a header row followed by one row per subcategory. A divider row goes
 * between categories, and one final row holds the submit button. onBindViewHolder tells the row
 * kinds apart by the model's flags and its category reference. Taps are passed to a
 * GuidedReportListInterface callback, which may be null.
 */
package com.zenlara.mentor.dvcr.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlara.mentor.amazon.R;
import com.zenlara.mentor.dvcr.interfaces.GuidedReportListInterface;
import com.zenlara.mentor.dvcr.model.ReportItem;
import com.zenlara.mentor.dvcr.ui.model.GuidedCategoriesListDataModel;

import java.util.ArrayList;
import java.util.List;

public class GuidedReportCategoryListAdapter extends RecyclerView.Adapter<GuidedReportCategoryListAdapter.CategoryListViewHolder> {

    /**
     * Flat row list built once in the constructor; positions in it are the adapter positions
     * reported to the callback.
     */
    private List<GuidedCategoriesListDataModel> dataModelList;
    private GuidedReportListInterface callBack;

    public GuidedReportCategoryListAdapter(List<ReportItem> categories, GuidedReportListInterface callBack) {
        this.dataModelList = new ArrayList<>();
        // The subcategory checked and damage flags are copied here, so changes made to the report
        // afterwards do not show until a new adapter is built.
        extractDataModel(categories);
        this.callBack = callBack;
    }

    private void extractDataModel(List<ReportItem> categories) {

        // E.g. two categories with 3 and 1 subcategories give 8 rows: header, 3 subcategories,
        // divider, header, 1 subcategory, submit.
        for (int index = 0; index < categories.size(); index++) {
            ReportItem listItem = categories.get(index);

            // Category header row: every flag false, holding the category itself and subcategory
            // index 0.
            dataModelList.add(new GuidedCategoriesListDataModel(
                    listItem.getItemName(),
                    false,
                    false,
                    false,
                    false,
                    listItem,
                    0,
                    false
            ));

            List<ReportItem> subCategories = listItem.getSubItemsList();

            // A category with a null or empty sub-item list contributes only its header and, if
            // not last, a divider.
            if (subCategories != null && !subCategories.isEmpty()) {
                for (int i = 0; i < subCategories.size(); i++) {
                    ReportItem subItem = subCategories.get(i);
                    // Subcategory row: it carries its parent category and its index i within that
                    // category, which is passed to clickOnSubCategory.
                    dataModelList.add(new GuidedCategoriesListDataModel(
                            subItem.getItemName(),
                            true,
                            subItem.getUiComponentObject().isUserChecked(),
                            subItem.isHasDamage(),
                            false,
                            listItem,
                            i,
                            false
                    ));
                }
            }

            // The divider row is added after every category except the last, so no divider sits
            // just above the submit row.
            if (index < categories.size() - 1) {
                dataModelList.add(new GuidedCategoriesListDataModel(
                        "",
                        false,
                        false,
                        false,
                        true,
                        listItem,
                        0,
                        false
                ));
            }
        }

        // Trailing row with a null category; onBindViewHolder renders it as the submit button.
        dataModelList.add(new GuidedCategoriesListDataModel(
                "",
                false,
                false,
                false,
                false,
                null,
                0,
                false
        ));

    }


    @NonNull
    @Override
    public CategoryListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.guided_category_list_item, parent, false);
        return new CategoryListViewHolder(viewItem);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryListViewHolder holder, int position) {

        GuidedCategoriesListDataModel model = dataModelList.get(position);
        // Holders are recycled across row kinds, so every view is hidden first and each branch
        // shows only what its row needs.
        holder.divider.setVisibility(View.GONE);
        holder.subCategoryTitle.setVisibility(View.GONE);
        holder.categoryTitle.setVisibility(View.GONE);
        holder.itemHasDamage.setVisibility(View.GONE);
        holder.itemDoesNotHaveDamage.setVisibility(View.GONE);
        holder.submitButton.setVisibility(View.GONE);
        holder.submitButtonContainer.setVisibility(View.GONE);

        // clickOnSubmitButton fires when the submit button is tapped.
        if (model.getCurrentCategory() == null) {
            // Only the trailing row has a null category. It is tested first because its flags are
            // all false like a header row's, and it would otherwise reach the final branch.
            holder.submitButton.setVisibility(View.VISIBLE);
            holder.submitButtonContainer.setVisibility(View.VISIBLE);
            holder.submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callBack != null) {
                        callBack.clickOnSubmitButton();
                    }
                }
            });
        } else if (model.isTheLastItemInTheList()) {
            // Divider rows show only the line.
            holder.divider.setVisibility(View.VISIBLE);
        } else if (model.isSubCategory()) {
            holder.subCategoryTitle.setText(model.getItemName());
            holder.subCategoryTitle.setVisibility(View.VISIBLE);
            // The damage or no-damage icon appears only after the user has checked the
            // subcategory; unchecked rows show neither.
            if (model.isHasUserChecked()) {
                if (model.isHasDamage()) {
                    holder.itemHasDamage.setVisibility(View.VISIBLE);
                } else {
                    holder.itemDoesNotHaveDamage.setVisibility(View.VISIBLE);
                }
            }

            holder.subCategoryTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(v.getContext(), "Click on SubCategory:" + holder.subCategoryTitle.getText().toString() + ", Position:" + position, Toast.LENGTH_SHORT).show();

                    if (callBack != null) {
                        // Sends the flat adapter position together with the index within the
                        // category, not a category index.
                        callBack.clickOnSubCategory(position, model.getSubcategoryIndex());
                    }
                }
            });


        } else {
            holder.categoryTitle.setText(model.getItemName());
            holder.categoryTitle.setVisibility(View.VISIBLE);

            holder.categoryTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(v.getContext(), "Click on category:" + holder.categoryTitle.getText().toString() + ", Position:" + position, Toast.LENGTH_SHORT).show();
                    if (callBack != null) {
                        // position is the row's index in the flat list, not the category's index
                        // in the report.
                        callBack.clickOnCategory(position);
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return dataModelList.size();
    }


    /**
     * One layout holds the views for every row kind; onBindViewHolder chooses which of them are
     * visible.
     */
    static class CategoryListViewHolder extends RecyclerView.ViewHolder {

        TextView categoryTitle;
        TextView subCategoryTitle;
        ImageView itemHasDamage;
        ImageView itemDoesNotHaveDamage;
        View divider;
        Button submitButton;
        LinearLayout submitButtonContainer;

        CategoryListViewHolder(@NonNull View itemView) {
            super(itemView);

            categoryTitle = itemView.findViewById(R.id.category_title);
            subCategoryTitle = itemView.findViewById(R.id.sub_category_title);
            itemHasDamage = itemView.findViewById(R.id.sub_category_has_damage);
            itemDoesNotHaveDamage = itemView.findViewById(R.id.sub_category_no_damage);
            divider = itemView.findViewById(R.id.sub_category_line_divider);
            submitButton = itemView.findViewById(R.id.file_report_button);
            submitButtonContainer = itemView.findViewById(R.id.file_report_button_container);

        }
    }
}
