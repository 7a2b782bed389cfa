package com.zenlara.mentor.der.model.view

/**
 * One option on the sub-screen of a multi-select option: shown text, stored value, selection.
 */
class ScreenItem(
    var text: String,
    var value: String,
    var selected: Boolean
)
