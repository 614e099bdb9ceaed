/*
 * Reacts to any broadcast it is registered for by logging the action and starting
 * BleControlService, which restores the most recently modified saved connection.
 */
package com.zaldemex.link.node;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zaldemex.library.util.Logger;

public class AutoStartReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.verbose("AutoStarterReceiver", "on startup. intent = " + intent.getAction());
		BleControlService.sendStartupIntent(context);
	}
}
