/*
 * Shows a bottom sheet that asks for an output name and a fast or stable mode. When the view is
 * created, the name field is filled from convertPojo's title, two radio buttons are made mutually
 * exclusive, and fast is selected. The confirm button passes the chosen name and the fast flag to
 * listener.done, and tapping viewhome calls listener.dismiss. Set convertPojo and listener before
 * the view is created so the name field is prefilled and taps are delivered.
 */
package com.xy.audio.convert.ui.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.xy.audio.convert.R
import com.xy.audio.convert.model.ConvertPojo
import java.io.File

class DialogVideoCutFragment : BottomSheetDialogFragment() {
    /**
     * This is read when the view is created and again on confirm, and its title may be replaced on
     * creation.
     */
    var convertPojo: ConvertPojo? = null

    var listener: Listener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setOnShowListener { dialogInterface ->

        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_dialog_video_cut, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // When convertPojo is null, nothing is written and the name field stays empty.
        convertPojo?.let {
            // A missing or empty title is replaced with the input file name without its
            // extension, and that value is written back into the shared convertPojo.
            if (it.title == null || it.title!!.isEmpty()) {
                val fileName = File(it.inputPath).name

                // For example, "clip.final.mp4" becomes "clip.final", and "video" has no dot so it
                // is kept whole.
                val index = fileName.lastIndexOf('.')
                it.title = if (index < 0) fileName else fileName.substring(0, index)
            }

            requireView().findViewById<TextInputEditText>(R.id.edtname).setText(it.title)
        }


        requireView().findViewById<LinearLayout>(R.id.llradiofast).setOnClickListener {
            requireView().findViewById<RadioButton>(R.id.radiofast).performClick()
        }

        requireView().findViewById<LinearLayout>(R.id.llradiostable).setOnClickListener {
            requireView().findViewById<RadioButton>(R.id.radiostable).performClick()
        }

        // The two listeners clear each other, so at most one button stays checked. The cleared
        // button's listener sees false and does nothing, so there is no loop.
        requireView().findViewById<RadioButton>(R.id.radiofast).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                requireView().findViewById<RadioButton>(R.id.radiostable).setChecked(false)
            }
        }

        requireView().findViewById<RadioButton>(R.id.radiostable).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                requireView().findViewById<RadioButton>(R.id.radiofast).setChecked(false)
            }
        }

        // The fast default is set after the listeners so that the exclusivity rule already
        // applies.
        requireView().findViewById<RadioButton>(R.id.radiofast).setChecked(true);
        requireView().findViewById<RadioButton>(R.id.radiostable).setChecked(false);


        requireView().findViewById<RelativeLayout>(R.id.viewhome).setOnClickListener {
            listener?.dismiss()
        }

        requireView().findViewById<MaterialButton>(R.id.txtok).setOnClickListener {

            var fileName = convertPojo?.title
            val value = requireView().findViewById<TextInputEditText>(R.id.edtname).text.toString()
            // The typed name is lowercased, so "My Clip" becomes "my clip". An empty field keeps
            // the pojo's title, which is null when there is no pojo.
            if (value.lowercase().isNotEmpty()) {
                fileName = value.lowercase()
            }

            listener?.done(
                fileName, requireView().findViewById<RadioButton>(R.id.radiofast).isChecked
            )
        }
    }

    /**
     * The confirm tap calls done, with isFastMode false meaning stable. The viewhome tap calls
     * dismiss.
     */
    interface Listener {
        fun done(renamefileName: String?, isFastMode: Boolean)

        fun dismiss()
    }

    companion object
}
