/*
 * Tests the stage flow: the reinforcement script's states, militia spawning, strike-to-result,
 * unlocking, rank limits and the ending. They drive the game through GameTestBase's newGame,
 * frames and press helpers and check the shared static state of Game, GameConfig, ResultScreen,
 * SplashScreen, MainMenu and PlayerData. Each test calls newGame first so that state left by
 * another test does not leak in.
 */
package game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import game.script.ReinforceScript;

import org.junit.jupiter.api.Test;

class StageTest extends GameTestBase {

    @Test
    void reinforcementsHoldThreeIdleFramesThenSpawnOneAFrameUpTo15() {
        newGame();
        Battle battle = new Battle();
        ReinforceScript script = new ReinforceScript(battle, 1, (short) 0, (short) 0, (short) 0, (byte) 0, (byte) 0, (byte) 0);
        script.enter();
        assertEquals(12, battle.state);
        // Action 3 is not the idle value 7, so the leader counts as busy and the script stays in
        // state 12.
        battle.soldiers[0].action = 3;
        script.advanceScript();
        assertEquals(12, battle.state, "the leader is busy");
        battle.soldiers[0].action = 7;
        script.advanceScript();
        assertEquals(13, battle.state);
        // Each of three idle frames holds the leader by setting its action to 0 and spawns
        // nothing. The loop sets the action back to 7 so the next frame sees an idle leader again.
        // The fourth advance then moves the script to state 14.
        for (int i = 0; i < 3; i++) {
            assertFalse(script.spawnReinforcements());
            script.advanceScript();
            assertEquals(0, battle.soldiers[0].action, "held");
            battle.soldiers[0].action = 7;
        }
        assertEquals(13, battle.state);
        script.advanceScript();
        assertEquals(14, battle.state);

        World world = Game.scene.world;
        int before = world.unitCount;
        // A leader that is not idle blocks the spawn, so the unit count stays the same.
        battle.soldiers[0].action = 1;
        assertFalse(script.spawnReinforcements());
        assertEquals(before, world.unitCount);
        battle.soldiers[0].action = 7;
        assertTrue(script.spawnReinforcements());
        assertEquals(before + 1, world.unitCount);
        // The count stops at 15, the size of World's unit array, because addUnit ignores units
        // once all slots are full.
        for (int i = 0; i < 20; i++) {
            script.spawnReinforcements();
        }
        assertEquals(15, world.unitCount);
    }

    @Test
    void theStageSpawnsItsMilitiaFromTheFifthFrame() {
        newGame();
        // World.run advances the script and then spawns on every frame, and it resets the leader
        // to idle each time. Frame 1 moves 12 to 13, frames 2 to 4 are held, frame 5 reaches 14
        // and spawns a unit, and frame 6 spawns a second.
        frames(4);
        assertEquals(0, Game.scene.world.unitCount);
        frames(2);
        assertEquals(2, Game.scene.world.unitCount);
    }

    @Test
    void strikingEveryEnemyLeadsToTheResultWhoseSecondConfirmUnlocksTheNextStage() {
        newGame();
        // At difficulty 0 the stage has 4 enemies, and each strike fells one. The next frame sees
        // none left and switches to RESULT.
        for (int i = 0; i < 4; i++) {
            press(FIRE);
        }
        frames(1);
        assertEquals(Game.RESULT, Game.state);
        assertEquals(1, GameConfig.bestRanks[1]);
        press(DOWN);
        assertEquals(Game.RESULT, Game.state);
        press(FIRE);
        assertEquals(5, Game.state);
        assertEquals(2, GameConfig.unlockedStage);
        assertEquals(2, Game.scene.number);
    }

    @Test
    void replayingAnEarlierStageUnlocksNothing() {
        newGame();
        GameConfig.unlockedStage = 4;
        // The result is entered directly. Scene 1 is below the unlocked stage 4, so confirming
        // does not raise the unlocked stage.
        Game.setState(Game.RESULT);
        press(FIRE);
        press(FIRE);
        assertEquals(4, GameConfig.unlockedStage);
    }

    @Test
    void ranksNeedAllThreeLimitsAndTheBestOnlyRises() {
        newGame();
        // Each record call gives kills, best combo and elapsed frames. 50, 80 and 4000 meet the
        // rank-4 limits, but one frame more gives rank 3.
        record(50, 80, 4000);
        assertEquals(4, GameConfig.bestRanks[1]);
        // The best rank is reset before each case whose expected rank is lower.
        GameConfig.bestRanks[1] = 0;
        record(50, 80, 4001);
        assertEquals(3, GameConfig.bestRanks[1]);
        record(45, 60, 6000);
        assertEquals(3, GameConfig.bestRanks[1]);
        GameConfig.bestRanks[1] = 0;
        // 40 kills with a combo of 40 within 8000 frames gives rank 2, and 39 kills falls to rank
        // 1 even with a high combo and little time.
        record(40, 40, 8000);
        assertEquals(2, GameConfig.bestRanks[1]);
        GameConfig.bestRanks[1] = 0;
        record(39, 80, 10);
        assertEquals(1, GameConfig.bestRanks[1]);
    }

    /**
     * Clears the result counters and then feeds them directly. Each tickTime call counts as one
     * frame, as in World.run.
     */
    private static void record(int kills, int combo, int frames) {
        ResultScreen.resetCounters();
        for (int i = 0; i < kills; i++) {
            ResultScreen.addKill();
        }
        ResultScreen.updateMaxCombo(combo);
        for (int i = 0; i < frames; i++) {
            ResultScreen.tickTime();
        }
        new ResultScreen().computeRank();
    }

    @Test
    void stageEightLeadsToTheEndingWhichOpensHard() {
        newGame();
        GameConfig.unlockedStage = 8;
        Game.setState((byte) 15);
        Game.setState(Game.RESULT);
        // The result of stage 8 leads to state 21, with SplashScreen.stage set to 1 for the ending
        // text.
        press(FIRE);
        press(FIRE);
        assertEquals(21, Game.state);
        assertEquals(1, SplashScreen.stage);
        frames(10);
        // This first FIRE only finishes the ending text. The second one goes to the title, unlocks
        // 9, and resets maxLevel and the splash stage.
        press(FIRE);
        assertTrue(SplashScreen.endingTextDone);
        assertEquals(21, Game.state);
        press(FIRE);
        assertEquals(4, Game.state);
        assertEquals(9, GameConfig.unlockedStage);
        assertEquals(0, PlayerData.maxLevel);
        assertEquals(0, SplashScreen.stage);

        // FIRE on the title opens menu screen 11. DOWN and then FIRE starts stage 9 at difficulty
        // 1.
        press(FIRE);
        assertEquals(11, MainMenu.screenState);
        press(DOWN);
        press(FIRE);
        assertEquals(5, Game.state);
        assertEquals(1, PlayerData.difficulty);
        assertEquals(9, Game.scene.number);
    }
}
