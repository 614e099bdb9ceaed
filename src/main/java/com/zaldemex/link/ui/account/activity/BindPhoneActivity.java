/*
 * Screen that only inflates the activity_bind_phone layout in onCreate and adds no behaviour of
 * its own.
 */
package com.zaldemex.link.ui.account.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.zaldemex.link.R;

public class BindPhoneActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
    }

}
