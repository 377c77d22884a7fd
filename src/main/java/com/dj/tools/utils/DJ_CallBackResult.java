package com.dj.tools.utils;

/**
 * One request to the DJ server: what was sent, the reply text and its parse.
 */
public class DJ_CallBackResult {
    public String url;
    public String param;
    public String backString;
    public Object obj;
}
