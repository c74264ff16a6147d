/*
 * Shows the account screen: the header and VIP card are filled from the current user held by
 * AppStack.User, and each row opens another screen, shares the app or shows a dialog. update()
 * reads the user once and picks a logged-in layout, with a subscribed or unsubscribed variant.
 * With no user, it only hides the logout and account-removal rows. LiveEventBus channels keep the
 * screen current: "login_success" and "pay_success" rerun update(), while "login_out" resets the
 * views directly. The logout dialog posts "login_out" itself, so this screen resets through its
 * own observer.
 */
package com.xy.audio.convert.ui

import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.dylanc.longan.addStatusBarHeightToMarginTop
import com.dylanc.longan.design.alert
import com.dylanc.longan.design.cancelButton
import com.dylanc.longan.design.okButton
import com.dylanc.longan.immerseStatusBar
import com.hhh.liveeventbus.LiveEventBus
import com.eldedex.nstack.sdk.NStack
import com.xy.audio.convert.AppStack
import com.xy.audio.convert.R
import com.xy.audio.convert.util.formatted
import com.xy.audio.convert.util.load

class UserActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user)
        immerseStatusBar(true)
        findViewById<View>(R.id.settings_toolbar).addStatusBarHeightToMarginTop()
        window.statusBarColor = getColor(R.color.pnx_theme)
        // update() runs before any listener or observer is attached, so the first render reflects
        // the stored user; the observers below only react to later changes.
        update()
        findViewById<FrameLayout>(R.id.topbar_cancel_button).setOnClickListener {
            finish()
        }
        findViewById<ConstraintLayout>(R.id.userCs).setOnClickListener {
            // Tapping the header hands off to AppStack.User.verify with this activity as the
            // context.
            AppStack.User.verify(this)
        }
        findViewById<TextView>(R.id.openVipTv).setOnClickListener {
            val intent = Intent(this, SubscriptionActivity::class.java)
            startActivity(intent)
        }
        findViewById<TextView>(R.id.useTutorialTv).setOnClickListener {
            val intent = Intent(this, TaskActivity::class.java)
            startActivity(intent)
        }
        findViewById<TextView>(R.id.shareFriendTv).setOnClickListener {
            AppStack.Share.shareApp(this)
        }
        findViewById<TextView>(R.id.feedbackTv).setOnClickListener {
            val user = AppStack.User.get()
            // With no user the feedback page still opens, with user_id set to -1, for example
            // "…/feedback.html?app_id=<key>&user_id=-1".
            val userId = user?.id ?: -1

            val intent = Intent(this, WebActivity::class.java)
            // The literal keys "ARG_URL" and "ARG_TITLE" equal the ARG_URL and ARG_TITLE constants
            // that WebActivity reads.
            intent.putExtra(
                "ARG_URL",
                NStack.baseUrl + "/feedback.html?app_id=${NStack.appIdKey}&user_id=$userId"
            )
            intent.putExtra("ARG_TITLE", "意见反馈")
            startActivity(intent)
        }
        findViewById<TextView>(R.id.userPactTv).setOnClickListener {
            val intent = Intent(this, WebActivity::class.java)
            intent.putExtra("ARG_URL", AppStack.Terms.term())
            intent.putExtra("ARG_TITLE", "用户协议")
            startActivity(intent)
        }
        findViewById<TextView>(R.id.privacyTv).setOnClickListener {
            val intent = Intent(this, WebActivity::class.java)
            intent.putExtra("ARG_URL", AppStack.Terms.privacy())
            intent.putExtra("ARG_TITLE", "隐私政策")
            startActivity(intent)
        }
        findViewById<TextView>(R.id.loginOutTv).setOnClickListener {
            alert("确定要退出登录？", "温馨提示") {
                okButton {
                    // The stored user is cleared first, then "login_out" is posted with a null
                    // payload; the observer below then resets the views.
                    AppStack.User.logout()
                    LiveEventBus.getDefault().with("login_out").post(null)
                }
                cancelButton {
                }
            }
        }
        findViewById<TextView>(R.id.offTv).setOnClickListener {
            // This dialog only informs; both buttons just dismiss it and make no call.
            alert(
                "您可以直接与我们的客服邮箱（support@mail.example）联系进行账号注销；客服在收到您的验证身份确认后在后台提交账号注销申请,与您进行联系确认后进行账号注销，感谢您的配合",
                "温馨提示"
            ) {
                okButton {}
                cancelButton {

                }
            }
        }

        LiveEventBus.getDefault().with("login_success").observe(this, Observer<Message> {
            update()
        })

        // Logged-out defaults are restored by hand here, because update() with a null user only
        // hides two rows and would leave the old avatar, name and VIP texts.
        LiveEventBus.getDefault().with("login_out").observe(this, Observer<Message> {
            findViewById<ImageView>(R.id.avatarImg).setImageResource(R.mipmap.ic_user_def)
            findViewById<TextView>(R.id.nameTv).apply {
                text = "登录/注册>>"
                // Clears the VIP badge that update() may have set on the name.
                setCompoundDrawables(null, null, null, null)
            }
            findViewById<TextView>(R.id.loginDesTv).text = "登录可解锁完整功能"
            findViewById<TextView>(R.id.vipTitleTv).text = "开通VIP"
            findViewById<TextView>(R.id.vipDesTv).text = "开通VIP会员，享6大专属特权！"
            findViewById<TextView>(R.id.openVipTv).apply {
                text = "去开通"
                visibility = View.VISIBLE
            }
            findViewById<TextView>(R.id.loginOutTv).visibility = View.GONE
            findViewById<TextView>(R.id.offTv).visibility = View.GONE
        })

        // A payment refreshes the screen only when a user is present; with no user nothing
        // changes.
        LiveEventBus.getDefault().with("pay_success").observe(this, Observer<Message> {
            AppStack.User.get()?.let {
                update()
            }
        })
    }


    private fun update() {
        AppStack.User.get()?.let { user ->
            user.avatar?.let {
                findViewById<ImageView>(R.id.avatarImg).load(it)
            }
            findViewById<TextView>(R.id.nameTv).text = user.nickName
            findViewById<TextView>(R.id.loginDesTv).text = user.des()
            // The VIP button stays visible for any logged-in user; only its label differs between
            // the renew and subscribe cases.
            findViewById<TextView>(R.id.openVipTv).visibility = View.VISIBLE
            if (user.subscribed()) {
                findViewById<TextView>(R.id.nameTv).setCompoundDrawablesWithIntrinsicBounds(
                    null, null, getDrawable(
                        R.mipmap.ic_my_vip
                    ), null
                )
                findViewById<TextView>(R.id.vipTitleTv).text = user.des()
                // If expireTime is null, vipDesTv keeps whatever text it already showed, such as
                // the unsubscribed promotion from an earlier render.
                user.expireTime?.let {
                    findViewById<TextView>(R.id.vipDesTv).text =
                        "有效期至：" + it.formatted("yyyy年MM月dd日")
                }

                findViewById<TextView>(R.id.openVipTv).text = "去续费"
            } else {
                findViewById<TextView>(R.id.nameTv).setCompoundDrawables(
                    null, null, null, null
                )
                findViewById<TextView>(R.id.vipTitleTv).text = "开通VIP"
                findViewById<TextView>(R.id.vipDesTv).text = "开通VIP会员，享6大专属特权！"
                findViewById<TextView>(R.id.openVipTv).text = "去开通"
            }
            findViewById<TextView>(R.id.loginOutTv).visibility = View.VISIBLE
            findViewById<TextView>(R.id.offTv).visibility = View.VISIBLE
        } ?: run {
            findViewById<TextView>(R.id.loginOutTv).visibility = View.GONE
            findViewById<TextView>(R.id.offTv).visibility = View.GONE
        }

    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
