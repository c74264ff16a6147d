package com.xy.audio.convert

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.eldedex.nstack.backend.NStackBackend
import com.eldedex.nstack.sdk.NStack
import com.eldedex.nstack.sdk.models.UDsp
import com.eldedex.nstack.sdk.models.UUser
import com.hhh.liveeventbus.LiveEventBus
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.xgr.easypay.EasyPay
import com.xy.audio.convert.TestSupport.ok
import com.xy.audio.convert.TestSupport.shown
import com.xy.audio.convert.TestSupport.startBackend
import com.xy.audio.convert.TestSupport.waitFor
import com.xy.audio.convert.ui.HomeActivity
import com.xy.audio.convert.ui.LoginActivity
import com.xy.audio.convert.ui.SplashActivity
import com.xy.audio.convert.ui.SubscriptionActivity
import com.xy.audio.convert.ui.TaskActivity
import com.xy.audio.convert.ui.UserActivity
import com.xy.audio.convert.ui.WebActivity
import com.xy.audio.convert.ui.fragment.MainFragment
import com.xy.audio.convert.ui.fragment.WebFragment
import com.xy.audio.convert.view.AppProtocolDialog
import com.xy.audio.convert.view.OpenVipDialog
import com.xy.audio.convert.view.OpenVipSuccessDialog
import com.xy.audio.convert.wxapi.WXEntryActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.Calendar
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class ShellTest {
    private lateinit var backend: NStackBackend

    @Before
    fun setUp() {
        backend = startBackend()
    }

    @After
    fun tearDown() = backend.stop()

    @Test
    fun splashStoresAppOpenAndOpensHomeEvenOffline() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        waitFor { opened(splash) == HomeActivity::class.java.name }
        assertEquals("/privacy.html", AppStack.Terms.privacy)
        assertTrue(AppStack.Configs.openPayFlag)
        assertEquals("ad_splash", AppStack.Configs.dsp()!![0].alias)
        assertEquals("1.1", AppStack.Configs.lastVersion!!.version)

        backend.stop()
        val offline = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        waitFor { opened(offline) == HomeActivity::class.java.name }
    }

    @Test
    fun homeAsksOnceForTheProtocolAndRunsTheDrawer() {
        val declined = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        (ShadowDialog.getLatestDialog() as AppProtocolDialog).findViewById<View>(R.id.noTv).performClick()
        assertTrue(declined.isFinishing)

        runBlocking { NStack.appLogin("abc") }
        AppStack.User.save(UUser(1, 1001, 1, openId = "open_abc", nickName = "old"))
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        (ShadowDialog.getLatestDialog() as AppProtocolDialog).findViewById<View>(R.id.okTv).performClick()
        assertTrue(AppStack.Configs.agreeProtocol)
        waitFor { AppStack.Configs.dspRatio != null && AppStack.User.get()!!.nickName != "old" }
        assertEquals(1, AppStack.Configs.dspRatio!!.data.csj)
        assertEquals(View.GONE, home.findViewById<View>(R.id.adContainer).visibility)
        val shown = ShadowDialog.getShownDialogs().size
        Robolectric.buildActivity(HomeActivity::class.java).setup()
        assertEquals(shown, ShadowDialog.getShownDialogs().size)

        drawer(home, R.id.navigation_menu_become_pro)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertEquals(SubscriptionActivity::class.java.name, opened(home))
        drawer(home, R.id.navigation_menu_help)
        assertEquals(UserActivity::class.java.name, opened(home))
        drawer(home, R.id.navigation_menu_rate_us)
        assertEquals(home.getString(R.string.appstore_not_found), ShadowToast.getTextOfLatestToast())
        assertEquals(5, AppStack.Times.t_vta)
        drawer(home, R.id.navigation_menu_share)
        val share = shadowOf(home).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(home.getString(R.string.share_app_content), share.getStringExtra(Intent.EXTRA_TEXT))
        drawer(home, R.id.navigation_menu_contact_us)
        assertEquals("service@mail.example", ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
        drawer(home, R.id.navigation_menu_policy)
        val web = home.shown() as WebFragment
        assertEquals(home.getString(R.string.settings_privacy_policy), web.requireView().findViewById<TextView>(R.id.topbar_text).text)
        assertEquals(AppStack.Terms.privacy(), web.requireArguments().getString("ARG_URL"))
        home.onBackPressed()
        assertTrue(home.shown() is MainFragment)
        val drawer = home.findViewById<DrawerLayout>(R.id.navigationDrawer)
        drawer.open()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        home.onBackPressed()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertFalse(drawer.isOpen)
        assertFalse(home.isFinishing)
    }

    @Test
    fun loginNeedsConsentAndWeChatAndStoresTheUser() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<View>(R.id.loginTv).performClick()
        assertEquals("请先勾选同意隐私政策", ShadowToast.getTextOfLatestToast())
        login.findViewById<View>(R.id.agreeFrame).performClick()
        login.findViewById<View>(R.id.loginTv).performClick()
        assertEquals("您还未安装微信客户端！", ShadowToast.getTextOfLatestToast())

        var loggedIn = false
        LiveEventBus.getDefault().with("login_success").observeForever { loggedIn = true }
        weChatAnswers("abc")
        waitFor { login.isFinishing && loggedIn }
        assertEquals("open_abc", AppStack.User.get()!!.openId)

        AppStack.User.logout()
        backend.stop()
        val again = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        weChatAnswers("abc")
        waitFor { ShadowToast.getTextOfLatestToast() == again.getString(R.string.login_error) }
        assertNull(AppStack.User.get())
    }

    @Test
    fun userCentreShowsTheAccountAndLogsOut() {
        val until = Calendar.getInstance().apply { add(Calendar.MONTH, 1) }.time
        AppStack.User.save(UUser(7, 1001, 1, openId = "open_u", nickName = "小明", expireTime = until))
        val user = Robolectric.buildActivity(UserActivity::class.java).setup().get()
        assertEquals("小明", user.findViewById<TextView>(R.id.nameTv).text.toString())
        assertTrue(user.findViewById<TextView>(R.id.vipDesTv).text.startsWith("有效期至："))
        assertEquals("去续费", user.findViewById<TextView>(R.id.openVipTv).text.toString())

        user.findViewById<View>(R.id.feedbackTv).performClick()
        val feedback = shadowOf(user).nextStartedActivity
        assertEquals(WebActivity::class.java.name, feedback.component!!.className)
        assertTrue(feedback.getStringExtra("ARG_URL")!!.endsWith("feedback.html?app_id=1001&user_id=7"))
        val page = Robolectric.buildActivity(WebActivity::class.java, feedback).setup().get()
        assertEquals("意见反馈", page.findViewById<TextView>(R.id.topbar_text).text.toString())
        user.findViewById<View>(R.id.userPactTv).performClick()
        assertEquals(AppStack.Terms.term(), shadowOf(user).nextStartedActivity.getStringExtra("ARG_URL"))
        user.findViewById<View>(R.id.useTutorialTv).performClick()
        assertEquals(TaskActivity::class.java.name, opened(user))

        user.findViewById<View>(R.id.loginOutTv).performClick()
        ok()
        assertNull(AppStack.User.get())
        assertEquals("登录/注册>>", user.findViewById<TextView>(R.id.nameTv).text.toString())
        assertEquals(View.GONE, user.findViewById<View>(R.id.loginOutTv).visibility)
    }

    @Test
    fun subscriptionOrdersTheChosenProductAndPaysThroughBilling() {
        val screen = Robolectric.buildActivity(SubscriptionActivity::class.java).setup().get()
        waitFor { screen.findViewById<RecyclerView>(R.id.moneyRecycler).adapter!!.itemCount == 3 }
        screen.findViewById<View>(R.id.okTv).performClick()
        assertEquals(LoginActivity::class.java.name, opened(screen))

        runBlocking { NStack.appLogin("buyer") }
        AppStack.User.save(UUser(1, 1001, 1, openId = "open_buyer"))
        screen.findViewById<RecyclerView>(R.id.moneyRecycler).layoutManager!!.findViewByPosition(1)!!.performClick()
        screen.findViewById<View>(R.id.okTv).performClick()
        waitFor { ShadowToast.getTextOfLatestToast()?.startsWith("支付失败") == true }
        assertEquals(12, backend.orders.single()["orderInfo"].asString.substringAfter("product_id=").substringBefore("&").toInt())

        backend.markPaidForTest("open_buyer", Date(System.currentTimeMillis() + 86_400_000))
        EasyPay.approveNextPaymentForTest()
        screen.findViewById<View>(R.id.okTv).performClick()
        waitFor { ShadowDialog.getLatestDialog() is OpenVipSuccessDialog && AppStack.User.subscribed() }
        assertEquals("成功升级为季卡会员", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.desTv).text.toString())
    }

    @Test
    fun taskCentreSignsInThroughTheRewardAdAndPaysTheComment() {
        val early = Robolectric.buildActivity(TaskActivity::class.java).setup().get()
        early.findViewById<View>(R.id.ff_sign).performClick()
        assertEquals("抱歉，正在初始化！请稍后再试", ShadowToast.getTextOfLatestToast())
        AppStack.Configs.dsp(arrayListOf(UDsp(2, 1001, "5000001", "887000002", "ad_reward", "csj")))
        AppStack.Configs.openLoginFlag = true
        AppStack.Configs.openPayFlag = true
        val task = Robolectric.buildActivity(TaskActivity::class.java).setup().get()
        assertEquals("0/15", task.findViewById<TextView>(R.id.tv_sign).text.toString())
        task.findViewById<View>(R.id.ff_sign).performClick()
        assertEquals("1/15", task.findViewById<TextView>(R.id.tv_sign).text.toString())
        assertEquals(4, AppStack.Times.t_merge)
        task.findViewById<View>(R.id.ff_sign).performClick()
        assertEquals("1分钟内不能连续签到！", ShadowToast.getTextOfLatestToast())
        AppStack.Times.sign_times = 15
        task.findViewById<View>(R.id.ff_sign).performClick()
        assertEquals("今日签到次数已到上限！", ShadowToast.getTextOfLatestToast())

        task.findViewById<View>(R.id.ff_comments).performClick()
        task.findViewById<View>(R.id.ff_comments).performClick()
        assertEquals(6, AppStack.Times.t_merge)
        assertEquals("已完成", task.findViewById<TextView>(R.id.tv_comments).text.toString())

        AppStack.User.save(UUser(1, 1001, 1, openId = "open_x"))
        task.findViewById<View>(R.id.ff_vip).performClick()
        assertTrue(ShadowDialog.getLatestDialog() is OpenVipDialog)
    }

    private fun opened(activity: Activity): String? = shadowOf(activity).nextStartedActivity?.component?.className

    private fun drawer(home: HomeActivity, row: Int) {
        home.findViewById<View>(row).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** WeChat calls the app back with a login code. */
    private fun weChatAnswers(code: String) {
        val entry = Robolectric.buildActivity(WXEntryActivity::class.java).setup().get()
        entry.onResp(SendAuth.Resp().apply { errCode = 0; this.code = code })
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(entry.isFinishing)
    }

}
