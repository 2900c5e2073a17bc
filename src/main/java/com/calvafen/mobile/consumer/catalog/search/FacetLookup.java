package com.calvafen.mobile.consumer.catalog.search;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The facets a search reply describes in its "FacetMetadata": each entry's "fieldId" is the facet
 * name used in "facet_fields" and filters, its "alias" the name shown to the user.
 */
public class FacetLookup {

    private final Map<String, String> aliasesByFieldId = new LinkedHashMap<>();

    /**
     * A null array gives a lookup that knows no facet. Throws when an entry is not an object.
     */
    public FacetLookup(JSONArray facetMetadata) throws JSONException {
        if (facetMetadata == null) {
            return;
        }
        for (int i = 0; i < facetMetadata.length(); i++) {
            JSONObject facet = facetMetadata.getJSONObject(i);
            aliasesByFieldId.put(facet.optString("fieldId"), facet.optString("alias"));
        }
    }

    /**
     * The facet name for a facet given by name or alias, ignoring case; null when none matches.
     */
    public String getFacetName(String facet) {
        for (Map.Entry<String, String> entry : aliasesByFieldId.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(facet) || entry.getValue().equalsIgnoreCase(facet)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * The alias of a facet; the facet name itself when it has none.
     */
    public String getDisplayName(String facetName) {
        String alias = aliasesByFieldId.get(facetName);
        return TextUtils.isEmpty(alias) ? facetName : alias;
    }
}
