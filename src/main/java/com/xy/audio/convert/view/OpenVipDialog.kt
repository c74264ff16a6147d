/*
 * A VIP promotion dialog without dimming, sized to 80% of the application's display width. The
 * confirm image opens SubscriptionActivity, and the service text opens TaskActivity. Each action
 * dismisses the dialog after starting its activity, and the close image just dismisses it.
 */
package com.xy.audio.convert.view

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.core.os.bundleOf

import com.dylanc.longan.application
import com.xy.audio.convert.R
import com.xy.audio.convert.ui.SubscriptionActivity
import com.xy.audio.convert.ui.TaskActivity

class OpenVipDialog(context: Context) :
    Dialog(context, R.style.BaseStyleDialog) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_open_vip)
        window?.let { w ->
            w.setDimAmount(0f)
            // For example, a display 1080 px wide gives a dialog 864 px wide.
            w.attributes?.width = (application.resources.displayMetrics.widthPixels * 0.8).toInt()
        }
        findViewById<ImageView>(R.id.closeImg)?.setOnClickListener {
            dismiss()
        }
        findViewById<ImageView>(R.id.okImg)?.setOnClickListener {
            context.startActivity(Intent(context, SubscriptionActivity::class.java).putExtras(
                bundleOf()
            ))
            dismiss()
        }
        findViewById<TextView>(R.id.serviceTv)?.setOnClickListener {
            context.startActivity(
                Intent(context, TaskActivity::class.java).putExtras(bundleOf())
            )
            dismiss()
        }
    }
}
