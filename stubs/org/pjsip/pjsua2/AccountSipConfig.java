// Stand-in for pjsua2 (no registry serves it): an account's credentials and proxies.
package org.pjsip.pjsua2;

public class AccountSipConfig {
    final AuthCredInfoVector authCreds = new AuthCredInfoVector();
    private final StringVector proxies = new StringVector();

    public AuthCredInfoVector getAuthCreds() {
        return authCreds;
    }

    public StringVector getProxies() {
        return proxies;
    }
}
