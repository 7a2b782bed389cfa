/*
 * Extension helpers that start activities, report errors as snackbars or toasts, show alert and
 * list dialogs, and underline text views. Each helper uses its receiver as the context and shows
 * the result at once. Null messages fall back to a fixed error text. Dialog callbacks run only on
 * the positive button or an item pick.
 */
package com.zenlara.mentor.ui.common

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.zenlara.mentor.amazon.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar

/**
 * The reified type gives the target class at the call site. The blk lambda configures the intent,
 * for example by adding extras, before it starts.
 */
inline fun <reified T : Any> Activity.launch(
    noinline blk: Intent.() -> Unit = {}
) = startActivity(Intent(this, T::class.java).apply(blk))

inline fun <reified T : Any> Activity.launchNFinsh(
    noinline blk: Intent.() -> Unit = {}
) {
    startActivity(Intent(this, T::class.java).apply(blk))
    // The finish call comes after startActivity, so the current activity closes once the new one
    // is launched.
    finish()
}


/**
 * The view defaults to the content root, so callers need not pass one. The snackbar stays until
 * Retry is tapped because its duration is indefinite.
 */
fun Activity.snackRetry(
    msg: String? = null,
    actionListener: (() -> Unit)? = null,
    view: View= findViewById(android.R.id.content)
) {
    val snackbar = Snackbar.make(view,msg ?: "Unknown error",Snackbar.LENGTH_INDEFINITE)
    snackbar.setAction("Retry"){
        actionListener?.invoke()
        snackbar.dismiss()
    }
    snackbar.show()
}


fun Activity.snackRetry(
    exception: Exception,
    actionListener: (() -> Unit)? = null,
    view: View= findViewById(android.R.id.content)
) {
    // A null exception message shows the fallback text instead.
    snackRetry(exception.message,actionListener,view)
}

fun Activity.toast(
    exception: Exception
)=toast(exception.message)

fun Activity.toast(
        msg: String?
) = Toast.makeText(this,msg ?: "Unknown error!",Toast.LENGTH_SHORT).show()

fun Fragment.toast(
    exception: Exception?
)=toast(exception?.message)

fun Fragment.toast(
    msg: String?
) {
    // A detached fragment has no activity, so no toast is shown.
    this.activity?.let {
        Toast.makeText(it,msg ?: "Unknown error!",Toast.LENGTH_SHORT).show()
    }
}

fun Activity.showConfirmationDialog(
    msg: String,
    positiveText: String,
    negativeText: String,
    clb: () -> Unit
) {
    // The negative button's handler is empty, so tapping it closes the dialog without calling clb.
    AlertDialog.Builder(this)
        .setMessage(msg)
        .setPositiveButton(positiveText) { _, _ -> clb() }
        .setNegativeButton(negativeText) { _, _ -> }
        .show()
}

fun Activity.showInfoDialog(
    title: String,
    msg: String
) {
    AlertDialog.Builder(this)
        .setTitle(title)
        .setMessage(msg)
        .setPositiveButton(R.string.ok) { di, _ -> di?.dismiss() }
        .show()
}

fun Activity.showInfoDialog(
    @StringRes title: Int,
    @StringRes msg: Int
) {
    AlertDialog.Builder(this)
        .setTitle(title)
        .setMessage(msg)
        .setPositiveButton(R.string.ok) { di, _ -> di?.dismiss() }
        .show()
}

fun Activity.showInfoDialogWithNoTitle(@StringRes msg: Int) {
    AlertDialog.Builder(this)
        .setMessage(msg)
        .setPositiveButton(R.string.ok) { di, _ -> di?.dismiss() }
        .show()
}

fun Activity.showConfirmationDialog(
        @StringRes msg: Int,
        @StringRes positiveText: Int,
        @StringRes negativeText: Int,
        confirmAction: () -> Unit
) {
    AlertDialog.Builder(this)
            .setMessage(msg)
            .setPositiveButton(positiveText) { _, _ -> confirmAction() }
            .setNegativeButton(negativeText) { _, _ -> }
            .show()
}

fun Activity.showListDialog(
    list: Array<CharSequence>,
    blk: (Int) -> Unit
) {
    MaterialAlertDialogBuilder(this)
        .setItems(list) { _, i -> blk(i) }
        .show()
}

/**
 * A selectedPosition of -1 preselects nothing. Picking an item dismisses the dialog and then
 * passes that item's index to blk.
 */
fun AppCompatActivity.showSelectableListDialog(
    title: String,
    list: Array<CharSequence>,
    selectedPosition: Int = -1,
    blk: (Int) -> Unit
) {
    MaterialAlertDialogBuilder(this)
        .setTitle(title)
        .setSingleChoiceItems(list,selectedPosition) { di, i ->
            di?.dismiss()
            blk(i)
        }
        .show()
}

fun TextView.underline() {
    // OR-ing keeps any existing paint flags and only adds the underline bit.
    paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
}
