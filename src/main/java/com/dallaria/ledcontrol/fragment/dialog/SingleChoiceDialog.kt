package com.dallaria.ledcontrol.fragment.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.WindowManager

import androidx.appcompat.app.AlertDialog

import com.dallaria.ledcontrol.R

class SingleChoiceDialog(private val items: Array<String>, selected: String, private val title: String="",private val block:(Int)->Unit = {} ) : AiLayerDialogFragment() {

    // selected must be a numeric string, or toInt throws NumberFormatException; it is used as a
    // zero-based index into items.
    private var selectedItemIndex = selected.toInt()

    /** Used by the system when it re-creates the dialog; onCreate then closes it. */
    constructor() : this(emptyArray(), "0")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A dialog that the system re-creates has lost its caller's block, so it closes.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // An empty title falls back to the select_dev string.
        val dialog = AlertDialog.Builder(requireContext(),R.style.CustomDialogStyle)
            .setTitle(this.title.ifEmpty { getString(R.string.select_dev) }) // 设置对话框标题
            .setSingleChoiceItems(items, selectedItemIndex) { _, which ->
                selectedItemIndex = which // 更新已选中的选项
            }
            .setPositiveButton(R.string.ok) { _, _ ->
                block(selectedItemIndex)
            }
            .setNegativeButton(R.string.cancel) { dialogInterface, _ ->
                dialogInterface.dismiss() // 关闭对话框
            }
            .create()
        dialog.window?.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL)
        return dialog
    }
}
