package com.dallaria.webserver

import com.dallaria.ledcontrol.app.ZC_Application
import com.dallaria.ledcontrol.utils.LogUtil
import com.dallaria.ledcontrol.utils.logCat
import io.ktor.server.application.Application
import io.ktor.server.cio.CIO
import io.ktor.server.cio.CIOApplicationEngine
import io.ktor.server.engine.embeddedServer
import java.net.BindException
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class KtorService {
    private val job: CompletableJob = Job()
    private val scope = CoroutineScope(Dispatchers.Main + job)
    /**
     * Built on first use by start or stop, so port is read from HttpService only once and later
     * port changes are ignored.
     */
    private val service: CIOApplicationEngine by lazy {
        embeddedServer(CIO, port = HttpService.port,
            host = "0.0.0.0",
            module = Application::module)
    }

    fun start() {
        try {
            logCat("Ktor 启动尝试 port=${HttpService.port}")
            LogUtil.d(javaClass.name, "Http启动")
            scope.launch {
                withContext(Dispatchers.IO) {
                    // With wait set to true this call blocks until the server shuts down, so it
                    // runs on IO.
                    service.start(true)
                }
            }.invokeOnCompletion {
                // A non-null cause means the server failed, including a port bind error.
                if(it != null){
                    LogUtil.d(javaClass.name, "Http启动失败")
                    logCat("Ktor 启动失败: ${it.stackTraceToString()}")
                    ZC_Application.isHttpRun = false
                }
            }
        } catch (e: BindException) {
            LogUtil.d(javaClass.name, "端口绑定失败")
            logCat("端口绑定失败: ${e.message}")
        } catch (e: Exception) {
            LogUtil.d(javaClass.name, "未知启动错误")
            logCat("未知启动错误: ${e.stackTraceToString()}")
        }


    }

    fun stop() {
        // Gives 1000 ms grace for requests, then forces shutdown after 2000 ms.
        service.stop(1000, 2000)
        ZC_Application.isHttpRun = false
    }

    fun cancelJob() {
        job.cancel()
    }
}
