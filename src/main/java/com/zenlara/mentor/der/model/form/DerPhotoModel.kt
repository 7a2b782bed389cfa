package com.zenlara.mentor.der.model.form

/**
 * The photos of the event report in progress, and the index that names the next one
 * ("DER_Photo1", "DER_Photo2", ...).
 */
class DerPhotoModel {
    var photoList: MutableList<PhotoItemModel> = ArrayList()
    var currentPhotoIndex: Int = 1

    val newPhotoName: String
        get() = "DER_Photo$currentPhotoIndex"

    fun increasePhotoIndex() {
        currentPhotoIndex++
    }

    override fun toString(): String {
        return "DerPhotoModel(photoList=$photoList, currentPhotoIndex=$currentPhotoIndex)"
    }
}
