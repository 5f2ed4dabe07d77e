// Stand-in for pjsua2 (no registry serves it): a list of strings.
package org.pjsip.pjsua2;

import java.util.ArrayList;

public class StringVector extends ArrayList<String> {
}
