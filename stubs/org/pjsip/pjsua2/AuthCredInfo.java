// Stand-in for pjsua2 (no registry serves it): a credential. Passwords are not checked here.
package org.pjsip.pjsua2;

public class AuthCredInfo {
    public AuthCredInfo(String scheme, String realm, String userName, int dataType, String data) {
    }
}
