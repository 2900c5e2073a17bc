package com.calvafen.mobile.consumer.views;

import android.util.SparseArray;

import androidx.viewpager.widget.ViewPager;

import javax.inject.Inject;

/**
 * Keeps the video views of a pager by page position and plays only the video of the page that is
 * shown: it listens to the pager's page changes, pauses with the screen and releases the players
 * when the screen goes. Image pages are not kept; removing a position that holds no video does
 * nothing.
 */
public class PageViewCache implements ViewPager.OnPageChangeListener {

    private final SparseArray<ExoPlayerVideoView> videos = new SparseArray<>();
    private int currentPosition;
    private boolean paused;

    @Inject
    public PageViewCache() {
    }

    /**
     * Keeps the video shown at this page position.
     */
    public void put(int position, ExoPlayerVideoView video) {
        videos.put(position, video);
    }

    public void register(int position, ExoPlayerVideoView video) {
        put(position, video);
    }

    public void addView(int position, ExoPlayerVideoView video) {
        put(position, video);
    }

    /**
     * Plays the video at this position when it is the page shown (and the screen is not paused);
     * a video on another page waits until its page is selected.
     */
    public void activate(int position) {
        ExoPlayerVideoView video = videos.get(position);
        if (video == null) {
            return;
        }
        if (position == currentPosition && !paused) {
            video.play();
        } else {
            video.pause();
        }
    }

    public void markActive(int position) {
        activate(position);
    }

    public void updatePlayback(int position) {
        activate(position);
    }

    /**
     * Stops and forgets the video of a page that the pager destroyed.
     */
    public void remove(int position) {
        ExoPlayerVideoView video = videos.get(position);
        if (video != null) {
            video.release();
            videos.remove(position);
        }
    }

    public void removeView(int position) {
        remove(position);
    }

    public void release(int position) {
        remove(position);
    }

    /**
     * Stops and forgets every video, when the screen is destroyed.
     */
    public void release() {
        for (int i = 0; i < videos.size(); i++) {
            videos.valueAt(i).release();
        }
        videos.clear();
    }

    /**
     * Pauses every video, when the screen is paused.
     */
    public void pause() {
        paused = true;
        for (int i = 0; i < videos.size(); i++) {
            videos.valueAt(i).pause();
        }
    }

    public void onPause() {
        pause();
    }

    /**
     * Plays the video of the page shown again, when the screen is resumed.
     */
    public void resume() {
        paused = false;
        activate(currentPosition);
    }

    public void onResume() {
        resume();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        for (int i = 0; i < videos.size(); i++) {
            activate(videos.keyAt(i));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
