package com.google.firebase.components;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

class EventBus implements Publisher, Subscriber {
    private final Map<Class<?>, ConcurrentHashMap<EventHandler<Object>, Executor>> handlers = new HashMap<>();
    private final Executor executor;
    // Events published before the queue is drained are held here; null once drained
    private Queue<Event<?>> pendingEvents = new ArrayDeque<>();

    EventBus(Executor executor) {
        this.executor = executor;
    }

    @Override
    public void publish(Event<?> event) {
        Preconditions.checkNotNull(event);
        synchronized (this) {
            if (this.pendingEvents != null) {
                this.pendingEvents.add(event);
                return;
            }
        }
        for (Map.Entry<EventHandler<Object>, Executor> entry : getSubscribers(event)) {
            entry.getValue().execute(zzi.zza(entry, event));
        }
    }

    static void access$4100(Map.Entry entry, Event event) {
        ((EventHandler) entry.getKey()).handle(event);
    }

    private synchronized Set<Map.Entry<EventHandler<Object>, Executor>> getSubscribers(Event<?> event) {
        Map<EventHandler<Object>, Executor> map;
        map = this.handlers.get(event.getType());
        return map == null ? Collections.emptySet() : map.entrySet();
    }

    @Override
    public synchronized <T> void subscribe(Class<T> cls, Executor executor, EventHandler<? super T> eventHandler) {
        Preconditions.checkNotNull(cls);
        Preconditions.checkNotNull(eventHandler);
        Preconditions.checkNotNull(executor);
        if (!this.handlers.containsKey(cls)) {
            this.handlers.put(cls, new ConcurrentHashMap<>());
        }
        ((ConcurrentHashMap) this.handlers.get(cls)).put(eventHandler, executor);
    }

    @Override
    public <T> void subscribe(Class<T> cls, EventHandler<? super T> eventHandler) {
        subscribe(cls, this.executor, eventHandler);
    }

    @Override
    public synchronized <T> void unsubscribe(Class<T> cls, EventHandler<? super T> eventHandler) {
        Preconditions.checkNotNull(cls);
        Preconditions.checkNotNull(eventHandler);
        if (this.handlers.containsKey(cls)) {
            Map map = (Map) this.handlers.get(cls);
            map.remove(eventHandler);
            if (map.isEmpty()) {
                this.handlers.remove(cls);
            }
        }
    }

    final void drainPendingEvents() {
        Queue<Event<?>> queue;
        synchronized (this) {
            if (this.pendingEvents != null) {
                queue = this.pendingEvents;
                this.pendingEvents = null;
            } else {
                queue = null;
            }
        }
        if (queue != null) {
            for (Event<?> event : queue) {
                publish(event);
            }
        }
    }
}
