package com.example.athree_CallLinphone;

import org.pjsip.pjsua2.AudDevManager;
import org.pjsip.pjsua2.AudioMedia;
import org.pjsip.pjsua2.Call;
import org.pjsip.pjsua2.OnCallMediaStateParam;
import org.pjsip.pjsua2.OnCallStateParam;

/**
 * Reports call and media state to MyApp's observer. pjsua2 leaves the audio to the application,
 * so active media is connected here: the call to the speaker, the microphone to the call.
 */
public class MyCall extends Call {
    /** callId -1 makes a new outgoing call, the id of an incoming call takes that call. */
    public MyCall(MyAccount acc, int callId) {
        super(acc, callId);
    }

    @Override
    public void onCallState(OnCallStateParam prm) {
        MyApp.observer.notifyCallState(this);
    }

    @Override
    public void onCallMediaState(OnCallMediaStateParam prm) {
        try {
            // -1 takes the call's first audio media that is active.
            AudioMedia callAudio = getAudioMedia(-1);
            AudDevManager devices = MyApp.ep.audDevManager();
            callAudio.startTransmit(devices.getPlaybackDevMedia());
            devices.getCaptureDevMedia().startTransmit(callAudio);
        } catch (Exception e) {
            // No active audio yet, e.g. on hold: nothing to connect.
        }
        MyApp.observer.notifyCallMediaState(this);
    }
}
