/*
 * Binds a backup or recovery task record into an item_cloud_data_history row. taskType picks the
 * type badge and status picks the result badge and the form of the name line, and each row also
 * shows the model, the pad code and the modification time. Each branch of both when blocks sets
 * text and background together, so a recycled row cannot keep the badge colour of an earlier item.
 * LoadMoreModule lets the owning screen append further pages to the same list.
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

class CloudBackupRecoveryAdapter : BaseQuickAdapter<BackupRecoverHistoryResponse.BackupRecoverHistory, BaseViewHolder>(R.layout.item_cloud_data_history), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: BackupRecoverHistoryResponse.BackupRecoverHistory) {
        // 任务类型
        when (item.taskType) {
            // taskType 3 is shown as recovery on green and 4 as backup. Both 4 and any other value
            // use the f9b521 background, so only the label tells a backup from an unknown task.
            3 -> {
                holder.setText(R.id.cloud_data_type, ResUtil.getString(R.string.cloud_data_type, ResUtil.getString(R.string.recovery)))
                holder.setBackgroundResource(R.id.cloud_data_type, R.drawable.shape_round_green_primary)
            }

            4 -> {
                holder.setText(R.id.cloud_data_type, ResUtil.getString(R.string.cloud_data_type, ResUtil.getString(R.string.backup)))
                holder.setBackgroundResource(R.id.cloud_data_type, R.drawable.shape_round_f9b521)
            }

            else -> {
                holder.setText(R.id.cloud_data_type, ResUtil.getString(R.string.cloud_data_type, ResUtil.getString(R.string.commons_unknown)))
                holder.setBackgroundResource(R.id.cloud_data_type, R.drawable.shape_round_f9b521)
            }
        }
        // 机型
        holder.setText(R.id.cloud_data_model, ResUtil.getString(R.string.model,item.model.toStringOrEmpty()))
        // 编号
        holder.setText(R.id.cloud_data_number, ResUtil.getString(R.string.pad_code,item.padCode.toStringOrEmpty()))
        // 任务文件名称和大小
        when (item.status) {
            // status 2 is shown as success on green and 3 as failure on f9b521. Only these two
            // statuses add the formatted file size to the name line.
            2 -> {
                // 结果
                holder.setText(R.id.cloud_data_status, ResUtil.getString(R.string.result, ResUtil.getString(R.string.success)))
                holder.setBackgroundResource(R.id.cloud_data_status, R.drawable.shape_round_green_primary)
                holder.setText(R.id.cloud_data_name, ResUtil.getString(R.string.cloud_date_name, item.padName, FileSizeUtils.format(item.fileSize)))
            }

            3 -> {
                // 结果
                holder.setText(R.id.cloud_data_status, ResUtil.getString(R.string.result, ResUtil.getString(R.string.failure)))
                holder.setBackgroundResource(R.id.cloud_data_status, R.drawable.shape_round_f9b521)
                holder.setText(R.id.cloud_data_name, ResUtil.getString(R.string.cloud_date_name, item.padName, FileSizeUtils.format(item.fileSize)))
            }

            else -> {
                // 结果
                holder.setText(R.id.cloud_data_name, item.padName)
                // For any other status the name line shows padName alone with no size, and the
                // result reads unknown.
                holder.setText(R.id.cloud_data_status, ResUtil.getString(R.string.result, ResUtil.getString(R.string.commons_unknown)))
                holder.setBackgroundResource(R.id.cloud_data_status, R.drawable.shape_round_f9b521)
            }
        }
        // 任务时间
        if (item.modifyTime.isNullOrEmpty()) {
            // Clears the time text from a recycled row when modifyTime is null or empty, rather
            // than leaving the old value on screen.
            holder.setText(R.id.cloud_data_time, null)
        } else {
            holder.setText(R.id.cloud_data_time, ResUtil.getString(R.string.backup_package_update_time, item.modifyTime))
        }
    }
}
