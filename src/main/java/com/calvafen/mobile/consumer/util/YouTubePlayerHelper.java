/*
 * Plays a YouTube video inside a WebView by loading a generated HTML page that pulls in the
 * YouTube iframe player script. The video id is taken from the "v" query parameter of the given
 * URL. The WebChromeClient forwards the page's fullscreen enter and exit requests to an optional
 * FullscreenVideoHelper. createYouTubeView is a shortcut that makes a new WebView and loads it.
 */
package com.calvafen.mobile.consumer.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.google.common.base.Optional;

@SuppressLint("SetJavaScriptEnabled")
public class YouTubePlayerHelper {
    private static String buildPlayerHtml(String videoId) {
        // Keep only characters valid in a YouTube video id so the id cannot break out of the script
        String safeVideoId = videoId == null ? null : videoId.replaceAll("[^A-Za-z0-9_-]", "");
        String html = "<!DOCTYPE html><html><body><style type=\"text/css\"> html, body{overflow: hidden;background: black;margin: 0px;}</style>" +
                "<div id=\"player\"></div><script>var tag=document.createElement('script');tag.src=\"https://www.youtube.com/iframe_api\";" +
                "var firstScriptTag=document.getElementsByTagName('script')[0];firstScriptTag.parentNode.insertBefore(tag, firstScriptTag);" +
                "var player;function onYouTubeIframeAPIReady(){player=new YT.Player('player',{height: document.documentElement.clientHeight, width: document.documentElement.clientWidth, " +
                "videoId: '" + safeVideoId + "', playerVars:{autohide: 0, controls: 2, showinfo: 0, modestbranding: 0, iv_load_policy: 3}, " +
                "events:{onStateChange: onStateChange,}});}" +
                "function onStateChange(event){if (event.data==0){event.target.cueVideoById('" + safeVideoId + "', 0);}}</script></body></html>";

        return html;
    }

    private static String extractVideoId(String videoUrl) {
        // Returns the value of the v query parameter, or null when the URL has no such parameter;
        // for example, a query of v=abc123&t=5 gives abc123.
        Uri uri = Uri.parse(videoUrl);
        return uri.getQueryParameter("v");
    }

    public static void loadYouTubeVideo(WebView webView, String videoUrl, final Optional<FullscreenVideoHelper> fullscreenHelper) {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // The base method runs first, and the view is only shown fullscreen when a helper
                // was supplied. With an absent helper, the request gets no further handling here.
                super.onShowCustomView(view, callback);

                if (fullscreenHelper.isPresent()) {
                    fullscreenHelper.get().showCustomView(view, callback);
                }
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();

                if (fullscreenHelper.isPresent()) {
                    fullscreenHelper.get().hideCustomView();
                }
            }
        });

        // JavaScript must be on, because the whole player is built by the page's script.
        webView.getSettings().setJavaScriptEnabled(true);
        // loadData is given no base URL, and the page fetches the player API script from its
        // absolute URL.
        webView.loadData(buildPlayerHtml(extractVideoId(videoUrl)), "text/html", "utf-8");
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
    }

    public static WebView createYouTubeView(Activity activity, String videoUrl, final Optional<FullscreenVideoHelper> fullscreenHelper) {
        WebView webView = new WebView(activity);
        loadYouTubeVideo(webView, videoUrl, fullscreenHelper);
        return webView;
    }
}
