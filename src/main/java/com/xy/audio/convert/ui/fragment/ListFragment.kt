/*
 * Lists the audio or video files that MediaStore holds under one folder and lets the user play,
 * share, trim or convert, rename, delete or set them as a ringtone. Two arguments drive it: `type`
 * picks video when it is 2 and audio otherwise, and `filesDir` is the folder prefix the query
 * matches. onViewCreated builds the adapter and calls load, which queries MediaStore on a
 * background thread and posts growing snapshots of the rows to the adapter on the main thread.
 * Selection state lives on the adapter's items and is shared with the parent StudioFragment, which
 * is told after each change. Deletes and renames that need user consent on Android Q and later go
 * through the two intent-sender launchers set up in onCreate, whose callbacks retry the work.
 */
package com.xy.audio.convert.ui.fragment

import ando.file.core.FileUri
import android.annotation.SuppressLint
import android.app.Activity
import android.app.RecoverableSecurityException
import android.content.ContentUris
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dylanc.longan.application
import com.dylanc.longan.delete
import com.dylanc.longan.mainThread
import com.dylanc.longan.safeArguments
import com.dylanc.longan.shareFile
import com.dylanc.longan.startIntentSenderLauncher
import com.dylanc.longan.toast
import com.dylanc.longan.update
import com.dylanc.longan.design.alert
import com.dylanc.longan.design.cancelButton
import com.dylanc.longan.design.okButton
import com.dylanc.longan.design.selector
import com.dylanc.longan.design.singleChoiceSelector
import com.xy.audio.convert.R
import com.xy.audio.convert.model.VideoConvertingPojo
import com.xy.audio.convert.ui.adapter.ConvertingAdapter
import com.xy.audio.convert.view.RenameDialog
import kotlin.concurrent.thread

/**
 * Must be hosted as a child of StudioFragment: selection changes and deletes cast parentFragment
 * to that type and call changeSelectedUI on it.
 */
class ListFragment : androidx.fragment.app.Fragment() {
    /**
     * A value of 2 selects video columns, the video collection and the video menu. Any other value
     * selects audio. The value is also copied into each item's status.
     */
    private val type: Int by safeArguments("type")
    private val filesDir: String by safeArguments("filesDir")
    /**
     * Registered in onCreate, before the fragment is started, because launchers must be registered
     * before then. Its result re-enters deleteFile.
     */
    private lateinit var deleteCall: ActivityResultLauncher<IntentSenderRequest>
    /**
     * Launched from rename when the update needs consent. On RESULT_OK its callback calls rename
     * on the dialog held in renameDialog.
     */
    lateinit var renameCall: ActivityResultLauncher<IntentSenderRequest>
    private lateinit var mAdapter: ConvertingAdapter
    /**
     * Keeps the most recently opened rename dialog, so renameCall's callback can reach it after
     * the consent screen closes.
     */
    private var renameDialog: RenameDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On RESULT_OK the user has granted access to one file. deleteFile runs again over every
        // item that is still selected. Any other result does nothing, and the items stay selected.
        deleteCall = startIntentSenderLauncher {
            if (it.resultCode == Activity.RESULT_OK) {
                deleteFile()
            }
        }
        renameCall = startIntentSenderLauncher {
            if (it.resultCode == Activity.RESULT_OK) {
                renameDialog?.rename()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_file_list, container, false)
    }

