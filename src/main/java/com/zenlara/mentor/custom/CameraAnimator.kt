package com.zenlara.mentor.custom

import android.animation.TimeInterpolator
import android.view.animation.LinearInterpolator
import com.here.sdk.mapviewlite.Camera

/**
 * How the HERE map camera moves: over how many milliseconds, and with which interpolator.
 */
class CameraAnimator(val camera: Camera) {

    private var durationInMillis: Int = 0

    private var timeInterpolator: TimeInterpolator = LinearInterpolator()

    fun setDurationInMillis(durationInMillis: Int) {
        this.durationInMillis = durationInMillis
    }

    fun setTimeInterpolator(timeInterpolator: TimeInterpolator) {
        this.timeInterpolator = timeInterpolator
    }
}
