/*
 * Lets the user choose a start and an end point in one audio file, previews that span with a
 * MediaPlayer, and hands the choice on to a conversion screen. onViewCreated builds the player and
 * a main-looper Handler, wires the step buttons and asks FFprobe for media information. The
 * FFprobe callback posts loadWaveform to the UI thread; loadWaveform renders a waveform picture
 * with FFmpeg, checks the streams, reads the duration and then calls initPlayback. startMs, endMs,
 * rangeMs and durationMs, all in milliseconds, are shared by the step buttons, the seek-bar
 * callbacks and the playback loop, and each change is pushed back to the thumbs and labels. The
 * done button opens DialogAudioTrimFragment, whose result becomes a ConvertPojo carrying an FFmpeg
 * command that is sent to ConvertingFragment.
 */
package com.xy.audio.convert.ui.fragment

import ando.file.core.FileUri
import ando.file.core.FileUtils

import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController

import com.arthenica.ffmpegkit.FFmpegKit
import com.arthenica.ffmpegkit.FFmpegKitConfig
import com.arthenica.ffmpegkit.FFprobeKit
import com.arthenica.ffmpegkit.MediaInformation
import com.arthenica.ffmpegkit.ReturnCode
import com.bumptech.glide.Glide
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.xy.audio.convert.AppStack
import com.xy.audio.convert.R
import com.xy.audio.convert.model.AudioTrimPojo
import com.xy.audio.convert.model.ConvertPojo
import com.xy.audio.convert.util.AppUtils
import com.xy.audio.convert.util.getWindowWidth
import com.xy.audio.convert.view.RangeSeekBarView
import com.xy.audio.convert.view.RangeSeekBarViewAudio

import java.io.File
import java.util.Timer
import java.util.TimerTask

import kotlinx.coroutines.launch

/**
 * Argument keys written by bundle and read back in onCreate.
 */
private const val ARG_convertPojo = "convertPojo"
private const val ARG_type = "type"
private const val ARG_URI = "uri"

