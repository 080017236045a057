/*
 * Sends a recorded audio file for transcription, then either puts the transcript into the input
 * field or reports the failure in the status line.
 */
package com.dallaria.ledcontrol.fragment.dialog

import com.dallaria.ledcontrol.R
import java.io.File

private suspend fun AiAssistantBottomSheetDialog.uploadVoiceRecording(audioFile: File) {
    val result = try {
        AiServiceClient.transcribeVoice(audioFile)
    } finally {
        audioFile.delete()
    }
    // A result that arrives after voice mode ended or the view is gone is dropped, and
    // voiceUploadJob keeps its value.
    if (!voiceInputMode || view == null) return
    voiceUploadJob = null

    result
        .onSuccess { transcript ->
            exitVoiceInputMode(false)
            inputView.setText(transcript)
            inputView.setSelection(transcript.length)
        }
        .onFailure { error ->
            hideVoiceHoldHint()
            val message = error.message
                ?: getString(R.string.ai_assistant_voice_no_match)
            statusView.text = getString(
                R.string.ai_assistant_voice_transcription_failed,
                message
            )
        }
}
