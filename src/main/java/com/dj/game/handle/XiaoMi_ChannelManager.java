/*
 * Connects the game's DJ account layer to the MiCommplatform SDK for init, login, payment and
 * exit. Login runs doLogin, then miLogin; on success mChannelUserInfo gets the channel uid,
 * session and name, onGotTokenInfo posts it to the DJ login URL, and urlRequestEnd stores the DJ
 * user id and token before onGotUserInfo and updateUserInfoUi report the user. Payment runs
 * doStartPay, which posts an order request; the CREATE_ORDER reply stores the order id and
 * startPayAfter opens the channel payment. mChannelUserInfo, mPayParams, mProgress, the callbacks
 * and the static mActivity are shared by all these steps. appInit must run first, and login must
 * finish before pay, because doStartPay needs the DJ user id.
 */
package com.dj.game.handle;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.dj.tools.manager.DJ_ExitCallback;
import com.dj.tools.manager.DJ_GameRoleInfo;
import com.dj.tools.manager.DJ_InitCallback;
import com.dj.tools.manager.DJ_LoginCallBack;
import com.dj.tools.manager.DJ_Notice;
import com.dj.tools.manager.DJ_PayCallBack;
import com.dj.tools.manager.DJ_PayParams;
import com.dj.tools.manager.DJ_User;
import com.dj.tools.manager.DJ_UserInfoListener;
import com.dj.tools.manager.DJ_UserManagerBase;
import com.dj.tools.manager.DJ_UserVoListener;
import com.dj.tools.utils.DJ_CallBackResult;
import com.dj.tools.utils.DJ_Constants;
import com.dj.tools.utils.DJ_DataFromAssets;
import com.dj.tools.utils.DJ_HttpUtils;
import com.dj.tools.utils.DJ_ResponseResultVO;
import com.dj.tools.utils.DJ_TransType;
import com.dj.tools.utils.DJ_UserInfoParser;
import com.dj.tools.utils.DJ_UserInfoVo;
import com.dj.tools.utils.UrlRequestCallBack;
import com.dj.tools.utils.message.DJ_ProgressUtil;
import com.dj.tools.utils.message.DJ_ToastUtils;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

/**
 * Implements DJ_UserInfoListener so that its own DJ_HttpInfoTask can pass the server's user info
 * back through onGotUserInfo and onGotError.
 */
