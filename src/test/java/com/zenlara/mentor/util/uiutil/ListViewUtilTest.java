/*
 * Gives a ListView three rows and a 2 px divider, runs setListViewHeightBasedOnChildren, and
 * checks the height it writes into the list's own layout params.
 */
package com.zenlara.mentor.util.uiutil;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ListViewUtilTest {

    /** The dashboard's circle list inside the scroll view is made tall enough for every row. */
    @Test
    public void listIsAsTallAsItsRowsAndDividers() {
        Context context = RuntimeEnvironment.getApplication();
        ListView list = new ListView(context);
        // Starts at height 10, so a changed value shows that the utility wrote it.
        list.setLayoutParams(new LinearLayout.LayoutParams(100, 10));
        list.setDividerHeight(2);
        list.setAdapter(new BaseAdapter() {
            @Override public int getCount() { return 3; }
            @Override public Object getItem(int position) { return position; }
            @Override public long getItemId(int position) { return position; }
            @Override public View getView(int position, View convertView, ViewGroup parent) {
                View row = new View(context);
                // Height 0 in the row's layout params leaves the minimum height below to decide
                // the measured height: 30, 40 and 50 px for positions 0 to 2.
                row.setLayoutParams(new AbsListView.LayoutParams(50, 0));
                row.setMinimumHeight(30 + position * 10);
                return row;
            }
        });

        ListViewUtil.INSTANCE.setListViewHeightBasedOnChildren(list);

        // Rows of 30 + 40 + 50 = 120 px, plus two 2 px dividers between three rows, give 124.
        assertEquals(30 + 40 + 50 + 2 * 2, list.getLayoutParams().height);
    }
}
