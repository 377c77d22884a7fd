/*
 * Checks XiaoMi_ChannelManager's on-device behavior without a server: init, logout and exit
 * callbacks, role and lifecycle logging, and how the hooks called by the rest of the SDK turn into
 * game callbacks. Log output is read back through ShadowLog under the XiaoMi_ChannelManager tag.
 * Game callbacks are recorded as strings in calls, and each test compares those. The manager is a
 * singleton, so @Before re-registers the listener for every test.
 */
package com.dj.game.handle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.dj.tools.manager.DJ_GameRoleInfo;
import com.dj.tools.manager.DJ_LoginCallBack;
import com.dj.tools.manager.DJ_User;
import com.dj.tools.manager.DJ_UserListener;
import com.dj.tools.utils.DJ_UserInfoVo;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The jobs that stay on the device: init, logout, exit, role data, lifecycle and the calls from the
 * rest of the SDK, made as a game makes them.
 */
@RunWith(RobolectricTestRunner.class)
public class XiaoMi_ChannelManagerTest {
    private final XiaoMi_ChannelManager manager = XiaoMi_ChannelManager.getInstance();
    /**
     * A started Activity built by Robolectric, which the manager's calls take as an argument.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * JUnit makes a new test instance per test, so each test starts with an empty list.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * Points the singleton's listener at this instance's calls before each test, not at an earlier
     * instance's list.
     */
    @Before
    public void registerUserListener() {
        manager.setUserListener(new DJ_UserListener() {
            @Override
            public void onLogout(int code, String msg) {
                // Recorded as "logout <code> <msg>"; the logout test expects code 0.
                calls.add("logout " + code + " " + msg);
            }

            @Override
            public void onSwitchUser(DJ_User user, int code) {
                // Records only the DJ userId and the code, the parts the switch assertions
                // compare.
                calls.add("switch " + user.getUserId() + " " + code);
            }
        });
    }

    /**
     * Messages logged under the manager's tag, in the order they were written.
     */
    private List<String> log() {
        return ShadowLog.getLogsForTag("XiaoMi_ChannelManager").stream()
                .map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void initLoadsTheSettingsAndReportsSuccess() {
        // appInit reports synchronously: calls is checked right after, with no looper idling.
        manager.appInit(activity, true, msg -> calls.add("init " + msg));

        assertEquals(List.of("init Success"), calls);
        assertTrue(log().contains("appInit------dataFromAssets：DJ_DataFromAssets{dj_url=http://127.0.0.1:18080/}"));
    }

    @Test
    public void logoutTellsTheUserListener() {
        // A null extraParams is accepted, and the listener hears the logout synchronously.
        manager.doLogout(activity, null);

        assertEquals(List.of("logout 0 注销成功"), calls);
    }

    @Test
    public void exitOnlyOnCode10001() {
        // The finally block puts the exit result back to 10001, so later tests see the callback
        // fire even if an assertion here fails.
        try {
            // With result 0 the exit callback must not run.
            MiCommplatform.getInstance().setExitResult(0);
            manager.doExitQuit(activity, () -> calls.add("exit"));
            assertEquals(List.of(), calls);

            // 10001 is the one result shown to run the callback, and it runs synchronously.
            MiCommplatform.getInstance().setExitResult(10001);
            manager.doExitQuit(activity, () -> calls.add("exit"));
            assertEquals(List.of("exit"), calls);
        } finally {
            MiCommplatform.getInstance().setExitResult(10001);
        }
    }

    @Test
    public void roleDataIsLogged() {
        DJ_GameRoleInfo role = new DJ_GameRoleInfo();
        role.setServerName("s1");
        role.setRoleId("r1");
        role.setRoleName("hero");
        role.setRoleLevel(7);
        manager.setRoleData(activity, role);

        // The manager logs the role's toString after a fixed prefix, so this check does not depend
        // on that format.
        assertTrue(log().contains("setRoleData---ChannelManager-->setExtData:" + role));
    }

    @Test
    public void lifecycleCallsAreLogged() {
        // Calls every forwarded lifecycle and result hook once with throwaway arguments, including
        // a null result Intent and empty permission arrays.
        manager.onCreate(new Bundle());
        manager.onStart(activity);
        manager.onRestart(activity);
        manager.onResume(activity);
        manager.onPause(activity);
        manager.onStop(activity);
        manager.onDestroy(activity);
        manager.onNewIntent(new Intent());
        manager.onActivityResult(activity, 1, Activity.RESULT_OK, null);
        manager.onConfigurationChanged(new Configuration());
        manager.onRequestPermissionsResult(activity, 1, new String[0], new int[0]);
        manager.onSaveInstanceState(new Bundle());
        manager.onRestoreInstanceState(new Bundle());

        for (String name : new String[]{"onCreate", "onStart", "onRestart", "onResume", "onPause",
                "onStop", "onDestroy", "onNewIntent", "onActivityResult", "onConfigurationChanged",
                "onRequestPermissionsResult", "onSaveInstanceState", "onRestoreInstanceState"}) {
            // Each hook logs "<name>---ChannelManager--><name>"; passing name as the assertion
            // message points a failure at the hook that did not log.
            assertTrue(name, log().contains(name + "---ChannelManager-->" + name));
        }
    }

    @Test
    public void callsFromTheRestOfTheSdkReachTheGame() {
        // A null account makes the Xiaomi login report a cancel, so the first entry is "failed 2
        // ...".
        MiCommplatform.getInstance().setAccount(null);
        manager.doLogin(activity, new DJ_LoginCallBack() {
            @Override
            public void onLoginSuccess(DJ_User user) {
                calls.add("login " + user.getUserId() + " " + user.getChannelUserName());
            }

            @Override
            public void onLoginFailed(int code, String msg) {
                calls.add("failed " + code + " " + msg);
            }
        });
        // A null user is ignored and adds nothing to calls.
        manager.onGotAuthorizationCode(null);
        // A user from the authorization path goes straight to onLoginSuccess, with no server call.
        manager.onGotAuthorizationCode(new DJ_User("u1", "t1", "xm1", "name1", "s1"));

        DJ_UserInfoVo info = new DJ_UserInfoVo();
        info.setUserId("u2");
        info.setToken("t2");
        info.setChannelUserName("name2");
        // isLogin true reports a login carrying the DJ userId and channel name; false reports a
        // switch to the user listener with code 0.
        manager.onGotUserInfo(info, true);
        manager.onGotUserInfo(info, false);
        // An object with null userId and token adds nothing to calls.
        manager.onGotUserInfo(new DJ_UserInfoVo(), true);

        // The order shows each hook calls back synchronously, and the later hooks reach the
        // loginCallBack given to doLogin.
        assertEquals(List.of("failed 2 取消登录", "login u1 name1", "login u2 name2", "switch u2 0"), calls);
    }
}
