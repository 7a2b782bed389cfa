/*
 * Walks the user through a category one child item at a time: for each child of the current sub
 * category the user marks damage or no damage, the report manager stores the answer, and the
 * fragment advances. Position is kept as a sub category index and a child index, and the last
 * valid index of each is cached for the bounds checks. When a sub category's children run out, the
 * fragment hands off to the photo screen, moves to the next sub category, or asks the callback to
 * open the next location. Children whose comment type is "other" are sent to a separate screen
 * through the callback.
 */
package com.zenlara.mentor.dvcr.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenlara.mentor.amazon.R;
import com.zenlara.mentor.dvcr.ReportManager;
import com.zenlara.mentor.dvcr.interfaces.DamageReportManagerInterface;
import com.zenlara.mentor.dvcr.model.ReportItem;
import com.zenlara.mentor.dvcr.ui.callback.GuidedReportLocationCallback;

import org.apache.log4j.Logger;

/**
 * Fragment for inspecting the items of a sub category one by one for Guided View in DamageReport app.
 */
public class GuidedReportItemDetailFragment extends BaseGuidedReportFragment {

    private static final Logger logger = Logger.getLogger(GuidedReportItemDetailFragment.class.getSimpleName());

    private int currentCategoryIndex;
    private int subCategoryIndex;
    private int itemSubCategoryIndex;
    /**
     * Last valid sub category index, not a count: list size minus one.
     */
    private int subCategoryNumber;
    /**
     * Last valid child index within the current sub category. It is recomputed each time the sub
     * category changes.
     */
    private int subCategoryChildNumber;
    private int itemSubCategoryChildIndex;

    private ReportItem reportItem;
    private ReportItem subItem;
    private DamageReportManagerInterface reportManager;
    /**
     * Records whether any child of the current sub category was marked damaged. It is written to
     * the manager when moving to the next sub category.
     */
    private boolean isSubCategoryHasDamage = false;

    private ImageButton damageNotPresentButton;
    private ImageButton damagePresentButton;
    private TextView itemDescription;
    private TextView itemLocation;
    private TextView itemName;
    private ImageView closeButton;
    private ImageView hamburgerMenu;

    private GuidedReportItemDetailFragment(GuidedReportLocationCallback callback) {
        super(callback);
    }

    /**
     * No-argument constructor used when the system re-creates the fragment. The callback may then
     * be taken from the host activity in onAttach.
     */
    public GuidedReportItemDetailFragment() {
        super((GuidedReportLocationCallback) null);
    }

