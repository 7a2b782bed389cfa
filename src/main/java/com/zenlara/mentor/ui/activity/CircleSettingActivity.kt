/*
 * Shows the settings of one circle that is passed in the launching intent: the user can rename it,
 * switch its 0/1 sharing setting, copy its code, send an invite or leave it. onCreate reads the
 * circle, initViewResource fills the views and works out the starting setting from the signed-in
 * user's entry, and initInteraction wires the clicks. preSetting and currentCircleName hold that
 * starting state. updateSaveBtn compares the current state against them and records which parts
 * changed, and the Save click reads those flags to decide which network task to start and what to
 * send.
 */
package com.zenlara.mentor.ui.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.eventtrack.EventTracker
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.network.model.Circle
import com.zenlara.mentor.network.model.CircleUser
import com.zenlara.mentor.network.tasks.NetworkTask
import com.zenlara.mentor.util.CircleUtil
import com.zenlara.mentor.util.MentorValues
import com.zenlara.mentor.util.uiutil.DialogUtil
import java.lang.ref.WeakReference

class CircleSettingActivity : EdBaseActivity() {

    lateinit var currentCircle: Circle

    /**
     * Starting setting as loaded in initViewResource; Save stays disabled while currentSetting
     * equals it and the name is unchanged.
     */
    private var preSetting: Int = 0

    private var currentSetting: Int = 0

    /**
     * Text placed in the name field at load; for work team circles this is a localized label
     * rather than currentCircle.name.
     */
    private var currentCircleName: String? = null

    /**
     * nameUpdated and settingUpdated are written only in the enabled branch of updateSaveBtn and
     * are read by the Save click.
     */
    private var nameUpdated: Boolean = false

    private var settingUpdated: Boolean = false

    private lateinit var backBtn:ImageView

    private lateinit var saveBtn: TextView

    private lateinit var switchView: View

    private lateinit var shareOnBtn: View

    private lateinit var shareOffBtn: View

    private lateinit var shareOnText: TextView

    private lateinit var shareOffText: TextView

    private lateinit var nameEtv: EditText

    private lateinit var codeTv: TextView

    private lateinit var tapTv: TextView

    private lateinit var addMemberBtn: Button

    private lateinit var leaveBtn : Button

    private lateinit var bottomPart : ConstraintLayout

    private lateinit var disclaimer : TextView

