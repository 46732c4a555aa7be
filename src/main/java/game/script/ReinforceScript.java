package game.script;

import game.Battle;
import game.BattleTimer;
import game.Game;
import game.MathUtil;
import game.ScriptStep;
import game.Soldier;
import game.Unit;

/**
 * Script step that moves the battle from a start state through a hold state
 * into a spawn state, in which militia reinforcements are placed near the
 * battle's center once the leader is ready.
 */
public final class ReinforceScript extends ScriptStep {

    /** Battle state entered when the step starts. */
    private short startState;

    /** Battle state in which the leader's action is held back. */
    private short holdState;

    /** Battle state during which reinforcements spawn. */
    private short spawnState;

    /** Action value written to the leader while holding. */
    private byte awaitingValue;

    /** Leader action value that is reset while holding. */
    private byte idleValue;

    /** Number of ticks the leader is held before the spawn state. */
    private byte lockedTicks;

    /** Number of units spawned per call. */
    private int spawnCount;

    /** Tick count of the current hold. */
    private int pendingTick;

    /** Unit roster cached for inspection. */
    private Soldier[] subject;

    /**
     * Only the owner battle is taken from the arguments; all other fields get the fixed values
     * below.
     */
    public ReinforceScript(Battle owner, int regionId, short startState, short holdState,
                           short spawnState, byte awaitingValue, byte idleValue, byte lockedTicks) {
        // One unit per call, further limited by the world-wide unit cap in spawnReinforcements.
        this.spawnCount = 1;
        this.battle = owner;
        this.holdState = 13;
        this.spawnState = 14;
        this.startState = 12;
        this.awaitingValue = 0;
        this.idleValue = 7;
        this.lockedTicks = 3;
    }

    /** Initializes the timer, enters the start state and captures the roster. */
    public final void enter() {
        this.timer = new BattleTimer(this.battle);
        this.elapsed = 0;
        this.finished = false;
        this.battle.setState(this.startState);
        // Element 0 of the roster is treated as the leader throughout, so the battle must have at
        // least one soldier before enter() runs.
        this.subject = this.battle.soldiers;
        this.events.clear();
        this.pendingTick = 0;
    }

    /**
     * Spawns militia units while the battle is in the spawn state and the leader is ready.
     * @return {@code true} when the battle is in the spawn state and the leader is ready, otherwise {@code false}
     */
    public final boolean spawnReinforcements() {
        // Nothing spawns until both conditions hold, so calling this every tick from the start or
        // hold state has no effect.
        if (!this.subject[0].isReady() || this.battle.state != this.spawnState) {
            return false;
        }
        int i = 0;
        // The cap of 15 is checked before each unit, so fewer than spawnCount units may be added
        // when the world is nearly full.
        while (i < this.spawnCount && Game.scene.world.unitCount < 15) {
            Unit newUnit = new Unit(Game.scene.world.campId,
                    Game.scene.world.stageId);
            int x = -1;
            int y = -1;
            int j = 0;
            // try up to five random spots around the center
            while (j < 5) {
                // x is centerX plus an offset from MathUtil.random(-100, 100), then narrowed to
                // short; y always stays on groundY. If all five spots are rejected, the last x
                // tried is still used.
                x = (short) (this.battle.centerX + MathUtil.random(-100, 100));
                y = this.battle.groundY;
                if (Game.scene.world.isWalkable((short) x,
                        (short) y)) {
                    break;
                }
                j++;
            }
            if (x == -1 && y == -1) {
                return true;
            }
            newUnit.spawn((short) x, (short) y, (short) -1,
                    (short) 10033, (byte) 0);
            newUnit.setAttributes((short) 0, (byte) 0, (byte) 10,
                    (short) 100);
            newUnit.setName("\u589e\u63f4\u7684\u6c11\u5175",
                    this.battle.team, false);
            // The same one-element array is passed for both skill arguments.
            byte[] skills = new byte[1];
            newUnit.setSkills(skills, skills);
            Game.scene.world.addUnit(newUnit);
            i++;
        }
        return true;
    }

    /**
     * Moves from the start state to the hold state once the leader is ready, then
     * resets the leader's action for a few ticks before entering the spawn state.
     */
    public final void advanceScript() {
        // States advance strictly start, then hold, then spawn; each call handles at most one
        // step.
        if (this.battle.state == this.startState) {
            System.out.println("start");
            if (this.subject[0].isReady()) {
                this.battle.setState(this.holdState);
                // The roster is read again after each state change so subject matches
                // battle.soldiers at that moment.
                this.subject = this.battle.soldiers;
                this.pendingTick = 0;
                return;
            }
            return;
        }
        // Only calls where the leader's action equals idleValue count toward the hold; other calls
        // leave pendingTick unchanged.
        if (this.battle.state == this.holdState && this.subject[0].action == this.idleValue) {
            // With lockedTicks 3, counted calls at pendingTick 0, 1 and 2 overwrite the action,
            // and the call at pendingTick 3 switches to the spawn state. After that the state no
            // longer matches, so this block stops running.
            if (this.pendingTick < this.lockedTicks) {
                this.subject[0].action = this.awaitingValue;
            } else if (this.pendingTick == this.lockedTicks) {
                this.battle.setState(this.spawnState);
                this.subject = this.battle.soldiers;
            }
            this.pendingTick++;
        }
    }

}
