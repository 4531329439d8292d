/*
 * upload is a suspend call that moves status from uploading to finishing to done and posts
 * progress through LiveData. It throws ServiceException at the first failed step and leaves status
 * where it stopped, so the caller settles the final state.
 */
package cn.galtator.cloudphone.upload

import androidx.lifecycle.MutableLiveData
import cn.galtator.cloudphone.cloudspace.UploadAdapter
import cn.galtator.cloudphone.service.ApiService
import cn.galtator.cloudphone.service.ServiceException
import cn.galtator.cloudphone.service.vo.BaseResponse
import cn.galtator.cloudphone.service.vo.CloudFileEntity
import cn.galtator.cloudphone.service.vo.FinishUploadRequest
import cn.galtator.cloudphone.service.vo.UpdateCloudFileRequest
import cn.galtator.cloudphone.upload.util.bean.FileUploadRequest
import com.blankj.utilcode.util.EncodeUtils
import com.blankj.utilcode.util.FileUtils
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.galtator.bean.cvm.CloudVM
import java.io.File
import java.io.RandomAccessFile

/**
 * One file going to cloud space in slices: initUpload names the file (and the slices the server
 * already has, so a paused or failed upload resumes), updateCloudFile sends each slice and
 * updateCloudFileFinish hands the file to [cloudVmList]. [uiProgress] is the percentage sent.
 */
class FileUploadTask(
    val fileName: String?,
    val index: MutableLiveData<Int>,
    val autoInstall: MutableLiveData<Boolean>,
    val cloudVmList: ArrayList<CloudVM>?,
) : MultiItemEntity {
    var filePath: String? = null
    var fileSize: Long = 0
    val fileType = MutableLiveData<Int>()
    /**
     * Volatile because the queue and pause() change it on the main thread while upload runs on an
     * IO thread.
     */
    @Volatile
    var status = STATUS_WAITING
    val uiProgress = MutableLiveData(0L)
    /** The stored file, once the upload finished. */
    var cloudFile: CloudFileEntity? = null

    val file: File? get() = filePath?.let { File(it) }
    val taskName: String? get() = fileName ?: file?.name

    override val itemType: Int get() = UploadAdapter.TYPE_UPLOADING

    suspend fun upload(api: ApiService) {
        status = STATUS_UPLOADING
        val source = file ?: throw ServiceException("no file")
        // The file's MD5 goes with the request; the reply supplies the fileId, the sliceSize and
        // the count of uploadedSlices used below.
        val init = api.initUpload(FileUploadRequest(taskName, fileSize, fileType.value ?: 0, FileUtils.getFileMD5ToString(source)))
        val task = init?.takeIf { it.isOk() }?.data ?: throw failure(init)
        // Ceiling division, so the short tail still counts: fileSize 2500 with sliceSize 1000
        // gives (2500 + 999) / 1000 = 3 slices; an empty file gives 0 and skips the loop.
        val slices = ((fileSize + task.sliceSize - 1) / task.sliceSize).toInt()
        RandomAccessFile(source, "r").use { input ->
            for (slice in task.uploadedSlices until slices) {
                // The last slice is shorter: with fileSize 2500 and sliceSize 1000, slice 2 gets
                // min(1000, 2500 - 2000) = 500 bytes.
                val bytes = ByteArray(minOf(task.sliceSize.toLong(), fileSize - slice.toLong() * task.sliceSize).toInt())
                input.seek(slice.toLong() * task.sliceSize)
                input.readFully(bytes)
                val sent = api.updateCloudFile(UpdateCloudFileRequest(task.fileId, slice, EncodeUtils.base64Encode2String(bytes)))
                if (!sent.isOk()) throw failure(sent)
                // Percent from the slices done: with 3 slices, slice 0 posts 33 and slice 2 posts
                // 100; postValue is used because this runs off the main thread.
                uiProgress.postValue((slice + 1) * 100L / slices)
            }
        }
        status = STATUS_FINISHING
        val padCodes = cloudVmList.orEmpty().mapNotNull { it.padCode }
        val done = api.updateCloudFileFinish(FinishUploadRequest(task.fileId, padCodes, autoInstall.value == true))
        // A missing body or a code that is not ok throws here, leaving status at FINISHING.
        cloudFile = done?.takeIf { it.isOk() }?.data ?: throw failure(done)
        // Posts 100 even when the loop sent no slices, as for an empty file or one the server
        // already held whole.
        uiProgress.postValue(100L)
        status = STATUS_DONE
    }

    private fun failure(response: BaseResponse?) = ServiceException(response?.code ?: 0, response?.msg)

    companion object {
        const val STATUS_WAITING = 10010
        const val STATUS_UPLOADING = 20010
        const val STATUS_FINISHING = 30010
        const val STATUS_PAUSED = 40010
        const val STATUS_FAILED = 50010
        const val STATUS_DONE = 60010
    }
}
