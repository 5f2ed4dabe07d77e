// Stand-in for pjsua2 (no registry serves it): a list of codecs.
package org.pjsip.pjsua2;

import java.util.ArrayList;

public class CodecInfoVector2 extends ArrayList<CodecInfo> {
}
