/* A plain stand-in for the game's battle world, which is not part of this source: a soldier's action. */
package game;

public final class Soldier {

    static final short IDLE = 7;

    public short action = IDLE;

    public boolean isReady() {
        return action == IDLE;
    }
}
