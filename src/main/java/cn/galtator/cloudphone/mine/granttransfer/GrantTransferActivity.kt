/*
 * Hosts the device grant and device transfer pages in a two-tab pager that can be changed only by
 * tapping tabs. Devices passed in the launching intent are handed to both fragments as their
 * initial selection. The toolbar's record action opens AuthorizationRecordActivity in the mode
 * matching the current page. Tab bar, tab shape indicator and pager index are kept in step by the
 * two callbacks in setUp.
 */
package cn.galtator.cloudphone.mine.granttransfer

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater

import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import androidx.viewpager2.adapter.FragmentStateAdapter

import cn.galtator.cloudphone.mine.granttransfer.grant.DeviceGrantFragment
import cn.galtator.cloudphone.mine.granttransfer.transfer.DeviceTransferFragment
import cn.galtator.cloudphone.util.DesignWidthContext

import com.blankj.utilcode.util.StringUtils
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.galtator.R
import com.galtator.TabEntity
import com.galtator.bean.cvm.CloudVM
import com.galtator.databinding.ActivityGrantTransferBinding
import com.britenia.baseview.BaseCompatActivity

class GrantTransferActivity :
    BaseCompatActivity<ActivityGrantTransferBinding>() {

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(DesignWidthContext.wrap(newBase, 411))
    }

    override fun inflateViewBinding(inflater: LayoutInflater): ActivityGrantTransferBinding =
        ActivityGrantTransferBinding.inflate(layoutInflater)

    override fun setUp(savedInstanceState: Bundle?) {
        mBinding.toolbar.setBackClickListener {
            finish()
        }
        mBinding.toolbar.addTextView(
            2,
            StringUtils.getString(R.string.authorization_record)
        ) {
            // Page 0 is the grant page, so it opens authorization records; any other page opens
            // transfer records.
            val businessType =
                if (mBinding.viewPager.currentItem == 0) AuthorizationRecordActivity.BUSINESS_TYPE_AUTHORIZE else AuthorizationRecordActivity.BUSINESS_TYPE_TRANSFER
            AuthorizationRecordActivity.startSelf(this, businessType)
        }

        val titleList = arrayListOf<CustomTabEntity>(
            TabEntity(StringUtils.getString(R.string.device_grant), 0, 0),
            TabEntity(StringUtils.getString(R.string.transfer_device), 0, 0)
        )
        // Missing extra becomes an empty list, so both fragments always get a non-null selection;
        // the same list instance is passed to both.
        val initialSelectedDevices = intent.getParcelableArrayListExtra<CloudVM>(EXTRA_SELECTED_DEVICES) ?: arrayListOf()
        mBinding.viewPager.adapter = object : FragmentStateAdapter(this@GrantTransferActivity) {
            override fun getItemCount(): Int = titleList.size

            override fun createFragment(position: Int): Fragment {
                // Position 0 must stay the grant fragment because the record button and the tab
                // titles both assume that order.
                return if (position == 0) {
                    DeviceGrantFragment.newInstance(initialSelectedDevices)
                } else {
                    DeviceTransferFragment.newInstance(initialSelectedDevices)
                }
            }

        }
        mBinding.tabLayout.setTabData(titleList)
        mBinding.tabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // The shape indicator is updated here and again in onPageSelected, so it follows
                // the tab whether the change starts from a tap or from the pager.
                mBinding.tabShape.selectedIndex = position
                mBinding.viewPager.setCurrentItem(position, true)
            }

            override fun onTabReselect(position: Int) {
            }

        })
        mBinding.viewPager.offscreenPageLimit = 2
        // Swiping is disabled, so pages change only through tab taps or code that sets the current
        // item.
        mBinding.viewPager.isUserInputEnabled = false
        mBinding.viewPager.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                mBinding.tabShape.selectedIndex = position
                mBinding.tabLayout.currentTab = position
            }
        })
    }

    companion object {
        private const val EXTRA_SELECTED_DEVICES = "selected_devices"

        /**
         * Opens the screen with no preselected devices; setUp then falls back to an empty list.
         */
        @JvmStatic
        fun startSelf(context: Context) {
            val intent = Intent(context, GrantTransferActivity::class.java)
            context.startActivity(intent)
        }

        /**
         * Wraps the single device in a one-element list, because setUp reads the selection only as
         * a parcelable array list.
         */
        @JvmStatic
        fun startSelf(context: Context, selectedDevice: CloudVM) {
            val intent = Intent(context, GrantTransferActivity::class.java)
            intent.putParcelableArrayListExtra(
                EXTRA_SELECTED_DEVICES,
                arrayListOf(selectedDevice)
            )
            context.startActivity(intent)
        }
    }
}
