/*
 * Sends a recording for transcription and deletes the file whatever the outcome. It updates the
 * overlay only if it is still in voice input mode and has a view. Success puts the transcript into
 * the command field, and failure shows a reason in the status line.
 */
package com.dallaria.ledcontrol.fragment.dialog

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.dallaria.ledcontrol.R
import java.io.File

/** Uploads a finished recording and fills the command field with the transcript. */
internal suspend fun uploadVoiceRecording(dialog: AiWorkflowOverlayDialog, audioFile: File, root: View) {
    val result = try {
        AiServiceClient.transcribeVoice(audioFile)
    } finally {
        // The file is deleted even when transcribeVoice throws, and that exception then still
        // propagates.
        audioFile.delete()
    }
    // The result may arrive after voice mode ended or the view is gone, so nothing is touched
    // then.
    if (!dialog.voiceInputMode || dialog.view == null) return
    result.onSuccess { transcript ->
        dialog.hideVoiceHint(root)
        dialog.exitVoiceInputMode(root, requestKeyboardFocus = false)
        val input = root.findViewById<EditText>(R.id.et_ai_workflow_command)
        input.setText(transcript)
        input.setSelection(transcript.length)
        root.findViewById<TextView>(R.id.tv_ai_workflow_status).text = "请描述你的需求..."
    }
    result.onFailure { error ->
        dialog.hideVoiceHint(root)
        val status = root.findViewById<TextView>(R.id.tv_ai_workflow_status)
        val reason = error.message ?: dialog.getString(R.string.ai_assistant_voice_no_match)
        status.text = dialog.getString(R.string.ai_assistant_voice_transcription_failed, reason)
    }
}
