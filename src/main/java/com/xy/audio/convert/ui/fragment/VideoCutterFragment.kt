/*
 * Lets the user choose a start and end point in a video and passes a cut job to the converting
 * screen. onCreate reads the uri and a ConvertPojo from the arguments. onViewCreated resolves the
 * file path, sets up the timeline and the buttons, and probes the media with FFprobeKit; the probe
 * callback runs initPlayer, which registers the player, touch and range listeners, creates
 * progressHandler and then calls loadMediaInfo to set the duration and an initial range.
 * startTime, endTime and rangeDuration, all in milliseconds, are shared by the range bar, the plus
 * and minus buttons and the playback polling, and refreshRange pushes them back to the views. The
 * done button opens DialogVideoCutFragment, whose listener fills the ConvertPojo, builds the
 * command and navigates on.
 */
package com.xy.audio.convert.ui.fragment

import ando.file.core.FileUri

import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import android.widget.VideoView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController

import com.arthenica.ffmpegkit.FFmpegKitConfig
import com.arthenica.ffmpegkit.FFprobeKit
import com.arthenica.ffmpegkit.MediaInformation
import com.xy.audio.convert.AppStack
import com.xy.audio.convert.R
import com.xy.audio.convert.model.ConvertPojo
import com.xy.audio.convert.model.VideoCutPojo
import com.xy.audio.convert.util.AppUtils
import com.xy.audio.convert.view.RangeSeekBarView
import com.xy.audio.convert.view.TimeLineView

import java.io.File
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

import kotlin.math.roundToInt

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Keys shared by bundle(), which writes the arguments, and onCreate, which reads them.
 */
private const val ARG_URI = "uri"
private const val ARG_convertPojo = "convertPojo"

