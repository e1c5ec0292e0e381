/*
 * Lists the user's favourite videos, stored as a JSON object under "My_map" in the
 * "shared_prefs_restore_fav" preferences with file paths as keys. onCreate reads that map through
 * loadMapF into pathGet and outputMapFv, copies the paths into path and their file names into
 * name, then binds CustomAdapter. Tapping a row records its path in a history string in
 * "shared_prefs5_new" and starts the player MainActivity with the whole list and the row's index.
 * The heart button on a row removes one entry and the menu removes all of them; in each case the
 * map is saved and the activity is recreated so the list is rebuilt from preferences. Row details
 * come from static maps on LauncherActivity, keyed by path.
 */
package com.telvifen.allvideoplayer.hdplayer.mediaplayer.freeplayer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brinotia.videocontrollerview.MainActivity;
import com.bumptech.glide.Glide;
import com.telvifen.allvideoplayer.hdplayer.mediaplayer.freeplayer.AudioPlayer.services.MusicPlayback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class FavListView extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Holds the favourites exactly as last read from preferences, path to stored value; loadMapF
     * replaces it on each call.
     */
    Map<String, String> outputMapFv = new HashMap<>();
    /**
     * Working copy used for a single removal; the delete-all action sets it to null so saveMapF
     * drops the stored key.
     */
    Map<String, String> inputMapFav = new HashMap<>();
    /**
     * Filled in getView with the displayed (possibly truncated) title mapped to its path.
     */
    Map<String, String> inputMapHHFav = new HashMap<>();

    /**
     * Keys in the order the JSON iterator returns them; loadMapF appends to this list and never
     * clears it.
     */
    ArrayList<String> pathGet = new ArrayList<>();
    /**
     * Backs the adapter and is the list passed to the player, so its indices match the row
     * positions.
     */
    ArrayList<String> path = new ArrayList<>();
    ArrayList<Bitmap> bitmapsPath = new ArrayList<>();
    ArrayList<String> name = new ArrayList<>();
    ListView favListView;
    CustomAdapter customAdapter;
    AdView adView;
    RelativeLayout fav_guide;
    /**
     * Rebuilt on every upDateHistoryFav call from the stored history plus the tapped path.
     */
    StringBuilder history_stH = new StringBuilder();
    private boolean presentH = false;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Read from "animate_heart"; 10 means the heart bounce has already been shown on an earlier
     * visit.
     */
    int animationCount = 0;
    /**
     * Result of splitting the stored history string; a field, so it keeps its value between calls.
     */
    private String[] playlistsH;
    private String pathRetrivedH;
    private String pathGetHistory;

    private Toolbar mTopToolbar;
    String newPath;

    FrameLayout activity_fav_list_adview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Status bar colour
        Window window = FavListView.this.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.my_statusbar_color));

        // check theme
        if(LauncherActivity.check_theme !=null && LauncherActivity.check_theme.compareTo("second") ==0){
            setTheme(R.style.Dark_Theme);
        }

        setContentView(R.layout.activity_fav_list_view);

        mTopToolbar = findViewById(R.id.main_app_toolbar);
        mSwipeRefreshLayout = findViewById(R.id.contentView);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        fav_guide = findViewById(R.id.fav_guide);

        // Ads implementation
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        adView = findViewById(R.id.adViewFav);
        // With checkedIAP true the banner is hidden and its children removed; otherwise a default
        // AdRequest is loaded.
        if (LauncherActivity.checkedIAP) {
            adView.setVisibility(View.GONE);
            adView.removeAllViews();
        } else {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }

        // Must run before the size check below, since it is what fills pathGet from preferences.
        loadMapF();

        // Reads animationCount before any row is drawn, so getView knows whether to bounce the
        // heart.
        loadFirstData();
        // With no favourites the guide stays visible and the list gets no adapter or click
        // listener.
        if (pathGet.size() != 0) {
            fav_guide.setVisibility(View.INVISIBLE);
            path.clear();
            bitmapsPath.clear();
            name.clear();
            for (int i = 0; i < pathGet.size(); i++) {
                path.add(pathGet.get(i));
                // The name is the text after the last '/', for example "/sdcard/Movies/a.mp4"
                // gives "a.mp4"; with no '/' lastIndexOf returns -1 and the whole path is kept.
                String substringName = pathGet.get(i).substring(pathGet.get(i).lastIndexOf("/") + 1);
                name.add(substringName);
            }
            favListView = findViewById(R.id.favListView);
            customAdapter = new CustomAdapter();
            favListView.setAdapter(customAdapter);
            favListView.setOnItemClickListener(new ListView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                    // Pauses the audio player, if one exists, before the video player starts.
                    if (MusicPlayback.musicPlayback != null)
                        MusicPlayback.musicPlayback.processPauseRequest();

                    // The tapped row's own path: two displayed titles can be alike, as the title
                    // is the file name, possibly truncated.
                    String path = FavListView.this.path.get(position);

                    // Preventing multiple clicks; re-enabled in onResume
                    favListView.setEnabled(false);
                    pathGetHistory = path;
                    upDateHistoryFav();

                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    intent.putStringArrayListExtra("videoPath", FavListView.this.path);
                    // The index is taken in the full list so the player starts at the tapped
                    // video.
                    intent.putExtra("position", FavListView.this.path.indexOf(path));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().startActivity(intent);

                }
            });
        }
    }


    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * History is one string with ".#," after each path, for example "a.mp4.#,b.mp4.#,"; split
     * drops the trailing empty piece left by the final separator. Existing entries are written
     * back in their stored order, and the tapped path is appended only when it is not already
     * there, so a repeated tap neither duplicates it nor moves it.
     */
    private void upDateHistoryFav() {
        Context context = getApplicationContext();
        SharedPreferences mPrefs = context.getSharedPreferences("shared_prefs5_new", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPrefs.edit();
        // Reset on each call so an earlier match cannot make a new path look present.
        presentH = false;
        pathRetrivedH = mPrefs.getString("historyPaths", null);
        if (pathRetrivedH != null) {
            playlistsH = pathRetrivedH.split(".#,");
        }
        if (playlistsH != null) {
            history_stH.delete(0, history_stH.length());
            history_stH = new StringBuilder();
            for (int i = 0; i < playlistsH.length; i++) {
                if (playlistsH[i].equals(pathGetHistory)) {
                    presentH = true;
                    history_stH.append(playlistsH[i]);
                    history_stH.append(".#,");
                } else {
                    history_stH.append(playlistsH[i]);
                    history_stH.append(".#,");
                }
            }
            if (presentH) {
                editor.putString("historyPaths", history_stH.toString());
                editor.apply();
            } else {
                history_stH.append(pathGetHistory);
                history_stH.append(".#,");
                editor.putString("historyPaths", history_stH.toString());
                editor.apply();
            }
        } else {
            history_stH.append(pathGetHistory);
            history_stH.append(".#,");
            editor.putString("historyPaths", history_stH.toString());
            editor.apply();
        }

    }


    @Override
    public void onRefresh() {
        // After a 2 s delay the activity is recreated, reloading favourites from preferences, and
        // the spinner is stopped.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                recreate();
                refreshItems();
            }
        }, 2000);
    }

    public void refreshItems() {
        onItemsLoadComplete();
    }


    public void onItemsLoadComplete() {
        // Stop refresh animation
        mSwipeRefreshLayout.setRefreshing(false);
    }


    //**************************** load First UI **********************************//

    private void loadFirstData() {
        // Defaults to 0 when nothing is stored, which means the heart bounce has not been shown
        // yet.
        Context context = getApplicationContext();
        SharedPreferences mPrefs = context.getSharedPreferences("animate_heart", context.MODE_PRIVATE);
        animationCount = mPrefs.getInt("My_map", 0);
    }

    private void makeFirstData() {
        Context context = getApplicationContext();
        SharedPreferences mPrefs = context.getSharedPreferences("animate_heart", context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mPrefs.edit();
        // Only the preference is set to 10, not animationCount, so rows drawn later in this same
        // instance still bounce and a later visit does not.
        mEditor.putInt("My_map", 10);
        mEditor.apply();
    }

    //**************************** Save Map fav **********************************//


    private void saveMapF(Map<String, String> inputMapFav) {
        // Stores the map as JSON text under "My_map", for example a map with the key "/a.mp4"
        // becomes an object with that one key; a null map removes the key instead. It then reloads
        // through loadMapF.
        SharedPreferences pSharedPref =
                getApplicationContext().getSharedPreferences("shared_prefs_restore_fav", MODE_PRIVATE);
        SharedPreferences.Editor editor = pSharedPref.edit();
        if (pSharedPref != null) {
            if (inputMapFav != null) {
                JSONObject jsonObject = new JSONObject(inputMapFav);
                String jsonString = jsonObject.toString();
                editor.remove("My_map").apply();
                editor.putString("My_map", jsonString);
                editor.apply();
                loadMapF();
            } else {
                editor.remove("My_map").apply();
                loadMapF();
            }
        }
    }

    //**************************** Load Map fav **********************************//

    private ArrayList<String> loadMapF() {

        // A new map replaces the old one so paths removed from preferences do not stay in memory.
        if (outputMapFv != null) {
            outputMapFv.clear();
            outputMapFv = new HashMap<>();
        }
        SharedPreferences pSharedPref = getApplicationContext()
                .getSharedPreferences("shared_prefs_restore_fav", MODE_PRIVATE);
        if (pSharedPref != null) {
            try {
                // The default "{}" makes a missing key load as an empty map instead of failing to
                // parse.
                String jsonString = pSharedPref.getString("My_map", (new JSONObject()).toString());
                if (jsonString == null) {
                    return null;
                }
                JSONObject jsonObject = new JSONObject(jsonString);
                Iterator<String> keysItr = jsonObject.keys();
                while (keysItr.hasNext()) {
                    String key = keysItr.next();
                    // A value that is not a String throws ClassCastException, which the catch
                    // below logs, and the loop stops at that key.
                    String value = (String) jsonObject.get(key);
                    // Appended, not replaced, so calling this again in the same instance adds the
                    // keys a second time; onCreate calls it once before copying.
                    pathGet.add(key);
                    outputMapFv.put(key, value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return pathGet;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.toolbar_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The toolbar favourite item asks for confirmation and then clears every favourite.
        if (id == R.id.action_favorite) {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    FavListView.this, R.style.AlertDialogTheme);
            builder.setTitle("Confirm Delete...");
            builder.setMessage("Are you sure you want to delete from favourite?");
            builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Passing null makes saveMapF remove the whole "My_map" key; recreate then
                    // shows the empty guide.
                    inputMapFav = null;
                    saveMapF(inputMapFav);
                    recreate();
                    dialog.cancel();
                    Toast.makeText(getApplicationContext(), "Successfully removed", Toast.LENGTH_SHORT).show();
                }
            });

            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            builder.show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Looked up again because the favListView field is only assigned when favourites exist;
        // the tap listener disables the list and this re-enables it.
        ListView favListView_ = findViewById(R.id.favListView);
        favListView_.setEnabled(true);

    }

    //************************************* Custom Adapter ***********************************************//

    class CustomAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            // Row count follows path, which name and the tap listener index with the same
            // positions.
            return path.size();
        }

        @Override
        public Object getItem(int i) {
            // getItem and getItemId carry no data; the click listener works from the position
            // instead.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call and the recycled view passed in is ignored.
            view = getLayoutInflater().inflate(R.layout.activity_fav_child_view, null);
            ImageView bitmapView = view.findViewById(R.id.bitmapView);
            TextView titleText = view.findViewById(R.id.titleText);
            TextView videoDurationNew = view.findViewById(R.id.VideoDurationNew);
            TextView videoSizeNew = view.findViewById(R.id.VideoSizeNew);
            TextView videoResolutionNew = view.findViewById(R.id.VideoResolutionNew);
            ImageView favBtnView = view.findViewById(R.id.favButton1);

            // The bounce animation is loaded from R.xml.bounse and given a MyBounceInterpolator
            // built with 0.8 and 4.
            Animation fabOpen = AnimationUtils.loadAnimation(getApplicationContext(), R.xml.bounse);
            // Bounce interpolator for the favourite button
            fabOpen.setInterpolator(new MyBounceInterpolator(0.8, 4));

            if (path.size() > 0) {
                if (animationCount != 10) {
                    favBtnView.startAnimation(fabOpen);
                    makeFirstData();
                }
            }

            favBtnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   // The row's path is read when the heart is tapped, using the position captured
                   // for this row.
                   newPath = path.get(position);

                    // Copies the current stored map, removes this path and saves the rest;
                    // recreate then rebuilds the list without the row.
                    if (outputMapFv.size() > 0) {
                        inputMapFav.putAll(outputMapFv);
                    }
                    inputMapFav.remove(newPath);
                    saveMapF(inputMapFav);

                    // and delete child view
                    recreate();

                }
            });


            // Video duration
            videoDurationNew.setText(LauncherActivity.UNIVERSAL_videoDuration.get(path.get(position)));
            // Glide loads a thumbnail straight from the file path, showing the favourites drawable
            // until it is ready.
            Glide.with(getApplicationContext()).load(path.get(position)).centerCrop().placeholder(R.drawable.favorites_1).into(bitmapView);
            String videoTitle = name.get(position);
            // Names longer than 25 characters keep their first 22 plus "...", so a 30-character
            // name is shown as 25 characters.
            if (videoTitle.length() > 25) {
                videoTitle = videoTitle.substring(0, 22) + "...";
            }

            // Title to path; alike titles keep the last row's path.
            inputMapHHFav.put(videoTitle, path.get(position));

            titleText.setText(videoTitle);
            // Duration, resolution and size come from static maps on LauncherActivity keyed by
            // path, so a path not in them shows no text.
            videoResolutionNew.setText(LauncherActivity.UNIVERSAL_resolution.get(path.get(position)));

            // When no size is known for the path the row shows "1 MB" instead of leaving the field
            // empty.
            if (LauncherActivity.UNIVERSAL_fileSize.get(path.get(position)) != null) {
                videoSizeNew.setText(String.valueOf(LauncherActivity.UNIVERSAL_fileSize.get(path.get(position))) + " MB");
            } else {
                videoSizeNew.setText("1 MB");
            }

            return view;

        }

    }
}
