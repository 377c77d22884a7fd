/*
 * Turns a DJ server reply body into a DJ_ResponseResultVO, reading each field by key with
 * org.json's lenient opt getters.
 */
package com.dj.tools.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class DJ_UserInfoParser {

    /**
     * A missing key gives "" or 0; text that is not JSON gives null.
     */
    public DJ_ResponseResultVO parse(String json) {
        try {
            // An empty body also throws JSONException here and so gives null.
            JSONObject obj = new JSONObject(json);
            DJ_ResponseResultVO vo = new DJ_ResponseResultVO();
            vo.transType = obj.optString("transType");
            // optInt also accepts a numeric string, so "code":"5" reads as 5, and any other
            // non-numeric value gives 0.
            vo.code = obj.optInt("code");
            vo.msg = obj.optString("msg");
            vo.userId = obj.optString("userId");
            vo.token = obj.optString("token");
            vo.notice = obj.optString("notice");
            vo.ext = obj.optString("ext");
            vo.orderId = obj.optString("orderId");
            return vo;
        } catch (JSONException e) {
            return null;
        }
    }
}
