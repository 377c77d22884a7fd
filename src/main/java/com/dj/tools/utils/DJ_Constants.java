package com.dj.tools.utils;

/**
 * Paths on the DJ server; its address is dj_url in assets/dj_config.properties.
 */
public class DJ_Constants {
    public static final String URL_LOGIN = "login";
    public static final String URL_PAY = "order";
}
