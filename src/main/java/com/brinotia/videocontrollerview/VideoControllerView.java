/*
 * Builds a touch overlay that controls video playback, with no player logic of its own: every
 * query and action goes through MediaPlayerControlListener. The Builder collects the activity, the
 * listener, the anchor ViewGroup, feature flags and icon resources. The constructor copies them
 * and, on API 16 and above, inflates the layout, wires its buttons and creates a GestureDetector.
 * show() adds the view to the anchor, slides the top and bottom bars in and starts a once-a-second
 * progress loop run by ControllerViewHandler; hide() slides the bars out, removes the view and
 * stops that loop. Gestures come back through the VideoGestureListener callbacks: single taps
 * toggle the bars, double taps skip ten seconds, horizontal scrolls seek in 500 ms steps, and
 * vertical scrolls change window brightness or music volume.
 */
package com.brinotia.videocontrollerview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.telvifen.allvideoplayer.hdplayer.mediaplayer.freeplayer.MyBounceInterpolator;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.Locale;

/**
 * 视频播放控制器视图，支持手势调节进度、音量和亮度。
 */
public class VideoControllerView extends FrameLayout implements VideoGestureListener {
    private static final String TAG = "VideoControllerView";
    /**
     * Kept as an Activity rather than a plain Context because updateBrightness needs its Window;
     * it is also used for system services and Glide.
     */
    private Activity mContext;
    /**
     * Parent that show() adds this view to and hide() removes it from; while it is null both
     * methods do nothing.
     */
    private ViewGroup mAnchorView;
    /**
     * 提供音量API
     */
    private AudioManager mAudioManager;
    /**
     * 最大音量
     */
    private int mMaxVolume;
    /**
     * 视频播放源窗口.
     */
    private SurfaceView mSurfaceView;
    /**
     * The listener for every player call; the click listeners and onTouchEvent call it without a
     * null check, so it must be set before the user can touch the view.
     */
    private MediaPlayerControlListener mMediaPlayerControlListener;
    /**
     * True from onStartTrackingTouch to onStopTrackingTouch; while set, setSeekProgress returns 0
     * without touching the UI, and the handler does not schedule another tick.
     */
    private boolean mIsDragging;
    /**
     * mIsShowing turns true only when the slide-in animation starts and false only when the
     * slide-out animation ends, so isShowing() lags behind show() and hide().
     */
    private boolean mIsShowing, mIsShowing1;
    LinearLayout whatsapp_status;
    /**
     * Add button that expands or collapses the three share buttons looked up under fabCall, fabMic
     * and fabMic1.
     */
    RelativeLayout floatingActionButton;
    RelativeLayout floatingActionButton_whatsapp, floatindDownload;
    RelativeLayout floatingActionButton_share;
    RelativeLayout floatingActionButton_facebook;
    int specialPosition = 0;
    /**
     * Playback position recorded on each ACTION_DOWN; updateText shows the signed distance from it
     * during a horizontal scroll.
     */
    int startPosition = 0;

    /**
     * Expanded state of the add button, set from the return value of ViewAnimation.rotateFab and
     * cleared by hide().
     */
    boolean isrotate = false;
    ImageView imageViewL;
    ImageView imageViewBT;
    ImageView imageViewPNV;
    ImageView imageViewPPV;
    ImageView imageViewFT;
    ImageView imageViewSlide;
    /**
     * 时间
     */
    private TextView mCurrentTime;
    /**
     * timetextbox shows the absolute position and timeTextBoxPlus the offset from startPosition;
     * updateText shows both, and onTouchEvent hides them on touch down and up.
     */
    TextView timetextbox, timeTextBoxPlus;
    private TextView mEndTime;
    private TextView mTitleText;
    /**
     * 亮度
     */
    private float mCurBrightness = -1;
    /**
     * 音量
     */
    private int mCurVolume = -1;
    /**
     * Bound to this view only through a weak reference inside ControllerViewHandler; it carries
     * the progress ticks and the delayed hide.
     */
    private Handler mHandler = new ControllerViewHandler(this);
    /**
     * Slide duration in milliseconds, used for both bars in show() and hide().
     */
    private static final long ANIMATE_TIME = 300;
    private static final int HANDLER_ANIMATE_OUT = 1;
    /**
     * Seek step in milliseconds applied for each horizontal scroll callback.
     */
    private static final long PROGRESS_SEEK = 500;
    private static final int HANDLER_UPDATE_PROGRESS = 2;
    /**
     * 播放器状态View
     */
    private View mRootView, mTopLayout, mCenterLayout, mBottomLayout;
    /**
     * 音量view
     */
    private ImageView mCenterImage;
    /**
     * Shows the volume or brightness level on a 0 to 100 scale.
     */
    private ProgressBar mCenterProgress;
    /**
     * Its max is set to 1000 in initControllerView, so progress is in thousandths of the duration.
     */
    private SeekBar mSeekBar;
    /**
     * Stays null until setGestureListener runs, which is why onTouchEvent checks it.
     */
    private GestureDetector mGestureDetector;
    /**
     * 播放控制按钮
     */
    private ImageButton mPauseButton, mFullscreenButton;

