package com.zenlara.mentor.ui.uimodel

import android.view.View

/**
 * One row of the More screen: its title and what a tap on it does.
 */
class MoreListItem(val title: String, val clickListener: View.OnClickListener)
