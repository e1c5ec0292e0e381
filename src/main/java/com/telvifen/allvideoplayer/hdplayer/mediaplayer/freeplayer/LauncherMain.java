/*
 * An activity whose onCreate only sets activity_launcher_main as its content view; the navigation
 * and drawer fields are not set up there.
 */
package com.telvifen.allvideoplayer.hdplayer.mediaplayer.freeplayer;

import android.os.Bundle;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.ui.AppBarConfiguration;

public class LauncherMain extends AppCompatActivity {

    private AppBarConfiguration mAppBarConfiguration;

    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mToggle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher_main);
    }
}
