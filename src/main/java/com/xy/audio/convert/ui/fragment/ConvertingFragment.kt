/*
 * Runs the FFmpeg command of every ConvertPojo it receives, starting them all at once, and shows
 * the progress of each row and the overall count until no session is left running. onViewCreated
 * wraps each ConvertPojo in a VideoConvertingPojo row, binds the rows to a ConvertingAdapter and
 * calls doTask. doTask starts one asynchronous FFmpegKit session per row and keeps the session id
 * in the pojo's fileSize. The statistics and completion callbacks set quality as a status code (1
 * running, 2 done, 5 failed or cancelled) and call update, which finds the row by that id on the
 * main thread and redraws it. Row menus act on the output's content URI, taken from extra2.
 */
package com.xy.audio.convert.ui.fragment

import android.content.DialogInterface
import android.content.Intent
import android.media.MediaScannerConnection
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.text.format.DateUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.arthenica.ffmpegkit.FFmpegKit
import com.arthenica.ffmpegkit.FFmpegKitConfig
import com.arthenica.ffmpegkit.FFmpegSession
import com.arthenica.ffmpegkit.ReturnCode
import com.arthenica.ffmpegkit.SessionState
import com.dylanc.longan.application
import com.dylanc.longan.delete
import com.dylanc.longan.getString
import com.dylanc.longan.mainThread
import com.dylanc.longan.shareFile
import com.dylanc.longan.toast
import com.dylanc.longan.update
import com.dylanc.longan.design.alert
import com.dylanc.longan.design.cancelButton
import com.dylanc.longan.design.okButton
import com.dylanc.longan.design.selector
import com.dylanc.longan.design.singleChoiceSelector
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.xy.audio.convert.R
import com.xy.audio.convert.model.ConvertPojo
import com.xy.audio.convert.model.VideoConvertingPojo
import com.xy.audio.convert.ui.adapter.ConvertingAdapter
import com.xy.audio.convert.util.AppUtils
import com.xy.audio.convert.view.RenameDialog
import java.io.File
import kotlin.concurrent.thread
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Key of the task list; AudioTrimFragment puts a one-element list under it.
 */
private const val ARG_ConvertPojo = "ConvertPojo"
private const val ARG_PARAM2 = "param2"

class ConvertingFragment : Fragment() {

    /**
     * Number of tasks received; the counter shows completedCount out of this.
     */
    private var totalCount = 0
    /**
     * Number of successful tasks so far, capped at totalCount; failed tasks are not counted.
     */
    var completedCount = 0
    private var param2: String? = null
    private var renameDialog: RenameDialog? = null
    private var convertList: ArrayList<ConvertPojo> = arrayListOf()
    private var videoConvertList: MutableList<VideoConvertingPojo> = arrayListOf()
    /**
     * Set true by update when a task fails or is cancelled.
     */
    var hasFailure = false
    /**
     * Set true once a success leaves no FFmpeg session running; after that, the back button leaves
     * without asking.
     */
    var finished = false

