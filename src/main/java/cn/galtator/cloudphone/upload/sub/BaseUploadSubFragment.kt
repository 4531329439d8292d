/*
 * Builds its whole view in code: a RecyclerView of picks, an auto-install checkbox and the upload
 * button, stacked vertically. Items load off the main thread through loadItems. Each tap flips an
 * item's selected flag and reports it to the parent listener, and the button is enabled only while
 * some item is selected.
 */
package cn.galtator.cloudphone.upload.sub

import android.os.Bundle
import android.os.Environment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.galtator.cloudphone.service.vo.GlideSupportSelectableItemInfo
import cn.galtator.cloudphone.upload.listener.UploadListener
import com.britenia.ability.foundation.message.eventbus.BusEvent
import com.britenia.ability.foundation.message.eventbus.EventBus
import com.britenia.ability.foundation.message.eventbus.EventSubscriber
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galtator.R
import com.galtator.utils.FileSizeUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * One page of the upload screen: a list to pick from and the upload button. Picks go to the
 * upload screen (the parent [UploadListener]); its "cvm_upload_clean_selected_item" clears them.
 * Arguments: "index" (the tab) and "type" (1 app, 2 APK, 3 picture, 4 file).
 */
abstract class BaseUploadSubFragment : Fragment(), UploadListener.UploadView, EventSubscriber {

    /**
     * Built once per fragment but subscribed only while the view exists, from onViewCreated to
     * onDestroyView, so a clean event never reaches views that are gone.
     */
    private val cleanSubscription = EventBus.getInstance().subscriber(this).filter("cvm_upload_clean_selected_item")
    private lateinit var uploadButton: TextView
    private lateinit var autoInstall: CheckBox
    /**
     * Each row shows the name, the formatted size and a checkbox that mirrors item.selected; taps
     * are handled by the item click listener below, not by the checkbox.
     */
    private val adapter = object : BaseQuickAdapter<GlideSupportSelectableItemInfo, BaseViewHolder>(R.layout.item_upload_pick) {
        override fun convert(holder: BaseViewHolder, item: GlideSupportSelectableItemInfo) {
            holder.setText(R.id.upload_pick_name, item.fileName)
            holder.setText(R.id.upload_pick_size, FileSizeUtils.format(item.fileSize))
            holder.getView<CheckBox>(R.id.upload_pick_check).isChecked = item.selected
        }
    }

    /** The files this page offers; runs on a background thread. */
    protected abstract fun loadItems(): List<GlideSupportSelectableItemInfo>

    /**
     * Null when the parent fragment is not an UploadListener; picks and uploads then go
     * unreported.
     */
    private val listener get() = parentFragment as? UploadListener

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        autoInstall = CheckBox(context).apply {
            setText(R.string.cvm_upload_auto_install)
            isChecked = true
            // Shows only for type 1 (app) and type 2 (APK); a missing type reads as 0 and also
            // shows it.
            visibility = if (requireArguments().getInt("type") <= 2) View.VISIBLE else View.GONE
        }
        uploadButton = TextView(context).apply {
            id = R.id.cvm_upload_button
            setText(R.string.cvm_upload_button)
            gravity = Gravity.CENTER
            // Starts disabled until something is picked; refreshButton keeps it in step with the
            // selection.
            isEnabled = false
            setOnClickListener {
                // Reads the tab index at click time and passes this fragment as the UploadView the
                // parent calls back with onUploadStart and onUploadEnd.
                listener?.onUpload(UploadListener.UploadConfig(requireArguments().getInt("index"), autoInstall.isChecked), this@BaseUploadSubFragment)
            }
        }
        val list = RecyclerView(context).apply {
            id = R.id.cvm_upload_list
            layoutManager = LinearLayoutManager(context)
            adapter = this@BaseUploadSubFragment.adapter
        }
        adapter.setEmptyView(TextView(context).apply { setText(R.string.cvm_upload_empty); gravity = Gravity.CENTER })
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.getItem(position)
            // The listener is told according to the old flag, which is flipped right after.
            if (item.selected) {
                listener?.removeSelectedItem(item)
            } else {
                listener?.addSelectedItem(item)
            }
            item.selected = !item.selected
            adapter.notifyItemChanged(position)
            refreshButton()
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // Weight 1 with a height of zero lets the list fill the space left after the checkbox
            // and the button.
            addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(autoInstall)
            addView(uploadButton, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        cleanSubscription.subscribe()
        viewLifecycleOwner.lifecycleScope.launch {
            // loadItems runs on IO and the result is set back on the main thread; the view's scope
            // cancels the load if the view is destroyed first.
            adapter.setList(withContext(Dispatchers.IO) { loadItems() })
        }
    }

    override fun onDestroyView() {
        cleanSubscription.unsubscribe()
        super.onDestroyView()
    }

    private fun refreshButton() {
        // Enabled while at least one loaded item is selected.
        uploadButton.isEnabled = adapter.data.any { it.selected }
    }

    /**
     * Any clean event clears this page's picks.
     */
    override fun onEventMessage(eventMessage: BusEvent) = clearSelected()

    /**
     * Disabled for the length of an upload; onUploadEnd works it out again from the picks.
     */
    override fun onUploadStart() {
        uploadButton.isEnabled = false
    }

    override fun onUploadEnd() = refreshButton()

    override fun clearSelected() {
        // Flags are cleared here only, and removeSelectedItem is not called for them.
        adapter.data.forEach { it.selected = false }
        adapter.notifyDataSetChanged()
        refreshButton()
    }

    /** Files under shared storage (four folders deep) whose names [accept]. */
    protected fun scanStorage(accept: (String) -> Boolean): List<GlideSupportSelectableItemInfo> =
        Environment.getExternalStorageDirectory().walkTopDown().maxDepth(4)
            .filter { it.isFile && !it.isHidden && accept(it.name.lowercase()) }
            .map { it.toItem() }.toList()

    /**
     * Uses the file name for both name and fileName, and its length in bytes as the size.
     */
    protected fun File.toItem() = GlideSupportSelectableItemInfo(name = name, fileName = name, filePath = absolutePath, fileSize = length())
}
