/* A plain stand-in for the game's battle world, which is not part of this source: one battle with its soldiers. */
package game;

public final class Battle {

    /** Element 0 is the leader. */
    public Soldier[] soldiers = {new Soldier()};
    public short state;
    public short centerX = 120;
    public short groundY = 200;
    public byte team;

    public void setState(short state) {
        this.state = state;
    }
}
