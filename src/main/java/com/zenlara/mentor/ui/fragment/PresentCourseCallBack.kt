package com.zenlara.mentor.ui.fragment

import com.zenlara.mentor.network.model.Course

/**
 * Opens a course chosen in the course list.
 */
interface PresentCourseCallBack {
    fun startCourse(course: Course?)
}
