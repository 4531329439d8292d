/*
 * Base for the floating ball tab fragments: it inflates the binding through the subclass hook,
 * fills in the name and ID of the selected cloud VM, and wires the shared mute/media button.
 * onCreateView assigns mBinding before onViewCreated runs, so subclasses can use it once
 * super.onViewCreated returns. The audio button's selected state is toggled by clicks, passed to
 * iBall.toggleAudio, and reset from the MMKV podAudioEnable value on each resume.
 */
package cn.galtator.cloudphone.activity.ball

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import cn.galtator.cloudphone.helper.VMOSMMKV
import cn.galtator.cloudphone.helper.report.REvent
import cn.galtator.cloudphone.helper.report.Reporter
import com.blankj.utilcode.util.StringUtils
import com.lxj.androidktx.core.click
import com.tencent.mars.xlog.Log
import com.galtator.R
import com.galtator.bean.cvm.CloudVM

abstract class BaseBallTabFragment<Binding : ViewBinding> : Fragment() {
    /**
     * Assigned in onCreateView; reading it earlier throws because it is lateinit.
     */
    protected lateinit var mBinding: Binding
    /**
     * Holder instance shared by all tabs, read once when the fragment is constructed.
     */
    protected val iBall = IBallHolder.instance
    /**
     * Uses the runtime subclass name, so each tab logs under its own tag.
     */
    protected val TAG = this::class.java.simpleName

    protected abstract fun inflateViewBinding(inflater: LayoutInflater, container: ViewGroup?): Binding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        Log.d(TAG, "onCreateView: inflater=$inflater, container=$container, savedInstanceState=$savedInstanceState")
        mBinding = inflateViewBinding(inflater, container)
        return mBinding.root
    }

    /**
     * Returns the first VM marked selected, or null when there is no holder or no selected VM.
     */
    fun currVm(): CloudVM? {
        val result = iBall?.vmList?.firstOrNull { it.isSelected }
        Log.d(TAG, "currVm: result=${result?.padCode}")
        return result
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Log.d(TAG, "onViewCreated: view=$view, savedInstanceState=$savedInstanceState")
        super.onViewCreated(view, savedInstanceState)
        // Returns early, leaving the name, ID and audio button unset, when there is no holder, no
        // VMs or no selected VM.
        if (iBall == null || iBall.vmList.isEmpty()) return
        iBall.vmList.firstOrNull { it.isSelected } ?: return
        view.findViewById<TextView>(R.id.tv_name).text = iBall.currVm()?.padName
        view.findViewById<TextView>(R.id.tv_id).text =
            StringUtils.getString(R.string.commons_id_prefix, iBall.currVm()?.getSubCode())

        // 设置静音/播放
        val ivAudio = view.findViewById<View>(R.id.btn_audio)
        // Each click flips the selected state: selected shows the media label and unselected shows
        // the mute label.
        ivAudio.click {
            it.isSelected = !it.isSelected
            (it as Button).run { text = getString(if (isSelected) R.string.media else R.string.mute) }
            Reporter.fire(
                REvent.ON_CLICK_FLOAT_BALL_AUDIO(
                    currVm()?.padCode,
                    currVm()?.supplierType,
                    it.isSelected,
                    currVm()?.supplierType,
                    currVm()?.equipmentId
                )
            )
            // Sends the new selected state after the report, so the button state and the call
            // always match.
            iBall.toggleAudio(it.isSelected)
        }
    }

    override fun onResume() {
        Log.d(TAG, "onResume")
        super.onResume()
        // 音频开关同步
        view?.findViewById<Button>(R.id.btn_audio)?.apply {
            // A stored true marks the button selected and gives it the media label.
            isSelected = VMOSMMKV.Default.podAudioEnable
            text = getString(if (isSelected) R.string.media else R.string.mute)
        }
    }

}
