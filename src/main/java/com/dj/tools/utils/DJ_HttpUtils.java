/*
 * Sends requests to the DJ server and builds their form fields. doPost resolves the path against
 * dj_url and encodes the fields. It then tells the callback the request has started, on the
 * calling thread. The POST and the parse run on a new thread, and the filled DJ_CallBackResult is
 * handed back on the main looper. The two static builders give the field maps for the login and
 * order calls, in insertion order.
 */
package com.dj.tools.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dj.tools.manager.DJ_PayParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public class DJ_HttpUtils {

    /**
     * POSTs params form-encoded to url, a path on the dj_url server, on a background thread, and
     * reports the reply, with its parse in obj, or the I/O failure on the main thread.
     */
    public void doPost(Context context, String url, Map<String, String> params,
                       UrlRequestCallBack callBack, DJ_UserInfoParser parser) {
        DJ_CallBackResult result = new DJ_CallBackResult();
        result.url = new DJ_DataFromAssets(context).getDjUrl() + url;
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Values are UTF-8 URL-encoded and null becomes empty, while keys go out as given;
            // channelUserName "a b" then a null channelToken give
            // channelUserName=a+b&channelToken=.
            form.append(form.length() == 0 ? "" : "&").append(entry.getKey()).append('=')
                    .append(URLEncoder.encode(Objects.toString(entry.getValue(), ""), StandardCharsets.UTF_8));
        }
        result.param = form.toString();
        // Runs before the thread starts, so backString and obj are still null when the callback
        // sees them here.
        callBack.urlRequestStart(result);
        // Replies are posted to the main looper so callbacks can touch views; under Robolectric
        // the looper must be idled for them to run.
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                result.backString = post(result.url, result.param);
                // parse gives null for non-JSON text, so urlRequestEnd can receive a null obj
                // alongside a non-null backString.
                result.obj = parser.parse(result.backString);
                main.post(() -> callBack.urlRequestEnd(result));
            } catch (IOException e) {
                main.post(() -> callBack.urlRequestException(result));
            }
        }).start();
    }

    private static String post(String url, String form) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Allows at most ten seconds to connect and ten seconds between reads.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                // Reads the whole body into memory before decoding it as UTF-8.
                in.transferTo(body);
                return body.toString(StandardCharsets.UTF_8);
            }
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Fields for the login call; a null value is sent by doPost as empty.
     */
    public static Map<String, String> getLoginInfoRequest(DJ_UserInfoVo userInfo) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("channelUserId", userInfo.getChannelUserId());
        params.put("channelUserName", userInfo.getChannelUserName());
        params.put("channelToken", userInfo.getChannelToken());
        return params;
    }

    /**
     * Fields for the order call, made of the DJ user's id and token plus the game order; the
     * amount goes out as its decimal fen value, so 600 is sent as "600".
     */
    public static Map<String, String> getPayInfoRequest(DJ_PayParams payParams, DJ_UserInfoVo userInfo) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("userId", userInfo.getUserId());
        params.put("token", userInfo.getToken());
        params.put("orderId", payParams.getOrderId());
        params.put("amount", String.valueOf(payParams.getAmount()));
        return params;
    }
}
