package com.zaldemex.link.ui.config.contract;

import com.zaldemex.library.base.BaseView;
import com.zaldemex.link.ui.config.multi.ImportDeviceItem;

import java.util.List;

/**
 * Callbacks the config import screen receives: one per device item state change, and one when a
 * round ends or fails outright.
 */
public interface ConfigImportView extends BaseView {

    /**
     * device is syncing config file
     */
    void onItemSyncing(ImportDeviceItem importDeviceItem);

    /**
     * device sync succeeded
     */
    void onItemSucceeded(ImportDeviceItem importDeviceItem);

    /**
     * sync finished
     * @param failItems items sync failed
     */
    void onImportFinished(List<ImportDeviceItem> failItems);

    /**
     * failed
     */
    void onItemFailed(ImportDeviceItem importDeviceItem);

    /**
     * error while sync
     */
    void onImportError();
}
