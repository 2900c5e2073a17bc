package com.calvafen.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The merchant's category tree as the category list call returns it. The data gives each
 * category an id, a display name, a product count and its sub-categories; the answer adds each
 * category's path (display names joined by " > ", as the catalogue's categories are), keeps counts only when asked for, and sorts
 * siblings by count (highest first) when asked for, else keeps the data's order.
 */
class CategoryTree {
    static final String CATEGORY_COLUMN = "MerchantCategory";

    private final JsonArray roots;

    CategoryTree(JsonArray roots) {
        this.roots = roots;
    }

    /**
     * request: {categoryColumn, includeCounts, sortByCount, rootCategory}. An empty root lists the
     * top level; otherwise the root is found by id or by path and its sub-categories are listed.
     */
    JsonObject list(JsonObject request) {
        String column = stringOf(request, "categoryColumn", CATEGORY_COLUMN);
        if (!CATEGORY_COLUMN.equals(column)) {
            throw new BackendStandIn.HttpError(400, "UNKNOWN_CATEGORY_COLUMN", "No category column " + column);
        }
        boolean includeCounts = booleanOf(request, "includeCounts");
        boolean sortByCount = booleanOf(request, "sortByCount");
        String root = stringOf(request, "rootCategory", "");

        JsonArray level = roots;
        String parentPath = "";
        if (!root.isEmpty()) {
            JsonObject rootCategory = find(roots, "", root);
            if (rootCategory == null) {
                throw new BackendStandIn.HttpError(404, "UNKNOWN_CATEGORY", "No category " + root);
            }
            level = childrenOf(rootCategory);
            parentPath = pathOf(rootCategory, pathPrefixOf(roots, "", rootCategory));
        }

        JsonObject response = new JsonObject();
        response.add("categories", render(level, parentPath, includeCounts, sortByCount));
        return response;
    }

    private JsonArray render(JsonArray level, String parentPath, boolean includeCounts, boolean sortByCount) {
        List<JsonObject> categories = new ArrayList<>();
        for (JsonElement element : level) {
            if (element.isJsonObject()) {
                categories.add(element.getAsJsonObject());
            }
        }
        if (sortByCount) {
            categories.sort(Comparator.comparingInt((JsonObject c) -> countOf(c)).reversed());
        }

        JsonArray result = new JsonArray();
        for (JsonObject category : categories) {
            String path = pathOf(category, parentPath);
            JsonObject out = new JsonObject();
            out.addProperty("categoryId", stringOf(category, "categoryId", ""));
            out.addProperty("displayName", stringOf(category, "displayName", ""));
            out.addProperty("categoryPath", path);
            if (includeCounts) {
                out.addProperty("count", countOf(category));
            }
            out.add("subCategories", render(childrenOf(category), path, includeCounts, sortByCount));
            result.add(out);
        }
        return result;
    }

    /**
     * Depth-first search by id or by full path.
     */
    private JsonObject find(JsonArray level, String parentPath, String idOrPath) {
        for (JsonElement element : level) {
            if (!element.isJsonObject()) {
                continue;
            }
            JsonObject category = element.getAsJsonObject();
            String path = pathOf(category, parentPath);
            if (idOrPath.equals(stringOf(category, "categoryId", null)) || idOrPath.equals(path)) {
                return category;
            }
            JsonObject found = find(childrenOf(category), path, idOrPath);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The path of the parent of target, or null when target is not under this level.
     */
    private String pathPrefixOf(JsonArray level, String parentPath, JsonObject target) {
        for (JsonElement element : level) {
            if (!element.isJsonObject()) {
                continue;
            }
            JsonObject category = element.getAsJsonObject();
            if (category == target) {
                return parentPath;
            }
            String found = pathPrefixOf(childrenOf(category), pathOf(category, parentPath), target);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String pathOf(JsonObject category, String parentPath) {
        String name = stringOf(category, "displayName", "");
        return parentPath == null || parentPath.isEmpty() ? name : parentPath + " > " + name;
    }

    private static JsonArray childrenOf(JsonObject category) {
        JsonElement children = category.get("subCategories");
        return children != null && children.isJsonArray() ? children.getAsJsonArray() : new JsonArray();
    }

    private static int countOf(JsonObject category) {
        JsonElement count = category.get("count");
        return count != null && count.isJsonPrimitive() ? count.getAsInt() : 0;
    }

    private static String stringOf(JsonObject object, String key, String fallback) {
        JsonElement value = object.get(key);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : fallback;
    }

    private static boolean booleanOf(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value != null && value.isJsonPrimitive() && value.getAsBoolean();
    }
}
