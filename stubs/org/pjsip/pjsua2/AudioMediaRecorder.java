// Stand-in for pjsua2 (no registry serves it): a WAV recorder. The sound devices are
// silent, so the file holds silence for as long as it recorded. Like the
// native object, it cannot be used again once deleted.
package org.pjsip.pjsua2;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

public class AudioMediaRecorder extends AudioMedia {
    private File file;
    private long started;
    private boolean deleted;

    public void createRecorder(String fileName) throws Exception {
        if (deleted) {
            throw new IllegalStateException("the recorder was deleted");
        }
        file = new File(fileName);
        write(0);
        started = System.currentTimeMillis();
    }

    public void delete() {
        deleted = true;
        if (file == null) {
            return;
        }
        try {
            write(8 * (int) (System.currentTimeMillis() - started));
        } catch (IOException e) {
            e.printStackTrace();
        }
        file = null;
    }

    /** Writes the file with that many frames of 8 kHz 16-bit mono silence. */
    private void write(int frames) throws IOException {
        AudioFormat format = new AudioFormat(8000, 16, 1, true, false);
        AudioInputStream silence = new AudioInputStream(new ByteArrayInputStream(new byte[2 * frames]), format, frames);
        AudioSystem.write(silence, AudioFileFormat.Type.WAVE, file);
    }
}
