/*
 * Hosts three activation-code pages (single code, multiple codes, multi-device renewal) in a
 * ViewPager2 that only a custom tab row can switch. The launch extras carry an optional renewal
 * device list, a tab name and a list of codes. setUp reads them on first creation, and
 * handleIntent reads them again when the activity is reused through onNewIntent. Both paths end in
 * initFragment, which tears down any previous fragments, builds fresh ones seeded from the extras
 * and selects a starting tab. The fields cvmList, tab and activationCodes are shared state and
 * must be set before initFragment runs.
 */
package cn.galtator.cloudphone.mine

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.fragment.app.Fragment

import cn.galtator.cloudphone.adapter.ViewPager2Adapter
import cn.galtator.cloudphone.create.adapter.CvmItemData
import cn.galtator.cloudphone.helper.report.REvent
import cn.galtator.cloudphone.helper.report.Reporter
import cn.galtator.cloudphone.util.DesignWidthContext

import com.galtator.R
import com.galtator.databinding.ActivityUseCodeBinding
import com.britenia.baseview.BaseCompatActivity

import java.io.Serializable

class UseCodeActivity : BaseCompatActivity<ActivityUseCodeBinding>() {

    /**
     * Renewal targets from the launch intent; a non-empty list forces the renew tab open
     * regardless of tab.
     */
    private var cvmList: ArrayList<CvmItemData.Renew>? = null
    /**
     * Codes from the launch intent; which page receives them depends on tab.
     */
    private var activationCodes: ArrayList<String>? = null
    private var tab: String? = null
    /**
     * Fragments currently owned by the pager, in tab order single, multi, renew; their indices
     * match the tab views and the report positions.
     */
    private val mFragments = mutableListOf<Fragment>()
    private var fragmentLazyStateAdapter: ViewPager2Adapter? = null

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(DesignWidthContext.wrap(newBase, 411))
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent in step with the extras being applied, so later reads of
        // intent see the newest launch rather than the first one.
        setIntent(intent)
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent?) {
        intent ?: return
        cvmList = intent.getSerializableExtra(CVM_LIST) as ArrayList<CvmItemData.Renew>?
        tab = intent.getStringExtra(TAB)
        activationCodes = intent.getStringArrayListExtra(ACTIVATION_CODES)
        initFragment()
    }

    override fun inflateViewBinding(inflater: LayoutInflater): ActivityUseCodeBinding {
        return ActivityUseCodeBinding.inflate(LayoutInflater.from(this@UseCodeActivity))
    }

    override fun setUp(savedInstanceState: Bundle?) {
        mBinding.titleText.text = getString(R.string.activation_code_redemption)
        mBinding.iconBackIcon.setOnClickListener { finish() }

        cvmList = intent.getSerializableExtra(CVM_LIST) as ArrayList<CvmItemData.Renew>?
        tab = intent.getStringExtra(TAB)
        activationCodes = intent.getStringArrayListExtra(ACTIVATION_CODES)

        initFragment()
    }

    /**
     * Rebuilds every page from the current fields. Old fragments are removed first so the new
     * instances added through the fresh adapter never coexist with stale ones in the fragment
     * manager.
     */
    private fun initFragment() {
        clearCurrentFragments()
        val resolvedTab = tab ?: TAB_SINGLE
        // Codes go to one page only: with tab "single" only the first code reaches
        // SingleCodeFragment, with "multi" the whole list reaches MultiCodeFragment, and the other
        // page gets null.
        val singleCode = if (resolvedTab == TAB_SINGLE) activationCodes?.firstOrNull() else null
        val multiCode = if (resolvedTab == TAB_MULTI) activationCodes else null

        mFragments.clear()
        mFragments.add(SingleCodeFragment.newInstance(singleCode))
        mFragments.add(MultiCodeFragment.newInstance(multiCode))
        mFragments.add(MultiCodeRenewFragment.newInstance(cvmList))

        fragmentLazyStateAdapter = ViewPager2Adapter(this, mFragments)
        mBinding.viewPager.adapter = fragmentLazyStateAdapter
        // Swiping is disabled so pages change only through selectTab; a limit equal to the page
        // count keeps all three pages alive once created.
        mBinding.viewPager.isUserInputEnabled = false
        mBinding.viewPager.offscreenPageLimit = mFragments.size

        val tabs = listOf(mBinding.tabSingle, mBinding.tabMulti, mBinding.tabRenew)
        tabs.forEachIndexed { index, view ->
            view.setOnClickListener {
                hideKeyboard(this)
                selectTab(index, true)
            }
        }

        // Renewal wins over tab: a one-item cvmList with tab "single" opens index 2; an empty or
        // null cvmList with tab "multi" opens 1; anything else, including a null tab, opens 0.
        val defaultIndex = when {
            cvmList?.isNotEmpty() == true -> 2
            resolvedTab == TAB_MULTI -> 1
            else -> 0
        }
        // The initial selection passes false, so opening the screen sends no click report.
        selectTab(defaultIndex, false)
    }

    /**
     * Position must be 0..2 because it indexes three parallel view lists and the pager; reporting
     * happens only when shouldReport is true, which is the case for user taps.
     */
    private fun selectTab(position: Int, shouldReport: Boolean) {
        if (shouldReport) {
            report(position)
        }

        val tabs = listOf(mBinding.tabSingle, mBinding.tabMulti, mBinding.tabRenew)
        val tabNames = listOf(mBinding.tabSingleText, mBinding.tabMultiText, mBinding.tabRenewText)
        val tabIndicators = listOf(mBinding.indicatorSingle, mBinding.indicatorMulti, mBinding.indicatorRenew)
        tabs.forEachIndexed { index, tab ->
            tab.isSelected = index == position
            val selected = index == position
            tabNames[index].setTextColor(Color.parseColor(if (selected) "#20232A" else "#656C78"))
            tabNames[index].setTypeface(null, if (selected) Typeface.BOLD else Typeface.NORMAL)
            tabIndicators[index].visibility = if (selected) View.VISIBLE else View.INVISIBLE
        }
        mBinding.tabShape.selectedIndex = position
        // Passing false jumps straight to the page without a smooth scroll.
        mBinding.viewPager.setCurrentItem(position, false)
    }

    /**
     * Does nothing on the first build, when no fragments exist yet. Otherwise it detaches the
     * adapter first, then removes every added fragment in one transaction committed immediately,
     * so the fragment manager is empty before initFragment installs the new adapter; allowing
     * state loss keeps the commit from throwing if state was already saved.
     */
    private fun clearCurrentFragments() {
        if (mFragments.isEmpty()) {
            return
        }

        mBinding.viewPager.adapter = null
        val tx = supportFragmentManager.beginTransaction()
        var hasRemovedFragment = false
        mFragments.filter { it.isAdded }.forEach { fragment ->
            tx.remove(fragment)
            hasRemovedFragment = true
        }
        if (hasRemovedFragment) {
            tx.commitNowAllowingStateLoss()
        }
        mFragments.clear()
        fragmentLazyStateAdapter = null
    }

    /**
     * Positions outside 0..2 send no event.
     */
    private fun report(position: Int) {
        when (position) {
            0 -> Reporter.fire(REvent.ON_CLICK_USER_CODE_PAGE(TAB_SINGLE))
            1 -> Reporter.fire(REvent.ON_CLICK_USER_CODE_PAGE("multi_code"))
            2 -> Reporter.fire(REvent.ON_CLICK_USER_CODE_PAGE("multi_renew"))
        }
    }

    /**
     * The soft keyboard is hidden only when some view holds focus, because its window token is
     * needed for the call.
     */
    fun hideKeyboard(activity: Activity) {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val view = activity.currentFocus
        if (view != null) {
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    companion object {

        const val TAG = "UseCodeActivity"
        const val CVM_LIST = "cvm_list"
        const val TAB = "tab"
        const val ACTIVATION_CODES = "activation_codes"
        const val TAB_MULTI = "multi"
        const val TAB_SINGLE = "single"

        /**
         * The lists are copied into ArrayList so they fit intent extras, and a null cvmList puts a
         * null extra. CLEAR_TOP with SINGLE_TOP makes an existing instance receive the intent in
         * onNewIntent instead of stacking a new one.
         */
        fun startUseCodeActivity(
            context: Context,
            cvmList: List<CvmItemData.Renew>? = null,
            tab: String? = null,
            activationCodes: List<String>? = null
        ) {
            context.startActivity(
                Intent(context, UseCodeActivity::class.java)
                    .putExtra(CVM_LIST, cvmList?.let { ArrayList(it) } as? Serializable)
                    .putExtra(TAB, tab)
                    .putStringArrayListExtra(ACTIVATION_CODES, activationCodes?.let { ArrayList(it) })
                    .apply {
                        flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    }
            )
        }
    }
}
