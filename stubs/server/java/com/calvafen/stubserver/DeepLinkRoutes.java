package com.calvafen.stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * GET /v2/url/deeplink?webLink=..: the app link of a page of the shop's web site, {"url"}:
 * /products/{id} is that product, /search?q=.. that search, /stores the store locator; any other
 * page has none ({"url": null}). A webLink that is not a URL answers 400.
 */
class DeepLinkRoutes implements BackendStandIn.Routes {

    @Override
    public boolean handle(BackendStandIn server, HttpExchange exchange, String method, String path) throws IOException {
        if (!path.equals("/v2/url/deeplink")) {
            return false;
        }
        BackendStandIn.requireMethod(method, "GET", path);
        String webLink = null;
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            if (pair.startsWith("webLink=")) {
                webLink = BackendStandIn.decode(pair.substring("webLink=".length()));
            }
        }
        URI page;
        try {
            page = new URI(webLink == null ? "" : webLink);
        } catch (URISyntaxException e) {
            page = null;
        }
        if (page == null || page.getPath() == null || page.getHost() == null) {
            throw new BackendStandIn.HttpError(400, "BAD_REQUEST", "webLink must be a web address");
        }
        JsonObject response = new JsonObject();
        response.addProperty("url", appLink(page));
        server.sendJson(exchange, 200, response);
        return true;
    }

    private static String appLink(URI page) {
        String[] parts = page.getPath().replaceAll("/+$", "").split("/");
        if (parts.length == 3 && parts[1].equals("products")) {
            return "calvafen://product?productId=" + encode(parts[2]);
        } else if (parts.length == 2 && parts[1].equals("stores")) {
            return "calvafen://stores";
        } else if (parts.length == 2 && parts[1].equals("search") && page.getRawQuery() != null) {
            for (String pair : page.getRawQuery().split("&")) {
                if (pair.startsWith("q=")) {
                    return "calvafen://search?productQuery=" + encode(BackendStandIn.decode(pair.substring(2)));
                }
            }
        }
        return null;
    }

    private static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
