package com.dt.h5toolbox.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.TextView
import androidx.annotation.StyleRes
import com.dt.h5toolbox.R

/**
 * Asks whether to create a home-screen shortcut; the title is HTML. The listener hears the choice:
 * true for create, when it dismisses the dialog itself, false for cancel, which dismisses it.
 */
class CreateIconDialog(
    context: Context?,
    @StyleRes themeResId: Int,
    private val title: String,
    private val listener: (Dialog, Boolean) -> Unit
) : Dialog(context!!, themeResId) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.h5b_create_icon_dialog)
        findViewById<TextView>(R.id.create_icon_title)!!.text = Html.fromHtml(title)
        findViewById<View>(R.id.create_icon_confirm)!!.setOnClickListener { listener(this, true) }
        findViewById<View>(R.id.create_icon_cancel)!!.setOnClickListener {
            listener(this, false)
            dismiss()
        }
    }
}
