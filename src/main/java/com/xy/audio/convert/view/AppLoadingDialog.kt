/*
 * A loading dialog that shows a message in contentTv, does not dim the screen and ignores touches
 * outside it. The constructor text is applied in onCreate, and the show variants can set it again
 * afterwards.
 */
package com.xy.audio.convert.view

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.widget.TextView

import com.xy.audio.convert.R

class AppLoadingDialog(private val context: Activity, private val text: String) :
    Dialog(context, R.style.BaseStyleDialog) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_loading)
        setCanceledOnTouchOutside(false)
        window?.setDimAmount(0f)
        val contentTv = findViewById<TextView>(R.id.contentTv)
        contentTv.text = text
    }

    override fun show() {
        super.show()
        val contentTv = findViewById<TextView>(R.id.contentTv)
        contentTv.text = text ?: "疯狂加载中…"
    }

    /**
     * super.show() runs onCreate on first display, so contentTv exists afterwards; a null content
     * keeps whatever message was set before.
     */
    fun show(content: String?) {
        super.show()
        content?.let {
            val contentTv = findViewById<TextView>(R.id.contentTv)
            contentTv.text = content
        }
    }
}
