/*
 * Stateless static helpers for photo files: grabImage decodes a bitmap from a Uri and turns it
 * upright using its EXIF orientation. saveImageInDevice and saveFile compress a bitmap to JPEG on
 * disk at two different qualities. createTemporaryFile makes a uniquely named file in a temp
 * folder under the app's report path.
 */
package com.zenlara.mentor.dvcr.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.zenlara.mentor.EdMentorApp;
import com.zenlara.mentor.util.FileUtils;
import com.zenlara.mentor.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;

public class ImageUtil {
    /**
     * JPEG quality on the 0–100 scale used by saveFile, giving small files.
     */
    private static final int LOW_QUALITY = 15;
    /**
     * JPEG quality used by saveImageInDevice.
     */
    private static final int QUALITY = 65;
    private static final Logger logger = Logger.getLogger(ImageUtil.class.getSimpleName());

    public static boolean saveImageInDevice(Context context, Bitmap image, String photoName, String folderPath) {
        if (image == null) {
            return false;
        }
        // The JPEG is built in memory first, so the file is only created once compression has run.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, QUALITY, bytes);
        // folderPath is appended as plain text, so it needs its own leading separator, e.g.
        // "/photos" gives ".../files/photos".
        String imagePath = context.getExternalFilesDir(null).toString() + folderPath;
        File myDir = new File(imagePath);
        if (!myDir.exists()) {
            myDir.mkdirs();
        }
        try {
            // The name is lower-cased and gets a ".jpeg" suffix, so "Front" becomes "front.jpeg".
            File file = new File(myDir, photoName.toLowerCase() + ".jpeg");
            file.createNewFile();
            try (FileOutputStream fo = new FileOutputStream(file)) {
                fo.write(bytes.toByteArray());
                // Asks the media scanner to index the new file as image/jpeg.
                MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, new String[]{"image/jpeg"}, null);
                fo.close();
            }

            return true;
        } catch (IOException e) {
            logger.error("Error:" + e.getMessage(), e);
        }
        // Reached only after an IOException; a null image returns false earlier.
        return false;
    }

    public static Bitmap grabImage(Context context, Uri uri) {
        try {
            ExifInterface exif;
            // From API 24 the EXIF data is read from the content stream; older versions treat the
            // Uri path as a file path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                    exif = new ExifInterface(in);
                }
            } else
                exif = new ExifInterface(uri.getPath());
            Bitmap originalBitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
            // Makes a same-size filtered copy that the rotation below is applied to.
            Bitmap newBitmap = Bitmap.createScaledBitmap(originalBitmap, originalBitmap.getWidth(), originalBitmap.getHeight(), true);

            // A missing tag reads as 0, and flip or transpose orientations also fall through to no
            // rotation.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            int rotate = 0;
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
            }

            Matrix matrix = new Matrix();
            // Rotates about the centre; createBitmap recomputes bounds, so a 4000x3000 image
            // tagged ROTATE_90 comes back 3000x4000.
            matrix.postRotate(rotate, (float) originalBitmap.getWidth() / 2, (float) originalBitmap.getHeight() / 2);
            return Bitmap.createBitmap(newBitmap, 0, 0, newBitmap.getWidth(), newBitmap.getHeight(), matrix, true);
        } catch (Exception e) {
            logger.error("camera_capture_failed" + e.getMessage());
        }
        // Any failure in reading, decoding or rotating returns null.
        return null;
    }

    public static File createTemporaryFile(String part, String ext) throws Exception {
        String reportPath = EdMentorApp.Companion.getInstance().getReportPath();
        File tempDir = new File(reportPath);
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
        // The report folder is created first so that the temp folder inside it can be made with
        // mkdir.
        tempDir = FileUtils.getTmpFolder(reportPath);
        if (!tempDir.exists()) {
            tempDir.mkdir();
        }
        // Java requires a prefix of at least three characters and inserts a unique part between
        // prefix and suffix.
        return File.createTempFile(part, ext, tempDir);
    }

    /**
     * Saves the image as a low-quality JPEG into the given folder, replacing any existing file.
     */
    public static boolean saveFile(File path, String currentSubcategoryKey, Bitmap image) {
        File pictureFile;
        try {
            // The file name comes from Util's standard photo name for the key plus ".jpg".
            pictureFile = new File(path, Util.INSTANCE.getStandardPhotoName(currentSubcategoryKey + ".jpg"));
            // Deleting first makes the save replace any earlier photo for the same key.
            if (pictureFile.exists()) {
                pictureFile.delete();
            }
            pictureFile.createNewFile();
        } catch (IOException ex) {
            // Returns false if the file cannot be created.
            return false;
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(pictureFile);
            image.compress(Bitmap.CompressFormat.JPEG, LOW_QUALITY, fos);
            return true;
        } catch (Exception fileException) {
            logger.warn("Error in the compressed file", fileException);
        } finally {
            // The stream is closed in finally whether compression succeeded or threw.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    logger.warn("Error in the compressed file", e);
                }
            }
        }
        return false;
    }
}
