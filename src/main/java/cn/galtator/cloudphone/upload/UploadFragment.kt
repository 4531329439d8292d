/*
 * Runs the upload screen, which holds four child upload pages in a ViewPager2 that cannot be
 * swiped, a bar that counts the items the pages report as selected, and the step that turns those
 * items into FileUploadTask entries in UploadViewModel.uploadTasks. onViewCreated reads the cloud
 * VM list and the start index from the arguments, builds the child pages and selects the starting
 * tab. Child pages call addSelectedItem, removeSelectedItem and onUpload. onUpload checks the item
 * limit and the space level before it calls doUpload. Every way of clearing the selection posts
 * "cvm_upload_clean_selected_item" on the EventBus and also empties the local list, so the pages
 * and the bar stay in step.
 */
package cn.galtator.cloudphone.upload

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import cn.galtator.cloudphone.R
import cn.galtator.cloudphone.adapter.ViewPager2Adapter
import cn.galtator.cloudphone.cloudspace.CloudSpaceActivity
import cn.galtator.cloudphone.helper.report.REvent
import cn.galtator.cloudphone.helper.report.Reporter
import cn.galtator.cloudphone.service.ServiceError
import cn.galtator.cloudphone.service.ServiceException
import cn.galtator.cloudphone.service.vo.GlideSupportSelectableItemInfo
import cn.galtator.cloudphone.upload.listener.UploadListener
import cn.galtator.cloudphone.upload.sub.ApkUploadFragment
import cn.galtator.cloudphone.upload.sub.FileUploadFragment
import cn.galtator.cloudphone.upload.sub.InstalledAppUploadFragment
import cn.galtator.cloudphone.upload.sub.PicUploadFragment
import com.blankj.utilcode.util.ToastUtils
import com.tencent.mars.xlog.Log
import com.galtator.bean.cvm.CloudVM
import com.galtator.databinding.ActivityCvmUploadBinding
import com.galtator.user.UserManager
import com.galtator.user.util.SpaceStatus
import com.galtator.utils.ViewHelper
import com.galtator.utils.function.SafeClickListener
import com.britenia.ability.foundation.message.eventbus.BusEvent
import com.britenia.ability.foundation.message.eventbus.EventBus
import com.britenia.ability.foundation.message.eventbus.EventSubscriber
import com.britenia.ability.utils.ResUtils
import com.britenia.baseview.BaseCompatFragment
import com.britenia.baseview.FragmentContainerActivity
import com.britenia.baseview.MessageAlertDialog
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pers.pslilysm.sdk_library.util.ViewInsetUtils
import pers.pslilysm.sdk_library.util.reflection.ReflectionUtils

/**
 * Besides being a fragment, this class handles clicks, bus events, back presses and the upload
 * callbacks from its child pages.
 */
