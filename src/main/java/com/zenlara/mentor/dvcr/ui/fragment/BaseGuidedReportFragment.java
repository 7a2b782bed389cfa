/*
 * Shared base for the guided report screens. It takes the navigation callback and the report
 * manager singleton at construction. It also builds a confirm dialog whose yes button asks the
 * callback to close the report. Subclasses supply their own back handling and open the dialog from
 * their close icons.
 */
package com.zenlara.mentor.dvcr.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.zenlara.mentor.amazon.R;
import com.zenlara.mentor.dvcr.ReportManager;
import com.zenlara.mentor.dvcr.ui.callback.GuidedReportLocationCallback;
import com.zenlara.mentor.util.MentorValues;

public abstract class BaseGuidedReportFragment extends Fragment {

    ReportManager damageReportManager;
    GuidedReportLocationCallback callback;
    AlertDialog closeReportAlertDialog;

    BaseGuidedReportFragment(GuidedReportLocationCallback callback) {
        this.callback = callback;
        this.damageReportManager = ReportManager.getReportInstance();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A fragment the system restored has no callback; its host activity is the callback.
        if (callback == null && context instanceof GuidedReportLocationCallback) {
            callback = (GuidedReportLocationCallback) context;
        }
        // The dialog is built in onAttach because it needs a context, so subclasses can only show
        // it after attach.
        closeReportAlertDialog = new AlertDialog.Builder(getContext())
                .setMessage(MentorValues.INSTANCE.getString(R.string.are_you_sure))
                .setPositiveButton(R.string.yes, (dialogInterface, i) -> {
                    if (callback != null) {
                        callback.closeReport();
                    }
                })
                .setNegativeButton(R.string.cancel, null).create();
    }

    public abstract void onBackPressed();

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Dismissing a showing dialog when the view goes keeps the dialog from outliving the
        // fragment's view. Any exception from dismiss is swallowed.
        try {
            if (closeReportAlertDialog != null && closeReportAlertDialog.isShowing()) {
                closeReportAlertDialog.dismiss();
            }
        } catch (Exception ignored) {}
    }
}
