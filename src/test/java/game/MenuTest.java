/*
 * Drives the title and pause menus one key press at a time through GameTestBase. Each test then
 * checks Game.state, MainMenu.screenState, whether a save exists, and the player data. Game,
 * InputState and the other holders are static and keep their values from test to test, so each
 * test first starts with newGame or with GameState.clear plus the title list. The exit tests set
 * InputState.running back to true so that later tests still run frames.
 */
package game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import game.quest.QuestManager;

import org.junit.jupiter.api.Test;

class MenuTest extends GameTestBase {

    @Test
    void newGameWithNoSaveReachesPlay() {
        newGame();
        assertEquals(5, Game.state);
        assertEquals(1, Game.scene.number);
        // These match the 20000 gold and the two items that Session.start hands out.
        assertEquals(20000, PlayerData.gold);
        assertEquals(2, InputState.player.inventory.size);
        assertEquals(5, QuestManager.allCount);
    }

    @Test
    void newGameOverASaveAsksFirst() {
        newGame();
        GameState.save();
        // The confirmed new game below must reset this 1 back to 0.
        PlayerData.difficulty = 1;
        title(0);
        // With a save the list opens on 继续游戏, so UP moves to 新的开始 above it.
        press(UP);
        press(FIRE);
        assertEquals(7, MainMenu.screenState);
        // RIGHT_SOFT declines the overwrite prompt (screen state 7) and keeps the save. FIRE then
        // LEFT_SOFT accepts it, which clears the save and starts play.
        press(RIGHT_SOFT);
        assertEquals(0, MainMenu.screenState);
        assertTrue(GameState.hasSave());
        press(FIRE);
        press(LEFT_SOFT);
        assertFalse(GameState.hasSave());
        assertEquals(0, PlayerData.difficulty);
        assertEquals(5, Game.state);
    }

    @Test
    void backToTitleSavesAndContinueRestoresTheGame() {
        newGame();
        // '#' and FIRE accept quest 1 from its giver, and '5' kills one of its targets, so the
        // save holds progress 1.
        press('#');
        press(FIRE);
        press('5');
        InputState.player.inventory.add(ItemRegistry.get((short) 8019), 3);
        PlayerData.gold = 777;
        GameConfig.unlockedStage = 3;
        // LEFT_SOFT in play opens the pause menu: state 4 with screen state 1.
        press(LEFT_SOFT);
        assertEquals(4, Game.state);
        assertEquals(1, MainMenu.screenState);
        // Three DOWNs reach the entry that returns to the title. The two FIREs choose it and
        // confirm, and a save is written on the way.
        press(DOWN);
        press(DOWN);
        press(DOWN);
        press(FIRE);
        press(FIRE);
        assertEquals(4, Game.state);
        assertEquals(0, MainMenu.screenState);
        assertTrue(GameState.hasSave());

        // The live values are wiped, so the checks below pass only if continuing reads them back
        // from the save.
        PlayerData.gold = 0;
        InputState.player = null;
        GameConfig.unlockedStage = 1;
        press(FIRE);
        // Continuing opens screen state 11, the same difficulty list the locked-hard test uses.
        // FIRE there takes its first entry.
        assertEquals(11, MainMenu.screenState);
        press(FIRE);
        assertEquals(5, Game.state);
        // Scene 3 matches the unlockedStage of 3 that was set before saving.
        assertEquals(3, Game.scene.number);
        assertEquals(777, PlayerData.gold);
        assertEquals(3, InputState.player.inventory.count(ItemRegistry.get((short) 8019)));
        assertEquals(1, QuestManager.findActive((short) 1).progress);
    }

    @Test
    void continueWithNoSaveShowsTheNoticeWhichEitherKeyCloses() {
        GameState.clear();
        title(1);
        // With no save, 继续游戏 shows notice state 8. FIRE closes it, and RIGHT_SOFT closes it too
        // after FIRE opens it again.
        press(FIRE);
        assertEquals(8, MainMenu.screenState);
        press(FIRE);
        assertEquals(0, MainMenu.screenState);
        press(FIRE);
        press(RIGHT_SOFT);
        assertEquals(0, MainMenu.screenState);
    }

