package game;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Drawing helpers: outlined text, panels, bars and gradients. */
public final class Painter {

    private static Font bold = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

    /** Draws text with a one-pixel outline; bold 1 uses the bold font. */
    public static void drawText(String text, int x, int y, int colour, int outline, int anchor, int bold, Graphics g) {
        Font previous = g.getFont();
        if (bold == 1) {
            g.setFont(Painter.bold);
        }
        g.setColor(outline);
        g.drawString(text, x - 1, y, anchor);
        g.drawString(text, x + 1, y, anchor);
        g.drawString(text, x, y - 1, anchor);
        g.drawString(text, x, y + 1, anchor);
        g.setColor(colour);
        g.drawString(text, x, y, anchor);
        g.setFont(previous);
    }

    /** A panel: the first two colours are the gradient from top to bottom, the rest its borders. */
    public static void drawPanel(Graphics g, int x, int y, int w, int h, int[] colours, int border, int corners, int pattern) {
        fillPanel(g, colours[0], colours[1], x, y, w, h);
        for (int i = 2; i < colours.length; i++) {
            g.setColor(colours[i]);
            int inset = i - 2;
            g.drawRect(x + inset, y + inset, w - 1 - 2 * inset, h - 1 - 2 * inset);
        }
    }

    /** Only the borders, one colour each from the outside in. */
    public static void drawPanel(Graphics g, int x, int y, int w, int h, int[] colours) {
        for (int i = 0; i < colours.length; i++) {
            g.setColor(colours[i]);
            g.drawRect(x + i, y + i, w - 1 - 2 * i, h - 1 - 2 * i);
        }
    }

    /** Nested rounded rectangles, one colour each from the outside in; the last fills. */
    public static void drawRoundPanel(Graphics g, int x, int y, int w, int h, int[] colours, int arcW, int arcH) {
        for (int i = 0; i < colours.length; i++) {
            g.setColor(colours[i]);
            g.fillRoundRect(x + i, y + i, w - 2 * i, h - 2 * i, arcW, arcH);
        }
    }

    /** A bar as tall as the given sprite frame. */
    public static void drawBox(Graphics g, int x, int y, int w, int frame, int[] colours) {
        drawPanel(g, x, y, w, Cursor.frameHeight(frame), colours, 0, 0, 0);
    }

    /** A scroll bar: arrows of arrowH at both ends, and a thumb for the visible part of the list. */
    public static void drawScrollBar(Graphics g, int x, int y, int w, int h, int arrowH, int first, int visible, int total, int[] colours) {
        int track = h - 2 * arrowH;
        g.setColor(colours[0]);
        g.fillRect(x, y + arrowH, w, track);
        int thumbH = total <= visible ? track : track * visible / total;
        int thumbY = total <= visible ? 0 : track * first / total;
        g.setColor(colours[1]);
        g.fillRect(x, y + arrowH + thumbY, w, thumbH);
        Cursor.draw(10, x, y, 0, Graphics.TOP | Graphics.LEFT);
        Cursor.draw(10, x, y + h, 1, Graphics.BOTTOM | Graphics.LEFT);
    }

    /** Darkens the area by half. */
    public static void drawShade(Graphics g, int x, int y, int w, int h) {
        int[] shade = new int[w];
        for (int i = 0; i < w; i++) {
            shade[i] = 0x80000000;
        }
        Image row = Image.createRGBImage(shade, w, 1, true);
        for (int i = 0; i < h; i++) {
            g.drawImage(row, x, y + i, Graphics.TOP | Graphics.LEFT);
        }
    }

    public static void drawRegion(Graphics g, Image image, int sx, int sy, int sw, int sh, int transform, int dx, int dy, int anchor) {
        g.drawRegion(image, sx, sy, sw, sh, transform, dx, dy, anchor);
    }

    public static void fillPanel(Graphics g, int x, int y, int w, int h, int colour) {
        g.setColor(colour);
        g.fillRect(x, y, w, h);
    }

    /** A vertical gradient from colourTop to colourBottom. */
    public static void fillPanel(Graphics g, int colourTop, int colourBottom, int x, int y, int w, int h) {
        for (int i = 0; i < h; i++) {
            int r = blend(colourTop >> 16, colourBottom >> 16, i, h);
            int gr = blend(colourTop >> 8, colourBottom >> 8, i, h);
            int b = blend(colourTop, colourBottom, i, h);
            g.setColor(r << 16 | gr << 8 | b);
            g.drawLine(x, y + i, x + w - 1, y + i);
        }
    }

    private static int blend(int from, int to, int step, int steps) {
        from &= 255;
        to &= 255;
        return from + (to - from) * step / steps;
    }
}
