package game;

/** The play screen's message line. */
public final class Hud {

    private String message;
    private int framesLeft;

    /** Shows the message for about two seconds. */
    public void showMessage(String text) {
        message = text;
        framesLeft = 2000 / Game.frameMillis;
    }

    /** @return the message while it is shown, else null; each call counts one frame */
    String current() {
        if (framesLeft <= 0) {
            return null;
        }
        framesLeft--;
        return message;
    }
}
