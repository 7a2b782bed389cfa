package device;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

/**
 * Stand-in for the test device's camera (named in robolectric.properties): the device has one camera, at its
 * back, as a phone has, so that a screen that opens the camera (the VIN scanner) gets one. Opening it and its
 * parameters and preview are Robolectric's.
 */
@Implements(Camera.class)
public class ShadowBackCamera extends ShadowCamera {

    @Implementation
    protected static int getNumberOfCameras() {
        return 1;
    }

    @Implementation
    protected static void getCameraInfo(int cameraId, Camera.CameraInfo info) {
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
    }
}
