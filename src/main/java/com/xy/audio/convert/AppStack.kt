/*
 * Holds app-wide singletons whose delegated properties are persisted through MMKV, so they survive
 * restarts: feature switches and ad settings, the stored user, per-feature usage counters with a
 * daily sign-in, and terms URLs. It also has helpers for sharing the app, building loading dialogs
 * and opening the app store. User.verify reads the Configs switches before it looks at the stored
 * user and its expiry. Times counters go down through the reduce methods, never below zero, and go
 * up by one for each counter on sign-in.
 */
package com.xy.audio.convert

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.core.os.bundleOf
import com.dylanc.longan.shareText
import com.dylanc.mmkv.MMKVOwner
import com.dylanc.mmkv.mmkvBool
import com.dylanc.mmkv.mmkvInt
import com.dylanc.mmkv.mmkvLong
import com.dylanc.mmkv.mmkvParcelable
import com.dylanc.mmkv.mmkvString
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.eldedex.nstack.sdk.NStack
import com.eldedex.nstack.sdk.models.UDsp
import com.eldedex.nstack.sdk.models.UDspRatio
import com.eldedex.nstack.sdk.models.UUser
import com.eldedex.nstack.sdk.models.UVersion
import com.xy.audio.convert.ui.LoginActivity
import com.xy.audio.convert.view.AppLoadingDialog
import com.xy.audio.convert.view.OpenVipDialog
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

object AppStack {

    const val WX_APP_ID = "YOUR_WX_APP_ID"

    const val WX_SCOPE = "snsapi_userinfo"

    const val WX_STATE = "cn_xy_audio_convert_wx_login"

    const val WX_CODE = "wx_code"

    object Share {

        //分享应用
        fun shareApp(context: Context) {
            val title = context.resources.getString(R.string.share_us_window_title)
            val content = context.resources.getString(R.string.share_app_content)
            shareText(
                """
                $content
                """.trimIndent(), title
            )
        }
    }

    /**
     * App配置
     */
    object Configs : MMKVOwner {
        //是否开启登录
        var openLoginFlag by mmkvBool()

        //是否开启支付
        var openPayFlag by mmkvBool()

        //是否开启广告
        var openAdFlag by mmkvBool()

        //广告比例
        var dspRatio by mmkvParcelable<UDspRatio>()

        //新版本信息
        var lastVersion by mmkvParcelable<UVersion>()

        //是否同意协议
        var agreeProtocol by mmkvBool()

        var dspJson by mmkvString()

        var csjOk by mmkvBool()

        var gdtOk by mmkvBool()

        /**
         * The list is stored as a JSON string in dspJson, and the getter below parses that string
         * back into a list.
         */
        fun dsp(dsps: ArrayList<UDsp>) {
            dspJson = Gson().toJson(dsps)
        }

        fun dsp(): ArrayList<UDsp>? {
            // The anonymous TypeToken subclass keeps the generic type ArrayList<UDsp>, so Gson
            // builds UDsp elements instead of generic maps.
            val type = object : TypeToken<ArrayList<UDsp>>() {}.type
            return Gson().fromJson<ArrayList<UDsp>>(dspJson, type)
        }

    }

    object User : MMKVOwner {

        private var user by mmkvParcelable<UUser>()

        fun get(): UUser? {
            return user
        }

        fun save(it: UUser) {
            user = it
        }

        /**
         *  判断用户是否已订阅会员，未传入用户时使用当前用户
         *  true: 已订阅
         */
        fun subscribed(user: UUser? = null): Boolean {
            // An explicit user wins over the stored one. A missing user or missing expireTime
            // gives false, and the expiry must be strictly after now, so an expiry equal to the
            // current instant counts as not subscribed.
            return (user ?: get())?.expireTime?.after(Date()) ?: false
        }

        /**
         *  校验登录及会员状态
         *  true  校验通过
         */
        fun verify(context: Context): Boolean {
            // With login switched off, every caller passes and the payment check is skipped as
            // well.
            if (!Configs.openLoginFlag) return true

            val user = User.get()
            //未登录去登录
            if (user == null) {
                // The login screen is started and false is returned, so the caller stops its
                // action until the user has signed in.
                val arguments = bundleOf()
                val intent = Intent(context, LoginActivity::class.java).putExtras(arguments)
                context.startActivity(intent)
                return false
            }

            //未开启支付直接返回true
            if (!Configs.openPayFlag) return true

            //检索当前用户会员状态
            return subscribed(user).let {
                // An unsubscribed user sees the membership dialog, and the call reports false.
                if (!it) {
                    //未订阅去支付
                    OpenVipDialog(context).show()
                    return false
                }
                return true
            }
        }