class VideoCutterFragment : Fragment(), MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
    MediaPlayer.OnPreparedListener, SeekBar.OnSeekBarChangeListener, RangeSeekBarView.OnRangeSeekBarListener,
    RangeSeekBarView.OnProgressVideoListener {
    /**
     * End of the chosen range in milliseconds, set by loadMediaInfo, adjustEnd and the end thumb.
     */
    private var endTime = 0
    private var fileSize: Long? = null
    /**
     * Created in initPlayer; the touch and range listeners that use it are attached in that same
     * method, before loadMediaInfo runs.
     */
    private lateinit var progressHandler: Handler
    private lateinit var gestureDetector: GestureDetector
    /**
     * Set by the error listener installed in loadMediaInfo. Once it is true, the seek, start and
     * pause calls on the VideoView are skipped, while the range labels still update.
     */
    private var playbackFailed = false
    var extension: String? = null
    var baseName: String? = null

    /**
     * Passes each touch on the video to gestureDetector and returns true, so every touch is
     * consumed there and only a confirmed single tap has an effect.
     */
    private lateinit var touchListener: View.OnTouchListener
    internal var convertPojo: ConvertPojo? = null
    internal var dialogVideoCutFragment: DialogVideoCutFragment? = null
    private var mediaInformation: MediaInformation? = null

    private var param2: String? = null
    private var path: String? = null
    private var videoFile: File? = null
    internal var uri: String? = null

    /**
     * The duration rounded down to whole seconds, still in milliseconds: 12346 becomes 12000.
     */
    private var truncatedDuration = 0
    /**
     * Total length in milliseconds, first parsed from the probe and later replaced by the
     * VideoView's own value in onPrepared.
     */
    private var duration = 0
    /**
     * Length of the range in milliseconds, normally endTime minus startTime; the done handler
     * writes it to cutEnd and startOffset.
     */
    internal var rangeDuration = 0
    internal var startTime = 0
    /**
     * Receivers of each playback poll; initPlayer adds this fragment.
     */
    private val progressListeners = ArrayList<RangeSeekBarView.OnProgressVideoListener>()
    /**
     * True until the first play tap, and set again when playback reaches endTime, so the next tap
     * seeks back to startTime before starting.
     */
    private var startSeekNeeded = true

    /**
     * Copied into the VideoCutPojo as copyAudio and copyAllStreams when a job is built; the
     * dialog's done callback overwrites fastMode first.
     */
    var fastMode = true
    var keepQuality = true
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Reads the keys that bundle() writes. Without a uri, onViewCreated skips everything after
        // the toolbar setup.
        arguments?.let {
            uri = it.getString(ARG_URI)
            convertPojo = it.getParcelable(ARG_convertPojo)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.fragment_video_cutter, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A confirmed single tap toggles playback. Pausing shows the play button and pauses the
        // player. Playing hides the button, seeks to startTime once when startSeekNeeded is set,
        // posts a poll message and starts the player.
        gestureDetector = GestureDetector(requireActivity(), object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                // With a failed player the tap is swallowed, so the play button never toggles.
                if (playbackFailed) return true
                if (requireView().findViewById<VideoView>(R.id.videoview).isPlaying) {
                    requireView().findViewById<View>(R.id.fabplay).visibility = View.VISIBLE
                    progressHandler.removeMessages(2)
                    requireView().findViewById<VideoView>(R.id.videoview).pause()
                } else {
                    requireView().findViewById<View>(R.id.fabplay).visibility = View.GONE
                    if (startSeekNeeded) {
                        startSeekNeeded = false
                        requireView().findViewById<VideoView>(R.id.videoview).seekTo(startTime)
                    }
                    progressHandler.sendEmptyMessage(2)
                    requireView().findViewById<VideoView>(R.id.videoview).start()
                }
                return true
            }
        })

        touchListener = object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                gestureDetector.onTouchEvent(event)
                return true
            }
        }

        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            requireActivity().onBackPressed()
        }
        uri?.let { uri ->
            val videoUri = Uri.parse(uri)
            path = FileUri.getPathByUri(videoUri)
            // The !! throws here for a uri that FileUri cannot turn into a path.
            videoFile = File(path!!)
            extension = ando.file.core.FileUtils.getExtensionFull(path!!)
            // split(".") keeps the part before the first dot: "clip.final.mp4" gives "clip".
            baseName = ando.file.core.FileUtils.getFileNameFromUri(videoUri)?.split(".")?.get(0) ?: ""
            requireView().findViewById<TimeLineView>(R.id.timeLineView).setVideo(Uri.parse(uri))

            adjustLayout()

            val txtdiff = requireView().findViewById<View>(R.id.layout_time).findViewById<TextView>(R.id.txtdiff)
            txtdiff.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.outline_movie_creation_24, 0, 0, 0
            )
            txtdiff.compoundDrawablePadding = 10
            setupButtons()
            // The probe runs asynchronously, and initPlayer is called only from its callback, so
            // the player and range listeners are set up only once media information has been read.
            FFprobeKit.getMediaInformationAsync(
                FFmpegKitConfig.getSafParameterForRead(
                    requireContext(), Uri.parse(uri)
                )
            ) { session ->
                mediaInformation = session.mediaInformation
                initPlayer()
            }
        }
    }

    /**
     * Must run after mediaInformation is set, because it ends with loadMediaInfo, which reads it.
     * The range bar's listener list is created when it is null, so add never meets a null list.
     */
    private fun initPlayer() {
        progressListeners.add(this)
        if (requireView().findViewById<RangeSeekBarView>(R.id.rangeSeekBarView).listeners == null) {
            requireView().findViewById<RangeSeekBarView>(R.id.rangeSeekBarView).listeners =
                ArrayList<RangeSeekBarView.OnRangeSeekBarListener>()
        }
        requireView().findViewById<RangeSeekBarView>(R.id.rangeSeekBarView).listeners.add(this)
        requireView().findViewById<VideoView>(R.id.videoview).setOnPreparedListener(this)
        requireView().findViewById<VideoView>(R.id.videoview).setOnCompletionListener(this)
        requireView().findViewById<VideoView>(R.id.videoview).setOnErrorListener(this)
        requireView().findViewById<VideoView>(R.id.videoview).setOnTouchListener(touchListener)

        val progressBar = requireView().findViewById<View>(R.id.layout_time).findViewById<ProgressBar>(
            R.id.progressbar
        )
        // Progress is kept as a percentage of duration, 0 to 100, to match updateProgress.
        progressBar.progress = 0
        progressBar.max = 100

        // Keeps polling the playback position while the video is playing
        progressHandler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(message: Message) {
                // syncFromPlayer(true) notifies every progress listener and moves startTime and
                // the start thumb to the playback position.
                syncFromPlayer(true)
                if (view?.findViewById<VideoView>(R.id.videoview) != null && requireView().findViewById<VideoView>(
                        R.id.videoview
                    ).isPlaying
                ) {
                    // The handler reposts itself every 10 ms and stops on its own once the player
                    // is no longer playing or the view is gone.
                    sendEmptyMessageDelayed(0, 10)
                }
            }
        }

        // loadMediaInfo runs after the player listeners above are set, so the error listener it
        // installs replaces the one set here.
        loadMediaInfo()
    }

    private fun setupButtons() {
        requireView().findViewById<AppCompatImageView>(R.id.imgconvert).setOnClickListener { v: View? -> }

        // The dialog gets the same ConvertPojo instance, and its done callback fills that instance
        // before navigating.
        requireView().findViewById<AppCompatImageView>(R.id.imgdone).setOnClickListener { view: View? ->
            val dialogFragment = DialogVideoCutFragment()
            dialogFragment.convertPojo = convertPojo
            dialogFragment.listener = object : DialogVideoCutFragment.Listener {
                // Builds the job from the current range: startTime 12300 and rangeDuration 5000
                // give cutStart "12.3" and cutEnd "5.0", both in seconds with one decimal.
                override fun done(renamefileName: String?, fastMode: Boolean) {
                    this@VideoCutterFragment.fastMode = fastMode
                    convertPojo?.title = renamefileName
                    val folder = File(
                        "${AppUtils.getPublicMediaDirectory(2)}${File.separator}VideoToMp3/VideoCutter"
                    )
                    // mkdirs also creates missing parent folders; an existing folder is left as it
                    // is.
                    if (!folder.exists()) {
                        folder.mkdirs()
                    }
                    var isvalid = false
                    // With no extension, nothing is built or navigated and the toast below is
                    // shown.
                    if (extension != null) {
                        val videoCutPojo = VideoCutPojo()
                        videoCutPojo.copyAudio = this@VideoCutterFragment.fastMode
                        videoCutPojo.copyAllStreams = keepQuality
                        var result: String = String.format("%.1f", (startTime.toDouble() / 1000))
                        videoCutPojo.cutStart = result
                        result = String.format("%.1f", rangeDuration.toDouble() / 1000)
                        videoCutPojo.cutEnd = result
                        convertPojo?.let {
                            // The order matters here. title still holds the renamed value when the
                            // output file name is built, and only afterwards is it reset to the
                            // source base name. outputName names the media entry written.
                            val out = File(folder, it.title + extension)
                            it.outputName = it.title
                            it.mimeType = out.name
                            // startOffset receives the range length in milliseconds.
                            it.startOffset = rangeDuration.toLong()
                            it.title = baseName
                            it.targetType = 2
                            it.bitrate = dialogFragment.getString(R.string.labl_waiting)
                            it.outputPath = out.absolutePath
                            // The ConvertPojo is passed in fully filled; only the command's
                            // tempPath is stored back on it, and quality is reset to 0 afterwards.
                            val cmd = AppUtils.buildVideoCutCommand(
                                dialogFragment.requireContext(), it, videoCutPojo, Uri.parse(uri)
                            )
                            it.tempPath = cmd.tempPath
                            it.quality = 0
                        }
                        // The job travels as a one-element list under "ConvertPojo", the same key
                        // VideoToAudioFragment uses.
                        dialogFragment.findNavController().navigate(R.id.toConvertingFragment, Bundle().apply {
                            putParcelableArrayList("ConvertPojo", arrayListOf(convertPojo))
                        })
                        AppStack.Times.reduceVideoCut()
                        // isvalid becomes true only when a dialog reference is held; that
                        // reference is assigned just before show, so it is present whenever this
                        // callback comes from that dialog.
                        dialogVideoCutFragment?.let {
                            it.dismiss()
                            isvalid = true
                        }
                    }

                    if(!isvalid){
                        Toast.makeText(dialogFragment.requireContext(), "非法的文件格式", Toast.LENGTH_SHORT).show()
                    }
                }

                override fun dismiss() {
                    dialogVideoCutFragment?.dismiss()
                }
            }
            // Stored before show so that both listener methods can dismiss the dialog.
            dialogVideoCutFragment = dialogFragment
            dialogFragment.show(requireActivity().supportFragmentManager, tag)
        }

        // A tap moves the start 100 ms earlier and redraws the range.
        requireView().findViewById<View>(R.id.layout_time).findViewById<TextView>(R.id.llminusstart)
            .setOnClickListener { view: View? ->
                adjustStart(true)
                refreshRange()
            }

        // A long press starts a Timer that repeats the step every 15 ms while the button stays
        // pressed and cancels itself on release. Returning true consumes the long click, so no
        // extra single step runs on release.
        requireView().findViewById<View>(R.id.layout_time).findViewById<TextView>(R.id.llminusstart)
            .setOnLongClickListener { view: View? ->
                Timer().schedule(object : TimerTask() {
                    override fun run() {
                        if (requireView().findViewById<View>(R.id.layout_time).findViewById<TextView>(
                                R.id.llminusstart
                            ).isPressed
                        ) {
                            adjustStart(true)
                            refreshRange()
                        } else {
                            cancel()
                        }
                    }
                }, 15, 15)
                true
            }

        // Same tap step and long-press repeat as the minus button, moving the start 100 ms later.
        requireView().findViewById<View>(R.id.layout_time).findViewById<TextView>(R.id.llplusstart)
            .setOnClickListener { view: View? ->
                adjustStart(false)
                refreshRange()
            }

        requireView().findViewById<View>(R.id.layout_time).findViewById<TextView>(R.id.llplusstart)
            .setOnLongClickListener { v: View? ->
                Timer().schedule(object : TimerTask() {
                    override fun run() {
                        if (requireView().findViewById<View>(R.id.layout_time).findViewById<TextView>(
                                R.id.llplusstart
                            ).isPressed
                        ) {
                            adjustStart(false)
                            refreshRange()
                        } else {
                            cancel()
                        }
                    }
                }, 15, 15)
                true
            }

        // Same tap step and long-press repeat, moving the end 100 ms earlier.
        requireView().findViewById<View>(R.id.layout_time).findViewById<TextView>(R.id.llminusend)
            .setOnClickListener { view: View? ->
                adjustEnd(true)
                refreshRange()
            }

        requireView().findViewById<View>(R.id.layout_time).findViewById<TextView>(R.id.llminusend)
            .setOnLongClickListener { view: View? ->
                Timer().schedule(object : TimerTask() {
                    override fun run() {
                        if (requireView().findViewById<View>(R.id.layout_time).findViewById<TextView>(
                                R.id.llminusend
                            ).isPressed
                        ) {
                            adjustEnd(true)
                            refreshRange()
                        } else {
                            cancel()
                        }
                    }
                }, 15, 15)
                true
            }

        // Same tap step and long-press repeat, moving the end 100 ms later.
        requireView().findViewById<View>(R.id.layout_time).findViewById<TextView>(R.id.llplusend)
            .setOnClickListener { view: View? ->
                adjustEnd(false)
                refreshRange()
            }

        requireView().findViewById<View>(R.id.layout_time).findViewById<TextView>(R.id.llplusend)
            .setOnLongClickListener { view: View? ->
                Timer().schedule(object : TimerTask() {
                    override fun run() {
                        if (requireView().findViewById<View>(R.id.layout_time).findViewById<TextView>(
                                R.id.llplusend
                            ).isPressed
                        ) {
                            adjustEnd(false)
                            refreshRange()
                        } else {
                            cancel()
                        }
                    }
                }, 15, 15)
                true
            }
    }

    /**
     * Called from click handlers and from Timer threads, so the view updates are posted with
     * runOnUiThread. Thumbs are set as a percentage of duration: startTime 3000 of 12000 gives
     * 25.0. rangeDuration is recomputed here, after each adjustment.
     */
    internal fun refreshRange() {
        requireActivity().runOnUiThread {
            if (!playbackFailed) {
                requireView().findViewById<VideoView>(R.id.videoview).seekTo(startTime)
            }
            requireView().findViewById<RangeSeekBarView>(R.id.rangeSeekBarView).setThumbValue(
                0, startTime.toFloat() / duration * 100
            )
            requireView().findViewById<RangeSeekBarView>(R.id.rangeSeekBarView).setThumbValue(
                1, endTime.toFloat() / duration * 100
            )
            updateProgress(startTime)
            rangeDuration = endTime - startTime
            updateTimeLabels()
            updateCurrentTime(startTime)
        }
    }

    /**
     * Moves the end by 100 ms. A decrease needs more than 1100 ms of range, so at least 1000 ms
     * remains after it; an increase needs the end to be more than 500 ms before duration, so the
     * end stays below duration minus 400. Example: with start 0, an end of 1150 shrinks to 1050
     * and then stays there.
     */
    fun adjustEnd(decrease: Boolean) {
        if (decrease) {
            if (endTime > startTime + 1100) {
                endTime -= 100
            }
        } else if (endTime < duration - 500) {
            endTime += 100
        }
    }

    /**
     * A decrease needs startTime above 100, so it never takes the start below 1. An increase needs
     * more than 1100 ms to the end, so the range keeps over 1000 ms. Example: with end 5000, start
     * 3850 moves to 3950 and stops there, since 3950 is not below 3900.
     */
    fun adjustStart(decrease: Boolean) {
        if (decrease) {
            if (startTime > 100) {
                startTime -= 100
            }
        } else if (startTime < endTime - 1100) {
            startTime += 100
        }
    }

    /**
     * Runs on the main dispatcher because it touches views, and does nothing while
     * mediaInformation is null.
     */
    private fun loadMediaInfo() {
        lifecycleScope.launch(Dispatchers.Main) {
            mediaInformation?.let {
                // The probe's duration in seconds becomes whole milliseconds: 12.3456 gives 12346.
                duration = (it.duration.toDouble() * 1000).roundToInt()
                truncatedDuration = (TimeUnit.MILLISECONDS.toSeconds(duration.toLong()) * 1000).toInt()
                fileSize = videoFile?.length()
                uri?.let {
                    requireView().findViewById<VideoView>(R.id.videoview).setVideoURI(Uri.parse(it))
                    requireView().findViewById<VideoView>(R.id.videoview).requestFocus()
                    // Replaces the error listener set in initPlayer; returning true marks the
                    // error handled, and playbackFailed then turns off seeking and pausing
                    // elsewhere.
                    requireView().findViewById<VideoView>(R.id.videoview).setOnErrorListener { mp: MediaPlayer?, what: Int, extra: Int ->
                        playbackFailed = true
                        true
                    }
                }
                // Centres a range of truncatedDuration inside the video: duration 12346 and
                // truncatedDuration 12000 give start 173 and end 12173. The thumb values use
                // integer division before toFloat, so they are whole percentages, here 1.0 and
                // 98.0.
                if (duration >= truncatedDuration) {
                    startTime = duration / 2 - truncatedDuration / 2
                    endTime = truncatedDuration / 2 + duration / 2
                    requireView().findViewById<RangeSeekBarView>(R.id.rangeSeekBarView).setThumbValue(
                        0, (startTime * 100 / duration).toFloat()
                    )
                    requireView().findViewById<RangeSeekBarView>(R.id.rangeSeekBarView).setThumbValue(
                        1, (endTime * 100 / duration).toFloat()
                    )
                } else {
                    startTime = 0
                    endTime = duration
                }

                updateProgress(startTime)
                if (!playbackFailed) {
                    requireView().findViewById<VideoView>(R.id.videoview).seekTo(startTime)
                }

                // Holds the full duration rather than the range until the next range change
                // recomputes it.
                rangeDuration = duration
                requireView().findViewById<RangeSeekBarView>(R.id.rangeSeekBarView).notifySeek(
                    requireView().findViewById<RangeSeekBarView>(R.id.rangeSeekBarView),
                    0,
                    requireView().findViewById<RangeSeekBarView>(R.id.rangeSeekBarView)
                        .thumbList[0].value
                )
                requireView().findViewById<RangeSeekBarView>(R.id.rangeSeekBarView).notifySeek(
                    requireView().findViewById<RangeSeekBarView>(R.id.rangeSeekBarView),
                    1,
                    requireView().findViewById<RangeSeekBarView>(R.id.rangeSeekBarView)
                        .thumbList[1].value
                )
                updateTimeLabels()
                updateCurrentTime(0)

                // Reads the file length again when the first read returned 0.
                if (fileSize == 0L) {
                    fileSize = videoFile?.length()
                }
            }
        }
    }

    private fun updateCurrentTime(time: Int) {
        requireView().findViewById<View>(R.id.layout_time).findViewById<TextView>(
            R.id.txttimecurrent
        ).text = AppUtils.format(time, true)
    }

    /**
     * Writes start, end and range length to the labels; callers update those three fields first.
     */
    private fun updateTimeLabels() {
        val layoutTime = requireView().findViewById<View>(R.id.layout_time)
        layoutTime.findViewById<TextView>(R.id.txttimestart).text = AppUtils.format(
                startTime, true
            )
        layoutTime.findViewById<TextView>(R.id.txttimeend).text = AppUtils.format(
                endTime, true
            )
        layoutTime.findViewById<TextView>(R.id.txtdiff).text = AppUtils.format(
                rangeDuration, true
            )
    }

    /**
     * Skipped while duration is 0, which avoids a division by zero; position 6173 of 12346 gives
     * 50.
     */
    private fun updateProgress(position: Int) {
        if (duration > 0) {
            requireView().findViewById<View>(R.id.layout_time).findViewById<ProgressBar>(
                R.id.progressbar
            ).progress = position * 100 / duration
        }
    }

    /**
     * The early returns cover polls that arrive after the view is gone or before a duration is
     * known. During playback startTime follows the position, so the range shrinks from the front:
     * end 12173 at position 5000 leaves rangeDuration 7173.
     */
    private fun syncFromPlayer(notifyAll: Boolean) {
        if (view?.findViewById<VideoView>(R.id.videoview) == null) {
            return
        }
        if (duration == 0) {
            return
        }
        if (!playbackFailed) {
            val currentPosition = requireView().findViewById<VideoView>(R.id.videoview).currentPosition
            if (notifyAll) {
                for (onProgressVideoListener in progressListeners) {
                    onProgressVideoListener.onProgress(
                        currentPosition, duration, currentPosition * 100.0f / duration
                    )
                }
            } else {
                progressListeners[1].onProgress(
                    currentPosition, duration, currentPosition * 100.0f / duration
                )
            }
            startTime = currentPosition
            requireView().findViewById<RangeSeekBarView>(R.id.rangeSeekBarView).setThumbValue(
                0, currentPosition.toFloat() / duration * 100
            )
            rangeDuration = endTime - currentPosition
            updateTimeLabels()
            updateCurrentTime(currentPosition)
        }
    }

    /**
     * Sets the range bar container's height and, on API 29 and later, uses the window's left
     * system inset as both side margins, with a dp_20 top margin, when that inset is positive. The
     * timeline is then inset on both sides by the first thumb's width, while the range bar keeps
     * no margins.
     */
    private fun adjustLayout() {
        val layoutParams = requireView().findViewById<RelativeLayout>(R.id.layout).layoutParams as ConstraintLayout.LayoutParams
        layoutParams.height = resources.getDimensionPixelOffset(R.dimen.rangeseekbarheight)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val insets = activity
                ?.window
                ?.decorView
                ?.rootWindowInsets
                ?.systemWindowInsets
            val left = insets?.left ?: 0
            if (left > 0) {
                layoutParams.setMargins(left, resources.getDimension(R.dimen.dp_20).toInt(), left, 0)
            }
        }
        requireView().findViewById<RelativeLayout>(R.id.layout).requestLayout()

        val startTimeX = requireView().findViewById<RangeSeekBarView>(R.id.rangeSeekBarView)
                .thumbs[0].width
        val seekBarParams = (requireView().findViewById<RangeSeekBarView>(R.id.rangeSeekBarView).layoutParams as RelativeLayout.LayoutParams)
        seekBarParams.setMargins(0, 0, 0, 0)
        requireView().findViewById<RangeSeekBarView>(R.id.rangeSeekBarView).layoutParams = seekBarParams
        val timeLineParams = (requireView().findViewById<TimeLineView>(R.id.timeLineView).layoutParams as RelativeLayout.LayoutParams)
        timeLineParams.setMargins(startTimeX, 0, startTimeX, 0)
        requireView().findViewById<TimeLineView>(R.id.timeLineView).layoutParams = timeLineParams
    }

    /**
     * When playback ends, the player is rewound to 0 unless it has failed.
     */
    override fun onCompletion(mediaPlayer: MediaPlayer?) {
        if (!playbackFailed) {
            requireView().findViewById<VideoView>(R.id.videoview).seekTo(0)
        }
    }

    /**
     * Replaces duration with the VideoView's value, then seeks to startTime after a 300 ms delay
     * on the main dispatcher.
     */
    override fun onPrepared(mediaPlayer: MediaPlayer?) {
        requireView().findViewById<View>(R.id.fabplay).visibility = View.VISIBLE
        duration = requireView().findViewById<VideoView>(R.id.videoview).duration
        lifecycleScope.launch(Dispatchers.Main) {
            delay(300)
            if (!playbackFailed) {
                requireView().findViewById<VideoView>(R.id.videoview).seekTo(startTime)
            }
        }
    }

    /**
     * Treats progress as thousandths of duration: progress 500 with 12346 ms gives 6173. A user
     * drag outside the range is clamped to startTime or endTime before the time label is written.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        var position = ((duration * progress) / 1000L).toInt()
        if (fromUser) {
            if (position < startTime) {
                updateProgress(startTime)
                position = startTime
            } else if (position > endTime) {
                updateProgress(endTime)
                position = endTime
            }
            updateCurrentTime(position)
        }
    }

    /**
     * Pauses and shows the play button before syncing the position.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        progressHandler.removeMessages(2)
        if (!playbackFailed) {
            requireView().findViewById<VideoView>(R.id.videoview).pause()
            requireView().findViewById<View>(R.id.fabplay).visibility = View.VISIBLE
        }
        syncFromPlayer(false)
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        seekBar?.let {
            progressHandler.removeMessages(2)
            // Uses the same thousandths scale as onProgressChanged; the player is paused and then
            // moved to that position.
            val position = ((it.progress * this.duration) / 1000L).toInt()
            if (!playbackFailed) {
                requireView().findViewById<VideoView>(R.id.videoview).pause()
                requireView().findViewById<View>(R.id.fabplay).visibility = View.VISIBLE
                requireView().findViewById<VideoView>(R.id.videoview).seekTo(position)
            }
            updateCurrentTime(position)
            syncFromPlayer(false)
        }
    }

    /**
     * Converts a thumb percentage to milliseconds: value 25.0 with duration 12346 gives 3086 after
     * toInt truncates. Only the start thumb seeks the player; either thumb recomputes
     * rangeDuration and the labels.
     */
    override fun onRangeValueChanged(
        rangeSeekBarView: RangeSeekBarView,
        index: Int,
        value: Float,
    ) {
        when (index) {
            0 -> {
                startTime = ((value * duration) / 100L).toInt()
                if (!playbackFailed) {
                    requireView().findViewById<VideoView>(R.id.videoview).seekTo(startTime)
                }
            }

            1 -> endTime = ((value * duration) / 100L).toInt()
        }
        updateProgress(startTime)
        rangeDuration = endTime - startTime
        updateTimeLabels()
        updateCurrentTime(startTime)
    }

    /**
     * Playback is paused as soon as a thumb is touched.
     */
    override fun onRangeTouchDown(
        rangeSeekBarView: RangeSeekBarView,
        index: Int,
        value: Float,
    ) {
        progressHandler.removeMessages(2)
        if (!playbackFailed) {
            requireView().findViewById<VideoView>(R.id.videoview).pause()
            requireView().findViewById<View>(R.id.fabplay).visibility = View.VISIBLE
        }
    }

    override fun onRangeTouchMove(
        rangeSeekBarView: RangeSeekBarView,
        index: Int,
        value: Float,
    ) {
    }

    override fun onRangeTouchUp(
        rangeSeekBarView: RangeSeekBarView,
        index: Int,
        value: Float,
    ) {
    }

    /**
     * Reaching endTime pauses playback, shows the play button and sets startSeekNeeded, so the
     * next tap restarts from startTime; positions before endTime only update the bar and the
     * label.
     */
    override fun onProgress(position: Int, duration: Int, percent: Float) {
        if (position >= endTime) {
            progressHandler.removeMessages(2)
            if (!playbackFailed) {
                requireView().findViewById<VideoView>(R.id.videoview).pause()
                requireView().findViewById<View>(R.id.fabplay).visibility = View.VISIBLE
            }
            startSeekNeeded = true
            return
        }
        updateProgress(position)
        updateCurrentTime(position)
    }

    /**
     * Registered in initPlayer, but loadMediaInfo later sets a different error listener on the
     * same VideoView, which replaces this one.
     */
    override fun onError(mediaPlayer: MediaPlayer?, what: Int, extra: Int): Boolean {
        return false
    }

    companion object {
        /**
         * The title is derived the same way as baseName.
         */
        fun bundle(uri: String, pojo: ConvertPojo = ConvertPojo()): Bundle {
            // pojo defaults to a new ConvertPojo and is changed in place before it goes into the
            // bundle. inputPath is the path from FileUri, title is the name up to its first dot,
            // and targetType is set to 2; onCreate reads both keys.
            val bundle = Bundle()
            bundle.putString(ARG_URI, uri)
            pojo.inputPath = FileUri.getPathByUri(Uri.parse(uri))
            pojo.title = ando.file.core.FileUtils.getFileNameFromUri(Uri.parse(uri))
                ?.split(".")?.get(0) ?: ""
            pojo.targetType = 2
            bundle.putParcelable(ARG_convertPojo, pojo)
            return bundle
        }
    }
}
