/*
 * Shows the phone passed to startSelf as one row with its name and good name. A second row opens
 * RenewPayDialog for that phone's good and config, with its equipment id as the only id. Starting
 * without a phone leaves the first row empty and the action disabled.
 */
package cn.galtator.cloudphone.home.h2m

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import cn.galtator.cloudphone.home.TitledPage
import cn.galtator.cloudphone.home.pageRow
import cn.galtator.cloudphone.home.renew.RenewPayDialog
import com.britenia.baseview.BaseCompatActivity
import com.galtator.R
import com.galtator.bean.cvm.CloudVM
import com.lxj.xpopup.XPopup

/**
 * Turns an hourly phone into a monthly one: the phone, then the monthly plans of its good paid in
 * RenewPayDialog for this phone.
 */
class H2mActivity : BaseCompatActivity<TitledPage>() {
    private val device by lazy { pageRow() }
    private val choose by lazy { pageRow().apply { setText(R.string.h2m_confirm) } }

    override fun inflateViewBinding(inflater: LayoutInflater) = TitledPage(this, device, choose)

    override fun setUp(savedInstanceState: Bundle?) {
        @Suppress("DEPRECATION")
        val vm = intent.getParcelableExtra<CloudVM>(EXTRA_CLOUD_VM)
        mBinding.title.titleText.setText(R.string.h2m_title)
        mBinding.title.iconBackIcon.setOnClickListener { finish() }
        device.text = listOfNotNull(vm?.padName, vm?.goodName).joinToString("  ")
        val goodId = vm?.goodId
        // A missing good disables the row. The click handler checks again and returns when either
        // the phone or its good is null.
        choose.isEnabled = goodId != null
        choose.setOnClickListener {
            if (vm == null || goodId == null) return@setOnClickListener
            val dialog = RenewPayDialog(this).setData(goodId, vm.configId, listOf(vm.equipmentId.toString()), vm.goodName)
            XPopup.Builder(this).asCustom(dialog).show()
        }
    }

    companion object {
        private const val EXTRA_CLOUD_VM = "extra_cloud_vm"

        fun startSelf(context: Context, cloudVM: CloudVM?) {
            // The cast selects the Parcelable overload of putExtra. A null phone is put as a null
            // extra and read back as null.
            context.startActivity(Intent(context, H2mActivity::class.java).putExtra(EXTRA_CLOUD_VM, cloudVM as android.os.Parcelable?))
        }
    }
}
