/*
 * Binds incident report options to spinner rows. ArrayAdapter builds or reuses each row, for both
 * the closed spinner and its drop-down list. Both paths then go through setTitle, which replaces
 * the text the superclass set with the option's string resource.
 */
package com.zenlara.mentor.ui.adapter.report;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Spinner adapter of the incident report: each row (a TextView layout) shows its option's string.
 */
public class IncidentReportAdaptor extends ArrayAdapter<ReportItemGenericModel> {

    public IncidentReportAdaptor(@NonNull Context context, int resource, @NonNull List<ReportItemGenericModel> objects) {
        super(context, resource, objects);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        return setTitle(super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return setTitle(super.getDropDownView(position, convertView, parent), position);
    }

    /**
     * The cast needs the constructor's resource to be a layout whose root is a TextView. setText
     * with an int looks up a string resource.
     */
    private View setTitle(View view, int position) {
        ((TextView) view).setText(getItem(position).getTitleId());
        return view;
    }
}
