/*
 * Plays one looping MIDI resource at a time and keeps its VolumeControl in the public field
 * player, so apply can push volume and mute to it. play closes any earlier tune before it opens
 * the next one. stop and resume act only on an open tune, but they always set paused. mute and
 * apply use player directly, so both need a play that got as far as getControl.
 */
package game;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/** The music: one looping MIDI tune at a time. */
public final class SoundPlayer {

    /** Volume from 0 to 100. */
    public static int volume = 50;
    public static boolean muted;
    public static boolean paused;
    /** The volume control of the playing tune. */
    public static VolumeControl player;

    private static Player tune;

    /** Loops the MIDI file. */
    public static void play(String resource) {
        close();
        try {
            tune = Manager.createPlayer(SoundPlayer.class.getResourceAsStream(resource), "audio/midi");
            tune.realize();
            // A loop count of -1 repeats the tune without end.
            tune.setLoopCount(-1);
            player = (VolumeControl) tune.getControl("VolumeControl");
            // Level and mute are set before start, so the tune begins at the stored volume and
            // mute state.
            apply();
            tune.start();
            paused = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void stop() {
        try {
            if (tune != null) {
                tune.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        paused = true;
    }

    public static void resume() {
        try {
            if (tune != null) {
                tune.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        paused = false;
    }

    public static void mute() {
        player.setMute(true);
    }

    /** Sets the tune's level and mute from the fields. */
    public static void apply() {
        player.setLevel(volume);
        player.setMute(muted);
    }

    private static void close() {
        if (tune != null) {
            tune.close();
        }
    }
}
