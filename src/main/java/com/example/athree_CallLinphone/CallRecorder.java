/*
 * Records a call to a WAV file by feeding both the local capture device and the current call's
 * audio into one pjsua2 AudioMediaRecorder. startRecording needs CallPJSIPWXModule.currentCall set
 * with audio media, and it only prints errors. stopRecording detaches the capture device, deletes
 * the recorder and makes a fresh one.
 */
package com.example.athree_CallLinphone;

import org.pjsip.pjsua2.AudioMedia;
import org.pjsip.pjsua2.AudioMediaRecorder;

public class CallRecorder {
    private AudioMedia captureMedia;
    private AudioMediaRecorder recorder;
    private AudioMedia captureMedia2;
    public CallRecorder() {
        recorder = new AudioMediaRecorder();
    }
    public void startRecording(String filePath) {
        try {
            recorder.createRecorder(filePath);  // 设置录音文件路径
            captureMedia = MyApp.ep.audDevManager().getCaptureDevMedia();
            AudioMedia voiceMedia = CallPJSIPWXModule.currentCall.getAudioMedia(0);
            captureMedia.startTransmit(recorder);
            voiceMedia.startTransmit(recorder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void stopRecording() {
        try {
            if (captureMedia != null && recorder != null) {
                captureMedia.stopTransmit(recorder);
                recorder.delete();
                recorder = new AudioMediaRecorder();
                System.out.println("#####录音已停止。");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