        //退出登录
        fun logout() {
            // Clearing the persisted user makes get() return null, so the next verify sends the
            // user to login again.
            user = null
        }
    }

    object Times: MMKVOwner {
        /**
         * Each feature counter starts at 3 uses before any sign-in bonus.
         */
        var t_vta by mmkvInt(default = 3)
        var t_video_cut by mmkvInt(default = 3)
        var t_audio_cut by mmkvInt(default = 3)
        var t_merge by mmkvInt(default = 3)
        var sign_times by mmkvInt(default = 0)
        var current_day by mmkvInt(default = 0)
        var is_comment by mmkvBool()
        //最近显示广告时间点
        var last_show_ad_time by mmkvLong(default = 1000L)

        fun reduceVta() {
            // Decrement, then clamp: a counter at 0 becomes -1 and is written back as 0.
            t_vta -= 1
            if (t_vta < 0)  t_vta = 0
        }
        fun reduceVideoCut() {
            t_video_cut -= 1
            if (t_video_cut < 0)  t_video_cut = 0
        }
        fun reduceAudioCut() {
            t_audio_cut -= 1
            if (t_audio_cut < 0)  t_audio_cut = 0
        }
        fun reduceMerge() {
            t_merge -= 1
            if (t_merge < 0)  t_merge = 0
        }

        val signTimes: Int
            get() {
                // Only the day of the month is compared with current_day. On any other day this
                // reads 0, even though the stored sign_times is left as it is.
                val day = Calendar.getInstance().get(Calendar.DATE)
                return if (day != current_day) {
                    0
                } else sign_times
            }

        val isComment: Boolean get() {
            return is_comment
        }

        //记录签到并增加使用次数
        fun setSign() {
            // Records today's sign-in, then grants one extra use to each of the four counters.
            setToday()
            addUseTimes(1)
        }

        fun setToday() {
            current_day = Calendar.getInstance().get(Calendar.DATE)
            // sign_times is not reset here, so on a new day isSign must run first to clear it;
            // otherwise the count keeps growing from the previous day's value.
            sign_times += 1
        }

        fun addUseTimes(count: Int) {
            t_vta += count
            t_video_cut += count
            t_audio_cut += count
            t_merge += count
        }

        fun setLastShowTime() {
            last_show_ad_time = System.currentTimeMillis()
        }

        fun canShowAd():Boolean {
            val now = System.currentTimeMillis()
            // An ad is allowed once more than 60,000 ms have passed since setLastShowTime. The
            // default of 1000L makes the first check pass.
            return now - last_show_ad_time > 60 * 1000
        }

        fun isSign(maxTimes: Int): Boolean {
            val day = Calendar.getInstance().get(Calendar.DATE)
            if (day != current_day) {
                // Reaching a new day writes the count back to zero in storage before reporting
                // that the user has not signed in.
                sign_times = 0
                return false
            }
            return sign_times >= maxTimes
        }
    }

    object Terms: MMKVOwner {

        var privacy by mmkvString()
        var term by mmkvString()

        /**
         * Both URLs are the NStack base URL followed by the stored path string.
         */
        fun privacy() = NStack.oosUrl + privacy
        fun term() = NStack.oosUrl + term
    }

    object Dialog {
        fun loading(context: Activity, text: String): AppLoadingDialog {
            return AppLoadingDialog(context, text)
        }
    }

    /**
     * 去应用商店评分
     */
    object RateReminder {

        fun goAppStore(context: Context) {
            val uri = Uri.parse("market://details?id=${context.packageName}")
            val intent = Intent(Intent.ACTION_VIEW, uri).apply {
                // NEW_TASK lets the intent start from a context that is not an Activity.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            if (check(context, intent)) {
                context.startActivity(intent)
            } else {
                Toast.makeText(context, R.string.appstore_not_found, Toast.LENGTH_SHORT).show()
            }
        }

        private fun check(context: Context, intent: Intent): Boolean {
            val packageManager = context.packageManager
            val resolveInfo = packageManager.queryIntentActivities(intent, 0)
            // An empty result means no app handles the market link, so a toast is shown instead of
            // calling startActivity.
            return resolveInfo.size > 0
        }
    }

}
