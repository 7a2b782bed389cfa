/*
 * Mutable, serializable range bucket with a value; every field is nullable and may print as null.
 */
package com.zenlara.mentor.network.model

import java.io.Serializable

data class ScoreBucket (
        var rangeFrom: Int? = null,
        var rangeTo: Int? = null,
        var value: Double? = null
): Serializable {
        override fun toString(): String {
                return "[$rangeFrom, $rangeTo, value=$value]"
        }

}
