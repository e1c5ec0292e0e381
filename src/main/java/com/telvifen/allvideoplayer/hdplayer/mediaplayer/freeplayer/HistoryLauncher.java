/*
 * Shows the videos played before, read from the "historyPaths" string in the "shared_prefs5_new"
 * preferences, and lets the user play, favourite or remove each entry. onCreate splits the stored
 * string into the parallel path and name lists that CustomAdapter draws. Tapping a row hands the
 * whole path list and an index to the player activity. Removing a row rewrites the stored string
 * and recreates the activity, which rebuilds the list from preferences; the toolbar's clear action
 * does the same after dropping the key. Favourites are kept apart, as a JSON map from path to "1"
 * in "shared_prefs_restore_fav", held in outputMapH and reloaded by loadMap after each saveMap.
 */
package com.telvifen.allvideoplayer.hdplayer.mediaplayer.freeplayer;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brinotia.videocontrollerview.MainActivity;
import com.bumptech.glide.Glide;
import com.telvifen.allvideoplayer.hdplayer.mediaplayer.freeplayer.AudioPlayer.services.MusicPlayback;
import com.telvifen.allvideoplayer.hdplayer.mediaplayer.freeplayer.activity.presenter.VideoListingActivity;
import com.telvifen.allvideoplayer.hdplayer.mediaplayer.freeplayer.activity.presenter.manager.pojo.VideoListInfo;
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

/**
 * Implements OnRefreshListener so that the swipe gesture on the content view reaches onRefresh.
 */
