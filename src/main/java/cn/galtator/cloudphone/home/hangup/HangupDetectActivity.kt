/*
 * Shows one device's hang-up detection state and lets the user turn it on. setUp reads the device
 * id, wires the back button and the enable row, then calls load. load fetches the detection result
 * and then the game list, one after the other in a single coroutine. A successful enable request
 * runs load again, so the rows show the server's new state.
 */
package cn.galtator.cloudphone.home.hangup

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.lifecycle.lifecycleScope
import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.HangupDetectionSetConfigReq
import com.blankj.utilcode.util.ToastUtils
import com.britenia.baseview.BaseCompatActivity
import com.galtator.R
import cn.galtator.cloudphone.home.TitledPage
import cn.galtator.cloudphone.home.pageRow
import kotlinx.coroutines.launch

/**
 * Hang-up detection of one device: its current result, the games it can watch, and a switch that
 * turns detection on (the detail sheet turns it off).
 */
class HangupDetectActivity : BaseCompatActivity<TitledPage>() {
    private val status by lazy { pageRow() }
    private val games by lazy { pageRow() }
    private val enable by lazy { pageRow().apply { setText(R.string.hangup_detect_enable) } }

    override fun inflateViewBinding(inflater: LayoutInflater) = TitledPage(this, status, games, enable)

    override fun setUp(savedInstanceState: Bundle?) {
        // A missing extra gives 0, which is also what startSelf stores for a null id.
        val equipmentId = intent.getIntExtra(EXTRA_EQUIPMENT_ID, 0)
        mBinding.title.titleText.setText(R.string.hangup_detect_title)
        mBinding.title.iconBackIcon.setOnClickListener { finish() }
        enable.setOnClickListener {
            lifecycleScope.launch {
                val resp = httpCall2 { setHangupDetectionConfig(HangupDetectionSetConfigReq(true, equipmentId)) }
                if (resp.isOk()) {
                    ToastUtils.showShort(R.string.hangup_detect_enabled)
                    // Reloading after success sets the status row from the server and disables the
                    // enable row again.
                    load(equipmentId)
                }
            }
        }
        load(equipmentId)
    }

    private fun load(equipmentId: Int) {
        lifecycleScope.launch {
            val result = httpCall2(false) { getHangupDetectionResult(equipmentId) }.data
            status.text = if (result?.enabled == true) getString(R.string.hangup_detect_status_format, result.result.orEmpty())
            else getString(R.string.hangup_detect_status_off)
            // The row can be clicked only while detection is off or no result arrived; an enabled
            // result disables it.
            enable.isEnabled = result?.enabled != true
            val list = httpCall2(false) { getHangupDetectionGameList(equipmentId) }.data.orEmpty()
            // Null names are dropped before joining, e.g. ["A", null, "B"] gives "A、B"; an empty
            // or missing list leaves the row blank.
            games.text = list.mapNotNull { it.gameName }.joinToString("、")
        }
    }

    companion object {
        private const val EXTRA_EQUIPMENT_ID = "extra_equipment_id"

        fun startSelf(context: Context, equipmentId: Int?) {
            // A null id is stored as 0, so setUp always finds an int under the key.
            context.startActivity(Intent(context, HangupDetectActivity::class.java).putExtra(EXTRA_EQUIPMENT_ID, equipmentId ?: 0))
        }
    }
}
