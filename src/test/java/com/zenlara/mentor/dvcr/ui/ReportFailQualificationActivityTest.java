/*
 * Checks that the fail-qualification screen shows one row for each category of a newly created
 * pre-trip report, and that the row holding the licence plate items shows the licence plate title
 * and reason strings. The report is created through the ReportManager singleton before the
 * activity is built, so the screen and the test read the same category list. The main looper is
 * idled so the RecyclerView lays out its rows before they are read.
 */
package com.zenlara.mentor.dvcr.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlara.mentor.amazon.R;
import com.zenlara.mentor.dvcr.ReportManager;
import com.zenlara.mentor.dvcr.model.ReportItem;
import com.zenlara.mentor.network.DamageReportManager.ReportType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The fail-qualification list: one row per category of the report, with its reason. */
@RunWith(RobolectricTestRunner.class)
public class ReportFailQualificationActivityTest {

    @Test
    public void eachCategoryIsListedWithItsOwnReason() throws Exception {
        // createNewReport has to run before the activity is built, because the adapter's item
        // count is compared with this report's categories.
        ReportManager.getReportInstance().createNewReport("1FTBW3XM5HKA12345", ReportType.PRE, "tsp_001", false, 0L, "UTC", 0L);
        List<ReportItem> categories = ReportManager.getReportInstance().getCategories();

        ReportFailQualificationActivity screen = Robolectric.buildActivity(ReportFailQualificationActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        RecyclerView list = screen.findViewById(R.id.fail_list);
        assertEquals(categories.size(), list.getAdapter().getItemCount());

        // the category of the licence plate items
        int license = -1;
        // Scans every category and keeps the last index whose first sub-item key starts with
        // "LICENSE-". If none matches, license stays -1.
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).getSubItemsList().get(0).getItemKey().startsWith("LICENSE-")) license = i;
        }
        // Scrolling and then idling make sure the row is bound, since
        // findViewHolderForAdapterPosition returns null for a position that has not been laid out.
        list.scrollToPosition(license);
        shadowOf(getMainLooper()).idle();
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(license);
        assertEquals(screen.getString(R.string.license_plates), ((TextView) row.itemView.findViewById(R.id.fail_cat)).getText().toString());
        assertEquals(screen.getString(R.string.license_plates_reason), ((TextView) row.itemView.findViewById(R.id.fail_desc)).getText().toString());
    }
}
