package com.zenlara.mentor.util.uiutil

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

/**
 * this class is responsible for the whole control of user's touch gesture action.
 * @param ctx instance of the current screen.
 */
open class OnSwipeTouchListener(ctx: Context) : View.OnTouchListener {
    private val gestureDetector: GestureDetector

    init {
        gestureDetector = GestureDetector(ctx, GestureListener())
    }

    /**
     * this method handles the user's touch gesture action.
     * @param v instance of the screen on which user touches.
     * @param event instance the motion event.
     * @return returns whether the gesture detector handled the event.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // A null event is reported as unhandled.
        if (event == null) {
            return false
        } else {
            return gestureDetector.onTouchEvent(event)
        }
    }

    private inner class GestureListener : GestureDetector.SimpleOnGestureListener() {
        /**
         * Returning true for the down event keeps this view receiving the rest of the gesture.
         * Without it, later events such as the tap-up would never reach the detector.
         */
        override fun onDown(e: MotionEvent): Boolean {
            return true
        }

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            // onClick runs on every single tap-up, and the default false result is still returned.
            onClick()
            return super.onSingleTapUp(e)
        }

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            if (e1 == null) {
                return false
            }
            val diffY = e2.y - e1.y
            val diffX = e2.x - e1.x
            if (Math.abs(diffX) > Math.abs(diffY)) {
                if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                    if (diffX > 0) {
                        onSwipeRight()
                    } else {
                        onSwipeLeft()
                    }
                    return true
                }
            } else if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                if (diffY > 0) {
                    onSwipeBottom()
                } else {
                    onSwipeTop()
                }
                return true
            }
            return false
        }
    }

    /**
     * called when the user taps once.
     */
    open fun onClick() {}

    /**
     * handles what things should happen after user swipes right.
     */
    open fun onSwipeRight() {}

    /**
     * handles what things should happen after user swipes left.
     */
    open fun onSwipeLeft() {}

    /**
     * handles what things should happen after user swipes top.
     */
    open fun onSwipeTop() {}

    /**
     * handles what things should happen after user swipes bottom.
     */
    open fun onSwipeBottom() {}

    companion object {
        private const val SWIPE_THRESHOLD = 50
        private const val SWIPE_VELOCITY_THRESHOLD = 50
    }
}
