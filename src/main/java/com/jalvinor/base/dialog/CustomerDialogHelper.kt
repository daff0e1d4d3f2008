/*
 * Keeps at most one AlertDialog per holder. The two objects are separate holders, so each can show
 * its own dialog at the same time.
 */
package com.jalvinor.base.dialog

import android.content.Context
import android.support.v7.app.AlertDialog
import android.view.View

/** Holds one dialog at a time: showing another closes the one before. */
open class CustomerDialogHolder {
    private var dialog: AlertDialog? = null

    fun showDialog(context: Context, view: View, cancelable: Boolean = true) {
        closeDialog()
        dialog = AlertDialog.Builder(context).setView(view).setCancelable(cancelable).show()
    }

    fun closeDialog() {
        dialog?.dismiss()
        // Cleared so that a later close does nothing.
        dialog = null
    }
}

object CustomerDialogHelper : CustomerDialogHolder()

object CustomerDialogHelper2 : CustomerDialogHolder()
