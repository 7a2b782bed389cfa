/*
 * Robolectric tests of the report singleton. Each test builds a fresh pre-trip report from a
 * template version, marks categories or sub-category children with or without damage, and reads
 * back the body it would send. Gson serialises that body to check the field names and values as
 * sent, and the body carries one item per sub-category. A template version with no matching asset
 * is expected to fail with ReportModelJsonException.
 */
package com.zenlara.mentor.dvcr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zenlara.mentor.dvcr.exception.ReportModelJsonException;
import com.zenlara.mentor.dvcr.model.ReportItem;
import com.zenlara.mentor.network.DamageReportManager.ReportType;
import com.zenlara.mentor.network.model.DVIRReportBody;
import com.zenlara.mentor.network.model.DVIRReportItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The report model built from the asset template, and the body sent for it. */
@RunWith(RobolectricTestRunner.class)
public class ReportManagerTest {

    @Test
    public void aReportFromTheTemplateSendsEachSubCategoryAndTheDamageMarked() throws Exception {
        ReportManager manager = ReportManager.getReportInstance();
        manager.createNewReport("1FTBW3XM5HKA12345", ReportType.PRE, "tsp_001", false, 1000L, "UTC", 2000L);
        // Category 0 gets a thumbs up first, and damage is then added to its first sub-category
        // and that sub-category's second item.
        manager.setCategoryThumbsUp(0);
        // the second comment of the first windshield side is damaged
        manager.addDamageToSubCategory(0, 0, "WINDSHIELD_DRIVER");
        manager.addDamageToSubCategoryItems(0, 0, 1);

        DVIRReportBody body = manager.getReportBody(false);

        // as it is sent
        JsonObject sent = new Gson().toJsonTree(body).getAsJsonObject();
        assertEquals("PRE", sent.get("type").getAsString());
        assertEquals("1FTBW3XM5HKA12345", sent.get("vin").getAsString());
        // The template version "tsp_001" is expected upper-cased and without its underscore, as
        // "TSP001".
        assertEquals("TSP001", sent.get("version").getAsString());
        assertEquals(1000L, sent.get("pairTime").getAsLong());
        List<DVIRReportItem> items = body.getCategories();
        // The expected item count is the sum of sub-items over all categories, so the body
        // flattens sub-categories instead of sending one item per category.
        int subCategories = 0;
        for (com.zenlara.mentor.dvcr.model.ReportItem category : manager.getCategories()) {
            subCategories += category.getSubItemsList().size();
        }
        assertEquals(subCategories, items.size());
        DVIRReportItem damaged = items.get(0);
        // The damaged item's name is the sub-category key with its underscore turned into a
        // hyphen, while the photo URL keeps the key as the file name.
        assertEquals("WINDSHIELD-DRIVER", damaged.getName());
        assertTrue(damaged.getHasDamage());
        assertEquals("WINDSHIELD-CRACKS", damaged.getPredefinedComments());
        assertEquals("WINDSHIELD_DRIVER.jpg", damaged.getPhotoUrl());
        assertFalse(items.get(1).getHasDamage());
    }

    @Test
    public void aSubCategoryAnsweredWithNoDamageIsNotMarkedDamagedUnlessAChildWas() throws Exception {
        ReportManager manager = ReportManager.getReportInstance();
        manager.createNewReport("1FTBW3XM5HKA12345", ReportType.PRE, "tsp_001", false, 1000L, "UTC", 2000L);
        ReportItem windshield = manager.getCategories().get(0);
        // A no-damage answer on child 0 of sub-category 0 alone leaves the sub-category undamaged.
        manager.setSubCategoryChildHasNoDamage(windshield, 0, 0);
        assertFalse(manager.isSubCategoryHasDamage(windshield, 0));

        // a later no-damage answer keeps the damage an earlier child recorded, and it is sent
        manager.setSubCategoryChildHasDamage(windshield, 0, 1);
        manager.setSubCategoryChildHasNoDamage(windshield, 0, 2);
        // Child 1 was marked damaged, so the later no-damage answer on child 2 must not clear the
        // sub-category's damage.
        assertTrue(manager.isSubCategoryHasDamage(windshield, 0));
        assertTrue(manager.getReportBody(false).getCategories().get(0).getHasDamage());
    }

    @Test(expected = ReportModelJsonException.class)
    public void aTemplateVersionWithNoAssetFailsTheReport() throws Exception {
        // "trip-1234" is used as the template version here, and no asset exists for it.
        ReportManager.getReportInstance().createNewReport("VIN", ReportType.PRE, "trip-1234", false, 0L, "UTC", 0L);
    }
}
