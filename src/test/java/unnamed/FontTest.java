/*
 * Checks the game's own bitmap font, taken from the renderer of a running game, and the Formatter
 * helpers. Line breaking is checked against measured widths and anchoring against the pixels that
 * drawing leaves. The clock format and the sine table are checked with fixed inputs.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.junit.BeforeClass;
import org.junit.Test;

// Line breaking and anchoring of the game's own fonts, and the clock format of the results.
public class FontTest {
    private static BitmapFont font;

    @BeforeClass
    public static void startGame() throws Exception {
        font = Host.start().renderer.fontText;
    }

    /**
     * Trailing spaces are dropped before measuring, because a break leaves the space at the end of
     * the line before it. For example, "one two " is measured as "one two".
     */
    private static int width(final char[] text, final int start, int end) {
        while (end > start && text[end - 1] == ' ') {
            --end;
        }
        final char[] line = new char[end - start];
        System.arraycopy(text, start, line, 0, line.length);
        return font.measureText(line);
    }

    @Test
    public void linesBreakAfterSpacesAndFitTheWidth() {
        final char[] text = "one two three four five six seven eight nine ten".toCharArray();
        // breakLines returns the start index of each line, so the first entry is always 0.
        final int[] lines = font.breakLines(text, 60);
        assertTrue(lines.length > 2);
        assertEquals(0, lines[0]);
        for (int i = 0; i < lines.length; ++i) {
            // The last line has no next start and runs to the end of the text.
            final int end = i + 1 < lines.length ? lines[i + 1] : text.length;
            assertTrue(width(text, lines[i], end) <= 60);
            if (i > 0) {
                // Every line after the first starts a word.
                assertEquals(' ', text[lines[i] - 1]);
                assertTrue(text[lines[i]] != ' ');
            }
        }
        // A word wider than a line is cut where the line is full.
        final char[] word = "abcdefghijklmnopqrstuvwxyzabcdefghijklmnop".toCharArray();
        final int[] cut = font.breakLines(word, 40);
        assertTrue(cut.length > 1);
        // cut[1] characters fit within 40 pixels, and one more does not, so the cut comes exactly
        // where the line is full.
        assertTrue(width(word, 0, cut[1]) <= 40);
        assertTrue(width(word, 0, cut[1] + 1) > 40);
    }

    // The columns and rows that the text drawn at 60, 60 with this anchor touches.
    private static int[] inked(final int anchor) {
        // The image is filled with one colour first, so any pixel of another colour is ink.
        final Image image = Image.createImage(130, 130);
        final Graphics g = image.getGraphics();
        g.setColor(0x123456);
        g.fillRect(0, 0, 130, 130);
        font.drawText(g, "MMM".toCharArray(), 60, 60, anchor);
        final int[] pixels = new int[130 * 130];
        image.getRGB(pixels, 0, 130, 0, 0, 130, 130);
        // The box holds the left column, top row, right column and bottom row. It starts inverted,
        // so drawing nothing leaves 130, 130, -1, -1.
        final int[] box = { 130, 130, -1, -1 };
        for (int i = 0; i < pixels.length; ++i) {
            if ((pixels[i] & 0xffffff) != 0x123456) {
                box[0] = Math.min(box[0], i % 130);
                box[1] = Math.min(box[1], i / 130);
                box[2] = Math.max(box[2], i % 130);
                box[3] = Math.max(box[3], i / 130);
            }
        }
        return box;
    }

    @Test
    public void anchorsPlaceTheTextAroundThePoint() {
        final int width = font.measureText("MMM".toCharArray());
        final int[] topLeft = inked(Graphics.TOP | Graphics.LEFT);
        assertTrue(topLeft[0] >= 60 && topLeft[1] >= 60);
        final int[] bottomRight = inked(Graphics.BOTTOM | Graphics.RIGHT);
        assertTrue(bottomRight[2] < 60 && bottomRight[3] < 60 && bottomRight[0] >= 60 - width);
        final int[] centre = inked(Graphics.TOP | Graphics.HCENTER);
        assertTrue(centre[0] < 60 && centre[2] >= 60 && centre[1] >= 60);
        // Centring moves the text left by half its width; for example, a width of 30 puts the left
        // edge 15 pixels left of the top-left case.
        assertEquals(topLeft[0] - width / 2, centre[0]);
    }

    @Test
    public void clockShowsMinutesAndTwoDigitSeconds() {
        // format takes milliseconds and drops the remainder, so 9999 gives 9 seconds and "0:09".
        // 83000 gives 83 seconds, "1:23", and 720000 gives "12:00", with minutes going past 59
        // rather than into hours.
        assertEquals("0:00", Formatter.format(0));
        assertEquals("0:09", Formatter.format(9999));
        assertEquals("1:23", Formatter.format(83000));
        assertEquals("12:00", Formatter.format(720000));
        // sin takes degrees and returns the sine scaled by 10000.
        assertEquals(10000, Formatter.sin(90));
        assertEquals(-10000, Formatter.sin(-90));
        assertEquals(0, Formatter.sin(180));
    }
}
