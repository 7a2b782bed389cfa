/*
 * Passes an emergency-profile response to MiridexStorage.updateDataFromBackend and reads the user
 * information back from the session cache. The primary phone is given as one joined number. The
 * secondary phone is given as comma-separated country, prefix and number, and the split form is
 * expected to be stored as a separate prefix and local number.
 */
package com.zenlara.mentor.miridex.storage;

import static org.junit.Assert.assertEquals;

import com.zenlara.mentor.miridex.model.BoschUserInformationModel;
import com.zenlara.mentor.network.SessionManager;
import com.zenlara.mentor.network.model.ErsResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The emergency profile read back from the backend keeps the user's phones, in either saved form. */
@RunWith(RobolectricTestRunner.class)
public class MiridexStorageTest {

    @Test
    public void phonesSavedJoinedOrSplitAreReadBack() throws Exception {
        new MiridexStorage().updateDataFromBackend(new ErsResponse(
                "{\"primaryPhone\":\"+447700900123\",\"secondaryPhone\":\"GB,+44,7700900456\"}"));

        BoschUserInformationModel user = SessionManager.Companion.getInstance().getCacheHelper().getBoschUserInformation();
        assertEquals("+447700900123", user.getPrimaryPhone());
        // From "GB,+44,7700900456" the third field becomes the phone and the second field the
        // country prefix.
        assertEquals("7700900456", user.getSecondaryPhone());
        assertEquals("+44", user.getUserSecondaryPhoneCountryPrefix());
    }
}
