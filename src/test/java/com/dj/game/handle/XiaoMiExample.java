/*
 * Walks a game through one Xiaomi session in Robolectric. It registers the user listener and sets
 * a MiCommplatform account, then runs init, login, role data, a 600 pay, logout and exit, printing
 * each callback. Each print bumps a counter. waitFor polls that counter while idling the main
 * looper, since server replies are posted there.
 */
package com.dj.game.handle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dj.tools.manager.DJ_GameRoleInfo;
import com.dj.tools.manager.DJ_LoginCallBack;
import com.dj.tools.manager.DJ_PayParams;
import com.dj.tools.manager.DJ_User;
import com.dj.tools.manager.DJ_UserListener;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays a game's part against the DJ server stand-in, which must already run:
 * mvn -q test -Dtest=XiaoMiExample
 */
@RunWith(RobolectricTestRunner.class)
public class XiaoMiExample {
    /**
     * Counts every print, callbacks and plain lines alike, so the waitFor targets include the role
     * line.
     */
    private int callbacks;

    private void print(String line) {
        System.out.println(">>> " + line);
        callbacks++;
    }

    /** Lets the server's reply reach the main thread. */
    private void waitFor(int count) throws InterruptedException {
        // Gives up after 400 rounds of 25 ms, about ten seconds, without failing, so a missing
        // reply just lets the run go on.
        for (int i = 0; i < 400 && callbacks < count; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void game() throws Exception {
        // Sends android.util.Log output to stdout so the SDK's log lines appear among the prints.
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XiaoMi_ChannelManager channel = XiaoMi_ChannelManager.getInstance();
        channel.setUserListener(new DJ_UserListener() {
            @Override
            public void onLogout(int code, String msg) {
                print("onLogout " + code + " " + msg);
            }

            @Override
            public void onSwitchUser(DJ_User user, int code) {
                print("onSwitchUser " + user + " " + code);
            }
        });
        // Login reads this account: its id, session and nickname become the channel user id, token
        // and name.
        MiCommplatform.getInstance().setAccount(new MiAccountInfo("xm10086", "session-10086", "Player"));

        channel.appInit(activity, true, msg -> print("init " + msg));
        channel.doLogin(activity, new DJ_LoginCallBack() {
            @Override
            public void onLoginSuccess(DJ_User user) {
                print("onLoginSuccess " + user);
            }

            @Override
            public void onLoginFailed(int code, String msg) {
                print("onLoginFailed " + code + " " + msg);
            }
        });
        // Two counts: the init print plus whichever login callback arrives.
        waitFor(2);

        DJ_GameRoleInfo role = new DJ_GameRoleInfo();
        role.setServerName("S1");
        role.setRoleId("1001");
        role.setRoleName("Hero");
        role.setRoleLevel(12);
        channel.setRoleData(activity, role);
        // This print is the third count, so the pay wait below targets four.
        print("role " + role);

        DJ_PayParams pay = new DJ_PayParams();
        pay.setOrderId("game-order-1");
        // 600 fen reaches the Xiaomi SDK as 6.
        pay.setAmount(600);
        channel.doStartPay(activity, pay, (status, msg) -> print("onPayCallback " + status + " " + msg));
        waitFor(4);

        // Neither result is waited for, so only what these calls report synchronously gets
        // printed.
        channel.doLogout(activity, null);
        channel.doExitQuit(activity, () -> print("onChannelExit"));
    }
}
