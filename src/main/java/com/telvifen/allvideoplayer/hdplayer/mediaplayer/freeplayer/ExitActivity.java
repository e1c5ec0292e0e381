/*
 * Shows a sponsored-apps screen with a rate button and an exit button, and routes the user either
 * out of the app or back to LauncherActivity. Each promo button and the rate button build an
 * ACTION_VIEW intent for a fixed Play Store URL and leave the choice of handler to the system. The
 * exitCode field ties the exit button, onBackPressed and onPause together: 10 means the user chose
 * to exit, so "lastActivity" in the LAST_STATE preferences is cleared instead of being set to this
 * class's name. Theme and ad visibility follow the static check_theme and checkedIAP flags read
 * from LauncherActivity.
 */
package com.telvifen.allvideoplayer.hdplayer.mediaplayer.freeplayer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ExitActivity extends AppCompatActivity {

    Button rateUs, exitApp, taxiSimulation, carParking, bikeStunt, crazyCar, busSimulator, photoEditor, videoPlayer, love_drame_gd;
    /**
     * Stays 0 unless the exit button sets it; 10 is the only value the code tests, in
     * onBackPressed and onPause.
     */
    int exitCode = 0;
    AdView adView1;
    RelativeLayout topLayout1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be set before setContentView so the inflated layout picks up the dark
        // style; the null check covers the case where LauncherActivity never set check_theme.
        if(LauncherActivity.check_theme !=null && LauncherActivity.check_theme.compareTo("second") ==0){
            setTheme(R.style.Dark_Theme);
        }
        setContentView(R.layout.activity_exit);

        topLayout1 = findViewById(R.id.topLayout1);
        // The action bar colour, status bar flags, portrait lock and title are applied 500 ms
        // after onCreate; the Handler is created on the main thread, so the runnable runs on the
        // UI thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                getSupportActionBar().setBackgroundDrawable(
                        new ColorDrawable(0xFF191A23));
                Window window = getWindow();

                // Clearing the translucent flag and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets
                // the window paint its own status bar instead of drawing content under it.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                ExitActivity.this.setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                // Html.fromHtml renders the title text with a small yellow superscript "Ads" tag
                // after it.
                setTitle(Html.fromHtml("Sponsored Apps " + "<sup><small><font color=\"yellow\">" + "Ads" + "</font></small></sup>"));

            }
        }, 500);


        // Each promo button follows the same pattern: it parses a fixed store URL, wraps it in an
        // ACTION_VIEW intent and starts it without changing exitCode.
        love_drame_gd = findViewById(R.id.love_drame_gd);
        love_drame_gd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.gd.mega.ramp.stunt.driving.tracks");
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(i);
            }
        });

        videoPlayer = findViewById(R.id.video_player);
        videoPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.telvifen.photoeditor.loveframes.photocollagemaker.free.apps&referrer=utm_source%3DStatusSaverApp");
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(i);
            }
        });

        photoEditor = findViewById(R.id.photo_editor);
        photoEditor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.den.extreme.angry.shark.simulator.attack&referrer=utm_source%3DStatusSaverApp");
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(i);
            }
        });

        busSimulator = findViewById(R.id.bus_simulator);
        busSimulator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.gd.drivebussimulator.newbusgames.freegames&referrer=utm_source%3DStatusSaverApp");
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(i);
            }
        });

        crazyCar = findViewById(R.id.crazy_car);
        crazyCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.gd.car.stunts.impossibletracks.car.driving.freegames&referrer=utm_source%3DStatusSaverApp");
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(i);
            }
        });

        bikeStunt = findViewById(R.id.bike_stunt);
        bikeStunt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.gd.stunt.bike.race.freebike.gamesnew&referrer=utm_source%3DStatusSaverApp");
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(i);
            }
        });

        carParking = findViewById(R.id.car_parking);
        carParking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.jomo.carparking.simulatordrive.carracing.freegames&referrer=utm_source%3DStatusSaverApp");
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(i);
            }
        });

        taxiSimulation = findViewById(R.id.taxi_simulation);
        taxiSimulation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.belfry.taxisimulator.cartaxigames.freenewgames&referrer=utm_source%3DStatusSaverApp");
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(i);
            }
        });

        rateUs = findViewById(R.id.rate_us_exit);
        rateUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id in this URL is the same as BuildConfig.APPLICATION_ID, so this opens the
                // store listing of this app.
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.telvifen.allvideoplayer.hdplayer.mediaplayer.freeplayer");
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(i);
            }
        });

        exitApp = findViewById(R.id.exit_exit);
        exitApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // exitCode is set before onBackPressed so the exit branch runs, and so the onPause
                // that follows skips recording this screen as the last one.
                exitCode = 10;
                onBackPressed();
            }
        });

        // With checkedIAP true the whole ad container is hidden and no request is made; otherwise
        // adView1 loads a default AdRequest.
        if (LauncherActivity.checkedIAP) {
            topLayout1.setVisibility(View.GONE);
        } else {
            adView1 = findViewById(R.id.adView1);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView1.loadAd(adRequest);
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.exitmenu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The close item goes back to LauncherActivity without touching exitCode, so onPause still
        // stores this class as the last activity.
        if (id == R.id.action_close) {
            startActivity(new Intent(ExitActivity.this, LauncherActivity.class));
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        // onBackPressed does not call super, so nothing closes at once; in both branches the
        // activity finishes only inside a runnable posted 1500 ms later.
        if (exitCode == 10) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    SharedPreferences.Editor editor =
                            getSharedPreferences("LAST_STATE", MODE_PRIVATE).edit();
                    // Putting a null string is the same as removing the key, so the next read of
                    // "lastActivity" gets its default; commit writes synchronously before finish
                    // runs.
                    editor.putString("lastActivity", null);
                    editor.commit();
                    ExitActivity.this.finish();
                }
            }, 1500);

         } else {

            // A back press without the exit button reopens LauncherActivity before finishing, so
            // the user returns to the main screen instead of leaving the app.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    startActivity(new Intent(ExitActivity.this, LauncherActivity.class));
                    ExitActivity.this.finish();
                }
            }, 1500);

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stores the fully qualified class name under "lastActivity" each time the screen pauses,
        // unless the user chose to exit; commit blocks until the write is done.
        if (exitCode != 10) {
            SharedPreferences.Editor editor = getSharedPreferences("LAST_STATE", MODE_PRIVATE).edit();
            editor.putString("lastActivity", this.getClass().getName());
            editor.commit();
        }

    }

}