    companion object{
        /**
         * Intent extra key; the caller must store a Serializable Circle under it, because the cast
         * in onCreate throws if the extra is missing or has another type.
         */
        var CIRCLE_DETAIL = "circle_detail"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_circle_setting)
        currentCircle = intent.getSerializableExtra(CIRCLE_DETAIL) as Circle
        // Views must be bound before initInteraction attaches listeners to them.
        initViewResource()
        initInteraction()
    }

    private fun initViewResource(){
        nameEtv = findViewById(R.id.name_etv)
        codeTv = findViewById(R.id.code_tv)
        tapTv = findViewById(R.id.tap_to_copy)
        tapTv.text = "(" + MentorValues.getString(R.string.circles_tap_to_copy) + ")"
        switchView = findViewById(R.id.share_switch)
        shareOnBtn = findViewById(R.id.on_button)
        shareOffBtn = findViewById(R.id.off_button)
        shareOnText = findViewById(R.id.on_text)
        shareOffText = findViewById(R.id.off_text)
        backBtn = findViewById(R.id.back_button)
        saveBtn = findViewById(R.id.save_tv)
        addMemberBtn = findViewById(R.id.add_new_member_btn)
        leaveBtn = findViewById(R.id.leave_btn)
        bottomPart =  findViewById(R.id.bottom_part)
        disclaimer = findViewById(R.id.work_circle_disclaimer)

        // The report team check runs before the work team check, so a circle matching both gets
        // the manager label and disclaimer.
        if(CircleUtil.isMyReportTeamCircle(currentCircle.id!!)){
            nameEtv.setText(getString(R.string.my_work_team_manager))
            disclaimer.visibility = View.VISIBLE
            disclaimer.setText(R.string.mwt_manager_sharing_disclaimer)
        } else if(CircleUtil.isMyWorkTeamCircle(currentCircle.id!!)){
            nameEtv.setText(getString(R.string.my_work_team_driver))
            disclaimer.visibility = View.VISIBLE
            disclaimer.setText(R.string.mwt_driver_sharing_disclaimer)
        } else {
            nameEtv.setText(currentCircle.name)
            disclaimer.visibility = View.GONE
        }

        // Taken after setText so that the label counts as the unchanged name.
        currentCircleName = nameEtv.text.toString()
        codeTv.text = currentCircle.code

        // Finds the signed-in user by case-insensitive id match, taking the first match.
        var currentUser: CircleUser? = null
        for(user in currentCircle.users!!){
            if(user.userId!!.equals(SessionManager.getInstance().userId, true)){
                currentUser = user
                break
            }
        }

        // With no matching user both settings stay 0, so the switch shows off.
        if(currentUser!=null){
            // Coaching circles start at 1 and take shareToMyColleague (work team) or
            // shareToMyReport (report team) when it is non-null, e.g. a report team circle with
            // shareToMyReport null stays at 1.
            if(CircleUtil.isCoachingCircle(currentCircle.id!!)){
                currentSetting = 1
                val mwtColleague = currentUser.shareToMyColleague
                if(CircleUtil.isMyWorkTeamCircle(currentCircle.id!!) && mwtColleague != null){
                    currentSetting = mwtColleague
                } else {
                    val mwtManager = currentUser.shareToMyReport
                    if(CircleUtil.isMyReportTeamCircle(currentCircle.id!!) && mwtManager != null){
                        currentSetting = mwtManager
                    }
                }
                preSetting = currentSetting
            } else {
                // Other circles keep the setting as a string, so a non-numeric value throws
                // NumberFormatException here.
                preSetting = Integer.parseInt(currentUser.setting!!)
                currentSetting = preSetting
            }
        }
        // At this point nothing differs from the baseline, so updateSaveBtn leaves Save grey and
        // unclickable.
        updateSwitchBtn(currentSetting)
        updateSaveBtn()

        // Coaching circles cannot be renamed, and the bottom part with the add and leave buttons
        // is hidden.
        if(CircleUtil.isCoachingCircle(currentCircle.id!!)){
            updatedWorkCircleSettingUI()
        }

    }

    /** Public here, so that LeaveCircleListener can tell the result. */
    public override fun showToast(text: String, length: Int) {
        super.showToast(text, length)
    }

    private fun updatedWorkCircleSettingUI() {
        nameEtv.isEnabled = false
        bottomPart.visibility = View.GONE
    }

    private fun initInteraction(){
        backBtn.setOnClickListener {
            finish()
        }

        saveBtn.setOnClickListener{
            if(CircleUtil.isCoachingCircle(currentCircle.id!!)){
                //work circle has a different call end point.
                if(settingUpdated){
                    // Only the setting is sent, and -1 marks the field that does not apply, e.g. a
                    // work team circle set to 0 sends (0, -1).
                    val mwtSetting = if(CircleUtil.isMyWorkTeamCircle(currentCircle.id!!)) currentSetting else -1
                    val mwtManagerSetting = if(CircleUtil.isMyReportTeamCircle(currentCircle.id!!)) currentSetting else -1
                    NetworkTask.UpdateWorkCircleSettingTask(this, currentCircle.id!!,
                        mwtSetting, mwtManagerSetting, WorkCircleSettingListener(this))
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                }
            } else {
                if(settingUpdated || nameUpdated){
                    // A null name or a -1 setting tells the task that part is unchanged, e.g.
                    // renaming alone sends (newName, -1).
                    var updatedName = if(nameUpdated){
                        nameEtv.text.toString()
                    } else {
                        null
                    }
                    val setting = if(settingUpdated){
                        currentSetting
                    } else {
                        -1
                    }
                    NetworkTask.UpdateCircleSettingTask(this, currentCircle.id!!,
                        updatedName, setting, CircleSettingListener(this))
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                }
            }
        }

        // Every edit re-runs updateSaveBtn, so clearing the field disables Save at once.
        nameEtv.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                updateSaveBtn()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable) {}
        })

        codeTv.setOnClickListener{
            val clipboard = getSystemService(
                Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The circle code, not the name, goes to the clipboard.
            val clip = ClipData.newPlainText("text label", currentCircle.code)
            clipboard.setPrimaryClip(clip)
            showToast(MentorValues.getString(R.string.circles_name_copied))
        }


        addMemberBtn.setOnClickListener{
            EventTracker.trackFirebaseEvent("Circles_Add_New_Member")
            val template = MentorValues.getString(R.string.circles_invite_text)
            // The template receives the stored circle name and then the code, so an unsaved edit
            // in the name field is not included.
            val textToShare = String.format(template, currentCircle.name, currentCircle.code)
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_TEXT, textToShare)
            startActivity(Intent.createChooser(intent,
                resources.getString(R.string.circles_sharing_field)))
        }

        leaveBtn.setOnClickListener{
            EventTracker.trackFirebaseEvent("Circles_Leave")
            // The user's choice goes to LeaveCircleDialogListener, which is built with this
            // activity.
            DialogUtil.showTwoOptionDialog(WeakReference(this), MentorValues.getString(R.string.ok), MentorValues.getString(R.string.cancel),
                MentorValues.getString(R.string.circles_leave_message), LeaveCircleDialogListener(this))
        }

        shareOnBtn.setOnClickListener{
            updateSetting(1)
        }

        shareOffBtn.setOnClickListener{
            updateSetting(0)
        }
    }

    /**
     * The switch is redrawn only on a real change, but Save is re-evaluated on every tap.
     */
    private fun updateSetting( setting : Int){
        if(currentSetting != setting){
            updateSwitchBtn(setting)
            currentSetting = setting
        }

        updateSaveBtn()
    }

    /**
     * There are three outcomes: an empty name disables Save; an unchanged setting and name also
     * disable it; anything else enables it and records which part differs.
     */
    private fun updateSaveBtn(){
        if(TextUtils.isEmpty(nameEtv.text)){
            saveBtn.setTextColor(MentorValues.getColor(R.color.terms_grey))
            saveBtn.isClickable = false
        } else if(currentSetting == preSetting && currentCircleName!!.equals(nameEtv.text.toString(), false)){
            saveBtn.setTextColor(MentorValues.getColor(R.color.terms_grey))
            saveBtn.isClickable = false
        } else {
            saveBtn.setTextColor(MentorValues.getColor(R.color.white_color))
            saveBtn.isClickable = true
            settingUpdated = currentSetting != preSetting
            nameUpdated = !currentCircleName!!.equals(nameEtv.text.toString(), false)
        }
    }

    /**
     * Setting 0 shows the off text and the tappable on button, and 1 shows the reverse with the
     * blue background; any other value leaves the switch as it was.
     */
    private fun updateSwitchBtn(setting: Int) {
        when (setting) {
            0 -> {
                shareOnBtn.visibility = View.VISIBLE
                shareOnText.visibility = View.INVISIBLE
                shareOffBtn.visibility = View.INVISIBLE
                shareOffText.visibility = View.VISIBLE
                switchView.background =
                    MentorValues.getDrawable(R.drawable.round_corner_dark_grey_btn)
            }
            1 -> {
                shareOnBtn.visibility = View.INVISIBLE
                shareOnText.visibility = View.VISIBLE
                shareOffBtn.visibility = View.VISIBLE
                shareOffText.visibility = View.INVISIBLE
                switchView.background =
                    MentorValues.getDrawable(R.drawable.round_corner_general_blue)
            }
            else -> {

            }
        }
    }

}
