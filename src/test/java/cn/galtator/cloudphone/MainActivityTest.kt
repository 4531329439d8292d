/*
 * Checks MainActivity's tab handling. The start helper's intent is captured from the application
 * shadow and used to build the activity, a bottom-bar click moves the selection, and a message on
 * the global event bus hides the bottom navigation.
 */
package cn.galtator.cloudphone

import android.content.Intent
import android.view.View
import com.britenia.ability.foundation.message.eventbus.EventMessage
import com.britenia.ability.foundation.message.eventbus.GlobalEventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class MainActivityTest : AppTest() {

    @Test
    fun opensOnTheAskedTabAndSwitchesByTheBottomBar() {
        // The helper only fires an intent; shadowOf(app) returns it, so the requested tab reaches
        // the built activity as an extra.
        MainActivity.startMainActivityActivity(app, MainActivity.TAB_CREATE)
        val intent: Intent = shadowOf(app).nextStartedActivity
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        assertTrue(activity.view<View>("tab_create_icon").isSelected)

        activity.view<View>("tab_mine").performClick()
        assertTrue(activity.view<View>("tab_mine_icon").isSelected)

        GlobalEventBus.getInstance().publisher.post(EventMessage("toggle_home_bottom_tab_visibility").apply {
            putExtra("toggle_home_bottom_show_tab_extra", false)
        })
        // idle() is called so the posted message is handled before the visibility is read.
        idle()
        assertEquals(View.GONE, activity.view<View>("main_bottom_nav").visibility)
    }
}
