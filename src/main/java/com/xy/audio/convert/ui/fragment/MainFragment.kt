/*
 * Home screen fragment that sends each tool tile through a gate, a storage permission request and
 * a media picker, then on to the matching editor screen. A tile tap goes through chooseFile, which
 * checks the free-use counter or user verification and stores the tool in chooseFileType before
 * launching the permission request. When all permissions are granted, the first callback reads
 * that field to open the right Matisse picker, or to navigate straight to the studio. The picker's
 * request code is the tool constant, so onActivityResult uses it to pick the destination and pass
 * the chosen URIs. Banner autoplay runs only between onResume and onPause.
 */
package com.xy.audio.convert.ui.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.widget.MarginPageTransformer
import com.bumptech.glide.Glide
import com.dylanc.longan.design.alert
import com.dylanc.longan.design.cancelButton
import com.dylanc.longan.design.okButton
import com.dylanc.longan.launchAppSettings
import com.dylanc.longan.requestMultiplePermissionsLauncher
import com.dylanc.longan.topActivity
import com.google.android.material.button.MaterialButton
import com.xy.audio.convert.AppStack
import com.xy.audio.convert.R
import com.xy.audio.convert.ui.HomeActivity
import com.xy.audio.convert.ui.TaskActivity
import com.xy.audio.convert.view.BannerView
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine

class MainFragment : Fragment() {
    companion object {
        /**
         * These constants select the tool and are also the request codes passed to
         * Matisse.forResult, so onActivityResult gets the same value back.
         */
        const val RESULT_VIDEO_TO_AUDIO = 1
        const val RESULT_VIDEO_CUT = 2
        const val RESULT_AUDIO_CUT = 3
        const val RESULT_AUDIO_MERGER = 4
        const val RESULT_STUDIO = 5
    }

    private lateinit var navigationDrawer: DrawerLayout
    /**
     * Must be set before each permission launch, because the granted callback reads it; the
     * starting value 0 falls into the video picker branch.
     */
    private var chooseFileType = 0
    /**
     * The third callback clears this flag, so the next denial skips the settings alert once and
     * re-arms the flag for the following denial.
     */
    private var canShowTip = true
    /**
     * Three callbacks are passed in order: all-granted, denied with the list of permissions, then
     * the one that clears canShowTip.
     */
    private val requestStoragePermissionsLauncher = requestMultiplePermissionsLauncher(
        {
            when (chooseFileType) {
                RESULT_AUDIO_CUT, RESULT_AUDIO_MERGER -> {
                    Matisse.from(this)
                        .choose(MimeType.ofAudio())
                        .showSingleMediaType(true)
                        .countable(true)
                        .maxSelectable(if (chooseFileType == RESULT_AUDIO_MERGER) 9 else 1)
                        .setChangeSelectionOnSelectingOne(true)
                        .imageEngine(GlideEngine())
                        .showPreview(false)
                        .audioThumbnail(resources.getDrawable(com.zhihu.matisse.R.drawable.ic_empty_zhihu))
                        .audioPlaceholder(resources.getDrawable(com.zhihu.matisse.R.drawable.ic_empty_dracula))
                        .theme(com.zhihu.matisse.R.style.Matisse_Dracula)
                        .forResult(chooseFileType)
                }

                // Studio needs only the permission, not a picked file, so it navigates directly
                // and never reaches onActivityResult.
                RESULT_STUDIO -> {
                    this@MainFragment.findNavController()
                        .navigate(R.id.toStudioFragment)
                }

                else -> {
                    // Covers RESULT_VIDEO_TO_AUDIO and RESULT_VIDEO_CUT: a single video, returned
                    // under the same request code.
                    Matisse.from(this)
                        .choose(MimeType.ofVideo())
                        .showSingleMediaType(true)
                        .countable(true)
                        .maxSelectable(1)
                        .setChangeSelectionOnSelectingOne(true)
                        .imageEngine(GlideEngine())
                        .showPreview(false)
                        .theme(com.zhihu.matisse.R.style.Matisse_Dracula)
                        .forResult(chooseFileType)
                }
            }
        }, { list ->
            if (canShowTip) {
                // OK sends the user to this app's system settings page so they can grant storage
                // access by hand, and Cancel only closes the dialog.
                alert(getString(R.string.labl_storage_permission), "") {
                    okButton {
                        launchAppSettings()
                    }
                    cancelButton { }
                }
            } else {
                canShowTip = true
            }
        }, {
            canShowTip = false
        })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_main, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The pro button is shown only when AppStack.Configs.openPayFlag is true.
        view.findViewById<View>(R.id.pro_button).isVisible = AppStack.Configs.openPayFlag
        view.findViewById<MaterialButton>(R.id.pro_button).setOnClickListener {
            // Starts TaskActivity from topActivity rather than this fragment, with an empty extras
            // bundle.
            topActivity.startActivity(Intent(topActivity, TaskActivity::class.java).putExtras(bundleOf()))
        }
        view.findViewById<ConstraintLayout>(R.id.cl_video_to_audio).setOnClickListener {
            chooseFile(RESULT_VIDEO_TO_AUDIO)
        }
        view.findViewById<ConstraintLayout>(R.id.cl_audio_trim).setOnClickListener {
            chooseFile(RESULT_AUDIO_CUT)
        }
        view.findViewById<ConstraintLayout>(R.id.cl_video_trim).setOnClickListener {
            chooseFile(RESULT_VIDEO_CUT)
        }
        view.findViewById<ConstraintLayout>(R.id.cl_audio_merge).setOnClickListener {
            chooseFile(RESULT_AUDIO_MERGER)
        }
        // Studio skips chooseFile, so the free-use and verification gate does not apply to it.
        view.findViewById<MaterialButton>(R.id.btnStudio).setOnClickListener {
            chooseFileType = RESULT_STUDIO
            requestStoragePermissionsLauncher.launch(
                arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
            )
        }
        val banners = listOf(
            "http://banner.example/2125160959_1805952948.png",
            "http://banner.example/2125160959_1805952948.png"
        )
        val titles = listOf("", "")
        val banner = view.findViewById<BannerView>(R.id.banner)
        // For each page the loader casts the page view's rootView to ImageView and loads the URL
        // into it with Glide. The titles are empty strings.
        banner.setData(banners, titles) { view, data ->
            Glide.with(banner).load(data).into(view.rootView as ImageView)
        }
        // Adds a 48-pixel margin between banner pages.
        banner.setPageTransformer(MarginPageTransformer(48))

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // If the view is null, toolbar is null and setSupportActionBar clears the action bar.
        val toolbar = view?.findViewById<Toolbar>(R.id.project_toolbar)
        (requireActivity() as AppCompatActivity).setSupportActionBar(toolbar)