public class XiaoMi_ChannelManager extends DJ_UserManagerBase implements
        DJ_UserVoListener, DJ_UserInfoListener {

    /**
     * Lazily created by getInstance; nothing here resets it, so one manager serves the whole
     * process.
     */
    private static XiaoMi_ChannelManager instance;
    /**
     * Static, and overwritten by nearly every entry point with the caller's activity; SDK calls,
     * toasts and the notice screen all use the latest one.
     */
    public static Activity mActivity;
    /**
     * Set by doLogout, and cleared again by a channel login success or by a successful CREATE_USER
     * reply; while set, doStartPay does nothing.
     */
    private boolean isLogout = false;
    private DJ_LoginCallBack mLoginCallBack;
    private DJ_PayCallBack mPayCallBack;
    private DJ_ExitCallback mExitCallback;
    private DJ_InitCallback dj_InitCallback;
    protected boolean mIsLandscape;
    private DJ_GameRoleInfo gameRoleMsg;
    private DJ_PayParams mPayParams;
    /**
     * Rebuilt on each successful user update from the DJ ids and the channel ids; only
     * updateUserInfoUi writes it.
     */
    private DJ_User localXMUser;
    protected static boolean isAccessTokenValid = true;

    /**
     * Login progress dialog shown by onGotTokenInfo; the dismiss paths set it to null so the same
     * dialog is not dismissed twice.
     */
    private ProgressDialog mProgress;
    private DJ_DataFromAssets dataFromAssets;
    /**
     * The shared user record: channel fields come from miLogin, and the DJ userId and token come
     * from the CREATE_USER reply. It can become null through clearLoginResult or a null
     * onGotUserInfo.
     */
    private DJ_UserInfoVo mChannelUserInfo = new DJ_UserInfoVo();
    /**
     * The HTTP task reused by doStartPay; onGotTokenInfo replaces it and the dialog's cancel
     * listener clears it.
     */
    private DJ_HttpInfoTask mUserInfoTask;
    private String TAG = "XiaoMi_ChannelManager";
    /**
     * Drops the whole user record, so doStartPay will show the connection-failed toast until the
     * next channel login rebuilds it.
     */
    private void clearLoginResult() {
        mChannelUserInfo = null;
    }
    private void DJ_Log_E(String fun, String msg) {
        Log.e(TAG, fun + "---" + msg);
    }
    private void DJ_Log_W(String fun, String msg) {
        Log.w(TAG, fun + "---" + msg);
    }


    /**
     * Starts the channel login UI. Only result 0 goes on to the DJ server; the other codes are
     * mapped to login-failed callbacks or, for -18006, only logged.
     */
    private void doChannelLogin() {
        DJ_Log_W("doChannelLogin", "---");
        MiCommplatform.getInstance().miLogin(mActivity, new OnLoginProcessListener() {
            // 处理登陆结果
            @Override
            public void finishLoginProcess(int loginState, MiAccountInfo miAccountInfo) {
                String msg="XiaoMi_ChannelManager登录回调code------------"+loginState;
                DJ_Log_W("doChannelLogin", msg);
                switch (loginState){
                    case 0:
                        DJ_Log_W("doChannelLogin", "XiaoMi_ChannelManager登录成功------------");
                        DJ_Log_W("doChannelLogin", "XiaoMi_ChannelManager用户ID------------" + miAccountInfo.getUid());
                        // The session id is logged only as "empty" or "***", so the token never
                        // reaches logcat.
                        DJ_Log_W("doChannelLogin", "XiaoMi_ChannelManager用户token------------" + (TextUtils.isEmpty(miAccountInfo.getSessionId()) ? "empty" : "***"));
                        DJ_Log_W("doChannelLogin", "XiaoMi_ChannelManager用户Name------------" + miAccountInfo.getNikename());
                        isLogout = false;
                        // onGotError and a null onGotUserInfo leave no user info to fill.
                        if (mChannelUserInfo == null) {
                            mChannelUserInfo = new DJ_UserInfoVo();
                        }
                        mChannelUserInfo.setChannelUserId(miAccountInfo.getUid());
                        mChannelUserInfo.setChannelToken(miAccountInfo.getSessionId());
                        // A nickname that is null, empty or the literal text "null" falls back to
                        // the uid; for example, nickname "null" with uid "123" gives the user name
                        // "123".
                        if(miAccountInfo.getNikename() == null || Objects.equals(miAccountInfo.getNikename(), "")|| Objects.equals(miAccountInfo.getNikename(), "null")){
                            mChannelUserInfo.setChannelUserName(miAccountInfo.getUid());
                        }else{
                            mChannelUserInfo.setChannelUserName(miAccountInfo.getNikename());
                        }
                        DJ_Log_W("doChannelLogin", "XiaoMi_ChannelManager用户Name------------" + mChannelUserInfo.getChannelUserName());
                        // requestState 0 means startWork takes the login branch, and a
                        // CREATE_USER reply with state 0 ends in onLoginSuccess rather than
                        // onSwitchUser.
                        onGotTokenInfo(mActivity, 0);
                        break;
                    // The code's log treats -18006 as a login already in progress, so no callback
                    // is sent and the earlier attempt's result stands.
                    case -18006:
                        DJ_Log_W("doChannelLogin", "-----正在登录中------");
                        break;
                    // Each failure code passes an int to onLoginFailed: 1 for failure and 2 for a
                    // cancel, so the game can tell the two apart.
                    case -102:
                        DJ_Log_W("doChannelLogin", "----登录失败-------");
                        mLoginCallBack.onLoginFailed(1, "登录失败");
                        break;
                    case -12:
                        DJ_Log_W("doChannelLogin", "-----取消登录------");
                        mLoginCallBack.onLoginFailed(2, "取消登录");
                        break;
                    // Any code not listed is reported as a plain failure with code 1.
                    default:
                        DJ_Log_W("doChannelLogin", "----登录失败-------");
                        mLoginCallBack.onLoginFailed(1, "登录失败");
                        break;
                }
            }
        });
    }

    /**
     * Not synchronized; the check-then-create relies on callers staying on one thread.
     */
    public static XiaoMi_ChannelManager getInstance() {
        if (instance == null) {
            instance = new XiaoMi_ChannelManager();
        }

        return instance;
    }

    /**
     * Called only from appInit. It activates the SDK and then reports success whenever an init
     * callback was given; no failure path exists here.
     */
    private void initChannelData() {
        DJ_Log_W("initChannelData", "XiaoMi_ChannelManager--initChannelData------------");
        MiCommplatform.getInstance().onUserAgreed(mActivity);//激活SDK
        if (dj_InitCallback != null) {
            DJ_Log_W("initChannelData", "XiaoMi_ChannelManager初始化成功---回调给研发---------");
            dj_InitCallback.onSuccess("Success");
        }
    }


    /**
     * Builds the channel purchase from mPayParams and mChannelUserInfo and maps the channel result
     * code to the pay callback status.
     */
    private void startPayAfter(Activity activity) {
        DJ_Log_W("startPayAfter", "XiaoMi_ChannelManager调用支付，已获取到参数------------");
        MiBuyInfo miBuyInfo = new MiBuyInfo();
        // The order id comes from the CREATE_ORDER reply, which urlRequestEnd writes into
        // mPayParams just before calling this method.
        miBuyInfo.setCpOrderId(mPayParams.getOrderId());

        // The DJ user id, not the channel uid, is passed as the CP user info, so it must already
        // have come from the login reply.
        miBuyInfo.setCpUserInfo(mChannelUserInfo.getUserId());//传入DJ——ID
        // The amount is divided by 100 before it goes to the channel; for example, 600 becomes 6.
        miBuyInfo.setAmount(mPayParams.getAmount() / 100);
        MiCommplatform.getInstance().miUniPay(mActivity,miBuyInfo, new OnPayProcessListener() {
            @Override
            public void finishPayProcess(int i) {
                String msg="XiaoMi_ChannelManager支付回调code------------"+i;
                DJ_Log_W("startPayAfter", msg);
                // Maps channel pay codes to pay callback statuses: 0 success, 3 in progress, 1
                // failure and 2 cancel; unknown codes count as failure.
                switch (i) {
                    case 0:
                        DJ_Log_W("startPayAfter", "XiaoMi_ChannelManager支付成功------------");
                        mPayCallBack.onPayCallback(0, "支付成功");
                        break;
                    case -18006:
                        DJ_Log_W("startPayAfter", "XiaoMi_ChannelManager操作正在进行中------------");
                        mPayCallBack.onPayCallback(3, "支付进行中");
                        break;
                    case -18003:
                        DJ_Log_W("startPayAfter", "XiaoMi_ChannelManager支付失败------------");
                        mPayCallBack.onPayCallback(1, "支付失败");
                        break;
                    case -18004:
                        DJ_Log_W("startPayAfter", "XiaoMi_ChannelManager支付取消------------");
                        mPayCallBack.onPayCallback(2, "支付取消");
                        break;
                    default:
                        DJ_Log_W("startPayAfter", "XiaoMi_ChannelManager支付失败------------");
                        mPayCallBack.onPayCallback(1, "支付失败");
                        break;
                }
            }
        });
    }

    /**
     * Does nothing when the user info is null or isValid() is false, so in that case neither
     * onLoginSuccess nor onSwitchUser is called. isLogin picks between a first login and an
     * account switch with status 0.
     */
    private void updateUserInfoUi(boolean isLogin) {
        DJ_Log_W("updateUserInfoUi", "XiaoMi_ChannelManager---updateUserInfoUi.....");
        if (mChannelUserInfo != null && mChannelUserInfo.isValid()) {
            localXMUser = new DJ_User(mChannelUserInfo.getUserId(),
                    mChannelUserInfo.getToken(),
                    mChannelUserInfo.getChannelUserId(),
                    mChannelUserInfo.getChannelUserName(),
                    mChannelUserInfo.getChannelToken()
            );
            if (isLogin) {
                mLoginCallBack.onLoginSuccess(localXMUser);
            } else {
                getUserListener().onSwitchUser(localXMUser, 0);
            }
        }
    }


    /**
     * Stores the init callback, orientation and activity, and then activates the SDK. It must run
     * before login or pay because it sets mActivity and dj_InitCallback.
     */
    @Override
    public void appInit(Activity activity, boolean isLandscape, DJ_InitCallback callback) {
        dj_InitCallback = callback;
        mIsLandscape = isLandscape;
        mActivity = activity;
        DJ_Log_W("appInit", "XiaoMi_ChannelManager-->appInit");
        dataFromAssets = new DJ_DataFromAssets(mActivity);
        // The try only guards the two log lines; initChannelData runs even when an exception is
        // caught.
        try {
            DJ_Log_W("appInit", "---mIsLandscape：" + mIsLandscape);
            DJ_Log_W("appInit", "---dataFromAssets：" + dataFromAssets.toString());
        } catch (Exception e) {
            DJ_Log_W("appInit", "初始化参数不能为空");
        }

        initChannelData();
    }



    /**
     * Hands the exit flow to the SDK, which calls back onExit with a code.
     */
    @Override
    public void doExitQuit(Activity activity, DJ_ExitCallback callback) {
        mActivity = activity;
        mExitCallback = callback;
        DJ_Log_W("doExitQuit", "已经执行doExitQuit");
        MiCommplatform.getInstance().miAppExit(mActivity, new OnExitListner() {
            @Override
            public void onExit(int errorCode) {

                // Only code 10001 informs the game through onChannelExit and then kills the
                // process; any other code leaves the game running and gives no callback.
                if (errorCode == 10001) {

                    DJ_Log_W("doExitQuit", "已经执行小米的退出接口");
                    mExitCallback.onChannelExit();
                    //游戏可以在这里进行资源释放的操作
                    android.os.Process.killProcess(android.os.Process.myPid());
                }

            }
        });

    }

    @Override
    public void doLogin(Activity activity,   DJ_LoginCallBack callback) {
        mActivity = activity;
        mLoginCallBack = callback;
        DJ_Log_W("doLogin", "---doChannelLogin");
        doChannelLogin();
    }

    /**
     * Only flags the logout and tells the user listener with code 0; no SDK logout call is made
     * and mChannelUserInfo is kept.
     */
    @Override
    public void doLogout(Activity activity, Object extraParams) {
        isLogout = true;
        getUserListener().onLogout(0, "注销成功");
        DJ_Log_W("doLogout", "执行doLogout");

    }

    /**
     * The parameters and callback are stored before the checks, so the later CREATE_ORDER reply
     * and startPayAfter read this request's values.
     */
    @Override
    public void doStartPay(Activity activity, DJ_PayParams payParams, DJ_PayCallBack callback) {
        DJ_Log_W("doStartPay", "---");
        mActivity = activity;
        mPayParams = payParams;
        mPayCallBack = callback;
        // While logged out, the call returns without any pay callback, so the game gets no result
        // for this request.
        if (isLogout) {
            DJ_Log_W("doStartPay", "用户已登出");
            return;
        } else {
            DJ_Log_W("doStartPay", "...请求应用服务器，开始pay支付..");
            // A null record means login never finished or was cleared by onGotError or a null
            // onGotUserInfo; only a toast is shown and no pay callback is made.
            if (mChannelUserInfo == null){

                DJ_Log_W("doStartPay", "服务器连接失败");
                DJ_ToastUtils.show(mActivity, "服务器连接失败");

            } else if (!TextUtils.isEmpty(mChannelUserInfo.getUserId())) {//判断登录
                // Any requestState other than 0 or 1 selects the pay branch. The CREATE_ORDER reply
                // then starts the channel payment through startPayAfter. Cancelling the login
                // dialog drops mUserInfoTask while its reply still logs the user in.
                if (mUserInfoTask == null) {
                    mUserInfoTask = new DJ_HttpInfoTask();
                }
                mUserInfoTask.startWork(activity, 2, "", XiaoMi_ChannelManager.this);
            } else {
                DJ_Log_W("doStartPay", "dj账号登录失败 ");
                DJ_ToastUtils.show(mActivity, "dj账号登录失败 ");
            }
        }

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode,
                                 Intent data) {
        DJ_Log_W("onActivityResult", "ChannelManager-->onActivityResult");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        DJ_Log_W("onConfigurationChanged", "ChannelManager-->onConfigurationChanged");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        DJ_Log_W("onCreate", "ChannelManager-->onCreate");
    }

    @Override
    public void onDestroy(Activity activity) {
        DJ_Log_W("onDestroy", "ChannelManager-->onDestroy");
    }


    /**
     * Takes a ready DJ_User and reports it straight to mLoginCallBack, with no server exchange; a
     * null user is only logged.
     */
    @Override
    public void onGotAuthorizationCode(DJ_User xmUser) {

        if (xmUser == null) {
            DJ_Log_W("onGotAuthorizationCode", "localXMUser:null");
            return;
        }
        DJ_Log_W("onGotAuthorizationCode", "---localXMUser:localXMUser=" + xmUser);

        mLoginCallBack.onLoginSuccess(xmUser);
    }


    /**
     * Clears the user record, so any later doStartPay shows the connection-failed toast until the
     * user logs in again.
     */
    @Override
    public void onGotError(int errorCode) {
        DJ_Log_W("onGotError", "onGotError,..... ");
        clearLoginResult();
    }

    /**
     * Exchanges the channel login for DJ user info. requestState is passed on to startWork: 0 or 1
     * sends a login request, and 0 also sends the result to onLoginSuccess instead of
     * onSwitchUser.
     */
    public void onGotTokenInfo(final Activity activity, final int requestState) {
        DJ_Log_W("onGotTokenInfo", "---");
        mActivity = activity;
        // A new task is made for each login, so a previous task's isRunning flag can't block this
        // request.
        mUserInfoTask = new DJ_HttpInfoTask();
        String loginProgress = "正在请求服务器，请稍候...";

        // If the dialog is cancelled, the task reference is dropped, and the next doStartPay will
        // create a fresh task.
        mProgress = DJ_ProgressUtil.showByString(mActivity, loginProgress, new DialogInterface.OnCancelListener(){
            @Override
            public void onCancel(DialogInterface dialog) {
                mUserInfoTask = null;
            }
        });
        if (mUserInfoTask != null) {
            DJ_Log_W("onGotTokenInfo", ".....请求应用服务器，用token换取userinfo");
            // The token passed here is not used by startWork; the login request is built from
            // mChannelUserInfo itself.
            mUserInfoTask.startWork(activity, requestState, mChannelUserInfo.getToken(), XiaoMi_ChannelManager.this);
        }
    }


    /**
     * Called by DJ_HttpInfoTask after a successful CREATE_USER reply; isLogin is true only when
     * the request state was 0.
     */
    @Override
    public void onGotUserInfo(DJ_UserInfoVo userInfoVo, boolean isLogin) {
        DJ_Log_W("onGotUserInfo", "---");
        DJ_ProgressUtil.dismiss(mProgress);
        // Stored even when null or invalid, so a bad reply replaces the channel data collected at
        // login.
        mChannelUserInfo = userInfoVo;
        if (userInfoVo == null) {
            DJ_Log_W("onGotUserInfo", "未获取渠道UserInfo");
        } else if (!userInfoVo.isValid()) {
            DJ_Log_W("onGotUserInfo", "用户信息获取失败");
        }
        // An invalid or null record stops here silently, because updateUserInfoUi only reports
        // valid users.
        updateUserInfoUi(isLogin);
    }

    @Override
    public void onNewIntent(Intent intent) {
        DJ_Log_W("onNewIntent", "ChannelManager-->onNewIntent");

    }

    @Override
    public void onPause(Activity activity) {
        DJ_Log_W("onPause", "ChannelManager-->onPause");

    }


    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode,
                                           String[] permissions, int[] grantResults) {
        DJ_Log_W("onRequestPermissionsResult", "ChannelManager-->onRequestPermissionsResult");
    }

    @Override
    public void onRestart(Activity activity) {
        DJ_Log_W("onRestart", "ChannelManager-->onRestart");

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        DJ_Log_W("onRestoreInstanceState", "ChannelManager-->onRestoreInstanceState");
    }

    @Override
    public void onResume(Activity activity) {
        DJ_Log_W("onResume", "ChannelManager-->onResume");

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        DJ_Log_W("onSaveInstanceState", "ChannelManager-->onSaveInstanceState");

    }

    @Override
    public void onStart(Activity activity) {
        DJ_Log_W("onStart", "ChannelManager-->onStart");


    }

    @Override
    public void onStop(Activity activity) {
        DJ_Log_W("onStop", "ChannelManager-->onStop");


    }

    /**
     * Only stores the role info and the activity; nothing else in this class reads gameRoleMsg.
     */
    @Override
    public void setRoleData(Activity activity, DJ_GameRoleInfo gameRoleInfo) {
        DJ_Log_W("setRoleData", "---");
        gameRoleMsg = gameRoleInfo;
        mActivity = activity;
        DJ_Log_W("setRoleData", "ChannelManager-->setExtData:" + gameRoleInfo);
    }

    /**
     * Posts either a login or an order request to the DJ server and sends the parsed reply into
     * the manager's login or pay flow. It reads and writes the outer mChannelUserInfo, mPayParams
     * and mProgress.
     */
    class DJ_HttpInfoTask implements UrlRequestCallBack {

        /**
         * Remembered from startWork so that the reply and the exception paths know whether this
         * was a login (0 or 1) or a pay request.
         */
        private int state;
        private Activity mContext;
        private DJ_HttpUtils mHttpUtils;
        /**
         * Set to true only when urlRequestStart is called back, and reset by urlRequestEnd or
         * urlRequestException; while true, startWork ignores new requests.
         */
        public boolean isRunning;
        private DJ_UserInfoListener userInfoListener;

        DJ_HttpInfoTask() {
            isRunning = false;
            mHttpUtils = new DJ_HttpUtils();
        }

        /**
         * Does nothing while a request is in flight. Otherwise it records the state and listener
         * and posts to URL_LOGIN for state 0 or 1, or to URL_PAY for any other state.
         */
        public void startWork(Activity activity, int requestState,
                              String token, DJ_UserInfoListener listener) {
            DJ_Log_W("DJ_HttpInfoTask", "---startWork");
            if (!isRunning) {
                mContext = activity;
                state = requestState;
                userInfoListener = listener;
                DJ_UserInfoParser userInfoParser = new DJ_UserInfoParser();

                if ((requestState == 0) || (1 == requestState)) {
                    DJ_Log_W("DJ_HttpInfoTask", "---startWork---requestState:" + requestState);
                    // The login request is built only from mChannelUserInfo, so the channel uid
                    // and session must already be set.
                    Map<String, String> loginParams = DJ_HttpUtils.getLoginInfoRequest(mChannelUserInfo);
                    DJ_Log_W("DJ_HttpInfoTask", "---startWork---loginjson:" + new JSONObject(loginParams));
                    mHttpUtils.doPost(mContext, DJ_Constants.URL_LOGIN,
                            loginParams, DJ_HttpInfoTask.this, userInfoParser);
                } else {
                    DJ_Log_W("DJ_HttpInfoTask", "---startWork---requestState:" + requestState);
                    // The pay request combines the current mPayParams with the DJ user record, so
                    // doStartPay must have stored both.
                    Map<String, String> payParams = DJ_HttpUtils.getPayInfoRequest(mPayParams, mChannelUserInfo);
                    DJ_Log_W("DJ_HttpInfoTask", "---startWork---payjson:" + new JSONObject(payParams));
                    mHttpUtils.doPost(mContext, DJ_Constants.URL_PAY,
                            payParams, DJ_HttpInfoTask.this, userInfoParser);
                }
            } else {
                DJ_Log_W("DJ_HttpInfoTask", "---startWork---登录重新获取工作正在进行");
            }
        }

        /**
         * The reply's transType, not the stored state, picks the branch: CREATE_USER finishes
         * login, CREATE_ORDER starts payment, and anything else is only logged.
         */
        @Override
        public void urlRequestEnd(DJ_CallBackResult result) {
            DJ_Log_W("DJ_HttpInfoTask", "---urlRequestEnd");
            // Reset first, so that a callback made further down in this method can start a new
            // request on this task.
            isRunning = false;
            if (mProgress != null) {
                DJ_ProgressUtil.dismiss(mProgress);
                mProgress = null;
            }
            if (result != null && result.obj != null) {
                DJ_ResponseResultVO data = (DJ_ResponseResultVO) result.obj;
                if (data.transType.equals(DJ_TransType.CREATE_USER.toString())) {
                    // A non-empty notice opens the DJ_Notice screen with that URL; it is shown
                    // whether or not the login code succeeded.
                    if(!TextUtils.isEmpty(data.notice)){
                        Intent intent = new Intent();
                        intent.putExtra("url", data.notice);
                        intent.setClass(mActivity, DJ_Notice.class);
                        mActivity.startActivity(intent);
                    }
                    // Code 0 writes the DJ userId and token into the shared record, and the user
                    // is then reported as a login or a switch.
                    if (data.code == 0) {
                        isLogout = false;
                        DJ_Log_W("DJ_HttpInfoTask", "---urlRequestEnd---登录接口返回success:" + data.msg);
                        mChannelUserInfo.setUserId(data.userId);
                        mChannelUserInfo.setToken(data.token);
                        DJ_Log_W("DJ_HttpInfoTask", "---urlRequestEnd---登录接口返回success--ext:" + data.ext);
                        if (state == 0) {
                            userInfoListener.onGotUserInfo(mChannelUserInfo, true);
                        } else {
                            userInfoListener.onGotUserInfo(mChannelUserInfo, false);
                        }
                    } else {
                        if (mProgress != null) {
                            DJ_ProgressUtil.dismiss(mProgress);
                            mProgress = null;
                        }
                        DJ_Log_W("DJ_HttpInfoTask", "---urlRequestEnd---登录接口返回Fail:" + data.msg);
                        // The message joins code and text; for example, code 5 with msg "x" gives
                        // "登录失败5#x".
                        mLoginCallBack.onLoginFailed(1, "登录失败" + data.code + "#" + data.msg);
                    }
                } else  if (data.transType.equals(DJ_TransType.CREATE_ORDER.toString())) {
                    if (data.code == 0) {
                        DJ_Log_W("DJ_HttpInfoTask", "---urlRequestEnd---支付接口返回success:" + data.msg);
                        DJ_Log_W("DJ_HttpInfoTask", "---urlRequestEnd---订单号:" + data.orderId);
                        // The server's order id replaces the caller's, and startPayAfter then
                        // sends it as the CP order id.
                        mPayParams.setOrderId(data.orderId);
                        startPayAfter(mContext);
                    } else {
                        DJ_Log_W("DJ_HttpInfoTask", "---urlRequestEnd---支付接口返回fail:" + data.msg);
                        // A failed order reports status 1 with the server's message, and the
                        // channel payment never opens.
                        if (mProgress != null) {
                            DJ_ProgressUtil.dismiss(mProgress);
                            mProgress = null;
                        }
                        mPayCallBack.onPayCallback(1,
                                data.msg);
                    }
                } else {
                    DJ_Log_W("DJ_HttpInfoTask", "---urlRequestEnd---接口传输错误，非登录也非支付");
                }
            } else {
                DJ_Log_W("DJ_HttpInfoTask", "---urlRequestEnd---result or result.obj is null");
            }
        }


        @Override
        public void urlRequestException(DJ_CallBackResult result) {
            // Cleared so that a retry on this task can start another request.
            isRunning = false;
            DJ_Log_W("DJ_HttpInfoTask", "---urlRequestException---url:" + result.url);
            DJ_Log_W("DJ_HttpInfoTask", "---urlRequestException---param:" + result.param);
            DJ_Log_W("DJ_HttpInfoTask", "---urlRequestException---backString:"
                    + result.backString);

            DJ_ToastUtils.show(mActivity, "网络异常，请稍候重试");
            // The stored state picks the callback: 0 or 1 count as login and call onLoginFailed,
            // and any other state calls the pay callback, each with code 1.
            if ((state == 0) || (1 == state)) {
                mLoginCallBack.onLoginFailed(1, "网络异常，请稍候重试");
            } else {
                mPayCallBack.onPayCallback(1, "网络异常，请稍候重试");
            }
            if (mProgress != null) {
                DJ_ProgressUtil.dismiss(mProgress);
                mProgress = null;
            }
        }


        /**
         * This is the only place that sets the busy flag; until it runs, a second startWork can
         * still post a request.
         */
        @Override
        public void urlRequestStart(DJ_CallBackResult result) {
            isRunning = true;
        }


    }
}
