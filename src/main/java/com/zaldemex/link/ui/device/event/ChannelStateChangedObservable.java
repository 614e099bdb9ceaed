/*
 * Holds one shared observer list and, for each channel or group change, calls every registered
 * observer in registration order. getInstance creates the single instance lazily under the class
 * lock.
 */
package com.zaldemex.link.ui.device.event;

import com.zaldemex.link.entity.Channel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide list of ChannelStateChangedObservers. An observer registered twice is kept once.
 */
public class ChannelStateChangedObservable {

    private static ChannelStateChangedObservable instance;

    /**
     * Copy-on-write: each notify loop walks a snapshot, so an observer may unregister itself or
     * others mid-loop without a ConcurrentModificationException. A removal then takes effect from
     * the next notify.
     */
    private final List<ChannelStateChangedObserver> observers = new CopyOnWriteArrayList<>();

    public static synchronized ChannelStateChangedObservable getInstance() {
        if (instance == null) {
            instance = new ChannelStateChangedObservable();
        }
        return instance;
    }

    public void registerObserver(ChannelStateChangedObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unregisterObserver(ChannelStateChangedObserver observer) {
        observers.remove(observer);
    }

    public void notifyCurrentChannelChanged(Channel channel) {
        for (ChannelStateChangedObserver observer : observers) {
            observer.onCurrentChannelChanged(channel);
        }
    }

    public void notifyChannelGroupChanged(int channelInfo) {
        for (ChannelStateChangedObserver observer : observers) {
            observer.onChannelGroupChanged(channelInfo);
        }
    }
}
