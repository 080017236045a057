/*
 * Shows an AlertDialog that lists three style images, each with a radio button, and reports the
 * chosen style as a 1-based number. The incoming selstyle string is 1-based and is shifted to the
 * 0-based selectedItemIndex. Both the adapter's radio clicks and the dialog's single-choice
 * callback update that index, and OK passes selectedItemIndex+1 to block. selstyle must parse as
 * an integer, or toInt throws while the dialog is being constructed. Cancel only dismisses.
 */
package com.dallaria.ledcontrol.fragment.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.dallaria.ledcontrol.R
import com.dallaria.ledcontrol.bean.Item

import androidx.fragment.app.DialogFragment
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(DialogFragment::class)
class StyleChoiceDialog(selstyle: String, private val block:(Int)->Unit = {} ) : Hilt_StyleChoiceDialog() {

    // Converts to 0-based. For example, "3" gives 2, the third style, and the no-argument
    // constructor's "1" gives 0.
    private var selectedItemIndex = selstyle.toInt()-1
    private val items2: Array<Item> by lazy {
        arrayOf(
            Item(R.drawable.style_1),
            Item(R.drawable.style_2),
            Item(R.drawable.style_3)
        )
    }
    // Lazy, because requireContext only works once the fragment is attached; it is first used in
    // onCreateDialog.
    private val adapter by lazy {
        object :ArrayAdapter<Item>(
            requireContext(),
            R.layout.list_item_layout,
            R.id.text_item,
            items2
        ){
            /**
             * Each row checks its radio only when it is the selected row. Clicking a radio stores
             * its position and redraws all rows, so the previously checked one clears.
             */
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val view = super.getView(position, convertView, parent)
                val item = getItem(position)
                // A null item shows resource 0.
                view.requireViewById<ImageView>(R.id.image_item).setImageResource(item?.imageRes ?: 0)
                view.requireViewById<TextView>(R.id.text_item).text=item?.text
                val radio = view.requireViewById<RadioButton>(R.id.radio_item)
                radio.isChecked = selectedItemIndex==position
                radio.setOnClickListener {
                    selectedItemIndex=position
                    notifyDataSetChanged()
                }
                return view
            }
        }
    }

    /** Used by the system when it re-creates the dialog; onCreate then closes it. */
    constructor() : this("1")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A dialog that the system re-creates has lost its caller's block, so it closes.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // OK reports whichever index was written last, by a row tap or a radio click. Picking the
        // third row sends 3 to block.
        val dialog = AlertDialog.Builder(requireContext(),R.style.CustomDialogStyle)
            .setTitle(getString(R.string.select_dev)) // 设置对话框标题
            .setSingleChoiceItems(adapter, selectedItemIndex) { _, which ->
                selectedItemIndex = which // 更新已选中的选项
            }
            .setPositiveButton(R.string.ok) { _, _ ->
                block(selectedItemIndex+1)
            }
            .setNegativeButton(R.string.cancel) { dialogInterface, _ ->
                dialogInterface.dismiss() // 关闭对话框
            }
            .create()
        dialog.window?.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL)
        return dialog
    }
}
