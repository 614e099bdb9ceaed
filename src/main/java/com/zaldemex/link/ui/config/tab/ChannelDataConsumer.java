/*
 * Wraps a ChannelAdapter as a raw RxJava Consumer that replaces the adapter's data with each
 * emitted list; any value other than a List makes accept throw ClassCastException.
 */
package com.zaldemex.link.ui.config.tab;

import io.reactivex.functions.Consumer;

import java.util.List;

final class ChannelDataConsumer implements Consumer {

    private final ConfigChannelFragment.ChannelAdapter adapter;

    private ChannelDataConsumer(ConfigChannelFragment.ChannelAdapter adapter) {
        this.adapter = adapter;
    }

    static Consumer of(ConfigChannelFragment.ChannelAdapter adapter) {
        return new ChannelDataConsumer(adapter);
    }

    @Override
    public void accept(Object o) {
        adapter.setNewData((List) o);
    }
}
