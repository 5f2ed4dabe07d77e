// Stand-in for pjsua2 (no registry serves it): video settings; no video is carried here.
package org.pjsip.pjsua2;

public class AccountVideoConfig {
    public void setAutoTransmitOutgoing(boolean value) {
    }

    public void setAutoShowIncoming(boolean value) {
    }
}
