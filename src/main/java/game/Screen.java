/*
 * Draws every frame into one 240 x 320 offscreen image and then shows it. run() loops while
 * InputState.running: Game.frame draws on the image's Graphics, the canvas repaints, and the loop
 * sleeps Game.frameMillis. paint only copies that finished image to the display. Key presses and
 * releases are passed on to InputState unchanged.
 */
package game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** The canvas: runs the frame loop on a 240 x 320 buffer and hands the keys to InputState. */
public final class Screen extends Canvas implements Runnable {

    public static int width = 240;
    public static int height = 320;
    public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    /** The Graphics of the frame being drawn. */
    static Graphics graphics;

    private final GameMIDlet midlet;
    private final Image buffer = Image.createImage(width, height);

    Screen(GameMIDlet midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
    }

    public void run() {
        Graphics g = buffer.getGraphics();
        while (InputState.running) {
            Game.frame(g);
            repaint();
            // Waits for paint to copy this frame before the next frame draws into the same image.
            serviceRepaints();
            try {
                Thread.sleep(Game.frameMillis);
            } catch (InterruptedException e) {
                break;
            }
        }
        // Reached when running turns false or the sleep is interrupted.
        midlet.notifyDestroyed();
    }

    protected void paint(Graphics g) {
        g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    protected void keyPressed(int keyCode) {
        InputState.keyPressed(keyCode);
    }

    protected void keyReleased(int keyCode) {
        InputState.keyReleased(keyCode);
    }
}
