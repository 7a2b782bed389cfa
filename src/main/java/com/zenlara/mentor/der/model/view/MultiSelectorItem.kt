package com.zenlara.mentor.der.model.view

/**
 * One option of a multi-select element: its shown label, stored value, whether it opens a
 * sub-screen (and that screen's id and options), and whether it is selected.
 */
class MultiSelectorItem(
    var label: String,
    var value: String,
    var hasScreen: Boolean,
    var screenId: String?,
    var selected: Boolean,
    var listOfScreen: List<ScreenItem>?
)