    lateinit var mAdapter: ConvertingAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing list gives an empty task list.
            convertList = it.getParcelableArrayList(ARG_ConvertPojo) ?: arrayListOf()
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_converting, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.txttoolbartitle).text =
            getString(R.string.labl_converting)

        val totalSize = convertList.size
        // The counter reads 1 of the total while the tasks run.
        requireView().findViewById<TextView>(R.id.txtsizebitrate).text = "1/${totalSize}"
        totalCount = totalSize

        // Until finished is set, leaving needs confirmation in a dialog; afterwards the button
        // goes back directly.
        requireView().findViewById<ImageView>(R.id.imgback1).setOnClickListener {
            if (finished) {
                requireActivity().onBackPressed()
                return@setOnClickListener
            }
            MaterialAlertDialogBuilder(requireActivity())
                .setTitle("提示")
                .setMessage("请确认所有任务都已经执行完成后再退出")
                .setPositiveButton("退出") { _: DialogInterface, _: Int ->
                    requireActivity().onBackPressed()
                }
                .setNegativeButton("取消", null) // 添加一个取消按钮
                .show()
        }
        requireView().findViewById<MaterialButton>(R.id.imgback).setOnClickListener {

        }
        requireView().findViewById<AppCompatImageView>(R.id.imghome).setOnClickListener {
            findNavController().navigate(R.id.toMainFragment, null, null)
        }

        mAdapter = ConvertingAdapter(requireContext()).apply {
            listener = object : ConvertingAdapter.ClickListener {
                override fun onClickMore(position: Int) {
                    // Which menu opens depends on the target type of the first row (2 for video),
                    // not on the row that was tapped.
                    if (videoConvertList.size > 0) {
                        if (videoConvertList[0].convertPojo.targetType == 2) {
                            videoMenu(position)
                        } else {
                            audioMenu(position)
                        }
                    }
                }

                override fun onClickDeleteCheck(position: Int) {
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recycleview).apply {
            layoutManager = LinearLayoutManager(requireActivity())
            adapter = mAdapter
        }

        videoConvertList.clear()
        // Each task becomes one row. The row's name is the file path behind extra2 when extra2 is
        // set and overwrite is off, and outputPath otherwise. status starts as the target type,
        // and uri is parsed from extra2, the content URI that the menus act on.
        videoConvertList.addAll(convertList.map {
            VideoConvertingPojo().apply {
                convertPojo = it
                name = if (!convertPojo.extra2.isNullOrEmpty() && !convertPojo.overwrite) {
                    AppUtils.getFilePathFromUri(
                        requireActivity(),
                        Uri.parse(
                            convertPojo.extra2
                        )
                    )
                } else {
                    convertPojo.outputPath
                }
                progress = 0
                status = convertPojo.targetType
                uri = Uri.parse(it.extra2)
            }
        })
        mAdapter.items = videoConvertList
        mAdapter.notifyDataSetChanged()
        doTask()
    }

    /**
     * Starts every task at once. executeAsync returns immediately with a session, and its id is
     * stored in the pojo's fileSize so the callbacks can find the row again. map serves only as a
     * loop; its result is dropped.
     */
    private fun doTask() {
        lifecycleScope.launch {
            videoConvertList.map {
                var taskModel = it.convertPojo!!
                Log.e("task", "startConverting name = taskModel =" + taskModel.title)

                taskModel.fileSize =
                    FFmpegKit.executeAsync(taskModel.tempPath,
                        { session: FFmpegSession ->
                            if (ReturnCode.isSuccess(session.returnCode)) {
                                // On success the status becomes 2 and the output file behind
                                // extra2 is passed to the media scanner. The MIME type comes from
                                // targetType: 2 scans as video, while 1 and any other value, such
                                // as 3, scan as audio.
                                taskModel.quality = 2

                                val uri = Uri.parse(taskModel.extra2)
                                val outFile = File(
                                    AppUtils.getFilePathFromUri(requireActivity(), uri)
                                )

                                MediaScannerConnection.scanFile(
                                    requireContext(),
                                    arrayOf(outFile.path),
                                    arrayOf(
                                        when (taskModel.targetType) {
                                            2 -> "video/*"
                                            1 -> "audio/*"
                                            else -> "audio/*"
                                        }
                                    )
                                ) { path, uri -> Log.e("task", "Scan Complete") }
                            } else if (ReturnCode.isCancel(session.returnCode)) {
                                // Cancelled and failed sessions share status 5; only failure
                                // details are logged.
                                taskModel.quality = 5
                            } else {
                                taskModel.quality = 5
                                Log.e(
                                    "task",
                                    String.format(
                                        "FFmpeg process exited with state %s and rc %s.%s",
                                        session.state,
                                        session.returnCode,
                                        session.failStackTrace
                                    )
                                )
                            }
                            // update runs for every outcome and does its view work on the main
                            // thread.
                            update(it)
                        }, {

                        }
                    ) { statistics ->
                        videoConvertList.find { it.convertPojo.fileSize == statistics.sessionId }
                            ?.apply {
                                // Statistics are matched to their row by session id and applied
                                // only while the task is at 0 or 1, so a late report can't undo a
                                // finished or failed state. startOffset is the expected length in
                                // ms. With 60000 and a time of 15000, channels becomes 25 percent,
                                // endOffset becomes 15000, and bitrate gets the remaining 45 s as
                                // "00:45".
                                if (convertPojo.quality == 1 || convertPojo.quality == 0) {
                                    convertPojo.quality = 1
                                    val time = statistics.time
                                    convertPojo.bitrate = DateUtils.formatElapsedTime(
                                        (convertPojo.startOffset - time) / 1000
                                    )
                                    val progress =
                                        ((time.toDouble() / convertPojo.startOffset) * 100).toInt()
                                    convertPojo.endOffset = time.toLong()
                                    convertPojo.channels = progress
                                    Log.e("task", "progress=${convertPojo.channels}")
                                    update(this)
                                }
                            }
                    }.sessionId
            }
        }
    }

    /**
     * Finds the row by session id and redraws it according to quality. Status 1 updates the row's
     * bar and its "elapsed/total • (percent%)" text, and also the big circle when there is only
     * one task. Status 2 reloads the entry from the media store, counts one more success and
     * updates the counter, so 3 of 4 shows "3/4" and 75 percent. Status 5 marks a failure and
     * reloads the entry.
     */
    private fun update(pojo: VideoConvertingPojo) {
        lifecycleScope.launch(Dispatchers.Main) {
            val position =
                videoConvertList.indexOfFirst { it.convertPojo.fileSize == pojo.convertPojo.fileSize }
            if (position < 0) {
                return@launch
            }
            // The row view is taken as the RecyclerView child at the list index.
            val row =
                requireView().findViewById<RecyclerView>(R.id.recycleview).getChildAt(position)
            when (pojo.convertPojo.quality) {
                1 -> {
                    if (videoConvertList.size == 1) {
                        requireView().findViewById<ProgressBar>(R.id.progresscircle).progress =
                            pojo.convertPojo.channels
                    }
                    pojo.status = pojo.convertPojo.quality
                    row.findViewById<ProgressBar>(R.id.progress).apply {
                        visibility = View.VISIBLE
                        progress = pojo.convertPojo.channels
                    }
                    row.findViewById<TextView>(
                        R.id.txtdurationfinished
                    ).text = "${AppUtils.formatDuration(pojo.convertPojo.endOffset)}/${
                        AppUtils.formatDuration(
                            pojo.convertPojo.startOffset
                        )
                    } • (${pojo.convertPojo.channels}%)"

                }
                2 -> {
                    pojo.status = pojo.convertPojo.quality
                    readFromStore(pojo)
                    mAdapter.notifyDataSetChanged()
                    // Each success adds one, and the cap below keeps the shown count from passing
                    // the total.
                    completedCount++
                    if (completedCount > totalCount) {
                        completedCount = totalCount
                    }
                    requireView().findViewById<TextView>(R.id.txtsizebitrate).text =
                        "${completedCount}/$totalCount"
                    requireView().findViewById<ProgressBar>(R.id.progresscircle).progress =
                        ((completedCount / totalCount.toFloat()) * 100).toInt()
                    // The run counts as done once FFmpegKit has no running session at all. The
                    // circle and the counter are then hidden, the title turns green and reads
                    // done, home and back are shown, back leaves directly, and the success
                    // animation plays.
                    if (FFmpegKitConfig.getSessionsByState(SessionState.RUNNING).size == 0) {
                        finished = true
                        requireView().findViewById<ProgressBar>(R.id.progresscircle).visibility =
                            View.GONE
                        requireView().findViewById<TextView>(R.id.txtsizebitrate).apply {
                            setTextColor(ContextCompat.getColor(requireContext(), R.color.green_btn))
                            visibility = View.GONE
                        }
                        requireView().findViewById<TextView>(R.id.txttoolbartitle).apply {
                            setTextColor(ContextCompat.getColor(requireContext(), R.color.green_btn))
                            text = getString(R.string.labl_done)
                        }
                        requireView().findViewById<MaterialButton>(R.id.imgback).apply {
                            visibility = View.GONE
                        }
                        requireView().findViewById<androidx.appcompat.widget.AppCompatImageView>(R.id.imghome)
                            .apply {
                                visibility = View.VISIBLE
                            }
                        requireView().findViewById<ImageView>(R.id.imgback1).apply {
                            visibility = View.VISIBLE
                            setOnClickListener {
                                requireActivity().onBackPressed()
                            }
                        }
                        requireView().findViewById<LottieAnimationView>(R.id.ltprogress).apply {
                            visibility = View.VISIBLE
                            setAnimation("success.json")
                            playAnimation()
                        }
                    }
                }
                5 -> {
                    hasFailure = true
                    readFromStore(pojo)
                }
            }
        }
    }


    /**
     * The chosen index picks the action: 0 sets the output as ringtone, alarm or notification
     * sound, 1 opens it in the trimmer, 2 opens it in another app, 3 shares it, 4 renames it, and
     * 5 deletes it after confirmation. pos indexes mAdapter.items.
     */
    private fun audioMenu(pos: Int) {
        selector(
            resources.getStringArray(R.array.audio_more_array).toList(),
            resources.getString(R.string.labl_more_selector_title)
        ) { dialog, i ->
            dialog.dismiss()
            val pojo = mAdapter.items[pos]
            when (i) {
                0 -> {
                    // From Android M, changing a default sound needs the write-settings
                    // permission. Without it, the user is sent to the system screen for this app
                    // and the menu action stops here.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(
                            requireContext()
                        )
                    ) {
                        alert(
                            resources.getString(R.string.labl_set_permission),
                            ""
                        ) {
                            okButton {
                                val intent =
                                    Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                                intent.data = Uri.parse("package:${application.packageName}")
                                startActivity(intent)
                            }
                            cancelButton { }
                        }
                        return@selector
                    }

                    // No entry is preselected (-1). Index 0 sets the ringtone, 1 the alarm and 2
                    // the notification sound, and anything else the ringtone, always with the
                    // row's URI.
                    singleChoiceSelector(
                        resources.getStringArray(R.array.setas_array).toList(),

                        -1,
                        resources.getString(R.string.labl_set_as)

                    ) { dialogInterface, index ->
                        RingtoneManager.setActualDefaultRingtoneUri(
                            requireContext(),
                            when (index) {
                                0 -> {
                                    RingtoneManager.TYPE_RINGTONE
                                }
                                1 -> {
                                    RingtoneManager.TYPE_ALARM
                                }
                                2 -> {
                                    RingtoneManager.TYPE_NOTIFICATION
                                }
                                else -> {
                                    RingtoneManager.TYPE_RINGTONE
                                }
                            }, mAdapter.items[pos].uri
                        )
                        dialogInterface.dismiss()
                        toast(getString(R.string.labl_set_success))
                    }

                }

                1 -> {
                    // Opens the trimmer on this output; AudioTrimFragment.bundle resolves the URI
                    // to a file path.
                    findNavController().navigate(
                        R.id.toAudioTrimFragment,
                        AudioTrimFragment.bundle(pojo.uri.toString(), "AUDIO_CUT")
                    )
                }
                2 -> {
                    try {
                        val intent = Intent().apply {
                            action = Intent.ACTION_VIEW
                            setDataAndType(pojo.uri, "audio/*")
                            // The viewer app gets read access to the content URI. If no app can
                            // open it, the exception is only logged.
                            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        }
                        startActivity(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                3 -> {
                    pojo.uri.shareFile()
                }
                4 -> {
                    // The dialog reports the new name together with the position it was given, and
                    // rename uses that position to find the row.
                    RenameDialog(
                        requireContext(),
                        pojo.uri,
                        pos,
                        object : RenameDialog.Callback {
                            override fun complete(rename: String, position: Int) {
                                this@ConvertingFragment.rename(rename, position)
                            }
                        }
                    ).apply {
                        show()
                        renameDialog = this
                    }
                }
                5 -> {
                    alert(
                        resources.getString(R.string.labl_delete_file),
                        resources.getString(R.string.labl_delete_confirmation)
                    ) {
                        okButton {
                            deleteFile(pojo)
                        }
                        cancelButton { }
                    }
                }
            }
        }
    }

    /**
     * For video rows, 0 converts the file to audio, 1 opens it in another app, 2 shares it, 3
     * renames it and 4 deletes it after confirmation.
     */
    private fun videoMenu(pos: Int) {
        selector(
            resources.getStringArray(R.array.video_more_array).toList(),
            resources.getString(R.string.labl_more_selector_title)
        ) { dialog, i ->
            dialog.dismiss()
            val pojo = mAdapter.items[pos]
            when (i) {
                0 -> {
                    findNavController().navigate(
                        R.id.toVideoToAudioFragment,
                        VideoToAudioFragment.bundle(pojo.uri.toString())
                    )
                }
                1 -> {
                    try {
                        val intent = Intent().apply {
                            action = Intent.ACTION_VIEW
                            setDataAndType(pojo.uri, "video/*")
                            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        }
                        startActivity(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                2 -> {
                    pojo.uri.shareFile()
                }
                3 -> {
                    RenameDialog(
                        requireContext(),
                        pojo.uri,
                        pos,
                        object : RenameDialog.Callback {
                            override fun complete(rename: String, position: Int) {
                                this@ConvertingFragment.rename(rename, position)
                            }
                        }
                    ).apply {
                        show()
                        this@ConvertingFragment.renameDialog = this
                    }
                }
                4 -> {
                    alert(
                        resources.getString(R.string.labl_delete_file),
                        resources.getString(R.string.labl_delete_confirmation)
                    ) {
                        okButton {
                            deleteFile(pojo)
                        }
                        cancelButton { }
                    }
                }
            }

        }

    }

    /**
     * Deletes the entry behind the row's URI on a background thread and drops the row only if that
     * succeeds. The list is redrawn on the main thread either way.
     */
    fun deleteFile(pojo: VideoConvertingPojo) {
        thread {
            try {
                application.contentResolver.delete(pojo.uri)
                mAdapter.items.remove(pojo)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            mainThread {
                mAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * A finished row shows the current name, length and size of its media store entry, read when
     * the task ends and again after a rename.
     */
    private fun readFromStore(item: VideoConvertingPojo) {
        // Columns are read by their place in the projection: name, duration, size. An empty result
        // leaves the row's values unchanged.
        requireContext().contentResolver.query(item.uri,
            arrayOf(MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DURATION, MediaStore.MediaColumns.SIZE), null, null, null
        )?.use { if (it.moveToFirst()) { item.name = it.getString(0); item.duration = it.getInt(1); item.size = it.getInt(2) } }
    }

    /**
     * An empty name is rejected with a toast. Otherwise DISPLAY_NAME is changed through the
     * content resolver, and a failure is only logged. The row is re-read from the store in both
     * cases, so it shows the name the store actually holds.
     */
    fun rename(rename: String, pos: Int) {
        if (rename.isEmpty()) {
            toast(R.string.labl_wrong_input)
            return
        }
        mAdapter.items[pos].apply {
            try {
                uri.update(MediaStore.MediaColumns.DISPLAY_NAME to rename)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            readFromStore(this)
        }
        mAdapter.notifyDataSetChanged()
    }
}
