/*
 * Builds the cloud-space screen: a ViewPager2 with four upload pages followed by the cloud-data
 * page, a tab bar kept in step with it, and the usage and expand headers filled from
 * CloudSpaceViewModel. setUp reads the intent extras, wires the tabs and pages, observes
 * cloudSpaceState, subscribes to the expand-success event and then requests the storage info. Each
 * received event triggers refresh, which fetches the info again and flows back through the same
 * observer. The event subscription lives from setUp until onDestroy.
 */
package cn.galtator.cloudphone.cloudspace

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.britenia.ability.foundation.message.eventbus.EventMessage
import com.britenia.ability.foundation.message.eventbus.GlobalEventBus
import com.britenia.ability.foundation.message.eventbus.IEventMessageReceiver
import com.britenia.ability.foundation.message.eventbus.Subscriber
import com.britenia.baseview.BaseCompatActivity
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.galtator.R
import com.galtator.TabEntity
import com.galtator.bean.cvm.CloudVM
import com.galtator.databinding.ActivityCloudSpaceBinding
import kotlinx.coroutines.launch

/**
 * The cloud-space screen: usage, expiry with expand and renew, and the pages of stored data.
 * [vmList] are the phones the user came from (the targets of installs and downloads).
 */
class CloudSpaceActivity : BaseCompatActivity<ActivityCloudSpaceBinding>(), IEventMessageReceiver {

    /**
     * The activity scopes the ViewModel, so its state survives a configuration change.
     */
    private val mViewModel: CloudSpaceViewModel by viewModels()
    private var mSub: Subscriber? = null
    /**
     * Read once from the intent in setUp. It is null when the screen is opened without phones.
     * UploadListFragment reads it through its activity to choose the targets.
     */
    var vmList: ArrayList<CloudVM>? = null
        private set

    /** Titles and pages, in tab order: the upload pages follow UploadFragment's tabs, then the cloud data. */
    private val mPages: List<Pair<Int, () -> Fragment>> = listOf(
        R.string.cvm_upload_tab_app to { UploadListFragment.newInstance(1) },
        R.string.cvm_upload_tab_apk to { UploadListFragment.newInstance(2) },
        R.string.cvm_upload_tab_pic to { UploadListFragment.newInstance(3) },
        R.string.cvm_upload_tab_file to { UploadListFragment.newInstance(4) },
        R.string.cloud_data to { CloudDateFragment() },
    )

    override fun inflateViewBinding(inflater: LayoutInflater) = ActivityCloudSpaceBinding.inflate(inflater)

    override fun setUp(savedInstanceState: Bundle?) {
        vmList = intent.getParcelableArrayListExtra(EXTRA_VM_LIST)
        mBinding.toolbar.setTitle(StringUtils.getString(R.string.cloud_space))
        mBinding.toolbar.setBackClickListener { finish() }
        mBinding.bottomLayout.isVisible = false
        // Each page's factory lambda builds a new fragment whenever FragmentStateAdapter needs
        // one, so a recreated page never reuses an old instance.
        mBinding.viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = mPages.size
            override fun createFragment(position: Int) = mPages[position].second()
        }
        // The tab entities follow mPages' order, so tab index and page index always match.
        mBinding.tabLayout.setTabData(mPages.mapTo(ArrayList<CustomTabEntity>()) {
            TabEntity(StringUtils.getString(it.first), 0, 0)
        })
        mBinding.tabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Selecting a tab moves the pager, and the page callback below moves the tab back,
                // which keeps the two in step.
                mBinding.viewPager.currentItem = position
            }

            override fun onTabReselect(position: Int) {
            }
        })
        mBinding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                mBinding.tabLayout.currentTab = position
            }
        })
        // The requested index is clamped to the pages. For example, 7 becomes 4 and -1 becomes 0.
        // Passing false jumps to the page without a smooth scroll.
        mBinding.viewPager.setCurrentItem(intent.getIntExtra(EXTRA_INDEX, 0).coerceIn(0, mPages.size - 1), false)
        // Until storage info has loaded successfully the state is not Success, so an expand click
        // does nothing.
        mBinding.cloudSpaceExpand.setOnExpandClickListener { type ->
            val storage = (mViewModel.cloudSpaceState.value as? CloudSpaceViewModel.CloudSpaceState.Success)?.data
                ?: return@setOnExpandClickListener
            CloudSpaceExpandDialog().setExpandType(type).setStorage(storage)
                .show(supportFragmentManager, CloudSpaceExpandDialog.TAG)
        }
        // An Error whose message is null shows no toast.
        mViewModel.cloudSpaceState.observe(this) { state ->
            when (state) {
                is CloudSpaceViewModel.CloudSpaceState.Success -> {
                    mBinding.cloudSpaceUsage.setStorage(state.data)
                    mBinding.cloudSpaceExpand.setStorage(state.data)
                }
                is CloudSpaceViewModel.CloudSpaceState.Error -> state.message?.let { ToastUtils.showShort(it) }
            }
        }
        // Expanding, renewing or buying space changes what is shown here.
        mSub = GlobalEventBus.getInstance().getSubscriberMain(this).addAction("CLOUD_SPACE_EXPAND_SUCCESS").register()
        lifecycleScope.launch { setUp2() }
        refresh()
    }

    private fun refresh() {
        // The ViewModel publishes the result through cloudSpaceState, which the observer in setUp
        // handles.
        lifecycleScope.launch { mViewModel.getCloudSpaceInfo() }
    }

    override fun onEventMessageReceive(eventMessage: EventMessage?) {
        // The subscription filters on the single expand-success action, so every message that
        // arrives triggers a refresh.
        refresh()
    }

    override fun onDestroy() {
        // Unregistering before super.onDestroy keeps events from reaching an activity that is
        // being destroyed.
        mSub?.unregister()
        mSub = null
        super.onDestroy()
    }

    companion object {
        const val EXTRA_INDEX = "index"
        const val EXTRA_VM_LIST = "vm_list"
        const val EXTRA_FROM_UPLOAD = "from_upload"

        fun startCloudSpaceActivity(
            context: Context,
            index: Int = 0,
            vmList: ArrayList<CloudVM>? = null,
            fromUpload: Boolean = false,
        ) {
            context.startActivity(Intent(context, CloudSpaceActivity::class.java).apply {
                putExtra(EXTRA_INDEX, index)
                // A null vmList is stored as a null extra, so vmList reads back as null in setUp.
                putParcelableArrayListExtra(EXTRA_VM_LIST, vmList)
                putExtra(EXTRA_FROM_UPLOAD, fromUpload)
            })
        }

        fun start(context: Context, index: Int, vmList: ArrayList<CloudVM>?, fromUpload: Boolean) =
            startCloudSpaceActivity(context, index, vmList, fromUpload)
    }
}
