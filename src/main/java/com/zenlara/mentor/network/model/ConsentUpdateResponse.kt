/*
 * Answer to a consent update, with one outcome text that defaults to null.
 */
package com.zenlara.mentor.network.model

data class ConsentUpdateResponse(var outcome: String? = null)
