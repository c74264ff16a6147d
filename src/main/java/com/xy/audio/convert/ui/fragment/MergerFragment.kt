/*
 * Turns the audio Uris passed in the arguments into ConvertPojo entries, shows them in a list the
 * user can reorder and delete from, and on confirm passes them to AppUtils.buildAudioMergeCommand
 * before opening the converting screen. The pojos list is shared state: the delete callback, the
 * drag callback and the done button all act on that same ArrayList, so its order at confirm time
 * is the order handed to the merge. The companion bundle builds the arguments that onCreate reads,
 * and onCreate runs before onViewCreated builds the list. Dragging can only start through the
 * adapter's sort-handle callback, because long-press dragging is turned off.
 */
package com.xy.audio.convert.ui.fragment

import ando.file.core.FileUri
import ando.file.core.FileUtils
import android.graphics.Color
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.dylanc.longan.application
import com.xy.audio.convert.AppStack
import com.xy.audio.convert.R
import com.xy.audio.convert.model.ConvertPojo
import com.xy.audio.convert.ui.adapter.MergerAdapter
import com.xy.audio.convert.util.AppUtils
import java.io.File
import java.util.ArrayList
import java.util.Collections

/**
 * Key that bundle() stores the Uri list under and that onCreate reads it back from.
 */
private const val ARG_URIS = "ARG_URIS"
private const val ARG_PARAM2 = "param2"

class MergerFragment : Fragment() {
    /**
     * Null when there are no arguments or no ARG_URIS entry, and onViewCreated then treats it as
     * an empty list.
     */
    private var uris: ArrayList<Uri>? = null
    private var param2: String? = null
    /**
     * Working list in display order, changed in place by deleting and dragging.
     */
    private lateinit var pojos: ArrayList<ConvertPojo>
    private lateinit var mAdapter: MergerAdapter
    /**
     * Assigned near the end of onViewCreated; onTouchSort only uses it once the user touches a
     * handle, which is after that assignment.
     */
    private lateinit var itemTouchHelper: ItemTouchHelper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            uris = it.getParcelableArrayList(ARG_URIS)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_merger, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<AppCompatImageView>(R.id.imgback).setOnClickListener {
            activity?.onBackPressed()
        }

        // Each Uri becomes one pojo. The MediaStore duration in milliseconds goes into
        // startOffset, or 0 when the query gives nothing (e.g. "183000" becomes 183000L), and the
        // file name goes into mimeType.
        pojos=(uris ?: ArrayList()).mapTo(ArrayList()){ uri:Uri->
            var pojo=ConvertPojo()
            pojo.inputPath =FileUri.getPathByUri(uri)
            var duration=getDuration(uri)
            pojo.startOffset =duration?.toLong()?:0
            val fileName = FileUtils.getFileNameFromUri(uri)?:""
            pojo.mimeType =fileName
            pojo.inputFileUri =uri
            pojo
        }

        var recyclerview=requireView().findViewById<RecyclerView>(R.id.recyclerview)
        mAdapter= MergerAdapter()
        mAdapter.list=pojos
        mAdapter.listener = (object :MergerAdapter.Listener{
            override fun onTouchSort(view: View, holder: ViewHolder) {
                itemTouchHelper.startDrag(holder)
            }

            // Removes by adapter position, redraws the whole list, then refreshes the count label
            // so it matches the new size.
            override fun onDelete(view: View, position: Int) {
                pojos.removeAt(position)
                mAdapter.list=pojos
                mAdapter.notifyDataSetChanged()
                requireView().findViewById<TextView>(R.id.txtcountselected).text=String.format(getString(R.string.labl_files_selected),pojos.size)
            }
        })
        recyclerview.adapter=mAdapter
        recyclerview.layoutManager= LinearLayoutManager(requireActivity())

