// Stand-in for pjsua2 (no registry serves it): an account's registration settings. The retry
// interval is not acted on: no registration is retried here.
package org.pjsip.pjsua2;

public class AccountRegConfig {
    String registrarUri = "";
    long timeoutSec;

    public void setRegistrarUri(String value) {
        registrarUri = value;
    }

    public void setTimeoutSec(long value) {
        timeoutSec = value;
    }

    public void setRetryIntervalSec(long value) {
    }
}
