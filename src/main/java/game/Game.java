/*
 * A state machine for the game's screens: setState switches the state and runs the entry work some
 * states need, and frame draws and updates whatever state is current. State 3 sets menuIndex to 1
 * and recurses into 4, where that value makes the menu load its assets and music and then reset
 * menuIndex to 0. State 15 builds the stage scene and moves straight on to 5, so frame never runs
 * with 3 or 15. Each frame binds the Graphics, latches the keys, dispatches on state and advances
 * tick, which the menu and result screens are given.
 */
package game;

import javax.microedition.lcdui.Graphics;

/**
 * The state machine: 21 story, 3 title, 4 menus, 15 load the stage, 5 play, 13 stats page,
 * 10 shop, 11 stage result.
 */
public final class Game {

    public static final byte SHOP = 10;
    public static final byte RESULT = 11;
    /**
     * At 40 ms a frame, Hud's 2000 / frameMillis comes to 50 frames for a message.
     */
    public static final int frameMillis = 40;

    public static byte state;
    public static int menuIndex;
    public static Hud hud = new Hud();
    public static Scene scene;

    private static SplashScreen splash;
    private static ResultScreen result;
    private static int tick;

    public static void setState(byte newState) {
        state = newState;
        switch (newState) {
            case 21:
                splash = new SplashScreen();
                splash.loadResources();
                break;
            case 3:
                menuIndex = 1;
                setState((byte) 4);
                break;
            case 4:
                // The title enters with menuIndex 1; the pause path keeps the list it opened.
                if (menuIndex == 1) {
                    MainMenu.loadAssets();
                    SoundPlayer.play("/Menu.mid");
                    menuIndex = 0;
                }
                break;
            case 15:
                // Stages past 9 load stage 9: an unlockedStage of 12 builds Scene(9), and chapter
                // records the stage actually loaded.
                int stage = Math.min(GameConfig.unlockedStage, 9);
                scene = new Scene(stage);
                GameConfig.chapter = stage;
                ResultScreen.resetCounters();
                // Set directly rather than through setState, so the play state has no entry work;
                // the scene built above must exist before frame runs state 5.
                state = 5;
                break;
            case RESULT:
                result = new ResultScreen();
                result.computeRank();
                break;
            default:
                break;
        }
    }

    /** One frame: takes the keys, then draws and updates the current state. */
    public static void frame(Graphics g) {
        // Cursor.draw paints through Screen.graphics, so it must point at this frame's Graphics
        // before anything is drawn.
        Screen.graphics = g;
        g.setClip(0, 0, Screen.width, Screen.height);
        g.setFont(Screen.font);
        // Latching before the dispatch gives every screen the same pressed bits for this frame;
        // keys that arrive while it runs count in the next.
        InputState.latch();
        switch (state) {
            case 21:
                splash.paint(g);
                break;
            case 4:
                MainMenu.render(g, tick);
                break;
            case 5:
                // While the inventory is open, the world is not run that frame.
                if (TextColor.inventoryOpen) {
                    TextColor.paintInventory(g);
                } else {
                    scene.world.run(g);
                }
                break;
            case 13:
                TextColor.paintStats(g);
                break;
            case SHOP:
                ShopScreen.paint(g);
                break;
            case RESULT:
                g.setColor(0);
                g.fillRect(0, 0, Screen.width, Screen.height);
                result.render(g, tick);
                break;
            default:
                break;
        }
        // Counts every frame, whatever the state.
        tick++;
    }
}
