/*
 * Exercises the Weex call module end to end under Robolectric: each test drives the module the way
 * a JS page would, then checks the events recorded from the page callback, Android audio state and
 * the far-end pjsua2 objects. setUp clears the module's static state and builds a fresh activity
 * and module, so each test starts with an initialised SDK and a granted microphone. Far ends are
 * plain accounts registered on the same provider, either answering with a fixed status code or
 * left ringing. tearDown deletes every account so no registration leaks into the next test.
 */
package com.example.athree_CallLinphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import ipservices.IpServices;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua2.Account;
import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.AuthCredInfo;
import org.pjsip.pjsua2.Call;
import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.CodecInfo;
import org.pjsip.pjsua2.OnDtmfDigitParam;
import org.pjsip.pjsua2.OnIncomingCallParam;
import org.pjsip.pjsua2.pjsip_inv_state;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * Drives the module as a Weex host and its JS page do. The far ends are plain pjsua2 accounts and
 * calls on the same provider.
 */
@RunWith(RobolectricTestRunner.class)
public class CallPJSIPWXModuleTest {
    /**
     * Every event the module sends to the page, in arrival order; types() and last() read it.
     */
    private final List<JSONObject> events = new ArrayList<>();
    /**
     * Accounts made by register(); tearDown deletes each so the provider's registry is empty
     * again.
     */
    private final List<Account> farEnds = new ArrayList<>();
    /**
     * Both invoke paths append to events, so a test sees one-shot and kept-alive callbacks alike;
     * any payload that is not a JSONObject fails the cast.
     */
    private final JSCallback page = new JSCallback() {
        @Override
        public void invoke(Object data) {
            events.add((JSONObject) data);
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            events.add((JSONObject) data);
        }
    };
    private Activity activity;
    private CallPJSIPWXModule module;

    /** A far end: answers each call with answerCode, or lets it ring when that is 0. */
    private static class FarEnd extends Account {
        /**
         * 0 means let the call ring; any other value is the SIP status sent back, e.g. 200 to
         * accept or 486 for busy.
         */
        final int answerCode;
        /**
         * Holds only the latest incoming call, and stays null if none arrived, which tests use to
         * prove no call got through.
         */
        FarCall call;

        FarEnd(int answerCode) {
            this.answerCode = answerCode;
        }

