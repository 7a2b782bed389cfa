/*
 * Serializable photo entry whose toString shows name and submit id but omits the existence flag.
 */
package com.zenlara.mentor.der.model.form

import java.io.Serializable

data class PhotoItemModel(
    var photoName: String,
    var submitId: String?,
    var isPhotoExist: Boolean
) : Serializable {
    override fun toString(): String {
        return "Photo(photoName='$photoName', submitId='$submitId')"
    }
}
