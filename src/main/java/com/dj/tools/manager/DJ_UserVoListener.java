/*
 * Receives the DJ user once a channel's authorization step yields one.
 */
package com.dj.tools.manager;

public interface DJ_UserVoListener {
    void onGotAuthorizationCode(DJ_User user);
}
