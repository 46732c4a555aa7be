package game;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Frames of the UI sprite sheet /ui.png, drawn on the frame being painted. Frame 0 is an arrow,
 * 4-15 item icons, 10 the scroll arrow, 39 the selector, 48 the title bar, 60 and 61 the ends
 * of a button.
 */
public final class Cursor {

    /** Colours of the sheet's panel frame. */
    public static int[] frameColors = {0xFFC95F, 0x8A5B44, 0x260501};

    /** Frames whose size is not 16 x 16: frame, width, height. */
    private static int[][] sizes = {{0, 9, 6}, {10, 8, 8}, {39, 12, 12}, {48, 24, 24}, {60, 12, 24}, {61, 12, 24}};
    private static Image sheet;

    static {
        try {
            sheet = Image.createImage("/ui.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static int frameHeight(int frame) {
        return size(frame)[2];
    }

    /** @return the frame's width */
    public static int frameWidth(int frame) {
        return size(frame)[1];
    }

    private static int[] size(int frame) {
        for (int i = 0; i < sizes.length; i++) {
            if (sizes[i][0] == frame) {
                return sizes[i];
            }
        }
        return new int[] {frame, 16, 16};
    }

    public static void draw(int frame, int x, int y, int transform, int anchor) {
        Screen.graphics.drawRegion(sheet, 0, 0, frameWidth(frame), frameHeight(frame), transform, x, y, anchor);
    }

    public static void drawFrame(int frame, int x, int y, int anchor) {
        draw(frame, x, y, 0, anchor);
    }

    /** Draws the frame inside the clip rectangle, then restores the clip. */
    public static void drawCorner(int frame, int x, int y, int transform, int anchor, int clipX, int clipY, int clipW, int clipH) {
        Graphics g = Screen.graphics;
        int cx = g.getClipX();
        int cy = g.getClipY();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();
        g.clipRect(clipX, clipY, clipW, clipH);
        draw(frame, x, y, transform, anchor);
        g.setClip(cx, cy, cw, ch);
    }
}
