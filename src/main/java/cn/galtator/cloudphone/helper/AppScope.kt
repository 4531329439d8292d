package cn.galtator.cloudphone.helper

import com.tencent.mars.xlog.Log
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlin.coroutines.EmptyCoroutineContext

/**
 * 应用级协程作用域：随进程存在，不随页面取消；一个任务失败不影响其他任务
 */
object AppScope : CoroutineScope by CoroutineScope(SupervisorJob() + Dispatchers.Main)

/**
 * 启动协程（可指定调度器），异常只记录日志不抛出；取消照常生效
 */
fun CoroutineScope.launchSafe(
    dispatcher: CoroutineDispatcher? = null,
    block: suspend CoroutineScope.() -> Unit
): Job = launch(dispatcher ?: EmptyCoroutineContext) {
    try {
        block()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        Log.e("AppScope", "launchSafe: coroutine failed", e)
    }
}
