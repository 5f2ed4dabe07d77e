// Stand-in for pjsua2 (no registry serves it): a snapshot of a call.
package org.pjsip.pjsua2;

public class CallInfo {
    private final int id;
    private final int state;
    private final String lastReason;
    private final String remoteUri;

    CallInfo(int id, int state, String lastReason, String remoteUri) {
        this.id = id;
        this.state = state;
        this.lastReason = lastReason;
        this.remoteUri = remoteUri;
    }

    public int getId() {
        return id;
    }

    public int getState() {
        return state;
    }

    public String getLastReason() {
        return lastReason;
    }

    public String getRemoteUri() {
        return remoteUri;
    }

    /**
     * Wraps the remote URI in angle brackets in this stub, whereas pjsua2 reports the far end's
     * Contact header.
     */
    public String getRemoteContact() {
        return "<" + remoteUri + ">";
    }
}
