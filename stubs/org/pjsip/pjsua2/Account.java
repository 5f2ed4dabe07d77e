// Stand-in for pjsua2 (no registry serves it): a SIP account. Where its config has a registrar it
// registers with the provider: 200 with a credential (passwords are not checked), else 401, as
// nothing answers the challenge. A registered account is reachable at its id URI.
package org.pjsip.pjsua2;

public class Account {
    String idUri = "";
    private String registrarUri = "";
    private long timeoutSec;
    private boolean hasCred;

    public void create(AccountConfig cfg) throws Exception {
        modify(cfg);
    }

    public void modify(AccountConfig cfg) throws Exception {
        Provider.registered.values().remove(this);
        idUri = cfg.idUri;
        registrarUri = cfg.regConfig.registrarUri;
        timeoutSec = cfg.regConfig.timeoutSec;
        hasCred = !cfg.sipConfig.authCreds.isEmpty();
        register();
    }

    void register() {
        if (registrarUri.isEmpty()) {
            return;
        }
        if (hasCred) {
            Provider.registered.put(idUri, this);
            onRegState(new OnRegStateParam(pjsip_status_code.PJSIP_SC_OK, timeoutSec));
        } else {
            onRegState(new OnRegStateParam(401, 0));
        }
    }

    public void delete() {
        Provider.registered.values().remove(this);
    }

    public void onRegState(OnRegStateParam prm) {
    }

    public void onIncomingCall(OnIncomingCallParam prm) {
    }
}
