/*
 * Backs an expandable list of report categories with their subcategories as children, built from
 * the shared ReportManager. extractData fills a list of category models and a map from category
 * index to subcategory models, and it records the names of damaged subcategories on each category.
 * The group views show thumbs-up and thumbs-down controls that reflect the checked and damage
 * state, and they pass taps to a ListedDamageReportViewCallBack. Child taps ask the callback to
 * show that subcategory's comments. refreshData rebuilds both collections from the current report
 * state.
 */
package com.zenlara.mentor.dvcr.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlara.mentor.amazon.R;
import com.zenlara.mentor.dvcr.ReportManager;
import com.zenlara.mentor.dvcr.model.ItemUiComponent;
import com.zenlara.mentor.dvcr.model.ReportItem;
import com.zenlara.mentor.dvcr.ui.callback.ListedDamageReportViewCallBack;
import com.zenlara.mentor.dvcr.ui.model.ListCategoriesDataModel;
import com.zenlara.mentor.dvcr.ui.model.ListSubCategoryDataModel;
import com.zenlara.mentor.dvcr.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class ListedReportCategoryListAdapter extends BaseExpandableListAdapter {
    private static final Logger logger = org.apache.log4j.Logger.getLogger(ListedReportCategoryListAdapter.class.getSimpleName());

    /**
     * Group models in category order, so a group position equals the category index in
     * ReportManager.
     */
    private List<ListCategoriesDataModel> dataModelList;
    /**
     * Subcategory models keyed by category index; extractData puts an entry for every category, so
     * a null lookup only happens for a position outside that range.
     */
    private Map<Integer, List<ListSubCategoryDataModel>> subCategoryDataMap;
    private ListedDamageReportViewCallBack callBack;
    private ReportManager reportManager;
    private LayoutInflater layoutInflater;

    public ListedReportCategoryListAdapter(Activity activity, ListedDamageReportViewCallBack callBack) {
        this.layoutInflater = LayoutInflater.from(activity);
        this.dataModelList = new ArrayList<>();
        this.subCategoryDataMap = new HashMap<>();
        this.reportManager = ReportManager.getReportInstance();
        this.callBack = callBack;
        extractData();
    }

    /**
     * Clears both collections first so that refreshData can call this again without duplicating
     * rows.
     */
    private void extractData() {
        dataModelList.clear();
        subCategoryDataMap.clear();

        List<ReportItem> categories = reportManager.getCategories();
        for (int categoryIndex = 0; categoryIndex < categories.size(); categoryIndex++) {
            ReportItem categoryItem = categories.get(categoryIndex);
            ItemUiComponent uiCategoryItem = categoryItem.getUiComponentObject();
            // Snapshot of the category's name, name key, checked flag, damage flag and index,
            // taken at build time.
            ListCategoriesDataModel listCategoriesDataModel = new ListCategoriesDataModel(categoryItem.getItemName(), categoryItem.getUiComponentObject().getItemNameKey(),
                    uiCategoryItem.isUserChecked(), categoryItem.isHasDamage(), categoryIndex);
            List<ReportItem> subItems = categoryItem.getSubItemsList();
            List<ListSubCategoryDataModel> subCategories = new ArrayList<>();
            for (int j = 0; j < subItems.size(); j++) {
                ReportItem subCategoryItem = subItems.get(j);
                String subItem = subCategoryItem.getItemName();
                String key = subCategoryItem.getUiComponentObject().getItemNameKey();
                subCategories.add(new ListSubCategoryDataModel(subItem, key, j, categoryIndex));

                if (subCategoryItem.isHasDamage()) {
                    // Damaged subcategories are recorded on their category by display name,
                    // resolved from the name key with the plain item name as the second argument;
                    // getGroupView shows them as a subtitle.
                    listCategoriesDataModel.addDamageSubCategoryName(StringUtil.getStringResourceByName(key, subItem));
                }
            }
            subCategoryDataMap.put(categoryIndex, subCategories);
            dataModelList.add(listCategoriesDataModel);
        }

    }

    @Override
    public int getGroupCount() {
        return dataModelList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<ListSubCategoryDataModel> subCategoryDataList = subCategoryDataMap.get(groupPosition);
        return subCategoryDataList != null ? subCategoryDataList.size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return dataModelList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        List<ListSubCategoryDataModel> subCategoryDataList = subCategoryDataMap.get(groupPosition);
        return subCategoryDataList != null ? subCategoryDataList.get(childPosition) : null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Child ids repeat across groups and hasStableIds returns false, so the ids only identify a
     * child within its group.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Recycled group views are reused, so every view below is reset on each call rather than
        // only when inflated.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_damage_recycle_view_item, parent, false);
        }
        TextView textView = convertView.findViewById(R.id.listed_damage_report_header_title);
        TextView subHeaderDamageItemName = convertView.findViewById(R.id.listed_damage_header_sub_title);
        ImageView up = convertView.findViewById(R.id.up_image);
        ImageView down = convertView.findViewById(R.id.down_image);
        View upLayout = convertView.findViewById(R.id.up_container);
        View downLayout = convertView.findViewById(R.id.down_container);

        String category = StringUtil.getStringResourceByName(dataModelList.get(groupPosition).getItemNameKey(), dataModelList.get(groupPosition).getItemName());
        textView.setText(category);

        // With no damaged subcategories, the subtitle text is cleared and the view hidden, so a
        // recycled row shows no stale names.
        if (!dataModelList.get(groupPosition).getSubCategoriesNameWithDamage().isEmpty()) {
            subHeaderDamageItemName.setVisibility(View.VISIBLE);
            subHeaderDamageItemName.setText(dataModelList.get(groupPosition).getSubCategoriesNameWithDamage());
        } else {
            subHeaderDamageItemName.setText("");
            subHeaderDamageItemName.setVisibility(View.GONE);
        }

        // Removes any listener left on a recycled row and disables it; the up and down containers
        // carry their own listeners.
        convertView.setOnClickListener(null);
        convertView.setEnabled(false);

        // Checked with damage gives grey up and red down; checked without damage gives green up
        // and grey down; unchecked gives both grey.
        if (dataModelList.get(groupPosition).isHasUserChecked()) {
            if (dataModelList.get(groupPosition).isHasDamage()) {
                up.setImageResource(R.drawable.thumbs_up_gray);
                down.setImageResource(R.drawable.thumbs_down_red);
            } else {
                up.setImageResource(R.drawable.thumbs_up_green);
                down.setImageResource(R.drawable.thumbs_down_gray);
            }
        } else {
            up.setImageResource(R.drawable.thumbs_up_gray);
            down.setImageResource(R.drawable.thumbs_down_gray);
        }

        upLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icons update at once, before the callback records the thumbs-up for this
                // category.
                up.setImageResource(R.drawable.thumbs_up_green);
                down.setImageResource(R.drawable.thumbs_down_gray);
                callBack.setCategoryThumbsUp(groupPosition);
            }
        });

        downLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both icons turn grey, and the callback is asked to collapse or expand this
                // group's subcategories.
                up.setImageResource(R.drawable.thumbs_up_gray);
                down.setImageResource(R.drawable.thumbs_down_gray);
                callBack.collapseOrExpandSubCategories(groupPosition);
            }
        });

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_damage_report_sub_category, parent, false);
        }

        TextView textView = convertView.findViewById(R.id.sub_category_name);
        // When a group has no entry, the row stays as inflated or recycled, with no text or
        // listener set here.
        if (subCategoryDataMap.get(groupPosition) != null) {
            ListSubCategoryDataModel subCategoryDataModel = subCategoryDataMap.get(groupPosition).get(childPosition);
            String subCategoryName = StringUtil.getStringResourceByName(subCategoryDataModel.getSubCategoryNameKey(), subCategoryDataModel.getSubCategoryName());
            textView.setText(subCategoryName);

            textView.setOnClickListener(view -> {
                logger.info("Sub category clicked:" + subCategoryName);
                // Passes the group and child positions, which equal the category index and the
                // subcategory index.
                callBack.showSubCategoryComments(groupPosition, childPosition);
            });
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Rebuilds the models from the ReportManager's current state.
     */
    public void refreshData() {
        extractData();
    }
}
