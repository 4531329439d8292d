/*
 * Hosts three tab pages in one fragment container under a bottom bar. Bar clicks, the launching
 * intent's "tab" extra and later intents all go through selectTab. selectTab updates the icons and
 * selected states and animates the bar from the previous tab. It then calls showTabPage, which
 * hides every other fragment and shows or creates the page tagged "main_tab_<index>". A
 * main-thread event-bus subscriber, registered in setUp and unregistered in onDestroy, shows or
 * hides the bar. dispatchTouchEvent hides the keyboard for a registered edit text when a press
 * lands outside it.
 */
package cn.galtator.cloudphone

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import cn.galtator.cloudphone.helper.VmosHelper
import cn.galtator.cloudphone.helper.VMOSMMKV
import cn.galtator.cloudphone.widget.animateTabSelection
import com.britenia.ability.foundation.message.eventbus.EventMessage
import com.britenia.ability.foundation.message.eventbus.GlobalEventBus
import com.britenia.ability.foundation.message.eventbus.IEventMessageReceiver
import com.britenia.ability.foundation.message.eventbus.Subscriber
import com.britenia.baseview.BaseCompatActivity
import com.galtator.R
import com.galtator.databinding.ActivityMainBinding
import kotlinx.coroutines.launch

/**
 * The main screen: tab 0 the user's cloud phones, tab 1 purchase, tab 2 the account page, switched
 * by the bottom bar.
 */
class MainActivity : BaseCompatActivity<ActivityMainBinding>(), IEventMessageReceiver {

    companion object {
        const val EXTRA_TAB = "tab"
        const val TAB_HOME = 0
        const val TAB_CREATE = 1
        const val TAB_MINE = 2

        /**
         * Opens the main screen on [tab]. The action and extras of [intent] are handed on, for the
         * tab that reads them.
         */
        @JvmStatic
        @JvmOverloads
        fun startMainActivityActivity(context: Context?, tab: Int = TAB_HOME, intent: Intent? = null) {
            // A null context makes the call a no-op, so callers need no null check of their own.
            val ctx = context ?: return
            val start = Intent(ctx, MainActivity::class.java)
            // Only the action and extras of the passed intent are copied; its component and flags
            // are dropped, so the new intent still targets MainActivity.
            intent?.action?.let { start.action = it }
            intent?.extras?.let { start.putExtras(it) }
            // Put after the copied extras, so it overrides any "tab" key those extras carried.
            start.putExtra(EXTRA_TAB, tab)
            // With CLEAR_TOP and SINGLE_TOP, a running MainActivity has the activities above it
            // cleared and gets the intent in onNewIntent instead of a second instance being
            // created.
            start.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            // Starting an activity from a non-Activity context such as the application requires
            // NEW_TASK.
            if (ctx !is Activity) start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            ctx.startActivity(start)
        }

        @JvmStatic
        fun navigate(activity: Activity?, tab: Int) = startMainActivityActivity(activity, tab)

        @JvmStatic
        fun b(activity: Activity?, tab: Int) = startMainActivityActivity(activity, tab)
    }

    private var subscriber: Subscriber? = null
    /**
     * -1 means no tab shown yet: the first selectTab then passes the equality check and skips the
     * bar animation.
     */
    private var currentTab = -1

    /**
     * Lazy, so the binding is read on first use rather than when the activity object is
     * constructed.
     */
    private val tabIcons by lazy { listOf(mBinding.tabHomeIcon, mBinding.tabCreateIcon, mBinding.tabMineIcon) }
    /**
     * Indexed by tab constant, in the same order as tabIcons: 0 home, 1 create, 2 mine.
     */
    private val tabIconRes = intArrayOf(R.drawable.ic_main_tab_home, R.drawable.ic_main_tab_create, R.drawable.ic_main_tab_mine)
    private val tabSelectedIconRes =
        intArrayOf(R.drawable.ic_main_tab_home_selected, R.drawable.ic_main_tab_create_selected, R.drawable.ic_main_tab_mine_selected)

    override fun inflateViewBinding(inflater: LayoutInflater): ActivityMainBinding = ActivityMainBinding.inflate(inflater)

    override fun setUp(savedInstanceState: Bundle?) {
        // The list order matches TAB_HOME, TAB_CREATE and TAB_MINE, so each view's index is its
        // tab constant.
        listOf(mBinding.tabHome, mBinding.tabCreate, mBinding.tabMine).forEachIndexed { index, tab ->
            tab.setOnClickListener { selectTab(index) }
        }
        // Subscribes for just the one action, which onEventMessageReceive handles; the subscriber
        // is kept so onDestroy can unregister it.
        subscriber = GlobalEventBus.getInstance().getSubscriberMain(this)
            .addAction("toggle_home_bottom_tab_visibility")
            .register()
        // Without the extra the screen opens on the home tab.
        selectTab(intent.getIntExtra(EXTRA_TAB, TAB_HOME))
        // The three refreshes run one after another in a coroutine tied to the activity's
        // lifecycle.
        lifecycleScope.launch {
            VmosHelper.refreshCommonConfig()
            VmosHelper.refreshCvmStatusConfigs()
            VMOSMMKV.refreshIdleTime()
        }
        // A separate coroutine, so the dialogs do not wait for the config refreshes.
        lifecycleScope.launch { initDialogFromSetUp(this@MainActivity) }
    }

