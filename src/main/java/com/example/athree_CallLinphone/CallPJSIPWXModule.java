/*
 * Connects a Weex script front end to the pjsua2 SIP stack. Script-facing @JSMethod calls set up
 * the account, place, answer and end calls, choose codecs, switch audio routing and start or stop
 * recording. Stack callbacks from MyAppObserver are posted as Messages to a Handler and acted on
 * in handleMessage. Events go back to script through one kept-alive JSCallback via detailData, as
 * JSON objects carrying a "type" field. Most state (app, account, accCfg, currentCall, the
 * callback, the context) is static and so shared by every module instance. initSdk must run first,
 * because it creates the Handler and the MyApp that later calls rely on.
 */
package com.example.athree_CallLinphone;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.AuthCredInfo;
import org.pjsip.pjsua2.AuthCredInfoVector;
import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.CodecInfo;
import org.pjsip.pjsua2.CodecInfoVector2;
import org.pjsip.pjsua2.StringVector;
import org.pjsip.pjsua2.pjsip_inv_state;
import org.pjsip.pjsua2.pjsip_status_code;

public class CallPJSIPWXModule extends WXSDKEngine.DestroyableModule implements Handler.Callback, MyAppObserver {
    /**
     * Message.what codes shared between the notify callbacks that post messages and handleMessage,
     * which switches on them.
     */
    public class MSG_TYPE {
        public final static int INCOMING_CALL    = 1;
        public final static int CALL_STATE       = 2;
        public final static int REG_STATE        = 3;
        public final static int BUDDY_STATE      = 4;
        public final static int CALL_MEDIA_STATE = 5;
        public final static int CHANGE_NETWORK   = 6;
        public final static int CALL_MEDIA_EVENT = 7;
    }

