// Stand-in for pjsua2 (no registry serves it): a port of the conference bridge. The sound devices
// are silent, so connecting ports carries nothing and changes nothing here.
package org.pjsip.pjsua2;

public class AudioMedia {
    public void startTransmit(AudioMedia sink) throws Exception {
    }

    public void stopTransmit(AudioMedia sink) throws Exception {
    }
}
