/*
 * Describes a search as an ordered, fixed list of scan tasks assembled through
 * SearchRequestBuilder. Each builder call appends its tasks in call order, and build hands a copy
 * of that list to an unmodifiable request.
 */
package com.zaldemex.library.bluetooth.search;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The tasks of one search, run one after another: each is a BLE scan or a classic inquiry lasting
 * its duration in milliseconds.
 */
public class SearchRequest {

    private final List<SearchTask> tasks;

    private SearchRequest(List<SearchTask> tasks) {
        this.tasks = Collections.unmodifiableList(tasks);
    }

    public List<SearchTask> getTasks() {
        return tasks;
    }

    public static class SearchTask {
        public final boolean ble;
        public final int duration;

        /**
         * Package-private, so tasks come only from the builder.
         */
        SearchTask(boolean ble, int duration) {
            this.ble = ble;
            this.duration = duration;
        }
    }

    public static class SearchRequestBuilder {
        private final List<SearchTask> tasks = new ArrayList<>();

        /**
         * Adds times BLE scans of duration milliseconds each.
         */
        public SearchRequestBuilder searchBleDevice(int duration, int times) {
            // A times of zero or less adds nothing. Example: searchBleDevice(3000,
            // 3).searchClassicDevice(5000, 1) yields three BLE scans and then one inquiry, 14000
            // ms in total.
            for (int i = 0; i < times; i++) {
                tasks.add(new SearchTask(true, duration));
            }
            return this;
        }

        /**
         * Adds times classic inquiries of duration milliseconds each.
         */
        public SearchRequestBuilder searchClassicDevice(int duration, int times) {
            for (int i = 0; i < times; i++) {
                tasks.add(new SearchTask(false, duration));
            }
            return this;
        }

        public SearchRequest build() {
            // Copying here keeps later builder calls from changing requests already built.
            return new SearchRequest(new ArrayList<>(tasks));
        }
    }
}
