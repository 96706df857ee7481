/*
 * First-run screen that offers to apply the bundled wallpaper as the device wallpaper. Pressing
 * Get Started with the checkbox ticked saves that choice in PreferManager and applies the image;
 * in either case it then opens MainActivity and finishes, so back does not return here.
 * SplashActivity reads the saved flag and skips this screen once it is set.
 */
package com.welrovan.ios.iphonex;

import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.welrovan.ios.iphonex.utils.PreferManager;
import com.welrovan.ios.iphonex.utils.Utils;

import java.io.IOException;

public class WallpaperActivity extends AppCompatActivity {

    private RelativeLayout loutList;
    private ImageView imgWallpaper;
    private CheckBox chkUseWallpaper;
    private Button btnGetStarted;

    private Utils utils;
    private PreferManager preferManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper);
        utils = new Utils();
        preferManager = new PreferManager(WallpaperActivity.this);
        FindViewById();
        init();
    }

    private void FindViewById() {
        loutList = (RelativeLayout) findViewById(R.id.loutList);
        imgWallpaper = (ImageView) findViewById(R.id.imgWallpaper);
        chkUseWallpaper = (CheckBox) findViewById(R.id.chkUseWallpaper);
        btnGetStarted = (Button) findViewById(R.id.btnGetStarted);
    }

    private void init() {
        utils.setStatusBarHeight(WallpaperActivity.this, loutList);
        btnGetStarted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chkUseWallpaper.isChecked()) {
                    // The flag is saved before the wallpaper is applied, so it stays set even if
                    // setResource fails below.
                    preferManager.setDefaultWallpaper(true);
                    setWallpaper();
                }
                startActivity(new Intent(WallpaperActivity.this, MainActivity.class));
                finish();
            }
        });
    }

    private void setWallpaper() {
        WallpaperManager wpManager = WallpaperManager.getInstance(getApplicationContext());
        try {
            // setResource replaces the system wallpaper with the drawable; an IOException is only
            // printed, and the user still moves on to MainActivity.
            wpManager.setResource(R.drawable.iphone_wallpaper);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