    override fun onResume() {
        super.onResume()
        lifecycleScope.launch { loadLocalInputMethodConfig() }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent makes later getIntent calls read this one's extras.
        setIntent(intent)
        // An intent without a tab extra passes currentTab, which selectTab ignores. For example,
        // tab=2 arriving while tab 0 is shown switches to the mine tab.
        selectTab(intent.getIntExtra(EXTRA_TAB, currentTab))
    }

    /** Shows tab [index], creating its page the first time. */
    fun selectTab(index: Int) {
        // Indexes outside 0..2 (e.g. -1 or 3) and the tab already shown return here, so
        // reselecting a tab neither animates nor touches fragments.
        if (index !in tabIcons.indices || index == currentTab) return
        val previous = currentTab
        currentTab = index
        tabIcons.forEachIndexed { i, icon ->
            icon.setImageResource(if (i == index) tabSelectedIconRes[i] else tabIconRes[i])
            icon.isSelected = i == index
        }
        listOf(mBinding.tabHomeText, mBinding.tabCreateText, mBinding.tabMineText).forEachIndexed { i, text ->
            text.isSelected = i == index
        }
        // previous is -1 on the first selection, so the bar animates only on later switches.
        if (previous >= 0) {
            mBinding.mainBottomNav.animateTabSelection(
                tabIcons[previous], tabIcons[index],
                tabSelectedIconRes[previous], tabSelectedIconRes[index]
            )
        }
        showTabPage(index)
    }

    private fun showTabPage(index: Int) {
        // The tag lets a page hidden earlier be found again instead of being recreated.
        val tag = "main_tab_$index"
        val transaction = supportFragmentManager.beginTransaction()
        // Hides every fragment without this tag, including the container-less "add_cloud_phone"
        // one.
        supportFragmentManager.fragments.forEach { if (it.tag != tag) transaction.hide(it) }
        val page = supportFragmentManager.findFragmentByTag(tag)
        if (page != null) {
            transaction.show(page)
        } else {
            // A null page adds nothing, leaving the container empty for that tab.
            createTabPage(index)?.let { transaction.add(R.id.main_container, it, tag) }
            // The purchase tab's page carries AddCloudPhoneFragment, which opens a good other screens send.
            if (index == TAB_CREATE) transaction.add(cn.galtator.cloudphone.create.add.AddCloudPhoneFragment(), "add_cloud_phone")
        }
        // Runs the transaction synchronously, so the next call finds the new page by its tag.
        // Allowing state loss keeps it from throwing after the state has been saved.
        transaction.commitNowAllowingStateLoss()
    }

    /** The page of each tab; a tab whose page is not in the build yet shows an empty container. */
    private fun createTabPage(index: Int): Fragment? = when (index) {
        TAB_HOME -> cn.galtator.cloudphone.home.HomeFragment()
        TAB_CREATE -> cn.galtator.cloudphone.create.CreateVmFragment()
        TAB_MINE -> cn.galtator.cloudphone.mine.MineFragment()
        else -> null
    }

    /** Puts the home tab's icon back to its drawable for the current selection (the home list changed its view mode). */
    fun setHomeIcon() {
        mBinding.tabHomeIcon.setImageResource(if (currentTab == TAB_HOME) tabSelectedIconRes[TAB_HOME] else tabIconRes[TAB_HOME])
    }

    /** Fades the bottom bar out while the home tab's group drawer is open, and back in when it closes. */
    fun animateGroupDrawerBackground(drawerOpen: Boolean) {
        // Changes only the bar's alpha over 200 ms; its visibility stays as it was, unlike the
        // GONE set by the event handler.
        mBinding.mainBottomNav.animate().alpha(if (drawerOpen) 0f else 1f).setDuration(200L).start()
    }

    /**
     * Holds one edit text at a time; a later setAutoHideImeEditText replaces it.
     */
    private var autoHideImeEditText: android.widget.EditText? = null

    /** A tap outside [editText] hides the keyboard and takes the focus from it. */
    fun setAutoHideImeEditText(editText: android.widget.EditText) {
        autoHideImeEditText = editText
    }

    override fun dispatchTouchEvent(ev: android.view.MotionEvent): Boolean {
        val editText = autoHideImeEditText
        // Checked only on ACTION_DOWN, and only while the registered edit text holds focus.
        if (ev.action == android.view.MotionEvent.ACTION_DOWN && editText != null && editText.hasFocus()) {
            val rect = android.graphics.Rect()
            // The global visible rect is in screen coordinates, the same space as rawX and rawY.
            editText.getGlobalVisibleRect(rect)
            if (!rect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                com.blankj.utilcode.util.KeyboardUtils.hideSoftInput(editText)
                editText.clearFocus()
            }
        }
        // The event is still dispatched, so the press also reaches the view under it.
        return super.dispatchTouchEvent(ev)
    }

    override fun onEventMessageReceive(eventMessage: EventMessage?) {
        if (eventMessage?.action == "toggle_home_bottom_tab_visibility") {
            // A missing flag counts as show. Hiding uses GONE, which removes the bar from the
            // layout.
            val show = eventMessage.bundle.getBoolean("toggle_home_bottom_show_tab_extra", true)
            mBinding.mainBottomNav.visibility = if (show) android.view.View.VISIBLE else android.view.View.GONE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        subscriber?.unregister()
    }
}