        var  itemTouchCallback =  object : ItemTouchHelper.Callback() {
            override fun getMovementFlags(
                recyclerView: RecyclerView,
                viewHolder: ViewHolder
            ): Int {
                val dragFlags =
                    ItemTouchHelper.UP or ItemTouchHelper.DOWN // 允许上下拖动
                val swipeFlags = 0 // 不允许左右滑动
                return makeMovementFlags(dragFlags, swipeFlags)
            }

            // Moves the dragged item one step at a time so the items between shift by one. E.g.
            // from 0 to 3 swaps (1,0), (2,1), (3,2): item A ends at 3 and B, C, D move up to 0..2.
            override fun onMove(recyclerView: RecyclerView, viewHolder: ViewHolder, target: ViewHolder): Boolean {
                val fromPosition = viewHolder.adapterPosition
                val toPosition = target.adapterPosition
                if (fromPosition < toPosition) {
                    for (i in fromPosition until toPosition) {
                        Collections.swap(pojos, i+1, i)
                    }
                } else {
                    for (i in fromPosition downTo toPosition + 1) {
                        Collections.swap(pojos, i, i - 1)
                    }
                }
                // Returning true tells ItemTouchHelper the move was applied, so it keeps tracking
                // the drag from the new position.
                mAdapter.notifyItemMoved(fromPosition, toPosition)
                return true
            }

            override fun onSwiped(viewHolder: ViewHolder, direction: Int) {
                // 不需要
            }

            override fun isLongPressDragEnabled(): Boolean {
                return false // 禁用长按拖动
            }

            override fun clearView(
                recyclerView: RecyclerView,
                viewHolder: ViewHolder
            ) {
                super.clearView(recyclerView, viewHolder)
                // Undoes the white highlight that onSelectedChanged set when the drag began.
                viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT) // 恢复背景
            }

            override fun onSelectedChanged(
                viewHolder: ViewHolder?,
                actionState: Int
            ) {
                super.onSelectedChanged(viewHolder, actionState)
                // On return to idle the holder can be null, so the non-null assertion only runs
                // for drag states.
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                    viewHolder!!.itemView.setBackgroundColor(Color.WHITE) // 拖动时背景变色
                }
            }
        }

        // Attached to the same RecyclerView found earlier by R.id.recyclerview.
        itemTouchHelper = ItemTouchHelper(itemTouchCallback)
        itemTouchHelper.attachToRecyclerView(requireView().findViewById(R.id.recyclerview))

        requireView().findViewById<TextView>(R.id.txtcountselected).text=String.format(getString(R.string.labl_files_selected),pojos.size)
        requireView().findViewById<AppCompatImageView>(R.id.imgdone).setOnClickListener {
            // A merge needs at least two files, so fewer than two stops here with a toast.
            if ( pojos.size<2)
            {
                Toast.makeText(requireContext(),getString(R.string.labl_files_selected_low), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // A null result means no command could be built, and only the error toast is shown. On
            // success the pojo is sent as a one-element list under "ConvertPojo", and reduceMerge
            // runs only on this path.
            var convertPojo = AppUtils.buildAudioMergeCommand(requireContext(),pojos)
            if (convertPojo !=null)
            {
                findNavController().navigate(R.id.toConvertingFragment,Bundle().apply {
                    putParcelableArrayList("ConvertPojo", arrayListOf(convertPojo))
                })
                AppStack.Times.reduceMerge()
            } else
            {
                Toast.makeText(requireContext(),"出现未知错误请尝试重试", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Reads the duration metadata, in milliseconds as a string, from the file at path, and returns
     * null if any step throws.
     */
    private fun getDuration(path:String):String?
    {
        return try {
            val retriever = MediaMetadataRetriever()
            retriever.setDataSource(File(path).absolutePath)
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
    /**
     * 获取文件的时长 (适用于 content:// URI)
     * @param uri 文件的 Uri
     * @return 时长（以毫秒为单位）
     */
    private fun getDuration(uri: Uri): String? {
        // Queries all columns for the Uri and returns the first row's DURATION as a decimal
        // string. It returns null when the cursor is null or empty, and also when a column is
        // missing, since getColumnIndexOrThrow throws and the catch handles it.
        return try {
            val contentResolver = application.contentResolver
            val cursor = contentResolver.query(uri, null, null, null, null)
            cursor?.use {
                if (it.moveToFirst()) {
                    val durationColumn = it.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)
                    val size = it.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE)
                    val durationValue = it.getInt(durationColumn)
                     it.getInt(size)
                    durationValue.toString()
                } else null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    companion object {
        /**
         * Copies the list into an ArrayList because putParcelableArrayList requires one; the key
         * matches the one onCreate reads.
         */
        fun bundle(uris:List<Uri>) = Bundle().apply { putParcelableArrayList(ARG_URIS,java.util.ArrayList(uris)) }
    }
}
