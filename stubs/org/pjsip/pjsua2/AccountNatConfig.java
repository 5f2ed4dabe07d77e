// Stand-in for pjsua2 (no registry serves it): NAT settings, which this in-process provider
// does not need.
package org.pjsip.pjsua2;

public class AccountNatConfig {
    public void setIceEnabled(boolean value) {
    }
}
