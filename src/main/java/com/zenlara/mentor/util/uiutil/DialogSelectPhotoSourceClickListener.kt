package com.zenlara.mentor.util.uiutil

/**
 * The source the user chose in DialogUtil's photo source dialog.
 */
interface DialogSelectPhotoSourceClickListener {
    fun onSelectCameraAsSource()
    fun onSelectGalleryAsSource()
}
