package game;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.jupiter.api.BeforeAll;
import org.microemu.app.Headless;

/** Boots the device once, then drives Game's frame entry on an offscreen image, as the canvas does. */
abstract class GameTestBase {

    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    static Graphics g;

    @BeforeAll
    static void boot() throws InterruptedException {
        if (g == null) {
            Headless.main(new String[] {"--appclassloader", "system", "game.BootMIDlet"});
            for (int i = 0; i < 200 && !BootMIDlet.started; i++) {
                Thread.sleep(50);
            }
            g = Image.createImage(240, 320).getGraphics();
        }
    }

    static void frames(int count) {
        for (int i = 0; i < count; i++) {
            Game.frame(g);
        }
    }

    /** A key goes down for one frame and comes up. */
    static void press(int keyCode) {
        InputState.keyPressed(keyCode);
        Game.frame(g);
        InputState.keyReleased(keyCode);
    }

    /** A new game from the title, as 新的开始 with no save starts it: ends in play. */
    static void newGame() {
        GameState.clear();
        PlayerData.difficulty = 0;
        PlayerData.maxLevel = -1;
        InputState.running = true;
        Game.setState((byte) 3);
        frames(1);
        press(FIRE);
    }

    /** The title list, moved down from where it opens: 继续游戏 with a save, else 新的开始. */
    static void title(int downs) {
        Game.setState((byte) 3);
        for (int i = 0; i < downs; i++) {
            press(DOWN);
        }
    }

    /** Runs one frame on a Graphics that keeps the strings drawn, and returns them. */
    static String textOfAFrame() {
        StringBuilder text = new StringBuilder();
        Game.frame(new Graphics() {
            public void drawString(String string, int x, int y, int anchor) {
                text.append(string).append('\n');
            }

            public Font getFont() {
                return Font.getDefaultFont();
            }
        });
        return text.toString();
    }

    /** Reads a private static field. */
    static Object get(Class<?> owner, String name) {
        try {
            java.lang.reflect.Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
