/*
 * Lists ProgramEntity rows through a ListAdapter whose diff is keyed by id. The program whose id
 * equals the constructor id is shown as current: its checkbox is checked and disabled, and its
 * delete button is hidden. Checkbox taps go to onClick and delete taps go to the listener set with
 * setOnDelClickListener. setAiWorkflowTarget picks at most one row to pulse. Its animator is
 * stored in the highlight view's tag so that both bind and recycle can cancel it.
 */
package com.dallaria.ledcontrol.adapter

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.dallaria.ledcontrol.R
import com.dallaria.ledcontrol.databinding.ItemProgramBinding
import com.dallaria.ledcontrol.models.room.ProgramEntity

/**
 * id identifies the current program and is fixed for the life of the adapter.
 */
class ProgramAdapter(private val id: Int, private val onClick: (ProgramEntity) -> Unit) :
    ListAdapter<ProgramEntity, ProgramAdapter.ViewHolder>(ProgramDiffCallback) {

    /**
     * When null, no row is highlighted.
     */
    private var aiWorkflowTargetId: Int? = null
    private var listener: ((ProgramEntity) -> Unit)? = null
    fun setOnDelClickListener(listener: (ProgramEntity) -> Unit) {
        this.listener = listener
    }

    fun setAiWorkflowTarget(programId: Int?) {
        // Returning early when the target is unchanged avoids rebinding every row. Otherwise all
        // rows are rebound, so the old target stops pulsing and the new one starts.
        if (aiWorkflowTargetId == programId) return
        aiWorkflowTargetId = programId
        notifyItemRangeChanged(0, itemCount)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemProgramBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = getItem(position)
        holder.bind(data)
    }

    override fun onViewRecycled(holder: ViewHolder) {
        holder.recycle()
        super.onViewRecycled(holder)
    }

    inner class ViewHolder(private val binding: ItemProgramBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Listeners are attached once per holder and read binding.m at click time, so they always
         * act on the item currently bound.
         */
        init {
            binding.checkDevice.setOnClickListener {
                binding.m?.let { info -> onClick.invoke(info) }
            }
            binding.linearLayoutCompat.setOnClickListener {
                // A row tap stands in for a checkbox tap only while the box is unchecked. The
                // current program's row is always checked, so tapping it never reaches onClick.
                if (binding.checkDevice.isChecked) return@setOnClickListener;
                binding.checkDevice.performClick()
            }
            binding.imgDelProgram.setOnClickListener {
                binding.m?.let { info -> listener?.invoke(info) }
            }
        }

        fun bind(data: ProgramEntity) {
            binding.m = data
            // 处理数据绑定
            // data.id  item id
            // id 当前id
            Log.d("ProgramAdapter", "bind: ${id}  ${data.id}")
            binding.checkDevice.isChecked = id == data.id
            binding.checkDevice.isEnabled = id != data.id
            // The program in use cannot be deleted, so its delete button is hidden.
            binding.imgDelProgram.visibility =
                if (id != data.id) View.VISIBLE else View.GONE//是不能销毁正在使用节目
            binding.selectImg.setImageResource(if (data.isSingle) R.drawable.ic_single_screen else R.drawable.ic_dual_screen)
            val highlight = binding.aiWorkflowHighlight
            // Any animation left from a previous bind of this holder is cancelled before the new
            // state is decided.
            highlight.animate().cancel()
            (highlight.tag as? ObjectAnimator)?.cancel()
            highlight.tag = null
            val targetId = aiWorkflowTargetId
            highlight.visibility = if (targetId != null && data.id == targetId) View.VISIBLE
                else View.GONE
            // Alpha is reset because a cancelled pulse can stop part-way through a fade.
            highlight.alpha = 1f
            if (highlight.visibility == View.VISIBLE) {
                // The pulse fades from 1 to 0.55 over 650 ms and back again, repeating until it is
                // cancelled through the tag.
                val animator = ObjectAnimator.ofFloat(highlight, View.ALPHA, 1f, 0.55f)
                animator.duration = 650L
                animator.repeatCount = ValueAnimator.INFINITE
                animator.repeatMode = ValueAnimator.REVERSE
                animator.start()
                highlight.tag = animator
            }
        }

        /**
         * Called from onViewRecycled, so an endless animator does not keep running on a holder
         * that has left the screen.
         */
        fun recycle() {
            val highlight = binding.aiWorkflowHighlight
            (highlight.tag as? ObjectAnimator)?.cancel()
            highlight.tag = null
        }
    }

    /**
     * Rows count as the same item when their ids match. The content comparison uses ProgramEntity
     * equality, and an unequal result triggers a rebind.
     */
    object ProgramDiffCallback : DiffUtil.ItemCallback<ProgramEntity>() {
        override fun areItemsTheSame(oldItem: ProgramEntity, newItem: ProgramEntity): Boolean =
            oldItem.id == newItem.id

        override fun areContentsTheSame(oldItem: ProgramEntity, newItem: ProgramEntity): Boolean =
            oldItem == newItem
    }
}
