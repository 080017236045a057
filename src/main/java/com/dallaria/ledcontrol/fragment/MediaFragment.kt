/*
 * Shows one grid of media that grows page by page, using either the host QuickDisplayActivity's
 * image adapter or its video adapter. When the grid reaches the bottom, it asks the host for the
 * next page. newInstance records which kind the adapter is, so a re-created fragment can take the
 * matching adapter back from the activity.
 */
package com.dallaria.ledcontrol.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dallaria.ledcontrol.R
import com.dallaria.ledcontrol.activity.QuickDisplayActivity
import com.dallaria.ledcontrol.adapter.MediaAdapter

class MediaFragment : Fragment() {

    /**
     * Assigned through newInstance. A fragment that the system re-creates takes its activity's
     * adapter of the kind kept in its arguments.
     */
    private lateinit var mediaAdapter: MediaAdapter

    /**
     * Gate for automatic paging: while false, reaching the bottom requests nothing.
     */
    var isScroll = true
    private lateinit var recyclerView: RecyclerView


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_media, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.recyclerView)
        // Four columns per row.
        recyclerView.layoutManager = GridLayoutManager(context, 4)
        if (!::mediaAdapter.isInitialized) {
            val host = activity as QuickDisplayActivity
            mediaAdapter =
                if (requireArguments().getBoolean(ARG_ADAPTER)) host.imageAdapter else host.videoAdapter
        }
        recyclerView.adapter = mediaAdapter
        recyclerView.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (!isScroll) return
                // 如果不能再向下滑动，则代表滑动到了底部
                if (!recyclerView.canScrollVertically(1)) {
                    // canScrollVertically(1) is false once the last row is in view. RecyclerView
                    // also calls onScrolled after a layout, so a list shorter than the screen
                    // requests the next page as well.
                    loadMore()
                }
            }
        })
    }

    fun loadMore() {
        // Posting moves the loading calls out of the scroll callback. The activity check runs when
        // the task executes, by which time the fragment may have been detached.
        recyclerView.post(object : Runnable {
            override fun run() {
                if (activity !is QuickDisplayActivity) return
                // Identity with the host's imageAdapter decides which page counter advances; any
                // other adapter is treated as the video one.
                if (mediaAdapter == (activity as QuickDisplayActivity).imageAdapter) {
                    (activity as QuickDisplayActivity).currentPageImg += 1
                    (activity as QuickDisplayActivity).loadImages()
                } else {
                    (activity as QuickDisplayActivity).currentPageVdo += 1
                    (activity as QuickDisplayActivity).loadVideos()
                }
            }
        })
    }

    companion object {
        private const val ARG_ADAPTER = "adapter"

        fun newInstance(adapter: MediaAdapter): MediaFragment {
            val fragment = MediaFragment()
            fragment.mediaAdapter = adapter
            // Only the image-or-video flag goes into the arguments, because the adapter object
            // itself does not survive re-creation.
            fragment.arguments = Bundle().apply { putBoolean(ARG_ADAPTER, adapter.isImage) }
            return fragment
        }
    }
}
