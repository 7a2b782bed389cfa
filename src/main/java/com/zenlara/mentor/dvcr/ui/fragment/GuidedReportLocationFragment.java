/*
 * Shows one location before its inspection: its name on a button and its description as text, both
 * from the category at the "report_item" index. Pressing the button asks the callback to start
 * inspecting that category. The menu icon and back press are also forwarded only when a callback
 * exists. The close icon opens the base class confirm dialog.
 */
package com.zenlara.mentor.dvcr.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
 * Fragment for location instructions(Location name and description) for Guided View in DamageReport app.
 */
public class GuidedReportLocationFragment extends BaseGuidedReportFragment {

    private static final Logger logger = Logger.getLogger(GuidedReportLocationFragment.class.getSimpleName());
    private int currentCategoryIndex;
    private DamageReportManagerInterface reportManager;
    private ImageView hamburgerMenuButton;
    private ImageView closeButton;
    private Button locationButton;
    private ReportItem reportItem;

    /**
     * Private, so callers go through newInstance, which also stores the category index argument.
     */
    private GuidedReportLocationFragment(GuidedReportLocationCallback callback) {
        super(callback);
    }

    /**
     * No-argument constructor used when the system re-creates the fragment. onAttach may then take
     * the callback from the host activity.
     */
    public GuidedReportLocationFragment() {
        super((GuidedReportLocationCallback) null);
    }

    public static Fragment newInstance(int currentCategoryIndex, GuidedReportLocationCallback callback) {
        logger.info("GuidedReportLocationFragment , newInstance");
        GuidedReportLocationFragment fragment = new GuidedReportLocationFragment(callback);
        Bundle bundle = new Bundle();
        bundle.putInt("report_item", currentCategoryIndex);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The manager and category are resolved in onCreateView because onViewCreated reads
        // reportItem to fill its views.
        reportManager = ReportManager.getReportInstance();
        currentCategoryIndex = getArguments() != null
                ? getArguments().getInt("report_item") : 0;
        reportItem = reportManager.getCategories().get(currentCategoryIndex);
        return inflater.inflate(R.layout.gudied_report_location_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        hamburgerMenuButton = view.findViewById(R.id.report_hamburger_menu);
        closeButton = view.findViewById(R.id.close_icon);
        TextView locationDescriptionText = view.findViewById(R.id.item_location_description);
        locationButton = view.findViewById(R.id.inspect_item_button);
        locationButton.setText(reportItem.getItemName());
        // The description comes from the item's UI component object, while the button shows the
        // item name.
        locationDescriptionText.setText(reportItem.getUiComponentObject().getItemDescription());
        initializeInteractions();
    }

    private void initializeInteractions() {

        locationButton.setOnClickListener((view) -> {
            if (callback != null) {
                callback.onInspectionButtonClick(currentCategoryIndex);
            }
        });

        hamburgerMenuButton.setOnClickListener(view -> {
            if (callback != null) {
                callback.handelHamburgerMenu();
            }
        });

        closeButton.setOnClickListener(view -> {
            if (closeReportAlertDialog != null) {
                // A repeated tap while the dialog is up does nothing.
                if(!closeReportAlertDialog.isShowing()) closeReportAlertDialog.show();
            }
        });
    }

    @Override
    public void onBackPressed() {

        // Back is forwarded with this category index. Without a callback it is ignored.
        if (callback != null) {
            callback.onBackPressed(currentCategoryIndex);
        }
    }
}
