/*
 * Holds one login in mutable form: the channel fields come from the channel account, then userId
 * and token come from the DJ server's reply. The same object feeds both getLoginInfoRequest and
 * getPayInfoRequest.
 */
package com.dj.tools.utils;

import android.text.TextUtils;

/**
 * The channel's login (channel*) and the DJ server's user for it (userId, token).
 */
public class DJ_UserInfoVo {
    private String userId;
    private String token;
    private String channelUserId;
    private String channelUserName;
    private String channelToken;

    /**
     * TextUtils.isEmpty treats null and "" alike, so a new object, whose fields are all null, is
     * invalid; the channel fields play no part here.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getChannelUserId() {
        return channelUserId;
    }

    public void setChannelUserId(String channelUserId) {
        this.channelUserId = channelUserId;
    }

    public String getChannelUserName() {
        return channelUserName;
    }

    public void setChannelUserName(String channelUserName) {
        this.channelUserName = channelUserName;
    }

    public String getChannelToken() {
        return channelToken;
    }

    public void setChannelToken(String channelToken) {
        this.channelToken = channelToken;
    }
}
