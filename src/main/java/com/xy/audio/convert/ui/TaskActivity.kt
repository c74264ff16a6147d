/*
 * Task screen where users earn extra uses: a capped sign-in unlocked by a rewarded ad, a one-time
 * app-store rating bonus, and a membership check. The ad path depends on AppStack.Configs.csjOk.
 * When it is not yet true, ads() initializes the ad SDK through App.sInstance.initDsp and calls
 * config() only on success. config() then builds and loads adHelperReward. The sign-in is credited
 * in signSuccess(), which runs only from onAdRewardVerify and not when the ad merely shows. The
 * rating tile follows AppStack.Times.isComment through configComment().
 */
package com.xy.audio.convert.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.dylanc.longan.addStatusBarHeightToMarginTop
import com.dylanc.longan.immerseStatusBar
import com.dylanc.longan.toast
import com.ifmvo.togetherad.core.helper.AdHelperReward
import com.ifmvo.togetherad.core.listener.RewardListener
import com.xy.audio.convert.App
import com.xy.audio.convert.AppStack
import com.xy.audio.convert.R

class TaskActivity : AppCompatActivity() {
    /**
     * Sign-in cap, also shown as the counter's denominator, for example "3/15".
     */
    private val MAXTIMES = 15
    /**
     * Stays null until config() runs after the ad SDK is ready; a tap while it is null falls
     * through to the fallback toast.
     */
    private var adHelperReward: AdHelperReward? = null
    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_task)
        immerseStatusBar(true)
        findViewById<View>(R.id.settings_toolbar).addStatusBarHeightToMarginTop()
        this.window.statusBarColor = getColor(R.color.pnx_theme)
        findViewById<FrameLayout>(R.id.topbar_cancel_button).setOnClickListener { finish() }
        findViewById<TextView>(R.id.topbar_text).text = getString(R.string.labl_task)
        ads()
        findViewById<TextView>(R.id.tv_sign).text = "${AppStack.Times.signTimes}/$MAXTIMES"
        configComment()

        findViewById<FrameLayout>(R.id.ff_sign).setOnClickListener {
            // The checks run in order: cap reached, then the canShowAd() cooldown, then SDK
            // readiness. The first one that fails shows a toast and returns, so the ad is tried
            // only when all three pass.
            if(AppStack.Times.isSign(MAXTIMES)) {
                toast("今日签到次数已到上限！")
                return@setOnClickListener
            }else if(!AppStack.Times.canShowAd()) {
                toast("1分钟内不能连续签到！")
                return@setOnClickListener
            }else if(!AppStack.Configs.csjOk) {
                toast("抱歉，正在初始化！请稍后再试")
                // Retries initialization so that a later tap can find the ad helper built.
                ads()
                return@setOnClickListener
            }
            adHelperReward?.let {
                if (it.show()) {
                    // Records the time that canShowAd() checks, only when show() returns true; the
                    // use itself is credited later, on reward verification.
                    AppStack.Times.setLastShowTime()
                } else {
                    toast("抱歉，暂无视频，无法签到！")
                }
            } ?: toast("抱歉，暂时无法签到！")
        }
        findViewById<FrameLayout>(R.id.ff_comments).setOnClickListener {
            // The bonus of 2 uses is only added while isComment is false. is_comment is set only if
            // goAppStore returns without throwing.
            if(!AppStack.Times.isComment) {
                AppStack.Times.addUseTimes(2)
            }
            try {
                AppStack.RateReminder.goAppStore(this)
                AppStack.Times.is_comment = true
                configComment()
            }catch (e: Exception) { e.printStackTrace() }
        }
        findViewById<FrameLayout>(R.id.ff_vip).setOnClickListener {
            if (AppStack.User.verify(context = this)) toast("您已经是会员")
        }
    }
    /**
     * While dsp() returns null, no initialization is attempted and csjOk stays false, so each
     * sign-in tap keeps showing the initializing toast.
     */
    private fun ads() {
        if(!AppStack.Configs.csjOk) {
            AppStack.Configs.dsp()?.let {
                App.sInstance.initDsp(it, object : TTAdSdk.InitCallback {
                    override fun fail(code: Int, message: String?) {
                        // Leaving csjOk false makes the next sign-in tap call ads() again.
                        AppStack.Configs.csjOk = false
                    }
                    override fun success() {
                        AppStack.Configs.csjOk = true
                        config()
                    }
                })
            }
        }else {
            config()
        }
    }
    private fun config() {
        // Each call replaces the helper with a new one and starts loading at once, so show() has
        // an ad ready to present later.
        adHelperReward = AdHelperReward(this, "ad_reward", object : RewardListener {
            override fun onAdStartRequest(providerType: String) { Log.i("this", "\n开始请求: $providerType") }
            override fun onAdFailed(providerType: String, failedMsg: String?) { Log.i("this", "请求失败: $providerType || $failedMsg") }
            override fun onAdFailedAll(failedMsg: String?) { Log.i("this", "全部失败:$failedMsg") }
            override fun onAdClicked(providerType: String) { Log.i("this", "点击了: $providerType") }
            override fun onAdShow(providerType: String) { Log.i("this", "展示了: $providerType") }
            override fun onAdLoaded(providerType: String) { Log.i("this", "请求到了: $providerType") }
            override fun onAdExpose(providerType: String) { Log.i("this", "曝光了: $providerType") }
            override fun onAdVideoComplete(providerType: String) { Log.i("this", "视频播放完成: $providerType") }
            override fun onAdVideoCached(providerType: String) { Log.i("this", "视频已缓存: $providerType") }
            // This is the one callback that grants the sign-in; the others only log.
            override fun onAdRewardVerify(providerType: String) { Log.i("this", "激励验证，$providerType"); signSuccess() }
            override fun onAdClose(providerType: String) { Log.i("this", "关闭了: $providerType") }
        }).apply {
            load()
        }
    }
    @SuppressLint("SetTextI18n")
    private fun signSuccess() {
        AppStack.Times.setSign()
        toast("恭喜您获得限免次数+1")
        // Rewrites the counter after setSign() so that it shows the new count.
        findViewById<TextView>(R.id.tv_sign).text = "${AppStack.Times.signTimes}/$MAXTIMES"
    }
    private fun configComment() {
        // Runs from onCreate and after a rating attempt, so the tile tracks isComment: when the
        // task is done, the icon is hidden and the done text is shown.
        if(AppStack.Times.isComment) {
            findViewById<ImageView>(R.id.iv_comments).visibility = View.GONE
            findViewById<TextView>(R.id.tv_comments).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_comments).text = "已完成"
        }else {
            findViewById<ImageView>(R.id.iv_comments).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_comments).visibility = View.GONE
            findViewById<TextView>(R.id.tv_comments).text = ""
        }
    }

}
