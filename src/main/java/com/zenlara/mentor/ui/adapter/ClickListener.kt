package com.zenlara.mentor.ui.adapter

/**
 * Told which entry of a list of categories was tapped.
 */
interface ClickListener {
    fun itemClicked(itemCategory: String)
}
