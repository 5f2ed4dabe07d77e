// Stand-in for pjsua2 (no registry serves it): a parameter that carries nothing here.
package org.pjsip.pjsua2;

public class IpChangeParam {
}
