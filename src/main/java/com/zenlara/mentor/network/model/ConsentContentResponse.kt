/*
 * Holds consent text, labels and version as received; every field is nullable with no default, so
 * each must be passed even when absent.
 */
package com.zenlara.mentor.network.model

data class ConsentContentResponse(
        val company: String?,
        val content: String?,
        val custom_submit_label: String?,
        val description: String?,
        val disagree_exit_text: String?,
        val disagree_review_text: String?,
        val disagree_text: String?,
        val html: String?,
        val id: Int?,
        val lang: String?,
        val locale: String?,
        val saved_text: String?,
        val text: String?,
        val title: String?,
        val version: Int?
)