    public static Fragment newInstance(int currentCategoryIndex, int subCategoryIndex, GuidedReportLocationCallback callback) {
        logger.info("GuidedReportLocationFragment , newInstance");
        GuidedReportItemDetailFragment fragment = new GuidedReportItemDetailFragment(callback);
        Bundle bundle = new Bundle();
        // The category index goes under "report_item" and the starting sub category under
        // "index_sub_category". onCreateView reads both and uses 0 when arguments are missing.
        bundle.putInt("report_item", currentCategoryIndex);
        bundle.putInt("index_sub_category", subCategoryIndex);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        currentCategoryIndex = getArguments() != null
                ? getArguments().getInt("report_item") : 0;
        subCategoryIndex = getArguments() != null
                ? getArguments().getInt("index_sub_category") : 0;
        reportManager = ReportManager.getReportInstance();
        // Resolved here, before onViewCreated, because onViewCreated reads reportItem's sub items
        // immediately.
        reportItem = reportManager.getCategories().get(currentCategoryIndex);
        return inflater.inflate(R.layout.gudied_report_item_detail_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        itemLocation = view.findViewById(R.id.item_location);
        itemDescription = view.findViewById(R.id.item_description);
        itemName = view.findViewById(R.id.item_name);
        damageNotPresentButton = view.findViewById(R.id.inspect_item_not_present_button);
        damagePresentButton = view.findViewById(R.id.dvcr_damage_not_present);
        closeButton = view.findViewById(R.id.close_icon);
        hamburgerMenu = view.findViewById(R.id.report_hamburger_menu);

        // Starts at the requested sub category and its first child. For example, a category with 4
        // sub categories, whose starting one has 3 children, gives subCategoryNumber 3 and
        // subCategoryChildNumber 2.
        itemSubCategoryIndex = subCategoryIndex;
        itemSubCategoryChildIndex = 0;
        subCategoryNumber = reportItem.getSubItemsList().size() - 1;
        subItem = reportItem.getSubItemsList().get(itemSubCategoryIndex);
        subCategoryChildNumber = subItem.getSubItemsList().size() - 1;
        updateUi();
        initializeInteractions();
    }


    private void initializeInteractions() {

        hamburgerMenu.setOnClickListener(view -> {
            if (callback != null) {
                callback.handelHamburgerMenu();
            }
        });

        closeButton.setOnClickListener(view -> closeReportAlertDialog.show());

        damagePresentButton.setOnClickListener(view -> handleDamage());

        damageNotPresentButton.setOnClickListener(view -> handleNoDamage());
    }

    private void handleDamage() {
        // Once true, this flag stays true until it is saved for the current sub category.
        isSubCategoryHasDamage = true;
        damageReportManager.setSubCategoryChildHasDamage(reportItem, itemSubCategoryIndex, itemSubCategoryChildIndex);
        gotoNextItem();
    }

    private void handleNoDamage() {
        damageReportManager.setSubCategoryChildHasNoDamage(reportItem, itemSubCategoryIndex, itemSubCategoryChildIndex);
        gotoNextItem();
    }

    @Override
    public void onBackPressed() {
        if (callback != null) {
            callback.onBackPressed(currentCategoryIndex);
        }
    }


    private void updateUi() {
        // For an "other" child the callback is asked to switch screens, but the labels below are
        // still filled in for that child.
        if(isChildTypeOfOther(itemSubCategoryChildIndex)) {
            callback.gotoOtherUi(currentCategoryIndex, itemSubCategoryIndex, itemSubCategoryChildIndex);
        }
        itemName.setText(subItem.getItemName());
        ReportItem item = subItem.getSubItemsList().get(itemSubCategoryChildIndex);
        itemDescription.setText(item.getItemName());
        itemLocation.setText(reportItem.getItemName());
    }

    private boolean isChildTypeOfOther(int itemSubCategoryChildIndex) {
        ReportItem item = subItem.getSubItemsList().get(itemSubCategoryChildIndex);
        return item.getUiComponentObject().isCommentTypeOther();
    }

    private void gotoNextItem() {
        // With subCategoryChildNumber 2, answering children 0 and 1 advances in place, and
        // answering child 2 takes the else branch.
        if(itemSubCategoryChildIndex < subCategoryChildNumber) {
            itemSubCategoryChildIndex = itemSubCategoryChildIndex + 1;
            updateUi();
        } else {
            // The photo step is offered only when the current child is not an "other" item and the
            // manager reports damage for this sub category.
            if(!isChildTypeOfOther(itemSubCategoryChildIndex) && damageReportManager.isSubCategoryHasDamage(reportItem, itemSubCategoryIndex)) {
                callback.gotoTakePhotoUi(currentCategoryIndex, itemSubCategoryIndex);
            } else {
                // Moving on saves the collected damage flag for the finished sub category and
                // resets it. It then loads the next sub category, recomputes its child bound and
                // shows its first child.
                if(itemSubCategoryIndex < subCategoryNumber) {
                    damageReportManager.setSubCategoryHasDamage(reportItem, itemSubCategoryIndex, isSubCategoryHasDamage);
                    isSubCategoryHasDamage = false;
                    itemSubCategoryIndex = itemSubCategoryIndex + 1;
                    subItem = reportItem.getSubItemsList().get(itemSubCategoryIndex);
                    subCategoryChildNumber = subItem.getSubItemsList().size() - 1;
                    itemSubCategoryChildIndex = 0;
                    updateUi();
                } else if(isLastLocation()) {
                    showSubmitView();
                } else if(callback != null && damageReportManager.getNextLocationIndex(currentCategoryIndex) >= 0){
                    callback.clickOnCategory(damageReportManager.getNextLocationIndex(currentCategoryIndex));
                }
            }
        }
    }

    private void showSubmitView() {

    }

    private boolean isLastChildInSubcategory() {
        return itemSubCategoryChildIndex == subCategoryChildNumber - 1;
    }

    private boolean isLastSubCategory() {
        return itemSubCategoryIndex == subCategoryNumber - 1;
    }

    /**
     * The report manager decides whether this category is the last location.
     */
    private boolean isLastLocation() {
        return damageReportManager.isLastLocation(reportItem);
    }

}
