package com.zenlara.mentor.network.model

data class VrmCourseListItem(var course: String? = null, var courseStatus: String? = null)
