package com.calvafen.mobile.consumer.promotion;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.volley.Response;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiClient;
import com.calvafen.mobile.consumer.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Fetches promotions by id and keeps the promotions the customer saved for later. Saved
 * promotions are stored on the device (their JSON, in the app's preferences) and survive
 * restarts; listeners registered under a name hear of every change, one listener per name.
 */
public class PromotionRepository {

    private static final Logger logger = new Logger(PromotionRepository.class);

    static final String PROMOTION_PATH = "v1/promotion/%s";
    static final String KEY_SAVED_PROMOTIONS = "saved_promotions";

    private static PromotionRepository instance;

    private final List<PromotionModel> promotions = new ArrayList<>();
    private final Map<String, PromotionsListener> listeners = new LinkedHashMap<>();

    public interface PromotionsListener {
        void onPromotionsChanged(List<PromotionModel> promotions);
    }

    PromotionRepository(SharedPreferences preferences) {
        load(preferences);
    }

    public static synchronized PromotionRepository getInstance() {
        if (instance == null) {
            instance = new PromotionRepository(CalvaFenApplication.getPreferences());
        }
        return instance;
    }

    /**
     * Requests the promotion with the given id. Returns the handle to pass to cancelRequest.
     */
    public String fetchPromotion(String promotionId, final Response.Listener<PromotionModel> listener,
                                 ApiCallback callback) {
        String path = String.format(PROMOTION_PATH, promotionId);
        return ApiClient.createRequest(path, false, null, path,
                response -> listener.onResponse(new PromotionModel(response)), callback);
    }

    /**
     * A null handle (nothing was requested) is ignored.
     */
    public void cancelRequest(String requestHandle) {
        if (requestHandle != null) {
            ApiClient.cancelRequest(requestHandle);
        }
    }

    /**
     * The saved promotions, oldest first. The list is a copy.
     */
    public List<PromotionModel> getPromotions() {
        return new ArrayList<>(promotions);
    }

    public boolean isSaved(String promotionId) {
        return indexOf(promotionId) >= 0;
    }

    /**
     * Saving a promotion that is already saved replaces it with the given one.
     */
    public void save(PromotionModel promotion) {
        int index = indexOf(promotion.getId());
        if (index >= 0) {
            promotions.set(index, promotion);
        } else {
            promotions.add(promotion);
        }
        changed();
    }

    public void remove(String promotionId) {
        int index = indexOf(promotionId);
        if (index < 0) {
            return;
        }
        promotions.remove(index);
        changed();
    }

    /**
     * A listener registered again under the same name replaces the earlier one.
     */
    public void register(String name, PromotionsListener listener) {
        listeners.put(name, listener);
    }

    private int indexOf(String promotionId) {
        if (TextUtils.isEmpty(promotionId)) {
            return -1;
        }
        for (int i = 0; i < promotions.size(); i++) {
            if (promotionId.equals(promotions.get(i).getId())) {
                return i;
            }
        }
        return -1;
    }

    private void changed() {
        store(CalvaFenApplication.getPreferences());
        List<PromotionModel> snapshot = Collections.unmodifiableList(getPromotions());
        for (PromotionsListener listener : new ArrayList<>(listeners.values())) {
            listener.onPromotionsChanged(snapshot);
        }
    }

    private void load(SharedPreferences preferences) {
        String saved = preferences.getString(KEY_SAVED_PROMOTIONS, null);
        if (TextUtils.isEmpty(saved)) {
            return;
        }
        try {
            JSONArray array = new JSONArray(saved);
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.optJSONObject(i);
                if (json != null) {
                    promotions.add(new PromotionModel(json));
                }
            }
        } catch (JSONException e) {
            logger.warn("Saved promotions could not be read, starting empty");
        }
    }

    private void store(SharedPreferences preferences) {
        JSONArray array = new JSONArray();
        for (PromotionModel promotion : promotions) {
            array.put(promotion.getJson());
        }
        preferences.edit().putString(KEY_SAVED_PROMOTIONS, array.toString()).apply();
    }
}
