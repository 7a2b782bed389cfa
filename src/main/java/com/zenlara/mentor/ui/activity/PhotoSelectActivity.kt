/*
 * Lets the user pick a profile photo from the camera or the gallery, crop it, upload it, or delete
 * the current one. A tap on the photo, the hint text or the Edit button opens a source dialog, and
 * the camera or gallery result comes back through onActivityResult into crop mode. Finishing the
 * crop saves the bitmap under /mentor_photo, points cameraImageUri at it and turns the button into
 * Save, and uploadPhoto then reads that file. cameraImageUri is the state these steps share, and
 * saveBtn's text also serves as a mode flag: Edit reopens the dialog and Save uploads. A
 * successful upload or delete reloads the user image and then closes the screen.
 */
package com.zenlara.mentor.ui.activity

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat

import com.zenlara.mentor.EdMentorApp
import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.network.model.ImageBody
import com.zenlara.mentor.network.model.NetworkResponseStatus
import com.zenlara.mentor.network.tasks.NetworkTask
import com.zenlara.mentor.network.utils.NetworkUtil
import com.zenlara.mentor.ui.BackgroundTaskListener
import com.zenlara.mentor.ui.BackgroundTaskListenerWithContent
import com.zenlara.mentor.util.CameraUtil
import com.zenlara.mentor.util.FileUtils
import com.zenlara.mentor.util.JsonDataUtil
import com.zenlara.mentor.util.MentorValues
import com.zenlara.mentor.util.Util
import com.galviria.instacropper.InstaCropperView

import de.hdodenhof.circleimageview.CircleImageView

import org.apache.log4j.Logger

class PhotoSelectActivity : EdBaseActivity() {

    private val logger = Logger.getLogger(PhotoSelectActivity::class.java.simpleName)
    private lateinit var photoSelectBtn: View
    private lateinit var backBtn: ImageView
    private lateinit var saveBtn:TextView
    private lateinit var photoView: CircleImageView
    private lateinit var actionTv: TextView
    private var cameraImageUri: Uri? = null
    private lateinit var imageCropView: InstaCropperView
    private lateinit var cropImageDone: TextView
    private lateinit var cancelImageEdit: TextView

