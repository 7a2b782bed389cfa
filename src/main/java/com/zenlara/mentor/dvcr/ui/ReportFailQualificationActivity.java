/*
 * Shows the failed-qualification list from ReportFailQualificationAdaptor in a vertical
 * RecyclerView, and closes when the cancel text is tapped.
 */
package com.zenlara.mentor.dvcr.ui;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlara.mentor.amazon.R;
import com.zenlara.mentor.dvcr.ui.adapter.ReportFailQualificationAdaptor;

public class ReportFailQualificationActivity extends BaseReportActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_fail_qualification);

    TextView cancel = findViewById(R.id.cancel);
    RecyclerView list = findViewById(R.id.fail_list);

    // Cancel only finishes this screen, returning to the inspection list that opened it.
    cancel.setOnClickListener(v -> {
      this.finish();
    });

    // The adaptor is built with no arguments, so its entries don't depend on the current report.
    ReportFailQualificationAdaptor adaptor = new ReportFailQualificationAdaptor();
    list.setLayoutManager(new LinearLayoutManager(this));
    list.setAdapter(adaptor);
  }
}
