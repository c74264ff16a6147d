package com.xy.audio.convert

import android.widget.TextView
import com.eldedex.nstack.backend.NStackBackend
import com.google.android.material.button.MaterialButton
import com.xy.audio.convert.TestSupport.click
import com.xy.audio.convert.TestSupport.duration
import com.xy.audio.convert.TestSupport.makeMedia
import com.xy.audio.convert.TestSupport.pick
import com.xy.audio.convert.TestSupport.shown
import com.xy.audio.convert.TestSupport.startBackend
import com.xy.audio.convert.TestSupport.stored
import com.xy.audio.convert.TestSupport.waitFor
import com.xy.audio.convert.ui.HomeActivity
import com.xy.audio.convert.ui.fragment.ConvertingFragment
import com.xy.audio.convert.ui.fragment.VideoToAudioFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MediaJobsTest {
    private lateinit var backend: NStackBackend
    private lateinit var home: HomeActivity

    @Before
    fun setUp() {
        backend = startBackend()
        AppStack.Configs.agreeProtocol = true
        home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
    }

    @After
    fun tearDown() = backend.stop()

    @Test
    fun videoToAudioWritesTheAudio() {
        val video = makeMedia("clip.mp4", video = true, seconds = 4)
        home.shown().click(R.id.cl_video_to_audio)
        pick(home, video)
        val screen = home.shown() as VideoToAudioFragment
        waitFor { screen.requireView().findViewById<MaterialButton>(R.id.txtconvert).isEnabled }
        assertEquals("clip", screen.requireView().findViewById<TextView>(R.id.txtname).text.toString())
        screen.click(R.id.txtconvert)
        val converting = home.shown() as ConvertingFragment
        waitFor { converting.requireView().findViewById<TextView>(R.id.txttoolbartitle).text == home.getString(R.string.labl_done) }
        val audio = stored("Music/XYVideoToMp3/VideoToAudio/").single()
        assertTrue(audio.name, audio.name.startsWith("clip") && audio.name.endsWith(".m4a"))
        assertEquals(4.0, duration(audio), 0.3)
        assertEquals(2, AppStack.Times.t_vta)
    }
}
