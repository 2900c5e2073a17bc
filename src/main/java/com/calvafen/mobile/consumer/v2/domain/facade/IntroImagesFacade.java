package com.calvafen.mobile.consumer.v2.domain.facade;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiClient;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the images shown behind the login options: the backend lists their URLs, and each image is
 * downloaded at most at screen size. The images are kept for the life of the process once they
 * have loaded, so the splash screen can fetch them early (with a null listener) and the login
 * screen gets them at once. A failed list request or a list without images delivers an empty list
 * and is not kept, so the next call asks again. Images that fail to download are left out.
 */
public class IntroImagesFacade {
    static final String INTRO_IMAGES_PATH = "v1/introimages";

    private static List<Drawable> loadedImages;
    private static final List<Response.Listener<List<Drawable>>> pendingListeners = new ArrayList<>();
    private static boolean loading = false;

    private final Context context;

    @Inject
    public IntroImagesFacade(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The listener may be null. It is called on the main thread.
     */
    public void loadImages(Response.Listener<List<Drawable>> listener) {
        synchronized (IntroImagesFacade.class) {
            if (loadedImages != null) {
                if (listener != null) {
                    listener.onResponse(new ArrayList<>(loadedImages));
                }
                return;
            }
            if (listener != null) {
                pendingListeners.add(listener);
            }
            if (loading) {
                return;
            }
            loading = true;
        }

        ApiClient.createRequest(INTRO_IMAGES_PATH, false, new HashMap<String, String>(), INTRO_IMAGES_PATH,
                this::onImageListLoaded,
                new ApiCallback() {
                    @Override
                    public void handleError(ApiError error) {
                        super.handleError(error);
                        finish(Collections.<Drawable>emptyList(), false);
                    }
                });
    }

    private void onImageListLoaded(JSONObject response) {
        JSONArray images = response.optJSONArray("images");
        final List<String> urls = new ArrayList<>();
        if (images != null) {
            for (int i = 0; i < images.length(); i++) {
                JSONObject image = images.optJSONObject(i);
                String url = image != null ? image.optString("url", "") : "";
                if (!url.isEmpty()) {
                    urls.add(ApiClient.buildUrl(url, null));
                }
            }
        }
        if (urls.isEmpty()) {
            finish(Collections.<Drawable>emptyList(), false);
            return;
        }

        // One slot per URL keeps the list in the backend's order whatever order the downloads
        // finish in.
        final Bitmap[] bitmaps = new Bitmap[urls.size()];
        final int[] remaining = {urls.size()};
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        for (int i = 0; i < urls.size(); i++) {
            final int index = i;
            ImageRequest request = new ImageRequest(urls.get(i),
                    bitmap -> onImageDone(bitmaps, remaining, index, bitmap),
                    metrics.widthPixels, metrics.heightPixels, ImageView.ScaleType.CENTER_CROP,
                    Bitmap.Config.ARGB_8888,
                    error -> onImageDone(bitmaps, remaining, index, null));
            request.setTag(INTRO_IMAGES_PATH);
            ApiClient.getRequestQueue().add(request);
        }
    }

    private void onImageDone(Bitmap[] bitmaps, int[] remaining, int index, Bitmap bitmap) {
        bitmaps[index] = bitmap;
        remaining[0]--;
        if (remaining[0] > 0) {
            return;
        }
        List<Drawable> drawables = new ArrayList<>();
        for (Bitmap loaded : bitmaps) {
            if (loaded != null) {
                drawables.add(new BitmapDrawable(context.getResources(), loaded));
            }
        }
        finish(drawables, !drawables.isEmpty());
    }

    private void finish(List<Drawable> images, boolean keep) {
        List<Response.Listener<List<Drawable>>> listeners;
        synchronized (IntroImagesFacade.class) {
            if (keep) {
                loadedImages = images;
            }
            loading = false;
            listeners = new ArrayList<>(pendingListeners);
            pendingListeners.clear();
        }
        for (Response.Listener<List<Drawable>> listener : listeners) {
            listener.onResponse(new ArrayList<>(images));
        }
    }
}
