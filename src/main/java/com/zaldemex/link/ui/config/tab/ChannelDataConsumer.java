package com.zaldemex.link.ui.config.tab;

import io.reactivex.d.d;

import java.util.List;

/**
 * Passes each loaded channel list to the adapter; the emitted value must be a List or the cast
 * fails.
 */
final class ChannelDataConsumer implements d {

    private final ConfigChannelFragment.ChannelAdapter adapter;

    private ChannelDataConsumer(ConfigChannelFragment.ChannelAdapter adapter) {
        this.adapter = adapter;
    }

    static d of(ConfigChannelFragment.ChannelAdapter adapter) {
        return new ChannelDataConsumer(adapter);
    }

    @Override
    public void accept(Object o) {
        adapter.setNewData((List) o);
    }
}