    /**
     * Copies every builder setting into fields before setAnchorView runs, because
     * initControllerView reads the icon fields such as mShareIcon and mExitIcon.
     */
    public VideoControllerView(Builder builder) {
        super(builder.context);
        mContext = builder.context;
        mMediaPlayerControlListener = builder.mediaPlayerControlListener;
        mVideoTitle = builder.videoTitle;
        mCanSeekVideo = builder.canSeekVideo;
        mplayPreviousVideo = builder.playPreviousVideo;
        mplayNextVideo = builder.playNextVideo;
        mbackwordIcon = builder.backWordImage;
        mforwordIcon = builder.forWordImage;
        mLockIcon = builder.lockIcon;
        mCanControlVolume = builder.canControlVolume;
        mCanControlBrightness = builder.canControlBrightness;
        mExitIcon = builder.exitIcon;
        mShareIcon = builder.shareIcon;
        mPauseIcon = builder.pauseIcon;
        mPlayIcon = builder.playIcon;
        mStretchIcon = builder.stretchIcon;
        mShrinkIcon = builder.shrinkIcon;
        mSurfaceView = builder.surfaceView;
        // Below API 16 no anchor is set and no layout is inflated, so show() and hide() do
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setAnchorView(builder.anchorView);
        }

    }

    /**
     * Set to 1 while the share buttons are expanded and 0 when they are collapsed; hide() reads it
     * to collapse them first.
     */
    int fabState = 0;

    /**
     * 未显示时显示控制器，已显示时延迟隐藏。
     */
    public void toggleLock() {
        // Behaves the same as toggleControllerView: shows the bars when hidden, and otherwise
        // queues a hide 100 ms later.
        if (!isShowing()) {
            show();
        } else {
            // The message is obtained before removeMessages, which drops only messages already
            // queued, so the new one survives and at most one hide is pending.
            Message msg = mHandler.obtainMessage(HANDLER_ANIMATE_OUT);
            mHandler.removeMessages(HANDLER_ANIMATE_OUT);
            mHandler.sendMessageDelayed(msg, 100);

        }
    }

    public int getInfo() {
        // Returns the listener's current position, in the milliseconds that stringToTime expects.
        return mMediaPlayerControlListener.getCurrentPosition();
    }

    /**
     * Create the view that holds the widgets that control playback.
     *
     * @return The controller view.
     */
    private View makeControllerView() {
        // Inflated with a null parent, so the layout root's own layout params are ignored;
        // setAnchorView supplies MATCH_PARENT by WRAP_CONTENT when adding it.
        mRootView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.media_controller, null);

        // Must run after mRootView is assigned, since every findViewById here goes through it.
        initControllerView();

        return mRootView;
    }

    private void initControllerView() {
        floatingActionButton = mRootView.findViewById(R.id.fabAdd);
        floatingActionButton_whatsapp = mRootView.findViewById(R.id.fabCall);
        floatingActionButton_share = mRootView.findViewById(R.id.fabMic);
        floatingActionButton_facebook = mRootView.findViewById(R.id.fabMic1);
        floatindDownload = mRootView.findViewById(R.id.fabdownload);
        floatingActionButton_whatsapp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mMediaPlayerControlListener.shareonwp();
            }
        });
        floatingActionButton_share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mMediaPlayerControlListener.share();
            }
        });
        floatingActionButton_facebook.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mMediaPlayerControlListener.share_facebook();
            }
        });
        // Each of the three share buttons is passed once to ViewAnimation.init here, before the
        // add button can call showIn or showOut on them.
        ViewAnimation.init(floatingActionButton_whatsapp);
        ViewAnimation.init(floatingActionButton_share);
        ViewAnimation.init(floatingActionButton_facebook);
        floatingActionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for the opposite of the current state and stores what rotateFab returns;
                // fabState then mirrors it as 1 or 0 for hide().
                isrotate = ViewAnimation.rotateFab(v, !isrotate);
                if (isrotate) {
                    fabState = 1;
                    ViewAnimation.showIn(floatingActionButton_whatsapp);
                    ViewAnimation.showIn(floatingActionButton_share);
                    ViewAnimation.showIn(floatingActionButton_facebook);
                } else {
                    fabState = 0;
                    ViewAnimation.showOut(floatingActionButton_whatsapp);
                    ViewAnimation.showOut(floatingActionButton_share);
                    ViewAnimation.showOut(floatingActionButton_facebook);
                }
            }
        });

        mTopLayout = mRootView.findViewById(R.id.layout_top);
        // Only when MainActivity.fromStatus is 10 are the top download, share and help buttons and
        // the floating download shown; otherwise the top ones turn INVISIBLE and keep their space,
        // and the floating one turns GONE.
        if (MainActivity.fromStatus == 10) {
            ImageButton download = mRootView.findViewById(R.id.top_download);
            ImageButton share = mRootView.findViewById(R.id.top_share);
            ImageButton help = mRootView.findViewById(R.id.top_help);
            download.setVisibility(View.VISIBLE);
            share.setVisibility(View.VISIBLE);
            help.setVisibility(View.VISIBLE);
            floatindDownload.setVisibility(View.VISIBLE);
        } else {
            ImageButton download = mRootView.findViewById(R.id.top_download);
            ImageButton share = mRootView.findViewById(R.id.top_share);
            ImageButton help = mRootView.findViewById(R.id.top_help);
            download.setVisibility(View.INVISIBLE);
            share.setVisibility(View.INVISIBLE);
            help.setVisibility(View.INVISIBLE);
            floatindDownload.setVisibility(View.GONE);
        }

        whatsapp_status = mRootView.findViewById(R.id.make_whatsapp);
        Animation bounce = AnimationUtils.loadAnimation(getContext(),R.xml.bounse);
        final MyBounceInterpolator interpolator = new MyBounceInterpolator(0.8, 4);
        bounce.setInterpolator(interpolator);

        // Both time boxes start hidden until the first horizontal scroll calls updateText.
        timetextbox = mRootView.findViewById(R.id.timeTextBox);
        timetextbox.setVisibility(View.INVISIBLE);
        timeTextBoxPlus = mRootView.findViewById(R.id.timeTextBoxplus);
        timeTextBoxPlus.setVisibility(View.INVISIBLE);
        shareButton = mRootView.findViewById(R.id.top_share);
        shareButton.setImageResource(mShareIcon);
        if (shareButton != null) {
            shareButton.requestFocus();
            shareButton.setOnClickListener(mShareListener);
        }
        // The floating download button and the top download button both lead to the same listener
        // download() call.
        floatindDownload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mMediaPlayerControlListener.download();
            }
        });
        mdownloadButton = mRootView.findViewById(R.id.top_download);
        mdownloadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mMediaPlayerControlListener.download();
            }
        });
        mHelpButton = mRootView.findViewById(R.id.top_help);
        mHelpButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mMediaPlayerControlListener.showHelp();
            }
        });
        mBackButton = mRootView.findViewById(R.id.top_back);
        mBackButton.setImageResource(mExitIcon);
        if (mBackButton != null) {
            mBackButton.requestFocus();
            mBackButton.setOnClickListener(mBackListener);
        }
        imageViewPPV = mRootView.findViewById(R.id.previous_video);
        if (imageViewPPV != null) {
            imageViewPPV.requestFocus();
            imageViewPPV.setOnClickListener(imageViewPPVListener);
        }
        imageViewPNV = mRootView.findViewById(R.id.next_video);
        if (imageViewPNV != null) {
            // MainActivity.lastVideo_special is read only here, at inflation, so changing it later
            // does not affect the next button of an existing controller.
            if(MainActivity.lastVideo_special){
                imageViewPNV.setClickable(false);
            }else {
                imageViewPNV.setClickable(true);
                imageViewPNV.requestFocus();
                imageViewPNV.setOnClickListener(imageViewPNVListener);
            }
        }
        imageViewBT = mRootView.findViewById(R.id.previous_ten);
        if (imageViewBT != null) {
            imageViewBT.requestFocus();
            imageViewBT.setOnClickListener(imageViewBTListener);
        }
        imageViewSlide = mRootView.findViewById(R.id.image_left);
        imageViewFT = mRootView.findViewById(R.id.next_ten);
        if (imageViewFT != null) {
            imageViewFT.requestFocus();
            imageViewFT.setOnClickListener(imageViewFTListener);
        }
        imageViewL = mRootView.findViewById(R.id.lock);
        if (imageViewL != null) {
            imageViewL.requestFocus();
            imageViewL.setOnClickListener(imageViewLListener);
        }
        mTitleText = mRootView.findViewById(R.id.top_title);
        mCenterLayout = mRootView.findViewById(R.id.layout_center);
        // Starts GONE; updateVolume and updateBrightness show it, and each touch down or up hides
        // it again.
        mCenterLayout.setVisibility(View.GONE);
        mCenterImage = mRootView.findViewById(R.id.image_center_bg);
        mCenterProgress = mRootView.findViewById(R.id.progress_center);

        mBottomLayout = mRootView.findViewById(R.id.layout_bottom);
        mPauseButton = mRootView.findViewById(R.id.bottom_pause);
        if (mPauseButton != null) {
            mPauseButton.requestFocus();
            mPauseButton.setOnClickListener(mPauseListener);
        }

        mFullscreenButton = mRootView.findViewById(R.id.bottom_fullscreen);
        if (mFullscreenButton != null) {
            mFullscreenButton.requestFocus();
            mFullscreenButton.setOnClickListener(mFullscreenListener);
        }

        mSeekBar = mRootView.findViewById(R.id.bottom_seekbar);
        mSeekBar.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        mSeekBar.getThumb().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
        if (mSeekBar != null) {
            mSeekBar.setOnSeekBarChangeListener(mSeekListener);
            // A scale of 1000 gives thousandths of the duration, for example 30 s into a 120 s
            // video gives progress 250.
            mSeekBar.setMax(1000);
        }
        mEndTime = mRootView.findViewById(R.id.bottom_time);
        mCurrentTime = mRootView.findViewById(R.id.bottom_time_current);
        // mFormatter writes into mFormatBuilder; stringToTime empties the builder before each
        // format so the pair can be reused.
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
    }

    /**
     * Show the controller on screen.
     */
    private void show() {
        // The attach-and-animate block runs only when the bars are not already showing and an
        // anchor exists; the refresh below it runs on every call.
        if (!mIsShowing && mAnchorView != null) {

            FrameLayout.LayoutParams tlp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            );
            try {
                if (mAnchorView != null) {
                    // Removing first lets a repeated show() re-add the view to the same anchor
                    // without error; if the view has a different parent, addView throws
                    // IllegalStateException, which is caught and logged.
                    mAnchorView.removeView(this);
                }
                mAnchorView.addView(this, tlp);
                //顶部和底部View 滑动动画
                ViewAnimator
                        .putOn(mTopLayout)
                        .waitForSize(new ViewAnimator.Listeners.Size() {
                            @Override
                            public void onSize(ViewAnimator viewAnimator) {
                                // Runs once sizes are known so getHeight() is not 0; the top bar
                                // moves from minus its height and the bottom bar from plus its
                                // height to 0.
                                viewAnimator.animate().translationY(-mTopLayout.getHeight(), 0).duration(ANIMATE_TIME)
                                        .andAnimate(mBottomLayout)
                                        .translationY(mBottomLayout.getHeight(), 0)
                                        .duration(ANIMATE_TIME)
                                        .start(new ViewAnimator.Listeners.Start() {
                                            @Override
                                            public void onStart() {
                                                // mIsShowing turns true only here, so the handler
                                                // keeps rescheduling ticks only after this second
                                                // update message.
                                                mIsShowing = true;
                                                mHandler.sendEmptyMessage(HANDLER_UPDATE_PROGRESS);
                                            }
                                        });
                            }
                        });
            } catch (IllegalStateException ex) {
                Log.i(TAG, "show: " + ex.getMessage());
            }
        }
        // Refreshes the seek bar, times and both icons even when already showing; the message sent
        // on the last line updates the UI once but reschedules only when mIsShowing is already
        // true.
        setSeekProgress();
        if (mPauseButton != null) {
            mPauseButton.requestFocus();

        }

        togglePausePlay();
        toggleFullScreen();
        mHandler.sendEmptyMessage(HANDLER_UPDATE_PROGRESS);
    }

    /**
     * 未显示时显示控制器，已显示时延迟隐藏。
     */
    public void toggleControllerView() {
        // Called after the 200 ms single-tap delay; a hide goes through the handler with a 100 ms
        // delay instead of running directly.
        if (!isShowing()) {
            show();
        } else {
            Message msg = mHandler.obtainMessage(HANDLER_ANIMATE_OUT);
            mHandler.removeMessages(HANDLER_ANIMATE_OUT);
            mHandler.sendMessageDelayed(msg, 100);

        }
    }

    /**
     * @return 播放器控制UI是否在显示.
     */
    public boolean isShowing() {
        return mIsShowing;
    }

    /**
     * Remove the controller from the screen.
     */
    public void hide() {
        // Without an anchor there is nothing to remove, so nothing happens.
        if (mAnchorView == null) {
            return;
        }
        // Collapses the expanded share buttons and turns the add button back to 0 degrees, so the
        // next show starts collapsed.
        if (fabState == 1) {
            ViewAnimation.showOut(floatingActionButton_whatsapp);
            ViewAnimation.showOut(floatingActionButton_share);
            ViewAnimation.showOut(floatingActionButton_facebook);
            floatingActionButton.animate().setDuration(200).rotation(0);
            isrotate = false;
            fabState = 0;
        }
        // Slides the top bar up and the bottom bar down by their own heights; no mIsShowing check
        // is made, so calling hide() while hidden still runs the animation.
        ViewAnimator
                .putOn(mTopLayout)
                .animate()
                .translationY(-mTopLayout.getHeight())
                .duration(ANIMATE_TIME)
                .andAnimate(mBottomLayout)
                .translationY(mBottomLayout.getHeight())
                .duration(ANIMATE_TIME)
                .end(new ViewAnimator.Listeners.End() {
                    @Override
                    public void onEnd() {
                        // At the end the view is removed, pending ticks are dropped and mIsShowing
                        // is cleared; a tick that runs after this sees mIsShowing false and does
                        // not reschedule.
                        if (mAnchorView != null) {
                            mAnchorView.removeView(VideoControllerView.this);
                        }
                        mHandler.removeMessages(HANDLER_UPDATE_PROGRESS);
                        mIsShowing = false;
                    }
                });


    }

    /**
     * 显示的播放时间格式
     */
    private StringBuilder mFormatBuilder;
    private Formatter mFormatter;

    private String stringToTime(int timeMs) {
        // Converts milliseconds by integer division, for example 3725000 gives 1:02:05 and 65000
        // gives 01:05; the hour part appears only when it is at least one.
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        // Without this reset the Formatter would append to the previous result, because it writes
        // into the shared builder.
        mFormatBuilder.setLength(0);
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    /**
     * 设置播放进度
     *
     * @return 当前播放位置
     */
    private int setSeekProgress() {
        // Returns 0 with no UI change while dragging or with no listener, so a drag in progress is
        // not overwritten by the player's position.
        if (mMediaPlayerControlListener == null || mIsDragging) {
            return 0;
        }
        int position = mMediaPlayerControlListener.getCurrentPosition();
        int duration = mMediaPlayerControlListener.getDuration();
        if (mSeekBar != null) {
            if (duration > 0) {
                // Uses long arithmetic so 1000 times a long position cannot overflow int, for
                // example 45000 of 180000 gives 250; a duration of 0 or less leaves the primary
                // progress unchanged.
                long pos = (1000L * position) / duration;
                mSeekBar.setProgress((int) pos);
            }
            int percent = mMediaPlayerControlListener.getBufferPercentage();
            // The buffer percentage from 0 to 100 is scaled to the 0 to 1000 range of the bar, so
            // 40 becomes 400.
            mSeekBar.setSecondaryProgress(percent * 10);
        }

        if (mEndTime != null) {
            mEndTime.setText(stringToTime(duration));
        }
        if (mCurrentTime != null) {
            mCurrentTime.setText(stringToTime(position));
            // isComplete() is called on every refresh while mCurrentTime exists; its boolean
            // result is not read here.
            mMediaPlayerControlListener.isComplete();
        }

        mTitleText.setText(mVideoTitle);

        return position;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // ACTION_DOWN records the start position and then falls through to the reset it shares
            // with ACTION_UP.
            case MotionEvent.ACTION_DOWN:
                startPosition = mMediaPlayerControlListener.getCurrentPosition();
                // fall through
            case MotionEvent.ACTION_UP:
                // Setting both baselines back to -1 makes the next vertical swipe read fresh
                // volume and brightness values instead of reusing the last gesture's.
                mCurVolume = -1;
                mCurBrightness = -1;
                mCenterLayout.setVisibility(View.GONE);
                timetextbox.setVisibility(View.GONE);
                timeTextBoxPlus.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        if (mGestureDetector != null) {
            // Every event, including down and up, goes on to the gesture detector, which turns
            // them into the VideoGestureListener callbacks.
            mGestureDetector.onTouchEvent(event);
        }
        // Always true so this view consumes the whole gesture and keeps getting MOVE and UP
        // events.
        return true;
    }


    private View.OnClickListener mShareListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            mMediaPlayerControlListener.share();
        }
    };
    private View.OnClickListener mBackListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            mMediaPlayerControlListener.exit();
        }
    };
    private View.OnClickListener imageViewLListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            mMediaPlayerControlListener.lock();
        }
    };
    private View.OnClickListener imageViewFTListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Pins MainActivity.relativeLayoutGif to the right edge by clearing the left rule
            // (value 0) and setting the right rule, then shows it.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) MainActivity.relativeLayoutGif.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            MainActivity.relativeLayoutGif.setLayoutParams(layoutParams);
            MainActivity.relativeLayoutGif.setVisibility(View.VISIBLE);
            // Loads right_gif as a GifDrawable, starts it and places it in MainActivity.imageView.
            Glide.with(mContext)
                    .asGif()
                    .load(R.drawable.right_gif)
                    .into(new SimpleTarget<GifDrawable>() {
                        @Override
                        public void onResourceReady(GifDrawable resource, Transition<? super GifDrawable> transition) {
                            resource.start();
                            MainActivity.imageView.setImageDrawable(resource);
                        }
                    });
            // Hides the GIF container again 1000 ms later on the thread that handled the click,
            // then seeks ten seconds forward.
            new Handler().postDelayed(() -> {
                MainActivity.relativeLayoutGif.setVisibility(View.GONE);
            },1000);
            seekForWardTen();
        }
    };
    private View.OnClickListener imageViewBTListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The mirror of the forward button: pinned to the left edge, shows left_gif and seeks
            // ten seconds back.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) MainActivity.relativeLayoutGif.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            MainActivity.relativeLayoutGif.setLayoutParams(layoutParams);
            MainActivity.relativeLayoutGif.setVisibility(View.VISIBLE);
            Glide.with(mContext)
                    .asGif()
                    .load(R.drawable.left_gif)
                    .into(new SimpleTarget<GifDrawable>() {
                        @Override
                        public void onResourceReady(GifDrawable resource, Transition<? super GifDrawable> transition) {
                            resource.start();
                            MainActivity.imageView.setImageDrawable(resource);
                        }
                    });
            new Handler().postDelayed(() -> {
                MainActivity.relativeLayoutGif.setVisibility(View.GONE);
            },1000);
            seekBackWardTen();
        }
    };
    private View.OnClickListener imageViewPNVListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            mMediaPlayerControlListener.nextVideo();
        }
    };
    private View.OnClickListener imageViewPPVListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            mMediaPlayerControlListener.previousVideo();
        }
    };
    private View.OnClickListener mPauseListener = new OnClickListener() {
        public void onClick(View v) {
            // show() afterwards refreshes the play and pause icon and makes sure the bars are
            // visible.
            doPauseResume();
            show();
        }
    };

    private View.OnClickListener mFullscreenListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // The listener does the actual switch; show() then sets the icon from isFullScreen().
            doToggleFullscreen();
            show();
        }
    };

    private void togglePausePlay() {
        // Does nothing until the layout is inflated and a listener exists; the pause icon is shown
        // while playing and the play icon otherwise.
        if (mRootView == null || mPauseButton == null || mMediaPlayerControlListener == null) {
            return;
        }

        if (mMediaPlayerControlListener.isPlaying()) {
            mPauseButton.setImageResource(mPauseIcon);
        } else {
            mPauseButton.setImageResource(mPlayIcon);
        }
    }

    public void toggleFullScreen() {
        if (mRootView == null || mFullscreenButton == null || mMediaPlayerControlListener == null) {
            return;
        }

        // The shrink icon is shown while in full screen and the stretch icon otherwise.
        if (mMediaPlayerControlListener.isFullScreen()) {
            mFullscreenButton.setImageResource(mShrinkIcon);
        } else {
            mFullscreenButton.setImageResource(mStretchIcon);
        }
    }

    public void doPauseResume() {
        if (mMediaPlayerControlListener == null) {
            return;
        }

        // Pauses when playing and starts otherwise, then updates the icon from the new state.
        if (mMediaPlayerControlListener.isPlaying()) {
            mMediaPlayerControlListener.pause();
        } else {
            mMediaPlayerControlListener.start();
        }
        togglePausePlay();
    }

    private void doToggleFullscreen() {
        if (mMediaPlayerControlListener == null) {
            return;
        }

        mMediaPlayerControlListener.toggleFullScreen();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the pause button and the seek bar follow the enabled state; the other buttons are
        // left as they are.
        if (mPauseButton != null) {
            mPauseButton.setEnabled(enabled);
        }
        if (mSeekBar != null) {
            mSeekBar.setEnabled(enabled);
        }
        super.setEnabled(enabled);
    }

    public void setMediaPlayerControlListener(MediaPlayerControlListener listener) {
        // Replacing the listener refreshes both icons at once so they match the new player's
        // state.
        mMediaPlayerControlListener = listener;
        togglePausePlay();
        toggleFullScreen();
    }

    // Listener
    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            // Shows the bars, sets the dragging flag and drops queued ticks so periodic updates do
            // not move the thumb under the finger.
            show();
            mIsDragging = true;
            mHandler.removeMessages(HANDLER_UPDATE_PROGRESS);
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            if (mMediaPlayerControlListener == null) {
                return;
            }
            // setProgress calls from setSeekProgress also arrive here with fromUser false;
            // skipping them keeps the player from seeking to its own position.
            if (!fromUser) {
                return;
            }

            // Maps thousandths back to milliseconds, for example duration 200000 and progress 375
            // give 75000, which is sought right away and shown as 01:15.
            final long newPosition = ((long) mMediaPlayerControlListener.getDuration() * progress) / 1000L;
            mMediaPlayerControlListener.seekTo((int) newPosition);
            if (mCurrentTime != null) {
                mCurrentTime.setText(stringToTime((int) newPosition));
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            // The flag is cleared first so setSeekProgress is not short-circuited, then the tick
            // loop is restarted.
            mIsDragging = false;
            setSeekProgress();
            togglePausePlay();
            show();
            mHandler.sendEmptyMessage(HANDLER_UPDATE_PROGRESS);
        }
    };

    /**
     * Static, holding the view only weakly, so queued messages do not keep a discarded controller
     * alive; a message is dropped if the view is gone or has no listener.
     */
    private static class ControllerViewHandler extends Handler {
        private final WeakReference<VideoControllerView> mView;

        ControllerViewHandler(VideoControllerView view) {
            mView = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoControllerView view = mView.get();
            if (view == null || view.mMediaPlayerControlListener == null) {
                return;
            }

            int pos;
            switch (msg.what) {
                case HANDLER_UPDATE_PROGRESS:
                    pos = view.setSeekProgress();
                    // Reschedules only while not dragging, shown and playing, so a pause ends the
                    // loop until show() or a seek-bar release starts it again.
                    if (!view.mIsDragging && view.mIsShowing && view.mMediaPlayerControlListener.isPlaying()) {
                        msg = obtainMessage(HANDLER_UPDATE_PROGRESS);
                        // Aims the next tick at the next whole second: at position 12340 the delay
                        // is 660 ms.
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    break;
                case HANDLER_ANIMATE_OUT:
                    view.hide();
                    break;
            }
        }
    }

    /**
     * Defaults are true for seeking, volume and brightness, an empty title, and the drawables
     * below; build() records the anchor and constructs the view.
     */
    public static class Builder {
        private Activity context;
        private MediaPlayerControlListener mediaPlayerControlListener;
        private ViewGroup anchorView;
        private boolean canSeekVideo = true;
        private boolean canControlVolume = true;
        private boolean canControlBrightness = true;
        private SurfaceView surfaceView;
        private String videoTitle = "";

        /**
         * The context and listener given here can be replaced later by with() and
         * withMediaControlListener().
         */
        public Builder(Activity context, MediaPlayerControlListener listener) {
            this.context = context;
            mediaPlayerControlListener = listener;
        }

        public Builder with(Activity context) {
            this.context = context;
            return this;
        }

        public Builder withMediaControlListener(final MediaPlayerControlListener listener) {
            mediaPlayerControlListener = listener;
            return this;
        }

        public Builder withVideoTitle(String videoTitle) {
            this.videoTitle = videoTitle;
            return this;
        }

        public Builder withVideoSurfaceView(final SurfaceView surfaceView) {
            this.surfaceView = surfaceView;
            return this;
        }

        public Builder canSeekVideo(boolean canSeekVideo) {
            this.canSeekVideo = canSeekVideo;
            return this;
        }

        public Builder canControlVolume(boolean canControlVolume) {
            this.canControlVolume = canControlVolume;
            return this;
        }

        public Builder canControlBrightness(boolean canControlBrightness) {
            this.canControlBrightness = canControlBrightness;
            return this;
        }

        public VideoControllerView build(ViewGroup viewGroup) {
            // The anchor is only recorded; the view joins it the first time show() runs.
            this.anchorView = viewGroup;
            return new VideoControllerView(this);
        }

        private int lockIcon = R.drawable.ic_lock_white_24dp;
        private int forWordImage = R.drawable.ic_forward_10_black_24dp;
        private int backWordImage = R.drawable.ic_replay_10_black_24dp;
        private int playNextVideo = R.drawable.ic_skip_next_black_24dp;
        private int playPreviousVideo = R.drawable.ic_skip_previous_black_24dp;

        public Builder lockIcon(int resource) {
            this.lockIcon = resource;
            return this;
        }

        public Builder forWordTen(int resource) {
            this.forWordImage = resource;
            return this;
        }

        public Builder backWordTen(int resource) {
            this.backWordImage = resource;
            return this;
        }

        public Builder playNextVideo(int resource) {
            this.playNextVideo = resource;
            return this;
        }

        public Builder playPreviousVideo(int resource) {
            this.playPreviousVideo = resource;
            return this;
        }

        private int shareIcon = R.drawable.ic_share_black_24dp;
        private int exitIcon = R.drawable.video_top_back;
        private int pauseIcon = R.drawable.ic_media_pause;
        private int playIcon = R.drawable.ic_media_play;
        private int shrinkIcon = R.drawable.ic_media_fullscreen_shrink;
        private int stretchIcon = R.drawable.ic_media_fullscreen_stretch;

        public Builder exitIcon(int resource) {
            this.exitIcon = resource;
            return this;
        }

        public Builder shareIcon(int resource) {
            this.shareIcon = resource;
            return this;
        }


        public Builder pauseIcon(int resource) {
            this.pauseIcon = resource;
            return this;
        }

        public Builder playIcon(int resource) {
            this.playIcon = resource;
            return this;
        }

        public Builder shrinkIcon(int resource) {
            this.shrinkIcon = resource;
            return this;
        }

        public Builder stretchIcon(int resource) {
            this.stretchIcon = resource;
            return this;
        }
    }

    /**
     * Copies of the builder settings, filled in by the constructor before the layout is inflated.
     */
    private boolean mCanSeekVideo;
    private boolean mCanControlVolume;
    private boolean mCanControlBrightness;
    private int mExitIcon;
    private int mShareIcon;
    private int mLockIcon;
    private int mforwordIcon;
    private int mbackwordIcon;
    private int mplayNextVideo;
    private int mplayPreviousVideo;
    private int mPlayIcon;
    private int mPauseIcon;
    private int mShrinkIcon;
    private int mStretchIcon;

    /**
     * Static fields, assigned again at each inflation, so they point to the buttons of the most
     * recently built controller.
     */
    public static ImageButton shareButton;
    public static ImageButton mBackButton;
    public static ImageButton mHelpButton;
    public static ImageButton mdownloadButton;
    private String mVideoTitle;

    private void setAnchorView(ViewGroup viewGroup) {
        // mAnchorView must be set here because show() and hide() check it.
        mAnchorView = viewGroup;
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );

        // removeAllViews first, so calling this again replaces the old controller layout instead
        // of stacking a second one.
        removeAllViews();
        View v = makeControllerView();
        addView(v, frameParams);
        setGestureListener();
    }

    private void setGestureListener() {
        // The AudioManager and max volume are fetched only when volume control is on;
        // onVerticalScroll calls updateVolume only under the same flag.
        if (mCanControlVolume) {
            mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }
        // The detector reports through ViewGestureListener, which gets this view as its
        // VideoGestureListener.
        mGestureDetector = new GestureDetector(mContext, new ViewGestureListener(mContext, this));
    }

    /**
     * Set by onDoubleTap and cleared by the delayed check in onSingleTap, so a double tap does not
     * also toggle the bars.
     */
    int doubleTapFlag = 0;

    public void callF() {

    }

    @Override
    public void onDoubleTap(MotionEvent event) {
        doubleTapFlag = 1;
        // Splits the screen at half of MainActivity.widthPixels: with 1080 pixels, a tap at x 700
        // seeks forward and one at x 400 seeks back.
        if ((int) event.getX() > MainActivity.widthPixels / 2.0F) {
            // Same GIF placement, animation and one-second hide as the ten-second buttons,
            // followed by the matching seek.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) MainActivity.relativeLayoutGif.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            MainActivity.relativeLayoutGif.setLayoutParams(layoutParams);
            MainActivity.relativeLayoutGif.setVisibility(View.VISIBLE);
            Glide.with(mContext)
                    .asGif()
                    .load(R.drawable.right_gif)
                    .into(new SimpleTarget<GifDrawable>() {
                        @Override
                        public void onResourceReady(GifDrawable resource, Transition<? super GifDrawable> transition) {
                            resource.start();
                            MainActivity.imageView.setImageDrawable(resource);
                        }
                    });
            new Handler().postDelayed(() -> {
                MainActivity.relativeLayoutGif.setVisibility(View.GONE);
            },1000);
            seekForWardTen();
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) MainActivity.relativeLayoutGif.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            MainActivity.relativeLayoutGif.setLayoutParams(layoutParams);
            MainActivity.relativeLayoutGif.setVisibility(View.VISIBLE);
            Glide.with(mContext)
                    .asGif()
                    .load(R.drawable.left_gif)
                    .into(new SimpleTarget<GifDrawable>() {
                        @Override
                        public void onResourceReady(GifDrawable resource, Transition<? super GifDrawable> transition) {
                            resource.start();
                            MainActivity.imageView.setImageDrawable(resource);
                        }
                    });
            new Handler().postDelayed(() -> {
                MainActivity.relativeLayoutGif.setVisibility(View.GONE);
            },1000);
            seekBackWardTen();
        }
    }

    @Override
    public void onSingleTap() {
        // Waits 200 ms; if onDoubleTap ran in that window the flag is cleared and the bars are not
        // toggled, otherwise they are.
        new Handler().postDelayed(() -> {
            if (doubleTapFlag == 1) {
                doubleTapFlag = 0;
            } else {
                toggleControllerView();
            }
        }, 200);
    }

    @Override
    public void onHorizontalScroll(boolean forward) {
        // Ignored when seeking is turned off; each callback moves 500 ms, so six forward callbacks
        // move 3 s, and updateText shows the new position and the offset.
        if (mCanSeekVideo) {
            if (forward) {
                seekForWard();
                updateText();
            } else {
                seekBackWard();
                updateText();
            }
        }
    }

    public void updateProgreedData(boolean forward) {

    }

    public void seekBackWard() {
        if (mMediaPlayerControlListener == null) {
            return;
        }
        // No bounds are applied here, so the position passed to seekTo is the current position
        // minus 500 ms; show() keeps the bars visible.
        int pos = (int) (mMediaPlayerControlListener.getCurrentPosition() - PROGRESS_SEEK);
        mMediaPlayerControlListener.seekTo(pos);
        setSeekProgress();
        show();
    }

    public void seekBackWardTen() {
        if (mMediaPlayerControlListener == null) {
            return;
        }
        // Moves ten seconds back without calling show(), so the bars keep their current
        // visibility.
        int pos = mMediaPlayerControlListener.getCurrentPosition() - (10 * 1000);
        mMediaPlayerControlListener.seekTo(pos);
        setSeekProgress();
    }
    public void seekForWardTen() {
        if (mMediaPlayerControlListener == null) {
            return;
        }
        // Moves ten seconds forward without calling show().
        int pos = mMediaPlayerControlListener.getCurrentPosition() + (10 * 1000);
        mMediaPlayerControlListener.seekTo(pos);
        setSeekProgress();
    }

    public void seekForWard() {
        if (mMediaPlayerControlListener == null) {
            return;
        }
        // Adds 500 ms to the current position and shows the bars.
        int pos = (int) (mMediaPlayerControlListener.getCurrentPosition() + PROGRESS_SEEK);
        mMediaPlayerControlListener.seekTo(pos);
        setSeekProgress();
        show();
    }

    @Override
    public void onVerticalScroll(float percent, int direction) {
        // direction 为 1 时调节亮度，否则调节音量
        if (direction == 1) {
            // Each side is gated by its builder flag; the center icon shows which value is
            // changing.
            if (mCanControlBrightness) {

                mCenterImage.setImageResource(R.drawable.video_bright_bg);
                updateBrightness(percent);
            }
        } else {
            if (mCanControlVolume) {

                mCenterImage.setImageResource(R.drawable.video_volume_bg);
                updateVolume(percent);
            }
        }
    }

    public void updateVolume(float percent) {

        // Shows the center level display, which stays visible until the next touch down or up.
        mCenterLayout.setVisibility(VISIBLE);

        // The baseline is read once per gesture, so percent is measured from it rather than added
        // up over the swipe; a negative reading becomes 0.
        if (mCurVolume == -1) {
            mCurVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (mCurVolume < 0) {
                mCurVolume = 0;
            }
        }

        // For example with max 15 and baseline 5, percent 0.4 gives 11 and percent -0.5 gives -2,
        // which is clamped to 0.
        int volume = (int) (percent * mMaxVolume) + mCurVolume;
        if (volume > mMaxVolume) {
            volume = mMaxVolume;
        }

        if (volume < 0) {
            volume = 0;
        }

        // Flag 0 sets the volume without showing the system volume UI.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);

        // Scales to 0 to 100 with integer division, so volume 11 of 15 shows 73.
        int progress = (volume * 100) / mMaxVolume;
        mCenterProgress.setProgress(progress);
    }

    public void updateBrightness(float percent) {

        // -1 marks a baseline not yet read; the window value can itself be -1 (no override), and
        // any reading of 0.01 or less becomes 0.01, so the sentinel is never stored as a real
        // value.
        if (mCurBrightness == -1) {
            mCurBrightness = mContext.getWindow().getAttributes().screenBrightness;
            if (mCurBrightness <= 0.01) {
                mCurBrightness = 0.01f;
            }
        }

        mCenterLayout.setVisibility(VISIBLE);

        WindowManager.LayoutParams lpa = mContext.getWindow().getAttributes();
        // For example baseline 0.5 with percent 0.3 gives 0.8 and a level of 80; percent 0.7 would
        // give 1.2, which is clamped to 1.
        lpa.screenBrightness = mCurBrightness + percent;
        if (lpa.screenBrightness >= 1) {
            lpa.screenBrightness = 1;
        } else if (lpa.screenBrightness <= 0.01) {
            lpa.screenBrightness = 0.01f;
        }
        // The change applies only to this Activity's window, not to the system brightness setting.
        mContext.getWindow().setAttributes(lpa);

        float progress = lpa.screenBrightness * 100;
        mCenterProgress.setProgress((int) progress);
    }

    private void updateText() {
        // For example a start of 60000 and a current position of 63000 show 01:03 and [+00:03]; an
        // equal position shows [-00:00].
        timeTextBoxPlus.setVisibility(VISIBLE);
        timetextbox.setVisibility(VISIBLE);
        timetextbox.setText(stringToTime(mMediaPlayerControlListener.getCurrentPosition()));
        if (startPosition < mMediaPlayerControlListener.getCurrentPosition()) {
            int diff = mMediaPlayerControlListener.getCurrentPosition() - startPosition;
            timeTextBoxPlus.setText("[+" + stringToTime(diff) + "]");
        } else {
            int diff = startPosition - mMediaPlayerControlListener.getCurrentPosition();
            timeTextBoxPlus.setText("[-" + stringToTime(diff) + "]");
        }
    }

    /**
     * All positions and durations pass through as milliseconds, as stringToTime and the seek
     * arithmetic treat them.
     */
    public interface MediaPlayerControlListener {
        boolean isFullScreen();

        void toggleFullScreen();

        boolean isComplete();

        void share();

        void shareonwp();

        void download();

        void showHelp();

        void share_facebook();

        void previousVideo();

        void exit();

        void exit1();

        void lock();

        void nextVideo();

        int getDuration();

        int getCurrentPosition();

        void seekTo(int pos);

        boolean isPlaying();

        int getBufferPercentage();

        void start();

        void pause();
    }
}
