// Stand-in for pjsua2 (no registry serves it): the result of a registration.
package org.pjsip.pjsua2;

public class OnRegStateParam {
    private final int code;
    private final long expiration;

    OnRegStateParam(int code, long expiration) {
        this.code = code;
        this.expiration = expiration;
    }

    public int getCode() {
        return code;
    }

    public String getReason() {
        return Provider.reason(code);
    }

    public long getExpiration() {
        return expiration;
    }
}
