package logfiles;

import android.content.Context;

import appcontext.SdkManager;

import com.miridex.sfarasdk.MiridexSDK;

import io.reactivex.Single;

import java.io.File;
import java.util.Arrays;

/**
 * Trims the SDK's log files under filesDir/sfarasdk: the SDK log folder down to the newest 25 files
 * (the bound MiridexLogger's rotation keeps), and the SAL log folders altogether while SAL logging
 * is off.
 */
public class LogFileCleanup {

    public static final int MAX_LOG_FILES = 25;

    public Single<Boolean> cleanupLogFiles() {
        return Single.fromCallable(() -> {
            final Context context = SdkManager.getInstance().context;
            if (context == null) {
                return false;
            }
            final File root = new File(context.getFilesDir(), "sfarasdk");

            final File[] logs = new File(root, "sfarasdk").listFiles(File::isFile);
            if (logs != null && logs.length > MAX_LOG_FILES) {
                Arrays.sort(logs, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
                for (int i = MAX_LOG_FILES; i < logs.length; i++) {
                    logs[i].delete();
                }
            }

            if (!MiridexSDK.shared.isSALLoggingEnabled()) {
                delete(new File(root, "SALlogs"));
            }
            return true;
        });
    }

    private static void delete(File file) {
        final File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
