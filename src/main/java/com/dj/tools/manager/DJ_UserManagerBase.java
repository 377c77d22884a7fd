/*
 * Defines the calls a game makes on any channel: setup, login, logout, payment, exit, role data
 * and the forwarding of Activity lifecycle and result callbacks. The one piece of shared state is
 * the DJ_UserListener, which the game sets and subclasses read through getUserListener to report
 * logouts and user switches. Everything else is abstract, so each channel's subclass decides how
 * the calls reach its own SDK.
 */
package com.dj.tools.manager;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * What a game calls on a channel, whichever channel it is.
 */
public abstract class DJ_UserManagerBase {

    /**
     * Null until the game calls setUserListener, so any read before that gives null.
     */
    private DJ_UserListener userListener;

    public DJ_UserListener getUserListener() {
        return userListener;
    }

    public void setUserListener(DJ_UserListener listener) {
        userListener = listener;
    }

    public abstract void appInit(Activity activity, boolean isLandscape, DJ_InitCallback callback);

    public abstract void doLogin(Activity activity, DJ_LoginCallBack callback);

    /**
     * Every shown caller passes null for extraParams.
     */
    public abstract void doLogout(Activity activity, Object extraParams);

    /**
     * The payParams amount is in fen; the Xiaomi subclass hands 600 to its SDK as 6.
     */
    public abstract void doStartPay(Activity activity, DJ_PayParams payParams, DJ_PayCallBack callback);

    public abstract void doExitQuit(Activity activity, DJ_ExitCallback callback);

    public abstract void setRoleData(Activity activity, DJ_GameRoleInfo gameRoleInfo);

    /**
     * Unlike the other hooks, onCreate, onNewIntent, onConfigurationChanged and the instance-state
     * pair get no Activity.
     */
    public abstract void onCreate(Bundle savedInstanceState);

    public abstract void onStart(Activity activity);

    public abstract void onRestart(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onNewIntent(Intent intent);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void onConfigurationChanged(Configuration newConfig);

    public abstract void onRequestPermissionsResult(Activity activity, int requestCode,
                                                    String[] permissions, int[] grantResults);

    public abstract void onSaveInstanceState(Bundle outState);

    public abstract void onRestoreInstanceState(Bundle savedInstanceState);
}
