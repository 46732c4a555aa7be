package game;

/**
 * Key state shared by the canvas and the screens. Each key is one bit: 0 up, 1 down, 2 left,
 * 3 right, 4-13 the digits 0-9, 14 '*', 15 '#', 17 the right soft key, 18 the left soft key and
 * 19 fire. The arrows also set the bit of their digit key, so 65 is up or 2.
 */
public final class InputState {

    public static int frame;
    public static Session session;
    public static Player player;
    /** True while the game runs; the exit dialogs clear it and the loop ends. */
    public static boolean running = true;

    private static int down;
    private static int arrived;
    private static int pressedNow;
    private static int heldNow;

    /** @return true when a key of the mask went down this frame */
    public static boolean pressed(int mask) {
        return (pressedNow & mask) != 0;
    }

    /** @return true while a key of the mask is down */
    public static boolean held(int mask) {
        return (heldNow & mask) != 0;
    }

    public static void keyPressed(int keyCode) {
        int bits = bits(keyCode);
        down |= bits;
        arrived |= bits;
    }

    public static void keyReleased(int keyCode) {
        down &= ~bits(keyCode);
    }

    /** Takes the keys that went down since the last frame as this frame's presses. */
    static void latch() {
        pressedNow = arrived;
        heldNow = down | arrived;
        arrived = 0;
    }

    private static int bits(int keyCode) {
        if (keyCode >= '0' && keyCode <= '9') {
            return 1 << (4 + keyCode - '0');
        }
        switch (keyCode) {
            case -1: return 1 | 1 << 6;
            case -2: return 2 | 1 << 12;
            case -3: return 4 | 1 << 8;
            case -4: return 8 | 1 << 10;
            case -5: return 1 << 19;
            case -6: return 1 << 18;
            case -7: return 1 << 17;
            case '*': return 1 << 14;
            case '#': return 1 << 15;
            default: return 0;
        }
    }
}
