package game;

import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Random numbers and the text markup: \n new line, \p<d> new line with d px more space,
 * \c<rrggbb> colour, \s<d>#<rrggbb>#<rrggbb> outlined text in that colour and outline until the
 * next \c. Text wraps at the given width; a line is the font's height + 1 tall.
 */
public final class MathUtil {

    private static Random random = new Random();

    /** @return a number from min to max, both included */
    public static int random(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }

    public static int countWrappedLines(Font font, String text, int w) {
        return layout(null, font, text, 0, 0, w, 0, 0);
    }

    /** Draws the lines fromLine to toLine - 1, the first at y. */
    public static void drawWrapped(Graphics g, Font font, String text, int x, int y, int w, int fromLine, int toLine) {
        layout(g, font, text, x, y, w, fromLine, toLine);
    }

    public static void drawWrappedText(Graphics g, Font font, String text, int x, int y, int w) {
        layout(g, font, text, x, y, w, 0, Integer.MAX_VALUE);
    }

    /** Lays the text out, drawing the lines from..to - 1 when g is given; @return the line count */
    private static int layout(Graphics g, Font font, String text, int x, int y, int w, int from, int to) {
        int line = 0;
        int lineX = 0;
        int colour = g == null ? 0 : g.getColor();
        int outline = -1;
        StringBuffer run = new StringBuffer();
        int runX = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            char code = c == '\\' && i + 1 < text.length() ? text.charAt(i + 1) : 0;
            if (code == 'n' || code == 'p' || code == 'c' || code == 's') {
                draw(g, font, run, x + runX, y, colour, outline, line >= from && line < to);
                i++;
                if (code == 'c') {
                    colour = Integer.parseInt(text.substring(i + 1, i + 7), 16);
                    outline = -1;
                    i += 6;
                } else if (code == 's') {
                    colour = Integer.parseInt(text.substring(i + 3, i + 9), 16);
                    outline = Integer.parseInt(text.substring(i + 10, i + 16), 16);
                    i += 15;
                } else {
                    int space = 0;
                    if (code == 'p') {
                        space = text.charAt(++i) - '0';
                    }
                    if (line >= from && line < to) {
                        y += font.getHeight() + 1 + space;
                    }
                    line++;
                    lineX = 0;
                }
                runX = lineX;
                continue;
            }
            int cw = font.charWidth(c);
            if (lineX + cw > w && lineX > 0) {
                draw(g, font, run, x + runX, y, colour, outline, line >= from && line < to);
                if (line >= from && line < to) {
                    y += font.getHeight() + 1;
                }
                line++;
                lineX = 0;
                runX = 0;
            }
            run.append(c);
            lineX += cw;
        }
        draw(g, font, run, x + runX, y, colour, outline, line >= from && line < to);
        return line + 1;
    }

    private static void draw(Graphics g, Font font, StringBuffer run, int x, int y, int colour, int outline, boolean shown) {
        if (g != null && shown && run.length() > 0) {
            g.setFont(font);
            if (outline >= 0) {
                Painter.drawText(run.toString(), x, y, colour, outline, Graphics.TOP | Graphics.LEFT, 0, g);
            } else {
                g.setColor(colour);
                g.drawString(run.toString(), x, y, Graphics.TOP | Graphics.LEFT);
            }
        }
        run.setLength(0);
    }

    /** The soft-key labels: 确定 on the left, 返回 on the right. */
    public static void drawHints(boolean ok, boolean back, Graphics g, int margin, int bottom) {
        g.setClip(0, 0, Screen.width, Screen.height);
        if (ok) {
            Painter.drawText("确定", margin, Screen.height - bottom, 0xFFFFFF, 0x481C00, Graphics.BOTTOM | Graphics.LEFT, 1, g);
        }
        if (back) {
            Painter.drawText("返回", Screen.width - margin, Screen.height - bottom, 0xFFFFFF, 0x481C00, Graphics.BOTTOM | Graphics.RIGHT, 1, g);
        }
    }

    /** A message box in the middle of the screen, with the soft-key labels asked for. */
    public static void drawMessage(Graphics g, String[] lines, boolean ok, boolean back) {
        g.setClip(0, 0, Screen.width, Screen.height);
        int lineH = Screen.font.getHeight() + 1;
        int h = lines.length * lineH + 24;
        int y = (Screen.height - h) / 2;
        Painter.drawRoundPanel(g, 30, y, 180, h, TextColor.dialogColors, 4, 4);
        for (int i = 0; i < lines.length; i++) {
            Painter.drawText(lines[i], Screen.width / 2, y + 12 + i * lineH, 0xFFF3BB, 0x260501, Graphics.TOP | Graphics.HCENTER, 0, g);
        }
        if (ok || back) {
            drawHints(ok, back, g, 4, 7);
        }
    }
}
