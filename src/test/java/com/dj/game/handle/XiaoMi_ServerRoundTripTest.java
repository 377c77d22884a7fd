/*
 * Runs the manager against a DJ_Server started on DJ_Server.PORT before each test, with
 * MiCommplatform set to a known account. It checks login, the login notice, user switch and pay
 * from end to end. Server replies come back on the main looper, so await sleeps and idles it until
 * calls reaches a count. The Xiaomi login and pay results are changed per case and reset in
 * stopServer. Tests that stop the server to force network errors start it again before returning.
 */
package com.dj.game.handle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dj.server.DJ_Server;
import com.dj.tools.manager.DJ_LoginCallBack;
import com.dj.tools.manager.DJ_Notice;
import com.dj.tools.manager.DJ_PayParams;
import com.dj.tools.manager.DJ_User;
import com.dj.tools.manager.DJ_UserListener;
import com.dj.tools.utils.DJ_ResponseResultVO;
import com.dj.tools.utils.DJ_UserInfoParser;
import com.dj.tools.utils.DJ_UserInfoVo;
import com.sun.net.httpserver.HttpServer;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Login, notice, user switch and pay, through the DJ server stand-in on dj_url's port.
 */
@RunWith(RobolectricTestRunner.class)
public class XiaoMi_ServerRoundTripTest {
    /**
     * Pay and user switch depend on an earlier login, so the tests that use them call login()
     * first.
     */
    private final XiaoMi_ChannelManager manager = XiaoMi_ChannelManager.getInstance();
    private final MiCommplatform mi = MiCommplatform.getInstance();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> calls = new ArrayList<>();
    /**
     * Replaced whenever a test restarts the server, so stopServer stops the current one.
     */
    private HttpServer server;

    private final DJ_LoginCallBack loginCallBack = new DJ_LoginCallBack() {
        @Override
        public void onLoginSuccess(DJ_User user) {
            // The token varies between runs, so only whether it is empty is recorded; the channel
            // fields print as they are.
            calls.add("login " + user.getUserId() + " " + user.getToken().isEmpty() + " "
                    + user.getChannelUserId() + " " + user.getChannelUserName() + " " + user.getChannelToken());
        }

        @Override
        public void onLoginFailed(int code, String msg) {
            calls.add("failed " + code + " " + msg);
        }
    };

    @Before
    public void startServer() throws Exception {
        // The second argument is the notice URL the login reply carries; with "" no notice
        // activity is started.
        server = DJ_Server.start(DJ_Server.PORT, "");
        mi.setAccount(new MiAccountInfo("xm1", "session1", "nick1"));
        manager.setUserListener(new DJ_UserListener() {
            @Override
            public void onLogout(int code, String msg) {
                calls.add("logout");
            }

            @Override
            public void onSwitchUser(DJ_User user, int code) {
                calls.add("switch " + user.getUserId() + " " + code);
            }
        });
    }

    @After
    public void stopServer() {
        server.stop(0);
        // Restores login success and the -18003 pay result that payCreatesTheOrderThenAsksXiaomi
        // expects.
        mi.setLoginResult(0);
        mi.setPayResult(-18003);
    }

