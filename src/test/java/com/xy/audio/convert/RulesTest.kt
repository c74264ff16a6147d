package com.xy.audio.convert

import com.arthenica.ffmpegkit.FFmpegKitConfig
import com.eldedex.nstack.sdk.models.AppUpdate
import com.eldedex.nstack.sdk.models.AppUpdateState
import com.eldedex.nstack.sdk.models.UProduct
import com.eldedex.nstack.sdk.models.UUser
import com.eldedex.nstack.sdk.models.Update
import com.eldedex.nstack.sdk.models.getVipDis
import com.eldedex.nstack.sdk.models.moneyFormat
import com.eldedex.nstack.sdk.models.state
import com.xy.audio.convert.TestSupport.app
import com.xy.audio.convert.TestSupport.makeMedia
import com.xy.audio.convert.TestSupport.startBackend
import com.xy.audio.convert.model.AudioTrimPojo
import com.xy.audio.convert.model.ConvertPojo
import com.xy.audio.convert.util.AppUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class RulesTest {

    @Test
    fun exportCommandFollowsTheChosenOptions() {
        startBackend().stop()
        val video = makeMedia("in.mp4", video = true, seconds = 1)
        val encode = ConvertPojo().apply {
            codec = "44100 Hz"; containerFormat = "单声道"; album = "128kb/s"; suffix = "MP3"
            title = "my \"song\""; volume = 150f
            extra2 = AppUtils.insertMediaUri(app, 1, "out", ".mp3").toString()
        }
        val args = FFmpegKitConfig.parseArguments(AppUtils.cmdExportAudio(app, encode, video).tempPath).toList()
        for (pair in listOf("-ar" to "44100", "-ac" to "1", "-ab" to "128k", "-f" to "mp3", "-metadata" to "title=my \"song\"", "-af" to "volume=1.5")) {
            assertEquals(pair.toString(), pair.first, args[args.indexOf(pair.second) - 1])
        }
        val copy = ConvertPojo().apply { containerFormat = "立体声"; extra2 = encode.extra2 }
        val copyArgs = FFmpegKitConfig.parseArguments(AppUtils.cmdExportAudio(app, copy, video).tempPath).toList()
        assertEquals("copy", copyArgs[copyArgs.indexOf("-acodec") + 1])
        assertEquals("2", copyArgs[copyArgs.indexOf("-ac") + 1])
        assertFalse(copyArgs.contains("-af"))

        val trim = ConvertPojo().apply { inputPath = "in.mp4"; suffix = "mp3"; volume = 150f; outputName = "out"; artist = ".mp3" }
        val normalize = AudioTrimPojo().apply { this.normalize = true; outputPath = "loudnorm" }
        val trimArgs = FFmpegKitConfig.parseArguments(AppUtils.buildAudioTrimCommand(app, trim, normalize, video).tempPath).toList()
        assertEquals("loudnorm,volume=1.5", trimArgs[trimArgs.indexOf("-filter:a") + 1])
        assertFalse(trimArgs.contains("-af"))
    }

    @Test
    fun timesAreFormattedWithTenths() {
        assertEquals("01:02:05.4", AppUtils.format(3725400, true))
        assertEquals("01:05.4", AppUtils.format(65400, true))
        assertEquals("00:05", AppUtils.format(5000, false))
        assertEquals("1:02:05", AppUtils.formatDuration(3725000))
    }

    @Test
    fun freeUsesAndSignInsFollowTheDay() {
        AppStack.Times.t_vta = 0
        AppStack.Times.reduceVta()
        assertEquals(0, AppStack.Times.t_vta)
        AppStack.Times.setSign()
        assertEquals(1, AppStack.Times.signTimes)
        assertEquals(1, AppStack.Times.t_vta)
        AppStack.Times.current_day = Calendar.getInstance().get(Calendar.DATE) % 28 + 1
        assertEquals(0, AppStack.Times.signTimes)
        assertFalse(AppStack.Times.isSign(1))
        assertEquals(0, AppStack.Times.sign_times)
        AppStack.Times.setLastShowTime()
        assertFalse(AppStack.Times.canShowAd())
    }

    @Test
    fun verifyPassesWhenLoginOrPayIsOffOrTheUserPaid() {
        assertTrue(AppStack.User.verify(app))
        AppStack.Configs.openLoginFlag = true
        AppStack.User.save(UUser(1, 1001, 1, openId = "o"))
        assertTrue(AppStack.User.verify(app))
        AppStack.Configs.openPayFlag = true
        AppStack.User.save(UUser(1, 1001, 1, openId = "o", expireTime = Date(System.currentTimeMillis() + 60_000)))
        assertTrue(AppStack.User.verify(app))
        assertFalse(UUser(1, 1001, 1, expireTime = Date()).subscribed())
    }

    @Test
    fun pricesKindsAndUpdatesReadAsTheAppShowsThem() {
        assertEquals("123.45", 12345.moneyFormat())
        assertEquals("0.05", 5.moneyFormat())
        assertEquals("年卡", UProduct(type = 5).getVipDis())
        assertEquals("普通", UProduct(type = 0).getVipDis())
        assertEquals(AppUpdateState.FORCE, AppUpdate(newerVersion = Update("force", 1, "2", "", null, null)).state)
        assertEquals(AppUpdateState.CHANGELOG, AppUpdate(newInVersion = Update("no", 1, "2", "", null, "x")).state)
    }
}
