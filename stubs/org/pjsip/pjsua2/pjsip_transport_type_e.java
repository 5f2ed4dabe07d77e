// Stand-in for pjsua2 (no registry serves it): SIP transport types.
package org.pjsip.pjsua2;

public final class pjsip_transport_type_e {
    public final static int PJSIP_TRANSPORT_UDP = 1;
}
