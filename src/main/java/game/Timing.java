package game;

/** Frame counter of the title list, which swings its arrows with it. */
public final class Timing {

    public static void tick() {
        InputState.frame++;
    }
}
