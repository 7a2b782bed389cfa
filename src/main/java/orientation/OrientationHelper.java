/*
 * Maps the device's rotation angle into four orientation buckets and stores the result in the
 * shared ActivityState. One static OrientationEventListener does the mapping, and
 * setOrientationDetection turns it on or off. The listener is built with the SdkManager context
 * when this class is first loaded, so that context must be set before then.
 */
package orientation;

import android.hardware.SensorManager;
import android.view.OrientationEventListener;

import com.miridex.salsdk.events.SDKEvent;
import com.miridex.sfarasdk.ActivityState;
import appcontext.SdkManager;
import logging.MiridexLogger;

public class OrientationHelper {

    private static final String TAG = "a";

    public static OrientationEventListener orientationListener = new OrientationEventListener(SdkManager.getInstance().context,
            SensorManager.SENSOR_DELAY_NORMAL) {

        @Override
        public void onOrientationChanged(int orientation) {
            final SDKEvent.DeviceOrientation deviceOrientation = ActivityState.getInstance().deviceOrientation;
            SDKEvent.DeviceOrientation sdkOrientation = SDKEvent.DeviceOrientation.Vertical;
            // Buckets: 200 falls in 151–240 and gives ReverseVertical, and 100 gives Horizontal.
            // Angles above 330, and the listener's ORIENTATION_UNKNOWN value of -1 for a flat
            // device, match no branch and stay Vertical.
            if (orientation >= 0 && orientation <= 60) {
                // stays Vertical
            } else if (orientation > 60 && orientation <= 150) {
                sdkOrientation = SDKEvent.DeviceOrientation.Horizontal;
            } else if (orientation > 150 && orientation <= 240) {
                sdkOrientation = SDKEvent.DeviceOrientation.ReverseVertical;
            } else if (orientation > 240 && orientation <= 330) {
                sdkOrientation = SDKEvent.DeviceOrientation.ReverseHorizontal;
            }
            // The shared state is written only when the bucket changes.
            if (deviceOrientation != sdkOrientation) {
                ActivityState.getInstance().deviceOrientation = sdkOrientation;
            }
        }
    };

    /**
     * If the device cannot detect orientation, the listener is disabled and the condition is
     * logged.
     */
    public static void setOrientationDetection(boolean shouldDetect) {
        if (shouldDetect) {
            if (orientationListener.canDetectOrientation()) {
                orientationListener.enable();
            } else {
                MiridexLogger.logVerbose(TAG, "Device does not support orientation detection");
                orientationListener.disable();
            }
        } else {
            orientationListener.disable();
        }
    }
}
