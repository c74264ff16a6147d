/*
 * Bottom-sheet form where the user picks an output name, container format, codec, bitrate and
 * volume for a ConvertPojo that the caller sets before showing it. onViewCreated fills the form
 * from convertPojo, and every change of the format spinner rebuilds the codec spinner. Nothing is
 * handed back until OK, which writes the choices into the same convertPojo and passes it to
 * listener.done. Cancel and taps on the outer area only call the listener, which has to dismiss
 * the sheet itself.
 */
package com.xy.audio.convert.ui.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.AppCompatSpinner
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.xy.audio.convert.R
import com.xy.audio.convert.model.ConvertPojo

class DialogAudioTrimFragment : BottomSheetDialogFragment() {
    /**
     * Sets the title and whether the volume row shows; AudioTrimFragment sets it before showing
     * the sheet.
     */
    var mode: String = "AUDIO_CUT"

    var listener: Listener? = null
    /**
     * Backing list of the codec spinner, refilled by updateCodecOptions.
     */
    var codecs: MutableList<String> = mutableListOf()
    var convertPojo: ConvertPojo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The sheet is expanded as soon as it is shown, instead of opening at its peek height.
        dialog.setOnShowListener {
            val bottomSheet =
                dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            val behavior = BottomSheetBehavior.from(bottomSheet!!)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_dialog_audio_trim, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // AUDIO_CUT shows the volume row and VOICE_CHANGE hides it; any other mode keeps the
        // layout's defaults.
        if (mode == "AUDIO_CUT") {
            requireView().findViewById<TextView>(R.id.txttitlemain).text =
                getString(R.string.labl_audio_trim)
            requireView().findViewById<LinearLayout>(R.id.llvolme).visibility = View.VISIBLE
        } else if (mode == "VOICE_CHANGE") {
            requireView().findViewById<TextView>(R.id.txttitlemain).text =
                getString(R.string.labl_voice_change)
            requireView().findViewById<LinearLayout>(R.id.llvolme).visibility = View.GONE
        }

        convertPojo?.also {
            requireView().findViewById<TextInputEditText>(R.id.edtname).setText(it.title)
            // artist holds the source extension from AudioTrimFragment.bundle. When it equals an
            // entry of format_array, that entry is selected; otherwise the spinner stays where it
            // was. An empty artist selects the first entry.
            if (it.artist.isNullOrEmpty()) {
                requireView().findViewById<AppCompatSpinner>(R.id.spnformat).setSelection(0)
            } else {
                val formatArray = resources.getStringArray(R.array.format_array)

                val index = formatArray.indexOf(it.artist!!)
                if (index >= 0) {
                    requireView().findViewById<AppCompatSpinner>(R.id.spnformat)
                        .setSelection(index)
                }
            }
            // Builds the codec list for the format selected above.
            updateCodecOptions()
        }

        requireView().findViewById<AppCompatSpinner>(R.id.spnformat)
            .onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
                // Changing the format replaces the codec adapter, so the codec choice goes back to
                // its first entry.
                updateCodecOptions()
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {

            }

        }

        requireView().findViewById<TextView>(R.id.txtcancel).setOnClickListener {
            listener?.cancel()
        }

        requireView().findViewById<MaterialButton>(R.id.txtok).setOnClickListener {
            convertPojo?.also {
                var name = requireView().findViewById<TextInputEditText>(R.id.edtname)
                    .text.toString()
                // The name is lowercased, and an empty field keeps the existing title.
                name = name.lowercase()
                if (name.length > 0) {
                    it.title = name
                }

                // Position 0 of the format spinner leaves suffix and artist as they were. Any
                // other position stores the codec text in suffix and the format text in artist.
                if (requireView().findViewById<AppCompatSpinner>(R.id.spnformat)
                        .selectedItemPosition > 0
                ) {
                    it.suffix = requireView().findViewById<AppCompatSpinner>(
                        R.id.spnformatcodec
                    ).getItemAtPosition(
                        requireView().findViewById<AppCompatSpinner>(R.id.spnformatcodec)
                            .selectedItemPosition
                    ).toString()
                    it.artist = requireView().findViewById<AppCompatSpinner>(R.id.spnformat)
                        .getItemAtPosition(
                            requireView().findViewById<AppCompatSpinner>(R.id.spnformat)
                                .selectedItemPosition
                        ).toString()
                }

                // Position 0 of the bitrate spinner stores an empty album; any other position
                // stores the bitrate text.
                if (requireView().findViewById<AppCompatSpinner>(R.id.spnbitrate)
                        .selectedItemPosition > 0
                ) {
                    it.album = requireView().findViewById<AppCompatSpinner>(R.id.spnbitrate)
                        .getItemAtPosition(
                            requireView().findViewById<AppCompatSpinner>(R.id.spnbitrate)
                                .selectedItemPosition
                        ).toString()
                } else {
                    it.album = ""
                }
                // volume takes the seek bar's value, the same number txtprogress shows with a
                // percent sign.
                it.volume =
                    requireView().findViewById<AppCompatSeekBar>(R.id.seekbarvolume).progress.toFloat()


                listener?.done(it)
            }
        }
        requireView().findViewById<RelativeLayout>(R.id.viewhome).setOnClickListener {
            listener?.dismiss()
        }

        requireView().findViewById<AppCompatSeekBar>(R.id.seekbarvolume)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(p0: SeekBar?, progress: Int, p2: Boolean) {
                    requireView().findViewById<TextView>(R.id.txtprogress).text = "$progress%"
                }

                override fun onStartTrackingTouch(p0: SeekBar?) {

                }

                override fun onStopTrackingTouch(p0: SeekBar?) {

                }

            })

    }

    /**
     * Maps the selected format text to its codecs: ".mka" gives AAC, MP2 and MP3, ".wav" gives
     * pcm_s32le, and any unlisted format gets AAC. A new adapter over the refilled list is set
     * every time.
     */
    private fun updateCodecOptions() {
        codecs.clear()
        val selectedFormat =
            requireView().findViewById<AppCompatSpinner>(R.id.spnformat).getItemAtPosition(
                requireView().findViewById<AppCompatSpinner>(R.id.spnformat).selectedItemPosition
            )
        when (selectedFormat) {
            ".mp3" -> codecs.add("MP3")
            ".wma" -> {
                codecs.add("AAC")
                codecs.add("MP3")
            }
            ".mp4" -> {
                codecs.add("AAC")
                codecs.add("MP3")
            }
            ".mka" -> {
                codecs.add("AAC")
                codecs.add("MP2")
                codecs.add("MP3")
            }
            ".wav" -> codecs.add("pcm_s32le")
            else -> codecs.add("AAC")
        }
        val codecAdapter = ArrayAdapter(
            requireActivity(),
            android.R.layout.simple_spinner_dropdown_item,
            codecs
        )
        codecAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line)
        codecAdapter.notifyDataSetChanged()
        requireView().findViewById<AppCompatSpinner>(R.id.spnformatcodec).adapter = codecAdapter
    }

    /**
     * done gets the edited pojo after OK; cancel comes from the cancel text and dismiss from taps
     * on the outer area.
     */
    interface Listener {
        fun done(pojo: ConvertPojo)
        fun cancel()
        fun dismiss()
    }

}
