package com.zenlara.mentor.network.model

/**
 * Answer to an uploaded DVIR report: the id of the stored PRE report and the highest severity
 * found ("1" = unsafe).
 */
data class DVIRReportResponse(var pre_id: String? = null, var max_severity: String? = null)
