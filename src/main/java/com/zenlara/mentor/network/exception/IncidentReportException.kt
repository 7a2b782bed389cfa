package com.zenlara.mentor.network.exception

/**
 * Thrown when an incident report cannot be sent.
 */
class IncidentReportException(message: String?) : Exception(message)
