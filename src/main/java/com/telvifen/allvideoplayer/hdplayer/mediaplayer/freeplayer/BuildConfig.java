package com.telvifen.allvideoplayer.hdplayer.mediaplayer.freeplayer;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.telvifen.allvideoplayer.hdplayer.mediaplayer.freeplayer";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 76;
  public static final String VERSION_NAME = "1.1.76";
}
