package com.xy.audio.convert

import android.content.Intent
import com.eldedex.nstack.backend.NStackBackend
import com.xy.audio.convert.TestSupport.startBackend
import com.xy.audio.convert.TestSupport.waitFor
import com.xy.audio.convert.ui.HomeActivity
import com.xy.audio.convert.ui.SplashActivity
import com.xy.audio.convert.view.AppProtocolDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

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
    fun splashStoresAppOpenAndOpensHome() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        var next: Intent? = null
        waitFor { shadowOf(splash).nextStartedActivity?.also { next = it } != null }
        assertEquals(HomeActivity::class.java.name, next!!.component!!.className)
        assertEquals("/privacy.html", AppStack.Terms.privacy)
        assertTrue(AppStack.Configs.openPayFlag)
        assertEquals("ad_splash", AppStack.Configs.dsp()[0].alias)
        assertEquals("1.1", AppStack.Configs.lastVersion!!.version)
    }

    @Test
    fun homeAsksForTheProtocolOnAFirstStart() {
        Robolectric.buildActivity(HomeActivity::class.java).setup()
        assertTrue(ShadowDialog.getLatestDialog() is AppProtocolDialog)
    }
}
