package com.calvafen.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The config's layout pages, the web pages that layouts link to, and tracking pixels (data:
 * layouts.json, pages.json).
 *
 * <ul>
 *   <li>GET /v1/layout/{id}: the layout of that id, {"LayoutJSON": [cells], "LayoutOptions"}
 *   ("{baseUrl}" becomes this server's address).</li>
 *   <li>GET /pages/{name}: the page of that name as HTML, its "title" as heading over its
 *   "body".</li>
 *   <li>GET /pixel/{name}.gif: a transparent 1x1 GIF.</li>
 * </ul>
 */
public class PageRoutes implements BackendStandIn.Routes {

    private static final byte[] PIXEL = {
            'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0, 0, 0, 0, (byte) 0xFF,
            (byte) 0xFF, (byte) 0xFF, '!', (byte) 0xF9, 4, 1, 0, 0, 0, 0, ',', 0, 0, 0, 0, 1, 0, 1,
            0, 0, 2, 2, 'D', 1, 0, ';'};

    @Override
    public boolean handle(BackendStandIn server, HttpExchange exchange, String method, String path) throws IOException {
        if (path.startsWith("/v1/layout/")) {
            BackendStandIn.requireMethod(method, "GET", path);
            String id = BackendStandIn.decode(path.substring("/v1/layout/".length()));
            JsonElement layout = server.readData("layouts.json", BackendStandIn.baseUrlOf(exchange))
                    .getAsJsonObject().get(id);
            if (layout == null || !layout.isJsonObject()) {
                throw new BackendStandIn.HttpError(404, "NOT_FOUND", "No layout " + id);
            }
            server.sendJson(exchange, 200, layout);
        } else if (path.startsWith("/pages/")) {
            BackendStandIn.requireMethod(method, "GET", path);
            String name = BackendStandIn.decode(path.substring("/pages/".length()));
            JsonElement page = server.readData("pages.json").getAsJsonObject().get(name);
            if (page == null || !page.isJsonObject()) {
                throw new BackendStandIn.HttpError(404, "NOT_FOUND", "No page " + name);
            }
            JsonObject content = page.getAsJsonObject();
            String html = "<html><body><h1>" + content.get("title").getAsString() + "</h1><p>"
                    + content.get("body").getAsString() + "</p></body></html>";
            BackendStandIn.send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/pixel/") && path.endsWith(".gif")) {
            BackendStandIn.requireMethod(method, "GET", path);
            BackendStandIn.send(exchange, 200, "image/gif", PIXEL);
        } else {
            return false;
        }
        return true;
    }
}
