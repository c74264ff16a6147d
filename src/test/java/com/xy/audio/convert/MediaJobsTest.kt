/*
 * Drives the app's media tools end to end under Robolectric. Each test builds HomeActivity against
 * a fresh local backend, makes media files and picks them through the app's screens. It then
 * checks the output's name, folder and duration, the list rows, the menu actions and the AppStack
 * counters. Helpers wrap the repeated steps: convertToAudio and trim each run a whole job, menu
 * opens a row's menu and picks an entry, and waitForDone waits on the converting screen's title.
 */
package com.xy.audio.convert

import android.app.AppOpsManager
import android.content.Intent
import android.media.RingtoneManager
import android.os.Looper
import android.os.Process
import android.provider.Settings
import android.view.View
import android.text.format.Formatter
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import ando.file.core.FileUri
import androidx.appcompat.app.AlertDialog
import com.xy.audio.convert.TestSupport.app
import java.io.File
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import com.eldedex.nstack.backend.NStackBackend
import com.google.android.material.button.MaterialButton
import com.xy.audio.convert.TestSupport.click
import com.xy.audio.convert.TestSupport.ok
import com.xy.audio.convert.TestSupport.duration
import com.xy.audio.convert.TestSupport.makeMedia
import com.xy.audio.convert.TestSupport.pick
import com.xy.audio.convert.TestSupport.playable
import com.xy.audio.convert.TestSupport.shown
import com.xy.audio.convert.TestSupport.startBackend
import com.xy.audio.convert.TestSupport.stored
import com.xy.audio.convert.TestSupport.waitFor
import com.xy.audio.convert.ui.HomeActivity
import com.google.android.material.textfield.TextInputEditText
import com.xy.audio.convert.ui.fragment.AudioTrimFragment
import com.xy.audio.convert.ui.fragment.ConvertingFragment
import com.xy.audio.convert.ui.fragment.DialogAudioTrimFragment
import com.xy.audio.convert.ui.fragment.DialogVideoCutFragment
import com.xy.audio.convert.ui.fragment.MergerFragment
import com.xy.audio.convert.ui.fragment.VideoCutterFragment
import com.xy.audio.convert.ui.fragment.VideoToAudioFragment
import com.xy.audio.convert.ui.fragment.ListFragment
import com.xy.audio.convert.ui.fragment.StudioFragment
import com.xy.audio.convert.ui.LoginActivity
import com.xy.audio.convert.util.AppUtils
import com.xy.audio.convert.view.OpenVipDialog
import com.eldedex.nstack.sdk.models.UUser
import com.dylanc.longan.design.findFragment
import androidx.viewpager2.widget.ViewPager2
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.shadows.ShadowToast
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
    /**
     * A new backend for each test, stopped in tearDown.
     */
    private lateinit var backend: NStackBackend
    private lateinit var home: HomeActivity

    @Before
    fun setUp() {
        backend = startBackend()
        // Set before the activity is built, so it is already in place when HomeActivity starts.
        AppStack.Configs.agreeProtocol = true
        // setup drives the activity through create, start and resume.
        home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
    }

    @After
    fun tearDown() = backend.stop()

    @Test
    fun videoToAudioWritesTheAudio() {
        val audio = convertToAudio()
        assertTrue(audio.name, audio.name.startsWith("clip") && audio.name.endsWith(".m4a"))
        // The 4 s source must give about 4 s of audio, within 0.3 s.
        assertEquals(4.0, duration(audio), 0.3)
        // The finished row shows the duration, then the size Formatter gives for the file's actual
        // length.
        assertEquals("00:04 • ${Formatter.formatFileSize(app, audio.length())}", row(home.shown()).findViewById<TextView>(R.id.txtdurationfinished).text.toString())
        assertEquals(2, AppStack.Times.t_vta)
    }

    @Test
    fun convertingMenuActsOnTheFinishedAudio() {
        val audio = convertToAudio()
        val screen = home.shown()
        // With write settings refused, entry 0 followed by OK sends the user to the system
        // settings screen and sets no tone.
        writeSettings(AppOpsManager.MODE_ERRORED)
        menu(screen, 0)
        ok()
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(home).nextStartedActivity.action)
        writeSettings(AppOpsManager.MODE_ALLOWED)
        // Once allowed, entry 0 opens a list whose second item sets the audio as the alarm tone,
        // checked by reading back the system default.
        menu(screen, 0)
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1)
        assertEquals(home.getString(R.string.labl_set_success), ShadowToast.getTextOfLatestToast())
        assertEquals(FileUri.getPathByUri(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM)), audio.path)

        menu(screen, 2)
        assertEquals("audio/*", shadowOf(home).nextStartedActivity.type)
        menu(screen, 3)
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(home).nextStartedActivity.action)

        // Entry 4 renames. An emptied name is refused with a toast, while "renamed" keeps the
        // extension and updates both the file and the row.
        menu(screen, 4)
        val rename = ShadowDialog.getLatestDialog()
        rename.findViewById<EditText>(R.id.edtname).setText("")
        rename.findViewById<View>(R.id.txtok).performClick()
        assertEquals(home.getString(R.string.labl_wrong_input), ShadowToast.getTextOfLatestToast())
        menu(screen, 4)
        ShadowDialog.getLatestDialog().apply { findViewById<EditText>(R.id.edtname).setText("renamed") }.findViewById<View>(R.id.txtok).performClick()
        val renamed = stored("Music/XYVideoToMp3/VideoToAudio/").single()
        assertEquals("renamed.m4a", renamed.name)
        assertEquals("renamed.m4a", row(screen).findViewById<TextView>(R.id.txtfilename).text.toString())

        playable((screen as ConvertingFragment).mAdapter.items[0].uri, 4)
        // Entry 1 opens the trim screen, where cutting 1 s from each end of the 4 s audio leaves
        // about 2 s.
        menu(screen, 1)
        val trimmed = trim(home.shown() as AudioTrimFragment, "part")
        assertTrue(trimmed.name, trimmed.name.startsWith("part") && trimmed.name.endsWith(".m4a"))
        assertEquals(2.0, duration(trimmed), 0.3)
        // The two back presses must return to the very same fragment instance, not a new one.
        home.onBackPressed()
        home.onBackPressed()
        assertTrue(home.shown() === screen)
        // Entry 5 followed by OK deletes the file, and the folder is polled until it is empty.
        menu(screen, 5)
        ok()
        waitFor { stored("Music/XYVideoToMp3/VideoToAudio/").isEmpty() }
        assertTrue(!renamed.exists())
    }

    @Test
    fun videoCutWritesThePickedPart() {
        val video = makeMedia("clip.mp4", video = true, seconds = 4)
        home.shown().click(R.id.cl_video_trim)
        pick(home, video)
        val screen = home.shown() as VideoCutterFragment
        val end = screen.requireView().findViewById<TextView>(R.id.txttimeend)
        // The end time label fills in once the video is loaded, so no button is pressed before
        // that.
        waitFor { end.text.isNotEmpty() }
        // Ten presses move the start to 00:01.0 at 0.1 s each, leaving 3 s of the 4 s clip.
        repeat(10) { screen.click(R.id.llplusstart) }
        assertEquals("00:01.0", screen.requireView().findViewById<TextView>(R.id.txttimestart).text.toString())
        screen.click(R.id.imgdone)
        val dialog = home.supportFragmentManager.fragments.filterIsInstance<DialogVideoCutFragment>().single()
        val name = dialog.requireView().findViewById<TextInputEditText>(R.id.edtname)
        // The name field starts as the source name without its extension.
        assertEquals("clip", name.text.toString())
        name.setText("walk middle")
        dialog.click(R.id.txtok)
        waitForDone()
        val cut = stored("DCIM/XYVideoToMp3/VideoCutter/", video = true).single()
        assertTrue(cut.name, cut.name.startsWith("walk middle") && cut.name.endsWith(".mp4"))
        assertEquals(3.0, duration(cut), 0.5)
        assertEquals(2, AppStack.Times.t_video_cut)
        menu(home.shown(), 1)
        assertEquals("video/*", shadowOf(home).nextStartedActivity.type)
        menu(home.shown(), 0)
        assertTrue(home.shown() is VideoToAudioFragment)
    }

    @Test
    fun audioTrimDrawsTheWaveAndWritesThePickedPart() {
        val song = makeMedia("song.m4a", video = false, seconds = 6)
        home.shown().click(R.id.cl_audio_trim)
        pick(home, song)
        // One second off each end of the 6 s song leaves about 4 s, and volume 150 is set on the
        // dialog's seek bar.
        val trimmed = trim(home.shown() as AudioTrimFragment, "voice part", volume = 150)
        assertTrue(trimmed.name, trimmed.name.startsWith("voice part") && trimmed.name.endsWith(".m4a"))
        assertEquals(4.0, duration(trimmed), 0.3)
        assertEquals(2, AppStack.Times.t_audio_cut)
    }

    @Test
    fun audioMergeJoinsThePickedAudiosAndNeedsTwo() {
        val first = makeMedia("one.mp3", video = false, seconds = 2)
        val second = makeMedia("track two.mp3", video = false, seconds = 3)
        val third = makeMedia("three.mp3", video = false, seconds = 1)
        home.shown().click(R.id.cl_audio_merge)
        pick(home, first, second, third)
        val screen = home.shown() as MergerFragment
        val rows = screen.requireView().findViewById<RecyclerView>(R.id.recyclerview)
        // Reads the private mCallback of the list's ItemTouchHelper, its first item decoration, so
        // the drag can be made by calling onMove.
        val drag = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(rows.getItemDecorationAt(0)) as ItemTouchHelper.Callback
        // Moving row 0 to row 2 puts one.mp3 last, which the next lines check.
        drag.onMove(rows, rows.findViewHolderForAdapterPosition(0)!!, rows.findViewHolderForAdapterPosition(2)!!)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val moved = rows.layoutManager!!.findViewByPosition(2)!!
        assertEquals("one.mp3", moved.findViewById<TextView>(R.id.title_tv).text.toString())
        // Deleting one.mp3 leaves track two (3 s) followed by three (1 s), giving a 4 s merge
        // named after its first file.
        moved.findViewById<ImageView>(R.id.delete_btn).performClick()
        screen.click(R.id.imgdone)
        waitForDone()
        val merged = stored("Music/XYVideoToMp3/AudioMerge/").single()
        assertTrue(merged.name, merged.name.startsWith("track two_merge"))
        assertEquals(4.0, duration(merged), 0.3)
        assertEquals(2, AppStack.Times.t_merge)

        // Back on the home screen, a single pick is refused with a toast and the merge screen
        // stays.
        home.shown().click(R.id.imghome)
        home.shown().click(R.id.cl_audio_merge)
        pick(home, first)
        home.shown().click(R.id.imgdone)
        assertEquals(home.getString(R.string.labl_files_selected_low), ShadowToast.getTextOfLatestToast())
        assertTrue(home.shown() is MergerFragment)
    }

    @Test
    fun studioListsEachToolsFilesAndDeletesTheSelected() {
        // Two audio outputs and one video, written in this order so that "newer" is the latest.
        val older = writeOutput(1, "older", ".mp3")
        val newer = writeOutput(1, "newer", ".mp3")
        writeOutput(2, "cut", ".mp4")
        home.shown().click(R.id.btnStudio)
        val studio = home.shown() as StudioFragment
        val audios = studio.page(0)
        waitFor { names(audios).size == 2 }
        // The audio page lists the newest file first.
        assertTrue(names(audios)[0].startsWith("newer") && names(audios)[1].startsWith("older"))

        // Entry 4 on row 1 renames the older file to kept.mp3.
        menu(audios, 4, row = 1)
        ShadowDialog.getLatestDialog().apply { findViewById<EditText>(R.id.edtname).setText("kept") }.findViewById<View>(R.id.txtok).performClick()
        waitFor { names(audios).contains("kept.mp3") }

        // topbar_delete turns on selection mode, checking row 0 selects newer, and the header
        // counts one file.
        studio.click(R.id.topbar_delete)
        audios.requireView().findViewById<RecyclerView>(R.id.recycleview).layoutManager!!.findViewByPosition(0)!!
            .findViewById<View>(R.id.checkdelete).performClick()
        assertEquals("已选择 1 个文件", studio.requireView().findViewById<TextView>(R.id.selected_text).text.toString())
        // Deleting with OK removes only newer, and kept.mp3 remains in the same folder.
        studio.click(R.id.delete_edit)
        ok()
        waitFor { !newer.exists() }
        assertTrue(File(older.parentFile, "kept.mp3").exists())

        // Page 2 lists the video output, and entry 0 on it opens video to audio.
        studio.requireView().findViewById<ViewPager2>(R.id.viewpager).currentItem = 2
        val videos = studio.page(2)
        waitFor { names(videos).size == 1 }
        menu(videos, 0)
        assertTrue(home.shown() is VideoToAudioFragment)
    }

    @Test
    fun spentToolsAskForLoginThenVip() {
        // Both gates are on and no merges are left, so with no user the merge tile opens
        // LoginActivity.
        AppStack.Configs.openLoginFlag = true
        AppStack.Configs.openPayFlag = true
        AppStack.Times.t_merge = 0
        home.shown().click(R.id.cl_audio_merge)
        assertEquals(LoginActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        // With a user saved, the same tile shows OpenVipDialog and starts no activity.
        AppStack.User.save(UUser(1, 1001, 1, openId = "open_x"))
        home.shown().click(R.id.cl_audio_merge)
        assertTrue(ShadowDialog.getLatestDialog() is OpenVipDialog)
        assertEquals(null, shadowOf(home).nextStartedActivity)
        // Video to audio is not blocked here and goes straight to the system picker.
        home.shown().click(R.id.cl_video_to_audio)
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(home).nextStartedActivityForResult.intent.action)
    }

    /** A file as a tool writes it: a media store entry of the tool's type, then its content. */
    private fun writeOutput(type: Int, name: String, suffix: String): File {
        // insertMediaUri gives the media store entry whose file path ffmpeg then writes to.
        val file = File(FileUri.getPathByUri(AppUtils.insertMediaUri(app, type, name, suffix))!!)
        // ffmpeg must be on the test machine's path. It writes a 1 s sine tone in the format the
        // suffix implies, and waitFor blocks until it exits.
        ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=duration=1", file.path).start().waitFor()
        return file
    }

    private fun StudioFragment.page(position: Int): ListFragment {
        // Idling the main looper for 100 ms lets ViewPager2 attach the page before it is looked up
        // by position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        return requireView().findViewById<ViewPager2>(R.id.viewpager).findFragment(childFragmentManager, position)!!
    }

    private fun names(list: ListFragment): List<String> {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val rows = list.requireView().findViewById<RecyclerView>(R.id.recycleview)
        // Only rows currently laid out are returned, because mapNotNull drops positions with no
        // view.
        return (0 until rows.adapter!!.itemCount).mapNotNull {
            rows.layoutManager!!.findViewByPosition(it)?.findViewById<TextView>(R.id.txtfilename)?.text?.toString()
        }
    }

    /** Converts a new 4 s video to audio through the main screen and returns the file written. */
    private fun convertToAudio(): File {
        val video = makeMedia("clip.mp4", video = true, seconds = 4)
        home.shown().click(R.id.cl_video_to_audio)
        pick(home, video)
        val screen = home.shown() as VideoToAudioFragment
        // The convert button is enabled once the picked video is loaded.
        waitFor { screen.requireView().findViewById<MaterialButton>(R.id.txtconvert).isEnabled }
        // The name field shows clip.mp4 without its extension.
        assertEquals("clip", screen.requireView().findViewById<TextView>(R.id.txtname).text.toString())
        screen.click(R.id.txtconvert)
        waitForDone()
        return stored("Music/XYVideoToMp3/VideoToAudio/").single()
    }

    /**
     * Trims the audio on the trim screen to 1 s from either end, with the name and volume given
     * and the format left at its default, and returns the file written.
     */
    private fun trim(screen: AudioTrimFragment, name: String, volume: Int = 100): File {
        // The wave image's drawable marks the audio as loaded.
        waitFor { screen.requireView().findViewById<ImageView>(R.id.imgview).drawable != null }
        // Ten steps at each end move the start and the end 1 s inward.
        repeat(10) { screen.click(R.id.llplusstart) }
        repeat(10) { screen.click(R.id.llminusend) }
        screen.click(R.id.imgdone)
        val dialog = home.supportFragmentManager.fragments.filterIsInstance<DialogAudioTrimFragment>().single()
        dialog.requireView().findViewById<TextInputEditText>(R.id.edtname).setText(name)
        dialog.requireView().findViewById<SeekBar>(R.id.seekbarvolume).progress = volume
        dialog.click(R.id.txtok)
        waitForDone()
        return stored("Music/XYVideoToMp3/AudioCutter/").first()
    }

    /**
     * Idles first so the list is laid out, and the !! fails the test when the row is not on
     * screen.
     */
    private fun row(screen: Fragment, row: Int = 0): View {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        return screen.requireView().findViewById<RecyclerView>(R.id.recycleview).layoutManager!!.findViewByPosition(row)!!
    }

    /** Opens a row's menu on the screen's list and chooses an entry. */
    private fun menu(screen: Fragment, item: Int, row: Int = 0) {
        row(screen, row).findViewById<View>(R.id.imgmore).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, item, item.toLong())
        // Runs whatever the menu choice posted to the main thread before the test goes on.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Sets the WRITE_SETTINGS app op for this app's own uid and package, which decides what the
     * tone entry does.
     */
    private fun writeSettings(mode: Int) = shadowOf(app.getSystemService(AppOpsManager::class.java))
        .setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), app.packageName, mode)


    private fun waitForDone() {
        // The cast fails unless a job has moved the app to its converting screen, and the title
        // reading labl_done marks the job as finished.
        val converting = home.shown() as ConvertingFragment
        waitFor { converting.requireView().findViewById<TextView>(R.id.txttoolbartitle).text == home.getString(R.string.labl_done) }
    }
}
