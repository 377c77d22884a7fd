/*
 * Holds the game user built after a channel login, pairing the DJ server's userId and token with
 * the channel's user id, name and token, all fixed at construction.
 */
package com.dj.tools.manager;

/**
 * The game user handed to the game after a login: the DJ server's ids and the channel's.
 */
public class DJ_User {
    private final String userId;
    private final String token;
    private final String channelUserId;
    private final String channelUserName;
    private final String channelToken;

    /**
     * Argument order matters: the DJ pair comes first, then the channel id, name and token, as in
     * new DJ_User("u1", "t1", "xm1", "name1", "s1").
     */
    public DJ_User(String userId, String token, String channelUserId, String channelUserName,
                   String channelToken) {
        this.userId = userId;
        this.token = token;
        this.channelUserId = channelUserId;
        this.channelUserName = channelUserName;
        this.channelToken = channelToken;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getChannelUserId() {
        return channelUserId;
    }

    public String getChannelUserName() {
        return channelUserName;
    }

    public String getChannelToken() {
        return channelToken;
    }

    @Override
    public String toString() {
        // Leaves out both tokens, so printing a user, as the example test does, shows only the ids
        // and the channel name.
        return "DJ_User{userId=" + userId + ", channelUserId=" + channelUserId
                + ", channelUserName=" + channelUserName + "}";
    }
}