        @Override
        public void onIncomingCall(OnIncomingCallParam prm) {
            // The call object is kept even when the far end only rings, so tests can later read
            // its state or hang it up.
            call = new FarCall(this, prm.getCallId());
            if (answerCode != 0) {
                CallOpParam answer = new CallOpParam();
                answer.setStatusCode(answerCode);
                try {
                    call.answer(answer);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    private static class FarCall extends Call {
        /**
         * Digits are appended in the order they arrive, so "12#" sent by the module reads back as
         * "12#".
         */
        final StringBuilder digits = new StringBuilder();

        FarCall(Account acc, int callId) {
            super(acc, callId);
        }

        @Override
        public void onDtmfDigit(OnDtmfDigitParam prm) {
            digits.append(prm.getDigit());
        }
    }

    @Before
    public void setUp() {
        // The module's statics outlive a test inside Robolectric's sandbox.
        CallPJSIPWXModule.app = null;
        // account is cleared with app so a later connect() cannot reuse a registration from an
        // earlier test.
        CallPJSIPWXModule.account = null;
        CallPJSIPWXModule.accCfg = null;
        CallPJSIPWXModule.currentCall = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        module = new CallPJSIPWXModule();
        module.mWXSDKInstance = new WXSDKInstance(activity);
        module.initSdk(page);
        // The user grants the microphone in the dialog that initSdk opened.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() {
        // Deleting the module's account drops its id URI from the provider's registry before the
        // next test registers again.
        if (CallPJSIPWXModule.account != null) {
            CallPJSIPWXModule.account.delete();
        }
        farEnds.forEach(Account::delete);
    }

    private void idle() {
        // Robolectric's main looper holds posted work until idled; tests call this after each step
        // whose events or broadcasts are delivered through it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void connect(String user) {
        JSONObject params = new JSONObject();
        params.put("account", user);
        params.put("password", "secret");
        params.put("serverIP", "localhost");
        // The password is not checked by the provider; an empty account is what makes registration
        // fail in connectWithoutAccountFails.
        module.Connect(params);
        idle();
    }

    private FarEnd register(String user, int answerCode) throws Exception {
        FarEnd far = new FarEnd(answerCode);
        AccountConfig cfg = new AccountConfig();
        cfg.setIdUri("sip:" + user + "@sip.provider.example");
        cfg.getRegConfig().setRegistrarUri("sip:sip.provider.example");
        // A credential is what makes the account register with 200; without one the registration
        // returns 401.
        cfg.getSipConfig().getAuthCreds().add(new AuthCredInfo("Digest", "*", user, 0, "secret"));
        far.create(cfg);
        farEnds.add(far);
        return far;
    }

    /** The module, registered as 1001, calls 1002, which answers at once. */
    private FarEnd callAnsweredByFarEnd() throws Exception {
        connect("1001");
        FarEnd far = register("1002", 200);
        // With answerCode 200 the far end accepts inside onIncomingCall, so one idle() is enough
        // to reach the connected state.
        module.MakeCall("1002");
        idle();
        return far;
    }

    /** The far end dials the module's account 1001. */
    private FarCall dial(FarEnd far) throws Exception {
        // Call id -1 makes a new outgoing call from the far end to the module's account 1001.
        FarCall call = new FarCall(far, -1);
        call.makeCall("sip:1001@sip.provider.example", new CallOpParam(true));
        idle();
        return call;
    }

    private List<String> types() {
        return events.stream().map(e -> e.getString("type")).collect(Collectors.toList());
    }

    private JSONObject last(String type) {
        // reduce keeps the right-hand element, so this yields the most recent event of the type,
        // or null if none arrived.
        return events.stream().filter(e -> type.equals(e.getString("type"))).reduce((a, b) -> b).orElse(null);
    }

    private AudioManager audio() {
        return (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
    }

    @Test
    public void initSdkAsksForTheMicrophoneStartsPjsuaOnceAndUnmutes() {
        // initSdk must request RECORD_AUDIO as the first permission of its latest request.
        assertEquals(Manifest.permission.RECORD_AUDIO,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        MyApp app = CallPJSIPWXModule.app;
        assertNotNull(MyApp.ep);
        audio().setMicrophoneMute(true);
        // A second initSdk must keep the same MyApp rather than create another endpoint, and must
        // unmute a muted microphone.
        module.initSdk(page);
        assertSame(app, CallPJSIPWXModule.app);
        assertFalse(audio().isMicrophoneMute());
        Intent plug = new Intent(Intent.ACTION_HEADSET_PLUG);
        // Exactly one headset receiver while the module is live; destroy() must unregister it, or
        // a reused page would stack receivers.
        assertEquals(1, shadowOf(activity.getApplication()).getReceiversForIntent(plug).size());
        module.destroy();
        assertTrue(shadowOf(activity.getApplication()).getReceiversForIntent(plug).isEmpty());
    }

    @Test
    public void connectRegistersAndAgainReusesTheAccount() {
        connect("1001");
        MyAccount account = CallPJSIPWXModule.account;
        connect("1001");
        assertSame(account, CallPJSIPWXModule.account);
        // Each connect reports registrationOk, but the second must reuse the account object rather
        // than create a new one.
        assertEquals(Arrays.asList("registrationOk", "registrationOk"), types());
        assertEquals(0, last("registrationOk").getIntValue("code"));
    }

    @Test
    public void connectWithoutAccountFails() {
        connect("");
        assertEquals(Arrays.asList("registrationFailed"), types());
        assertEquals("登录失败Unauthorized", last("registrationFailed").getString("msg"));
    }

    @Test
    public void disconnectRemovesTheAccountSoMakeCallNeedsARegistration() throws Exception {
        connect("1001");
        FarEnd far = register("1002", 0);
        module.Disconnect();
        module.MakeCall("1002");
        // After Disconnect, MakeCall reports noRegistration instead of dialling.
        assertEquals(Arrays.asList("registrationOk", "registrationCleared", "noRegistration"), types());
        // With 1001 gone from the registry, a call to it from the far end ends with Not Found.
        assertEquals("Not Found", dial(far).getInfo().getLastReason());
    }

    @Test
    public void payloadTypeAllListsTheCodecsAndSetsEachTo128() throws Exception {
        int codecs = MyApp.ep.codecEnum2().size();
        module.PayloadTypeAll();
        // One list entry per codec the endpoint enumerates.
        assertEquals(codecs, last("PayloadType").getJSONArray("list").size());
        for (CodecInfo ci : MyApp.ep.codecEnum2()) {
            assertEquals(128, ci.getPriority());
        }
    }

    @Test
    public void payloadTypeGivesTheNamedCodecs255AndTheOthers0() throws Exception {
        // The name is matched as a codec id prefix: "PCM" gives every PCM codec 255 and the rest
        // 0.
        module.PayloadType("PCM");
        assertEquals(Arrays.asList("PayloadType"), types());
        for (CodecInfo ci : MyApp.ep.codecEnum2()) {
            assertEquals(ci.getCodecId().startsWith("PCM") ? 255 : 0, ci.getPriority());
        }
        // A second call resets the previously chosen codecs to 0, so the choices do not
        // accumulate.
        module.PayloadType("opus");
        for (CodecInfo ci : MyApp.ep.codecEnum2()) {
            assertEquals(ci.getCodecId().startsWith("opus") ? 255 : 0, ci.getPriority());
        }
    }

    @Test
    public void speakerFollowsSetSpeakerAndTheHeadset() {
        module.setSpeaker(true);
        assertTrue(audio().isSpeakerphoneOn());
        // Plug with state 1 turns the speaker off; a plug intent with no state extra leaves it
        // off; state 0 turns it back on.
        activity.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        idle();
        assertFalse(audio().isSpeakerphoneOn());
        activity.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG));
        idle();
        assertFalse(audio().isSpeakerphoneOn());
        activity.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        idle();
        assertTrue(audio().isSpeakerphoneOn());
    }

    @Test
    public void setMicroTrueMutesTheMicrophone() {
        module.setMicro(true);
        assertTrue(audio().isMicrophoneMute());
        module.setMicro(false);
        assertFalse(audio().isMicrophoneMute());
    }

    @Test
    public void makeCallConnectsAndEndsWhenTheFarEndHangsUp() throws Exception {
        FarEnd far = callAnsweredByFarEnd();
        assertEquals(pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED, far.call.getInfo().getState());
        far.call.hangup(new CallOpParam());
        idle();
        // stopRecording precedes callEnd even though nothing was recorded.
        assertEquals(Arrays.asList("registrationOk", "outgoingCall", "callConnected", "stopRecording", "callEnd"),
                types());
        assertNull(CallPJSIPWXModule.currentCall);
    }

    @Test
    public void makeCallEndsWhenNobodyHasTheNumberOrTheFarEndIsBusy() throws Exception {
        connect("1001");
        register("1002", 486);
        // 1009 is not registered and 1002 answers 486; either way the call ends with its own
        // callEnd and currentCall goes back to null.
        module.MakeCall("1009");
        idle();
        module.MakeCall("1002");
        idle();
        assertEquals(2, types().stream().filter("callEnd"::equals).count());
        assertNull(CallPJSIPWXModule.currentCall);
    }

    @Test
    public void makeCallWithoutTheMicrophoneOnlyAsksForIt() throws Exception {
        connect("1001");
        FarEnd far = register("1002", 0);
        // Permission is revoked after registering, so only the call step lacks the microphone.
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        module.MakeCall("1002");
        idle();
        assertNull(far.call);
        // Denied microphone: no INVITE reaches the far end and no call event is sent.
        assertEquals(Arrays.asList("registrationOk"), types());
    }

    @Test
    public void makeCallDuringACallOnlyShowsAToast() throws Exception {
        connect("1001");
        register("1002", 0);
        FarEnd other = register("1003", 0);
        module.MakeCall("1002");
        // No idle() between the two calls, so the first call is already current when the second is
        // refused.
        module.MakeCall("1003");
        assertEquals("正在通话中", ShadowToast.getTextOfLatestToast());
        assertNull(other.call);
    }

    @Test
    public void makeCallWithAMalformedNumberReportsTheErrorAndStaysIdle() {
        connect("1001");
        module.MakeCall("10 02");
        JSONObject error = last("MakeCall");
        // The error event carries the offending number in its message.
        assertTrue(error.getString("msg").contains("10 02"));
        assertNull(CallPJSIPWXModule.currentCall);
    }

    @Test
    public void incomingCallRingsAndReceiveCallAnswersIt() throws Exception {
        connect("1001");
        FarCall call = dial(register("1002", 0));
        JSONObject incoming = last("incomingCall");
        // The event reports the caller's URI and its Contact header as received.
        assertEquals("sip:1002@sip.provider.example", incoming.getString("UserAgent"));
        assertEquals("<sip:1002@sip.provider.example>", incoming.getString("Contact"));
        // The far end stays ringing until ReceiveCall answers it.
        assertEquals(pjsip_inv_state.PJSIP_INV_STATE_EARLY, call.getInfo().getState());
        module.ReceiveCall();
        idle();
        assertEquals("callConnected", last("callConnected").getString("type"));
        assertEquals(pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED, call.getInfo().getState());
    }

    @Test
    public void aSecondCallerIsBusyWhileACallIsUp() throws Exception {
        connect("1001");
        FarCall first = dial(register("1002", 0));
        FarCall second = dial(register("1003", 0));
        // A second caller gets Busy Here while the first is pending, and the page hears of only
        // one incoming call.
        assertEquals("Busy Here", second.getInfo().getLastReason());
        assertEquals(1, types().stream().filter("incomingCall"::equals).count());
        module.ReceiveCall();
        assertEquals(pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED, first.getInfo().getState());
    }

    @Test
    public void terminateCallDeclinesARingingCallWithOneCallEnd() throws Exception {
        connect("1001");
        FarCall call = dial(register("1002", 0));
        module.TerminateCall();
        idle();
        // Hanging up a call that was never answered declines it, and only one callEnd reaches the
        // page.
        assertEquals("Decline", call.getInfo().getLastReason());
        assertEquals(1, types().stream().filter("callEnd"::equals).count());
        assertNull(CallPJSIPWXModule.currentCall);
    }

    @Test
    public void sendDtmfReachesTheFarEnd() throws Exception {
        FarEnd far = callAnsweredByFarEnd();
        module.SendDtmf("12#");
        assertEquals("12#", far.call.digits.toString());
    }

    @Test
    public void recordingWritesTheCallToAWavFileOnce() throws Exception {
        callAnsweredByFarEnd();
        module.startRecording();
        // code 0 for a started recording, 1 when one is already running.
        assertEquals(0, last("startRecording").getIntValue("code"));
        module.startRecording();
        assertEquals(1, last("startRecording").getIntValue("code"));
        module.stopRecording();
        JSONObject stopped = last("stopRecording");
        assertEquals(0, stopped.getIntValue("code"));
        File file = new File(stopped.getString("path"));
        // Recordings are written under the app's files directory in linphoneRecord, as WAV.
        assertEquals(new File(activity.getFilesDir(), "linphoneRecord"), file.getParentFile());
        assertEquals(AudioFileFormat.Type.WAVE, AudioSystem.getAudioFileFormat(file).getType());
        // Stopping with nothing recording gives code 1.
        module.stopRecording();
        assertEquals(1, last("stopRecording").getIntValue("code"));
        // A MakeCall during a recorded call leaves the recording's path as it is.
        module.startRecording();
        Thread.sleep(2);
        module.MakeCall("1002");
        module.stopRecording();
        assertTrue(new File(last("stopRecording").getString("path")).isFile());
    }

    @Test
    public void recordingAnIncomingCallTwiceWritesTwoFiles() throws Exception {
        connect("1001");
        dial(register("1002", 0));
        module.ReceiveCall();
        idle();
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            module.startRecording();
            Thread.sleep(2);
            module.stopRecording();
            assertEquals(0, last("stopRecording").getIntValue("code"));
            paths.add(last("stopRecording").getString("path"));
            assertTrue(new File(paths.get(i)).isFile());
        }
        // Two start/stop cycles on one call must produce two distinct files.
        assertFalse(paths.get(0).equals(paths.get(1)));
    }

    @Test
    public void aCallRecorderRecordsAgainAfterAStop() throws Exception {
        callAnsweredByFarEnd();
        // The recorder is built directly, apart from the module, and reused for both files.
        CallRecorder recorder = new CallRecorder();
        for (String name : new String[] {"first.wav", "second.wav"}) {
            File file = new File(activity.getFilesDir(), name);
            recorder.startRecording(file.getPath());
            recorder.stopRecording();
            assertTrue(file.isFile());
        }
    }

    @Test
    public void aNetworkChangeRegistersAgain() {
        connect("1001");
        // A network change re-registers, producing a second registrationOk.
        module.notifyChangeNetwork();
        idle();
        assertEquals(Arrays.asList("registrationOk", "registrationOk"), types());
    }

    @Test
    public void publicAndOutNetIpComeFromTheServices() throws Exception {
        HttpServer services = IpServices.start(0);
        try {
            // The JVM's HTTP proxy points at the local services, so every plain-HTTP lookup is
            // answered there from the requester's address.
            useProxy(services.getAddress().getPort());
            JSONObject json = module.getPublicIP();
            assertEquals("127.0.0.1", json.getString("ip"));
            assertEquals("reserved range", json.getString("message"));
            assertEquals("127.0.0.1", module.getOutNetIP(activity, 0));
        } finally {
            // The proxy settings are JVM-wide; clearing them keeps later tests off a stopped
            // server.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            services.stop(0);
        }
    }

    @Test
    public void withoutServicesPublicIpIsEmptyAndOutNetIpIsTheWifiAddress() throws Exception {
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("192.0.2.7"));
        shadowOf((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        // Binding then closing a socket yields a local port that nothing listens on, so every
        // proxied lookup fails to connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            useProxy(closed.getLocalPort());
        }
        try {
            assertTrue(module.getPublicIP().isEmpty());
            // With the lookups failing, the address comes from the shadow WifiInfo set above.
            assertEquals("192.0.2.7", module.getOutNetIP(activity, 0));
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    private void useProxy(int port) {
        // HttpURLConnection reads these system properties for plain-http URLs, which is how the
        // module's lookups reach the local server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }
}
