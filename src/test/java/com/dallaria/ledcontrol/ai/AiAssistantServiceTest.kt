package com.dallaria.ledcontrol.ai

import android.app.Application
import android.content.Context
import com.dallaria.ledcontrol.fragment.dialog.AiChatEvent
import com.dallaria.ledcontrol.fragment.dialog.AiServiceClient
import com.dallaria.ledcontrol.fragment.dialog.AiWavRecorder
import com.dallaria.stub.ai.AiServiceStub
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAudioRecord

/** The assistant's jobs the sheet tests (AiAssistantSheetTest) leave out, through AiServiceClient and its helpers, against the AI service stand-in on loopback. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AiAssistantServiceTest {
    private lateinit var stub: AiServiceStub
    private val app: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun startStandIn() {
        stub = AiServiceStub.start(0)
        System.setProperty("ledcontrol.ai.baseUrl", stub.baseUrl())
        AiServiceClient.initialize(app)
    }

    @After
    fun stopStandIn() {
        stub.stop()
        System.clearProperty("ledcontrol.ai.baseUrl")
    }

    @Test
    fun healthIsHealthyThenUnhealthyWhenTheServiceIsDown() = runBlocking {
        assertTrue(AiServiceClient.healthCheck().isSuccess)
        stub.stop()
        assertTrue(AiServiceClient.healthCheck().isFailure)
    }

    @Test
    fun clearingStartsANewConversation() = runBlocking {
        AiServiceClient.chat("one").toList()
        AiServiceClient.chat("two").toList()
        assertTrue(AiServiceClient.resetSession().isSuccess)
        AiServiceClient.chat("three").toList()
        val ids = stub.chatConversations
        assertEquals(ids[0], ids[1])
        assertNotEquals(ids[1], ids[2])
    }

    @Test
    fun knowledgeCategoryListsItsQuestionsAndOneIsSent() = runBlocking {
        val category = AiServiceClient.knowledgeCategories().getOrThrow().first { it.label == "设备问题" }
        assertEquals("open_knowledge_category", category.behavior)
        val questions = JSONArray(category.params["questions"]).let { array -> List(array.length()) { array.getString(it) } }
        assertEquals(listOf("如何激活设备？", "设备无法连接怎么办？", "如何重启设备？"), questions)

        val sent = mutableListOf<String>()
        val dispatcher = AiActionDispatcher(listOf(SendTextActionHandler { sent += it }))
        val question = category.copy(id = "knowledge_question_0", label = questions[0], userInput = questions[0], behavior = "send_text", params = emptyMap())
        assertEquals(AiActionResult.Handled, dispatcher.dispatch(question))
        val done = AiServiceClient.chat(sent.single()).toList().last() as AiChatEvent.Done
        assertEquals("You said \"如何激活设备？\" (7 characters).", done.content)
    }

    @Test
    fun recordedWavIsUploadedAndTranscribed() = runBlocking {
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInByteArray(audioData: ByteArray, offsetInBytes: Int, sizeInBytes: Int, isBlocking: Boolean): Int {
                Thread.sleep(sizeInBytes / 32L) // 16 kHz mono 16-bit: 32 bytes per millisecond
                return sizeInBytes
            }
        })
        val recorder = AiWavRecorder(app)
        assertTrue(recorder.start().isSuccess)
        Thread.sleep(500)
        val file = recorder.stop()!!
        assertTrue(file.path.contains("ai_voice"))

        val transcript = AiServiceClient.speechToText(file).getOrThrow()
        assertTrue(transcript, transcript.matches(Regex("Voice message of (0\\.[1-9]|[1-9]\\.[0-9]) s at 16000 Hz, 1 channel\\(s\\)")))
        assertEquals(file.length().toInt(), stub.receivedAudio.single())
    }

    @Test
    fun emptyMessageIsAnsweredWithAnError() = runBlocking {
        val events = AiServiceClient.chat("   ").toList()
        assertEquals(listOf(AiChatEvent.Error("user_input is empty")), events)
    }
}