    @Override
    public boolean handleMessage(Message m) {
        switch (m.what) {
            case MSG_TYPE.INCOMING_CALL: {
                MyCall call = (MyCall) m.obj;
                CallOpParam prm = new CallOpParam(true);
             
                // Only one call at a time: an incoming call while another is active is rejected
                // with 486 Busy Here and its wrapper freed, while currentCall is left untouched.
                if (currentCall != null) {
                    prm.setStatusCode(pjsip_status_code.PJSIP_SC_BUSY_HERE);
                    try {
                        call.hangup(prm);
                    } catch (Exception e) {
                    }
                    call.delete();
                    return true;
                }
                // Only 180 Ringing is sent here; the call is accepted later when script calls
                // ReceiveCall, which answers with 200 OK.
                prm.setStatusCode(pjsip_status_code.PJSIP_SC_RINGING);
                try {
                    call.answer(prm);
                } catch (Exception e) {
                }
                // Stored before reporting so that ReceiveCall and TerminateCall can act on this
                // call.
                currentCall = call;
                JSONObject json = new JSONObject();
                json.put("type", "incomingCall");
                try {
                    // A getInfo failure here is rethrown as a RuntimeException rather than
                    // swallowed.
                    json.put("UserAgent", call.getInfo().getRemoteUri());
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                try {
                    json.put("Contact", call.getInfo().getRemoteContact());
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                // Script receives type incomingCall with the remote URI under UserAgent and the
                // remote contact under Contact.
                detailData(static_CB,true, json);
                break;
            }
            case MSG_TYPE.CALL_STATE: {
                /* Call state */
                CallInfo ci = (CallInfo) m.obj;

                // Ignore state events that belong to a call other than the current one
                if (currentCall != null && ci.getId() != currentCall.getId()) {
                    System.out.println("Call state event received, but call info is invalid");
                } else {
                    Log.e("###", getStateString(ci.getState()) + ci.getLastReason());

                    if (ci == null) {
                        JSONObject json = new JSONObject();
                        json.put("type", "callEnd");
                        detailData(static_CB,true, json);

                        // Stop recording
                        stopRecording();

                        return true;
                    }


                    // On disconnect the wrapper is freed and cleared before callEnd is sent, so a
                    // new call can be placed or accepted afterwards. stopRecording also sends its
                    // own reply, which is code 1 when nothing was recording. If TerminateCall has
                    // already cleared currentCall, nothing more is sent here.
                    if (ci.getState() == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
                        if (currentCall != null) {
                            currentCall.delete();
                            currentCall = null;

                            // Stop recording
                            stopRecording();
                            JSONObject json = new JSONObject();
                            json.put("type", "callEnd");
                            detailData(static_CB,true, json);
                        }


                    }
                    // CONFIRMED means the INVITE was answered and acknowledged; script is told
                    // callConnected.
                    if (ci.getState() == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED) {

                        JSONObject json = new JSONObject();
                        json.put("type", "callConnected");
                        detailData(static_CB,true, json);
                    }
                }

                break;
            }
            case MSG_TYPE.REG_STATE: {
                String msg_str = (String) m.obj;
                // Only kept and logged; registration results reach script separately, from
                // notifyRegState.
                lastRegStatus = msg_str;
                Log.e("###", lastRegStatus);
                break;
            }
            case MSG_TYPE.CHANGE_NETWORK:
                // Handed to app so the SIP stack can react to the changed network.
                app.handleNetworkChange();
                break;

            case MSG_TYPE.CALL_MEDIA_STATE:
                break;

            default:
                /* Unknown message */
                return false;
        }
        return true;
    }
    /**
     * Maps the invite states to names for logging. Any other value gives "UNKNOWN STATE".
     */
    public static String getStateString(int state) {
        switch (state) {
            case pjsip_inv_state.PJSIP_INV_STATE_NULL:
                return "NULL";
            case pjsip_inv_state.PJSIP_INV_STATE_CALLING:
                return "CALLING";
            case pjsip_inv_state.PJSIP_INV_STATE_INCOMING:
                return "INCOMING";
            case pjsip_inv_state.PJSIP_INV_STATE_EARLY:
                return "EARLY";
            case pjsip_inv_state.PJSIP_INV_STATE_CONNECTING:
                return "CONNECTING";
            case pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED:
                return "CONFIRMED";
            case pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED:
                return "DISCONNECTED";
            default:
                return "UNKNOWN STATE";
        }
    }
    private final static String TAG = "####cmdToolWXModule";
    /**
     * Set by initSdk. detailData only logs events while this is null, and since it is static a
     * later initSdk from any instance redirects all events.
     */
    public static JSCallback static_CB;
    /**
     * Refreshed from the Weex instance at the start of most methods.
     */
    public static Context mContext;
    public static Activity Mainactivity;
    /**
     * Created lazily by Connect and reset to null by Disconnect; MakeCall treats null as not
     * registered.
     */
    public static MyAccount account;
    public static MyApp app;
    private Handler handler = null;
    /**
     * Built once and reused; each Connect overwrites its identity, registrar, credentials and
     * proxies.
     */
    public static AccountConfig accCfg;
    /**
     * The single active call, or null. MakeCall or an incoming call sets it, a disconnect or
     * TerminateCall clears it, and CallRecorder reads it directly.
     */
    public static MyCall currentCall;
    private String lastRegStatus = "";
    /**
     * SIP domain used both for the account identity and for every dialed URI.
     */
    public String Reg= "sip.provider.example";

    private String[] requirePermissions = new String[] {
    "android.permission.RECORD_AUDIO",

    };


    @JSMethod(uiThread = false)
    public JSONObject getPublicIP() {
        String publicIP = IpUtils.getPublicIP();
        if (publicIP != null) {
            System.out.println("公网IP: " + publicIP);
            String ipaddress = "http://ip-api.com/json/" + publicIP + "?lang=zh-CN";
            JSONObject json = IpUtils.getIPLocation(ipaddress);
            json.put("ip",publicIP);
            System.out.println("归属地: " + json.toJSONString());
            return json;
        } else {
            System.out.println("无法获取公网IP");
            return new JSONObject();
        }
    }

    @JSMethod(uiThread = true)
    public void Connect(JSONObject params) {
        mContext = mWXSDKInstance.getContext();

        Mainactivity = (Activity) mWXSDKInstance.getContext();
        Window window = Mainactivity.getWindow();
        // Keeps the screen on for as long as this activity window lives.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        String sip_user = params.getString("account");
        String sip_passwd = params.getString("password");
        String sip_proxy = params.getString("serverIP");
        String acc_id = "sip:" + sip_user +"@"+ Reg;
        String reg_uri = "sip:" + Reg;
        String proxy = "sip:" + sip_proxy;
        int acc_expires = 30;
        // First call only: a placeholder identity lets the account be created before the real
        // values are filled in below.
        if (accCfg == null) {
            accCfg = new AccountConfig();
            accCfg.setIdUri("sip:localhost");
            accCfg.getNatConfig().setIceEnabled(true);
            accCfg.getVideoConfig().setAutoTransmitOutgoing(true);
            accCfg.getVideoConfig().setAutoShowIncoming(true);
        }

        // The account is created once and afterwards only modified, so repeated Connect calls
        // re-register instead of adding accounts.
        if (account == null) {
            /* Create account */
            account = app.addAcc(accCfg);
        }

        accCfg.setIdUri(acc_id);
        accCfg.getRegConfig().setRegistrarUri(reg_uri);
        // Registration lasts 30 seconds before it must be refreshed, and a failed registration is
        // retried after 30 seconds.
        accCfg.getRegConfig().setTimeoutSec(acc_expires);
        accCfg.getRegConfig().setRetryIntervalSec(30);
        AuthCredInfoVector creds = accCfg.getSipConfig().getAuthCreds();
        // Credentials are replaced, not appended. An empty account name leaves none, and realm "*"
        // lets them answer a challenge from any realm.
        creds.clear();
        if (sip_user.length() != 0) {
            creds.add(new AuthCredInfo("Digest", "*", sip_user, 0,
                    sip_passwd));
        }
        StringVector proxies = accCfg.getSipConfig().getProxies();
        proxies.clear();
        // proxy already starts with "sip:", so its length is never zero and the proxy list always
        // gets one entry.
        if (proxy.length() != 0) {
            proxies.add(proxy);
        }

        accCfg.getNatConfig().setIceEnabled(true);
        // Cleared so that the next REG_STATE message reflects this attempt.
        lastRegStatus = "";
        try {
            // modify applies the config and starts registration; the outcome arrives later through
            // notifyRegState.
            account.modify(accCfg);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @JSMethod(uiThread = true)
    public void Disconnect() {
        mContext = mWXSDKInstance.getContext();
        Mainactivity = (Activity) mWXSDKInstance.getContext();

        if (app != null && account != null) {
            // Delete the account
            account.delete();
            app.delAcc(account);
            account = null;
            JSONObject json = new JSONObject();
            json.put("type", "registrationCleared");
            json.put("msg", "注销登录");
            detailData(static_CB,true, json);
        }
    }

    @JSMethod(uiThread = true)
    public void initSdk(JSCallback cb) {
        static_CB = cb;
        mContext = mWXSDKInstance.getContext();
        Mainactivity = (Activity) mWXSDKInstance.getContext();


        if (ActivityCompat.checkSelfPermission(Mainactivity, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(Mainactivity,
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    123
            );
        }

        handler = new Handler(CallPJSIPWXModule.this);
        if (app == null) {
            app = new MyApp();
            app.init(this, Mainactivity.getFilesDir().getAbsolutePath());
        }
        AudioManager audioManager = (AudioManager)Mainactivity. getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMicrophoneMute(false);

        // Registered only once per instance; destroy unregisters it and resets the field.
        if (headsetReceiver == null) {
            headsetReceiver = new HeadsetReceiver();
            IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
            Mainactivity.registerReceiver(headsetReceiver, filter);
        }
    }

    @JSMethod(uiThread = true)
    public void PayloadTypeAll() {
        mContext = mWXSDKInstance.getContext();
        Mainactivity = (Activity) mWXSDKInstance.getContext();
        CodecInfoVector2 cv;
        try {
            cv = MyApp.ep.codecEnum2();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        JSONArray codecList = new JSONArray();
        for (int i = 0; i < cv.size(); i++) {
            CodecInfo ci = cv.get(i);

            JSONObject jCodec = new JSONObject();
            jCodec.put("codecId",ci.getCodecId());
            jCodec.put("desc",ci.getDesc());
            jCodec.put("priority",ci.getPriority());
            codecList.add(jCodec);

            try {
                MyApp.ep.codecSetPriority(ci.getCodecId(), (short) 128);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        JSONObject json = new JSONObject();
        json.put("type", "PayloadType");
        json.put("list", codecList);
        detailData(static_CB,true, json);
    }
    @JSMethod(uiThread = true)
    public void PayloadType(String Name) {
        mContext = mWXSDKInstance.getContext();
        Mainactivity = (Activity) mWXSDKInstance.getContext();
        CodecInfoVector2 cv;
        try {
            cv = MyApp.ep.codecEnum2();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        JSONArray codecList = new JSONArray();
        for (int i = 0; i < cv.size(); i++) {
            CodecInfo ci = cv.get(i);
            JSONObject jCodec = new JSONObject();
            jCodec.put("codecId",ci.getCodecId());
            jCodec.put("desc",ci.getDesc());
            jCodec.put("priority",ci.getPriority());
            codecList.add(jCodec);
            if (ci.getCodecId().toUpperCase().contains(Name.toUpperCase())) {
                try {
                    MyApp.ep.codecSetPriority(ci.getCodecId(), (short) 255);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            } else {
                try {
                    MyApp.ep.codecSetPriority(ci.getCodecId(), (short) 0);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
        JSONObject json = new JSONObject();
        json.put("type", "PayloadType");
        json.put("list", codecList);
        detailData(static_CB,true, json);
    }
    @JSMethod(uiThread = true)
    public void setSpeaker(boolean enabled) {
        mContext = mWXSDKInstance.getContext();
        Mainactivity = (Activity) mWXSDKInstance.getContext();
        // 获取AudioManager实例
        AudioManager audioManager = (AudioManager)Mainactivity. getSystemService(Context.AUDIO_SERVICE);
        // 设置扬声器状态
        audioManager.setSpeakerphoneOn(enabled);
    }
    @JSMethod(uiThread = true)
    public void setMicro(boolean enabled) {
        mContext = mWXSDKInstance.getContext();
        Mainactivity = (Activity) mWXSDKInstance.getContext();
        // 获取AudioManager实例
        AudioManager audioManager = (AudioManager)Mainactivity. getSystemService(Context.AUDIO_SERVICE);
        // 设置麦克风静音状态
        audioManager.setMicrophoneMute(enabled);
    }
    private boolean isRecord;
    /**
     * WAV path for the current or next recording. MakeCall sets a fresh one, and stopRecording
     * resets it to empty so that the next startRecording makes another.
     */
    private String RecordPath;
    @JSMethod(uiThread = true)
    public void setRecordPath(String Path){
        Log.e("####",Path);
    }
    /**
     * Non-null while a recording runs; startRecording and stopRecording use it as the running
     * flag.
     */
    public CallRecorder recorder;
    /**
     * A new recording file in <files>/linphoneRecord, named by the current time in milliseconds,
     * with its folder made.
     */
    private String newRecordPath() {
        String path = Mainactivity.getFilesDir().getAbsolutePath()+ File.separator + "linphoneRecord" + File.separator + System.currentTimeMillis() + ".wav";
        File file = new File(path);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        return path;
    }
    /**
     * Only acts during a call. If a recorder already exists it replies with code 1 and does not
     * start another. The file path comes from MakeCall; an incoming call, or a recording after a
     * stop, gets a new one in the same folder.
     */
    @JSMethod(uiThread = true)
    public void startRecording() {
        mContext = mWXSDKInstance.getContext();
        Mainactivity = (Activity) mWXSDKInstance.getContext();
        // Outside a call nothing happens and script gets no reply.
        if(currentCall != null) {
            if(recorder != null) {
                JSONObject json = new JSONObject();
                json.put("type", "startRecording");
                json.put("code", 1);
                json.put("msg", "正在录音");
                detailData(static_CB,true, json);
                return;
            }
            if(recorder == null) {
                if (RecordPath == null || RecordPath.isEmpty()) {
                    RecordPath = newRecordPath();
                }
                recorder = new CallRecorder();
                recorder.startRecording(RecordPath);
            }
            JSONObject json = new JSONObject();
            json.put("type", "startRecording");
            json.put("code", 0);
            json.put("msg", "录音开始");
            detailData(static_CB,true, json);
        }
    }


    @JSMethod(uiThread = true)
    public void stopRecording() {
        mContext = mWXSDKInstance.getContext();
        Mainactivity = (Activity) mWXSDKInstance.getContext();
        if (recorder == null) {
            JSONObject json = new JSONObject();
            json.put("type", "stopRecording");
            json.put("code", 1);
            json.put("msg", "不在录音");
            detailData(static_CB,true, json);
            return;
        }
        if(recorder != null && RecordPath != null){
            recorder.stopRecording();
            recorder = null;
            JSONObject json = new JSONObject();
            json.put("type", "stopRecording");
            json.put("path", RecordPath);
            json.put("code", 0);
            json.put("msg", "停止录音");
            detailData(static_CB,true, json);
            RecordPath = "";
        }
    }

    @JSMethod(uiThread = true)
    public void MakeCall(String phone) {
        mContext = mWXSDKInstance.getContext();

        if (ActivityCompat.checkSelfPermission(Mainactivity = (Activity) mWXSDKInstance.getContext(), Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(Mainactivity,
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    123
            );
            return;
        }

        if(currentCall != null){
            Toast.makeText(Mainactivity, "正在通话中", Toast.LENGTH_SHORT).show();
            return;
        }

        // Each outgoing call gets its own recording file name, ready for any later startRecording.
        RecordPath = newRecordPath();

        String sip_uri = "sip:" + phone +"@"+ Reg;
        if (account == null) {
            JSONObject json = new JSONObject();
            json.put("type", "noRegistration");
            json.put("msg", "未登录");
            detailData(static_CB,true, json);
            return;
        }
        MyCall call = new MyCall(account, -1);
        CallOpParam prm = new CallOpParam(true);
        try {
            call.makeCall(sip_uri, prm);
        } catch (Exception e) {
            call.delete();
            JSONObject json = new JSONObject();
            json.put("type", "MakeCall");
            json.put("msg", e.getLocalizedMessage());

            detailData(static_CB,true, json);

            return;
        }
        // Set only once makeCall succeeds; how the call goes on is reported later through
        // CALL_STATE.
        currentCall = call;
        JSONObject jsonOut = new JSONObject();
        jsonOut.put("type", "outgoingCall");

        detailData(static_CB,true, jsonOut);
    }
    @JSMethod(uiThread = true)
    public void ReceiveCall() {
        mContext = mWXSDKInstance.getContext();

        if (ActivityCompat.checkSelfPermission(Mainactivity = (Activity) mWXSDKInstance.getContext(), Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(Mainactivity,
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    123
            );
        }

        if (currentCall != null) {
            CallOpParam prm = new CallOpParam();
            prm.setStatusCode(pjsip_status_code.PJSIP_SC_OK);
            try {
                currentCall.answer(prm);
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }
    @JSMethod(uiThread = true)
    public void TerminateCall() {
        mContext = mWXSDKInstance.getContext();
        Mainactivity = (Activity) mWXSDKInstance.getContext();
        if (currentCall != null) {
            CallOpParam prm = new CallOpParam();
            prm.setStatusCode(pjsip_status_code.PJSIP_SC_DECLINE);
            try {
                currentCall.hangup(prm);
            } catch (Exception e) {
                System.out.println(e);
            }
            stopRecording();
            currentCall.delete();
            currentCall = null;
            JSONObject json = new JSONObject();
            json.put("type", "callEnd");
            detailData(static_CB,true, json);
        }
    }

    @JSMethod(uiThread = true)
    public void SendDtmf(String dialString) {
        mContext = mWXSDKInstance.getContext();
        Mainactivity = (Activity) mWXSDKInstance.getContext();


        if (currentCall != null) {
            try {
                currentCall.dialDtmf(dialString);
            } catch (Exception e) {

                throw new RuntimeException(e);

            }
        }
    }

    /*声明网址数组*/
    private static String[] platforms = new String[]
            {
                    "http://pv.sohu.com/cityjson",
                    "http://pv.sohu.com/cityjson?ie=utf-8",
                    "http://ip.chinaz.com/getip.aspx",
            };
    /**
     * Tries the lookup services in order from index num, calling itself with num+1 after any
     * non-200 response or error. When every entry has been tried it falls back to the Wi-Fi
     * address, so pass 0 to try them all. The replies for indexes 0 and 1 carry a JSON object
     * inside other text, so the text from the first { to the first } is parsed and its cip read.
     * Index 2 is parsed whole and its ip is read.
     */
    public String getOutNetIP(Context context, int num) {
        int MAXFORNUM = platforms.length;//最大访问数（数组长度）
        if (num >= MAXFORNUM) {//当num大于等于网址总数，转到获取内网IP
            return getInNetIp(context);
        }
        HttpURLConnection connection = null;
        try {
            URL url = new URL(platforms[num]);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setReadTimeout(5000);
            connection.setConnectTimeout(5000);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                String tempLine;
                StringBuilder dataBuilder = new StringBuilder();
                while ((tempLine = reader.readLine()) != null) {
                    dataBuilder.append(tempLine);
                }
                reader.close();
                connection.disconnect();

                Log.e("outnet", dataBuilder.toString());


                if (num == 0 || num == 1) {
                    String strJson = dataBuilder.substring(dataBuilder.indexOf("{"), dataBuilder.indexOf("}") + 1);

                    JSONObject jsonObject = JSONObject.parseObject(strJson);
                    String cip = jsonObject.getString("cip");

                    return cip;
                } else if (num == 2) {
                    JSONObject jsonObject = JSONObject.parseObject(dataBuilder.toString());
                    String cip = jsonObject.getString("ip");
                    return cip;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        //递归调用
        num++;
        return getOutNetIP(context, num);
    }


    public String getInNetIp(Context pContext) {
        // Reads the current Wi-Fi address, switching Wi-Fi on first if it is off.
        WifiManager mwm = (WifiManager) pContext.getSystemService(Context.WIFI_SERVICE);
        // 判断wifi是否开启
        if (!mwm.isWifiEnabled()) {
            mwm.setWifiEnabled(true);
        }
        WifiInfo mwi = mwm.getConnectionInfo();
        int ipAddress = mwi.getIpAddress();
        String ip = intToIp(ipAddress);

        return ip;
    }

    private static String intToIp(int ip) {
        // The int holds the address low byte first, so the lowest byte becomes the first octet;
        // example 0x04030201 gives 1.2.3.4. The mask on the last term drops the sign bits that >>
        // copies in.
        return (ip & 0xFF)
                + "."
                + ((ip >> 8) & 0xFF)
                + "."
                + ((ip >> 16) & 0xFF)
                + "."
                + (ip >> 24 & 0xFF);
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();

    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();

    }
    @Override
    public void destroy() {
        if (headsetReceiver != null) {
            mWXSDKInstance.getContext().unregisterReceiver(headsetReceiver);
            headsetReceiver = null;
        }

    }
    @Override
    public void notifyBuddyState(MyBuddy buddy) {
    }

    @Override
    public void notifyChangeNetwork() {
        Message m = Message.obtain(handler, MSG_TYPE.CHANGE_NETWORK, null);
        m.sendToTarget();
    }

    @Override
    public void notifyIncomingCall(MyCall call) {
        Message m = Message.obtain(handler, MSG_TYPE.INCOMING_CALL, call);
        m.sendToTarget();
    }

    @Override
    public void notifyCallState(MyCall call) {
        if (call != null && currentCall != null && call.getId() != currentCall.getId()) {
            return;
        }
        CallInfo ci = null;
        try {
            ci = call.getInfo();
        } catch (Exception e) {
            return;
        }
        Message m = Message.obtain(handler, MSG_TYPE.CALL_STATE, ci);
        m.sendToTarget();
    }



    @Override
    public void notifyCallMediaState(MyCall call) {
        Message m = Message.obtain(handler, MSG_TYPE.CALL_MEDIA_STATE, null);
        m.sendToTarget();
    }

    @Override
    public void notifyRegState(int code, String reason, long expiration) {
        JSONObject json = new JSONObject();
        String statusText = "";
        String action;
        if (expiration == 0) {
            json.put("type", "registrationNone");
            json.put("msg", "空闲状态");
            action = "Unregistration";
        } else {
            json.put("type", "registrationOk");
            json.put("code", 0);
            json.put("msg", "登录成功");
            action = "Registration";
        }
        if (code / 100 == 2) {
            statusText = action + " successful";
            json.put("type", "registrationOk");
            json.put("code", 0);
            json.put("msg", "登录成功");
        } else {
            statusText = action + " failed: " + reason;
            json.put("type", "registrationFailed");
            json.put("msg", "登录失败"+reason);
        }
        Message m = Message.obtain(handler, MSG_TYPE.REG_STATE, statusText);
        m.sendToTarget();
        detailData(static_CB,true, json);
    }

    /**
     * Logs every event. keepAlive lets the same callback be invoked again later, which is why
     * every caller here passes true. With no callback saved, the event is only logged.
     */
    public static void detailData(JSCallback cb, boolean keepAlive, JSONObject map) {
        Log.e("#########",map.toJSONString());
        if (cb == null) {
            return;
        }
        if (keepAlive) {
            cb.invokeAndKeepAlive(map);
        } else {
            cb.invoke(map);
        }
    }
    /**
     * Returns 1 if the given yyyy-MM-dd HH:mm:ss time is already past, and also when it cannot be
     * parsed; returns 0 if it is now or later.
     */
    private int TimeCompare(String curTime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = new Date(System.currentTimeMillis());
            final Date now = simpleDateFormat.parse(curTime);
            long diff = date.getTime() - now.getTime();//时间差（毫秒）
            if (diff > 0) {
                Log.w("ddd", "ddddddd");
                return 1;//已过期
            } else {
                Log.w("2ddd", "2ddddddd");
                return 0;//没过期
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return 1;//错误过期
        }
    }
    public class HeadsetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // State 0 means unplugged and turns the speakerphone on, and 1 means plugged in and
            // turns it off. Any other value only logs, including a missing extra, which reads as
            // -1.
            if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
                // 检查是否有耳机插入或拔出
                int state = intent.getIntExtra("state", -1);
                switch (state) {
                    case 0:
                        Log.d("HeadsetReceiver", "耳机已拔出");
                        AudioManager audioManager = (AudioManager)Mainactivity. getSystemService(Context.AUDIO_SERVICE);
                        audioManager.setSpeakerphoneOn(true);
                        break;
                    case 1:
                        Log.d("HeadsetReceiver", "耳机已插入");
                        AudioManager audioManager2 = (AudioManager)Mainactivity. getSystemService(Context.AUDIO_SERVICE);
                        audioManager2.setSpeakerphoneOn(false);
                        break;
                    default:
                        Log.d("HeadsetReceiver", "未知状态");
                        break;
                }
            }
        }

    }
    private HeadsetReceiver headsetReceiver;
}
