package com.dj.tools.utils;

/**
 * A DJ server reply; transType is the name of a DJ_TransType.
 */
public class DJ_ResponseResultVO {
    public String transType;
    public int code;
    public String msg;
    public String userId;
    public String token;
    public String notice;
    public String ext;
    public String orderId;
}
