package com.example.athree_CallLinphone;

import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Asks ip-api.com over HTTP. Both calls block for up to 5 s to connect plus 5 s to read, so they
 * must stay off the main thread.
 */
public class IpUtils {
    /**
     * The caller's public address as ip-api.com sees it, or null on any failure.
     */
    public static String getPublicIP() {
        return getIPLocation("http://ip-api.com/json/").getString("query");
    }

    /**
     * GETs the URL and returns its JSON reply, or an empty object on any failure.
     */
    public static JSONObject getIPLocation(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            try (InputStream in = connection.getInputStream()) {
                JSONObject json = JSONObject.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                return json != null ? json : new JSONObject();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }
}
