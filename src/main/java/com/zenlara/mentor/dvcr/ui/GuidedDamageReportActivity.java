/*
 * Hosts the guided damage report screens in one fragment container and acts as the callback that
 * those fragments use to move between the location, list, item detail and photo screens. Each
 * navigation method replaces the container's fragment and adds the step to the back stack, and the
 * shared ReportManager holds the current category and sub category. Taking a photo goes through
 * takePhoto, an optional camera permission request, takePicture and the camera app, and then
 * onActivityResult, which saves the image in the background and records its name. imageUri and
 * folder link the launch of the camera to its result and survive activity recreation through the
 * saved state.
 */
package com.zenlara.mentor.dvcr.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenlara.mentor.EdMentorApp;
import com.zenlara.mentor.amazon.R;
import com.zenlara.mentor.dvcr.ReportManager;
import com.zenlara.mentor.dvcr.model.ReportItem;
import com.zenlara.mentor.dvcr.ui.callback.BackgroundTaskCallback;
import com.zenlara.mentor.dvcr.ui.callback.GuidedReportLocationCallback;
import com.zenlara.mentor.dvcr.ui.fragment.GuidedReportItemDetailFragment;
import com.zenlara.mentor.dvcr.ui.fragment.GuidedReportListFragment;
import com.zenlara.mentor.dvcr.ui.fragment.GuidedReportLocationFragment;
import com.zenlara.mentor.dvcr.ui.fragment.GuidedReportOtherTakePhotoFragment;
import com.zenlara.mentor.dvcr.utils.ImageUtil;
import com.zenlara.mentor.dvcr.utils.SaveImageTask;
import com.zenlara.mentor.util.FileUtils;
import com.zenlara.mentor.util.MentorValues;
import com.zenlara.mentor.util.Util;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Fragments created here get this activity as their GuidedReportLocationCallback, so their button
 * presses arrive in the overrides below.
 */
public class GuidedDamageReportActivity extends AppCompatActivity implements GuidedReportLocationCallback {

    private static final Logger logger = Logger.getLogger(GuidedDamageReportActivity.class.getSimpleName());

    /**
     * Tells the camera permission result apart in onRequestPermissionsResult.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 120;

    /**
     * Only results with this code are handled as camera photos in onActivityResult.
     */
    private static final int PHOTO_REQUEST_CODE = 4000;

    /**
     * Built once in onCreate and shown only when saving a photo fails and it is not already
     * showing.
     */
    private AlertDialog failedToSavePhotoDialog;
    private ReportManager reportManager;
    /**
     * Assigned in onResume, so the navigation callbacks rely on onResume having run first; each of
     * them starts a new transaction and stores it in fragmentTransaction.
     */
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    /**
     * Output location given to the camera by takePicture, and read back in onActivityResult to
     * load the captured bitmap.
     */
    private Uri imageUri;

