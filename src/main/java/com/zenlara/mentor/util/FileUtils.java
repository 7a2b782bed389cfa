/*
 * Stores, copies, deletes and checks files for the app: JPEG copies of bitmaps, folder and file
 * copies, recursive clean-up, a low-space check, and a CSV export shared through a chooser. Many
 * paths are built by joining a base folder string (the application object's external folder or
 * report path, or the app's external files directory) with a sub-path from the caller, so callers
 * pass sub-paths that start with a separator. The methods are static and share only the logger.
 * Most failures are logged and turned into false, null or a plain return; the two package-private
 * media-file helpers declare IOException instead. shareFile builds on writeToCsv, copyFolder on
 * copyFile, and the delete helpers call themselves for each child.
 */
package com.zenlara.mentor.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;

import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;

import com.zenlara.mentor.EdMentorApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.List;

import org.apache.log4j.Logger;

public class FileUtils {

    private static final Logger logger =
            Logger.getLogger(FileUtils.class.getSimpleName());
    /**
     * JPEG quality (0 to 100) for images saved to the report folder; saveImageInDevice uses the
     * higher QUALITY instead.
     */
    private static final int CAMERA_COMPRESS_QUALITY = 18;
    private static final int QUALITY = 65;

    public static boolean saveImageInReportFolder(Context context, Bitmap bitmap, String file) {
        if (bitmap == null) {
            return false;
        }
        // The whole image is compressed into memory first, so compression happens even if the file
        // later cannot be created.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, CAMERA_COMPRESS_QUALITY, bos);
        String reportPath = EdMentorApp.Companion.getInstance().getReportPath();
        File dir = new File(reportPath);
        // have the object build the directory structure, if needed.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        try {
            // The name is lower-cased and given the extension, so "IMG1" is written as
            // "img1.jpeg"; an existing file of that name is overwritten, since createNewFile only
            // returns false when it already exists.
            File f = new File(dir, file.toLowerCase() + ".jpeg");
            f.createNewFile();
            try (FileOutputStream fo = new FileOutputStream(f)) {
                fo.write(bos.toByteArray());
                // Asks the media scanner to index the new JPEG. With no callback, nothing reports
                // when scanning ends, and this runs only after the bytes were written without an
                // IOException.
                MediaScannerConnection.scanFile(context, new String[]{f.getPath()}, new String[]{"image/jpeg"}, null);
            }
            return true;
        } catch (IOException e) {
            logger.error("Error:" + e.getMessage(), e);
        }
        return false;
    }


    public static boolean saveImageInDevice(Context context, Bitmap bitmap, String file, String path) {
        if (bitmap == null) {
            return false;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, bos);
        // The path is added to the external files directory by plain string joining, so "/photos"
        // gives ".../files/photos"; a path without a leading separator would be glued onto the
        // directory name.
        String reportPath = context.getExternalFilesDir(null).toString()
                + path;
        File dir = new File(reportPath);
        // have the object build the directory structure, if needed.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        try {

            File f = new File(dir,
                    file.toLowerCase() + ".jpeg");
            f.createNewFile();
            try (FileOutputStream fo = new FileOutputStream(f)) {
                fo.write(bos.toByteArray());
                MediaScannerConnection.scanFile(context, new String[]{f.getPath()}, new String[]{"image/jpeg"}, null);
            }
            return true;
        } catch (IOException e) {
            logger.error("Error:" + e.getMessage(), e);
        }
        return false;
    }

    /**
     * Copies a directory tree into targetDirPath, keeping the source folder's own name. For
     * example, copyFolder("/a/photos", "/b") creates /b/photos, copies each file into it, and
     * recurses so /a/photos/x ends up as /b/photos/x.
     */
    public static void copyFolder(final String sourcePath, final String targetDirPath) {
        File source = new File(sourcePath);
        if (!source.exists() || !source.isDirectory()) {
            logger.error("copyFolder failed. source folder not a directory or doesn't exist. " + sourcePath);
            return;
        }

        // The destination is the target folder plus the source folder's last name segment, not the
        // target folder itself.
        final File destFile = new File(targetDirPath + File.separator, source.getName());
        if (!destFile.exists()) {
            destFile.mkdirs();
        }

        for (final File file : source.listFiles()) {
            if (file.isDirectory()) {
                copyFolder(file.getAbsolutePath(), destFile.getAbsolutePath());
            } else {
                // Files are copied by name from the current source folder into the matching
                // destination folder; copyFile logs failures itself, so one failed file does not
                // stop the loop.
                copyFile(source.getAbsolutePath(), file.getName(), destFile.getAbsolutePath());
            }
        }
    }

    /**
     * Copy a file from source directory to target directory.
     */
    public static void copyFile(final String sourceDirPath, final String fileName,
                                final String targetDirPath) {
        InputStream in = null;
        OutputStream out = null;
        try {
            final File targetFolder = new File(targetDirPath);
            if (!targetFolder.exists()) {
                targetFolder.mkdirs();
            }
            in = new FileInputStream(sourceDirPath + File.separator + fileName);
            out = new FileOutputStream(targetDirPath + File.separator + fileName);

            // Copies in 1 KB chunks; read returns -1 at end of stream, and only the count actually
            // read is written, because the last chunk is usually partial.
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
        } catch (FileNotFoundException e) {
            logger.error("file not found", e);

        } catch (Exception e) {
            logger.error("Error copying file", e);
        } finally {
            // Each stream is closed in its own try, so a failure closing the input still lets the
            // output be closed and flushed.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    logger.error("Error closing input file", e);
                }

            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    logger.error("Error closing output file", e);
                }

            }
        }

    }

    /**
     * Both folders are relative to the app's external files directory, and both names get ".jpeg"
     * added. So ("a", "b", "/src", "/dst") copies .../files/src/a.jpeg to .../files/dst/b.jpeg.
     * Errors are only logged; the caller gets no result.
     */
    public static void copyExternalFileToAntherFolder(String sourceFileName, String destFilename, String sourceDir,
                                                      String destDir) {
        InputStream in = null;
        String sourcePath = EdMentorApp.Companion.getContext().getExternalFilesDir(null).toString() + sourceDir + "/";
        String destPath = EdMentorApp.Companion.getContext().getExternalFilesDir(null).toString() + destDir + "/";
        OutputStream out = null;
        try {
            // Create destination folder
            File folder = new File(destPath);
            // mkdir creates only the last level, so the parent of destDir must already exist or
            // opening the output fails and is logged.
            if (!folder.exists())
                folder.mkdir();

            in = new FileInputStream(sourcePath + sourceFileName + ".jpeg");
            out = new FileOutputStream(destPath + destFilename + ".jpeg");


            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
        } catch (Exception e) {
            logger.error("Error:" + e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    logger.error("Error:" + e);
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    logger.error("Error:" + e);
                }
            }
        }
    }

    /**
     * Deletes only the direct entries of the external sub-folder. File.delete fails on a non-empty
     * directory, so nested folders with content stay, and failed deletes are ignored.
     */
    public static void deleteFilesInExternalFolder(String subDir) {
        File exterenalFolderPhotos = new File(EdMentorApp.Companion.getInstance().getExternalFolder() + subDir);
        String[] children;
        if (exterenalFolderPhotos.isDirectory()) {
            children = exterenalFolderPhotos.list();
            if (children != null && children.length > 0) {
                for (int i = 0; i < children.length; i++) {
                    new File(exterenalFolderPhotos, children[i]).delete();
                }
            }
        }
    }

    /**
     * Reports true when the upload folder under the external folder has at least one entry,
     * whether a file or a directory; any exception, or a missing folder, gives false.
     */
    public static boolean isAnyIncidentReportPhotoNeedsToUpLoad() {
        boolean needToUpload = false;
        try {
            File imageES = new File(EdMentorApp.Companion.getInstance().getExternalFolder() + "/mentor_upload");
            if (imageES.isDirectory() && imageES.exists() && (imageES.list() != null && imageES.list().length > 0))
                needToUpload = true;
        } catch (Exception e) {
            logger.error("Error:" + e.getLocalizedMessage(), e);
        }

        return needToUpload;
    }

    /**
     * Clean the web view and cache folders of the app.
     */
    public static void cleanCache() {
        try {
            String applicationFolder = "/data/data/com.zenlara.mentor.amazon";
            final String webView = applicationFolder + "/app_webview";
            logger.info("Start cleaning: " + webView);
            deleteRecursive(new File(webView));
        } catch (Exception e) {
            logger.error("failed to clean the user app_webview", e);
        }

        try {
            String applicationFolder = "/data/data/com.zenlara.mentor.amazon";
            final String cache = applicationFolder + "/cache";
            logger.info("Start cleaning: " + cache);
            deleteRecursive(new File(cache));
        } catch (Exception e) {
            logger.error("failed to clean the user cache", e);
        }

    }

    /**
     * Deletes children depth-first so each directory is empty by the time its own delete runs; the
     * delete results are not checked.
     */
    public static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }
        }
        fileOrDirectory.delete();
    }

    /**
     * Delete files in specific directory.
     *
     * @param directoryPath directory path.
     */
    public static void deleteFilesInDirectory(final String directoryPath) {
        if (directoryPath != null && !directoryPath.isEmpty()) {
            final File directory = new File(directoryPath);
            if (directory.isDirectory()) {
                File[] children = directory.listFiles();
                if (children != null && children.length > 0) {
                    for (final File child : children) {
                        deleteDirectoryAndFileRecursively(child);
                    }
                }
            }
        }
    }

    /**
     * Like deleteRecursive, but a null or non-existent file does nothing, and a null child listing
     * is skipped instead of being looped over.
     */
    public static void deleteDirectoryAndFileRecursively(final File file) {
        if (file != null && file.exists()) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null && files.length > 0) {
                    for (final File subFile : files) {
                        deleteDirectoryAndFileRecursively(subFile);
                    }
                }
            }
            file.delete();
        }
    }

    /**
     * Check if a folder is empty or not.
     *
     * @param file folder file as param.
     * @return true if folder is empty.
     */
    public static boolean isFolderEmpty(final File file) {
        // Returns false for null, missing or non-directory files, so false does not mean the
        // folder has content.
        return file != null && file.exists() && file.isDirectory() && file.list().length == 0;
    }

    /**
     * Builds the path only; the tmp folder is not created here.
     */
    public static File getTmpFolder(final String externalFolder) {
        return new File(externalFolder + File.separator + "tmp");
    }

    /**
     * Creates the folder under the external folder if needed and returns an empty or existing
     * "<lower-cased name>.jpeg" file in it; an IOException from createNewFile is passed to the
     * caller.
     */
    static File getOutputMediaFileFromLocation(String mediaFileName, String path) throws IOException {

        String reportPath = EdMentorApp.Companion.getInstance().getExternalFolder() + path;

        File dir = new File(reportPath);
        // have the object build the directory structure, if needed.
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File f = new File(dir, mediaFileName.toLowerCase() + ".jpeg");
        f.createNewFile();

        return f;

    }

    /**
     * Same as getOutputMediaFileFromLocation with the sub-path fixed to the current-report folder.
     */
    static File getOutputMediaFile(String mediaFileName) throws IOException {

        String reportPath = EdMentorApp.Companion.getInstance().getExternalFolder()
                + "/mentor_current_report";

        File dir = new File(reportPath);
        // have the object build the directory structure, if needed.
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File f = new File(dir, mediaFileName.toLowerCase() + ".jpeg");
        f.createNewFile();

        return f;

    }


    /**
     * @return true if 10% or less of the storage space is usable
     */

    public static boolean isUsableSpaceLow(Context context) {
        try {
            File cacheDir = context.getCacheDir();
            if (cacheDir.getTotalSpace() > 0) {
                long maxAvailableStoragePercentage = 10;
                long availableStoragePercentage = cacheDir.getUsableSpace() * 100 / cacheDir.getTotalSpace();
                if (availableStoragePercentage <= maxAvailableStoragePercentage) {
                    return true;
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            logger.error("Error:" + e.getLocalizedMessage(), e);
        }

        return false;
    }

    /**
     * The file goes into the external folder as "<filename>.csv" and replaces any existing
     * content. Its first line is the filename, the second is headerTitles, then one line per list
     * entry, written as given with no quoting. Returns null if anything fails.
     */
    public static File writeToCsv(String filename, String headerTitles,
                                  List<String> list) {
        File file = null;
        try {
            String path = EdMentorApp.Companion.getInstance().getExternalFolder() + "/" + filename + ".csv";
            file = new File(path);

            try (FileWriter fileWriter = new FileWriter(file)) {
                //Write Header Column Text
                fileWriter.append(filename);
                fileWriter.append("\n");
                fileWriter.append(headerTitles);
                fileWriter.append("\n");

                for (String s : list) {
                    //Write Value to CSV file
                    fileWriter.append(s);
                    fileWriter.append("\n");
                }

                fileWriter.flush();
            }
            logger.info("Finished to write csv file");
        } catch (Exception e) {
            logger.error("Error to write to csv file: " + e.getLocalizedMessage());
            return null;
        }

        return file;
    }

    public static void shareFile(Activity activity, final String filename, final String headerTitles,
                                 List<String> list) {
        // Nothing is shared if writing the CSV failed.
        File externalFile = writeToCsv(filename, headerTitles, list);
        if (externalFile != null) {
            // getUriForFile needs this authority to match a FileProvider declared for the app,
            // with a path covering the external folder, or it throws.
            Uri uri = FileProvider.getUriForFile(activity,
                    "com.zenlara.mentor.amazon.provider", externalFile);
            ShareCompat.IntentBuilder.from(activity)
                    .setStream(uri)
                    .setType(URLConnection.guessContentTypeFromName(filename + ".csv"))
                    .startChooser();
        }
    }

    /**
     * Deletes direct entries of the report folder like deleteFilesInExternalFolder. Any exception,
     * including a null listing, is caught and logged.
     */
    public static void deleteFilesInReport() {
        try {
            File exterenalFolderPhotos = new File(EdMentorApp.Companion.getInstance().getReportPath());
            String[] children;
            if (exterenalFolderPhotos.isDirectory()) {
                children = exterenalFolderPhotos.list();
                for (int i = 0; i < children.length; i++) {
                    new File(exterenalFolderPhotos, children[i]).delete();
                }
            }
        } catch (Exception e) {
            logger.error("Failed to clean report folder," + e.getLocalizedMessage());
        }
    }
}
