package com.calvafen.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The devices the stand-in has registered, kept in memory by installation id. Registering again
 * updates the stored fields (a new push token, a new app version) and counts the registration.
 */
public class DeviceRegistry {
    private final Map<String, JsonObject> devices = new LinkedHashMap<>();

    /**
     * Records the device described by the request body and answers with what was recorded.
     */
    JsonObject register(JsonObject request) {
        JsonElement idElement = request.get("installationId");
        if (idElement == null || !idElement.isJsonPrimitive() || idElement.getAsString().trim().isEmpty()) {
            throw new BackendStandIn.HttpError(400, "MISSING_INSTALLATION_ID", "installationId is required");
        }
        String installationId = idElement.getAsString();
        long now = System.currentTimeMillis();

        int count;
        synchronized (devices) {
            JsonObject device = devices.get(installationId);
            if (device == null) {
                device = new JsonObject();
                device.addProperty("installationId", installationId);
                device.addProperty("firstRegistered", now);
                device.addProperty("registrationCount", 0);
                devices.put(installationId, device);
            }
            for (Map.Entry<String, JsonElement> field : request.entrySet()) {
                if (!field.getValue().isJsonNull()) {
                    device.add(field.getKey(), field.getValue().deepCopy());
                }
            }
            count = device.get("registrationCount").getAsInt() + 1;
            device.addProperty("registrationCount", count);
            device.addProperty("lastRegistered", now);
        }

        JsonObject response = new JsonObject();
        response.addProperty("installationId", installationId);
        response.addProperty("registered", true);
        response.addProperty("registrationCount", count);
        return response;
    }

    /**
     * A copy of the stored device, or null when that installation never registered.
     */
    public JsonObject get(String installationId) {
        synchronized (devices) {
            JsonObject device = devices.get(installationId);
            return device == null ? null : device.deepCopy();
        }
    }

    public int size() {
        synchronized (devices) {
            return devices.size();
        }
    }
}
