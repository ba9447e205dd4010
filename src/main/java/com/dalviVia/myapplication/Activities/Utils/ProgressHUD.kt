/*
 * The dialog is built and displayed in one step by show(), which returns it so that the caller can
 * dismiss it once its call ends.
 */
package com.dalviVia.myapplication.Activities.Utils

import android.app.Dialog
import android.content.Context
import android.view.Window
import android.widget.ProgressBar
import android.widget.TextView

import com.dalviVia.myapplication.R

/**
 * The loader shown while an API call runs: a spinner with a message.
 */
class ProgressHUD(context: Context) : Dialog(context) {

    companion object {
        fun show(
            context: Context,
            message: CharSequence,
            indeterminate: Boolean,
            cancelable: Boolean
        ): ProgressHUD {
            val dialog = ProgressHUD(context)
            // The no-title feature has to be requested before setContentView. Android throws if a
            // window feature is requested after the content is added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.progress_hud)
            dialog.findViewById<TextView>(R.id.message).text = message
            dialog.findViewById<ProgressBar>(R.id.progressBar).isIndeterminate = indeterminate
            // With cancelable false, the back key cannot close the loader; only dismiss() removes
            // it.
            dialog.setCancelable(cancelable)
            dialog.show()
            return dialog
        }
    }
}
