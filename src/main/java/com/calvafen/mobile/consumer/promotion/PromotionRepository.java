package com.calvafen.mobile.consumer.promotion;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.volley.Response;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.login.SessionManager;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiClient;
import com.calvafen.mobile.consumer.util.Logger;
import com.google.common.base.Optional;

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
 * restarts, kept per customer: under the signed-in customer's id, or a guest's key when no one is
 * signed in, and read afresh on each call, so another customer's sign-in shows that customer's
 * own. Listeners registered under a name hear of every change, one listener per name.
 */
public class PromotionRepository {

    private static final Logger logger = new Logger(PromotionRepository.class);

    static final String PROMOTION_PATH = "v1/promotion/%s";
    static final String KEY_SAVED_PROMOTIONS = "saved_promotions";

    private static PromotionRepository instance;

    private final Map<String, PromotionsListener> listeners = new LinkedHashMap<>();

    public interface PromotionsListener {
        void onPromotionsChanged(List<PromotionModel> promotions);
    }

    public static synchronized PromotionRepository getInstance() {
        if (instance == null) {
            instance = new PromotionRepository();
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
        return load(CalvaFenApplication.getPreferences());
    }

    public boolean isSaved(String promotionId) {
        return indexOf(getPromotions(), promotionId) >= 0;
    }

    /**
     * Saving a promotion that is already saved replaces it with the given one.
     */
    public void save(PromotionModel promotion) {
        List<PromotionModel> promotions = getPromotions();
        int index = indexOf(promotions, promotion.getId());
        if (index >= 0) {
            promotions.set(index, promotion);
        } else {
            promotions.add(promotion);
        }
        changed(promotions);
    }

    public void remove(String promotionId) {
        List<PromotionModel> promotions = getPromotions();
        int index = indexOf(promotions, promotionId);
        if (index < 0) {
            return;
        }
        promotions.remove(index);
        changed(promotions);
    }

    /**
     * A listener registered again under the same name replaces the earlier one.
     */
    public void register(String name, PromotionsListener listener) {
        listeners.put(name, listener);
    }

    /**
     * Removes the listener registered under the given name, if it is still the given one.
     */
    public void unregister(String name, PromotionsListener listener) {
        if (listeners.get(name) == listener) {
            listeners.remove(name);
        }
    }

    private static int indexOf(List<PromotionModel> promotions, String promotionId) {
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

    private void changed(List<PromotionModel> promotions) {
        store(CalvaFenApplication.getPreferences(), promotions);
        List<PromotionModel> snapshot = Collections.unmodifiableList(promotions);
        for (PromotionsListener listener : new ArrayList<>(listeners.values())) {
            listener.onPromotionsChanged(snapshot);
        }
    }

    /**
     * The preferences key of the signed-in customer's saved promotions; a guest's is the plain key.
     */
    private static String key() {
        Optional<String> customerId = SessionManager.getCustomerId();
        return customerId.isPresent() ? KEY_SAVED_PROMOTIONS + "." + customerId.get() : KEY_SAVED_PROMOTIONS;
    }

    private static List<PromotionModel> load(SharedPreferences preferences) {
        List<PromotionModel> promotions = new ArrayList<>();
        String saved = preferences.getString(key(), null);
        if (TextUtils.isEmpty(saved)) {
            return promotions;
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
        return promotions;
    }

    private static void store(SharedPreferences preferences, List<PromotionModel> promotions) {
        JSONArray array = new JSONArray();
        for (PromotionModel promotion : promotions) {
            array.put(promotion.getJson());
        }
        preferences.edit().putString(key(), array.toString()).apply();
    }
}
