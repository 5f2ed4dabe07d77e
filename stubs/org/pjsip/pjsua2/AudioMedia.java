// Stand-in for pjsua2 (no registry serves it): a port of the conference bridge. Transmission is
// only recorded: the sound devices are silent.
package org.pjsip.pjsua2;

import java.util.HashSet;
import java.util.Set;

public class AudioMedia {
    final Set<AudioMedia> sinks = new HashSet<>();

    public void startTransmit(AudioMedia sink) throws Exception {
        sinks.add(sink);
    }

    public void stopTransmit(AudioMedia sink) throws Exception {
        sinks.remove(sink);
    }
}
