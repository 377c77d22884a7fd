package com.dj.tools.manager;

/**
 * Registered by the game through DJ_UserManagerBase.setUserListener.
 */
public interface DJ_UserListener {
    void onLogout(int code, String msg);

    void onSwitchUser(DJ_User user, int code);
}
