// Stand-in for pjsua2 (no registry serves it): one codec as the endpoint lists it.
package org.pjsip.pjsua2;

public class CodecInfo {
    final String codecId;
    private final String desc;
    short priority;

    CodecInfo(String codecId, String desc, short priority) {
        this.codecId = codecId;
        this.desc = desc;
        this.priority = priority;
    }

    public String getCodecId() {
        return codecId;
    }

    public String getDesc() {
        return desc;
    }

    public short getPriority() {
        return priority;
    }
}
