/*
 * Writes SDK log lines both to logcat and to timestamped text files under the app's private files
 * directory. The first writeLog call lazily builds the directory tree and creates a file through
 * initLogDirectories. If the SDK context is not set yet, nothing goes to file, and the setup is
 * tried again on the next call. A new file is started once the current one passes about one
 * megabyte, and the oldest file is deleted once 25 or more exist.
 */
package logging;

import android.content.Context;
import android.util.Log;

import appcontext.SdkManager;
import com.miridex.sfarasdk.MiridexSDK;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MiridexLogger {

    public static String logDirectoryPath;
    public static File logDirectory;
    public static File logFile;

    public static synchronized void rotateLogFiles() {

        // DATE FORMATTING
        DateFormat annotationDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss", Locale.US);
        Date today = new Date();

        // LOGFILE ROTATION
        File[] files = logDirectory.listFiles();

        // At most one file is deleted per rotation. With 25 files present and a successful delete,
        // the new file created below brings the count back to 25.
        if (files != null && files.length >= 25) {
            Log.d("MiridexSDK - ", "checkDirectorySize(): max directory size reached");

            // Try to find the OLDEST file in the logs directory

            File oldestFile;
            // The oldest file is chosen by last-modified time, not by name, and ties keep the
            // earlier entry in the listing.
            oldestFile = files[0];
            for (File file : files) {
                if (file.lastModified() < oldestFile.lastModified()) {
                    oldestFile = file;
                }
            }

            // Get file name
            String fileName = oldestFile.getName();

            // Try to delete the file with its path, returns true if successful
            File file = new File(logDirectory, fileName);
            boolean deleted = file.delete();

            if (deleted) {
                Log.d("MiridexSDK - ", "deleteFile successful for: " + fileName);
            }
        }

        // CREATE NEW LOG FILE
        try {
            // logDirectoryPath already ends with a slash, so the name is appended directly. The
            // stamp has one-second resolution, and if a file with that name already exists,
            // createNewFile leaves it in place and later writes append to it.
            logFile = new File(logDirectoryPath + "sfarasdk" + annotationDateFormat.format(today) + ".txt");
            logFile.createNewFile();
        } catch (IOException e) {
            Log.d("MiridexSDK - ", "createFile(): Error creating new logFile: " + e.toString() + " " + logFile.getAbsolutePath());
        }

    }


    /**
     * Creates both directory levels, then points logDirectory at them and rotates, which also
     * creates the first logFile. It returns early and leaves every field unset when the SDK
     * context is null.
     */
    public static void initLogDirectories() {

        Context context = SdkManager.getInstance().context;

        if (context == null) { return; }

        String path = context.getFilesDir().getPath();
        logDirectoryPath = path +  "/sfarasdk/sfarasdk/";

        String rootAnnotationDirectory= path + "/sfarasdk";
        String annotationDirectory = path + "/sfarasdk/sfarasdk/";

        File annotations = new File(rootAnnotationDirectory);

        if (!annotations.exists()) {
            annotations.mkdirs();
        }

        File annotationLog = new File(annotationDirectory);

        // try to create directory if it does not exist
        if (!annotationLog.exists()){
            annotationLog.mkdirs();
        }

        logDirectory = new File(logDirectoryPath);

        rotateLogFiles();

    }

    public static void writeLog(String logType, String message) {

        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US);
        String annotationTime = format.format(new Date());


        FileWriter fileWriter = null;
        try {

            // Only the lazy setup is locked, which is enough for concurrent first calls to produce
            // a single initialisation.
            synchronized(MiridexLogger.class){
                if (logFile == null) {
                    initLogDirectories();
                }
            }

            if (logFile != null) {
                // Append mode keeps earlier lines, and each call opens and closes the file anew.
                fileWriter = new FileWriter(logFile, true);

                BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
                bufferedWriter.append(annotationTime).append(", ").append(logType).append(": ").append(message).append(", thread: ").append(Thread.currentThread().getName());
                bufferedWriter.append("\n");
                bufferedWriter.flush();
                bufferedWriter.close();
            }
        } catch (IOException e) {
            Log.d("MiridexSDK - ", "writeToFile() Android local logFile does not exist");
        } finally {
            // Closes the writer when an exception skipped the buffered close; after a normal run
            // this second close has no effect.
            if (fileWriter != null) {
                try { fileWriter.close(); } catch (IOException ignored) { }
            }
        }

        synchronized(MiridexLogger.class){
            // Size is checked after the write, so a file can end slightly over 1,000,000 bytes
            // before the next line goes to a fresh file.
            if (logFile !=null && logFile.length() > 1000000) {
                rotateLogFiles();
            }
        }
    }

    public static void logError(String tag, String message) {
        // Errors go to logcat and to the file whatever the verbose setting is.
        Log.e("MiridexSDK - " + tag, message);
        writeLog("MiridexSDK - " + tag, message);
    }

    public static void logVerbose(String subtag, String msg) {
        // When verbose logging is off, verbose lines are dropped from logcat as well as from the
        // file; MiridexSDK.shared must exist when this runs.
        if (MiridexSDK.shared.isVerboseLoggingEnabled()) {
            Log.d("MiridexSDK - " + subtag, msg);
            writeLog("MiridexSDK - " + subtag, msg);
        }
    }

}
