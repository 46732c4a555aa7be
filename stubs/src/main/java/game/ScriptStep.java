/* A plain stand-in for the game's battle world, which is not part of this source: a step of a battle script. */
package game;

import java.util.Vector;

public abstract class ScriptStep {

    protected Battle battle;
    protected BattleTimer timer;
    protected int elapsed;
    protected boolean finished;
    protected Vector events = new Vector();
}
