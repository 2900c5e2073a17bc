package com.calvafen.mobile.consumer.views;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * A looping video: product and review videos, store videos and the login background. The url may
 * be a web address or "rawresource:///&lt;id&gt;" for a video in the app's raw resources.
 */
public class ExoPlayerVideoView extends FrameLayout {

    private static final String RAW_RESOURCE_SCHEME = "rawresource";

    private VideoView videoView;
    private Uri uri;
    private boolean playWhenReady;

    public ExoPlayerVideoView(Context context) {
        super(context);
        initialize();
    }

    public ExoPlayerVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    /**
     * Creates the player; calling it again does nothing.
     */
    public void initialize() {
        if (videoView != null) {
            return;
        }
        videoView = new VideoView(getContext());
        videoView.setOnPreparedListener(player -> {
            player.setLooping(true);
            if (playWhenReady) {
                videoView.start();
            }
        });
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /**
     * Gets the player ready without playing.
     */
    public void prepare() {
        initialize();
        playWhenReady = false;
    }

    public void setUrl(String url) {
        initialize();
        uri = toUri(url);
        if (uri != null) {
            videoView.setVideoURI(uri);
        }
    }

    private Uri toUri(String url) {
        if (url == null) {
            return null;
        }
        Uri parsed = Uri.parse(url);
        if (RAW_RESOURCE_SCHEME.equals(parsed.getScheme())) {
            return Uri.parse("android.resource://" + getContext().getPackageName() + "/"
                    + parsed.getLastPathSegment());
        }
        return parsed;
    }

    /**
     * Plays as soon as the video is ready.
     */
    public void play() {
        initialize();
        playWhenReady = true;
        if (uri != null) {
            videoView.start();
        }
    }

    public void pause() {
        playWhenReady = false;
        if (videoView != null) {
            videoView.pause();
        }
    }

    /**
     * Stops the video and lets the player go; setUrl starts it again.
     */
    public void release() {
        playWhenReady = false;
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }
}
