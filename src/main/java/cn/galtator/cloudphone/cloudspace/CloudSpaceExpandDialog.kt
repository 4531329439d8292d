/*
 * Bottom sheet dialog with two tabs, expansion and renewal, each shown as a ViewPager2 page.
 * Callers chain setStorage and setExpandType before it is shown. setupView then builds the pager
 * from a fixed fragment list and links tab clicks to page changes and page changes back to the
 * tab. It finally opens the page picked by the expand type. Through OnCloudSpace it exposes the
 * stored storage and a dismiss call.
 */
package cn.galtator.cloudphone.cloudspace

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import cn.galtator.cloudphone.adapter.ViewPager2Adapter
import cn.galtator.cloudphone.service.vo.StorageResponse
import com.blankj.utilcode.util.StringUtils
import com.flyco.tablayout.listener.OnTabSelectListener
import com.galtator.R
import com.galtator.databinding.DialogCloudSpaceExpandBinding
import com.britenia.baseview.BaseBottomSheetDialogFragment

class CloudSpaceExpandDialog : BaseBottomSheetDialogFragment(), OnCloudSpace {
    private lateinit var mBinding: DialogCloudSpaceExpandBinding
    private var mStorage: StorageResponse? = null
    private var mExpandType: ExpandType = ExpandType.EXPAND

    /**
     * Order must match mTitles and the ExpandType indices: page 0 is expansion, page 1 is renewal.
     */
    private val mFragments: List<BaseCloudSpaceFragment<out ViewBinding>> by lazy {
        listOf(
            CloudSpaceExpandFragment.newInstance(),
            CloudSpaceRenewalFragment.newInstance()
        )
    }
    private val mTitles by lazy { arrayOf(StringUtils.getString(R.string.space_expansion), StringUtils.getString(R.string.space_renewal)) }

    /**
     * Kept as a single instance so that onDismiss unregisters the same object that setupView
     * registered.
     */
    private val mOnPageChangeCallback by lazy {
        object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                mBinding.tabLayout.currentTab = position
            }
        }
    }

    override fun onGenerateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mBinding = DialogCloudSpaceExpandBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    /**
     * Builder-style setter; the type is read only in setupView, so setting it after the view is
     * set up has no effect.
     */
    fun setExpandType(type: ExpandType): CloudSpaceExpandDialog {
        mExpandType = type
        return this
    }

    /**
     * Builder-style setter; the value is returned later through getStorage.
     */
    fun setStorage(storage: StorageResponse): CloudSpaceExpandDialog {
        mStorage = storage
        return this
    }

    override fun setupView(view: View, savedInstanceState: Bundle?) {
        val adapter = ViewPager2Adapter(childFragmentManager, lifecycle, mFragments)
        mBinding.viewPager.run {
            // Swiping is turned off, so pages change only through tab clicks or setCurrentItem.
            isUserInputEnabled = false
            this.adapter = adapter
        }
        mBinding.tabLayout.run {
            setTabData(mTitles)
            setOnTabSelectListener(object : OnTabSelectListener {
                override fun onTabSelect(position: Int) {
                    mBinding.viewPager.currentItem = position
                }

                override fun onTabReselect(position: Int) {
                }
            })
        }
        mBinding.viewPager.registerOnPageChangeCallback(mOnPageChangeCallback)
        // false skips the scroll animation; for example, RENEWAL gives index 1 and opens the
        // renewal page directly.
        mBinding.viewPager.setCurrentItem(mExpandType.index, false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        mBinding.viewPager.unregisterOnPageChangeCallback(mOnPageChangeCallback)
    }

    override fun getStorage(): StorageResponse? { return mStorage }

    override fun vmosDismiss() {
        // Allowing state loss lets the dismissal go ahead even after the host has saved its state.
        dismissAllowingStateLoss()
    }

    /**
     * index is the pager page position that the type selects.
     */
    enum class ExpandType(val index: Int) {
        EXPAND(0),
        RENEWAL(1);
    }

    companion object {
        const val TAG = "CloudSpaceExpandDialog"
    }
}
