package cn.galtator.cloudphone.upload

import androidx.lifecycle.MutableLiveData
import cn.galtator.cloudphone.helper.AppScope
import cn.galtator.cloudphone.service.ServiceManager
import com.britenia.ability.foundation.message.eventbus.BusEvent
import com.britenia.ability.foundation.message.eventbus.EventBus
import com.britenia.ability.foundation.message.eventbus.EventSubscriber
import com.galtator.user.UserManager
import com.galtator.user.util.SpaceStatus
import com.tencent.mars.xlog.Log
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The app's upload queue. The upload screen adds tasks to [uploadTasks] and posts
 * "SEND_NEED_UPLOAD_LIST"; waiting tasks then run one at a time. A finished task leaves the queue
 * and "upload_file_finish" is posted; a paused or failed one stays until [retry].
 */
object UploadViewModel : EventSubscriber {
    private const val TAG = "UploadViewModel"

    val uploadTasks = MutableLiveData<MutableList<FileUploadTask>>(mutableListOf())
    private var runner: Job? = null
    private var current: FileUploadTask? = null

    init {
        EventBus.getInstance().subscriber(this).filter("SEND_NEED_UPLOAD_LIST").subscribe()
    }

    override fun onEventMessage(eventMessage: BusEvent) = start()

    /** Runs the waiting tasks unless they already run. */
    fun start() {
        if (runner?.isActive == true) return
        runner = AppScope.launch {
            while (true) {
                val task = uploadTasks.value.orEmpty().firstOrNull { it.status == FileUploadTask.STATUS_WAITING } ?: break
                current = task
                try {
                    withContext(Dispatchers.IO) { task.upload(ServiceManager.retrofit) }
                } catch (e: Exception) {
                    if (e is CancellationException) throw e
                }
                current = null
                if (task.status == FileUploadTask.STATUS_DONE) {
                    uploadTasks.value = uploadTasks.value?.apply { remove(task) }
                    EventBus.getInstance().publisher().post(BusEvent("upload_file_finish"))
                } else if (task.status != FileUploadTask.STATUS_PAUSED) {
                    task.status = FileUploadTask.STATUS_FAILED
                    uploadTasks.value = uploadTasks.value
                }
            }
        }.apply {
            invokeOnCompletion { Log.i(TAG, "upload queue idle") }
        }
    }

    /** Stops [task]; it keeps the slices already sent. */
    fun pause(task: FileUploadTask) {
        task.status = FileUploadTask.STATUS_PAUSED
        if (current === task) {
            runner?.cancel()
            runner = null
            current = null
            start()
        }
        uploadTasks.value = uploadTasks.value
    }

    /** Queues a paused or failed [task] again. */
    fun retry(task: FileUploadTask) {
        task.status = FileUploadTask.STATUS_WAITING
        uploadTasks.value = uploadTasks.value
        start()
    }
}

/** How full the cloud space is, from the signed-in user's storage figures. */
val UserManager.spaceStatus: SpaceStatus?
    get() = if (isLogin()) SpaceStatus(userAction.getCloudSpaceStatus()) else null
