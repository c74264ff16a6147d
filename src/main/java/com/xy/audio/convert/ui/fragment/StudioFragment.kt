/*
 * Shows four output folders as lists in a ViewPager2, with a titled tab for each, and runs a
 * selection mode over whichever list is showing. Each tab is a ListFragment that receives its
 * folder and a type code as arguments. The header buttons switch between a normal header and a
 * selection header. They look up the current page's ListFragment through childFragmentManager and
 * call its edit, select-all or delete method, and then changeSelectedUI reads that fragment's
 * selection back to refresh the count label and the select-all box.
 */
package com.xy.audio.convert.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.dylanc.longan.design.FragmentStateAdapter
import com.dylanc.longan.design.alert
import com.dylanc.longan.design.cancelButton
import com.dylanc.longan.design.findFragment
import com.dylanc.longan.design.okButton
import com.dylanc.longan.design.setupWithViewPager2
import com.dylanc.longan.withArguments
import com.google.android.material.tabs.TabLayout
import com.xy.audio.convert.R
import com.xy.audio.convert.util.AppUtils

/**
 * Shows the generated files in four tabs and lets the user select and delete them.
 */
class StudioFragment : Fragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_studio, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each folder path is built from the directory AppUtils returns for argument 1 or 2, ends
        // with a slash, and is handed unchanged to a ListFragment.
        val publicMusicDirectory = AppUtils.getPublicMediaDirectory(1)
        val audioCutDirectory = "$publicMusicDirectory/XYVideoToMp3/AudioCutter/"
        val audioMergeDirectory = "$publicMusicDirectory/XYVideoToMp3/AudioMerge/"

        val publicVideoDirectory = AppUtils.getPublicMediaDirectory(2)
        val filesDirAudio = "$publicMusicDirectory/XYVideoToMp3/VideoToAudio/"
        val filesDirVideo = "$publicVideoDirectory/XYVideoToMp3/VideoCutter/"

        val titles = listOf(
            resources.getString(R.string.videotoaudio),
            resources.getString(R.string.audioCutter),
            resources.getString(R.string.videoCutter),
            resources.getString(R.string.labl_audio_merger)
        )
        // The type values do not follow tab order: the second tab gets 3 and the third gets 2. A
        // change to tab order must keep each folder paired with its own type.
        val tab1 = ListFragment().withArguments(
            "filesDir" to filesDirAudio,
            "type" to 1
        )
        val tab2 = ListFragment().withArguments(
            "filesDir" to audioCutDirectory,
            "type" to 3
        )
        val tab3 = ListFragment().withArguments(
            "filesDir" to filesDirVideo,
            "type" to 2
        )
        val tab4 = ListFragment().withArguments(
            "filesDir" to audioMergeDirectory,
            "type" to 4
        )

        // The fragment order here fixes page positions 0 to 3, and the tab callback below indexes
        // titles by the same position, so both lists must stay in the same order.
        requireView().findViewById<ViewPager2>(R.id.viewpager).adapter =
            FragmentStateAdapter(tab1, tab2, tab3, tab4)

        requireView().findViewById<TabLayout>(R.id.tabs).apply {
            setupWithViewPager2(requireView().findViewById(R.id.viewpager)) { tab, position ->
                tab.setCustomView(R.layout.layout_studio_tab)
                // customView is the layout set on the line before, so the !! holds.
                tab.customView!!.findViewById<TextView>(R.id.tv_title).text = titles[position]
            }
        }
        // Leaving selection mode re-enables swiping and clears the current page's selection. When
        // findFragment finds no fragment at that position, the ?.apply skips the list update and
        // only the headers change.
        requireView().findViewById<ImageView>(R.id.cancel_edit).setOnClickListener {
            requireView().findViewById<LinearLayout>(R.id.select_head).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.normal_head).visibility = View.VISIBLE
            requireView().findViewById<ViewPager2>(R.id.viewpager).isUserInputEnabled = true
            (requireView().findViewById<ViewPager2>(R.id.viewpager).findFragment<ListFragment>(
                childFragmentManager,
                requireView().findViewById<ViewPager2>(R.id.viewpager).currentItem
            ))?.apply {
                this.cancelEdit()
                changeSelectedUI(this)
            }
        }
        requireView().findViewById<ImageView>(R.id.topbar_delete).setOnClickListener {
            requireView().findViewById<LinearLayout>(R.id.select_head).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.normal_head).visibility = View.GONE
            // Swiping is turned off while selecting, so the page cannot change under the selection
            // header, which always reports the fragment at currentItem.
            requireView().findViewById<ViewPager2>(R.id.viewpager).isUserInputEnabled = false
            (requireView().findViewById<ViewPager2>(R.id.viewpager).findFragment<ListFragment>(
                childFragmentManager,
                requireView().findViewById<ViewPager2>(R.id.viewpager).currentItem
            ))?.apply {
                this.goEdit()
                changeSelectedUI(this)
            }
        }
        requireView().findViewById<AppCompatCheckBox>(R.id.select_checkbox).setOnClickListener {
            (requireView().findViewById<ViewPager2>(R.id.viewpager).findFragment<ListFragment>(
                childFragmentManager,
                requireView().findViewById<ViewPager2>(R.id.viewpager).currentItem
            ))?.apply {
                // A checkbox has already toggled its checked state when its click listener runs,
                // so isChecked is the new state: a tap on an unchecked box selects everything.
                this.selectAll(requireView().findViewById<AppCompatCheckBox>(R.id.select_checkbox).isChecked)
                changeSelectedUI(this)
            }
        }
        requireView().findViewById<TextView>(R.id.select_checkbox_text).setOnClickListener {
            // performClick toggles the checkbox and runs its listener, so a tap on the label
            // behaves like a tap on the box.
            requireView().findViewById<AppCompatCheckBox>(R.id.select_checkbox).performClick()
        }
        requireView().findViewById<ImageView>(R.id.delete_edit).setOnClickListener {
            alert(resources.getString(R.string.labl_delete_file), resources.getString(R.string.labl_delete_confirmation)) {
                // Files are deleted only from the OK button; cancel leaves the selection as it
                // was.
                okButton {
                    (requireView().findViewById<ViewPager2>(R.id.viewpager).findFragment<ListFragment>(
                        childFragmentManager,
                        requireView().findViewById<ViewPager2>(R.id.viewpager).currentItem
                    ))?.apply {
                        this.deleteFile()
                        changeSelectedUI(this)
                    }
                }
                cancelButton { }
            }
        }
        requireView().findViewById<FrameLayout>(R.id.topbar_cancel_button).setOnClickListener {
            requireActivity().onBackPressed()
        }
    }

    /**
     * Reads the selection straight from the given fragment, so it must be called after each change
     * to that fragment's selection. The box is checked only when every item is selected: 3 of 3
     * checks it, 2 of 3 clears it, and 0 of 0 stays cleared because of the isNotEmpty test.
     */
    fun changeSelectedUI(fragment: ListFragment){
        val selectedFiles = fragment.selectedFiles()
        requireView().findViewById<TextView>(R.id.selected_text).text =
            String.format(resources.getString(R.string.files_selected), selectedFiles.size)
        requireView().findViewById<AppCompatCheckBox>(R.id.select_checkbox).isChecked =
            selectedFiles.isNotEmpty() && selectedFiles.size == fragment.dataSize()
    }

    companion object
}
