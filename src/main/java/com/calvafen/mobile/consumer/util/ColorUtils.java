package com.calvafen.mobile.consumer.util;

import android.graphics.Color;

import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.ColorModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Colours as the mobile config writes them, {"r":255,"g":255,"b":255,"a":1}: r, g and b from 0
 * to 255 and the alpha a from 0 to 1.
 */
public class ColorUtils {

    /**
     * The colour of the JSON object, or black when there is none.
     */
    public static int colorOf(JSONObject colorJson) {
        return colorOf(colorJson, Color.BLACK);
    }

    /**
     * The colour of the JSON object, or defaultColor when there is none. A missing channel counts
     * as 0 and a missing alpha as opaque.
     */
    public static int colorOf(JSONObject colorJson, int defaultColor) {
        if (colorJson == null) {
            return defaultColor;
        }
        int alpha = (int) Math.round(colorJson.optDouble("a", 1) * 255);
        return Color.argb(alpha, colorJson.optInt("r"), colorJson.optInt("g"), colorJson.optInt("b"));
    }

    public static int colorOrDefault(ColorModel color, int defaultColor) {
        return color == null ? defaultColor : color.toAndroidColor();
    }

    public static int parseColor(ColorModel color, int defaultColor) {
        return colorOrDefault(color, defaultColor);
    }

    /**
     * The JSON objects of the array in order; entries that are not objects are left out.
     */
    public static List<JSONObject> toJsonObjects(JSONArray array) {
        List<JSONObject> objects = new ArrayList<>();
        if (array == null) {
            return objects;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object != null) {
                objects.add(object);
            }
        }
        return objects;
    }

    public static List<JSONObject> objectsOf(JSONArray array) {
        return toJsonObjects(array);
    }
}
