// Stand-in for pjsua2 (no registry serves it): one side of a call. Both sides live in this
// process, joined through the provider; each state change calls onCallState on the side it
// happens to, on the calling thread.
package org.pjsip.pjsua2;

public class Call {
    private final Account account;
    private final AudioMedia media = new AudioMedia();
    private int id = -1;
    private int state = pjsip_inv_state.PJSIP_INV_STATE_NULL;
    private String lastReason = "";
    private String remoteUri = "";
    private boolean incoming;
    private Call peer;

    /** callId -1 makes a new outgoing call; the id that onIncomingCall gave takes that call. */
    public Call(Account acc, int callId) {
        account = acc;
        Call caller = Provider.offered.remove(callId);
        if (caller != null) {
            id = callId;
            incoming = true;
            peer = caller;
            caller.peer = this;
            state = pjsip_inv_state.PJSIP_INV_STATE_INCOMING;
            remoteUri = caller.account.idUri;
        }
    }

    public int getId() {
        return id;
    }

    public void makeCall(String dstUri, CallOpParam prm) throws Exception {
        if (!dstUri.matches("sips?:[^\\s@]+@[^\\s@]+")) {
            throw new Exception("Invalid URI: " + dstUri);
        }
        id = Provider.nextCallId++;
        remoteUri = dstUri;
        setState(pjsip_inv_state.PJSIP_INV_STATE_CALLING, "");
        Account callee = Provider.registered.get(dstUri);
        if (callee == null) {
            end(404);
            return;
        }
        int calleeId = Provider.nextCallId++;
        Provider.offered.put(calleeId, this);
        callee.onIncomingCall(new OnIncomingCallParam(calleeId));
    }

    /** 1xx rings on both sides, 2xx connects both, 300 and up refuses the call. */
    public void answer(CallOpParam prm) throws Exception {
        if (!incoming || !isRinging()) {
            throw new Exception("Invalid operation: not an unanswered incoming call");
        }
        if (prm.statusCode >= 300) {
            hangup(prm);
            return;
        }
        int next = prm.statusCode >= 200
                ? pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED : pjsip_inv_state.PJSIP_INV_STATE_EARLY;
        String reason = Provider.reason(prm.statusCode);
        peer.setState(next, reason);
        setState(next, reason);
        if (next == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED) {
            peer.onCallMediaState(new OnCallMediaStateParam());
            onCallMediaState(new OnCallMediaStateParam());
        }
    }

    /** Refuses an unanswered incoming call (603 by default), cancels an outgoing one, or ends a
     * confirmed call with BYE. */
    public void hangup(CallOpParam prm) throws Exception {
        if (state == pjsip_inv_state.PJSIP_INV_STATE_NULL || state == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
            throw new Exception("Invalid operation: the call is not active");
        }
        if (isRinging()) {
            end(!incoming ? 487 : prm.statusCode >= 300 ? prm.statusCode : pjsip_status_code.PJSIP_SC_DECLINE);
        } else {
            end(pjsip_status_code.PJSIP_SC_OK);
        }
    }

    public void dialDtmf(String digits) throws Exception {
        if (state != pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED) {
            throw new Exception("Invalid operation: the call is not confirmed");
        }
        for (char digit : digits.toCharArray()) {
            peer.onDtmfDigit(new OnDtmfDigitParam(String.valueOf(digit)));
        }
    }

    public CallInfo getInfo() throws Exception {
        return new CallInfo(id, state, lastReason, remoteUri);
    }

    public AudioMedia getAudioMedia(int medIdx) throws Exception {
        if (state != pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED) {
            throw new Exception("Invalid operation: the call has no active audio");
        }
        return media;
    }

    /** Releases the call, hanging it up first if it is still active. */
    public void delete() {
        try {
            hangup(new CallOpParam());
        } catch (Exception e) {
            // It had ended or never started.
        }
    }

    public void onCallState(OnCallStateParam prm) {
    }

    public void onCallMediaState(OnCallMediaStateParam prm) {
    }

    public void onDtmfDigit(OnDtmfDigitParam prm) {
    }

    private boolean isRinging() {
        return state > pjsip_inv_state.PJSIP_INV_STATE_NULL && state < pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED;
    }

    private void setState(int next, String reason) {
        state = next;
        lastReason = reason;
        onCallState(new OnCallStateParam());
    }

    /** Disconnects this side, then the far side, with the code's reason. */
    private void end(int code) {
        Call other = peer;
        peer = null;
        setState(pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED, Provider.reason(code));
        if (other != null) {
            other.peer = null;
            other.setState(pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED, Provider.reason(code));
        }
    }
}
