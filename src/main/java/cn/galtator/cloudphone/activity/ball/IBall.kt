/*
 * Declares the contract for a floating control over a cloud VM session, covering quality, audio,
 * fullscreen, screenshots, local input, clipboard paste and switching between VMs. The host sets
 * the callback properties to react to UI changes. The isSelected flags in vmList mark the current
 * VM: currVm reads them, and toggleVmCommon rewrites them before it opens the screen for the
 * chosen VM. Default methods hold the shared logic: toggleVm checks status, toggleVmCommon
 * switches, and pasteClipboard forwards clipboard text to paste.
 */
package cn.galtator.cloudphone.activity.ball

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent

import cn.galtator.cloudphone.activity.CvmGalnoLixActivity
import cn.galtator.cloudphone.activity.CvmBaiduActivity
import cn.galtator.cloudphone.activity.CvmLingYiActivity
import cn.galtator.cloudphone.activity.CvmTencentActivity
import cn.galtator.cloudphone.activity.CvmPhoneActivity
import cn.galtator.cloudphone.helper.VMOSMMKV
import cn.galtator.cloudphone.ios.CvmIosActivity
import cn.galtator.cloudphone.quality.PlaybackQualitySession

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.tencent.mars.xlog.Log
import com.galtator.bean.cvm.CloudVM
import com.galtator.utils.ex.PodsCache

import java.util.ArrayList

import kotlinx.coroutines.CoroutineScope

interface IBall {

    fun getCurrQuality(): Int

    /**
     * Fired by toggleVmCommon before the top activity is finished.
     */
    var dismissListener : (()->Unit)?

    var onToggleNavBar: ((show: Boolean) -> Unit)?

    var onLocalInputEnable: ((enable: Boolean) -> Unit)?

    var onToggleFullscreen : ((Boolean) -> Unit) ?

    var onAudioInjectionStateChanged : ((Boolean) -> Unit) ?

    var onRttChanged : ((txRtt:Int,rxRtt:Int) ->Unit)?

    var vmList: ArrayList<CloudVM>

    /**
     * The default getter always returns null and the setter discards its value, so an
     * implementation must override both to keep a session.
     */
    var qualitySession : PlaybackQualitySession?
        get() = null
        set(value) {}

    /**
     * Returns the first VM whose isSelected is true, or null when none is selected or the list is
     * empty.
     */
    fun currVm():CloudVM?{
        val result = this.vmList.find { it.isSelected }
        Log.d("IBall","currVm: result=${result?.padCode}")
        return result

    }

    fun reboot()

    fun next(context: Context)

    fun previous(context: Context)

    fun toggleAudio(enable: Boolean)

    fun toggleScreen(fullscreen: Boolean)

    fun localScreenshot(context: Context, scope: CoroutineScope)

    fun screenshot(scope: CoroutineScope)

    fun upload()

    /**
     * Only blocks entry here and never switches. A toast appears only when a status config exists,
     * canGetIn is false and cvmStatus exceeds 107. A null cvmStatus counts as 0, so it shows no
     * toast.
     */
    fun toggleVm(context: Context, vm: CloudVM) {
        Log.d("IBall","toggleVm: vm=${vm.padCode}, padName=${vm.padName}")
        val statusConfig = vm.getStatusConfig()
        if(statusConfig != null && statusConfig.canGetIn().not() && (statusConfig.cvmStatus?:0)>107){
            Log.d("IBall","toggleVm: cannot get in, copywriting=${statusConfig.copywriting}")
            ToastUtils.showLong(statusConfig.copywriting)
        }
    }



    fun toggleVmCommon(context: Context, vm: CloudVM) {
        Log.d("IBall", "toggleVmCommon: vm=${vm.padCode}, supplierType=${vm.supplierType}")
        // Each item's flag becomes whether it equals vm, which clears any earlier selection.
        this.vmList.forEach {
            it.isSelected = it == vm
        }
        dismissListener?.invoke()

        // The overlay is dismissed and the top activity finished before any new screen starts. The
        // updated list is then stored in PodsCache.
        ActivityUtils.getTopActivity()?.finish()
        PodsCache.cloudVMList = this.vmList
        // The supplierType string picks the screen. "7" and "9" share one start call, and so do
        // "2" and "4". Any other value opens nothing, even though the top activity was already
        // finished.
        when (vm.supplierType) {
            "1" -> {
                context.startActivity(Intent(context, CvmBaiduActivity::class.java).apply {
                    putExtra(
                        "_extra_",
                        CvmBaiduActivity.InExtra(vm)
                    )

                    // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
                    // context that is not an Activity.
                    if(context !is Activity){
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                })
            }

            "3" -> {
                context.startActivity(Intent(context, CvmIosActivity::class.java).apply {
                    putExtra(
                        "_extra_",
                        CvmIosActivity.Extras(vm)
                    )

                    if(context !is Activity){
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                })
            }

            "5" -> {
                context.startActivity(Intent(context, CvmLingYiActivity::class.java).apply {
                    putExtra(
                        "_extra_",
                        CvmLingYiActivity.InExtra(vm)
                    )

                    if(context !is Activity){
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                })
            }

            "6" -> {
                context.startActivity(Intent(context, CvmTencentActivity::class.java).apply {
                    putExtra("_extra_", CvmTencentActivity.InExtra(vm))
                    if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                })
            }

            "7" -> {
                CvmGalnoLixActivity.start(context, vm)
            }

            "9" -> {
                CvmGalnoLixActivity.start(context, vm)
            }

            "2" -> {
                CvmPhoneActivity.start(context, vm)
            }

            "4" -> {
                CvmPhoneActivity.start(context, vm)
            }

            else -> {
                // unknown or missing supplier type: nothing to open
            }
        }
    }

    fun changeQuality(level: Int)

    /**
     * pasteClipboard passes false for needShowMessage; the default is null.
     */
    fun paste(content: String, needShowMessage: Boolean? = null)

    /**
     * Stops silently when there is no current VM or isAuthorized returns true. It also stops when
     * the clipboard-to-CVM setting is off or the ClipboardManager is unavailable.
     */
    fun pasteClipboard() {
        val vm = currVm() ?: return
        if (vm.isAuthorized()) return
        Log.d("IBall", "pasteClipboard: isClipboardToCVM=${VMOSMMKV.Default.isClipboardToCVM()}")
        if (!VMOSMMKV.Default.isClipboardToCVM()) return
        val cm = Utils.getApp().getSystemService(ClipboardManager::class.java)
        Log.d("IBall", "pasteClipboard: cm=${cm}")
        if (cm == null) return
        var clipData = cm.primaryClip
        Log.d("IBall", "pasteClipboard: clipData=${clipData}")
        if (clipData == null) return
        // A clip with zero items is skipped rather than indexed.
        if (clipData.itemCount <= 0) {
            Log.d("IBall", "pasteClipboard: clipData is empty")
            return
        }
        val firstItem = clipData.getItemAt(0)
        Log.d("IBall", "pasteClipboard: hasFirstItem=${firstItem != null}")
        if (firstItem == null) return
        // Only the first item's text is read. Null or empty text, such as an image-only clip, ends
        // here.
        val content = firstItem.text?.toString()
        if (content.isNullOrEmpty()) {
            Log.d("IBall", "pasteClipboard: content is empty")
            return
        }
        Log.d("IBall", "pasteClipboard: contentLength=${content.length}")
        paste(content, false)
    }

    fun exit()

    fun startShaker()

    /**
     * The caller supplies the scope for any asynchronous work this toggle starts.
     */
    fun toggleLocalInput(context: Context, enable: Boolean, scope: CoroutineScope)
}
