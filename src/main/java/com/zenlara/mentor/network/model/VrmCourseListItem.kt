package com.zenlara.mentor.network.model

/**
 * One course the driver is required to take.
 */
class VrmCourseListItem
