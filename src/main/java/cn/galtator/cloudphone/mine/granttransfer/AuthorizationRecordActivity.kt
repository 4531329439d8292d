/*
 * Shows the authorization or transfer record screen, choosing titles and tab labels from the
 * business type in the launching intent. Two record-list fragments sit in a pager kept in step
 * with a tab bar, each created with its tab type and the business type. A toolbar icon toggles a
 * search bar. Submitting, tapping search or clearing sends the current keyword to every attached
 * record fragment through the fragment manager.
 */
package cn.galtator.cloudphone.mine.granttransfer

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import cn.galtator.cloudphone.mine.granttransfer.record.AuthorizationRecordFragment
import cn.galtator.cloudphone.util.DesignWidthContext

import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.StringUtils
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.lxj.androidktx.core.click
import com.lxj.androidktx.core.gone
import com.lxj.androidktx.core.visible
import com.tencent.mars.xlog.Log
import com.galtator.R
import com.galtator.TabEntity
import com.galtator.databinding.ActivityAuthorizationRecordBinding
import com.galtator.pro.view.util.Padding
import com.galtator.pro.view.util.dp
import com.britenia.baseview.BaseCompatActivity

class AuthorizationRecordActivity :
    BaseCompatActivity<ActivityAuthorizationRecordBinding>() {
    /**
     * Read from the intent in setUp before the title, tabs or fragments are built, because all
     * three depend on it.
     */
    private var businessType: Int = BUSINESS_TYPE_AUTHORIZE

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(DesignWidthContext.wrap(newBase, 411))
    }

    override fun inflateViewBinding(inflater: LayoutInflater): ActivityAuthorizationRecordBinding =
        ActivityAuthorizationRecordBinding.inflate(inflater)

    override fun setUp(savedInstanceState: Bundle?) {
        // Any value other than BUSINESS_TYPE_AUTHORIZE, not only BUSINESS_TYPE_TRANSFER, selects
        // the transfer title and tab labels below.
        businessType = intent.getIntExtra(KEY_BUSINESS_TYPE, BUSINESS_TYPE_AUTHORIZE)
        mBinding.toolbar.setTitle(
            if (businessType == BUSINESS_TYPE_AUTHORIZE) {
                resources.getString(R.string.authorization_record)
            } else {
                resources.getString(R.string.transfer_record)
            }
        )
        mBinding.toolbar.setBackClickListener {
            finish()
        }

        // Captured by the icon's click lambda, so the toggle state lives only as long as this
        // setUp call's closure; hiding the bar leaves the typed text and the last search results
        // as they were.
        var isSearch = false
        mBinding.toolbar.addImageView(
            2,
            R.mipmap.icon_authorization_search,
            Padding(right = 16.dp(this).toInt())
        ) {
            isSearch = !isSearch
            if (isSearch) {
                mBinding.clSearch.visible()
                // 搜索时自动获取焦点
                mBinding.edSearch.requestFocus()
            } else {
                mBinding.clSearch.gone()
            }
        }
        // Clearing also re-runs the search, so fragments receive an empty keyword and are not left
        // filtered by the old text.
        mBinding.ivSearchClear.click {
            mBinding.edSearch.text?.clear() // 清空输入内容
            toSearch()
        }
        mBinding.edSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // The clear icon shows only while the field holds text, e.g. typing "a" makes it
            // visible and deleting back to empty hides it.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                mBinding.ivSearchClear.visibility =
                    if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        // Only the keyboard's search action is consumed; returning false for other actions leaves
        // them to the default editor handling.
        mBinding.edSearch.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                toSearch()
                true
            } else {
                false
            }
        }
        mBinding.tvSearch.setOnClickListener {
            toSearch()
        }

        // The list order fixes the page order: index 0 is the outgoing list and index 1 the
        // incoming list, matching createFragment below.
        val titleList = if (businessType == BUSINESS_TYPE_AUTHORIZE) {
            arrayListOf<CustomTabEntity>(
                TabEntity(StringUtils.getString(R.string.authorized), 0, 0),
                TabEntity(StringUtils.getString(R.string.authorized_to_me), 0, 0),
            )
        } else {
            arrayListOf<CustomTabEntity>(
                TabEntity(StringUtils.getString(R.string.transferred), 0, 0),
                TabEntity(StringUtils.getString(R.string.transferred_to_me), 0, 0),
            )
        }

        mBinding.viewPager.adapter = object : FragmentStateAdapter(this@AuthorizationRecordActivity) {
            override fun getItemCount(): Int = titleList.size

            override fun createFragment(position: Int): Fragment {
                // Both business types reuse the same two tab type constants; the businessType
                // passed alongside tells the fragment whether it lists authorizations or
                // transfers.
                val type = if (position == 0) {
                    TYPE_AUTHORIZED
                } else {
                    TYPE_AUTHORIZED_TO_ME
                }
                return AuthorizationRecordFragment.newInstance(type, businessType)
            }

        }
        mBinding.tabLayout.setTabData(titleList)
        // Tab taps move the pager, and the page callback below moves the tab, so swipes and taps
        // keep both controls on the same index.
        mBinding.tabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                mBinding.viewPager.setCurrentItem(position, true)
            }

            override fun onTabReselect(position: Int) {
            }

        })

        // Keeps both pages alive, so both record fragments are normally in supportFragmentManager
        // when a search is broadcast, not only the visible one.
        mBinding.viewPager.offscreenPageLimit = 2
        mBinding.viewPager.isUserInputEnabled = true
        mBinding.viewPager.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                mBinding.tabLayout.currentTab = position
            }
        })
    }

    /**
     * Hides the keyboard first, then treats a null text as an empty keyword, so fragments always
     * receive a non-null string.
     */
    private fun toSearch() {
        KeyboardUtils.hideSoftInput(mBinding.edSearch)
        val keyword = mBinding.edSearch.text?.toString() ?: ""
        notifyFragmentSearch(keyword)
    }

    /**
     * Every attached AuthorizationRecordFragment gets the same keyword, whichever tab is showing.
     * If one fragment throws, runCatching logs the message and the remaining fragments in the loop
     * are skipped.
     */
    private fun notifyFragmentSearch(keyword: String) {
        Log.i("AuthorizationRecordActivity", "notifyFragmentSearch keyword:$keyword")
        runCatching {
            for (fragment in supportFragmentManager.fragments.filterIsInstance<AuthorizationRecordFragment>()) {
                fragment.onSearch(keyword)
            }
        }.onFailure { e ->
            Log.i("AuthorizationRecordActivity", "error msg: ${e.message}")
        }
    }

    companion object {
        const val BUSINESS_TYPE_AUTHORIZE = 0
        const val BUSINESS_TYPE_TRANSFER = 1

        const val TYPE_AUTHORIZED = 0
        const val TYPE_AUTHORIZED_TO_ME = 1

        private const val KEY_BUSINESS_TYPE = "business_type"

        /**
         * Without a businessType argument the screen opens in authorization mode.
         */
        @JvmStatic
        fun startSelf(context: Context, businessType: Int = BUSINESS_TYPE_AUTHORIZE) {
            val intent = Intent(context, AuthorizationRecordActivity::class.java)
            intent.putExtra(KEY_BUSINESS_TYPE, businessType)
            context.startActivity(intent)
        }
    }
}
