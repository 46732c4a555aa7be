/* A plain stand-in for the game's battle world, which is not part of this source: counts a battle's frames. */
package game;

public final class BattleTimer {

    Battle battle;
    int frames;

    public BattleTimer(Battle battle) {
        this.battle = battle;
    }

    void tick() {
        frames++;
    }
}
