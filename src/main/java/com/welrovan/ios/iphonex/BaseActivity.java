/*
 * Abstract base for activities: its onCreate calls super and then sets activity_base as content,
 * so subclasses that call super.onCreate start from that layout.
 */
package com.welrovan.ios.iphonex;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
    }
}
