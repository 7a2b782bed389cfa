/*
 * Static helpers that copy, move and delete single files and copy folder trees, building each path
 * as a directory, the platform separator and a name. Errors are logged rather than thrown, and
 * moveFile is the only public method that reports success.
 */
package com.zenlara.mentor.tripfiles;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.log4j.Logger;

public class TripFileUtil {

    private static Logger LOG = Logger.getLogger(TripFileUtil.class.getSimpleName());

    /**
     * Copy errors are reported through the log, and the source is deleted only when the copy
     * succeeds.
     */
    public static boolean moveFile(String srcPathName, String fileName, String destPathName) {

        // The source is deleted only after a copy succeeds, and the result of the delete is not
        // checked. So true can be returned while the source file still exists.
        if (copyFileChecked(srcPathName, fileName, destPathName)) {
            deleteFile(srcPathName, fileName);
            return true;
        }
        return false;
    }

    public static void copyFile(String srcPathName, String fileName, String destPathName) {

        copyFileChecked(srcPathName, fileName, destPathName);
    }

    /**
     * Creates any missing destination directories and overwrites an existing destination file.
     * Returns false when the source is missing or any I/O error occurs, and in that case the
     * destination may be left partly written.
     */
    private static boolean copyFileChecked(String srcPathName, String fileName, String destPathName) {

        try {

            File folder = new File(destPathName);
            if (!folder.exists()) {
                folder.mkdirs();
            }

            File srcFile = new File(srcPathName + File.separator + fileName);
            File destFile = new File(destPathName + File.separator + fileName);

            try (InputStream inputStream = new FileInputStream(srcFile);
                 OutputStream outputStream = new FileOutputStream(destFile)) {
            byte[] buf = new byte[1024];

            int len;
            // Copies in 1024-byte chunks until read returns -1; a 2500-byte file is copied as
            // 1024, 1024 and 452 bytes.
            while ((len = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }

            // The try-with-resources closes these streams again, which has no effect on a file
            // stream that is already closed.
            inputStream.close();
            outputStream.flush();
            outputStream.close();
            }
            return true;
        } catch (FileNotFoundException ex) {
            LOG.error("file not found",ex);
        } catch (Exception e) {
            LOG.error("Error copying file",e);
        }
        return false;
    }

    public static void deleteFile(String pathName, String fileName) {

        try {

            File file = new File(pathName + File.separator + fileName);
            // File.delete reports failure by returning false, which is ignored here. So the catch
            // sees only other exceptions, such as a SecurityException.
            file.delete();
        } catch (Exception e) {
            LOG.error("Error deleting file: " + pathName + File.separator + fileName, e);
        }
    }

    public static void copyFolder(String srcPathName, String destPathName) {

        File srcFolder = new File(srcPathName);
        if (!srcFolder.exists() || !srcFolder.isDirectory()) {
            LOG.error("copyFolder failed. source folder not a directory or doesn't exist. " + srcPathName);
            return;
        }

        // The source folder itself is recreated under the destination, so copying /a/trip1 to /b
        // writes into /b/trip1.
        File destFolder = new File(destPathName + File.separator, srcFolder.getName());

        if (!destFolder.exists()){
            destFolder.mkdirs();
        }

        File[] fileList = srcFolder.listFiles();

        for (File file: fileList) {
            if (file.isDirectory()){
                // Passing destFolder keeps the nesting, so /a/trip1/sub is copied to /b/trip1/sub.
                copyFolder(file.getAbsolutePath(), destFolder.getAbsolutePath());
            } else {

                // copyFile drops its failure result, so a file that fails to copy does not stop
                // the rest of the folder.
                copyFile(srcFolder.getAbsolutePath(), file.getName(), destFolder.getAbsolutePath());
            }
        }
    }
}
