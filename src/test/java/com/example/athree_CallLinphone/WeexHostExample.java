package com.example.athree_CallLinphone;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: plays the Weex host (Robolectric is the Android host) and the JS page, and prints
 * each event that reaches the page's callback. Run it with mvn -q test -Dtest=WeexHostExample.
 */
@RunWith(RobolectricTestRunner.class)
public class WeexHostExample {
    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CallPJSIPWXModule module = new CallPJSIPWXModule();
        module.mWXSDKInstance = new WXSDKInstance(activity);

        System.out.println("page: initSdk");
        module.initSdk(new JSCallback() {
            @Override
            public void invoke(Object data) {
                System.out.println("event: " + data);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                System.out.println("event: " + data);
            }
        });
        // The user allows the microphone in the dialog that initSdk opened.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        System.out.println("page: audio permission granted");
        idle();

        JSONObject login = new JSONObject();
        login.put("account", "1001");
        login.put("password", "secret");
        login.put("serverIP", "localhost");
        System.out.println("page: Connect " + login);
        module.Connect(login);
        idle();
        System.out.println("page: PayloadTypeAll");
        module.PayloadTypeAll();
        idle();
        System.out.println("page: MakeCall 1002");
        module.MakeCall("1002");
        idle();
        System.out.println("page: Disconnect");
        module.Disconnect();
        idle();
        // The IP lookups only where the JVM's HTTP proxy points at the IP services stand-in.
        if (System.getProperty("http.proxyHost") != null) {
            System.out.println("page: getPublicIP -> " + module.getPublicIP());
            System.out.println("page: getOutNetIP -> " + module.getOutNetIP(activity, 0));
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