public class HistoryLauncher extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    ListView historyListView;
    int position1;
    CustomAdapter customAdapter;
    RelativeLayout history_guide;
    Button history_watch_now;

    //Ad
    AdView adView;

    //swipeLayout
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Both map and inputMapHH1 go from a row's displayed title to its full path. They are filled
     * in getView, and a later row with the same displayed title overwrites an earlier one, so the
     * row handlers take the path by row position instead.
     */
    Map<String, String> map = new HashMap<>();
    /**
     * Favourites as last read from storage by loadMap; getView reads it to choose each row's heart
     * icon.
     */
    Map<String, String> outputMapH = new HashMap<>();
    /**
     * Working copy of the favourites that the heart handler toggles and writes back whole through
     * saveMap; it is added to and removed from, but never cleared.
     */
    Map<String, String> inputMapH = new HashMap<>();
    Map<String, String> inputMapHH1 = new HashMap<>();

    //To remove elements
    String[] plalists;
    private String pathRetrievedFH;
    private String pathRetrieved;
    /**
     * Path of the row last touched by the delete or heart handler; all rows share this one field.
     */
    private String videoPathFH;

    private String[] playlistsFH;

    private Bitmap bmp;

    /**
     * path and name run in parallel, so name.get(i) is the part of path.get(i) after its last
     * slash.
     */
    ArrayList<String> path = new ArrayList<>();
    ArrayList<Bitmap> bitmapsPath = new ArrayList<>();
    ArrayList<String> name = new ArrayList<>();

    private VideoListInfo mVideoListInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be set before setContentView so that the inflated views take the dark
        // style; the value "second" selects it.
        if (LauncherActivity.check_theme != null && LauncherActivity.check_theme.compareTo("second") == 0) {
            setTheme(R.style.Dark_Theme);
        }
        setContentView(R.layout.activity_history_launcher);

        history_guide = findViewById(R.id.history_guide);


        history_watch_now = findViewById(R.id.history_watch_now);


        history_watch_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HistoryLauncher.this, VideoListingActivity.class);
                startActivity(intent);
            }
        });

        //swip refresh
        mSwipeRefreshLayout = findViewById(R.id.contentView);
        mSwipeRefreshLayout.setOnRefreshListener(this);


        // The ads SDK starts with an empty completion callback, and the banner below asks for an
        // ad without waiting for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });


        mTopToolbar = findViewById(R.id.main_app_toolbar1);

        // Shows the up arrow; tapping it reaches onSupportNavigateUp, which behaves like back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        // Favourites are loaded before the adapter exists, so the first getView calls already see
        // them.
        loadMap();

        adView = findViewById(R.id.adViewHis);
        // With the in-app purchase flag set, the banner is hidden and emptied; otherwise a default
        // ad request is loaded.
        if (LauncherActivity.checkedIAP) {
            //Banner Ad
            adView.setVisibility(View.GONE);

            adView.removeAllViews();
        } else {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }

        //retrieve

        SharedPreferences prefs = getApplication().getSharedPreferences("shared_prefs5_new", Context.MODE_PRIVATE);
        // Null when no history has been saved; the list is then never given an adapter and only
        // the guide shows.
        pathRetrieved = prefs.getString("historyPaths", null);

        if (pathRetrieved != null) {
            plalists = pathRetrieved.split(".#,");


            for (int k = 0; k < plalists.length; k++) {
                // Empty pieces are skipped. For example, "/a/x.mp4" gives the name "x.mp4", and a
                // path with no slash keeps its whole text, because lastIndexOf returns -1 and the
                // substring starts at 0.
                if (plalists[k].length() > 0) {
                    path.add(plalists[k]);
                    String fName = plalists[k].substring(plalists[k].lastIndexOf("/") + 1);
                    name.add(fName);
                }
            }


            historyListView = findViewById(R.id.historyListView);


            //if there is any history, hide the guide
            if (path != null && path.size() > 0) {
                history_guide.setVisibility(View.INVISIBLE);
            }

            // The adapter keeps the same ArrayList objects, so its row count follows path.
            customAdapter = new CustomAdapter(getApplicationContext(), path, bitmapsPath, name);
            historyListView.setAdapter(customAdapter);

            historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                    // Pauses the audio service's playback, when one exists, before the video
                    // starts.
                    if (MusicPlayback.musicPlayback != null) {
                        MusicPlayback.musicPlayback.processPauseRequest();
                    }

                    TextView videoTitle = view.findViewById(R.id.titleText);

                    try {
                        // Rows whose title is empty ignore the tap.
                        if (videoTitle.getText() != null && videoTitle.getText().length() > 0) {
                            // The tapped row's own path: two displayed, possibly truncated, titles
                            // can be alike.
                            String playVideoFH = path.get(i);
                            // Disabling the list keeps a second tap from starting the player
                            // twice; onResume enables it again.
                            historyListView.setEnabled(false);
                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                            // indexOf returns the first match, so if one path is stored at rows 1
                            // and 4, tapping row 4 starts playback at index 1.
                            intent.putStringArrayListExtra("videoPath", path);
                            // The player gets the whole history as its playlist, from the tapped
                            // path.
                            intent.putExtra("position", path.indexOf(playVideoFH));
                            // NEW_TASK is needed because the activity is started through the
                            // application context, not through this activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getApplicationContext().startActivity(intent);
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }

            });
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }


    @Override
    public void onRefresh() {
        // After two seconds the activity is recreated, which reads the history again from
        // preferences, and then the spinner stops.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                HistoryLauncher.this.recreate();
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


    /**
     * Draws one history row per path, with its duration, resolution and size looked up by path in
     * LauncherActivity's UNIVERSAL maps.
     */
    class CustomAdapter extends ArrayAdapter<String> {

        Context context;
        ArrayList<String> getPath;
        ArrayList<Bitmap> getImages;
        ArrayList<String> getName;

        public CustomAdapter(@NonNull Context c, ArrayList<String> path, ArrayList<Bitmap> images, ArrayList<String> name) {
            // titleText is the view ArrayAdapter would fill by itself, but getView below builds
            // every row on its own.
            super(c, R.layout.history_child_view, R.id.titleText, path);
            context = c;
            getPath = path;
            getImages = images;
            getName = name;
        }

        @NonNull
        @Override
        public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            LayoutInflater layoutInflater = getLayoutInflater();
            // A fresh row is inflated on each call and convertView is ignored, so each listener
            // captures the position of this call.
            View myView = layoutInflater.inflate(R.layout.history_child_view, null);
            ImageView bmpView = myView.findViewById(R.id.bitmapView);
            final TextView nmView = myView.findViewById(R.id.titleText);
            TextView durView = myView.findViewById(R.id.VideoDurationNew);
            TextView sizeView = myView.findViewById(R.id.VideoSizeNew);
            TextView resolutionView = myView.findViewById(R.id.VideoResolutionNew);
            final ImageView favButton = myView.findViewById(R.id.favButtonHistory);
            final ImageView delButton = myView.findViewById(R.id.delButtonHistory);

            if (LauncherActivity.check_theme != null && LauncherActivity.check_theme.compareTo("second") == 0) {
                // In the dark theme the delete button gets a white icon.
                delButton.setImageResource(R.drawable.ic_close_black_24dp_white);
            }

            delButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The delete target is the row's own path, as displayed titles can be alike.
                    videoPathFH = getPath.get(position);

                    Log.i("Checking1", videoPathFH);

                    //retrieve
                    SharedPreferences prefs1 = getApplication().getSharedPreferences("shared_prefs5_new", Context.MODE_PRIVATE);
                    String historyPaths = prefs1.getString("historyPaths", null);
                    plalists = null;


                    if (historyPaths != null) {
                        plalists = historyPaths.split(".#,");
                    }

                    // copy every entry except the removed one, shifting the rest down
                    String[] newPlaylist = new String[plalists.length - 1];
                    for (int j = 0; j < plalists.length; j++) {
                        if (plalists[j].compareTo(videoPathFH) != 0) {
                            newPlaylist[j] = plalists[j];
                        } else {
                            // A history of one entry leaves nothing, so null marks that the stored
                            // key is to be cleared.
                            if (plalists.length == 1) {
                                newPlaylist = null;
                            }

                            // Shifts the rest down; for entries a,b,c with b removed, j is 1 and
                            // newPlaylist becomes a,c.
                            for (int k = j; k < plalists.length - 1; k++) {
                                newPlaylist[k] = plalists[k + 1];
                            }

                            break;
                        }
                    }

                    StringBuilder plLists = new StringBuilder();
                    if (newPlaylist == null) {
                        SharedPreferences.Editor editor = prefs1.edit();
                        editor.putString("historyPaths", null);
                        editor.apply();
                        // Recreating reloads the list from the rewritten string, which is how the
                        // row goes away.
                        recreate();
                    } else {
                        SharedPreferences.Editor editor = prefs1.edit();
                        // Each entry gets a trailing separator, the same format that onCreate
                        // splits.
                        for (int k = 0; k < newPlaylist.length; k++) {
                            plLists.append(newPlaylist[k]);
                            plLists.append(".#,");
                        }

                        editor.putString("historyPaths", plLists.toString());
                        editor.apply();
                        recreate();
                    }
                }
            });

            // Toggles the row's path between favourite ("1") and absent, saves the whole map, and
            // changes the icon in place without rebuilding the list.
            favButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    videoPathFH = getPath.get(position);

                    // Merging in the stored map first means that writing inputMapH back does not
                    // drop favourites already saved.
                    if (outputMapH.size() > 0) {
                        inputMapH.putAll(outputMapH);
                    }

                    // Only a path already mapped to "1" is removed; an empty map, a missing entry
                    // or any other value ends with "1" and the filled icon.
                    if (inputMapH.size() > 0) {

                        if (inputMapH.get(videoPathFH) != null) {
                            if (inputMapH.get(videoPathFH).compareTo("1") == 0) {
                                inputMapH.remove(videoPathFH);
                                saveMap(inputMapH);
                                // The outline icon has a separate drawable for the dark theme.
                                if (LauncherActivity.check_theme != null) {
                                    if (LauncherActivity.check_theme.compareTo("second") == 0) {
                                        favButton.setImageResource(R.drawable.ic_favorite_border_black_24dp_1);
                                    } else {
                                        favButton.setImageResource(R.drawable.ic_favorite_border_black_24dp);
                                    }
                                } else {
                                    favButton.setImageResource(R.drawable.ic_favorite_border_black_24dp);
                                }
                            } else {
                                inputMapH.put(videoPathFH, "1");
                                saveMap(inputMapH);
                                favButton.setImageResource(R.drawable.ic_favorite_black_24dp);
                            }
                        } else {
                            inputMapH.put(videoPathFH, "1");
                            saveMap(inputMapH);
                            favButton.setImageResource(R.drawable.ic_favorite_black_24dp);
                        }
                    } else {
                        inputMapH.put(videoPathFH, "1");
                        saveMap(inputMapH);
                        favButton.setImageResource(R.drawable.ic_favorite_black_24dp);
                    }
                }
            });

            // A path missing from the duration map gives null, which leaves the text empty.
            durView.setText(LauncherActivity.UNIVERSAL_videoDuration.get(HistoryLauncher.this.path.get(position)));

            // Glide loads a picture from the file path, cropped to fill the view, and shows
            // favorites_1 until it is ready.
            Glide.with(getContext())
                    .load(getPath.get(position))
                    .centerCrop()
                    .placeholder(R.drawable.favorites_1)
                    .into(bmpView);

            String videoName = getName.get(position);
            // Names longer than 25 characters are cut to 22 plus "...", so a 30-character name
            // shows as 25 characters.
            if(videoName.length()>25)
                videoName=videoName.substring(0,22)+"...";


            // The title keys use the truncated text shown in the row.
            inputMapHH1.put(videoName, getPath.get(position));
            map.put(videoName, getPath.get(position));

            // The heart is filled only when outputMapH maps this path to "1"; otherwise it shows
            // the outline in the drawable that fits the theme.
            if (LauncherActivity.check_theme != null) {
                if (LauncherActivity.check_theme.compareTo("second") == 0) {
                    if (outputMapH.get(getPath.get(position)) != null) {
                        if (outputMapH.get(getPath.get(position)).compareTo("1") == 0) {
                            favButton.setImageResource(R.drawable.ic_favorite_black_24dp);
                        } else {
                            favButton.setImageResource(R.drawable.ic_favorite_border_black_24dp_1);
                        }
                    } else {
                        favButton.setImageResource(R.drawable.ic_favorite_border_black_24dp_1);
                    }
                } else {
                    if (outputMapH.get(getPath.get(position)) != null) {
                        if (outputMapH.get(getPath.get(position)).compareTo("1") == 0) {
                            favButton.setImageResource(R.drawable.ic_favorite_black_24dp);
                        } else {
                            favButton.setImageResource(R.drawable.ic_favorite_border_black_24dp);
                        }
                    } else {
                        favButton.setImageResource(R.drawable.ic_favorite_border_black_24dp);
                    }
                }
            } else {
                if (outputMapH.get(getPath.get(position)) != null) {
                    if (outputMapH.get(getPath.get(position)).compareTo("1") == 0) {
                        favButton.setImageResource(R.drawable.ic_favorite_black_24dp);
                    } else {
                        favButton.setImageResource(R.drawable.ic_favorite_border_black_24dp);
                    }
                } else {
                    favButton.setImageResource(R.drawable.ic_favorite_border_black_24dp);
                }
            }

            nmView.setText(videoName);
            resolutionView.setText(LauncherActivity.UNIVERSAL_resolution.get(getPath.get(position)));

            // A path with no known size shows "1 MB"; otherwise the stored value gets " MB" after
            // it.
            if (LauncherActivity.UNIVERSAL_fileSize.get(getPath.get(position)) == null) {
                sizeView.setText("1 MB");
            } else {
                sizeView.setText(LauncherActivity.UNIVERSAL_fileSize.get(getPath.get(position)) + " MB");
            }


            return myView;
        }


        @Override
        public String getItem(int position) {
            return super.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return super.getItemId(position);
        }

        @Override
        public int getCount() {
            // The row count is the size of the shared path list.
            return getPath.size();
        }
    }


    /**
     * Writes the whole map as one JSON string under "My_map", then reloads outputMapH so that
     * later getView calls see the change.
     */
    private void saveMap(Map<String, String> inputMap) {
        SharedPreferences pSharedPref = getApplicationContext().getSharedPreferences("shared_prefs_restore_fav", Context.MODE_PRIVATE);
        if (pSharedPref != null) {
            JSONObject jsonObject = new JSONObject(inputMap);
            String jsonString = jsonObject.toString();
            SharedPreferences.Editor editor = pSharedPref.edit();
            editor.remove("My_map").apply();
            editor.putString("My_map", jsonString);
            editor.apply();
            loadMap();
        }
    }

    /**
     * Fills a new outputMapH from the stored JSON. A missing key reads as an empty object, and an
     * exception is logged, leaving whatever entries were read before it.
     */
    private Map<String, String> loadMap() {
        if (outputMapH != null) {
            outputMapH.clear();
            // A new map object is assigned, so a reference held to the old map no longer sees
            // later loads.
            outputMapH = new HashMap<>();
        }
        SharedPreferences pSharedPref = getApplicationContext().getSharedPreferences("shared_prefs_restore_fav", Context.MODE_PRIVATE);
        if (pSharedPref != null) {
            try {
                String jsonString = pSharedPref.getString("My_map", new JSONObject().toString());
                JSONObject jsonObject = new JSONObject(jsonString);
                Iterator<String> keysItr = jsonObject.keys();
                while (keysItr.hasNext()) {
                    String key = keysItr.next();
                    String value = (String) jsonObject.get(key);
                    outputMapH.put(key, value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return outputMapH;
    }


    //Toolbar
    private Toolbar mTopToolbar;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // inflate menu
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.toolbar_history, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Clearing removes the key, so after recreation onCreate reads null and shows only the
        // guide.
        if (item.getItemId() == R.id.action_history_clear) {
            SharedPreferences prefs = getApplication().getSharedPreferences("shared_prefs5_new", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove("historyPaths");
            editor.apply();
            recreate();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Enables again the list that a row tap disabled. It is looked up by id rather than
        // through the field, which onCreate leaves null when there is no history.
        ListView historyListView = findViewById(R.id.historyListView);
        historyListView.setEnabled(true);
    }
}