    /** Idles the main looper until the calls number count, for five seconds at most. */
    private void await(int count) throws InterruptedException {
        // Runs at most 200 rounds of 25 ms; the closing assertEquals also fails if more calls than
        // count arrived, so await(1) fails when two did.
        for (int i = 0; i < 200 && calls.size() < count; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(calls.toString(), count, calls.size());
    }

    /** Logs in and gives the DJ userId. */
    private String login() throws InterruptedException {
        calls.clear();
        manager.doLogin(activity, loginCallBack);
        await(1);
        assertTrue(calls.get(0), calls.get(0).startsWith("login dj"));
        // An entry "login dj17 false xm1 nick1 session1" gives dj17, and removing it leaves calls
        // empty for the caller.
        return calls.remove(0).split(" ")[1];
    }

    @Test
    public void loginTradesTheXiaomiAccountForTheGameUser() throws Exception {
        manager.doLogin(activity, loginCallBack);
        // doLogin shows the progress dialog synchronously, and it must be gone once the reply is
        // handled.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        await(1);

        assertTrue(calls.get(0), calls.get(0).matches("login dj\\d+ false xm1 nick1 session1"));
        assertFalse(progress.isShowing());
        // An empty notice from the server means no DJ_Notice activity is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void loginBranches() throws Exception {
        // A nickname of "null" or "" is replaced by the channel user id, as the endsWith checks
        // show with "xm2 xm2 s2".
        mi.setAccount(new MiAccountInfo("xm2", "s2", "null"));
        // The first result still ends in xm2, so the account was read when doLogin ran, before the
        // next line replaced it.
        manager.doLogin(activity, loginCallBack);
        mi.setAccount(new MiAccountInfo("xm3", "s3", ""));
        await(1);
        manager.doLogin(activity, loginCallBack);
        await(2);
        assertTrue(calls.get(0).endsWith(" xm2 xm2 s2"));
        assertTrue(calls.get(1).endsWith(" xm3 xm3 s3"));
        calls.clear();

        // These four logins fail without a server round trip, so no await is needed; they yield
        // three entries, a cancel (2) for the null account, then two failures (1), so one of the
        // three codes adds nothing.
        mi.setAccount(null);
        manager.doLogin(activity, loginCallBack);
        mi.setAccount(new MiAccountInfo("xm1", "s1", "n"));
        mi.setLoginResult(-102);
        manager.doLogin(activity, loginCallBack);
        mi.setLoginResult(-18006);
        manager.doLogin(activity, loginCallBack);
        mi.setLoginResult(-1);
        manager.doLogin(activity, loginCallBack);
        assertEquals(List.of("failed 2 取消登录", "failed 1 登录失败", "failed 1 登录失败"), calls);
        calls.clear();

        mi.setLoginResult(0);
        // An empty channel token reaches the server, which answers code 1001; the manager adds
        // that code and the server message, joined by #, after its own failure text.
        mi.setAccount(new MiAccountInfo("xm1", "", "n"));
        manager.doLogin(activity, loginCallBack);
        await(1);
        assertEquals("failed 1 登录失败1001#channelUserId and channelToken are required", calls.remove(0));

        // With the server down the POST throws IOException, so login fails with the network
        // message, which is also shown as a toast.
        server.stop(0);
        manager.doLogin(activity, loginCallBack);
        await(1);
        assertEquals("failed 1 网络异常，请稍候重试", calls.get(0));
        assertEquals("网络异常，请稍候重试", ShadowToast.getTextOfLatestToast());
        // Restarted so that stopServer has a running server to stop.
        server = DJ_Server.start(DJ_Server.PORT, "");
    }

    @Test
    public void loginNoticeIsShown() throws Exception {
        server.stop(0);
        // Restarted with a notice URL so the login reply carries it.
        server = DJ_Server.start(DJ_Server.PORT, "http://127.0.0.1:18080/notice");
        login();

        // The manager starts DJ_Notice from the game activity; building it from that intent shows
        // the WebView loaded the URL.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DJ_Notice.class.getName(), intent.getComponent().getClassName());
        DJ_Notice notice = Robolectric.buildActivity(DJ_Notice.class, intent).setup().get();
        // setContentView makes the WebView the only child of the content frame.
        ViewGroup content = notice.findViewById(android.R.id.content);
        assertEquals("http://127.0.0.1:18080/notice", shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
    }

    @Test
    public void userSwitchKeepsTheGameUser() throws Exception {
        String userId = login();
        // The Xiaomi account is unchanged, so the switch carries the userId that login() returned,
        // with code 0.
        manager.onGotTokenInfo(activity, 1);
        await(1);

        assertEquals("switch " + userId + " 0", calls.get(0));
    }

    private void pay(int amount) {
        DJ_PayParams params = new DJ_PayParams();
        params.setOrderId("game-1");
        params.setAmount(amount);
        manager.doStartPay(activity, params, (status, msg) -> calls.add("pay " + status + " " + msg));
    }

    @Test
    public void payCreatesTheOrderThenAsksXiaomi() throws Exception {
        String userId = login();
        pay(600);
        // The order is created on the DJ server, then the Xiaomi pay returns -18003, which is
        // reported as status 1.
        await(1);

        assertEquals("pay 1 支付失败", calls.get(0));
        // Takes the last miUniPay line that MiCommplatform logged.
        String miPay = ShadowLog.getLogsForTag("MiCommplatform").stream().map(item -> item.msg)
                .filter(msg -> msg.startsWith("miUniPay")).reduce((first, last) -> last).get();
        // The Xiaomi call gets a DJ order id, the DJ userId as cpUserInfo and the amount in yuan,
        // so 600 fen becomes 6.
        assertTrue(miPay, miPay.matches("miUniPay: cpOrderId=DJ\\d+ cpUserInfo=" + userId + " amount=6 -> -18003"));
    }

    @Test
    public void payBranches() throws Exception {
        login();
        // The pay results map to statuses: 0 gives paid (0), -18004 cancelled (2), -18006 in
        // progress (3) and -2 failed (1); each needs its own server round trip, so calls is
        // awaited after each.
        mi.setPayResult(0);
        pay(600);
        await(1);
        mi.setPayResult(-18004);
        pay(600);
        await(2);
        mi.setPayResult(-18006);
        pay(600);
        await(3);
        mi.setPayResult(-2);
        pay(600);
        await(4);
        // The server refuses an amount of 0, and its message reaches the callback unchanged with
        // status 1.
        pay(0);
        await(5);
        assertEquals(List.of("pay 0 支付成功", "pay 2 支付取消", "pay 3 支付进行中", "pay 1 支付失败",
                "pay 1 amount must be above 0"), calls);
        calls.clear();

        // After onGotError, pay shows the connection-failure toast instead of going to the server.
        manager.onGotError(1);
        pay(600);
        assertEquals("服务器连接失败", ShadowToast.getTextOfLatestToast());

        login();
        // After logout, pay reports nothing; the sleep and idle give any late reply a chance to
        // appear before the empty check.
        manager.doLogout(activity, null);
        calls.clear();
        pay(600);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), calls);

        login();
        // Replacing the user with one that has no userId or token makes pay show the
        // DJ-login-failed toast.
        manager.onGotUserInfo(new DJ_UserInfoVo(), true);
        pay(600);
        assertEquals("dj账号登录失败 ", ShadowToast.getTextOfLatestToast());

        calls.clear();
        manager.doLogin(activity, loginCallBack);
        // The login dialog is cancelled, and one login callback is still awaited before the server
        // is stopped.
        ShadowDialog.getLatestDialog().cancel();
        await(1);
        server.stop(0);
        pay(600);
        await(2);
        // With the server stopped, the order POST fails, so pay reports status 1 with the network
        // message as the second entry.
        assertEquals("pay 1 网络异常，请稍候重试", calls.get(1));
        server = DJ_Server.start(DJ_Server.PORT, "");
    }

    @Test
    public void replyParsing() {
        // The reply has only transType, so code falls back to 0 and the missing strings to "".
        DJ_ResponseResultVO vo = new DJ_UserInfoParser().parse("{\"transType\":\"CREATE_USER\"}");
        assertEquals("CREATE_USER", vo.transType);
        assertEquals(0, vo.code);
        assertEquals("", vo.notice);
        // Text that is not JSON gives null rather than an exception.
        assertNull(new DJ_UserInfoParser().parse("<html>"));
    }
}
