/*
 * Binds one backup or recovery history record into an item_cloud_data row of a load-more list,
 * showing the name with its formatted size, a type badge, the model and the modification time.
 * Because rows are recycled, each branch below sets both the text and the background of its view,
 * so a row never keeps the look of an item it showed before.
 */
package cn.galtator.cloudphone.adapter

import cn.galtator.cloudphone.service.vo.BackupRecoverHistoryResponse
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galtator.R
import com.galtator.utils.FileSizeUtils
import com.galtator.utils.toStringOrEmpty
import com.britenia.ability.utils.ResUtil

class CloudBackupListAdapter : BaseQuickAdapter<BackupRecoverHistoryResponse.BackupRecoverHistory, BaseViewHolder>(R.layout.item_cloud_data), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: BackupRecoverHistoryResponse.BackupRecoverHistory) {
        // The name line fills the cloud_date_name template with padName and the size text from
        // FileSizeUtils.format(fileSize).
        holder.setText(R.id.cloud_data_name, ResUtil.getString(R.string.cloud_date_name, item.padName, FileSizeUtils.format(item.fileSize)))
        // 任务类型
        if (item.fileType == 5) {
            // Only fileType 5 gets the backup label on the green background; every other value
            // shows the unknown label on the f9b521 background.
            holder.setText(R.id.cloud_data_type, ResUtil.getString(R.string.cloud_data_type, ResUtil.getString(R.string.backup)))
            holder.setBackgroundResource(R.id.cloud_data_type, R.drawable.shape_round_green_primary)
        } else {
            holder.setText(R.id.cloud_data_type, ResUtil.getString(R.string.cloud_data_type, ResUtil.getString(R.string.commons_unknown)))
            holder.setBackgroundResource(R.id.cloud_data_type, R.drawable.shape_round_f9b521)
        }
        // 机型
        holder.setText(R.id.cloud_data_model, ResUtil.getString(R.string.model, item.model.toStringOrEmpty()))
        // 任务时间
        if (item.modifyTime.isNullOrEmpty()) {
            // Setting null instead of skipping the call clears any time text left from a recycled
            // row when modifyTime is null or empty.
            holder.setText(R.id.cloud_data_time, null)
        } else {
            holder.setText(R.id.cloud_data_time, ResUtil.getString(R.string.backup_package_update_time, item.modifyTime))
        }
    }
}
