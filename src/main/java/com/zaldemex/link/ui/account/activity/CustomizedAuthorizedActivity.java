package com.zaldemex.link.ui.account.activity;

import android.app.Activity;

/**
 * The authorization screen handed to the phone-maker OAuth SDK (setCustomizedAuthorizeActivityClass).
 */
public class CustomizedAuthorizedActivity extends Activity {
}
