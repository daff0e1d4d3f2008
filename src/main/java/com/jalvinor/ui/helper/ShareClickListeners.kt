/*
 * Two click listeners. One cancels a given dialog. The other pops up an AlertDialog with the share
 * explanation and an OK button that only closes it.
 */
package com.jalvinor.ui.helper

import android.app.Dialog
import android.content.Context
import android.support.v7.app.AlertDialog
import android.view.View

import com.jalvinor.ui.R

class CancelClickListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.cancel()
    }
}

class ShareExplainClickListener(private val context: Context) : View.OnClickListener {
    override fun onClick(view: View) {
        AlertDialog.Builder(context).setMessage(R.string.share_explain).setPositiveButton(android.R.string.ok, null).show()
    }
}
