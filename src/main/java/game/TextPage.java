package game;

import javax.microedition.lcdui.Font;

/** A text laid out in lines and shown a page at a time; all positions count lines. */
public final class TextPage {

    public String text;
    /** First line shown. */
    public int scrollOffset;
    /** Lines a page. */
    public int pageHeight;
    /** Lines in all. */
    public int totalHeight;

    public TextPage(String text, byte first, byte last) {
        this.text = text;
    }

    public void layout(Font font, int w, int h) {
        pageHeight = h / (font.getHeight() + 1);
        totalHeight = MathUtil.countWrappedLines(font, text, w);
        scrollOffset = 0;
    }

    public void scrollDown() {
        scrollOffset += pageHeight;
    }

    public void scrollUp() {
        scrollOffset = Math.max(0, scrollOffset - pageHeight);
    }

    /** @return true when the last line is shown */
    public boolean atEnd() {
        return scrollOffset + pageHeight >= totalHeight;
    }
}
