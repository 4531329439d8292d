/*
 * Shows the given cloud VMs in a bottom popup so the user can pick one for an exchange or ask for
 * a new device. onCreate binds the layout, then routes the "new" button and row taps to the two
 * public callbacks and fills the list. A callback left null makes its tap do nothing.
 */
package cn.galtator.cloudphone.mine.dialog

import android.annotation.SuppressLint
import android.content.Context

import cn.galtator.cloudphone.R

import cn.galtator.cloudphone.mine.SelectExchangeDeviceAdapter
import com.lxj.androidktx.core.click
import com.lxj.xpopup.core.BottomPopupView
import com.galtator.bean.cvm.CloudVM
import com.galtator.databinding.PopupSelectExchangeDeviceBinding

@SuppressLint("ViewConstructor")
class SelectExchangeDevicePopup(
    context: Context,
    val equipments: List<CloudVM>?
) : BottomPopupView(context) {

    private lateinit var deviceAdapter: SelectExchangeDeviceAdapter
    /**
     * This is lateinit, so reading it before onCreate has run throws.
     */
    lateinit var binding: PopupSelectExchangeDeviceBinding

    var itemListener: ((item: CloudVM) -> Unit)? = null

    var onNewDeviceClickListener: (() -> Unit)? = null

    override fun getImplLayoutId(): Int {
        return R.layout.popup_select_exchange_device
    }

    override fun onCreate() {
        super.onCreate()
        binding = PopupSelectExchangeDeviceBinding.bind(getPopupImplView())
        binding.tvExchangeNew.click {
            onNewDeviceClickListener?.invoke()
        }
        deviceAdapter = SelectExchangeDeviceAdapter()
        deviceAdapter.setEmptyView(R.layout.common_empty_view)
        // The clicked position indexes the adapter's own data, which is the copy handed over at
        // the end of onCreate.
        deviceAdapter.setOnItemClickListener { _, _, position ->
            itemListener?.invoke(deviceAdapter.data[position])
        }
        binding.recyclerView.adapter = deviceAdapter
        // toMutableList builds a new list, so later changes to equipments do not reach the
        // adapter.
        deviceAdapter.setNewInstance(equipments?.toMutableList())
    }
}
