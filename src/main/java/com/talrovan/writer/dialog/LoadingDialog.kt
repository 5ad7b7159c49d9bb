/*
 * A non-cancelable dialog holding only a progress spinner, shown directly and dismissed from any
 * thread.
 */
package com.talrovan.writer.dialog

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.ProgressBar

/**
 * A small progress dialog shown while a screen saves and closes.
 */
class LoadingDialog(context: Context) : Dialog(context) {

    init {
        setContentView(ProgressBar(context))
        // Back presses do not close it, so the caller must dismiss it.
        setCancelable(false)
    }

    fun showDialog() {
        show()
    }

    fun dismissOnUIThread() {
        Handler(Looper.getMainLooper()).post {
            if (isShowing) {
                dismiss()
            }
        }
    }
}
