// Stand-in for pjsua2 (no registry serves it): the SIP provider, in this process. It keeps the
// registered accounts by id URI and hands each call to the account it is addressed to.
package org.pjsip.pjsua2;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

class Provider {
    static final Map<String, Account> registered = new LinkedHashMap<>();
    /** Calls offered to a callee that has not taken them yet, by the callee's id, to the caller. */
    static final Map<Integer, Call> offered = new HashMap<>();
    static int nextCallId;

    static String reason(int code) {
        switch (code) {
            case pjsip_status_code.PJSIP_SC_RINGING:
                return "Ringing";
            case pjsip_status_code.PJSIP_SC_OK:
                return "OK";
            case 401:
                return "Unauthorized";
            case 404:
                return "Not Found";
            case pjsip_status_code.PJSIP_SC_BUSY_HERE:
                return "Busy Here";
            case 487:
                return "Request Terminated";
            case pjsip_status_code.PJSIP_SC_DECLINE:
                return "Decline";
            default:
                return "Status " + code;
        }
    }
}
