// Stand-in for pjsua2 (no registry serves it): the SIP engine. Starting it is plain; it keeps a
// codec table whose priorities can be set, the silent sound devices, and it re-registers every
// registered account when the IP address changes.
package org.pjsip.pjsua2;

import java.util.ArrayList;

public class Endpoint {
    private final CodecInfoVector2 codecs = new CodecInfoVector2();
    private final AudDevManager audDevManager = new AudDevManager();

    public Endpoint() {
        codecs.add(new CodecInfo("speex/8000/1", "Speex narrowband", (short) 130));
        codecs.add(new CodecInfo("PCMU/8000/1", "G.711 u-law", (short) 128));
        codecs.add(new CodecInfo("PCMA/8000/1", "G.711 A-law", (short) 128));
        codecs.add(new CodecInfo("G722/16000/1", "G.722 wideband", (short) 127));
        codecs.add(new CodecInfo("opus/48000/2", "Opus", (short) 126));
    }

    public void libCreate() throws Exception {
    }

    public void libInit(EpConfig prm) throws Exception {
    }

    public int transportCreate(int type, TransportConfig cfg) throws Exception {
        return 0;
    }

    public void libStart() throws Exception {
    }

    public CodecInfoVector2 codecEnum2() throws Exception {
        CodecInfoVector2 copy = new CodecInfoVector2();
        for (CodecInfo ci : codecs) {
            copy.add(new CodecInfo(ci.codecId, ci.getDesc(), ci.priority));
        }
        return copy;
    }

    public void codecSetPriority(String codecId, short priority) throws Exception {
        for (CodecInfo ci : codecs) {
            if (ci.codecId.equals(codecId)) {
                ci.priority = priority;
                return;
            }
        }
        throw new Exception("Not found: codec " + codecId);
    }

    public AudDevManager audDevManager() {
        return audDevManager;
    }

    public void handleIpChange(IpChangeParam prm) throws Exception {
        for (Account acc : new ArrayList<>(Provider.registered.values())) {
            acc.register();
        }
    }
}
