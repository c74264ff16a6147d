/*
 * A consent dialog that shows the protocol description with two clickable titles, each opening
 * WebActivity with a title and a URL from AppStack.Terms. Declining dismisses the dialog and
 * finishes the host activity, while accepting only calls Callback.complete. The window width comes
 * from screenWidth, the real display width read through the application's WindowManager.
 */
package com.xy.audio.convert.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.core.os.bundleOf

import com.xy.audio.convert.App
import com.xy.audio.convert.AppStack
import com.xy.audio.convert.R
import com.xy.audio.convert.ui.WebActivity

class AppProtocolDialog(private val context: Activity, private val callback: Callback) :
    Dialog(context, R.style.BaseStyleDialog) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_protocol)
        // Touching outside does not close the dialog, so the user must choose one of the two
        // buttons.
        setCanceledOnTouchOutside(false)
        window?.let { win ->
            win.setDimAmount(0f)
            // Width is 80% of the real display width, e.g. 1080 px gives 864. If screenWidth()
            // returns -1, this becomes 0.
            win.attributes?.width = (screenWidth() * 0.8).toInt()
        }
        // Declining closes both the dialog and the activity that owns it.
        val noTv = findViewById<TextView>(R.id.noTv)
        noTv.paint.flags = Paint.UNDERLINE_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        noTv.setOnClickListener {
            dismiss()
            context.finish()
        }
        // This listener does not dismiss the dialog itself; it only calls callback.complete.
        findViewById<TextView>(R.id.okTv).setOnClickListener {
            callback.complete()
        }
        // Spans are applied to this one SpannableString, which is then set as the text of desTv.
        val spannableString = SpannableString(context.getString(R.string.protocol_des))
        configSpan(spannableString, R.color.color_025a, "《用户协议》", object : ClickableSpan() {
            override fun onClick(widget: View) {
                context.startActivity(
                    Intent(context, WebActivity::class.java).putExtras(
                        bundleOf(
                            "ARG_TITLE" to context.getString(R.string.settings_terms_of_use),
                            "ARG_URL" to AppStack.Terms.term()
                        )
                    )
                )
            }
        })
        configSpan(spannableString, R.color.color_025a, "《隐私政策》", object : ClickableSpan() {
            override fun onClick(widget: View) {
                context.startActivity(
                    Intent(context, WebActivity::class.java).putExtras(
                        bundleOf(
                            "ARG_TITLE" to context.getString(R.string.settings_privacy_policy),
                            "ARG_URL" to AppStack.Terms.privacy()
                        )
                    )
                )
            }
        })
        // Without LinkMovementMethod the ClickableSpans would not receive taps. The transparent
        // highlight colour hides the pressed-link background.
        findViewById<TextView>(R.id.desTv).run {
            highlightColor = Color.TRANSPARENT
            movementMethod = LinkMovementMethod.getInstance()
            text = spannableString
        }
    }

    /**
     * Only the first case-sensitive match of clickStr gets the colour and click spans. For
     * example, a match at index 10 of a six-character string covers the range 10 to 16, end
     * exclusive.
     */
    private fun configSpan(
        spanStr: SpannableString,
        color: Int,
        clickStr: String,
        clickSpan: ClickableSpan
    ) {
        // 获取点击的文本在整个中文字符串中的位置, 如果不存在则不进行以下操作
        val start = spanStr.indexOf(clickStr, 0, false)
        if (start == -1)
            return

        // 可点击的文本设置前景色(字体颜色)
        spanStr.setSpan(
            ForegroundColorSpan(App.sInstance.resources.getColor(color)),
            start, start + clickStr.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // 设置点击事件
        spanStr.setSpan(
            clickSpan,
            start, start + clickStr.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    /**
     * On API 17 and above getRealSize includes the system bars. When the service is missing or is
     * not a WindowManager, the method returns -1.
     */
    fun screenWidth(): Int {
        var width = -1
        App.sInstance.getSystemService(Context.WINDOW_SERVICE)?.let { windowService ->
            if (windowService is WindowManager) {
                val point = Point()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    windowService.defaultDisplay.getRealSize(point)
                } else {
                    windowService.defaultDisplay.getSize(point)
                }
                width = point.x
            }
        }
        return width
    }

    /**
     * Implemented by the host to react when the user accepts.
     */
    interface Callback {
        fun complete()
    }
}
