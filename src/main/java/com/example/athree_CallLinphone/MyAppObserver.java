package com.example.athree_CallLinphone;

/**
 * Receives what pjsua reports through MyApp, MyAccount and MyCall. The calls may come on pjsua's
 * own threads.
 */
public interface MyAppObserver {
    void notifyRegState(int code, String reason, long expiration);

    void notifyIncomingCall(MyCall call);

    void notifyCallState(MyCall call);

    void notifyCallMediaState(MyCall call);

    void notifyBuddyState(MyBuddy buddy);

    void notifyChangeNetwork();
}
