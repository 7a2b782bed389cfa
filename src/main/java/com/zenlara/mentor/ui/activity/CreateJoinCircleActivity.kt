/*
 * A screen with one text field that either creates a circle from a name or joins one with an
 * invite code, depending on the TYPE_OF_CALLER intent extra. onCreate picks the mode, sets the
 * labels and opens the keyboard, and then initInteraction connects the views. Submitting a
 * non-empty entry starts the matching NetworkTask on the thread pool. On success, the response
 * content is treated as a circle id and passed to proceedToDetail, which opens
 * CircleDetailActivity on its leaderboard tab and closes this screen.
 */
package com.zenlara.mentor.ui.activity

import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.network.model.NetworkResponseStatus
import com.zenlara.mentor.network.tasks.NetworkTask
import com.zenlara.mentor.ui.BackgroundTaskListenerWithContent
import com.zenlara.mentor.util.MentorValues
import com.zenlara.mentor.util.uiutil.DialogUtil
import java.lang.ref.WeakReference

class CreateJoinCircleActivity : EdBaseActivity() {

    enum class TYPE {
        CREATE, JOIN
    }

    private lateinit var type: TYPE
    private lateinit var cancelTv: TextView
    private lateinit var descTv: TextView
    private lateinit var codeEtv: EditText
    private lateinit var etvContainer: View
    private lateinit var submitBtn: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_join_circle)
        // Only a value equal to "CREATE" ignoring case, such as "create", gives CREATE; a missing
        // extra or any other value gives JOIN.
        type = if (intent.getStringExtra(TYPE_OF_CALLER).equals(TYPE.CREATE.toString(), true)) TYPE.CREATE
         else TYPE.JOIN
        cancelTv = findViewById(R.id.cancel)
        descTv = findViewById(R.id.etv_title)
        codeEtv = findViewById(R.id.code_etv)
        etvContainer = findViewById(R.id.etv_container)
        submitBtn = findViewById(R.id.submit_btn)
        if (type == TYPE.CREATE) {
            descTv.text = MentorValues.getString(R.string.circles_enter_circle_name)
            submitBtn.text = MentorValues.getString(R.string.circles_create_circle_now)
        } else {
            // Invite codes are limited to six characters, and this assignment replaces any filters
            // the layout set.
            codeEtv.filters = arrayOf(InputFilter.LengthFilter(6))
            descTv.text = MentorValues.getString(R.string.circles_enter_invite_code)
            submitBtn.text = MentorValues.getString(R.string.circles_join_circle_now)
        }
        showKeyboard()
        initInteraction()
    }

    private fun initInteraction() {
        cancelTv.setOnClickListener { finish() }
        // Tapping the area around the field focuses it again and asks for the keyboard.
        etvContainer.setOnClickListener { showKeyboard() }
        codeEtv.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The submit text turns white when there is input and grey when the field is
                // empty, which matches the emptiness check in the click handler.
                if (s != null && s.isNotEmpty()) {
                    submitBtn.setTextColor(MentorValues.getColor(R.color.white_color))
                } else {
                    submitBtn.setTextColor(MentorValues.getColor(R.color.terms_grey))
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable) {}

        })
        submitBtn.setOnClickListener {
            val code = codeEtv.text.toString()
            // A click with an empty field does nothing, but text of only spaces is not empty and
            // is sent.
            if (!TextUtils.isEmpty(code)) {
                if (type == TYPE.CREATE) {
                    // The task runs on the shared thread pool rather than the serial executor, so
                    // it does not wait behind other AsyncTasks.
                    NetworkTask.CreateCircleTask(this, code, object: BackgroundTaskListenerWithContent {
                        override fun onTaskComplete(status: NetworkResponseStatus) {
                            if (status.isSuccessStatus) {
                                proceedToDetail(status.content)
                            } else {
                                // A failed create shows the one-option dialog, while a failed join
                                // uses the error variant.
                                DialogUtil.showOneOptionDialog(WeakReference(this@CreateJoinCircleActivity), status.content)
                            }
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                } else {
                    NetworkTask.JoinCircleTask(this, code, object: BackgroundTaskListenerWithContent {
                        override fun onTaskComplete(status: NetworkResponseStatus) {
                            if (status.isSuccessStatus) {
                                proceedToDetail(status.content)
                            } else {
                                DialogUtil.showOneOptionErrorDialog(WeakReference(this@CreateJoinCircleActivity), status.content)
                            }
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                }
            }
        }
    }

    private fun proceedToDetail(circleId: String?) {
        // A null id, such as a success response without content, shows an internal-error toast and
        // keeps this screen open.
        if (circleId == null) {
            showToast(MentorValues.getString(R.string.internal_error))
            return
        }
        val intent = Intent(this, CircleDetailActivity::class.java)
        intent.putExtra(CircleDetailActivity.CIRCLE_ID, circleId)
        intent.putExtra(CircleDetailActivity.LAUNCH_TAB, CircleDetailActivity.DETAIL_TYPE.CIRCLE_LEADER_BOARD.toString())
        startActivity(intent)
        // Finishing takes this form off the back stack, so Back from the detail screen skips it.
        finish()
    }

    private fun showKeyboard() {
        codeEtv.requestFocus()
        val imm: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(codeEtv, InputMethodManager.SHOW_IMPLICIT)
    }

    companion object {
        /**
         * This is the intent key read in onCreate, and its value is compared with the TYPE.CREATE
         * name.
         */
        var TYPE_OF_CALLER = "type_of_caller"
    }
}
