/*
 * Drives the predefined-comment screen for one sub-category and checks what it writes into the
 * ReportManager report. Tapping rows and then the done button marks the sub-category damaged with
 * the picked comment keys, while the other-damage button stores the typed comment. Each test reads
 * the result back through getReportBody(false) after the screen finishes.
 */
package com.zenlara.mentor.dvcr.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlara.mentor.amazon.R;
import com.zenlara.mentor.dvcr.ReportManager;
import com.zenlara.mentor.network.DamageReportManager.ReportType;
import com.zenlara.mentor.network.model.DVIRReportItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Picking the comments of a sub-category sets its damage in the report. */
@RunWith(RobolectricTestRunner.class)
public class ReportPredefinedCommentActivityTest {

    /**
     * Runs before each test, so every test starts from a newly created report in the shared
     * ReportManager instance and the indexes address a fresh category list.
     */
    @Before
    public void newReport() throws Exception {
        ReportManager.getReportInstance().createNewReport("1FTBW3XM5HKA12345", ReportType.PRE, "tsp_001", false, 0L, "UTC", 0L);
    }

    @Test
    public void thePickedCommentsMarkTheSubCategoryDamaged() {
        // windshield, passenger side: "Cracks in the driver's view" and "View obstructed"
        ReportPredefinedCommentActivity screen = open(0, 1);
        // Rows 1 and 2 are tapped in that order, and the expected value lists their keys joined by
        // a comma in the same order.
        tapRow(screen, 1);
        tapRow(screen, 2);
        screen.findViewById(R.id.done_btn).performClick();

        assertTrue(screen.isFinishing());
        // Entry 1 of the report body is expected to be the sub-category opened above, as the name
        // check confirms.
        DVIRReportItem sent = ReportManager.getReportInstance().getReportBody(false).getCategories().get(1);
        assertEquals("WINDSHIELD-PASSENGER", sent.getName());
        assertTrue(sent.getHasDamage());
        assertEquals("WINDSHIELD-CRACKS,WINDSHIELD-OBSTRUCTED", sent.getPredefinedComments());
    }

    @Test
    public void theOtherOptionKeepsTheDriversOwnComment() {
        ReportPredefinedCommentActivity screen = open(0, 0);
        // Row 3 is expected to be the other option. Its key WINDSHIELD-OTHER is stored as the
        // predefined comment and the edit text's contents as the free comment.
        tapRow(screen, 3);
        ((EditText) screen.findViewById(R.id.sub_category_comment_edit_text)).setText("chip near the wiper");
        screen.findViewById(R.id.other_report_damage_button).performClick();

        assertTrue(screen.isFinishing());
        DVIRReportItem sent = ReportManager.getReportInstance().getReportBody(false).getCategories().get(0);
        assertTrue(sent.getHasDamage());
        assertEquals("WINDSHIELD-OTHER", sent.getPredefinedComments());
        assertEquals("chip near the wiper", sent.getComment());
    }

    /**
     * Builds the screen through a full setup, passing the category and sub-category indexes as
     * intent extras under the keys the screen is given them by.
     */
    private static ReportPredefinedCommentActivity open(int category, int subCategory) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportPredefinedCommentActivity.class)
                .putExtra("category_index", category).putExtra("sub_category_index", subCategory);
        return Robolectric.buildActivity(ReportPredefinedCommentActivity.class, intent).setup().get();
    }

    private static void tapRow(ReportPredefinedCommentActivity screen, int position) {
        // Idling the main looper before each lookup lets the list bind its rows. Without it,
        // findViewHolderForAdapterPosition can return null and the click throws.
        shadowOf(getMainLooper()).idle();
        RecyclerView list = screen.findViewById(R.id.predefined_list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }
}
