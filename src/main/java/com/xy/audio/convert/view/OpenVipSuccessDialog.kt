/*
 * A confirmation dialog shown after a VIP upgrade. It ignores touches outside and has no dimming.
 * Its width is 80% of the real display width from screenWidth. When vipDes is given, the
 * description names that level, and the OK text closes the dialog.
 */
package com.xy.audio.convert.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import android.widget.TextView

import com.xy.audio.convert.App
import com.xy.audio.convert.R

class OpenVipSuccessDialog(private val context: Activity, private val vipDes: String?) :
    Dialog(context, R.style.BaseStyleDialog) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_open_vip_success)
        setCanceledOnTouchOutside(false)
        window?.let { win ->
            win.setDimAmount(0f)
            // 80% of screenWidth(), e.g. 1080 px gives 864. A -1 from screenWidth() gives width 0.
            win.attributes?.width = (screenWidth() * 0.8).toInt()
        }
        // A null vipDes leaves the description from the layout unchanged.
        vipDes?.let {
            val desTv = findViewById<TextView>(R.id.desTv)
            // For example, a vipDes of "X" gives the text 成功升级为X会员.
            desTv.text = "成功升级为" + it + "会员"
        }
        val okTv = findViewById<TextView>(R.id.okTv)
        okTv.setOnClickListener {
            dismiss()
        }
    }

    /**
     * Same approach as AppProtocolDialog.screenWidth: the real size on API 17 and above, the
     * usable size before that, and -1 when no WindowManager is available.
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
}
