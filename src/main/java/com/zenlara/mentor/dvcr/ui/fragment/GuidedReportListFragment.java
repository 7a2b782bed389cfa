/*
 * Lists every report category in a RecyclerView and forwards category and sub category taps to the
 * navigation callback. The adapter gets the manager's category list and this fragment as its
 * listener, so row taps arrive through clickOnCategory and clickOnSubCategory before going on to
 * the callback. The close icon opens the confirm dialog built by the base class.
 */
package com.zenlara.mentor.dvcr.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlara.mentor.amazon.R;
import com.zenlara.mentor.dvcr.ReportManager;
import com.zenlara.mentor.dvcr.interfaces.DamageReportManagerInterface;
import com.zenlara.mentor.dvcr.interfaces.GuidedReportListInterface;
import com.zenlara.mentor.dvcr.model.ReportItem;
import com.zenlara.mentor.dvcr.ui.adapter.GuidedReportCategoryListAdapter;
import com.zenlara.mentor.dvcr.ui.callback.GuidedReportLocationCallback;

import org.apache.log4j.Logger;

/**
 * Fragment for list of all damage reporting categories for Guided View in DamageReport app.
 */
public class GuidedReportListFragment extends BaseGuidedReportFragment implements GuidedReportListInterface {

    private static final Logger logger = Logger.getLogger(GuidedReportListFragment.class.getSimpleName());
    /**
     * Declared here as the interface type, hiding the base class field of the same name. Both
     * fields are assigned from ReportManager.getReportInstance().
     */
    private DamageReportManagerInterface damageReportManager;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager layoutManager;
    private ReportItem reportItem;
    private int currentCategoryIndex;
    private ImageView closeButton;

    private GuidedReportListFragment(GuidedReportLocationCallback callback) {
        super(callback);
        damageReportManager = ReportManager.getReportInstance();
    }

    /**
     * Chains to the private constructor with a null callback. onAttach may then take the callback
     * from the host activity.
     */
    public GuidedReportListFragment() {
        this(null);
    }

    public static Fragment newInstance(int currentCategoryIndex, GuidedReportLocationCallback callback) {
        logger.warn("GuidedReportLocationFragment , newInstance");
        GuidedReportListFragment fragment = new GuidedReportListFragment(callback);
        Bundle bundle = new Bundle();
        bundle.putInt("report_item", currentCategoryIndex);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The category index defaults to 0 when no arguments were set.
        currentCategoryIndex = getArguments() != null
                ? getArguments().getInt("report_item") : 0;
        logger.warn("Report Item:" + reportItem);

        damageReportManager = ReportManager.getReportInstance();
        reportItem = damageReportManager.getCategories().get(currentCategoryIndex);
        return inflater.inflate(R.layout.gudied_report_list_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.report_categories_recycler_view);
        closeButton = view.findViewById(R.id.close_icon);
        initializeInteractions();
    }

    private void initializeInteractions() {

        closeButton.setOnClickListener(view -> closeReportAlertDialog.show());

        // The adapter shares the manager's category list rather than the single reportItem looked
        // up for this fragment.
        mAdapter = new GuidedReportCategoryListAdapter(damageReportManager.getCategories(), this);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // Tells RecyclerView that adapter changes don't alter its own size, which lets it skip
        // some layout passes.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void clickOnCategory(int categoryIndex) {
        // The log lookup runs before forwarding, so categoryIndex must be within the manager's
        // category list even when there is no callback.
        logger.warn("clickOnCategory , category:" + damageReportManager.getCategories().get(categoryIndex).getItemName());
        if (callback != null) {
            callback.clickOnCategory(categoryIndex);
        }
    }

    @Override
    public void clickOnSubCategory(int currentCategoryIndex, int position) {
        // Logs the category name, not the sub category. The position goes to the callback
        // unchanged.
        logger.warn("clickOnSubCategory , SubCategory:" + damageReportManager.getCategories().get(currentCategoryIndex).getItemName() + ", position:" + position);
        if (callback != null) {
            callback.clickOnSubCategory(currentCategoryIndex, position);
        }
    }

    @Override
    public void clickOnSubmitButton() {
        logger.warn("clickOnSubmitButton ");
    }
}
