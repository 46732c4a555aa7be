package game;

import javax.microedition.midlet.MIDlet;

/** Does nothing: started by MicroEmulator's headless host so that the tests have its device. */
public class BootMIDlet extends MIDlet {

    static volatile boolean started;

    protected void startApp() {
        started = true;
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
