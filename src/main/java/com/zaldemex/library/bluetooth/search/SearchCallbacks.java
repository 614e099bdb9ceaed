/*
 * Holds the listener interface through which a search reports its start, each sighting, and one of
 * two endings.
 */
package com.zaldemex.library.bluetooth.search;

/**
 * Callbacks of a device search, all called on the main thread.
 */
public class SearchCallbacks {

    /**
     * Listeners that want one entry per device can deduplicate by address, since SearchResult
     * equality uses only the address.
     */
    public interface SearchListener {
        void onSearchStarted();

        /**
         * Called for every advertisement or inquiry answer, so one device can be reported many
         * times.
         */
        void onDeviceFounded(SearchResult result);

        /**
         * All tasks of the request ran to their end.
         */
        void onSearchStopped();

        /**
         * The search ended early: stopped by the caller, replaced by a newer search, or the
         * adapter could not search.
         */
        void onSearchCanceled();
    }
}
