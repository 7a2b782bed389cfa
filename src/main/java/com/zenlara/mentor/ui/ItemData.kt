package com.zenlara.mentor.ui

import com.zenlara.telematics.api.model.v4.event.Event
import com.zenlara.telematics.api.model.v4.event.EventBehaviouralImpact

/**
 * A group of a trip's events shown under one header: its name, impact, count and events.
 */
class ItemData(
    var count: Int,
    var name: String?,
    var categoryName: EventBehaviouralImpact?,
    var childItemList: ArrayList<Event>?
) {
    var originalName: String? = name

    fun setItemDataChildren(children: ArrayList<Event>) {
        childItemList = children
    }
}
