/*
 * Lists the user's installed non-system apps as checkboxes and sends the ticked ones through
 * NewCvmModel.uploadFeedbackApp. Each row keeps its tick on its own
 * GlideSupportSelectableItemInfo, so on submit the adapter's data is the only thing read. When the
 * upload calls back, a toast is shown and the screen closes.
 */
package cn.galtator.cloudphone.create.cvm

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.CheckBox
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.galtator.cloudphone.service.vo.GlideSupportSelectableItemInfo
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galtator.R

/**
 * Custom tab feedback: the user ticks installed apps that no custom config supports yet and sends
 * them to the server.
 */
class ImmediateFeedbackActivity : AppCompatActivity() {

    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, ImmediateFeedbackActivity::class.java))
        }
    }

    private val viewModel by viewModels<NewCvmModel>()

    private val adapter = object : BaseQuickAdapter<GlideSupportSelectableItemInfo, BaseViewHolder>(R.layout.item_feedback_app) {
        override fun convert(holder: BaseViewHolder, item: GlideSupportSelectableItemInfo) {
            holder.getView<CheckBox>(R.id.cb_app).apply {
                text = item.name
                // The listener is cleared before isChecked is set. A recycled view still carries
                // the previous item's listener, and setting isChecked would otherwise write this
                // row's state into that other item.
                setOnCheckedChangeListener(null)
                isChecked = item.selected
                setOnCheckedChangeListener { _, checked -> item.selected = checked }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_immediate_feedback)
        setTitle(R.string.feedback_title)
        findViewById<RecyclerView>(R.id.rv_apps).apply {
            layoutManager = LinearLayoutManager(this@ImmediateFeedbackActivity)
            adapter = this@ImmediateFeedbackActivity.adapter
        }
        // The list is filled once, in onCreate, from each app's name and package name. System apps
        // are dropped first.
        adapter.setList(
            AppUtils.getAppsInfo().filter { !it.isSystem }
                .map { GlideSupportSelectableItemInfo(it.name, it.packageName) }
        )
        findViewById<TextView>(R.id.tv_submit).setOnClickListener {
            val selected = adapter.data.filter { it.selected }
            // With nothing ticked, the tap does nothing: no request is sent and no message is
            // shown.
            if (selected.isEmpty()) return@setOnClickListener
            viewModel.uploadFeedbackApp(selected) {
                ToastUtils.showShort(R.string.feedback_done)
                finish()
            }
        }
    }
}
