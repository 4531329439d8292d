/*
 * Binds each CloudVM row with padName, or equipmentId when padName is null, and the expiry
 * formatted in the device's locale and time zone.
 */
package cn.galtator.cloudphone.mine.granttransfer.grant

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galtator.R
import com.galtator.bean.cvm.CloudVM
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The chosen devices of a grant or transfer: name and when the device's time runs out. */
class GrantAdapter(layoutResId: Int) : BaseQuickAdapter<CloudVM, BaseViewHolder>(layoutResId) {
    override fun convert(holder: BaseViewHolder, item: CloudVM) {
        holder.setText(R.id.tv_grant_device_name, item.padName ?: item.equipmentId.toString())
        holder.setText(
            R.id.tv_grant_device_time,
            if (item.signExpirationTimeTamp > 0) SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(item.signExpirationTimeTamp)) else ""
        )
    }
}