    /**
     * Report folder set as a side effect of createTemporaryFile and passed to SaveImageTask as the
     * save destination.
     */
    private File folder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guided_damage_report);

        reportManager = ReportManager.getReportInstance();
        // A fresh start resets the category to 0. On recreation the photo fields are restored so
        // onActivityResult can still find the camera output after the activity was rebuilt while
        // the camera was open.
        if (savedInstanceState == null) {
            reportManager.setCurrentCategoryIndex(0);
        } else {
            imageUri = savedInstanceState.getParcelable("imageUri");
            String folderPath = savedInstanceState.getString("folder");
            folder = folderPath != null ? new File(folderPath) : null;
        }

        // get() is called at once, so the dialog is built with this activity as its context. The
        // OK button does nothing beyond closing the dialog, and the dialog cannot be cancelled any
        // other way.
        failedToSavePhotoDialog = new AlertDialog.Builder(new WeakReference<Context>(GuidedDamageReportActivity.this).get())
                .setMessage(MentorValues.INSTANCE.getString(R.string.please_check_sd_card))
                .setCancelable(false)
                .setPositiveButton(MentorValues.INSTANCE.getString(R.string.ok), (dialogInterface, i) -> {
                })
                .create();
    }

    @Override
    public void onResume() {
        super.onResume();
        logger.info("GuidedDamageReportActivity , onResume");
        fragmentManager = getSupportFragmentManager();
        // The container is filled only when it is empty, so a fragment that the fragment manager
        // restored after recreation is kept rather than replaced.
        if (fragmentManager.findFragmentById(R.id.guided_report_fragment_container) == null) {
            fragmentTransaction = fragmentManager.beginTransaction();
            // Opens on the manager's current category, which is 0 on a fresh start.
            fragmentTransaction.replace(R.id.guided_report_fragment_container,
                    GuidedReportLocationFragment.newInstance(reportManager.getCurrentCategoryIndex(), this),
                    GuidedReportLocationFragment.class.getName());
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imageUri", imageUri);
        // folder is written only when it is set, so on restore getString returns null and onCreate
        // leaves folder null.
        if (folder != null) {
            outState.putString("folder", folder.getAbsolutePath());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        logger.info("GuidedDamageReportActivity , onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        logger.info("GuidedDamageReportActivity , onStop");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        logger.info("GuidedDamageReportActivity , onDestroy");
    }

    @Override
    public void onBackPressed(int categoryIndex) {

    }
    @Override
    public void onInspectionButtonClick(int categoryIndex){
        // Inspection always starts at the first sub category, index 0.
        clickOnSubCategory(categoryIndex, 0);
    }

    @Override
    public void clickOnSubmitButton() {
    }

    @Override
    public void closeReport() {
        // Clears the manager's report before the activity finishes.
        reportManager.clearExistenceReport();
        this.finish();
    }

    @Override
    public void handelHamburgerMenu() {
        fragmentTransaction = fragmentManager.beginTransaction();
        // Shows the list screen for the current category in place of the current screen.
        fragmentTransaction.replace(R.id.guided_report_fragment_container,
                GuidedReportListFragment.newInstance(reportManager.getCurrentCategoryIndex(), this),
                GuidedReportListFragment.class.getName());
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public void clickOnCategory(int categoryIndex) {
        // The category is stored before the screen changes, so later photo callbacks that read the
        // manager's current category match the screen shown.
        reportManager.setCurrentCategoryIndex(categoryIndex);
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.guided_report_fragment_container,
                GuidedReportLocationFragment.newInstance(categoryIndex, this),
                GuidedReportLocationFragment.class.getName());
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public void clickOnSubCategory(int categoryIndex, int subCategoryIndex) {
        // Only the category index is stored here. The sub category index that the photo callbacks
        // read is not changed by this activity.
        reportManager.setCurrentCategoryIndex(categoryIndex);
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.guided_report_fragment_container,
                GuidedReportItemDetailFragment.newInstance(categoryIndex, subCategoryIndex, this),
                GuidedReportLocationFragment.class.getName());
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public void gotoTakePhotoUi(int categoryIndex, int itemIndex) {
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.guided_report_fragment_container,
                GuidedReportOtherTakePhotoFragment.newInstance(categoryIndex, itemIndex, -1, this),
                GuidedReportLocationFragment.class.getName());
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public void gotoOtherUi(int categoryIndex, int itemIndex, int subCategoryChildIndex) {
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.guided_report_fragment_container,
                GuidedReportOtherTakePhotoFragment.newInstance(categoryIndex, itemIndex, subCategoryChildIndex, this),
                GuidedReportLocationFragment.class.getName());
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public void gotoNextItem(int categoryIndex, int itemIndex) {

    }

    @Override
    public void takePhoto(int categoryIndex, int subCategoryIndex, String dialog) {
        // The item is looked up before the permission check, so an index out of range throws here
        // whichever branch runs next.
        ReportItem selectedItem = reportManager.getCategories().get(categoryIndex)
                .getSubItemsList().get(subCategoryIndex);
        // Check for required permissions
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Without the camera permission no photo is taken now. The picture is started later
            // from onRequestPermissionsResult if the user grants it.
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.CAMERA},
                    GuidedDamageReportActivity.PERMISSIONS_REQUEST_CODE);
        } else {
            takePicture(selectedItem.getItemKey());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == GuidedDamageReportActivity.PERMISSIONS_REQUEST_CODE) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission was granted, take the picture for the current item.
                if (reportManager.getCurrentSubCategoryIndex() >= 0) {
                    // After a grant, the item comes from the manager's current indices rather than
                    // the indices passed to takePhoto. A negative sub category index skips the
                    // photo.
                    ReportItem selectedItem = reportManager.getCategories()
                            .get(reportManager.getCurrentCategoryIndex())
                            .getSubItemsList().get(reportManager.getCurrentSubCategoryIndex());
                    takePicture(selectedItem.getItemKey());
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled capture, or any other request code, is passed straight to super.
        if (requestCode == PHOTO_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (reportManager.getCurrentSubCategoryIndex() >= 0) {
                // Reads the image that the camera wrote to imageUri, the output location that
                // takePicture set.
                Bitmap photo = ImageUtil.grabImage(this, imageUri);
                ReportItem selectedItem = reportManager.getCategories()
                        .get(reportManager.getCurrentCategoryIndex())
                        .getSubItemsList().get(reportManager.getCurrentSubCategoryIndex());
                // Save Image
                SaveImageTask saveImageTask = new SaveImageTask(new WeakReference<>(GuidedDamageReportActivity.this),
                        photo, folder, selectedItem.getItemKey(), new BackgroundTaskCallback() {
                    @Override
                    public void onTaskComplete(boolean result) {
                        if (result) {
                            addPhotoLinkAndGotoTheNextItem();
                        } else if (failedToSavePhotoDialog != null && !failedToSavePhotoDialog.isShowing()) {
                            failedToSavePhotoDialog.show();
                        }
                    }
                });
                // The result arrives later through onTaskComplete. true records the photo, and
                // false shows the SD card dialog.
                saveImageTask.execute();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void addPhotoLinkAndGotoTheNextItem() {
        ReportItem selectedItem = reportManager.getCategories()
                .get(reportManager.getCurrentCategoryIndex())
                .getSubItemsList().get(reportManager.getCurrentSubCategoryIndex());
        // The stored name is rebuilt from the item key plus ".jpg". It is not taken from the
        // temporary camera file, whose name File.createTempFile extends with generated characters.
        String photoFileName = Util.INSTANCE.getStandardPhotoName(selectedItem.getItemKey()) + ".jpg";
        reportManager.addPhotoToSubCategory(photoFileName);
    }

    private void takePicture(String itemKey) {
        try {
            // Any failure from here on, including creating the file, is caught below and shown as
            // the SD card toast.
            File photoFile = createTemporaryFile(Util.INSTANCE.getStandardPhotoName(itemKey), ".jpg");
            logger.info("Take_Picture, photo is created:" + photoFile.exists());

            // Before Android N a file URI can be handed to another app. From N on this raises
            // FileUriExposedException, so a FileProvider content URI is used, and its authority
            // must match a provider the app declares.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                imageUri = Uri.fromFile(photoFile);
            } else {
                imageUri = FileProvider.getUriForFile(this,
                        "com.zenlara.mentor.amazon.provider",
                        photoFile);
            }
            logger.info("Take_Picture, file provider has been created");

            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Lets the receiving camera app write to the output URI.
                takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }

            // Let every camera app that can handle the intent write to the output uri
            try {
                // Grants write access to every activity that can handle the capture intent. If
                // this fails it is only logged and the camera is still launched.
                List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    grantUriPermission(packageName, imageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    logger.info("Take_Picture,  Camera package name:" + packageName);
                }
            } catch (Exception e) {
                logger.error("Take_Picture error, Failed to add permission:" + e.getLocalizedMessage());
            }

            // The camera writes the full image to imageUri instead of returning a thumbnail in the
            // result intent.
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            logger.info("Take_Picture , start camera intent");
            startActivityForResult(takePictureIntent, PHOTO_REQUEST_CODE);
        } catch (Exception e) {
            logger.error("Take_Picture error, Can't create file to take picture:", e);
            Toast.makeText(this, getResources().getString(R.string.please_check_sd_card), Toast.LENGTH_LONG).show();
        }
    }

    private File createTemporaryFile(String part, String ext) throws Exception {
        // The report path is stored in folder so that onActivityResult saves into the same place.
        String path = EdMentorApp.Companion.getInstance().getReportPath();
        File sessionFolder = new File(path);
        folder = sessionFolder;

        // The results of mkdirs and mkdir are not checked. If a folder is still missing,
        // createTempFile throws and takePicture shows the toast.
        if (!sessionFolder.exists()) {
            sessionFolder.mkdirs();
        }
        File tmpFolder = FileUtils.getTmpFolder(path);
        if (!tmpFolder.exists()) {
            tmpFolder.mkdir();
        }

        // The prefix is the item's standard photo name, and createTempFile adds generated
        // characters so that each file name is unique.
        return File.createTempFile(part, ext, tmpFolder);
    }
}