class UploadFragment : BaseCompatFragment<ActivityCvmUploadBinding>(), SafeClickListener,
    EventSubscriber, FragmentContainerActivity.BackPressListener,
    UploadListener {

    companion object {
        const val TAG = "UploadFragment"
        const val CURRENT_INDEX = "currentIndex"
        /**
         * Argument key for the cloud VM list, which is also handed on to each child page.
         */
        const val CVM_LIST = "cloudVmList"
    }

    /**
     * When this is null or empty, the history icon is hidden, the child pages get no VM list, and
     * doUpload does not open CloudSpaceActivity.
     */
    private var selectedCvmList: ArrayList<CloudVM>? = null
    private var currentIndex = 0
    /**
     * The subscription is made when the fragment is constructed, takes only
     * "finish_uploads_activity" events, and is released in onDestroy.
     */
    private val finishSubscription = EventBus.getInstance().subscriber(this)
        .filter("finish_uploads_activity").subscribe()

    /**
     * The order of the tabs is app, apk, pic, file. It matches the fragments list and the pager
     * positions, and each tab's tag holds its position.
     */
    private val tabTextViews: MutableList<TextView> = ArrayList(4)

    private val fragments: MutableList<Fragment> = ArrayList(4)

    /**
     * Selected items from the current page only: a tab switch, the close button or a back press
     * empties the list.
     */
    private val selectedItems = mutableListOf<GlideSupportSelectableItemInfo>()

    override fun inflateViewBinding(inflater: LayoutInflater, container: ViewGroup?): ActivityCvmUploadBinding {
        return ActivityCvmUploadBinding.inflate(inflater)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // 获取传入的selectedCvmList
        selectedCvmList = arguments?.getParcelableArrayList(CVM_LIST)
        // Defaults to 0 when there are no arguments or the key is missing.
        currentIndex = arguments?.getInt(CURRENT_INDEX, 0) ?: 0
        ViewInsetUtils.fitStatusBarPadding(mBinding.clToolbar)
        ViewInsetUtils.fitStatusBarMargin(mBinding.ivBack)

        // 初始化tabTextViews列表
        tabTextViews.add(mBinding.tvCvmUploadTabApp)
        tabTextViews.add(mBinding.tvCvmUploadTabApk)
        tabTextViews.add(mBinding.tvCvmUploadTabPic)
        tabTextViews.add(mBinding.tvCvmUploadTabFile)

        // The history entry is shown only when cloud VMs were passed in.
        if (selectedCvmList.isNullOrEmpty()) {
            ViewHelper.gone(mBinding.ivCvmUploadHistory)
        } else {
            ViewHelper.visible(mBinding.ivCvmUploadHistory)
        }

        // 设置各个View的点击事件
        mBinding.ivCvmUploadHistory.setOnClickListener(this)
        mBinding.ivCvmUploadSelectedClose.setOnClickListener(this)
        // 已选栏点击无操作, 仅拦截点击
        mBinding.clSelected.setOnClickListener(this)
        // The tag set here is read back in onSafeClick to choose the page. The colour given to tab
        // 0 is overwritten later by the loop that applies currentIndex.
        tabTextViews.forEachIndexed { tabIndex, tabTextView ->
            tabTextView.tag = tabIndex
            tabTextView.setOnClickListener(this)
            if (tabIndex == 0) {
                tabTextView.setTextColor(ResUtils.getColor(R.color.primary))
            }
        }

        // Each page gets a type id from 1 to 4 and a position from 0 to 3. The id is also used as
        // the lookup tag "f$id".
        fragments.add(createChildFragment(InstalledAppUploadFragment::class.java, 1, 0))
        fragments.add(createChildFragment(ApkUploadFragment::class.java, 2, 1))
        fragments.add(createChildFragment(PicUploadFragment::class.java, 3, 2))
        fragments.add(createChildFragment(FileUploadFragment::class.java, 4, 3))

        // 禁止viewPager2滑动
        mBinding.vpUpload.isUserInputEnabled = false
        // 设置 ViewPager2 的预加载页数
        mBinding.vpUpload.offscreenPageLimit = 1

        mBinding.vpUpload.adapter = ViewPager2Adapter(childFragmentManager, lifecycle, fragments)

        // Highlights only the tab at currentIndex. An index outside 0..3 leaves every tab
        // unselected.
        tabTextViews.forEachIndexed { tabIndex, tabTextView ->
            val select = currentIndex == tabIndex
            tabTextView.isSelected = select
            tabTextView.setTextColor(
                if (select) ResUtils.getColor(R.color.primary) else ResUtils.getColor(
                    R.color.text_color_6
                )
            )
        }
        // Jumps to the page without scroll animation.
        mBinding.vpUpload.setCurrentItem(currentIndex, false)
    }

    /**
     * Reuses a fragment already registered under tag "f" plus the id, or otherwise creates one by
     * reflection and wraps any reflection failure in a RuntimeException. Either way the arguments
     * are replaced. For example, ApkUploadFragment gets type 2 and index 1.
     */
    private fun <T : Fragment> createChildFragment(clz: Class<T>, id: Int, index: Int): T {
        return ((childFragmentManager.findFragmentByTag("f$id") ?: try {
            ReflectionUtils.newInstance(clz)
        } catch (e: ReflectiveOperationException) {
            throw RuntimeException(e)
        }) as? T)?.also {
            it.arguments = Bundle().apply {
                if (!selectedCvmList.isNullOrEmpty()) {
                    putParcelableArrayList(CVM_LIST, selectedCvmList)
                }
                putInt("index", index)
                putInt("type", id)
            }
        } as T
    }

    /**
     * Each click lands here through SafeClickListener. Clicks on clSelected match no branch, so
     * that bar only absorbs taps.
     */
    override fun onSafeClick(view: View) {
        when (view.id) {
            R.id.iv_cvm_upload_history -> {
                // 跳转到CloudSpaceActivity
                CloudSpaceActivity.start(
                    requireContext(),
                    currentIndex,
                    selectedCvmList,
                    true
                )
            }

            // The broadcast lets the child pages clear their own marks, and the local list and the
            // bar are reset after it.
            R.id.iv_cvm_upload_selected_close -> {
                // 通知清除所有已选条目
                EventBus.getInstance().publisher().post(BusEvent("cvm_upload_clean_selected_item"))
                selectedItems.clear()
                updateSelectedCountView(0)
            }

            R.id.tv_cvm_upload_tab_file, R.id.tv_cvm_upload_tab_apk,
            R.id.tv_cvm_upload_tab_pic, R.id.tv_cvm_upload_tab_app,
                -> {
                // Tapping the tab that is already active does nothing, so the selection survives.
                if (view.isSelected) return
                var clickPosition = -1
                tabTextViews.forEachIndexed { tabIndex, tabTextView ->
                    val select = view === tabTextView
                    tabTextView.setTextColor(if (select) ResUtils.getColor(R.color.primary) else Color.parseColor("#FFACB2BF"))
                    tabTextView.isSelected = select
                    if (select) {
                        clickPosition = tabIndex
                    }
                    // The page comes from the clicked view's tag, so every pass of the loop sets
                    // the same page.
                    mBinding.vpUpload.setCurrentItem(view.tag as Int, false)
                }
                // 通知切换了上传类型
                EventBus.getInstance().publisher()
                    .post(BusEvent("select_upload_type").apply { putInt("upload_type_index", clickPosition) })
                // 通知清除所有已选条目
                EventBus.getInstance().publisher().post(BusEvent("cvm_upload_clean_selected_item"))
                // A selection never carries over to another upload type.
                selectedItems.clear()
                updateSelectedCountView(0)
            }
        }
    }

    /**
     * The back press is consumed only while the selection bar is visible, and then it clears the
     * selection. Returning false lets the host handle the back press as usual.
     */
    override fun onBackPressed(): Boolean {
        return if (mBinding.clSelected.visibility == View.VISIBLE) {
            // 通知清除所有已选条目
            EventBus.getInstance().publisher().post(BusEvent("cvm_upload_clean_selected_item"))
            selectedItems.clear()
            updateSelectedCountView(0)
            true
        } else {
            false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        finishSubscription.unsubscribe()
    }

    override fun onEventMessage(message: BusEvent) {
        // Closes the activity that hosts this fragment.
        if (TextUtils.equals(message.getAction(), "finish_uploads_activity")) {
            ViewHelper.finishActivity(this)
        }
    }

    /**
     * Child pages call this, and the bar count is refreshed right after.
     */
    override fun addSelectedItem(itemBean: GlideSupportSelectableItemInfo) {
        selectedItems.add(itemBean)
        refreshSelectedCount()
    }

    override fun removeSelectedItem(itemBean: GlideSupportSelectableItemInfo) {
        // Removes the first equal entry, and does nothing if the item is not in the list.
        selectedItems.remove(itemBean)
        refreshSelectedCount()
    }

    private fun refreshSelectedCount() {
        updateSelectedCountView(selectedItems.size)
    }

    /**
     * A count above zero shows the bar with the formatted count, and zero hides it.
     */
    private fun updateSelectedCountView(selectedCount: Int) {
        if (selectedCount > 0) {
            mBinding.clSelected.visibility = View.VISIBLE
            mBinding.tvSelectedCount.text = ResUtils.getString(
                R.string.cvm_upload_selected_count,
                selectedCount
            )
        } else {
            mBinding.clSelected.visibility = View.GONE
        }
    }

    /**
     * A linear scan of the shared task list by path. A null list gives false, and a null path
     * matches a task whose path is also null.
     */
    fun isFileQueued(filePath: String?): Boolean {
        val fileUploadTasks =
            UploadViewModel.uploadTasks.value ?: return false
        fileUploadTasks.forEach {
            if (filePath == it.filePath) {
                return true
            }
        }
        return false
    }

    /**
     * Valid because the fragments list is in pager order.
     */
    private fun getCurrentFragment() = fragments[mBinding.vpUpload.currentItem]

    /**
     * Shows loading and tells the page that the upload started, then queues the selected items on
     * the main thread. The exception handler hides loading again and ends the page's upload state
     * on the main thread.
     */
    private fun doUpload(
        config: UploadListener.UploadConfig,
        ui: UploadListener.UploadView,
    ) {
        showLoading(false)
        ui.onUploadStart()
        val handler = CoroutineExceptionHandler { _, throwable ->
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                hideLoading()
                ui.onUploadEnd()
                // Throwables other than ServiceException only end the loading state, with no
                // message.
                val distinct = throwable as? ServiceException
                if (distinct != null) {
                    val errorCode = distinct.result
                    if (errorCode is ServiceError.ServiceErrorInfo.ServiceErrorCode) {
                        val code = errorCode.code
                        // Only this code shows a dialog. Other ServiceErrorCode values show
                        // nothing, while other ServiceException result types show a toast.
                        if (code == 1026) {
                            MessageAlertDialog(requireContext())
                                .setMessage(getString(R.string.cloud_space_insuficient_message))
                                .setDialogTitle(getString(R.string.cloud_space_insufficient_notice))
                                .setPositiveButton(getString(R.string.i_know)) { dialog, _ ->
                                    dialog.dismiss()
                                }.show()
                        }
                    } else {
                        ToastUtils.showShort(errorCode.toString())
                    }
                }
            }
        }

        // The coroutine starts on IO so that the handler is attached, but all the work switches to
        // Main because it touches views and LiveData.value.
        viewLifecycleOwner.lifecycleScope.launch(context = Dispatchers.IO + handler) {
            withContext(Dispatchers.Main) {
                hideLoading()
                ui.clearSelected()
                ui.onUploadEnd()
                // index is the current page position plus one, the same as fileType. On the pic
                // tab, for example, currentItem 2 gives 3 for both, which matches the type id
                // given to PicUploadFragment.
                val fileUploadTasks = selectedItems.map {
                    FileUploadTask(
                        fileName = it.fileName,
                        index = MutableLiveData(
                            fragments.indexOf(getCurrentFragment()) + 1
                        ),
                        autoInstall = MutableLiveData(config.autoInstall),
                        cloudVmList = selectedCvmList
                    ).apply {
                        this.filePath = it.filePath
                        this.fileSize = it.fileSize
                        this.fileType.value = mBinding.vpUpload.currentItem + 1
                    }
                }
                fileUploadTasks.forEach {
                    val taskLiveData = UploadViewModel.uploadTasks
                    // An empty list needs no duplicate check. If the value is null, the add does
                    // nothing. postValue republishes the same list instance so that observers are
                    // notified.
                    if (taskLiveData.value.isNullOrEmpty()) {
                        taskLiveData.value?.add(it)
                        taskLiveData.postValue(taskLiveData.value)
                    } else {
                        Log.i(TAG, "doUpload: ${isFileQueued(it.filePath)}   ${it.filePath}")
                        // Because each task is added at once, duplicate paths within one batch are
                        // skipped as well.
                        if (!isFileQueued(it.filePath)) {
                            taskLiveData.value?.add(it)
                            taskLiveData.postValue(taskLiveData.value)
                        }
                    }
                }
                // 发送将要上传的列表数据
                val event = BusEvent()
                event.setAction("SEND_NEED_UPLOAD_LIST")
                // Opens CloudSpaceActivity only when VMs were passed in, using the page the upload
                // came from.
                if (!selectedCvmList.isNullOrEmpty()) {
                    // 跳转到CloudSpaceActivity
                    CloudSpaceActivity.start(
                        requireContext(),
                        config.uploadFrom,
                        selectedCvmList,
                        true
                    )
                }
                EventBus.getInstance().publisher().post(event)
                // The event is posted before the host activity is finished.
                ViewHelper.finishActivity(this@UploadFragment)
            }
        }
    }

    override fun onUpload(
        config: UploadListener.UploadConfig,
        ui: UploadListener.UploadView,
    ) {
        // The click is reported even when the upload is then refused.
        Reporter.fire(REvent.ON_CLICK_SPACE_UPLOAD(config.uploadFrom.toString()))
        // Six or more items are refused with a toast, while five pass.
        if (selectedItems.size > 5) {
            ToastUtils.showShort(getString(R.string.upload_limit))
        } else {
            val spaceInfoBean = UserManager.spaceStatus
            // A null spaceStatus skips this check and uploads straight away. At LOW level the
            // dialog lets the user continue with doUpload or acknowledge and drop the selection.
            if (spaceInfoBean?.level == SpaceStatus.SpaceLevel.LOW) {
                // 空间容量不足
                MessageAlertDialog(requireContext())
                    .setMessage(getString(R.string.cloud_space_low_message))
                    .setDialogTitle(getString(R.string.cloud_space_insufficient_notice))
                    .setNegativeButton(getString(R.string.continue_upload)) { dialog, _ ->
                        doUpload(config, ui)
                        dialog.dismiss()
                    }
                    .setPositiveButton(getString(R.string.i_know)) { dialog, _ ->
                        dialog.dismiss()
                        // Acknowledging resets the page and this fragment's selection in the same
                        // way as the close button, but without the broadcast.
                        hideLoading()
                        ui.clearSelected()
                        ui.onUploadEnd()
                        selectedItems.clear()
                        updateSelectedCountView(0)
                    }.show()
            } else {
                doUpload(config, ui)
            }
        }
    }
}
