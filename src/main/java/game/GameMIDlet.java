package game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/** The MIDlet: shows the game's screen full screen and runs its loop. */
public final class GameMIDlet extends MIDlet {

    private Screen screen;

    protected void startApp() {
        if (screen == null) {
            screen = new Screen(this);
            Display.getDisplay(this).setCurrent(screen);
            Game.setState((byte) 21);
            new Thread(screen).start();
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
