/*
 * Fans each posted message out to its subscribers and keeps a short history of posts.
 * Publisher.post first appends the message to the bounded history under its lock. It then walks
 * the subscriber list and hands the message to each matching Subscriber, which runs it on its own
 * executor. Subscribers join and leave the shared list only through Subscriber.register and
 * unregister.
 */
package com.britenia.ability.foundation.message.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app-wide event bus. A posted {@link EventMessage} reaches every registered
 * {@link Subscriber} that added its action: on the main thread for {@link #getSubscriberMain},
 * on a background thread for {@link #getSubscriberAsync}. The last posted messages are kept for
 * {@link #findMessage}.
 */
public class GlobalEventBus {
    /**
     * With 32 messages kept, the 33rd post drops the oldest one.
     */
    private static final int HISTORY_SIZE = 32;

    public static final GlobalEventBus instance = new GlobalEventBus();

    /**
     * Copy-on-write, so a post iterating the list is not disturbed by a subscriber registering or
     * unregistering at the same time.
     */
    private final List<Subscriber> subscribers = new CopyOnWriteArrayList<>();
    private final ArrayDeque<EventMessage> history = new ArrayDeque<>();
    private final Publisher publisher = new Publisher();
    /**
     * A single daemon thread, so async subscribers get their messages one at a time in posting
     * order, and the thread does not keep the process alive.
     */
    private final ExecutorService asyncExecutor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "GlobalEventBus-async");
        thread.setDaemon(true);
        return thread;
    });
    private final Executor mainExecutor = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            // A post made on the main thread is delivered at once, otherwise through the handler.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                command.run();
            } else {
                handler.post(command);
            }
        }
    };

    public static GlobalEventBus getInstance() {
        return instance;
    }

    public Publisher getPublisher() {
        return publisher;
    }

    public Subscriber getSubscriberMain(IEventMessageReceiver receiver) {
        return new Subscriber(this, receiver, mainExecutor);
    }

    public Subscriber getSubscriberAsync(IEventMessageReceiver receiver) {
        return new Subscriber(this, receiver, asyncExecutor);
    }

    /** The kept messages with this action, newest first. */
    public List<EventMessage> findMessage(String action) {
        List<EventMessage> found = new ArrayList<>();
        synchronized (history) {
            // Posts append at the tail, so walking from the tail gives the newest message first.
            Iterator<EventMessage> it = history.descendingIterator();
            while (it.hasNext()) {
                EventMessage message = it.next();
                if (action != null && action.equals(message.getAction())) {
                    found.add(message);
                }
            }
        }
        return found;
    }

    void register(Subscriber subscriber) {
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    void unregister(Subscriber subscriber) {
        subscribers.remove(subscriber);
    }

    public class Publisher {
        public void post(EventMessage message) {
            synchronized (history) {
                if (history.size() == HISTORY_SIZE) {
                    history.removeFirst();
                }
                history.addLast(message);
            }
            // Subscribers are called after the history lock is released, so a slow receiver
            // running inline does not hold up findMessage or posts on other threads.
            for (Subscriber subscriber : subscribers) {
                if (subscriber.accepts(message)) {
                    subscriber.deliver(message);
                }
            }
        }

        public void publish(EventMessage message) {
            post(message);
        }
    }
}