    @SuppressLint("Range")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listener reads and changes `items` on the adapter itself. So a position is only
        // valid for the list the adapter held when the row was tapped.
        mAdapter = ConvertingAdapter(requireContext()).apply {
            listener = object : ConvertingAdapter.ClickListener {
                override fun onClickDeleteCheck(position: Int) {
                    // Tapping the check flips that one item's selection. Then the whole list is
                    // redrawn and the parent updates its selection UI, for example a selected
                    // count.
                    items[position].selected = !items[position].selected
                    this@apply.notifyDataSetChanged()
                    parentFragment?.let {
                        (it as StudioFragment).changeSelectedUI(this@ListFragment)
                    }
                }

                override fun onClickMore(position: Int) {
                    // Only the value 2 opens the video menu. Every other type, audio included,
                    // gets the audio menu.
                    if (type == 2) {
                        videoMenu(position)
                    } else {
                        audioMenu(position)
                    }
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recycleview).run {
            adapter = mAdapter
            layoutManager =
                LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        }
        // load needs mAdapter, because its main-thread posts write to it. So it has to run after
        // the adapter is built above.
        load()
    }

    /**
     * Can run more than once: rename calls it again. Each run starts from an empty list and
     * replaces the adapter's items row by row. Only a run that finds at least one row touches the
     * adapter, so if the folder is empty the earlier list stays on screen.
     */
    private fun load() {
        @SuppressLint("InlinedApi")
        val projection = if (type == 2) {
            arrayOf(
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.SIZE
            )
        } else {
            arrayOf(
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.SIZE
            )
        }

        // From Q on, rows are matched on their relative path inside the volume. Before Q, they are
        // matched on the DATA column, which holds the full file path. The same filesDir value is
        // used for both.
        @SuppressLint("InlinedApi")
        val selection = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MediaStore.MediaColumns.RELATIVE_PATH + " like ?"
        } else {
            if (type == 2) MediaStore.Video.Media.DATA + " like ?"
            else
                MediaStore.Audio.Media.DATA + " like ?"
        }
        // Prefix match: with filesDir set to "Music/Out/", the argument is "Music/Out/%", so files
        // in that folder and in any folder below it match. SQL LIKE also treats a '_' or '%'
        // inside filesDir as a wildcard.
        val selectionArgs = arrayOf(filesDir + "%")
        // Highest _ID first. The column name is the same for the audio and video tables, so one
        // order serves both queries.
        val sortOrder = "${MediaStore.Audio.Media._ID} DESC"
        val list: MutableList<VideoConvertingPojo> = mutableListOf()
        // The query and the cursor reads stay off the main thread. Only the adapter writes are
        // posted back with mainThread.
        thread {
            if (type != 2) {
                // The audio and video branches differ only in the collection queried and in the
                // column constants. The rows they build have the same shape.
                application.contentResolver
                    .query(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        projection,
                        selection,
                        selectionArgs,
                        sortOrder
                    )?.use { cursor ->
                        // Cache column indices.
                        val idColumn =
                            cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID)
                        val nameColumn =
                            cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME)
                        val durationColumn =
                            cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)
                        val sizeColumn =
                            cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE)
                        while (cursor.moveToNext()) {
                            // Get values of columns for a given audio.
                            val id = cursor.getLong(idColumn)
                            val name = cursor.getString(nameColumn)
                            val duration = cursor.getInt(durationColumn)
                            val size = cursor.getInt(sizeColumn)
                            // The item's identity is this content URI, made of the collection URI
                            // plus the row ID. Delete, rename, play, share and set-as all act on
                            // this URI.
                            val contentUri: Uri = ContentUris.withAppendedId(
                                if (type == 2) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                                id
                            )
                            list.add(
                                VideoConvertingPojo().apply {
                                    // The item's name comes from resolving the URI to a path
                                    // through FileUri, not from the DISPLAY_NAME column read
                                    // above.
                                    this@apply.name = FileUri.getPathByUri(contentUri)
                                    this@apply.duration = duration
                                    this@apply.size = size
                                    // New rows start with progress 2 and no convertPojo. status
                                    // records which media kind the row came from.
                                    this@apply.progress = 2
                                    this@apply.convertPojo = null
                                    this@apply.status = type
                                    this@apply.uri = contentUri
                                }
                            )
                            // The adapter is refreshed on the main thread after every row, so the
                            // list fills in as the cursor is read. Each post hands over a copy of
                            // the rows read so far, as this thread goes on adding to the list.
                            val rows = list.toMutableList()
                            mainThread {
                                mAdapter.items = rows
                                mAdapter.notifyDataSetChanged()
                            }
                        }
                    }
            } else {
                // Same cursor walk as the audio branch, run against the video collection.
                application.contentResolver
                    .query(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        projection,
                        selection,
                        selectionArgs,
                        sortOrder
                    )?.use { cursor ->
                        // Cache column indices.
                        val idColumn =
                            cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)
                        val nameColumn =
                            cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME)
                        val durationColumn =
                            cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)
                        val sizeColumn =
                            cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE)
                        while (cursor.moveToNext()) {
                            // Get values of columns for a given video.
                            val id = cursor.getLong(idColumn)
                            val name = cursor.getString(nameColumn)
                            val duration = cursor.getInt(durationColumn)
                            val size = cursor.getInt(sizeColumn)
                            val contentUri: Uri = ContentUris.withAppendedId(
                                if (type == 2) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                                id
                            )
                            list.add(
                                VideoConvertingPojo().apply {
                                    this@apply.name = FileUri.getPathByUri(contentUri)
                                    this@apply.duration = duration
                                    this@apply.size = size
                                    this@apply.progress = 2
                                    this@apply.convertPojo = null
                                    this@apply.status = type
                                    this@apply.uri = contentUri
                                }
                            )
                            // A separate copy for each post, as in the audio branch, so the main
                            // thread never sees the list while it is still being changed.
                            val rows = list.toMutableList()
                            mainThread {
                                mAdapter.items = rows
                                mAdapter.notifyDataSetChanged()
                            }
                        }
                    }
            }

        }

    }

    /**
     * Leaves selection mode and clears every selection. Without the clear, deleteFile would still
     * act on items ticked before.
     */
    fun cancelEdit() {
        for (e in mAdapter.items) {
            e.selected = false
        }
        mAdapter.selectionMode = false
        mAdapter.notifyDataSetChanged()
    }

    fun goEdit() {
        mAdapter.selectionMode = true
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Builds a new list on each call, in adapter order. It is empty when nothing is ticked.
     */
    fun selectedFiles(): List<VideoConvertingPojo> {
        return mAdapter.items.filter { it.selected }
    }

    fun dataSize(): Int {
        return mAdapter.items.size
    }

    /**
     * Ticks or unticks every item. It enters selection mode either way, so a select-all of false
     * still shows the check boxes.
     */
    fun selectAll(isSelectAll: Boolean) {
        for (e in mAdapter.items) {
            e.selected = isSelectAll
        }
        mAdapter.selectionMode = true
        mAdapter.notifyDataSetChanged()
    }


    /**
     * Deletes every item that is currently selected, not just the one the user tapped. If nothing
     * is selected, it only shows a toast.
     */
    fun deleteFile() {
        val multi = selectedFiles()
        if (multi.isEmpty()) {
            toast(resources.getString(R.string.delete_file_none))
            return
        }
        // The deletes run on a worker thread. A SecurityException rethrown here, below Q or when
        // it is not recoverable, is thrown on that thread, so the UI update at the end never runs.
        thread {
            val deleted = mutableListOf<VideoConvertingPojo>()
            var consentAsked = false
            // Example: three items are selected and the second needs consent. Items one and three
            // are deleted. The consent dialog opens for item two, and only after RESULT_OK is it
            // deleted on the next pass.
            for (deleteItem in multi) {
                try {
                    application.contentResolver
                        .delete(
                            deleteItem.uri
                        )
                    // An item leaves the adapter only when delete returned without throwing. Items
                    // whose delete needs consent stay selected, so the retry from deleteCall picks
                    // them up again. The adapter's list is changed on the main thread, below.
                    deleted.add(deleteItem)

                } catch (securityException: SecurityException) {
                    // Below Q, access cannot be granted through a consent dialog, so the exception
                    // goes straight on.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        throw securityException
                    }
                    val recoverableSecurityException =
                        securityException as? RecoverableSecurityException
                            ?: throw securityException

                    // This opens the system consent dialog for the first such file only. On
                    // RESULT_OK, deleteCall's callback runs deleteFile again over whatever is still
                    // selected, which asks for the next one.
                    if (!consentAsked) {
                        consentAsked = true
                        mainThread {
                            deleteCall.launch(
                                IntentSenderRequest.Builder(
                                    recoverableSecurityException.userAction
                                        .actionIntent
                                        .intentSender
                                ).build()
                            )
                        }
                    }
                }
            }
            // The deleted items leave the adapter and it is refreshed once, after the whole loop,
            // and then the parent's selection UI is updated to match the remaining items.
            mainThread {
                // The items to drop are found with removeAll, so every entry in the adapter equal
                // to a deleted item is dropped. Then the adapter is redrawn and the parent's
                // selection UI is updated.
                mAdapter.items.removeAll(deleted)
                mAdapter.notifyDataSetChanged()
                parentFragment?.let {
                    (it as StudioFragment).changeSelectedUI(this@ListFragment)
                }
            }
        }
    }

    private fun audioMenu(position: Int) {
        // The `when` below goes by index into the audio_more_array resource, so its order has to
        // match the branches: set as, trim, play, share, rename, delete.
        selector(
            resources.getStringArray(R.array.audio_more_array).toList(),
            resources.getString(R.string.labl_more_selector_title)
        ) { dialogInterface, i ->
            dialogInterface.dismiss()
            // Captured once, when a choice is made. The set-as branch reads the list again by
            // position when a type is picked.
            val item = mAdapter.items[position]
            when (i) {
                0 -> {
                    // From Marshmallow on, changing the default ringtone needs the write-settings
                    // permission. Without it, the user is sent to grant it, and the choice has to
                    // be made again afterwards.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(
                            requireContext()
                        )
                    ) {
                        alert(
                            resources.getString(R.string.labl_set_permission),
                            ""
                        ) {
                            okButton {
                                // The package: URI opens the settings page for this app alone,
                                // rather than the list of all apps.
                                startActivity(Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS).apply {
                                    data = Uri.parse("package:${application.packageName}")
                                })
                            }
                            cancelButton { }
                        }
                    } else {
                        val setAs =
                            resources.getStringArray(R.array.setas_array).toList()
                        // The initial index of -1 means no entry starts out checked.
                        singleChoiceSelector(
                            setAs, -1,
                            resources.getString(R.string.labl_set_as)
                        ) { dialog, index ->

                            val setType = when (index) {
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
                            }
                            RingtoneManager.setActualDefaultRingtoneUri(
                                requireContext(),
                                setType,
                                mAdapter.items[position].uri
                            )
                            dialog.dismiss()
                            toast(getString(R.string.labl_set_success))
                        }
                    }
                }
                1 -> {
                    // The trim screen gets the URI as a string and the mode "AUDIO_CUT".
                    findNavController().navigate(
                        R.id.toAudioTrimFragment,
                        AudioTrimFragment.bundle(item.uri.toString(), "AUDIO_CUT")
                    )
                }
                2 -> {
                    // Any failure to start a viewer, such as no app handling audio, is printed and
                    // swallowed. The read grant lets the other app open the content URI.
                    try {
                        val intent = Intent()
                        intent.action = Intent.ACTION_VIEW
                        intent.setDataAndType(item.uri, "audio/*")
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        startActivity(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                3 -> {
                    shareFile(item.uri)
                }
                4 -> {
                    // The dialog gets the list position, and its callback passes it back, so
                    // rename edits the same row. If the list reloads while the dialog is open, the
                    // position may point at a different item.
                    renameDialog = RenameDialog(
                        requireContext(),
                        item.uri,
                        position,
                        object : RenameDialog.Callback {
                            override fun complete(rename: String, position: Int) {
                                this@ListFragment.rename(rename, position)
                            }
                        }
                    )
                    renameDialog?.show()
                }
                5 -> {
                    alert(
                        resources.getString(R.string.labl_delete_file),
                        resources.getString(R.string.labl_delete_confirmation)
                    ) {
                        okButton {
                            // The item is ticked so that deleteFile picks it up. Anything else
                            // already ticked is deleted with it. changeSelectedUI runs right away
                            // and again when the worker thread ends.
                            item.selected = true
                            deleteFile()
                            (parentFragment as StudioFragment).changeSelectedUI(this@ListFragment)
                        }
                        cancelButton { }
                    }
                }
            }
        }
    }

    private fun videoMenu(position: Int) {
        // Indices follow the video_more_array resource: convert to audio, play, share, rename,
        // delete.
        selector(
            resources.getStringArray(R.array.video_more_array).toList(),
            resources.getString(R.string.labl_more_selector_title)
        ) { dialogInterface, i ->
            dialogInterface.dismiss()
            val item = mAdapter.items[position]
            when (i) {
                0 -> {
                    // Opens the video-to-audio screen, with this video's URI passed as a string.
                    findNavController().navigate(
                        R.id.toVideoToAudioFragment,
                        VideoToAudioFragment.bundle(item.uri.toString())
                    )
                }
                1 -> {
                    // Any failure to start a video player is printed and swallowed, as in the
                    // audio menu.
                    try {
                        val intent = Intent()
                        intent.action = Intent.ACTION_VIEW
                        intent.setDataAndType(item.uri, "video/*")
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        startActivity(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                2 -> {
                    shareFile(item.uri)
                }
                3 -> {
                    renameDialog = RenameDialog(
                        requireContext(),
                        item.uri,
                        position,
                        object : RenameDialog.Callback {
                            override fun complete(rename: String, position: Int) {
                                this@ListFragment.rename(rename, position)
                            }
                        }
                    )
                    renameDialog?.show()
                }
                4 -> {
                    // Same confirmation and delete flow as the audio menu: the item is ticked, so
                    // it is deleted together with any other ticked items.
                    alert(
                        resources.getString(R.string.labl_delete_file),
                        resources.getString(R.string.labl_delete_confirmation)
                    ) {
                        okButton {
                            item.selected = true
                            deleteFile()
                            (parentFragment as StudioFragment).changeSelectedUI(this@ListFragment)
                        }
                        cancelButton { }
                    }
                }
            }
        }
    }

    /**
     * Writes the new DISPLAY_NAME through the item's content URI, then reloads the list. It is
     * called from the rename dialog's callback, with the position the dialog was opened for.
     */
    fun rename(rename: String, position: Int) {
        // An empty name only shows a toast. Nothing is updated and nothing is reloaded.
        if (rename.isEmpty()) {
            toast(R.string.labl_wrong_input)
            return
        }
        val item = mAdapter.items[position]
        try {
            item.uri.update(
                (if (type == 2) MediaStore.Video.VideoColumns.DISPLAY_NAME else MediaStore.Video.VideoColumns.DISPLAY_NAME) to rename
            )
        } catch (e: SecurityException) {
            // Below Q there is no consent flow, so the user sees an error toast and the exception
            // goes on to the caller.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                toast(R.string.labl_wrong)
                throw e
            }
            val recoverableSecurityException =
                e as? RecoverableSecurityException
                    ?: throw e

            // From Q on, the system consent screen opens. On RESULT_OK, renameCall's callback
            // passes control back to the current renameDialog.
            renameCall.launch(
                IntentSenderRequest.Builder(
                    recoverableSecurityException.userAction.actionIntent.intentSender
                ).build()
            )
        }
        // Runs on every path that does not return or throw early, including right after the
        // consent screen opens. So the list reloads before the user has answered.
        load()
    }
}
