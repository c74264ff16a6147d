/*
 * Previews a video and collects settings for extracting its audio, then hands a ConvertPojo to the
 * converting screen. onViewCreated turns the uri into a file path, creates the ConvertPojo and
 * probes the media with FFprobeKit. The probe callback runs populateUi on the main dispatcher,
 * which fills the name, restores the spinners from the ConvertPojo and wires the controls. On
 * convert, buildConvertPojo copies the controls back into the ConvertPojo, using artist for the
 * format, suffix for the codec and album for the bitrate, and then starts the export command.
 */
package com.xy.audio.convert.ui.fragment

import ando.file.core.FileUri
import ando.file.core.FileUtils

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import android.widget.VideoView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController

import com.arthenica.ffmpegkit.FFmpegKitConfig
import com.arthenica.ffmpegkit.FFprobeKit
import com.arthenica.ffmpegkit.MediaInformation
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.xy.audio.convert.AppStack
import com.xy.audio.convert.R
import com.xy.audio.convert.model.ConvertPojo
import com.xy.audio.convert.util.AppUtils

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * onCreate reads ARG_PATH, but bundle() writes only ARG_URI, and onViewCreated recomputes path
 * from the uri. The "uri" key matches VideoCutterFragment's, so arguments forwarded there still
 * carry the uri.
 */
private const val ARG_PATH = "path"
private const val ARG_URI = "uri"

class VideoToAudioFragment : Fragment() {

    private var path: String? = null
    private var uri: String? = null
    private var mediaInformation: MediaInformation? = null
    private var file: File? = null

    /**
     * Assigned only inside the uri block of onViewCreated. populateUi is launched from that block,
     * and buildConvertPojo is reached only through the convert button that populateUi wires, so
     * both find it set.
     */
    private lateinit var convertPojo: ConvertPojo
    /**
     * Tracks the play button's state, not the player's; curPos keeps the position saved at the
     * last pause.
     */
    private var isPlaying = false
    /**
     * Video length in ms once the player is prepared, 0 before that; buildConvertPojo stores it as
     * startOffset.
     */
    private var duration: Long = 0
    private var curPos = 0

