package com.zenlara.mentor.custom

import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.widget.ProgressBar

/**
 * Progress values pass through rate twice: setProgress multiplies by it, and setProgressBack
 * divides by it first so the bar ends up near the raw value.
 */
class TextProgressBar(context: Context, attrs: AttributeSet) : ProgressBar(context, attrs) {
    private var mProgress = 0

    private val PROGRESS_UPDATE = 0
    // Scale applied to every progress value before it reaches the bar
    private var rate = 1f

    fun setRate(r: Float) {
        rate = r
    }

    override fun setProgress(progress: Int) {
        super.setProgress(Math.round(progress * rate))
    }

    // Undoes the scaling so that setProgress ends up with the already scaled value
    fun setProgressBack(progress: Int) {
        setProgress(Math.round(progress / rate))
    }

    /**
     * A Handler built without a Looper posts to the thread that builds the view, so handleMessage
     * can touch the bar while the loop runs elsewhere.
     */
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            setProgressBack(msg.arg1)
        }
    }

    // Steps the bar from 0 to the scaled target on a worker thread, posting each step to the UI thread
    fun showProgress(targetValue: Int, interval: Int) {
        mProgress = 0
        // With rate 0.5 and targetValue 80, round is 40, and interval 10 posts 0, 10, 20, 30 and
        // 40, the last one included.
        val round = Math.round(targetValue * rate)
        Thread {
            while (mProgress <= round) {
                val message = Message.obtain()
                message.what = PROGRESS_UPDATE
                message.arg1 = mProgress
                mHandler.sendMessage(message)
                mProgress = if (mProgress < round) Math.min(mProgress + interval, round) else mProgress + interval
                try {
                    // Each step waits only 1 ms, so the fill is near instant for small step
                    // counts.
                    Thread.sleep(1)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
        }.start()
    }
}
