package com.example.athree_CallLinphone;

import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.Endpoint;
import org.pjsip.pjsua2.EpConfig;
import org.pjsip.pjsua2.IpChangeParam;
import org.pjsip.pjsua2.TransportConfig;
import org.pjsip.pjsua2.pjsip_transport_type_e;

import java.util.ArrayList;

/**
 * Owns the pjsua2 Endpoint and keeps the accounts, as pjsua2 releases an object that Java no
 * longer holds. The observer gets every registration, call and media event.
 */
public class MyApp {
    public static Endpoint ep;
    public static MyAppObserver observer;
    private final ArrayList<MyAccount> accList = new ArrayList<>();

    /**
     * Creates, initialises and starts the endpoint with one UDP SIP transport. appDir is where
     * the app may keep its files; nothing is written there.
     */
    public void init(MyAppObserver obs, String appDir) {
        observer = obs;
        ep = new Endpoint();
        try {
            ep.libCreate();
            ep.libInit(new EpConfig());
            ep.transportCreate(pjsip_transport_type_e.PJSIP_TRANSPORT_UDP, new TransportConfig());
            ep.libStart();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public MyAccount addAcc(AccountConfig cfg) {
        MyAccount acc = new MyAccount();
        try {
            acc.create(cfg);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        accList.add(acc);
        return acc;
    }

    public void delAcc(MyAccount acc) {
        accList.remove(acc);
    }

    /** pjsua re-registers the accounts and keeps the calls going on the new address. */
    public void handleNetworkChange() {
        try {
            ep.handleIpChange(new IpChangeParam());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
