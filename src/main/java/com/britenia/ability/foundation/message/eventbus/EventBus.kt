/*
 * Gives the single GlobalEventBus the shapes other code calls it by: every publisher getter
 * returns GlobalEventBus's one Publisher, and a Subscription wraps a main-thread Subscriber around
 * an EventMessageListener. Nothing here keeps its own subscriber list or message history.
 */
package com.britenia.ability.foundation.message.eventbus

/*
 * Other names the code uses for the one app-wide bus. Each is a thin adapter onto GlobalEventBus,
 * so a message posted through any of them reaches the same subscribers.
 */

typealias BusEvent = EventMessage

typealias MessageEvent = EventMessage

typealias EventSubscriber = EventMessageListener

fun interface EventMessageListener {
    fun onEventMessage(eventMessage: EventMessage)
}

class EventBus private constructor() {
    fun getPublisher(): GlobalEventBus.Publisher = GlobalEventBus.getInstance().publisher
    fun publisher() = getPublisher()
    fun getDispatcher() = getPublisher()
    fun dispatcher() = getPublisher()
    fun getPoster() = getPublisher()

    /** Delivers on the main thread, as GlobalEventBus.getSubscriberMain does. */
    fun getSubscriber(listener: EventMessageListener) = Subscription(listener)
    fun subscriber(listener: EventMessageListener) = Subscription(listener)

    class Subscription(listener: EventMessageListener) {
        // Each Subscription makes its own Subscriber when it is constructed, and that Subscriber
        // gets nothing until register or subscribe is called.
        private val subscriber = GlobalEventBus.getInstance().getSubscriberMain { listener.onEventMessage(it) }

        fun addEvent(action: String) = apply { subscriber.addAction(action) }
        fun filter(action: String) = addEvent(action)
        // register hands back the inner Subscriber and subscribe hands back this Subscription;
        // both register the same inner Subscriber, and a second call adds no duplicate because
        // GlobalEventBus.register checks contains first.
        fun register(): Subscriber = subscriber.register()
        fun subscribe() = apply { subscriber.register() }
        fun unsubscribe() = subscriber.unregister()
    }

    companion object {
        /**
         * getInstance and getDefault both return this one EventBus.
         */
        private val bus = EventBus()

        @JvmStatic
        fun getInstance() = bus

        @JvmStatic
        fun getDefault() = bus
    }
}

object EventBusManager {
    @JvmStatic
    fun getInstance() = this
    fun getBus(): GlobalEventBus.Publisher = GlobalEventBus.getInstance().publisher
}

object EventBusHelper {
    @JvmStatic
    fun getInstance() = this
    fun getEventBus(): GlobalEventBus.Publisher = GlobalEventBus.getInstance().publisher
}

object NormalEventBusServiceFactory {
    val instance get() = this
    val service: GlobalEventBus.Publisher get() = GlobalEventBus.getInstance().publisher
}
