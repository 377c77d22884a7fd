package com.dj.tools.manager;

/**
 * status: 0 paid, 1 failed, 2 cancelled, 3 still in progress.
 */
public interface DJ_PayCallBack {
    void onPayCallback(int status, String msg);
}
