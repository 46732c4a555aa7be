/*
 * Tests start-up and input handling: the opening story splash and title menu, the key bits that
 * InputState latches, the width and line breaks of inline text markup, and the story's automatic
 * move to the title.
 */
package game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.jupiter.api.Test;

class StartTest extends GameTestBase {

    @Test
    void launchShowsTheStoryThenFireSkipsToTheTitleWhoseSelectionMoves() {
        // Splash stage 0 is the opening story, where stage 1 is the ending. Clearing GameState
        // leaves no save to continue.
        SplashScreen.stage = 0;
        GameState.clear();
        Game.setState((byte) 21);
        frames(5);
        assertEquals(21, Game.state);
        press(FIRE);
        assertEquals(4, Game.state);
        assertEquals(0, MainMenu.screenState);
        // Two downs and one up leave the selection on the second entry.
        press(DOWN);
        press(DOWN);
        press(UP);
        press(FIRE);
        assertEquals(8, MainMenu.screenState, "继续游戏 with no save shows 您还没有存档");
    }

    @Test
    void arrowsAlsoSetTheirDigitBitButDigitsOnlyTheirOwn() {
        InputState.keyPressed('2');
        // The pressed bits are read from the latched snapshot, so they stay set after the key is
        // released until the next latch.
        InputState.latch();
        InputState.keyReleased('2');
        assertTrue(InputState.pressed(64));
        assertFalse(InputState.pressed(1));
        InputState.keyPressed(RIGHT_SOFT);
        InputState.latch();
        assertTrue(InputState.pressed(131072));
        // A second latch clears the press, while held still reports the key that is down.
        InputState.latch();
        assertFalse(InputState.pressed(131072));
        assertTrue(InputState.held(131072));
        InputState.keyReleased(RIGHT_SOFT);
        InputState.keyPressed(UP);
        InputState.latch();
        InputState.keyReleased(UP);
        // UP sets both its own bit 1 and its digit bit 64.
        assertTrue(InputState.pressed(65) && InputState.pressed(1) && InputState.pressed(64));
    }

    @Test
    void markupColoursAndBreaksLinesWithoutTakingWidth() {
        Font font = Screen.font;
        // The width of three Ws is the wrap limit for the line counts below.
        int w = font.stringWidth("WWW");
        // Size and colour codes take no width, so three Ws still fit on one line.
        assertEquals(1, MathUtil.countWrappedLines(font, "\\s1#fff3bb#000000WW\\cff0000W", w));
        assertEquals(2, MathUtil.countWrappedLines(font, "WWWW", w));
        // Both the \n code and the \p4 code start a new line, giving three lines.
        assertEquals(3, MathUtil.countWrappedLines(font, "W\\nW\\p4W", w));
        Image image = Image.createImage(40, 40);
        Graphics canvas = image.getGraphics();
        canvas.setColor(0);
        canvas.fillRect(0, 0, 40, 40);
        // The test expects only the green middle line to be drawn, at the top. Any pixel with red
        // in it would fail.
        MathUtil.drawWrapped(canvas, font, "W\\n\\c00ff00W\\n\\cff0000W", 0, 0, 40, 1, 2);
        int[] rgb = new int[40 * 40];
        image.getRGB(rgb, 0, 40, 0, 0, 40, 40);
        boolean green = false;
        for (int i = 0; i < rgb.length; i++) {
            assertTrue((rgb[i] & 0xFF0000) == 0, "only line 1 is drawn");
            // Green is only counted in the first font-height rows, 40 pixels per row.
            green |= i < 40 * font.getHeight() && (rgb[i] & 0xFF00) != 0;
        }
        assertTrue(green, "line 1 is drawn in its colour at the top");
    }

    @Test
    void theStoryEndsOnItsOwnOnTheTitle() {
        SplashScreen.stage = 0;
        Game.setState((byte) 21);
        // With no key pressed, the story reaches the title state 4 within 1000 frames.
        frames(1000);
        assertEquals(4, Game.state);
    }
}
