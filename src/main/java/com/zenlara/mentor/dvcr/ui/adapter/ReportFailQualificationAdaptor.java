/*
 * Lists every report category with a pass or fail reason, read once from the shared ReportManager
 * when the adapter is constructed. Each category's name and its reason text are resolved through
 * StringUtil from their keys and stored as ReportFailModel pairs. Each row shows one pair.
 */
package com.zenlara.mentor.dvcr.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlara.mentor.amazon.R;
import com.zenlara.mentor.dvcr.ReportManager;
import com.zenlara.mentor.dvcr.model.ReportItem;
import com.zenlara.mentor.dvcr.ui.model.ReportFailModel;
import com.zenlara.mentor.dvcr.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ReportFailQualificationAdaptor extends RecyclerView.Adapter<ReportFailQualificationAdaptor.ReportFailQualificationHolder> {

    List<ReportFailModel> data;
    public ReportFailQualificationAdaptor() {
        data = new ArrayList<>();
        extractData();
    }


    /**
     * Adds one row per category, in report order; the data is not reloaded afterwards, so later
     * report changes need a new adapter.
     */
    private void extractData() {

        ReportManager manager = ReportManager.getReportInstance();
        List<ReportItem> reportCategories = manager.getCategories();
        for (int i = 0; i< reportCategories.size(); i++) {
            ReportItem reportItem = reportCategories.get(i);
            String category = StringUtil.getStringResourceByName(reportItem.getUiComponentObject().getItemNameKey(), reportItem.getItemName());
            // The reason text is looked up with the fail/pass reason key, and the plain reason
            // text is passed as the second argument.
            String description = StringUtil.getStringResourceByName(reportItem.getUiComponentObject().getItemFailPassReasonKey(), reportItem.getUiComponentObject().getItemFailOrPassReason());
            data.add(new ReportFailModel(category, description));
        }
    }


    @NonNull
    @Override
    public ReportFailQualificationHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ReportFailQualificationHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.dvir_fail_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ReportFailQualificationHolder holder, int position) {
        // Binding only sets the two texts, so a recycled holder never shows values from another
        // row.
        ReportFailModel current = data.get(position);
        holder.failCategory.setText(current.getFailCategory());
        holder.failDesc.setText(current.getFailContent());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ReportFailQualificationHolder extends RecyclerView.ViewHolder {

        private TextView failCategory, failDesc;

        ReportFailQualificationHolder(@NonNull View itemView) {
            super(itemView);
            failCategory = itemView.findViewById(R.id.fail_cat);
            failDesc = itemView.findViewById(R.id.fail_desc);

        }
    }
}
