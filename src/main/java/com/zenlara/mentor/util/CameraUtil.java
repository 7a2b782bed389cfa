/*
 * Static helpers for taking photos: they build a file or content Uri for an output file and a
 * camera intent that may write to it, load the saved picture turned upright from its EXIF
 * orientation, and convert dp to pixels.
 */
package com.zenlara.mentor.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.log4j.Logger;

public class CameraUtil {

  private final static Logger logger = Logger.getLogger(CameraUtil.class.getSimpleName());

  /**
   * Returns null if any step fails, such as a missing file or unreadable EXIF data, because every
   * exception is caught and logged.
   */
  public static Bitmap grabImage(Context context, Uri grabImageUri) {
    ExifInterface ei = null;
    Bitmap rotatedBitmap = null;
    try {
      // Below API 24 the EXIF data is read from the Uri path, so a file Uri is expected there;
      // newer versions read it from the content stream.
      if (Build.VERSION.SDK_INT < 24) {
        ei = new ExifInterface(grabImageUri.getPath());
      } else {
        try (InputStream in = context.getContentResolver().openInputStream(grabImageUri)) {
          ei = new ExifInterface(in);
        }
      }
      Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), grabImageUri);
      bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
      int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
      int rotationAngle = 0;
      // Only the three rotation tags set an angle, and normal, undefined and mirrored orientations
      // leave it at 0.
      switch (orientation) {
        case ExifInterface.ORIENTATION_ROTATE_90:
          rotationAngle = 90;
          break;
        case ExifInterface.ORIENTATION_ROTATE_270:
          rotationAngle = 270;
          break;
        case ExifInterface.ORIENTATION_ROTATE_180:
          rotationAngle = 180;
          break;
      }
      Matrix matrix = new Matrix();
      // Rotation is about the centre, so for 90 or 270 degrees the result has its width and height
      // swapped.
      matrix.postRotate(rotationAngle, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
      rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    } catch (Exception ex) {
      logger.error("error:", ex);
    }
    return rotatedBitmap;
  }

  public static Uri getImageUri(Context context, String fileName) throws IOException {
    File photo = FileUtils.getOutputMediaFile(fileName);
    Uri capturedImageUri;
    // Below API 24 a plain file Uri is used; newer versions get a content Uri from FileProvider,
    // whose authority must match the provider the app declares.
    if (Build.VERSION.SDK_INT < 24) {
      capturedImageUri = Uri.fromFile(photo);
    } else {
      capturedImageUri = FileProvider.getUriForFile(context, "com.zenlara.mentor.amazon.provider", photo);
    }
    logger.info(" get Image Uri :" + capturedImageUri.getPath());
    return capturedImageUri;
  }

  public static Uri getImageUriFromGivenLocation(Context context, String fileName, String location) throws IOException {
    File photo = FileUtils.getOutputMediaFileFromLocation(fileName, location);
    Uri capturedImageUri;
    if (Build.VERSION.SDK_INT < 24) {
      capturedImageUri = Uri.fromFile(photo);
    } else {
      capturedImageUri = FileProvider.getUriForFile(context, "com.zenlara.mentor.amazon.provider", photo);
    }
    logger.info(" get Image Uri From Given Location :" + capturedImageUri.getPath());
    return capturedImageUri;
  }

  public static Intent getCameraIntent(Context context, Uri capturedImageUri) {
    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    if (Build.VERSION.SDK_INT >= 21) {
      cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }
    // Each activity that can handle the capture gets write access to the Uri; a failure is logged
    // and the intent is still returned.
    try {
      // Grant every camera app write permission on the output uri
      List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(cameraIntent,
          PackageManager.MATCH_DEFAULT_ONLY);
      for (ResolveInfo resolveInfo : resInfoList) {
        String packageName = resolveInfo.activityInfo.packageName;
        context.grantUriPermission(packageName, capturedImageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        logger.info(" Camera package name:" + packageName);
      }
    } catch (Exception e) {
      logger.error("Failed to add permission:" + e.getLocalizedMessage());
    }
    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, capturedImageUri);
    return cameraIntent;
  }

  public static int dp2px(Context context, float dpValue) {
    // Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
    return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
  }

}
