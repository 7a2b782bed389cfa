package com.zenlara.mentor.der.util

/**
 * Element types of the DER form template. A template's type string is the constant's name
 * (pages compare against HTML.name); anything else is NOT_SUPPORTED.
 */
enum class DerElementType {
    HTML, TEXT_BOX, TEXT_AREA, TIME_PICKER, DATE_PICKER, NUMERIC, GEO_LOCATION, SELECT, MULTI_SELECT,
    GIC_BUTTON, FILE, NOT_SUPPORTED;

    companion object {
        fun getType(type: String?): DerElementType {
            return values().firstOrNull { it.name.equals(type, ignoreCase = true) } ?: NOT_SUPPORTED
        }
    }
}
