package com.example.athree_CallLinphone;

import org.pjsip.pjsua2.Account;
import org.pjsip.pjsua2.OnIncomingCallParam;
import org.pjsip.pjsua2.OnRegStateParam;

/**
 * Reports the registration state and each incoming call of one account to MyApp's observer.
 */
public class MyAccount extends Account {
    @Override
    public void onRegState(OnRegStateParam prm) {
        MyApp.observer.notifyRegState(prm.getCode(), prm.getReason(), prm.getExpiration());
    }

    @Override
    public void onIncomingCall(OnIncomingCallParam prm) {
        MyApp.observer.notifyIncomingCall(new MyCall(this, prm.getCallId()));
    }
}
