/*
 * Sets up the app's main screen: a navigation graph, a side drawer menu, and the startup network
 * and ad work. In onCreate, a custom navigator is registered, the graph is set, and the drawer is
 * wired to it. Header clicks all go through initClick to one listener that sends them to action.
 * The startup work (splash ad, version check, ad ratio fetch) runs only after the user accepts the
 * protocol dialog, and that acceptance is stored in AppStack.Configs. refreshBuy runs whether or
 * not the protocol has been accepted.
 */
package com.xy.audio.convert.ui

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.ui.setupWithNavController
import com.dylanc.longan.addStatusBarHeightToMarginTop
import com.dylanc.longan.design.alert
import com.dylanc.longan.immerseStatusBar
import com.dylanc.longan.pressBackTwiceToExitApp
import com.google.android.material.navigation.NavigationView
import com.ifmvo.togetherad.core.custom.splashSkip.SplashSkipViewSimple2
import com.ifmvo.togetherad.core.helper.AdHelperSplash
import com.ifmvo.togetherad.core.listener.SplashListener
import com.ifmvo.togetherad.core.utils.ScreenUtil
import com.ifmvo.togetherad.core.utils.dp
import com.ifmvo.togetherad.csj.provider.CsjProvider
import com.eldedex.nstack.sdk.NStack
import com.eldedex.nstack.sdk.models.Result
import com.xy.audio.convert.App
import com.xy.audio.convert.AppStack
import com.xy.audio.convert.R
import com.xy.audio.convert.util.getWindowWidth
import com.xy.audio.convert.view.AppProtocolDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HomeActivity : AppCompatActivity(){

    /**
     * Assigned first thing in onCreate; action and onBackPressed read it, so neither may run
     * before onCreate.
     */
    private lateinit var navController: NavController
    /**
     * Stays null when agreement was already stored; otherwise it keeps the dialog so onBackPressed
     * can tell whether it is on screen.
     */
    private var protocolDialog: AppProtocolDialog? = null


    /**
     * The order of steps matters here: the view tree must exist before the NavController is looked
     * up, and the navigator must be registered before setGraph.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)

        navController = Navigation.findNavController(this, R.id.nav_host)

        // Throws if the layout has no fragment with the nav_host id.
        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.nav_host)!!
        val navigator = KeepStateFragmentNavigator(
            this,
            navHostFragment.childFragmentManager,
            R.id.nav_host
        )
        // setGraph builds destinations through the navigator provider, so a graph that uses this
        // navigator only resolves if it is added first.
        navController.navigatorProvider.addNavigator(navigator)
        navController.setGraph(R.navigation.navigation)


        val bottomNav = findViewById<NavigationView>(R.id.navigationView)
        // Menu items whose ids match graph destination ids navigate to those destinations.
        bottomNav.setupWithNavController(navController)

        val navigationDrawer = findViewById<DrawerLayout>(R.id.navigationDrawer)
        // Each time the drawer opens, focus moves to the header icon.
        navigationDrawer.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerOpened(drawerView: View) {
                val navigationDrawerHeaderPixaloopIcon =
                    navigationDrawer.findViewById<View>(R.id.navigation_drawer_header_pixaloop_icon)
                navigationDrawerHeaderPixaloopIcon.requestFocus()
            }
        })

        // The user cannot swipe the drawer open; only code can open it.
        navigationDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)

        navigationViewOption(findViewById(R.id.navigationView))
        immerseStatusBar(true)
        //对内侧导航栏全面布局
        supportFragmentManager.findFragmentById(R.id.nav_host)?.view?.addStatusBarHeightToMarginTop()
        window.statusBarColor = getColor(R.color.pnx_theme)
        initClick()
        pressBackTwiceToExitApp("再次点击退出应用")

        checkProtocol()

        refreshBuy()
    }
    /**
     * Shrinks the drawer so that at least the minimum right margin stays free. Example: window
     * 1000, max width 960, min margin 120 gives a free space of 40, which is below 120, so the
     * width becomes 960 - (120 - 40) = 880. That leaves exactly 120. If the free space is already
     * 120 or more, the width is left unchanged.
     */
    private fun navigationViewOption(navigationView: NavigationView) {
        val windowWidth = getWindowWidth()
        val navigationDrawerMinMarginRight = resources.getDimensionPixelOffset(R.dimen.navigation_drawer_min_margin_right)
        val navigationDrawerMaxWidth = resources.getDimensionPixelOffset(R.dimen.navigation_drawer_max_width)
        val navigationDrawerWidth = windowWidth - navigationDrawerMaxWidth
        if (navigationDrawerWidth < navigationDrawerMinMarginRight) {
            navigationView.layoutParams.width = navigationDrawerMaxWidth - (navigationDrawerMinMarginRight - navigationDrawerWidth)
        }
    }


    /**
     * All entries live in the first header view, and one shared listener passes the clicked view's
     * id to action.
     */
    private fun initClick() {
        val view: View = findViewById<NavigationView>(R.id.navigationView).getHeaderView(0)

        val listener = View.OnClickListener {
            action(it.id)
        }

        // This entry may be missing from the header; it is shown only when the pay flag is set.
        view.findViewById<View?>(R.id.navigation_menu_become_pro)?.let {
            it.visibility = if (AppStack.Configs.openPayFlag) View.VISIBLE else View.GONE
            it.setOnClickListener(listener)
        }


        // Shown only when the login flag is set.
        view.findViewById<View>(R.id.navigation_menu_help).let {
            it.visibility = if (AppStack.Configs.openLoginFlag) View.VISIBLE else View.GONE
            it.setOnClickListener(listener)
        }
        view.findViewById<View>(R.id.navigation_menu_settings).setOnClickListener(listener)
        view.findViewById<View>(R.id.navigation_menu_rate_us).setOnClickListener(listener)
        view.findViewById<View>(R.id.navigation_menu_share).setOnClickListener(listener)
        view.findViewById<View>(R.id.navigation_menu_faq).setOnClickListener(listener)
        view.findViewById<View>(R.id.navigation_menu_contact_us).setOnClickListener(listener)
        view.findViewById<View>(R.id.navigation_menu_policy).setOnClickListener(listener)
        view.findViewById<View>(R.id.navigation_menu_term).setOnClickListener(listener)
        // action has no branch for this id, so a click only closes the drawer.
        view.findViewById<View>(R.id.navigation_menu_version).setOnClickListener(listener)

    }

    /**
     * Every click first closes the drawer, even for ids that have no branch below.
     */
    private fun action(id: Int) {
        findViewById<DrawerLayout>(R.id.navigationDrawer).close()
        when (id) {
            R.id.navigation_menu_become_pro -> {
                // The coroutine belongs to the lifecycle, so if the activity is destroyed during
                // the 200 ms wait, the subscription screen is never started.
                lifecycleScope.launch {
                    delay(200)
                    val intent =
                        Intent(this@HomeActivity, SubscriptionActivity::class.java).putExtras(
                            bundleOf()
                        )
                    startActivity(intent)
                }

            }
            R.id.navigation_menu_help -> {
                help()
            }
            R.id.navigation_menu_rate_us -> {
                AppStack.RateReminder.goAppStore(this)
                if (!AppStack.Times.isComment) AppStack.Times.addUseTimes(2)
            }
            R.id.navigation_menu_share -> {
                AppStack.Share.shareApp(this)
            }
            R.id.navigation_menu_faq -> {
                // The URL carries the saved user's id, or -1 when no user is stored, so the
                // feedback page still loads for guests.
                navController.navigate(
                    R.id.webFragment,
                    Bundle().apply {
                        putString("ARG_TITLE", getString(R.string.faq))
                        putString(
                            "ARG_URL",
                            "${NStack.baseUrl}/feedback.html?app_id=${NStack.appIdKey}&user_id=${AppStack.User.get()?.id ?: -1}"
                        )
                    }
                )
            }
            R.id.navigation_menu_contact_us -> {
                // Shows the support address in a dialog and does not open a mail app.
                alert("service@mail.example", "请通过以下邮箱联系客服")
            }
            // Reuses webFragment with the same two argument keys as the FAQ branch.
            R.id.navigation_menu_policy -> {
                navController.navigate(R.id.webFragment, Bundle().apply {
                    putString("ARG_TITLE", getString(R.string.settings_privacy_policy))
                    putString("ARG_URL", AppStack.Terms.privacy())
                })
            }
            R.id.navigation_menu_term -> {
                navController.navigate(R.id.webFragment, Bundle().apply {
                    putString("ARG_TITLE", getString(R.string.settings_terms_of_use))
                    putString("ARG_URL", AppStack.Terms.term())
                })
            }

        }
    }
    private fun help() {
        startActivity(Intent(this, UserActivity::class.java).putExtras(bundleOf()))
    }


    /**
     * Away from mainFragment, back moves up the graph. On mainFragment, the order of checks is: an
     * open protocol dialog closes the whole activity, then an open drawer is closed, and only then
     * does the default back handling run.
     */
    override fun onBackPressed() {
        if (navController.currentDestination?.id != R.id.mainFragment) {
            navController.navigateUp()
        } else {
            // The field outlives the dialog, so the check uses isShowing rather than null.
            if (protocolDialog?.isShowing == true) {
                finish()
                return
            }
            val navigationDrawer = findViewById<DrawerLayout>(R.id.navigationDrawer)
            if (navigationDrawer.isOpen) {
                navigationDrawer.close()
            } else {
                super.onBackPressed()
            }
        }
    }

    /**
     * initMain runs exactly once per launch: either right away or when the dialog reports
     * completion.
     */
    private fun checkProtocol() {
        when {
            AppStack.Configs.agreeProtocol -> {
                initMain()
            }
            else -> {
                protocolDialog = AppProtocolDialog(this, object : AppProtocolDialog.Callback {
                    override fun complete() {
                        // The flag is saved before initMain, so later launches skip the dialog
                        // even if startup work fails.
                        AppStack.Configs.agreeProtocol = true
                        initMain()
                        protocolDialog?.dismiss()
                    }
                }).apply {
                    this.show()
                }
            }
        }
    }



    /**
     * All three are started in turn without waiting for each other.
     */
    private fun initMain() {
        requestSplashAd()
        versionCheck()
        getDspRatio()
    }

    private fun versionCheck() {
    }

    /**
     * Splash settings on CsjProvider.Splash are set before AdHelperSplash.show so they take effect
     * for this request. The accepted image height leaves 100 dp free: on a 2340 px screen at
     * density 3 that is 2340 - 300 = 2040. "ad_splash" names the slot, and adContainer holds the
     * ad until it ends or every provider fails.
     */
    private fun requestSplashAd() {
        CsjProvider.Splash.customSkipView = SplashSkipViewSimple2()
        CsjProvider.Splash.setImageAcceptedSize(
            ScreenUtil.getDisplayMetricsWidth(this),
            ScreenUtil.getDisplayMetricsHeight(this) - 100f.dp.toInt()
        )

        val providerRatio = linkedMapOf(AdProviderType.GDT.type to 1, AdProviderType.CSJ.type to 1, AdProviderType.KS.type to 1, AdProviderType.BAIDU.type to 1)
        AdHelperSplash.show(
            this,
            "ad_splash",
            findViewById<FrameLayout>(R.id.adContainer),
            splashListener
        )
    }

    /**
     * As a property initializer this runs at construction, so it exists before onCreate calls
     * requestSplashAd. Its findViewById calls only run from ad callbacks, which come after the
     * layout is set.
     */
    private val splashListener = object : SplashListener {
        override fun onAdStartRequest(providerType: String ) {
            Log.i("this", "\n开屏广告开始请求，$providerType" )
        }

        override fun onAdLoaded(providerType: String ) {
            Log.i("this", "开屏广告请求好了，$providerType" )
        }

        override fun onAdClicked(providerType: String ) {
            Log.i("this", "开屏广告被点击了，$providerType" )
        }

        override fun onAdExposure(providerType: String) {
            Log.i("this", "开屏广告曝光了，$providerType" )
        }

        override fun onAdFailed(providerType: String, failedMsg: String?) {
            Log.i("this", "开屏广告单个提供商请求失败了，$failedMsg, $providerType" )
        }

        override fun onAdFailedAll(failedMsg: String?) {
            Log.i("this", "全部请求失败了" )
            // Hiding the container reveals the main content when no provider could show an ad.
            findViewById<FrameLayout>(R.id.adContainer).visibility = View.GONE
        }

        override fun onAdDismissed(providerType: String ) {
            Log.i("this", "开屏广告点了跳过或者倒计时结束， $providerType" )
            // Skip and countdown end both hide the container, the same way as a total failure.
            findViewById<FrameLayout>(R.id.adContainer).visibility = View.GONE
        }
    }

    /**
     * The network call runs on the IO dispatcher and the result is handled back on the main
     * thread. Errors and any code other than 1 are ignored, which leaves the stored ratio
     * unchanged.
     */
    private fun getDspRatio() {
        lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) {
                NStack.dspRatio()
            }
            if (result is Result.Success) {
                val value = result.value
                if (value.code == 1) {
                    // setPublicProviderRatio runs only on the first successful fetch, while no
                    // ratio is stored yet. It reads the stored ratio, so it runs after the
                    // assignment below, which replaces the stored value on every success.
                    val first = AppStack.Configs.dspRatio == null
                    AppStack.Configs.dspRatio = value
                    if (first) {
                        App.sInstance.setPublicProviderRatio()
                    }
                }
            }
        }
    }
    /**
     * Does nothing when no user is saved. Otherwise it fetches by openId off the main thread and
     * replaces the saved user only on success, so on an error the stored copy stays as it was.
     */
    private fun refreshBuy() {
        val user = AppStack.User.get()
        user?.let {
            lifecycleScope.launch {
                val result = withContext(Dispatchers.IO) {
                    NStack.appUser(it.openId)
                }
                if (result is Result.Success) {
                    AppStack.User.save(result.value.data)
                } else if (result is Result.Error) {

                }
            }
        }
    }

}
