package com.calvafen.mobile.consumer.util;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the fonts named in the mobile config from assets/fonts. A name may carry its file
 * extension ("Brand.otf") or not ("Brand", tried as .ttf and then .otf). A font that is not
 * bundled gives Typeface.DEFAULT.
 */
public class FontLoader {
    private static final String FONT_DIR = "fonts";
    private static final String[] EXTENSIONS = {"", ".ttf", ".otf"};

    /**
     * Loaded faces by asset path; a face is created once and reused.
     */
    private static final Map<String, Typeface> cache = new HashMap<>();

    /**
     * The files in assets/fonts, listed once: the bundled assets don't change while the app runs,
     * and views ask on every layout.
     */
    private static List<String> fontFiles;

    /**
     * The asset path of the font, or null when assets/fonts holds no such file.
     */
    private static String findFontPath(AssetManager assets, String fontName) {
        if (fontName == null || fontName.isEmpty()) {
            return null;
        }
        List<String> files = listFonts(assets);
        for (String extension : EXTENSIONS) {
            if (files.contains(fontName + extension)) {
                return FONT_DIR + "/" + fontName + extension;
            }
        }
        return null;
    }

    private static synchronized List<String> listFonts(AssetManager assets) {
        if (fontFiles == null) {
            try {
                String[] listed = assets.list(FONT_DIR);
                fontFiles = listed == null ? Collections.<String>emptyList() : Arrays.asList(listed);
            } catch (IOException e) {
                return Collections.emptyList();
            }
        }
        return fontFiles;
    }

    public static boolean exists(AssetManager assets, String fontName) {
        return findFontPath(assets, fontName) != null;
    }

    public static boolean fontExists(AssetManager assets, String fontName) {
        return exists(assets, fontName);
    }

    public static boolean hasFont(AssetManager assets, String fontName) {
        return exists(assets, fontName);
    }

    public static boolean isFontAvailable(AssetManager assets, String fontName) {
        return exists(assets, fontName);
    }

    public static Typeface load(AssetManager assets, String fontName) {
        String path = findFontPath(assets, fontName);
        if (path == null) {
            return Typeface.DEFAULT;
        }
        synchronized (cache) {
            Typeface typeface = cache.get(path);
            if (typeface == null) {
                typeface = Typeface.createFromAsset(assets, path);
                cache.put(path, typeface);
            }
            return typeface;
        }
    }

    public static Typeface loadTypeface(AssetManager assets, String fontName) {
        return load(assets, fontName);
    }

    public static Typeface getTypeface(AssetManager assets, String fontName) {
        return load(assets, fontName);
    }
}
