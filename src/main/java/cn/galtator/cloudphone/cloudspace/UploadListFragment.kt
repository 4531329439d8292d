/*
 * Merges two sources into one list: the running FileUploadTask entries from UploadViewModel that
 * match this page's fileType, and the CloudFileEntity rows fetched by getStorageFileList. render
 * rebuilds the list whenever the upload tasks change or the files reload. loadFiles runs at setup,
 * on each upload-finish event and after a deletion. Select mode toggles isSelected on stored files
 * only, and the adapter's lifecycleRegistry mirrors the fragment's resumed state.
 */
package cn.galtator.cloudphone.cloudspace

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import cn.galtator.cloudphone.service.ServiceManager
import cn.galtator.cloudphone.service.vo.CloudFileEntity
import cn.galtator.cloudphone.service.vo.FinishUploadRequest
import cn.galtator.cloudphone.upload.FileUploadTask
import cn.galtator.cloudphone.upload.UploadActivity
import cn.galtator.cloudphone.upload.UploadExtras
import cn.galtator.cloudphone.upload.UploadViewModel
import com.blankj.utilcode.util.ToastUtils
import com.britenia.ability.foundation.message.eventbus.BusEvent
import com.britenia.ability.foundation.message.eventbus.EventBus
import com.britenia.ability.foundation.message.eventbus.EventSubscriber
import com.britenia.baseview.BaseCompatFragment
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.galtator.R
import com.galtator.databinding.LayoutUploadFileFragmentBinding
import kotlinx.coroutines.launch

/**
 * A cloud-space page of one file type (1 app, 2 APK, 3 picture, 4 file): the uploads of that
 * type still running (pause with the stop button, tap a paused or failed one to retry) above the
 * stored files, which go to the phones the screen was opened for. The batch icon switches to
 * picking files for deletion; the right title uploads more (or deletes the picked files).
 */
class UploadListFragment : BaseCompatFragment<LayoutUploadFileFragmentBinding>(), EventSubscriber {

    /**
     * Read from the arguments on every access, so the fragment must be created through newInstance
     * or requireArguments throws.
     */
    private val fileType get() = requireArguments().getInt(ARG_FILE_TYPE)
    private lateinit var adapter: UploadAdapter
    private var cloudFiles: List<CloudFileEntity> = emptyList()
    /**
     * The subscription is created with the fragment, subscribed in setUp and unsubscribed in
     * onDestroyView, so a recreated view subscribes again.
     */
    private val finishSubscription = EventBus.getInstance().subscriber(this).filter("upload_file_finish")

    override fun inflateViewBinding(inflater: LayoutInflater, container: ViewGroup?) =
        LayoutUploadFileFragmentBinding.inflate(inflater, container, false)

    override fun setUp(savedInstanceState: Bundle?) {
        adapter = UploadAdapter(fileType)
        mBinding.uploadCompleteList.layoutManager = LinearLayoutManager(requireContext())
        mBinding.uploadCompleteList.adapter = adapter
        adapter.addChildClickViewIds(R.id.stop_upload, R.id.download_to_vm)
        // On an upload task any registered child click pauses it. On a stored file only the
        // download view acts.
        adapter.setOnItemChildClickListener { _, view, position ->
            when (val item = adapter.getItem(position)) {
                is FileUploadTask -> UploadViewModel.pause(item)
                is CloudFileEntity -> if (view.id == R.id.download_to_vm) sendToPhones(item)
            }
        }
        adapter.setOnItemClickListener { _, _, position ->
            when (val item = adapter.getItem(position)) {
                is FileUploadTask -> if (item.status == FileUploadTask.STATUS_PAUSED || item.status == FileUploadTask.STATUS_FAILED) {
                    UploadViewModel.retry(item)
                }
                is CloudFileEntity -> if (adapter.isSelectMode) {
                    item.isSelected = !item.isSelected
                    adapter.notifyItemChanged(position)
                }
            }
        }
        mBinding.ivBatch.setOnClickListener { setSelectMode(!adapter.isSelectMode) }
        mBinding.uploadCompleteRightTitle.setOnClickListener {
            if (adapter.isSelectMode) {
                deleteSelected()
            } else {
                UploadActivity.startSelf(requireContext(), UploadExtras(cvmList = (activity as? CloudSpaceActivity)?.vmList))
            }
        }
        UploadViewModel.uploadTasks.observe(viewLifecycleOwner) { render() }
        finishSubscription.subscribe()
        loadFiles()
    }

