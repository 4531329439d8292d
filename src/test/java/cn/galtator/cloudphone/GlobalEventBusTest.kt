/*
 * Checks the app-wide event bus: a main-thread subscriber receives only the actions it added and
 * nothing once unregistered, and an async subscriber runs on a thread other than the main
 * looper's. Each test registers, posts through the shared publisher, waits for delivery with idle
 * or waitFor, and unregisters before asserting, so no subscriber outlives its test.
 */
package cn.galtator.cloudphone

import android.os.Looper
import com.britenia.ability.foundation.message.eventbus.EventMessage
import com.britenia.ability.foundation.message.eventbus.GlobalEventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Test
import java.util.concurrent.CopyOnWriteArrayList

class GlobalEventBusTest : AppTest() {

    @Test
    fun deliversOnlyRegisteredActionsUntilUnregistered() {
        val got = mutableListOf<String?>()
        // The callback records each message's action; "userCancel" was never added, so only the
        // first "userLogin" may land in the list.
        val subscriber = GlobalEventBus.getInstance().getSubscriberMain { got += it?.action }
            .addAction("userLogin").register()
        GlobalEventBus.getInstance().publisher.post(EventMessage("userLogin"))
        GlobalEventBus.getInstance().publisher.post(EventMessage("userCancel"))
        idle()
        // Unregistering between the two idles is what keeps the third post, also "userLogin", out
        // of the list.
        subscriber.unregister()
        GlobalEventBus.getInstance().publisher.post(EventMessage("userLogin"))
        idle()
        assertEquals(listOf("userLogin"), got)
    }

    @Test
    fun asyncSubscriberGetsMessagesOffTheMainThread() {
        // The list is written on the delivery thread and read on the test thread, hence a
        // CopyOnWriteArrayList.
        val threads = CopyOnWriteArrayList<Thread>()
        val subscriber = GlobalEventBus.getInstance().getSubscriberAsync { threads += Thread.currentThread() }
            .addAction("update_userInfo_finish").register()
        GlobalEventBus.getInstance().publisher.post(EventMessage("update_userInfo_finish").apply { putExtra("k", true) })
        waitFor("async delivery") { threads.isNotEmpty() }
        subscriber.unregister()
        // single() also fails if the message was delivered more than once.
        assertNotSame(Looper.getMainLooper().thread, threads.single())
    }
}