        // The cast assumes the host is HomeActivity; any other host throws ClassCastException
        // here.
        navigationDrawer = (activity as HomeActivity).findViewById(R.id.navigationDrawer)
        // Unlocks the drawer so it can be opened, both by swiping and by the toolbar icon below.
        navigationDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
        requireView().findViewById<FrameLayout>(R.id.projects_toolbar_icon_span).setOnClickListener {
            navigationDrawer.openDrawer(Gravity.LEFT)
        }
    }

    override fun onResume() {
        super.onResume()
        // Autoplay is switched on here and off in onPause, so the banner moves only while the
        // fragment is resumed.
        requireView().findViewById<BannerView>(R.id.banner).setAutoplay(true)
    }

    override fun onPause() {
        super.onPause()
        requireView().findViewById<BannerView>(R.id.banner).setAutoplay(false)
    }

    private fun chooseFile(fileType: Int) {
        // Continues when the tool has free uses left or AppStack.User.verify returns true.
        // Otherwise it returns before chooseFileType changes, so no permission request is made.
        if (!isFree(fileType) && !AppStack.User.verify(requireContext())) {
            return
        }
        chooseFileType = fileType
        requestStoragePermissionsLauncher.launch(
            arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        )
    }

    /**
     * Maps each tool to its remaining-use counter and reports whether it is above zero. For
     * example, t_merge = 0 gives false, and RESULT_STUDIO or any unknown code maps to 0, which
     * gives false.
     */
    private fun isFree(code: Int): Boolean {
        return when (code) {
            RESULT_VIDEO_TO_AUDIO -> AppStack.Times.t_vta
            RESULT_AUDIO_CUT -> AppStack.Times.t_audio_cut
            RESULT_AUDIO_MERGER -> AppStack.Times.t_merge
            RESULT_VIDEO_CUT -> AppStack.Times.t_video_cut
            else -> 0
        } > 0
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed picks are ignored, and the screen stays on this fragment.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                RESULT_VIDEO_TO_AUDIO -> {
                    // Only the first URI is used, which fits the one-item limit of the video
                    // picker.
                    val uri = Matisse.obtainResult(data)?.get(0)
                    if (uri != null) {
                        findNavController().navigate(
                            R.id.toVideoToAudioFragment,
                            VideoToAudioFragment.bundle(uri.toString())
                        )
                    }
                }

                RESULT_VIDEO_CUT -> {
                    val uri = Matisse.obtainResult(data)?.get(0)
                    if (uri != null) {
                        findNavController().navigate(
                            R.id.toVideoCutterFragment,
                            VideoCutterFragment.bundle(uri.toString())
                        )
                    }
                }

                RESULT_AUDIO_CUT -> {
                    val uri = Matisse.obtainResult(data)?.get(0)
                    if (uri != null) {
                        // The "AUDIO_CUT" string is passed to AudioTrimFragment together with the
                        // URI.
                        findNavController().navigate(
                            R.id.toAudioTrimFragment,
                            AudioTrimFragment.bundle(uri.toString(), "AUDIO_CUT")
                        )
                    }
                }

                RESULT_AUDIO_MERGER -> {
                    // Unlike the other branches, the whole list of up to nine selected URIs goes
                    // to MergerFragment.
                    val list = Matisse.obtainResult(data)
                    if (list != null) {
                        findNavController().navigate(
                            R.id.toMergerFragment,
                            MergerFragment.bundle(list)
                        )
                    }
                }
            }
        }
    }
}
