package cn.galtator.cloudphone.home

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.view.ViewTreeObserver
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import cn.galtator.cloudphone.activity.CvmGalnoLixActivity
import cn.galtator.cloudphone.activity.CvmBaiduActivity
import cn.galtator.cloudphone.activity.CvmLingYiActivity
import cn.galtator.cloudphone.activity.CvmPhoneActivity
import cn.galtator.cloudphone.adapter.HomeCVMAdapter
import cn.galtator.cloudphone.helper.report.REvent
import cn.galtator.cloudphone.helper.report.Reporter
import cn.galtator.cloudphone.ios.CvmIosActivity
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.tencent.mars.xlog.Log
import com.galtator.R
import com.galtator.bean.cvm.CloudVM
import com.galtator.databinding.LayoutHomeFragmentBinding
import com.galtator.utils.ExpiredTimerUtils
import com.galtator.utils.ex.PodsCache
import com.galtator.utils.ex.isDeviceProtectionPeriod
import com.galtator.utils.ex.isPayMonthly
import com.britenia.ability.foundation.message.eventbus.IEventMessageReceiver
import com.britenia.baseview.BaseCompatFragment
import com.britenia.baseview.MessageAlertDialog
import kotlinx.coroutines.launch

class HomeFragment : BaseCompatFragment<LayoutHomeFragmentBinding>(), HomeCVMAdapter.HomeCVMAdapterInterface,
    IEventMessageReceiver, OnItemDragListener {

    private fun enterVM(data: CloudVM) {
        if (!data.deviceListV2) {
            enterVMResolved(data)
            return
        }
        if (data.stale) {
            ToastUtils.showShort("设备状态同步中，请稍后重试")
            return
        }

        // Snapshot taken before suspending, so a rebind that happens while the connection is being
        // ensured fails the comparison below and blocks entry.
        val bindingVersion = data.bindingVersion
        // Tied to the view lifecycle, so no activity is started once the view has been destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            homeViewModel.ensureDeviceListV2Connection(data) ?: return@launch
            // The binding may have changed while the connection was being ensured.
            val resolvedData = homeViewModel.resolveCurrentDevice(data.equipmentId) ?: return@launch
            // Entry also waits for connectionLoaded; a fresh but unloaded entry gets the same
            // retry toast.
            if (resolvedData.bindingVersion != bindingVersion || resolvedData.stale || !resolvedData.connectionLoaded) {
                ToastUtils.showShort("设备状态同步中，请稍后重试")
                return@launch
            }
            enterVMResolved(resolvedData)
        }
    }

    private fun enterVMResolved(data: CloudVM) {
        // Returns before the click event is reported, so status 106 taps are never fired to
        // Reporter.
        if (data.cvmStatus == 106) {
            ToastUtils.showShort("该云机正在维护请耐心等待")
            return
        }
        Reporter.fire(REvent.ON_CLICK_HOME_ITEM_ENTER(data.padCode, data.supplierType, data.equipmentId))
        // Status 114 skips the canGetIn, stream and protection-period checks below.
        if (data.cvmStatus == 114) {
            Log.i(
                "VMOS-HomeFragment2",
                "enterVM: hit oversold device, start render page first, equipmentId=${data.equipmentId}, padCode=${data.padCode}, supplierType=${data.supplierType}"
            )
            startRenderActivity(data)
            return
        }
        // Strictly above 107; lower statuses only enter through the padCode and stream check.
        if (data.cvmStatus > 107 && data.statusConfig?.canGetIn() == true) {
            startRenderActivity(data)
        } else if (!data.padCode.isNullOrEmpty() && data.canRenderStream()) {
            // Monthly devices in the protection period return silently, with only a log line.
            if (isPayMonthly(data) && isDeviceProtectionPeriod(data)) {
                Log.w("VMOS-HomeFragment2", "the(${data.equipmentId}) device has expired")
                return
            }
            startRenderActivity(data)
        }
    }

    private fun startRenderActivity(data: CloudVM) {
        if (data.padCode.isNullOrEmpty() && !data.isKyyPod) {
            ToastUtils.showShort("未获得设备ID，请退出刷新再重进")
            return
        }
        // Keeps the first entry for each equipmentId, dropping devices that cannot stream and
        // expired monthly ones.
        val renderableDevices =
            homeViewModel.selectedCVMGroup.value?.currUserPads?.filter(CloudVM::canRenderStream)
                ?.filterNot { isPayMonthly(it) && ExpiredTimerUtils.isExpired(it.signExpirationTimeTamp) }
                .orEmpty().distinctBy { it.equipmentId }.toMutableList()
        // The clicked device is appended when the filters dropped it. For example, a status 114
        // monthly device past expiry is still passed to selectPlaybackDevice inside the list.
        if (renderableDevices.none { it.equipmentId == data.equipmentId }) {
            renderableDevices.add(data)
        }
        PodsCache.selectPlaybackDevice(renderableDevices, data)
        Log.i(
            "VMOS-HomeFragment2",
            "startRenderActivity: supplierType=${data.supplierType}, equipmentId=${data.equipmentId}, padCode=${data.padCode}, renderableSize=${renderableDevices.size}"
        )
        // A null supplierType returns after PodsCache was already updated; unlisted types start
        // nothing.
        when (data.supplierType ?: return) {
            "1" -> {
                val context = context ?: return
                val intent = Intent(context, CvmBaiduActivity::class.java)
                intent.putExtra("_extra_", CvmBaiduActivity.InExtra(data))
                // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK for startActivity.
                if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
            }
            "2", "4" -> CvmPhoneActivity.start(requireActivity(), data)
            "3" -> {
                val context = requireContext()
                val intent = Intent(context, CvmIosActivity::class.java)
                intent.putExtra("_extra_", CvmIosActivity.Extras(data))
                if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
            }
            "5" -> {
                val context = context ?: return
                val intent = Intent(context, CvmLingYiActivity::class.java)
                intent.putExtra("_extra_", CvmLingYiActivity.InExtra(data))
                if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
            }
            "7", "9" -> {
                // Static flag, cleared before every launch from this screen.
                CvmGalnoLixActivity.IS_NEED_WAIT = false
                CvmGalnoLixActivity.start(requireActivity(), data)
            }
        }
    }

    private fun showAutoNewDeviceDialog(confirmAction: Runnable) {
        MessageAlertDialog(requireContext()).setMessage(R.string.home_cvm_auto_new_device_dialog_message)
            .setDialogTitle(R.string.home_cvm_auto_new_device_dialog_title)
            .setCancelClickListener(R.string.commons_cancel, null)
            .setConfirmClickListener(R.string.commons_confirm) { dialog, _ ->
                dialog.dismissDialog()
                // Runs only after the dialog is dismissed; cancel just closes it.
                confirmAction.run()
            }.showDialog()
    }

    override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
        // Enlarged while dragging; onItemDragEnd restores scale 1.
        viewHolder?.itemView?.scaleX = 1.07f
        viewHolder?.itemView?.scaleY = 1.07f
    }

    override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
        viewHolder?.itemView?.scaleX = 1f
        viewHolder?.itemView?.scaleY = 1f
        // Only CloudVM items are persisted in the new order, as string ids.
        homeViewModel.updateSort(mAdapterData.filterIsInstance<CloudVM>().map { it.equipmentId.toString() })
    }

    private var cleanedEquipmentDialog: AlertDialog? = null

    private var homeBannerPageIdleCallback: ViewPager2.OnPageChangeCallback? = null

    private var homeBannerTransitionAnimator: ValueAnimator? = null

    private var homeBannerTransitionTarget: Boolean? = null

    private var isHomeBannerDataReady = false

    private var singleCardViewport: Triple<Int, Int, Int>? = null

    private val singleCardLayoutListener: ViewTreeObserver.OnGlobalLayoutListener

    private fun dismissCleanedEquipmentDialog() {
        cleanedEquipmentDialog?.setOnCancelListener(null)
        cleanedEquipmentDialog?.dismiss()
        cleanedEquipmentDialog = null
    }

    override fun onDestroyView() {
        mBinding.root.viewTreeObserver.removeOnGlobalLayoutListener(
            singleCardLayoutListener
        )
        singleCardViewport = null
        dismissCleanedEquipmentDialog()
        isHomeBannerDataReady = false
        mBinding.banner.stop()
        homeBannerPageIdleCallback?.let(mBinding.banner.viewPager2::unregisterOnPageChangeCallback)
        homeBannerPageIdleCallback = null
        homeBannerTransitionAnimator?.cancel()
        homeBannerTransitionAnimator = null
        homeBannerTransitionTarget = null
        // Called last, after every use of mBinding above.
        super.onDestroyView()
    }

}
