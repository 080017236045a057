/*
 * Shows media URIs as square thumbnails, each a quarter of the screen width wide, in a
 * RecyclerView. When isImage is true, a camera tile takes adapter position 0 and every media row
 * sits one position later. getItemCount, getItemViewType and onBindViewHolder all depend on that
 * shift. The context is captured in onCreateViewHolder and used later while binding, both for MIME
 * lookups and for starting PreMediaActivity. Tapping a media tile reports its adapter position to
 * onItemClick and then opens the preview at the matching list index.
 */
package com.dallaria.ledcontrol.adapter

import android.content.Context
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dallaria.ledcontrol.R
import com.dallaria.ledcontrol.activity.PreMediaActivity

/**
 * onItemClick always receives the adapter position, which counts the camera tile. It is never the
 * index into mediaList.
 */
class MediaAdapter(
    private var mediaList: ArrayList<Uri>,
    val isImage: Boolean,
    private val onItemClick: (position: Int) -> Unit
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * VIEW_TYPE_CAMERA is returned only for position 0, and only when isImage is true.
     */
    companion object {
        private const val VIEW_TYPE_IMAGE = 1
        private const val VIEW_TYPE_CAMERA = 0
    }

    /**
     * Assigned in onCreateViewHolder, so any read made before the first holder is created throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context: Context
    /**
     * Compared against adapter positions, camera slot included, so it matches at most one row. A
     * value of -1 highlights no row.
     */
    var selectedIndex = -1
    var lastIndex = -1
    fun updateFirst() {
        // The count matches getItemCount, so every row, the camera tile included, is bound again.
        notifyItemRangeChanged(0, mediaList.size + if (isImage) 1 else 0)
    }

    fun updateMediaList(newMediaList: ArrayList<Uri>) {
        mediaList = newMediaList
        // The new list replaces the old one, or is the old one already grown by the caller, so
        // no inserted range can be told from it and every row is bound again.
        notifyDataSetChanged()
    }


    override fun getItemViewType(position: Int): Int {
        return if (position == 0 && isImage) VIEW_TYPE_CAMERA else VIEW_TYPE_IMAGE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        if (viewType == VIEW_TYPE_CAMERA) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_camera, parent, false)
            return CameraViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_media, parent, false)
            return MediaViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (holder is MediaViewHolder) {
            // This turns the adapter position into a list index. For example, with isImage true
            // and three URIs there are 4 items, and position 2 reads mediaList[1].
            val newPosition = if (isImage) position - 1 else position
            val mediaUri = mediaList[newPosition]
            Log.d("MediaAdapter", "mediaUri: $mediaUri")
            // 获取屏幕宽度
            val displayMetrics = holder.itemView.resources.displayMetrics
            val width = displayMetrics.widthPixels
            // 设置item宽度和高度
            val layoutParams = holder.imageView.layoutParams
            // The side is an integer quarter of the screen width. A 1080 px screen gives 270 px
            // tiles.
            layoutParams.width = width / 4
            layoutParams.height = width / 4
            holder.imageView.layoutParams = layoutParams
            holder.imageView.transitionName = "mediaTransition_" + mediaUri.lastPathSegment
            // A null MIME type is treated as not a video, so no play button is shown for it.
            val mimeType = context.contentResolver.getType(mediaUri)
            if (mimeType != null && mimeType.contains("video")) {
                holder.playBtn.visibility = View.VISIBLE
                val layoutParams1 = holder.playBtn.layoutParams
                // The play button is a quarter of the tile side. With 270 px tiles that is 67 px,
                // after integer division.
                layoutParams1.width = layoutParams.width / 4
                layoutParams1.height = layoutParams.height / 4
                holder.playBtn.layoutParams = layoutParams1
            }
            holder.itemView.setBackgroundResource(0)
            // The border appears only on the selectedIndex row. Resetting the background to 0
            // removes any border a recycled holder carried over from an earlier item.
            holder.itemView.setBackgroundResource(if (position == selectedIndex) R.drawable.media_border else 0)
            Glide.with(holder.itemView.context).load(mediaUri).into(holder.imageView)
            // 设置点击事件
            holder.itemView.setOnClickListener {
                onItemClick(position)
                // The preview gets a copy of the list together with the list index rather than the
                // adapter position. The thumbnail view is passed as well, and its transition name
                // was set from the URI's last path segment.
                PreMediaActivity.start(context, ArrayList(mediaList), newPosition, holder.imageView, isImage)
            }


        } else if (holder is CameraViewHolder) {
            val displayMetrics = holder.itemView.resources.displayMetrics
            val width = displayMetrics.widthPixels
            // 设置item宽度和高度
            val layoutParams = holder.imageView.layoutParams
            layoutParams.width = width / 4
            layoutParams.height = width / 4
            holder.imageView.layoutParams = layoutParams
            // The camera tile only reports its position, which is 0, and opens nothing itself.
            holder.itemView.setOnClickListener {
                onItemClick(position)

            }
        }
    }


    override fun getItemCount(): Int {
        return mediaList.size + if (isImage) 1 else 0
    }

    inner class CameraViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.findViewById<ImageView>(R.id.imageView)!!
    }

    inner class MediaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.findViewById<ImageView>(R.id.imageView)!!
        val playBtn: ImageView = itemView.findViewById<ImageView>(R.id.playbtn)!!
    }
}
