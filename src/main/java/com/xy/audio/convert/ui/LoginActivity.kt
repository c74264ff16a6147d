/*
 * Shows a login screen that asks for WeChat authorization through App.mWxApi, but only after the
 * user ticks the privacy agreement. The auth code arrives later on the LiveEventBus channel
 * AppStack.WX_CODE, and that triggers login. login exchanges the code through NStack.appLogin on
 * the IO dispatcher. On success it saves the user, posts a delayed login_success event and closes
 * the activity. loadingDialog is shared: the WX_CODE observer creates and shows it, and login
 * dismisses it on either outcome.
 */
package com.xy.audio.convert.ui

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.dylanc.longan.toast
import com.hhh.liveeventbus.LiveEventBus
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.eldedex.nstack.sdk.NStack
import com.eldedex.nstack.sdk.models.AppLogin
import com.eldedex.nstack.sdk.models.Result
import com.xy.audio.convert.App
import com.xy.audio.convert.AppStack
import com.xy.audio.convert.R
import com.xy.audio.convert.view.AppLoadingDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LoginActivity : AppCompatActivity() {

    /**
     * Extra keys under which the privacy URL and title are passed to WebActivity.
     */
    private val ARG_URL = "ARG_URL"
    private val ARG_TITLE = "ARG_TITLE"

    private val agreeTv by lazy { findViewById<TextView>(R.id.agreeTv) }
    private var loadingDialog: AppLoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        findViewById<ImageView>(R.id.closeImg).setOnClickListener {
            this.finish()
        }

        findViewById<ImageView>(R.id.loginTv).setOnClickListener {
            // Agreement state lives in agreeTv.isSelected, which only the agreeFrame click
            // listener toggles.
            if (!agreeTv.isSelected) {
                Toast.makeText(this, "请先勾选同意隐私政策", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // 判断是否安装了微信
            loginWx()
        }

        // 设置 agreeTv 的特殊部分可点击
        val spanStr = SpannableString(getString(R.string.protocol_agree_des))
        // Only the first occurrence of the phrase in the agreement text becomes colored and
        // tappable.
        highlightClickableText(spanStr, R.color.color_025a, "隐私政策", object : ClickableSpan() {
            override fun onClick(widget: View) {
                startActivity(Intent(this@LoginActivity, WebActivity::class.java).apply {
                    putExtra(ARG_URL, AppStack.Terms.privacy())
                    putExtra(ARG_TITLE, getString(R.string.settings_privacy_policy))
                })
            }
        })
        agreeTv.text = spanStr
        // A transparent highlight hides the pressed background on the link, and LinkMovementMethod
        // is what lets the ClickableSpan receive taps at all.
        agreeTv.highlightColor = Color.TRANSPARENT
        agreeTv.movementMethod = LinkMovementMethod.getInstance()

        findViewById<FrameLayout>(R.id.agreeFrame).setOnClickListener {
            agreeTv.isSelected = !agreeTv.isSelected
        }

        // Observing with this activity as owner ties delivery to its lifecycle. An empty code
        // counts as a failed authorization, so no dialog is shown and login is not called.
        LiveEventBus.getDefault().with(AppStack.WX_CODE, String::class.java).observe(this) { wxCode ->
            if (wxCode.isEmpty()) {
                toast(R.string.login_error)
                return@observe
            }
            // 展示loading
            loadingDialog = AppStack.Dialog.loading(this, "登录中...")
            loadingDialog?.show()
            // lifecycleScope cancels the login request if the activity is destroyed before it
            // completes.
            lifecycleScope.launch {
                login(wxCode)
            }
        }
    }

    private suspend fun login(wxCode: String) {
        val loginResult: Result<AppLogin> = withContext(Dispatchers.IO) {
            NStack.appLogin(wxCode)
        }
        when (loginResult) {
            is Result.Success -> {
                Log.d("AppLoginResult: Success", "$loginResult")
                AppStack.User.save(loginResult.value.data)
                // Other screens listening for login_success are notified 500 ms later with a null
                // payload, after this activity has already finished.
                LiveEventBus.getDefault().with("login_success").postDelay(null, 500L)
                loadingDialog?.dismiss()
                finish()
            }
            is Result.Error -> {
                Log.d("AppLoginResult: Error", "$loginResult")
                loadingDialog?.dismiss()
                toast(R.string.login_error)
            }
        }
    }

    private fun loginWx() {
        // Returns without sending an auth request when WeChat is not installed.
        if (!App.mWxApi.isWXAppInstalled) {
            toast("您还未安装微信客户端！")
            return
        }
        val req = SendAuth.Req()
        req.scope = AppStack.WX_SCOPE
        req.state = AppStack.WX_STATE
        App.mWxApi.sendReq(req)
    }

    private fun highlightClickableText(
        spanStr: SpannableString,
        @ColorRes color: Int,
        clickStr: String,
        clickFun: ClickableSpan
    ) {
        // If clickStr is absent, the method returns without adding spans. Example: a match at
        // index 5 with length 4 covers [5, 9), and the exclusive flags keep text inserted at
        // either edge unstyled.
        val contentStr = spanStr.toString()
        val startIndex = contentStr.indexOf(clickStr)
        if (startIndex == -1) return
        spanStr.setSpan(
            ForegroundColorSpan(resources.getColor(color)),
            startIndex,
            startIndex + clickStr.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spanStr.setSpan(
            clickFun,
            startIndex,
            startIndex + clickStr.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
}
