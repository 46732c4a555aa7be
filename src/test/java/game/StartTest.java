package game;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class StartTest extends GameTestBase {

    @Test
    void launchShowsTheStoryThenFireSkipsToTheTitleWhoseSelectionMoves() {
        SplashScreen.stage = 0;
        GameState.clear();
        Game.setState((byte) 21);
        frames(5);
        assertEquals(21, Game.state);
        press(FIRE);
        assertEquals(4, Game.state);
        assertEquals(0, MainMenu.screenState);
        press(DOWN);
        press(DOWN);
        press(UP);
        press(FIRE);
        assertEquals(8, MainMenu.screenState, "继续游戏 with no save shows 您还没有存档");
    }

    @Test
    void theStoryEndsOnItsOwnOnTheTitle() {
        SplashScreen.stage = 0;
        Game.setState((byte) 21);
        frames(1000);
        assertEquals(4, Game.state);
    }
}