class AudioTrimFragment : Fragment(), MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
    RangeSeekBarViewAudio.RangeSeekListener, RangeSeekBarView.OnProgressVideoListener {
    /**
     * Carries the source path, title and extension set by bundle. It is handed to the dialog and,
     * after done, sent on to ConvertingFragment.
     */
    var convertPojo: ConvertPojo? = null
    private var fileSize: Long = 0
    /**
     * Set once the player reports that it is prepared; single taps are ignored until then.
     */
    private var prepared: Boolean = false
    private var mediaInformation: MediaInformation? = null
    private var gestureDetector: GestureDetector? = null
    private var seekBarHeight: Int = 0
    private var mediaPlayer: MediaPlayer? = null
    private lateinit var playbackHandler: Handler
    /**
     * Duration from FFprobe in ms; updateDurationLabel copies it into durationMs and totalMs.
     */
    private var durationLongMs: Long = 0
    var durationMs: Int = 0
    private var totalMs: Int = 0
    var startMs: Int = 0
    var endMs: Int = 0
    var rangeMs: Int = 0
    /**
     * Set when the progress bar can't be set up; the seek-bar callbacks, taps and progress updates
     * check it before touching the player.
     */
    private var playbackDisabled: Boolean = false
    var type: String = "AUDIO_CUT"
    /**
     * Receivers of the playhead position sent out by updateProgress.
     */
    private var progressListeners: MutableList<RangeSeekBarView.OnProgressVideoListener> = ArrayList()
    var outputName: String = ""
    /**
     * The dialog currently shown, kept so that the listener callbacks can dismiss it.
     */
    var trimDialog: DialogAudioTrimFragment? = null

    companion object {
        /**
         * Builds the arguments that onCreate reads and fills pojo from uri. inputPath becomes the
         * resolved file path, and the !! throws when the URI maps to none. title becomes the file
         * name up to its first dot, so "take.2.mp3" gives "take", and a null file name leaves
         * title empty. artist gets the extension from FileUtils.getExtensionFull, which
         * DialogAudioTrimFragment matches against its format list. Each call that uses the default
         * gets a new pojo.
         */
        fun bundle(
            uri: String,
            type: String,
            pojo: ConvertPojo = ConvertPojo(),
        ): Bundle {
            val args = Bundle()
            args.putString(ARG_URI, uri)
            args.putString(ARG_type, type)
            pojo.inputPath = FileUri.getPathByUri(uri.toUri())!!
            val fileName = FileUtils.getFileNameFromUri(uri.toUri())
            var title: String = ""
            if (fileName != null) {
                title = fileName.split(".")[0]
            }
            pojo.title = title
            pojo.artist = FileUtils.getExtensionFull(pojo.inputPath)
            args.putParcelable(ARG_convertPojo, pojo)
            return args
        }
    }

    var uri: String? = null
    private var path: String? = null
    private var lastSelectedView: View? = null
    /**
     * When true, the next play tap seeks to startMs first. It starts true and is set again
     * whenever playback reaches endMs.
     */
    private var seekPending: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            uri = it.getString(ARG_URI)
            convertPojo = it.getParcelable(ARG_convertPojo)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_audio_trim, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mediaPlayer = MediaPlayer()
        // Every message, whatever its what, refreshes the playhead through updateProgress. While
        // the player is still playing, the handler posts message 0 again after 10 ms, so the loop
        // keeps itself going and ends on the first tick after playback pauses or stops.
        playbackHandler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(message: Message) {
                try {
                    updateProgress(true)
                    if (mediaPlayer != null && mediaPlayer!!.isPlaying) {
                        sendEmptyMessageDelayed(0, 10) // 每 10 毫秒发送一次消息
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // loadWaveform renders the waveform picture at half this height.
        seekBarHeight = resources.getDimensionPixelOffset(R.dimen.rangeseekbarheightAudio1)
        // configureViews uses requireView, so it can only run here, after inflation.
        configureViews()
        if (convertPojo != null) {
            requireView().findViewById<TextView>(R.id.txtname).text = convertPojo!!.title
            requireView().findViewById<AppCompatImageView>(R.id.imgback)
                .setOnClickListener { activity?.onBackPressed() }
            val imgconvert: AppCompatImageView = requireView().findViewById(R.id.imgconvert)
            imgconvert.setOnClickListener {

            }
            val imgdone = requireView().findViewById<AppCompatImageView>(R.id.imgdone)
            imgdone.setOnClickListener {
                // A new dialog is created on each tap and gets this same convertPojo instance, so
                // the edits it makes on OK are the pojo that done receives.
                val trimDialog = DialogAudioTrimFragment()
                trimDialog.convertPojo = convertPojo
                trimDialog.mode = type
                trimDialog.listener = object : DialogAudioTrimFragment.Listener {
                    override fun done(pojo: ConvertPojo) {
                        try {
                            convertPojo = pojo
                            // fadeOut is always on; normalize and outputPath are set only when
                            // outputName is non-empty.
                            var audioTrimPojo = AudioTrimPojo()
                            audioTrimPojo.fadeOut = true
                            audioTrimPojo.normalize = false
                            if (outputName.isNotEmpty()) {
                                audioTrimPojo.normalize = true
                                audioTrimPojo.outputPath = outputName
                            }
                            // Start and end times are set only when the chosen span is more than a
                            // second shorter than the whole file; otherwise the command is built
                            // without them. Both are seconds with one decimal, and endTime takes
                            // the span length rangeMs, not endMs: startMs 2500 with rangeMs 4000
                            // gives startTime "2.5" and endTime "4.0".
                            if (type == "AUDIO_CUT") {
                                var dur = endMs - startMs
                                if (dur < (durationMs - 1000)) {
                                    var strEnd = String.format("%.1f", rangeMs / 1000.0f)
                                    var strStart = String.format("%.1f", startMs.toDouble() / 1000.0f)
                                    audioTrimPojo.apply {
                                        startTime = strStart
                                        endTime = strEnd
                                    }
                                }
                                // For a cut, the expected output length becomes rangeMs; otherwise
                                // it keeps the full duration set in loadWaveform.
                                this@AudioTrimFragment.cutDurationMs = rangeMs.toLong()
                            }
                            // startOffset carries the expected output length in ms.
                            // ConvertingFragment divides FFmpeg's elapsed time by it to get the
                            // percentage, and MergerAdapter shows it as a duration. quality 0
                            // marks the task as not started yet. bitrate holds the waiting text
                            // until progress replaces it with the remaining time. targetType 3 is
                            // scanned as audio by ConvertingFragment.
                            convertPojo?.apply {
                                targetType = 3
                                startOffset = cutDurationMs
                                // The media entry written is named after the name the dialog took.
                                outputName = title
                                this@AudioTrimFragment.uri?.let { uri ->
                                    val fileName = FileUtils.getFileNameFromUri(uri.toUri())
                                    if (fileName != null) {
                                        mimeType = fileName
                                    }
                                }
                                bitrate = this@AudioTrimFragment.getString(R.string.labl_waiting)
                                // The command is built with the dialog's context and the source
                                // URI. Its tempPath is the FFmpeg command string that
                                // ConvertingFragment passes to FFmpegKit.executeAsync.
                                val pair = AppUtils.buildAudioTrimCommand(trimDialog.requireContext(), this,
                                    audioTrimPojo, this@AudioTrimFragment.uri!!.toUri())
                                tempPath = pair.tempPath
                                quality = 0
                            }
                            val bundle = Bundle().apply {
                                putParcelableArrayList("ConvertPojo", arrayListOf(convertPojo))
                            }
                            // Navigation goes through the dialog's NavController and passes a
                            // one-element list under the key that ConvertingFragment reads.
                            trimDialog.findNavController().navigate(R.id.toConvertingFragment, bundle)
                            AppStack.Times.reduceAudioCut()
                            // The field is dismissed here; it points to the dialog stored just
                            // before show.
                            this@AudioTrimFragment.trimDialog?.dismiss()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    override fun dismiss() {
                        this@AudioTrimFragment.trimDialog?.dismiss()
                    }

                    override fun cancel() {
                        this@AudioTrimFragment.trimDialog?.dismiss()
                    }
                }
                this.trimDialog = trimDialog
                trimDialog.show(requireActivity().supportFragmentManager, this@AudioTrimFragment.tag)
            }
            val layoutTime = requireView().findViewById<View>(R.id.layout_time)
            // A tap moves the start by 100 ms. adjustStart only changes the field, so refreshRange
            // is needed to seek and to redraw the thumbs and labels.
            val llminusstart = layoutTime.findViewById<TextView>(R.id.llminusstart)
            llminusstart.setOnClickListener {
                adjustStart(true)
                refreshRange()
            }
            llminusstart.setOnLongClickListener {
                // A long press repeats the step every 15 ms on the Timer's own thread while the
                // button stays pressed, and the task cancels itself on the first tick after
                // release. refreshRange posts its view work to the UI thread. Returning true
                // consumes the long click, so no extra click fires on release.
                Timer().schedule(object : TimerTask() {
                    override fun run() {
                        val llminusstart = requireView().findViewById<View>(R.id.layout_time)
                            .findViewById<TextView>(R.id.llminusstart)
                        if (llminusstart.isPressed) {
                            adjustStart(true)
                            refreshRange()
                        } else this.cancel()
                    }
                }, 15, 15)
                true
            }
            val llplusstart = layoutTime.findViewById<TextView>(R.id.llplusstart)
            llplusstart.setOnClickListener {
                adjustStart(false)
                refreshRange()
            }
            llplusstart.setOnLongClickListener {
                // Same 15 ms repeat as the minus button, stepping the start later.
                Timer().schedule(object : TimerTask() {
                    override fun run() {
                        val llplusstart = requireView().findViewById<View>(R.id.layout_time)
                            .findViewById<TextView>(R.id.llplusstart)
                        if (llplusstart.isPressed) {
                            adjustStart(false)
                            refreshRange()
                        } else this.cancel()
                    }
                }, 15, 15)
                true
            }
            val llminusend = layoutTime.findViewById<TextView>(R.id.llminusend)
            llminusend.setOnClickListener {
                adjustEnd(true)
                refreshRange()
            }
            llminusend.setOnLongClickListener {
                // Same 15 ms repeat, stepping the end earlier through adjustEnd.
                Timer().schedule(object : TimerTask() {
                    override fun run() {
                        val llminusend = requireView().findViewById<View>(R.id.layout_time)
                            .findViewById<TextView>(R.id.llminusend)
                        if (llminusend.isPressed) {
                            adjustEnd(true)
                            refreshRange()
                        } else {
                            this.cancel()
                        }
                    }
                }, 15, 15)
                true
            }
            val llplusend = layoutTime.findViewById<TextView>(R.id.llplusend)
            llplusend.setOnClickListener {
                adjustEnd(false)
                refreshRange()
            }
            llplusend.setOnLongClickListener {
                // Same 15 ms repeat, stepping the end later through adjustEnd.
                Timer().schedule(object : TimerTask() {
                    override fun run() {
                        val llplusend = requireView().findViewById<View>(R.id.layout_time)
                            .findViewById<TextView>(R.id.llplusend)
                        if (llplusend.isPressed) {
                            adjustEnd(false)
                            refreshRange()
                        } else {
                            this.cancel()
                        }
                    }
                }, 15, 15)
                true
            }
            val s4x: TextView = requireView().findViewById(R.id.s4x)
            s4x.setOnClickListener {

            }
            val s2x: TextView = requireView().findViewById(R.id.s2x)
            s2x.setOnClickListener {

            }
            val s13x: TextView = requireView().findViewById(R.id.s13x)
            s13x.setOnClickListener {

            }
            val s1x: TextView = requireView().findViewById(R.id.s1x)
            s1x.setOnClickListener {

            }
            val f2x: TextView = requireView().findViewById(R.id.f2x)
            f2x.setOnClickListener {

            }
            val f3x: TextView = requireView().findViewById(R.id.f3x)
            f3x.setOnClickListener {

            }
            val f4x: TextView = requireView().findViewById(R.id.f4x)
            f4x.setOnClickListener {

            }
            // The 1x speed button starts out selected.
            lastSelectedView = s1x
            lastSelectedView?.isSelected = true
        }
        // Without a URI there is no media information, no waveform and no playback setup.
        if (uri != null) {
            try {
                // The FFprobe callback runs off the UI thread, so mediaInformation is stored first
                // and loadWaveform, which reads it, is posted to the UI thread.
                FFprobeKit.getMediaInformationAsync(
                    FFmpegKitConfig.getSafParameterForRead(requireContext(), uri!!.toUri()),
                ) {
                    mediaInformation = it.mediaInformation
                    activity?.runOnUiThread { loadWaveform() }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        try {
            if (mediaPlayer != null) {
                // Only a playing player is paused. The play button is shown again, so a tap
                // resumes from the current position.
                if (mediaPlayer!!.isPlaying) {
                    requireView().findViewById<AppCompatImageView>(R.id.fabplay).visibility =
                        View.VISIBLE
                    playbackHandler.removeMessages(2)
                    mediaPlayer!!.pause()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        try {
            // The waveform folder is deleted together with the fragment, and the player is stopped
            // and released. Errors are only logged, so super.onDestroy still runs.
            if (waveDir != null) {
                if (waveDir!!.exists()) {
                    FileUtils.deleteFile(waveDir!!)
                }
            }
            playbackHandler.removeMessages(2)
            if (mediaPlayer != null) {
                mediaPlayer!!.stop()
                mediaPlayer!!.release()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
    }

    private var waveDir: File? = null
    private fun loadWaveform() {
        // Without external storage the method returns here, and the stream check and playback
        // setup below are skipped as well.
        val filesDir =
            requireActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: return
        val waveDir = File(filesDir.absolutePath + File.separator + "XYVideoToMp3/AudioCutter/wave")
        if (!waveDir.exists()) {
            waveDir.mkdirs()
        }
        this.waveDir = waveDir
        val output = File(waveDir, "output.png")
        // A picture left from an earlier run is deleted so that a failed render can't show it.
        if (output.exists()) output.delete()
        if (uri != null) {
            path = FileUri.getPathByUri(uri!!.toUri())
            // From Android Q the input is given as an FFmpegKit SAF parameter for the URI; below
            // that, as the resolved file path.
            val inputPath = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                FFmpegKitConfig.getSafParameterForRead(requireContext(), uri!!.toUri())
            } else {
                path
            }

            // showwavespic draws the whole file into one picture sized window width by half the
            // seek-bar height, for example 1080x100 for a 1080 px window and a 200 px bar.
            // -frames:v 1 writes that single frame to output.png.
            val command: Array<String?> = arrayOf("-i", inputPath, "-filter_complex",
                "showwavespic=s=${getWindowWidth()}x${seekBarHeight / 2}", "-frames:v", "1",
                output.path)
            lifecycleScope.launch {
                FFmpegKit.executeWithArgumentsAsync(
                    command,
                    { session ->
                        if (ReturnCode.isSuccess(session.returnCode)) {
                            // The session callback runs off the UI thread, so view updates are
                            // posted. On success the picture is loaded with Glide and tinted; in
                            // both cases the loading text is hidden.
                            requireActivity().runOnUiThread {
                                val request =
                                    Glide.with(requireContext()).load(output).sizeMultiplier(1.0f)

                                request.into(
                                    requireView().findViewById<ImageView>(R.id.imgview),
                                )
                                requireView().findViewById<AppCompatImageView>(
                                    R.id.imgview,
                                ).setColorFilter(requireContext().getColor(R.color.grey_dark))
                                requireView().findViewById<TextView>(R.id.txtloading).visibility =
                                    View.GONE
                            }
                        } else {
                            Log.e("TAG", "获取音谱失败" + session.logsAsString)
                            requireActivity().runOnUiThread {
                                requireView().findViewById<TextView>(R.id.txtloading).visibility =
                                    View.GONE
                            }
                        }
                    }, { log ->

                    }, { statistics ->

                    }
                )
            }
            val mediaInformation = this.mediaInformation
            val streams = mediaInformation?.streams
            var isError: Boolean = false
            // Only files with one or two streams whose first stream is audio are accepted.
            // Anything else, including missing information, shows an error dialog whose button
            // leaves the screen.
            if (mediaInformation == null || streams == null || !(streams.size == 2 || streams.size == 1)) {
                isError = true
            } else {
                if (streams[0].type == "audio") {
                    // FFprobe reports the duration in seconds as text, so "12.345" gives 12345 ms
                    // for durationMs, durationLongMs and cutDurationMs.
                    val durationLongSeconds = mediaInformation.duration.toDouble()
                    durationMs = (durationLongSeconds * 1000).toInt()
                    durationLongMs = durationMs.toLong()
                    cutDurationMs = durationLongMs
                } else {
                    isError = true
                }
            }
            if (isError) {
                MaterialAlertDialogBuilder(requireActivity())
                    .setTitle("提示")
                    .setMessage(getString(R.string.labl_video_error))
                    .setPositiveButton(getString(R.string.labl_ok)) { dialog, which ->
                        requireActivity().onBackPressed()
                    }
                    .show()
                return
            }
            // The fragment listens to its own progress and to the range seek bar. The bar's
            // listener list is created first when it has none.
            progressListeners.add(this)
            val rangeSeekBar = requireView().findViewById<RangeSeekBarViewAudio>(R.id.rangeSeekBarView)
            if (rangeSeekBar.listeners == null) {
                rangeSeekBar.listeners = ArrayList()
            }
            rangeSeekBar.listeners.add(this@AudioTrimFragment)
            gestureDetector = GestureDetector(activity,
                object : GestureDetector.SimpleOnGestureListener() {
                        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                            // Taps that arrive before the player is prepared are not consumed.
                            if (!prepared) {
                                return false
                            }
                            try {
                                if (!playbackDisabled && mediaPlayer != null) {
                                    // A tap toggles playback. Pausing keeps the current position.
                                    // Starting first seeks back to startMs when seekPending is
                                    // set, then message 2 starts the 10 ms update loop.
                                    if (mediaPlayer!!.isPlaying) {
                                        requireView().findViewById<AppCompatImageView>(R.id.fabplay).visibility = View.VISIBLE
                                        requireActivity().runOnUiThread { playbackHandler.removeMessages(2) }
                                        mediaPlayer!!.pause()
                                    } else {
                                        requireView().findViewById<AppCompatImageView>(R.id.fabplay).visibility = View.GONE
                                        if (seekPending) {
                                            seekPending = false
                                            mediaPlayer!!.seekTo(startMs)
                                        }
                                        requireActivity().runOnUiThread { playbackHandler.sendEmptyMessage(2) }
                                        mediaPlayer!!.start()
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            return true
                        }
                    },
            )
            val imgview = requireView().findViewById<AppCompatImageView>(R.id.imgview)
            // Every touch on the waveform is consumed here; only confirmed single taps do
            // anything.
            imgview.setOnTouchListener { _, event ->
                gestureDetector?.onTouchEvent(event)
                true
            }
            try {
                val layoutTime = requireView().findViewById<View>(R.id.layout_time)
                // The progress bar works in percent. If it can't be set up, playback control stays
                // disabled for the rest of the fragment's life.
                val progressBar = layoutTime.findViewById<ProgressBar>(R.id.progressbar)
                progressBar.progress = 0
                progressBar.max = 100
            } catch (e: Exception) {
                e.printStackTrace()
                playbackDisabled = true
            }
            initPlayback()
        }
    }

    /**
     * updateDurationLabel must run first because it sets durationMs and totalMs, which resetRange
     * uses. prepareMediaPlayer starts playing before resetRange seeks to startMs. Any exception
     * stops the rest of the sequence and is only logged.
     */
    private fun initPlayback() {
        try {
            updateDurationLabel()
            prepareMediaPlayer(uri)
            resetRange()
            updateTimeLabels()
            updateCurrentTime(0)
            if (fileSize == 0L) {
                fileSize = File(path!!).length()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * totalMs equals durationMs after updateDurationLabel, so the centred span covers the whole
     * file. For 10001 ms, startMs is 5000 - 5000 = 0 and endMs is 5000 + 5000 = 10000, with the
     * thumbs at 0 and 99 percent by integer division. rangeMs is set to durationMs, not to endMs -
     * startMs.
     */
    private fun resetRange() {
        if (durationMs >= totalMs) {
            startMs = durationMs / 2 - totalMs / 2
            endMs = durationMs / 2 + totalMs / 2
            requireView().findViewById<RangeSeekBarViewAudio>(R.id.rangeSeekBarView)
                .setThumbValue(0, (startMs * 100 / durationMs).toFloat())
            requireView().findViewById<RangeSeekBarViewAudio>(R.id.rangeSeekBarView)
                .setThumbValue(1, (endMs * 100 / durationMs).toFloat())
        } else {
            startMs = 0
            endMs = durationMs
        }
        updateProgressBar(startMs)
        if (!playbackDisabled) {
            mediaPlayer?.seekTo(startMs)
        }
        rangeMs = durationMs
        //Only trigger it when the thumbs are initialized.
        val audioTimeLine =
            requireView().findViewById<RangeSeekBarViewAudio>(R.id.rangeSeekBarView)
        if (audioTimeLine.thumbs != null && audioTimeLine.thumbs[0] != null && audioTimeLine.thumbs[1] != null) {
            audioTimeLine.notifyStopTouch(audioTimeLine, 0, audioTimeLine.thumbs[0].value)
            audioTimeLine.notifyStopTouch(audioTimeLine, 1, audioTimeLine.thumbs[1].value)
        }
    }

    private fun prepareMediaPlayer(uri: String?) {
        try {
            if (uri != null) {
                // fileSize is read from path only while it is still 0.
                if (fileSize == 0L) {
                    fileSize = File(path!!).length()
                }
                // prepare() blocks until the player is ready, and start() begins playback at once.
                // The error listener returns true, which marks errors as handled so they don't
                // also trigger onCompletion. A failure here is only logged and leaves the player
                // unprepared.
                mediaPlayer?.apply {
                    setDataSource(requireActivity(), uri.toUri())
                    setOnPreparedListener(this@AudioTrimFragment)
                    setOnCompletionListener(this@AudioTrimFragment)
                    prepare()
                    start()
                    setOnErrorListener { _, _, _ -> true }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Copies the FFprobe duration into durationMs and totalMs, then shows it as mm:ss below an
     * hour and as h:mm:ss from an hour on. 125000 ms gives "02:05" and 3725000 ms gives "1:02:05".
     */
    private fun updateDurationLabel() {
        durationMs = durationLongMs.toInt()
        totalMs = durationLongMs.toInt()
        try {
            val sb = StringBuilder()
            val totalSeconds = durationMs / 1000
            val seconds = totalSeconds % 60
            val minutes = totalSeconds / 60 % 60
            val hrs = totalSeconds / 3600
            if (hrs <= 0) {
                sb.append(String.format("%02d:%02d", minutes, seconds))
            } else {
                sb.append(String.format("%d:%02d:%02d", hrs, minutes, seconds))
            }
            requireView().findViewById<TextView>(R.id.txtartist).text = sb.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun refreshRange() {
        // Also called from the timer threads, so all player and view work is posted to the UI
        // thread. The thumbs take percents computed in float math, so startMs 2500 of 10000 gives
        // 25.0, and the player seeks to the new start.
        activity?.runOnUiThread {
            if (!playbackDisabled) {
                mediaPlayer?.seekTo(
                    startMs,
                )
            }
            requireView().findViewById<RangeSeekBarViewAudio>(R.id.rangeSeekBarView)
                .setThumbValue(0, startMs.toFloat() / durationMs * 100.0f)
            requireView().findViewById<RangeSeekBarViewAudio>(R.id.rangeSeekBarView)
                .setThumbValue(1, endMs.toFloat() / durationMs * 100.0f)
            updateProgressBar(startMs)
            rangeMs = endMs - startMs
            updateTimeLabels()
            updateCurrentTime(startMs)
        }
    }

    private fun updateProgressBar(progressMs: Int) {
        // The progress bar is in percent (0-100)
        if (durationMs > 0) {
            val layoutTime = requireView().findViewById<View>(R.id.layout_time)
            val progressBar = layoutTime.findViewById<ProgressBar>(R.id.progressbar)
            // Integer math truncates, so 2599 ms of 10000 gives 25.
            progressBar.progress = progressMs * 100 / durationMs
        }
    }

    /**
     * Shows the start, the end and the span length; it has to be called after any change to
     * startMs, endMs or rangeMs.
     */
    private fun updateTimeLabels() {
        val layoutTime = requireView().findViewById<View>(R.id.layout_time)
        val txtTimeStart = layoutTime.findViewById<TextView>(R.id.txttimestart)
        val txtTimeEnd = layoutTime.findViewById<TextView>(R.id.txttimeend)
        val diff = layoutTime.findViewById<TextView>(R.id.txtdiff)
        txtTimeStart.text = AppUtils.format(startMs, true)
        txtTimeEnd.text = AppUtils.format(endMs, true)
        diff.text = AppUtils.format(rangeMs, true)
    }

    private fun updateCurrentTime(progressMs: Int) {
        val layoutTime = requireView().findViewById<View>(R.id.layout_time)
        val txtTimecurrent = layoutTime.findViewById<TextView>(R.id.txttimecurrent)
        txtTimecurrent.text = AppUtils.format(progressMs, true)
    }

    /**
     * Driven by the playback handler. While playing, the start of the selection follows the
     * playhead: startMs and thumb 0 move to the player position, and rangeMs shrinks to what is
     * left. For example, endMs 8000 at position 3000 gives rangeMs 5000. With useAllListeners
     * true, which the handler passes, every registered listener gets the position. That list holds
     * only this fragment, whose onProgress pauses at endMs.
     */
    private fun updateProgress(useAllListeners: Boolean) {
        try {
            // Without a duration no percentages can be computed, so nothing changes.
            if (durationMs == 0) {
                return
            }
            if (!playbackDisabled) {
                val currentProgressMs = mediaPlayer?.currentPosition ?: 0
                if (useAllListeners) {
                    for (listener in progressListeners) {
                        listener.onProgress(
                            currentProgressMs,
                            durationMs,
                            (currentProgressMs * 100 / durationMs).toFloat(),
                        )
                    }
                } else {
                    progressListeners[1].onProgress(
                        currentProgressMs,
                        durationMs,
                        (currentProgressMs * 100 / durationMs).toFloat(),
                    )
                }
                startMs = currentProgressMs
                requireView().findViewById<RangeSeekBarViewAudio>(R.id.rangeSeekBarView)
                    .setThumbValue(0, currentProgressMs.toFloat() / durationMs * 100.0f)
                rangeMs = endMs - currentProgressMs
                updateTimeLabels()
                updateCurrentTime(currentProgressMs)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * decrease = true moves the start 100 ms earlier, false moves it 100 ms later. It only steps down
     * while above 100, so it never goes below 0; from 150 it stops at 50.
     */
    fun adjustStart(decrease: Boolean) {
        if (decrease) {
            if (startMs > 100) {
                startMs -= 100
            }
        } else {
            // Moving the start later keeps it more than 1000 ms before the end. With endMs 5000, a
            // start of 3800 steps to 3900 and then stops, since 3900 is not below 3900.
            if (startMs < endMs - 1000 - 100) {
                startMs += 100
            }
        }
    }

    /**
     * decrease = true moves the end 100 ms earlier, false moves it 100 ms later.
     */
    fun adjustEnd(decrease: Boolean) {
        if (decrease) {
            // Moving the end earlier keeps it more than 1000 ms after the start, mirroring
            // adjustStart.
            if (endMs > startMs + 1000 + 100) {
                endMs -= 100
            }
        } else {
            // Moving the end later stops once it reaches durationMs - 500, but the last step can
            // pass that point by up to 100 ms. With durationMs 10000, an end of 9499 becomes 9599
            // and then stays.
            if (endMs < durationMs - 500) {
                endMs += 100
            }
        }
    }

    /**
     * Expected output length in ms. It is the full duration after loadWaveform and the selection
     * length after a cut, and done copies it into convertPojo.startOffset.
     */
    private var cutDurationMs: Long = 0L
    /**
     * Sets up the cutter controls: the range bar and the start, end and span labels become
     * visible, and the slow-motion section is hidden.
     */
    private fun configureViews() {
        requireView().findViewById<RelativeLayout>(R.id.rlslowmotion).visibility = View.GONE
        requireView().findViewById<RangeSeekBarViewAudio>(R.id.rangeSeekBarView).visibility =
            View.VISIBLE
        requireView().findViewById<View>(R.id.layout_time)
            .findViewById<RelativeLayout>(R.id.rltimestart).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.layout_time)
            .findViewById<RelativeLayout>(R.id.rltimeend).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.layout_time)
            .findViewById<TextView>(R.id.txtdiff).visibility = View.VISIBLE
        requireView().findViewById<AppCompatImageView>(R.id.imgconvert)
            .setImageResource(R.mipmap.ic_action_audio)
        requireView().findViewById<TextView>(R.id.toolbartitle).text =
            getString(R.string.audioCutter)
    }

    /**
     * Shows the play button and takes the duration in ms from the player, replacing the FFprobe
     * value used so far.
     */
    override fun onPrepared(mp: MediaPlayer) {
        prepared = true
        requireView().findViewById<AppCompatImageView>(R.id.fabplay).visibility = View.VISIBLE
        durationMs = mediaPlayer?.duration ?: 0
    }

    override fun onCompletion(mp: MediaPlayer) {
        // At the end of the file the player rewinds to 0 without restarting.
        if (!playbackDisabled) {
            mediaPlayer?.seekTo(0)
        }
    }

    override fun onStartTouch(seekBar: RangeSeekBarViewAudio?, index: Int, progress: Float) {
    }

    /**
     * Thumb values are percents of durationMs, so 37.5 on a 10000 ms file gives 3750 ms. Moving
     * the start thumb also seeks the player there; moving the end thumb only changes endMs. Both
     * cases refresh the bar, the span and the labels from startMs.
     */
    override fun onValueChanged(seekBar: RangeSeekBarViewAudio, index: Int, progress: Float) {
        when (index) {
            0 -> {
                startMs = (durationMs * progress / 100F).toInt()
                if (!playbackDisabled) mediaPlayer?.seekTo(
                    startMs,
                )
            }

            1 -> {
                endMs = (durationMs * progress / 100F).toInt()
            }

            else -> {}
        }
        updateProgressBar(startMs)
        rangeMs = endMs - startMs
        updateTimeLabels()
        updateCurrentTime(startMs)
    }

    override fun onStopTouch(seekBar: RangeSeekBarViewAudio, index: Int, progress: Float) {
        // When a thumb is released, pending type 2 messages are removed, the player is paused and
        // the play button is shown again.
        playbackHandler.removeMessages(2)
        if (!playbackDisabled) {
            mediaPlayer?.pause()
            requireView().findViewById<AppCompatImageView>(R.id.fabplay).visibility = View.VISIBLE
        }
    }

    override fun onProgress(progressMs: Int, durationMs: Int, progress: Float) {
        if (progressMs >= endMs) { // End of the selection reached: pause and seek back to the start on next play
            playbackHandler.removeMessages(2)
            if (!playbackDisabled) {
                mediaPlayer?.pause()
                requireView().findViewById<AppCompatImageView>(R.id.fabplay).visibility =
                    View.VISIBLE
            }
            seekPending = true
        } else {
            // Below endMs only the bar and the current-time label follow the playhead; the range
            // stays as updateProgress left it.
            updateProgressBar(progressMs)
            updateCurrentTime(progressMs)
        }
    }

    override fun onInitialized(seekBar: RangeSeekBarViewAudio?, index: Int, progress: Float) {
    }

}
