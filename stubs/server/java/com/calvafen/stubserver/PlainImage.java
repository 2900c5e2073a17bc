package com.calvafen.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * A plain picture described in images.json: {"width", "height", "color", "accent"}. It is filled
 * with the colour, with a band of the accent colour across its lower third so that pictures
 * shown one after another can be told apart.
 */
class PlainImage {
    static {
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");
        }
    }

    private final int width;
    private final int height;
    private final Color color;
    private final Color accent;

    private PlainImage(int width, int height, Color color, Color accent) {
        this.width = width;
        this.height = height;
        this.color = color;
        this.accent = accent;
    }

    static PlainImage fromSpec(JsonObject spec) {
        int width = intOf(spec, "width", 360);
        int height = intOf(spec, "height", 640);
        if (width <= 0 || height <= 0 || width > 4096 || height > 4096) {
            throw new BackendStandIn.HttpError(500, "BAD_IMAGE", "Image size out of range: " + width + "x" + height);
        }
        Color color = colorOf(spec, "color", Color.LIGHT_GRAY);
        Color accent = colorOf(spec, "accent", color.darker());
        return new PlainImage(width, height, color, accent);
    }

    byte[] toPng() throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        try {
            graphics.setColor(color);
            graphics.fillRect(0, 0, width, height);
            graphics.setColor(accent);
            graphics.fillRect(0, height * 2 / 3, width, Math.max(1, height / 6));
        } finally {
            graphics.dispose();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static int intOf(JsonObject spec, String key, int fallback) {
        JsonElement value = spec.get(key);
        return value != null && value.isJsonPrimitive() ? value.getAsInt() : fallback;
    }

    /**
     * "#RRGGBB".
     */
    private static Color colorOf(JsonObject spec, String key, Color fallback) {
        JsonElement value = spec.get(key);
        if (value == null || !value.isJsonPrimitive()) {
            return fallback;
        }
        try {
            return Color.decode(value.getAsString());
        } catch (NumberFormatException e) {
            throw new BackendStandIn.HttpError(500, "BAD_IMAGE", "Not a colour: " + value.getAsString());
        }
    }
}
