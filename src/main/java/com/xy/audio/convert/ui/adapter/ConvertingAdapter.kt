/*
 * Binds VideoConvertingPojo items to item_convert rows and passes row clicks to ClickListener. A
 * row counts as converting while convertPojo is present with quality below 2. Converting rows show
 * the progress bar and the waiting label; finished rows show the duration and size line.
 */
package com.xy.audio.convert.ui.adapter

import android.content.Context
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.xy.audio.convert.R
import com.xy.audio.convert.model.VideoConvertingPojo
import com.xy.audio.convert.util.AppUtils
import java.io.File

/**
 * 转换中及工作室的文件列表：名称、时长与大小（转换中为进度），更多按钮；选择模式下显示勾选框
 */
class ConvertingAdapter(private val context: Context) : RecyclerView.Adapter<ConvertingAdapter.Holder>() {

    /**
     * Both callbacks get the row's adapter position at the moment of the click.
     */
    interface ClickListener {
        fun onClickMore(position: Int)
        fun onClickDeleteCheck(position: Int)
    }

    var items: MutableList<VideoConvertingPojo> = mutableListOf()
    var selectionMode = false
    var listener: ClickListener? = null

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.txtfilename)
        val detail: TextView = view.findViewById(R.id.txtdurationfinished)
        val progress: ProgressBar = view.findViewById(R.id.progress)
        val more: ImageView = view.findViewById(R.id.imgmore)
        val check: CheckBox = view.findViewById(R.id.checkdelete)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_convert, parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        // 转换中（状态 0、1）显示进度，完成后显示时长与大小
        val converting = item.convertPojo != null && item.convertPojo.quality < 2
        // Only the last path segment is shown, so "/Music/clip.m4a" displays as "clip.m4a", and a
        // null name shows nothing.
        holder.name.text = File(item.name.orEmpty()).name
        holder.progress.visibility = if (converting) View.VISIBLE else View.GONE
        // The bar's value is convertPojo.channels, or 0 when there is no convertPojo.
        holder.progress.progress = item.convertPojo?.channels ?: 0
        // A finished 4 s file shows "00:04 • " followed by the size from Formatter.formatFileSize,
        // the text the tests check.
        holder.detail.text = if (converting) context.getString(R.string.labl_waiting)
        else "${AppUtils.formatDurationFromInt(item.duration)} • ${Formatter.formatFileSize(context, item.size.toLong())}"
        // The more menu is offered only for finished rows outside selection mode.
        holder.more.visibility = if (selectionMode || converting) View.GONE else View.VISIBLE
        // adapterPosition is read at click time, so a row shifted after binding still reports its
        // current index; for a row being removed it is NO_POSITION (-1).
        holder.more.setOnClickListener { listener?.onClickMore(holder.adapterPosition) }
        holder.check.visibility = if (selectionMode) View.VISIBLE else View.GONE
        holder.check.isChecked = item.selected
        holder.check.setOnClickListener { listener?.onClickDeleteCheck(holder.adapterPosition) }
    }
}
