/*
 * An empty AppCompatActivity subclass that adds no behaviour of its own.
 */
package com.welrovan.ios.iphonex;

import androidx.appcompat.app.AppCompatActivity;

public class HomeResetActivity extends AppCompatActivity {
}
