/*
 * Stand-in for Xiaomi's game-center SDK, a sign-in and billing service that no registry serves.
 * No screens: a login answers 0 (or the code a test's own setLoginResult gives) with the account put in
 * by setAccount, -12 when none was; a purchase
 * answers -18003 (unpaid) unless a test's own call to setPayResult sets another code; the exit dialog
 * answers 10001 unless setExitResult sets another code. Each call logs what it was given.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

public class MiCommplatform {
    private static final String TAG = "MiCommplatform";
    private static final MiCommplatform instance = new MiCommplatform();

    private MiAccountInfo account;
    private int loginResult = 0;
    private int payResult = -18003;
    private int exitResult = 10001;

    public static MiCommplatform getInstance() {
        return instance;
    }

    /** The account that the next logins sign in as; null makes them answer -12. */
    public void setAccount(MiAccountInfo account) {
        this.account = account;
    }

    public void setLoginResult(int code) {
        loginResult = code;
    }

    public void setPayResult(int code) {
        payResult = code;
    }

    public void setExitResult(int code) {
        exitResult = code;
    }

    public void onUserAgreed(Activity activity) {
        Log.i(TAG, "onUserAgreed: " + activity);
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        Log.i(TAG, "miLogin: " + (account == null ? "no account" : account.getUid()));
        listener.finishLoginProcess(account == null ? -12 : loginResult, account);
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        Log.i(TAG, "miUniPay: cpOrderId=" + buyInfo.getCpOrderId() + " cpUserInfo="
                + buyInfo.getCpUserInfo() + " amount=" + buyInfo.getAmount() + " -> " + payResult);
        listener.finishPayProcess(payResult);
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        Log.i(TAG, "miAppExit -> " + exitResult);
        listener.onExit(exitResult);
    }
}
