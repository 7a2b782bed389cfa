package com.zenlara.mentor.network.model;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class ReportItemTest {

    @Test
    public void theCodeOfAStoredReportEntryFindsItsItemAndCategory() {
        // DamageReportManager groups the stored entries by the category of the item their name names
        ReportItem item = ReportItem.getDamageItemByName(ReportItem.BrakesParking.getName());
        assertSame(ReportItem.BrakesParking, item);
        assertSame(ReportCategory.Brakes, item.getCategory());
    }

    @Test
    public void aNameThatIsNoItemCodeFindsNothing() {
        assertNull(ReportItem.getDamageItemByName("BrakesParking"));
    }
}
