/*
 * Score buckets tagged with code, type and timestamp; fields default to null.
 */
package com.zenlara.mentor.network.model

data class DriverHistogramItem(
        var code: String? = null ,
        var scoreBuckets: List<ScoreBucket>? = null,
        var timestamp: Long? = null,
        var type: String? = null
)
