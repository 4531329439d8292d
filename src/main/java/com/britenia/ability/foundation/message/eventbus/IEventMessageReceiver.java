package com.britenia.ability.foundation.message.eventbus;

/** Receives the messages whose action its {@link Subscriber} was given. */
public interface IEventMessageReceiver {
    void onEventMessageReceive(EventMessage eventMessage);
}
