package com.britenia.ability.foundation.message.eventbus;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executor;

/**
 * One receiver on {@link GlobalEventBus}: the actions it listens to and the thread it is called
 * on. Nothing arrives before {@link #register()} or after {@link #unregister()}.
 */
public class Subscriber {
    private final GlobalEventBus bus;
    private final IEventMessageReceiver receiver;
    private final Executor executor;
    private final Set<String> actions = new CopyOnWriteArraySet<>();

    Subscriber(GlobalEventBus bus, IEventMessageReceiver receiver, Executor executor) {
        this.bus = bus;
        this.receiver = receiver;
        this.executor = executor;
    }

    public Subscriber addAction(String action) {
        actions.add(action);
        return this;
    }

    public Subscriber register() {
        bus.register(this);
        return this;
    }

    public void unregister() {
        bus.unregister(this);
    }

    boolean accepts(EventMessage message) {
        return message.getAction() != null && actions.contains(message.getAction());
    }

    void deliver(EventMessage message) {
        executor.execute(() -> receiver.onEventMessageReceive(message));
    }
}