    @Test
    void lockedHardRefusesConfirmUntilNormalWasCleared() {
        newGame();
        // maxLevel -1 means no difficulty has been cleared.
        PlayerData.maxLevel = -1;
        GameState.save();
        title(0);
        press(FIRE);
        press(DOWN);
        // FIRE on the second entry is refused: the screen stays at state 11 and play does not
        // start.
        press(FIRE);
        assertEquals(4, Game.state);
        assertEquals(11, MainMenu.screenState);
        // UP back to the first entry starts play at difficulty 0.
        press(UP);
        press(FIRE);
        assertEquals(5, Game.state);
        assertEquals(0, PlayerData.difficulty);
    }

    @Test
    void volumeStepsByTenWithinTheRangeAndZeroMutes() {
        GameState.clear();
        title(2);
        press(FIRE);
        assertEquals(2, MainMenu.screenState);
        // From 20, each LEFT takes off 10, and reaching 0 sets muted. RIGHT from 0 gives 10.
        SoundPlayer.volume = 20;
        press(LEFT);
        assertEquals(10, SoundPlayer.volume);
        assertFalse(SoundPlayer.muted);
        press(LEFT);
        assertEquals(0, SoundPlayer.volume);
        assertTrue(SoundPlayer.muted);
        press(RIGHT);
        assertEquals(10, SoundPlayer.volume);
        // 95 plus a step of 10 stops at 100.
        SoundPlayer.volume = 95;
        press(RIGHT);
        assertEquals(100, SoundPlayer.volume);
        press(RIGHT_SOFT);
        assertEquals(0, MainMenu.screenState);
    }

    @Test
    void helpPagesTurnAcrossTheThreeTexts() {
        GameState.clear();
        title(3);
        press(FIRE);
        assertEquals(3, MainMenu.screenState);
        // Each text's page count is totalHeight over pageHeight rounded up; for example, 25 lines
        // at 10 a page gives 3. The sum is the number of screens across the three texts.
        TextPage[] pages = (TextPage[]) get(MainMenu.class, "pages");
        int total = 0;
        for (TextPage page : pages) {
            total += (page.totalHeight + page.pageHeight - 1) / page.pageHeight;
        }
        assertTrue(pages[1].totalHeight > pages[1].pageHeight, "the system text takes several pages");
        // total - 1 RIGHT presses walk from the first screen to the last one, on the third text.
        // One more RIGHT must stay there.
        for (int i = 1; i < total; i++) {
            press(RIGHT);
        }
        assertEquals(2, get(MainMenu.class, "pageIndex"));
        assertTrue(pages[2].atEnd());
        press(RIGHT);
        assertEquals(2, get(MainMenu.class, "pageIndex"));
        // The same number of LEFT presses must come back to the first text, scrolled to its top.
        for (int i = 1; i < total; i++) {
            press(LEFT);
        }
        assertEquals(0, get(MainMenu.class, "pageIndex"));
        assertEquals(0, pages[0].scrollOffset);
        press(RIGHT_SOFT);
        assertEquals(0, MainMenu.screenState);
    }

    @Test
    void exitFromTheTitleEndsWithoutSaving() {
        GameState.clear();
        // Five DOWNs reach the exit entry, which opens prompt state 4.
        title(5);
        press(FIRE);
        assertEquals(4, MainMenu.screenState);
        // RIGHT_SOFT backs out of the prompt without ending. The two FIREs reopen it and confirm.
        press(RIGHT_SOFT);
        assertTrue(InputState.running);
        press(FIRE);
        press(FIRE);
        assertFalse(InputState.running);
        assertFalse(GameState.hasSave());
        // Restores the loop flag for the tests that follow.
        InputState.running = true;
    }

    @Test
    void exitFromThePauseMenuSavesFirst() {
        newGame();
        // From play, LEFT_SOFT opens the pause list, and UP from its first entry selects exit,
        // which opens prompt state 10.
        press(LEFT_SOFT);
        press(UP);
        press(FIRE);
        assertEquals(10, MainMenu.screenState);
        press(FIRE);
        assertFalse(InputState.running);
        assertTrue(GameState.hasSave());
        InputState.running = true;
    }

    @Test
    void thePauseListReturnsToPlay() {
        newGame();
        Scene scene = Game.scene;
        press(LEFT_SOFT);
        // FIRE on the first pause entry returns to play with the same Scene object, so the stage
        // is not reloaded.
        press(FIRE);
        assertEquals(5, Game.state);
        assertEquals(scene, Game.scene);
    }
}