    /**
     * Moves the seek bar, whose max is the duration in ms, to the playback position, and reposts
     * itself every second while playing. The label shows minutes and seconds below an hour and
     * adds hours from there on: 125000 ms gives "02:05" and 3725000 ms gives "1:02:05".
     */
    private var actionProgress: Runnable? = object : Runnable { override fun run() {
        // Returns quietly when the view is gone, so a post that runs late does not touch a missing
        // view.
        val mpv = view?.findViewById<VideoView>(R.id.videoview) ?: return
        val seekBar = requireView().findViewById<AppCompatSeekBar>(R.id.seekBar)
        seekBar.progress = mpv.currentPosition
        if (mpv.isPlaying) {
            mpv.postDelayed(this, 1000)
        }

        var seconds = mpv.currentPosition / 1000
        val minutes = seconds / 60 % 60
        val hours = seconds / 3600
        seconds = seconds % 60
        val timeString =
            if (hours <= 0) String.format(
                "%02d:%02d",
                minutes,
                seconds
            ) else String.format("%d:%02d:%02d", hours, minutes, seconds)
        requireView().findViewById<AppCompatTextView>(R.id.runningTime).text = timeString
    } }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            path = it.getString(ARG_PATH)
            uri = it.getString(ARG_URI)
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_video_to_audio, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Pauses the player before leaving.
        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            val mpv = requireView().findViewById<VideoView>(R.id.videoview)
            mpv.pause()
            actionProgress = null
            requireActivity().onBackPressed()
        }

        // Without a uri, no ConvertPojo is created and populateUi never runs.
        uri?.let {
            path = FileUri.getPathByUri(Uri.parse(uri))
            file = File(path)
            convertPojo = ConvertPojo()
            convertPojo.inputPath = path
            FFprobeKit.getMediaInformationAsync(
                FFmpegKitConfig.getSafParameterForRead(
                    requireContext(),
                    Uri.parse(it)
                )
            ) { session ->
                mediaInformation = session.mediaInformation

                // populateUi touches views, so it is launched on the main dispatcher from the
                // probe callback.
                lifecycleScope.launch(Dispatchers.Main) {
                    populateUi()
                }
            }
        }
    }

    fun populateUi() {

        requireView().findViewById<MaterialButton>(R.id.txtconvert).isEnabled = true

        mediaInformation?.let {

            // With no streams, only the toast appears and none of the controls below get
            // listeners.
            if (it.streams.size <= 0) {
                Toast.makeText(
                    requireActivity(),
                    "Failed to open this file.",
                    Toast.LENGTH_SHORT
                ).show()
            } else {

                uri?.let {

                    val fileName = FileUtils.getFileNameFromUri(Uri.parse(uri))
                    // Keeps everything before the last dot: "my.video.mp4" gives "my.video".
                    val name = fileName?.let { fullName ->
                        fullName.substring(0, TextUtils.lastIndexOf(fullName, '.'))
                    }

                    // A saved title wins over the file name, and the edit field and the label show
                    // the same text.
                    if (TextUtils.isEmpty(convertPojo.title)) {
                        requireView().findViewById<TextInputEditText>(R.id.edtname).setText(name)
                        requireView().findViewById<TextView>(R.id.txtname).text = name
                    } else {
                        requireView().findViewById<TextInputEditText>(R.id.edtname).setText(
                            convertPojo.title
                        )
                        requireView().findViewById<TextView>(R.id.txtname).text =
                            convertPojo.title
                    }

                    // Places the cursor after the last character.
                    requireView().findViewById<TextInputEditText>(R.id.edtname).setSelection(
                        requireView().findViewById<TextInputEditText>(R.id.edtname).length()
                    )

                    // Each format change rebuilds the codec list for that format.
                    requireView().findViewById<AppCompatSpinner>(R.id.spnformat).onItemSelectedListener =
                        object : AdapterView.OnItemSelectedListener {
                            override fun onItemSelected(
                                parent: AdapterView<*>?,
                                view: View?,
                                position: Int,
                                id: Long
                            ) {
                                updateCodecSpinner()
                            }

                            override fun onNothingSelected(parent: AdapterView<*>?) {}
                        }

                    // artist holds the format string buildConvertPojo last wrote; an empty value
                    // selects the first format.
                    if (TextUtils.isEmpty(convertPojo.artist)) {
                        requireView().findViewById<AppCompatSpinner>(R.id.spnformat).setSelection(0)
                    } else {
                        val formats = resources.getStringArray(R.array.format_array)
                        val len = formats.size - 1
                        var index = 0
                        if (len > index) {
                            while (true) {
                                if (formats[index] == convertPojo.artist) {
                                    requireView().findViewById<AppCompatSpinner>(R.id.spnformat)
                                        .setSelection(index)
                                    break
                                }
                                if (++index >= len) {
                                    break
                                }
                            }
                        }
                    }

                    // suffix holds the codec name buildConvertPojo wrote; an empty value selects
                    // the first codec.
                    if (TextUtils.isEmpty(convertPojo.suffix)) {
                        requireView().findViewById<AppCompatSpinner>(R.id.spnformatcodec)
                            .setSelection(0)
                    } else {
                        // codecs holds the codec names from the last updateCodecSpinner call. When codecs is
                        // empty, len is -1 and the selection is left as it is.
                        val len = codecs.size - 1
                        var index = 0
                        if (len > index) {
                            while (true) {
                                if (codecs[index] == convertPojo.suffix) {
                                    requireView().findViewById<AppCompatSpinner>(R.id.spnformatcodec)
                                        .setSelection(index)
                                    break
                                }
                                if (++index >= len) {
                                    break
                                }
                            }
                        }
                    }


                    // album holds the bitrate text; an empty value leaves the bitrate spinner as
                    // it is.
                    if (!TextUtils.isEmpty(convertPojo.album)) {
                        val bit = resources.getStringArray(R.array.bitrate_array)
                        val len = bit.size - 1
                        var index = 0
                        if (len > index) {
                            while (true) {
                                if (bit[index] == convertPojo.album) {
                                    requireView().findViewById<AppCompatSpinner>(R.id.spnbitrate)
                                        .setSelection(index)
                                    break
                                }
                                if (++index >= len) {
                                    break
                                }
                            }
                        }
                    }

                    // Builds the codec list for whichever format is now selected.
                    updateCodecSpinner()


                    val mpv = requireView().findViewById<VideoView>(R.id.videoview)
                    mpv.setVideoURI(Uri.parse(uri))
                    // Once the duration is known, the seek bar is set up in milliseconds, the
                    // player moves to 100 ms and the total time is written in the same format as
                    // actionProgress; duration is known only from here on.
                    mpv.setOnPreparedListener {
                        val seekBar = requireView().findViewById<AppCompatSeekBar>(R.id.seekBar)
                        seekBar.max = mpv.duration
                        mpv.seekTo(100)

                        var seconds = mpv.duration / 1000
                        val minutes = seconds / 60 % 60
                        val hours = seconds / 3600
                        seconds = seconds % 60
                        val timeString =
                            if (hours <= 0) String.format(
                                "%02d:%02d",
                                minutes,
                                seconds
                            ) else String.format("%d:%02d:%02d", hours, minutes, seconds)

                        requireView().findViewById<TextView>(R.id.completeTime).text = timeString
                        duration = mpv.duration.toLong()

                        mpv.postDelayed({ actionProgress }, 1000)
                    }

                    requireView().findViewById<AppCompatImageView>(R.id.imgcutter)
                        .setOnClickListener {
                            // Forwards this fragment's own arguments, which hold the uri under
                            // "uri", with the ConvertPojo added under "convertPojo"; these are the
                            // keys VideoCutterFragment reads in onCreate. The bundle is changed in
                            // place.
                            findNavController().navigate(
                                R.id.toVideoCutterFragment,
                                arguments?.apply {
                                    putParcelable("convertPojo", convertPojo)
                                }
                            )
                        }

                    requireView().findViewById<AppCompatImageView>(R.id.imgedit)
                        .setOnClickListener {
                            // A visible label means display mode, and the tap switches to editing:
                            // it focuses the field and opens the keyboard. Otherwise the tap
                            // commits: the field's text is copied to txtname, which is what
                            // buildConvertPojo reads, and the keyboard is hidden.
                            if (requireView().findViewById<View>(R.id.txtname).visibility == View.VISIBLE) {
                                requireView().findViewById<AppCompatImageView>(R.id.imgedit)
                                    .setImageResource(R.drawable.ic_action_tick)
                                requireView().findViewById<View>(R.id.txtname).visibility =
                                    View.INVISIBLE
                                requireView().findViewById<View>(R.id.inputedtname).visibility =
                                    View.VISIBLE
                                requireView().findViewById<TextInputEditText>(R.id.edtname)
                                    .requestFocus()
                                val imm =
                                    activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                                imm.showSoftInput(
                                    requireView().findViewById<TextInputEditText>(R.id.edtname),
                                    InputMethodManager.SHOW_IMPLICIT
                                )
                            } else {
                                requireView().findViewById<AppCompatImageView>(R.id.imgedit)
                                    .setImageResource(R.mipmap.ic_action_edit)
                                requireView().findViewById<View>(R.id.txtname).visibility =
                                    View.VISIBLE
                                requireView().findViewById<View>(R.id.inputedtname).visibility =
                                    View.INVISIBLE
                                requireView().findViewById<TextView>(R.id.txtname).text =
                                    requireView().findViewById<TextInputEditText>(R.id.edtname).text.toString()
                                val imm =
                                    activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                                imm.hideSoftInputFromWindow(
                                    requireView().findViewById<TextInputEditText>(R.id.edtname).windowToken,
                                    0
                                )
                            }
                        }


                    requireView().findViewById<TextInputEditText>(R.id.edtname)
                        .setOnEditorActionListener(object : TextView.OnEditorActionListener {
                            override fun onEditorAction(
                                view: TextView?,
                                actionId: Int,
                                event: KeyEvent?
                            ): Boolean {
                                // Each path commits through the edit icon's click handler.
                                return if (actionId != EditorInfo.IME_ACTION_SEARCH && actionId != EditorInfo.IME_ACTION_DONE) {
                                    // For any other action, only an Enter key press commits;
                                    // anything else returns false and leaves the event to the
                                    // default handling.
                                    if (event!!.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER) {
                                        requireView().findViewById<AppCompatImageView>(R.id.imgedit)
                                            .performClick()
                                        true
                                    } else {
                                        false
                                    }
                                } else {
                                    requireView().findViewById<AppCompatImageView>(R.id.imgedit)
                                        .performClick()
                                    true
                                }
                            }
                        })

                    requireView().findViewById<MaterialButton>(R.id.txtconvert)
                        .setOnClickListener {
                            // buildConvertPojo runs before navigating, so the job arrives fully
                            // filled; it is sent as a one-element list under "ConvertPojo".
                            buildConvertPojo()
                            findNavController().navigate(
                                R.id.toConvertingFragment,
                                Bundle().apply {
                                    putParcelableArrayList(
                                        "ConvertPojo",
                                        arrayListOf<ConvertPojo?>(convertPojo)
                                    )
                                }
                            )

                            AppStack.Times.reduceVta()
                        }


                    requireView().findViewById<AppCompatImageView>(R.id.playPauseButton)
                        .setOnClickListener {
                            // Pausing stores the position. Playing starts the player, seeks back
                            // to that position and posts actionProgress after one second to resume
                            // the progress updates.
                            if (isPlaying) {
                                isPlaying = false
                                requireView().findViewById<VideoView>(R.id.videoview).pause()

                                requireView().findViewById<AppCompatImageView>(R.id.playPauseButton)
                                    .setImageResource(R.drawable.ic_action_play)
                                curPos =
                                    requireView().findViewById<VideoView>(R.id.videoview).currentPosition
                            } else {
                                isPlaying = true
                                val mpv = requireView().findViewById<VideoView>(R.id.videoview)
                                mpv.start()
                                mpv.seekTo(curPos)

                                requireView().findViewById<AppCompatImageView>(R.id.playPauseButton)
                                    .setImageResource(R.drawable.ic_action_pause)
                                mpv.postDelayed(actionProgress, 1000)
                            }
                        }


                    requireView().findViewById<AppCompatSeekBar>(R.id.seekBar)
                        .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

                            override fun onProgressChanged(
                                seekBar: SeekBar?,
                                progress: Int,
                                fromUser: Boolean
                            ) {
                            }

                            // Only a released drag seeks, so the video does not follow the thumb
                            // while it moves; progress is in milliseconds.
                            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                                if (seekBar != null) {
                                    requireView().findViewById<VideoView>(R.id.videoview)
                                        .seekTo(seekBar.progress)
                                }
                            }
                        })


                    requireView().findViewById<AppCompatSeekBar>(R.id.seekbarvolume)
                        .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                            override fun onProgressChanged(
                                seekBar: SeekBar?,
                                progress: Int,
                                fromUser: Boolean
                            ) {
                                // Only the label changes here; buildConvertPojo reads the volume
                                // from the bar's progress.
                                requireView().findViewById<TextView>(R.id.txtprogress).text =
                                    "$progress%"
                            }

                            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                            }

                            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                            }
                        })
                }


            }
        }

    }

    /**
     * Holds the codec names for the current format; the codec spinner's adapter wraps this same
     * list.
     */
    var codecs: ArrayList<String> = ArrayList()

    private fun buildConvertPojo() {


        // For a name without a dot, lastIndexOf returns -1, substring throws, and the catch keeps
        // the full file name.
        var name: String? = file?.name
        if (name != null) {
            try {
                name = name.substring(0, name.lastIndexOf('.'))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // All whitespace is removed from the label, so "My Song 1" becomes "MySong1"; a non-empty
        // result replaces the file name.
        val title: String =
            requireView().findViewById<TextView>(R.id.txtname).text.toString().replace(Regex("\\s"), "")
        if (title.isNotEmpty()) name = title
        convertPojo.title = name
        convertPojo.targetType = 1
        convertPojo.bitrate = getString(R.string.labl_waiting)
        // Position 0 of the format spinner keeps ".m4a" and leaves suffix unchanged; any other
        // position takes both the codec and the format from the spinners.
        var format = ".m4a"

        if (requireView().findViewById<AppCompatSpinner>(R.id.spnformat).selectedItemPosition > 0) {
            convertPojo.suffix =
                requireView().findViewById<AppCompatSpinner>(R.id.spnformatcodec).getItemAtPosition(
                    requireView().findViewById<AppCompatSpinner>(R.id.spnformatcodec).selectedItemPosition
                )
                    .toString()
            format =
                requireView().findViewById<AppCompatSpinner>(R.id.spnformat).getItemAtPosition(
                    requireView().findViewById<AppCompatSpinner>(R.id.spnformat).selectedItemPosition
                )
                    .toString()

        }

        convertPojo.artist = format

        var bitrate = ""
        // Position 0 stores an empty bitrate.
        if (requireView().findViewById<AppCompatSpinner>(R.id.spnbitrate).selectedItemPosition > 0) {
            bitrate =
                requireView().findViewById<AppCompatSpinner>(R.id.spnbitrate).getItemAtPosition(
                    requireView().findViewById<AppCompatSpinner>(R.id.spnbitrate).selectedItemPosition
                )
                    .toString()
        }

        convertPojo.album = bitrate
        convertPojo.startOffset = duration

        // codec receives the frequency spinner's item and containerFormat the channel spinner's.
        convertPojo.codec =
            requireView().findViewById<AppCompatSpinner>(R.id.spnfrequency).getItemAtPosition(
                requireView().findViewById<AppCompatSpinner>(R.id.spnfrequency).selectedItemPosition
            )
                .toString()
        convertPojo.containerFormat =
            requireView().findViewById<AppCompatSpinner>(R.id.spchannel).getItemAtPosition(
                requireView().findViewById<AppCompatSpinner>(R.id.spchannel).selectedItemPosition
            )
                .toString()
        convertPojo.volume =
            requireView().findViewById<AppCompatSeekBar>(R.id.seekbarvolume).progress.toFloat()

        // When overwrite is false, a new media entry is inserted for the name and format, and its
        // uri is kept in extra2 as text.
        if (!convertPojo.overwrite) {
            convertPojo.extra2 =
                AppUtils.insertMediaUri(
                    requireActivity(),
                    1,
                    name,
                    format
                ).toString()
        }

        // Runs last, after every field above has been set.
        AppUtils.cmdExportAudio(requireContext(), convertPojo, Uri.parse(uri))
    }


    /**
     * Clears and refills codecs by format: ".mka" gives AAC, MP2 and MP3, ".mp3" only MP3, ".wav"
     * pcm_s32le, and any format not listed gets AAC. A new adapter is set on each call.
     */
    private fun updateCodecSpinner() {
        codecs.clear()
        val itemAtPosition =
            requireView().findViewById<AppCompatSpinner>(R.id.spnformat).getItemAtPosition(
                requireView().findViewById<AppCompatSpinner>(R.id.spnformat).selectedItemPosition
            )
        if (itemAtPosition == ".mka") {
            codecs.add("AAC")
            codecs.add("MP2")
            codecs.add("MP3")
        } else if (itemAtPosition == ".mp3") {
            codecs.add("MP3")
        } else if (itemAtPosition == ".mp4") {
            codecs.add("AAC")
            codecs.add("MP3")
        } else if (itemAtPosition == ".wav") {
            codecs.add("pcm_s32le")
        } else if (itemAtPosition == ".wma") {
            codecs.add("AAC")
            codecs.add("MP3")
        } else {
            codecs.add("AAC")
        }

        val spinner =
            requireView().findViewById<AppCompatSpinner>(R.id.spnformatcodec)
        // The adapter wraps codecs itself rather than a copy, so both views share the same list.
        val arrayAdapter = ArrayAdapter(
            requireActivity(),
            android.R.layout.simple_spinner_dropdown_item,
            codecs
        )
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line)
        arrayAdapter.notifyDataSetChanged()
        spinner.adapter = arrayAdapter

    }

    companion object {
        /**
         * Writes only the uri; path is derived from it later.
         */
        fun bundle(uri: String) = Bundle().apply {
            putString(ARG_URI, uri)
        }
    }
}
