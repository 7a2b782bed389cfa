package com.zenlara.mentor.ui.animation

import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation

/**
 * View animations of the trip list and profile screens: slides in and out of the bottom or the
 * right edge, fades, and a heart beat.
 */
object AnimationFactory {
    private const val DURATION = 300L

    // Slides the view up from below its own height into place.
    fun moveFromBottom(view: View, listener: Animation.AnimationListener?) {
        start(view, relativeTranslate(0f, 0f, 1f, 0f), listener)
    }

    // Slides the view down out of its place by its own height.
    fun moveToBottom(view: View, listener: Animation.AnimationListener?) {
        start(view, relativeTranslate(0f, 0f, 0f, 1f), listener)
    }

    // Slides the view in from its right edge.
    fun moveFromRightToLeft(view: View) {
        start(view, relativeTranslate(1f, 0f, 0f, 0f), null)
    }

    // Slides the view out to its right edge.
    fun moveFromLeftToRight(view: View, listener: Animation.AnimationListener?) {
        start(view, relativeTranslate(0f, 1f, 0f, 0f), listener)
    }

    fun appear(view: View) {
        start(view, AlphaAnimation(0f, 1f), null)
    }

    fun disappear(view: View) {
        start(view, AlphaAnimation(1f, 0f), null)
    }

    // Grows and shrinks the view around its centre, twice.
    fun doHeartBeatAnimation(view: View) {
        val beat = ScaleAnimation(
            1f, 1.2f, 1f, 1.2f,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
        )
        beat.repeatMode = Animation.REVERSE
        beat.repeatCount = 3
        start(view, beat, null)
    }

    private fun relativeTranslate(fromX: Float, toX: Float, fromY: Float, toY: Float) =
        TranslateAnimation(
            Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
            Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY
        )

    private fun start(view: View, animation: Animation, listener: Animation.AnimationListener?) {
        animation.duration = DURATION
        if (listener != null) {
            animation.setAnimationListener(listener)
        }
        view.startAnimation(animation)
    }
}