    private var deletePhotoDialog: AlertDialog? = null
    private var selectPhotoSourceDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photo_select)
        backBtn = findViewById(R.id.back_button)
        saveBtn = findViewById(R.id.save_btn)
        photoSelectBtn = findViewById(R.id.photo_select_btn)
        photoView = findViewById(R.id.user_icon)
        actionTv = findViewById(R.id.photo_action_tv)
        imageCropView = findViewById(R.id.image_crop_view)
        cropImageDone = findViewById(R.id.done_drop_btn)
        cancelImageEdit = findViewById(R.id.cancel_edit)
        updateImage()
        initInteraction()
    }


    override fun onResume() {
        super.onResume()
        //if permission was denied then finish the activity
        if (!EdMentorApp.hasCameraPermission()) {
            finish()
        }
    }

    private fun initInteraction() {
        backBtn.setOnClickListener {
            finish()
        }

        photoSelectBtn.setOnClickListener {
            showSelectPhotoSourceDialog()
        }

        actionTv.setOnClickListener {
            showSelectPhotoSourceDialog()
        }

        saveBtn.setOnClickListener {
            // The label decides what the click does. updateImage sets it to Edit when a cached
            // image exists, and updateTheCenterPhoto sets it to Save after a crop, so only a
            // freshly cropped photo reaches uploadPhoto.
            if (saveBtn.text == MentorValues.getString(R.string.edit)) {
                showSelectPhotoSourceDialog()
            } else {
                if (NetworkUtil.isNetworkAvailable()) {
                    uploadPhoto()
                } else {
                    showToast(resources.getString(R.string.no_network))
                }
            }
        }

        cancelImageEdit.setOnClickListener {
            handleCropFail()
        }

        cropImageDone.setOnClickListener {
            // The width spec lets the result be at most 1024 pixels wide through AT_MOST, while
            // the UNSPECIFIED height spec sets no height limit. The callback either shows the
            // cropped bitmap or, on null, falls back to the same reset as Cancel.
            imageCropView.crop(
                View.MeasureSpec.makeMeasureSpec(1024, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            ) { bitmap ->
                if (bitmap != null) {
                    updateTheCenterPhoto(bitmap)
                } else {
                    logger.info("bitmap is null")
                    handleCropFail()
                }
            }
        }
    }

    /**
     * Leaves crop mode and restores the normal layout. The redraw through updateImage resets the
     * button label and the visible photo from the cache, so a cancelled crop leaves the prior
     * photo in place.
     */
    private fun handleCropFail() {
        cancelImageEdit.visibility = View.GONE
        cropImageDone.visibility = View.GONE
        saveBtn.visibility = View.VISIBLE
        backBtn.visibility = View.VISIBLE
        imageCropView.visibility = View.GONE
        photoSelectBtn.visibility = View.VISIBLE
        updateImage()
    }

    /**
     * updateUriAndPhotoView writes the crop to /mentor_photo and repoints cameraImageUri there, so
     * a later Save uploads the cropped image rather than the raw camera or gallery one.
     */
    private fun updateTheCenterPhoto(croppedImage:Bitmap) {
        updateUriAndPhotoView(croppedImage)
        cancelImageEdit.visibility = View.GONE
        cropImageDone.visibility = View.GONE
        imageCropView.visibility = View.GONE
        saveBtn.visibility = View.VISIBLE
        backBtn.visibility = View.VISIBLE
        photoSelectBtn.visibility = View.VISIBLE
        photoView.visibility = View.VISIBLE
        // Switching the label to Save changes the next saveBtn tap from reopening the dialog to
        // uploading.
        saveBtn.text = MentorValues.getString(R.string.save)
    }

    /**
     * Closes any dialog still on screen so it does not outlive the activity. Exceptions from
     * dismissing are swallowed so teardown continues.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            if (selectPhotoSourceDialog != null && selectPhotoSourceDialog?.isShowing == true) {
                selectPhotoSourceDialog?.dismiss()
                selectPhotoSourceDialog = null
            }
        } catch (ignored: Exception) {
        }

        try {
            if (deletePhotoDialog != null && deletePhotoDialog?.isShowing == true) {
                deletePhotoDialog?.dismiss()
                deletePhotoDialog = null
            }
        } catch (ignored: Exception) {
        }
    }

    private fun showSelectPhotoSourceDialog() {
        try {
            val builder = AlertDialog.Builder(this, R.style.AlertDialogPhotoSourceTheme)
            // The option list depends on whether a cached image exists. With one there are four
            // entries and index 2 is Delete. Without one there are three entries, so index 2 is
            // Cancel and falls to the else branch, which does nothing beyond the dialog closing.
            if (SessionManager.getInstance()
                    .getCacheImage(SessionManager.getInstance().userId) != null
            ) {
                builder.setItems(
                    arrayOf(
                        MentorValues.getString(R.string.take_photos),
                        MentorValues.getString(R.string.choose_from_photo_library),
                        MentorValues.getString(R.string.delete_photo),
                        MentorValues.getString(R.string.cancel)
                    )
                ) { _, optsClickItem ->
                    when (optsClickItem) {
                        0 -> {
                            onSelectCameraAsSource()
                        }
                        1 -> {
                            onSelectGalleryAsSource()
                        }
                        2 -> {
                            showDeletePhotoAlert()
                        }
                        else -> {
                            return@setItems
                        }
                    }
                }
            } else {
                builder.setItems(
                    arrayOf(
                        MentorValues.getString(R.string.take_photos),
                        MentorValues.getString(R.string.choose_from_photo_library),
                        MentorValues.getString(R.string.cancel)
                    )
                ) { _, optsClickItem ->
                    when (optsClickItem) {
                        0 -> {
                            onSelectCameraAsSource()
                        }
                        1 -> {
                            onSelectGalleryAsSource()
                        }
                        else -> {
                            return@setItems
                        }
                    }
                }
            }
            // The reference is kept so onDestroy can dismiss this dialog if it is still showing.
            selectPhotoSourceDialog = builder.create()
            selectPhotoSourceDialog?.show()

        } catch (e: Exception) {
            logger.error("Failed to show dialog "+e.localizedMessage)
        }
    }

    /**
     * Asks for confirmation before deletePhoto runs. The negative button has an empty handler, so
     * it only closes the dialog. The dialog is stored for onDestroy like the source dialog.
     */
    private fun showDeletePhotoAlert() {
        try {
            val builder = AlertDialog.Builder(this)
                .setMessage(R.string.are_you_sure)
                .setPositiveButton(
                    R.string.delete_photo
                ) { _, _ -> deletePhoto() }
                .setNegativeButton(
                    R.string.cancel
                ) { _, _ ->
                }
            deletePhotoDialog = builder.create()
            deletePhotoDialog?.show()
        } catch (e: Exception) {
            logger.error("Failed to show delete photo dialog "+e.localizedMessage)
        }
    }

    /**
     * Uploads an empty image to remove the user's photo on the server
     */
    private fun deletePhoto() {
        if (NetworkUtil.isNetworkAvailable()) {
            try {
                // The payload keeps the image data-URI prefix but carries the literal text " null"
                // instead of encoded bytes.
                val imagePayLoad = ImageBody("data:image/png;base64, null")
                @Suppress("DEPRECATION")
                NetworkTask.UploadImageTask(
                    this,
                    imagePayLoad,
                    object : BackgroundTaskListenerWithContent {
                        override fun onTaskComplete(status: NetworkResponseStatus) {
                            // Success takes the same path as a normal upload. Failure redraws from
                            // the cache, so the screen keeps showing whatever image is still
                            // cached.
                            if (status.isSuccessStatus) {
                                handleSuccessfullyUploadingUserPhoto()
                            } else {
                                updateImage()
                                showToast(MentorValues.getString(R.string.failed))
                            }
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            } catch (e: Exception) {
                logger.error("Failed, "+e.localizedMessage, e)
                showToast(resources.getString(R.string.internal_error))
            }
        } else {
            showToast(resources.getString(R.string.no_network))
        }
    }


    /**
     * Upload the selected photo as the user's new photo
     */
    private fun uploadPhoto() {
        try {
            // If no photo was cropped or loaded, cameraImageUri is null and !! throws
            // NullPointerException. That exception lands in the general catch below and is only
            // logged, leaving the label unchanged.
            val photoUri = cameraImageUri!!
            val photo: Bitmap? = Util.getBitmap(photoUri)
            if (photo != null) {
                // The bitmap is resized to 400 by 400 before base64 encoding, so the upload size
                // is bounded however large the source file is.
                val photoBase = ("data:image/png;base64," +
                        JsonDataUtil.encodeImage(
                            Util.getResizedBitmap(
                                photo,
                                400,
                                400
                            )
                        ))
                val sellerImagePayLoad = ImageBody(photoBase)
                @Suppress("DEPRECATION")
                NetworkTask.UploadImageTask(
                    this,
                    sellerImagePayLoad,
                    object : BackgroundTaskListenerWithContent {
                        override fun onTaskComplete(status: NetworkResponseStatus) {
                            if (status.isSuccessStatus) {
                                handleSuccessfullyUploadingUserPhoto()
                            } else {
                                updateImage()
                                showToast(MentorValues.getString(R.string.failed))
                            }
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            } else {
                logger.error("Photo was null!!")
                saveBtn.text = MentorValues.getString(R.string.edit)
            }
        } catch (e: IllegalStateException) {
            saveBtn.text = MentorValues.getString(R.string.edit)
            logger.error("Failed, "+e.localizedMessage)
        }  catch (e: Exception) {
            logger.error("Failed, "+e.localizedMessage, e)
        }
    }

    /**
     * Refreshes the cached user image from the server and then closes the screen. Both the
     * completion callback and the catch call finish, so the activity closes whether or not the
     * reload works.
     */
    private fun handleSuccessfullyUploadingUserPhoto() {
        try {
            @Suppress("DEPRECATION")
            NetworkTask.LoadUserImageTaskWithProgressBar(
                this,
                SessionManager.getInstance().userId,
                object : BackgroundTaskListener {
                    override fun onTaskComplete() {
                        finish()
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        } catch (e: Exception) {
            logger.error("Failed, " + e.localizedMessage)
            finish()
        }
    }

    /**
     * The output URI in /mentor_temp is stored before the camera starts because the request-2
     * result reads the picture back from cameraImageUri, not from the returned intent.
     */
    private fun onSelectCameraAsSource() {
        try {
            if (EdMentorApp.hasCameraPermission()) {
                val uri = CameraUtil.getImageUriFromGivenLocation(this, "user_photo", "/mentor_temp")
                cameraImageUri = uri
                val cameraInt = CameraUtil.getCameraIntent(this, uri)
                startActivityForResult(cameraInt, 2)
            } else {
                // Without camera permission, this only asks for it with request code 1100; no
                // camera is launched on this call.
                ActivityCompat.requestPermissions(
                    this@PhotoSelectActivity, arrayOf(Manifest.permission.CAMERA),
                    1100
                )
            }
        } catch (e: Exception) {
            logger.error("Error:", e)
            // Any failure building the file URI or the camera intent is reported to the user as a
            // storage problem.
            Toast.makeText(
                this,
                resources.getString(R.string.please_check_sd_card),
                Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * Gallery picks use request code 1. The chosen image comes back as the intent's data URI,
     * handled in onActivityResult.
     */
    private fun onSelectGalleryAsSource() {
        val galleryInt = Intent(
            Intent.ACTION_PICK,
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        )
        startActivityForResult(galleryInt, 1)
    }

    /**
     * Update the user's main photo
     */
    private fun updateImage() {
        // With no cached image, the screen shows only the "tap to select" hint. With one, it shows
        // the cached photo at once, then reloads it in the background and redraws when that
        // finishes.
        val cashedImage = SessionManager.getInstance()
            .getCacheImage(
                SessionManager.getInstance().userId
            )
        if (cashedImage == null) {
            actionTv.visibility = View.VISIBLE
            saveBtn.visibility = View.GONE
            actionTv.text = MentorValues.getString(R.string.tap_select_photo)
            photoView.visibility = View.GONE
        } else {
            saveBtn.visibility = View.VISIBLE
            saveBtn.text = MentorValues.getString(R.string.edit)
            actionTv.visibility = View.GONE
            photoView.visibility = View.VISIBLE
            try {
                // Each redraw goes through updatePhotoFromCache, which rewrites /mentor_photo and
                // resets cameraImageUri to it. After a cancel or a failed upload, the stored URI
                // therefore again points at the cached image.
                if (SessionManager.getInstance().getCacheImage(
                        SessionManager.getInstance().userId
                    ) != null
                )
                    updatePhotoFromCache()
                NetworkTask.LoadUserImageTask(
                    SessionManager.getInstance().userId,
                    object : BackgroundTaskListener {
                        override fun onTaskComplete() {
                            try {
                                if (SessionManager.getInstance()
                                        .getCacheImage(
                                            SessionManager.getInstance().userId
                                        ) != null
                                ) {
                                    updatePhotoFromCache()
                                }
                            } catch (e: Exception) {
                                logger.error("Failed to load the user photo: "+e.localizedMessage)
                            }
                        }
                    })
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            } catch (e: Exception) {
                logger.error("Failed to update the user photo: " + e.localizedMessage, e)
                showToast(resources.getString(R.string.internal_error))
            }
        }
    }

    /**
     * Pushes the cached bitmap for the current user through the same save-and-display path used
     * for a cropped image.
     */
    private fun updatePhotoFromCache() {
        updateUriAndPhotoView(SessionManager.getInstance()
            .getCacheImage(
                SessionManager.getInstance().userId
            ))
    }

    /**
     * Saves the bitmap as user_photo in /mentor_photo, then rebuilds the URI from the same name
     * and folder so cameraImageUri and the saved file stay paired.
     */
    private fun updateUriAndPhotoView(editBitmap: Bitmap?) {
        if (editBitmap != null) {
            FileUtils.saveImageInDevice(this, editBitmap, "user_photo", "/mentor_photo")
            cameraImageUri = CameraUtil.getImageUriFromGivenLocation(this, "user_photo", "/mentor_photo")
            // The view gets an immutable RGB_565 copy, which drops alpha and uses two bytes per
            // pixel, while the original bitmap is left as is.
            photoView.setImageBitmap(editBitmap.copy(Bitmap.Config.RGB_565, false))
        } else {
            // On a null bitmap nothing is saved and cameraImageUri keeps its previous value.
            logger.error("Bitmap is null!!")
        }
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 0 is Activity.RESULT_CANCELED. A cancelled pick or capture returns here for both request
        // codes, leaving the current photo and URI untouched.
        if (resultCode == 0) {
            return
        }
        when (requestCode) {
            1 -> {
                try {
                    if (data == null) {
                        logger.error("Error, data is null??")
                        return
                    }
                    // The gallery URI replaces cameraImageUri, and a copy of the image is saved to
                    // /mentor_photo. The crop view still loads from the picked URI, not from that
                    // copy.
                    cameraImageUri = data.data
                    val imageBitmap =
                        CameraUtil.grabImage(this, data.data)
                    // The null check at 459 applies only to the camera branch. Here the grabbed
                    // bitmap goes to the save call unchecked, and any exception in this branch is
                    // caught below and shown in a toast.
                    FileUtils.saveImageInDevice(this, imageBitmap, "user_photo", "/mentor_photo")
                    showImageAndEdit(cameraImageUri)
                } catch (e: Exception) {
                    logger.error("Error:", e)
                    Toast.makeText(
                        this,
                        "Failed! " + e.localizedMessage,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            2 -> {
                try {
                    // Reads the capture back from the /mentor_temp URI set before the camera was
                    // launched. A null bitmap is treated as a failed shot and asks the user to
                    // retake it.
                    val imageBitmap =
                        CameraUtil.grabImage(this, cameraImageUri)
                    if (imageBitmap != null) {
                        FileUtils.saveImageInDevice(this, imageBitmap, "user_photo", "/mentor_photo")
                        showImageAndEdit(cameraImageUri)
                    } else {
                        logger.error("Failed!, bitmap is null!!")
                        Toast.makeText(
                            this,
                            "Failed!, Please retake the photo",
                            Toast.LENGTH_LONG
                        ).show()
                    }
                } catch (e: Exception) {
                    logger.error("Error", e)
                    Toast.makeText(
                        this,
                        "Failed!, Please retake the photo:" + e.localizedMessage,
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }

    }

    /**
     * Enters crop mode. Save and Back are hidden, so the only ways out are Cancel, through
     * handleCropFail, or Done, through crop. A null URI only logs and leaves the layout unchanged.
     */
    private fun showImageAndEdit(imageUri: Uri?) {
        if (imageUri != null) {
            imageCropView.setImageUri(imageUri)
            photoSelectBtn.visibility = View.GONE
            actionTv.visibility = View.GONE
            imageCropView.visibility = View.VISIBLE
            cancelImageEdit.visibility = View.VISIBLE
            cropImageDone.visibility = View.VISIBLE
            saveBtn.visibility = View.GONE
            backBtn.visibility = View.GONE
        } else {
            logger.error("Image Uri is null!!??")
        }
    }

}
