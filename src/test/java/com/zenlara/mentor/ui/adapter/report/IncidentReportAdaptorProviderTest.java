/*
 * Checks that getItemPosition maps each passenger item's key back to that item's index in
 * getPassengersItems, so a stored key restores the same choice.
 */
package com.zenlara.mentor.ui.adapter.report;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

public class IncidentReportAdaptorProviderTest {

    @Test
    public void eachPassengerCountIsRestoredFromItsStoredKey() {
        IncidentReportAdaptorProvider provider = new IncidentReportAdaptorProvider();
        List<ReportItemGenericModel> items = provider.getPassengersItems();
        for (int i = 0; i < items.size(); i++) {
            assertEquals(i, provider.getItemPosition(items, items.get(i).getKey()));
        }
    }
}
