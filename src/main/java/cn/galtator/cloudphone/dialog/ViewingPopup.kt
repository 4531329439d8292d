/*
 * Attached popup that lets the user pick a view-slot layout and flip two switches, passing each
 * choice to a Callback. onCreate binds the inflated view, wires five option rows through Holder
 * and presets both switches from the constructor flags. Each row click or switch change calls the
 * callback, reports an event and dismisses the popup. With no callback set, these actions still
 * report and dismiss.
 */
package cn.galtator.cloudphone.dialog

import android.content.Context
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import cn.galtator.cloudphone.adapter.HomeCVMAdapter
import cn.galtator.cloudphone.helper.VmosHelper
import cn.galtator.cloudphone.helper.report.REvent
import cn.galtator.cloudphone.helper.report.Reporter
import com.lxj.xpopup.core.AttachPopupView
import com.galtator.R
import com.galtator.databinding.LayoutViewingPopupBinding
import com.galtator.utils.visible

class ViewingPopup(
    context: Context, private val onlyShowBootPod: Boolean, private val simpleModeEnabled: Boolean
) : AttachPopupView(context) {

    /**
     * Bound in onCreate, so reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: LayoutViewingPopupBinding

    var callback: Callback? = null

    override fun getImplLayoutId() = R.layout.layout_viewing_popup

    override fun onCreate() {
        super.onCreate()
        binding = LayoutViewingPopupBinding.bind(popupImplView)

        // A null common config counts as false, so the penetrate row is only made visible when the
        // flag is explicitly true.
        val enablePenetrate = VmosHelper.getCommonConfig()?.enablePenetrateMode == true
        if (enablePenetrate) binding.llPenetrate.visible()

        // Row positions 0 to 4 map in order to SINGLE, FOUR, NINE, SIXTEEN and PENETRATE, and the
        // callback runs before dismiss.
        Holder(binding.llSingle, binding.ivSingle, binding.tvSingle) {
            callback?.onClick(0, HomeCVMAdapter.ViewSlotType.SINGLE)
            Reporter.fire(REvent.ON_CLICK_HOME_VIEWSLOT_TYPE("single"))
            Reporter.fire(REvent.ON_CLICK_HOME_VIEWSLOT_TYPE("single"))
            dismiss()
        }
        Holder(binding.llFour, binding.ivFour, binding.tvFour) {
            callback?.onClick(1, HomeCVMAdapter.ViewSlotType.FOUR)
            Reporter.fire(REvent.ON_CLICK_HOME_VIEWSLOT_TYPE("four"))
            Reporter.fire(REvent.ON_CLICK_HOME_VIEWSLOT_TYPE("four"))
            dismiss()
        }
        Holder(binding.llNine, binding.ivNine, binding.tvNine) {
            callback?.onClick(2, HomeCVMAdapter.ViewSlotType.NINE)
            Reporter.fire(REvent.ON_CLICK_HOME_VIEWSLOT_TYPE("nine"))
            Reporter.fire(REvent.ON_CLICK_HOME_VIEWSLOT_TYPE("nine"))
            dismiss()
        }
        Holder(binding.llSixteen, binding.ivSixteen, binding.tvSixteen) {
            callback?.onClick(3, HomeCVMAdapter.ViewSlotType.SIXTEEN)
            Reporter.fire(REvent.ON_CLICK_HOME_VIEWSLOT_TYPE("sixteen"))
            Reporter.fire(REvent.ON_CLICK_HOME_VIEWSLOT_TYPE("sixteen"))
            dismiss()
        }
        Holder(binding.llPenetrate, binding.ivPenetrate, binding.tvPenetrate) {
            callback?.onClick(4, HomeCVMAdapter.ViewSlotType.PENETRATE)
            Reporter.fire(REvent.ON_CLICK_HOME_VIEWSLOT_TYPE("penetrate"))
            Reporter.fire(REvent.ON_CLICK_HOME_VIEWSLOT_TYPE("penetrate"))
            dismiss()
        }

        // The checked state is set before the listener is attached, so the preset does not fire
        // onSimpleModeSwitch or dismiss the popup.
        binding.swSimpleMode.isChecked = simpleModeEnabled
        binding.swSimpleMode.setOnCheckedChangeListener { _, value ->
            callback?.onSimpleModeSwitch(value)
            dismiss()
        }
        // Toggling changes the checked state, which runs the listener above, so a row tap reaches
        // the callback the same way as a direct switch tap.
        binding.llSimpleMode.setOnClickListener {
            binding.swSimpleMode.toggle()
        }

        // Same order as the simple-mode switch: preset first, listener after.
        binding.swTurnOn.isChecked = onlyShowBootPod
        binding.swTurnOn.setOnCheckedChangeListener { _, value ->
            callback?.onSwitch(value)
            dismiss()
            Reporter.fire(REvent.ON_CLICK_HOME_VIEWSLOT_BOOT(value))
            Reporter.fire(REvent.ON_CLICK_HOME_VIEWSLOT_BOOT(value))
        }
    }

    /**
     * Constructing a Holder registers the click listener. Only the layout is used; the image and
     * text views are just held.
     */
    data class Holder(
        val linearLayoutCompat: LinearLayoutCompat,
        val appCompatImageView: AppCompatImageView,
        val appCompatTextView: AppCompatTextView,
        val block: () -> Unit
    ) {
        init {
            linearLayoutCompat.setOnClickListener { block() }
        }
    }

    /**
     * onSwitch receives the swTurnOn state, and onSimpleModeSwitch receives the swSimpleMode
     * state.
     */
    interface Callback {
        fun onClick(position: Int, type: HomeCVMAdapter.ViewSlotType)

        fun onSwitch(value: Boolean)

        fun onSimpleModeSwitch(value: Boolean)
    }
}
