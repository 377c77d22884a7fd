/*
 * Loads assets/dj_config.properties once, in the constructor, and serves the DJ server address
 * from it.
 */
package com.dj.tools.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The SDK's settings, from assets/dj_config.properties.
 */
public class DJ_DataFromAssets {
    private final Properties config = new Properties();

    public DJ_DataFromAssets(Context context) {
        try (InputStream in = context.getAssets().open("dj_config.properties")) {
            config.load(in);
        } catch (IOException e) {
            // A missing or unreadable file makes construction fail instead of leaving the config
            // empty.
            throw new IllegalStateException("assets/dj_config.properties", e);
        }
    }

    /** The DJ server's address, ending in "/". */
    public String getDjUrl() {
        // Gives null when the file has no dj_url key.
        return config.getProperty("dj_url");
    }

    @Override
    public String toString() {
        // Prints as DJ_DataFromAssets{dj_url=...}, which the init test matches exactly.
        return "DJ_DataFromAssets" + config;
    }
}