    override fun onResume() {
        super.onResume()
        // The adapter's lifecycleRegistry is RESUMED only while this page is resumed and drops
        // back to CREATED on pause.
        adapter.lifecycleRegistry.currentState = Lifecycle.State.RESUMED
    }

    override fun onPause() {
        adapter.lifecycleRegistry.currentState = Lifecycle.State.CREATED
        super.onPause()
    }

    override fun onDestroyView() {
        finishSubscription.unsubscribe()
        super.onDestroyView()
    }

    override fun onEventMessage(eventMessage: BusEvent) = loadFiles()

    private fun loadFiles() {
        viewLifecycleOwner.lifecycleScope.launch {
            // A thrown network error becomes null and shows the no-network text. A server refusal
            // shows its own msg.
            val response = runCatching { ServiceManager.retrofit.getStorageFileList(OPER_TYPE_LIST, fileType) }.getOrNull()
            if (response?.isOk() == true) {
                cloudFiles = response.data.orEmpty()
                render()
            } else {
                ToastUtils.showShort(response?.msg ?: getString(R.string.no_network_connected))
            }
        }
    }

    private fun render() {
        // Tasks come before files. For example, 2 uploading apps and 5 stored apps make 7 rows,
        // with the tasks at positions 0 and 1.
        val uploading = UploadViewModel.uploadTasks.value.orEmpty().filter { it.fileType.value == fileType }
        adapter.setList(ArrayList<MultiItemEntity>(uploading + cloudFiles))
    }

    private fun setSelectMode(select: Boolean) {
        adapter.isSelectMode = select
        // Entering or leaving select mode always clears every pick.
        cloudFiles.forEach { it.isSelected = false }
        mBinding.uploadCompleteRightTitle.setText(if (select) R.string.cvm_upload_delete else R.string.cvm_upload_add)
        adapter.notifyDataSetChanged()
    }

    private fun deleteSelected() {
        val ids = cloudFiles.filter { it.isSelected }.map { it.id }
        // With nothing picked, this only leaves select mode and sends no request.
        if (ids.isEmpty()) return setSelectMode(false)
        viewLifecycleOwner.lifecycleScope.launch {
            val response = runCatching { ServiceManager.retrofit.deleteCloudFile(ids) }.getOrNull()
            // Whether or not the delete succeeds, select mode ends and the list reloads.
            if (response?.isOk() != true) ToastUtils.showShort(response?.msg)
            setSelectMode(false)
            loadFiles()
        }
    }

    /** Downloads [file] to the screen's phones (apps and APKs are installed there). */
    private fun sendToPhones(file: CloudFileEntity) {
        // Phones without a padCode are dropped. If none remain, nothing is sent and no message
        // appears.
        val padCodes = (activity as? CloudSpaceActivity)?.vmList.orEmpty().mapNotNull { it.padCode }
        if (padCodes.isEmpty()) return
        viewLifecycleOwner.lifecycleScope.launch {
            val response = runCatching {
                // The third argument is true only for file types 1 and 2.
                ServiceManager.retrofit.updateCloudFileFinish(FinishUploadRequest(file.id, padCodes, fileType <= 2))
            }.getOrNull()
            ToastUtils.showShort(if (response?.isOk() == true) getString(R.string.cvm_upload_download_sent) else response?.msg)
        }
    }

    companion object {
        private const val ARG_FILE_TYPE = "fileType"
        /**
         * Operation type 1 is the listing request that loadFiles sends.
         */
        private const val OPER_TYPE_LIST = 1

        fun newInstance(fileType: Int) = UploadListFragment().apply {
            arguments = Bundle().apply { putInt(ARG_FILE_TYPE, fileType) }
        }
    }
}
