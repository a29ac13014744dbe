// Stand-in for the Nokia UI API (com.nokia.mid.sound), written for this project: no registry
// serves the real one. It declares only the members this program calls.
package com.nokia.mid.sound;

/** A phone tone clip. This stand-in keeps the clip and whether it plays; it makes no sound. */
public class Sound {

    /** Type of a clip in the phone's tone format (the type this program passes). */
    public static final int FORMAT_TONE = 1;

    private final byte[] data;
    private final int type;
    private boolean playing;

    public Sound(byte[] data, int type) {
        this.data = data;
        this.type = type;
    }

    /** Starts the clip; loop is how many times it plays. */
    public void play(int loop) {
        playing = true;
    }

    public void stop() {
        playing = false;
    }
}
