package com.zenlara.mentor.copilotandroid;

import static org.junit.Assert.assertTrue;

import com.zenlara.mentor.ui.activity.LocationTrackingDisclosureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The data-binding lookup as a screen of the app meets it: DataBindingUtil.setContentView. */
@RunWith(RobolectricTestRunner.class)
public class DataBinderMapperImplTest {

    @Test
    public void theDisclosureScreenIsBoundThroughTheMapperAndItsBackButtonCloses() {
        LocationTrackingDisclosureActivity screen =
                Robolectric.buildActivity(LocationTrackingDisclosureActivity.class).setup().get();
        // the binding's back button is the layout's view; its listener was set through the binding
        screen.findViewById(R.id.back_button).performClick();
        assertTrue(screen.isFinishing());
    }
}
