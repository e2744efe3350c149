package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A proportional bitmap font read from an .ssf file: a byte of height, a byte of extra pixels
 * between lines, a short count of characters, the characters as UTF-16 values, a byte of width
 * for each, then a PNG strip that holds the glyphs side by side in the same order. A glyph is
 * drawn by clipping to its cell and shifting the strip, as the renderer draws sprites. Anchors
 * are those of Graphics; characters the font lacks are skipped.
 */
public final class BitmapFont {
    public int height;
    public int spacing;
    private char[] chars;
    private int[] widths;
    private int[] offsets;
    private Image strip;

    public BitmapFont(final byte[] data) {
        try {
            final DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            this.height = in.readUnsignedByte();
            this.spacing = in.readUnsignedByte();
            final int count = in.readUnsignedShort();
            this.chars = new char[count];
            this.widths = new int[count];
            this.offsets = new int[count];
            for (int i = 0; i < count; ++i) {
                this.chars[i] = in.readChar();
            }
            int x = 0;
            for (int i = 0; i < count; ++i) {
                this.widths[i] = in.readUnsignedByte();
                this.offsets[i] = x;
                x += this.widths[i];
            }
            final int header = 4 + count * 3;
            this.strip = Image.createImage(data, header, data.length - header);
        }
        catch (IOException e) {
            throw new RuntimeException("bad font: " + e);
        }
    }

    private int indexOf(final char c) {
        for (int i = 0; i < this.chars.length; ++i) {
            if (this.chars[i] == c) {
                return i;
            }
        }
        return -1;
    }

    private int charWidth(final char c) {
        final int i = this.indexOf(c);
        return i < 0 ? 0 : this.widths[i];
    }

    private int measure(final char[] text, final int start, final int end) {
        int width = 0;
        for (int i = start; i < end; ++i) {
            width += this.charWidth(text[i]);
        }
        return width;
    }

    public final int measureText(final char[] text) {
        return this.measure(text, 0, text.length);
    }

    /**
     * Breaks a text into lines no wider than width, after the last space that fits; a word
     * longer than a line is cut where the line is full. Returns the index at which each line
     * starts. Spaces at a break stay at the end of the line before it.
     */
    public final int[] breakLines(final char[] text, final int width) {
        final int[] starts = new int[text.length + 1];
        int count = 0;
        int start = 0;
        while (start < text.length) {
            starts[count++] = start;
            int end = start;
            int used = 0;
            int lastSpace = -1;
            while (end < text.length && (text[end] == ' ' || used + this.charWidth(text[end]) <= width || end == start)) {
                if (text[end] == ' ') {
                    lastSpace = end;
                }
                used += this.charWidth(text[end]);
                ++end;
            }
            if (end < text.length && lastSpace > start && text[end - 1] != ' ') {
                end = lastSpace + 1;
            }
            start = end;
        }
        final int[] lines = new int[count];
        System.arraycopy(starts, 0, lines, 0, count);
        return lines;
    }

    // Draws text[start..end) with its top-left corner at x, y. Each glyph sets the clip to its
    // own cell, as the renderer's sprites do, so a clip left by the caller does not hide it.
    private void drawRun(final Graphics g, final char[] text, final int start, final int end, int x, final int y) {
        for (int i = start; i < end; ++i) {
            final int c = this.indexOf(text[i]);
            if (c >= 0) {
                g.setClip(x, y, this.widths[c], this.height);
                g.drawImage(this.strip, x - this.offsets[c], y, 20);
                x += this.widths[c];
            }
        }
    }

    private static int alignX(final int x, final int width, final int anchor) {
        if ((anchor & Graphics.HCENTER) != 0) {
            return x - width / 2;
        }
        if ((anchor & Graphics.RIGHT) != 0) {
            return x - width;
        }
        return x;
    }

    private int alignY(final int y, final int anchor) {
        if ((anchor & Graphics.VCENTER) != 0) {
            return y - this.height / 2;
        }
        if ((anchor & (Graphics.BOTTOM | Graphics.BASELINE)) != 0) {
            return y - this.height;
        }
        return y;
    }

    // One line at a point.
    public final void drawText(final Graphics g, final char[] text, final int x, final int y, final int anchor) {
        this.drawRun(g, text, 0, text.length, alignX(x, this.measureText(text), anchor), this.alignY(y, anchor));
    }

    // One line whose character i is moved down by sin(angle + i * step) * amplitude / 10000.
    public final void drawText(final Graphics g, final char[] text, final int x, final int y, final int angle, final int step, final int amplitude, final int anchor) {
        int left = alignX(x, this.measureText(text), anchor);
        final int top = this.alignY(y, anchor);
        for (int i = 0; i < text.length; ++i) {
            this.drawRun(g, text, i, i + 1, left, top + Formatter.sin(angle + i * step) * amplitude / 10000);
            left += this.charWidth(text[i]);
        }
    }

    // Wrapped to width w and placed in the box: HCENTER centres each line, VCENTER the block.
    public final void drawText(final Graphics g, final char[] text, final int x, final int y, final int w, final int h, final int anchor) {
        final int[] lines = this.breakLines(text, w);
        int top = y;
        if ((anchor & Graphics.VCENTER) != 0) {
            top += (h - (lines.length * (this.height + this.spacing) - this.spacing)) / 2;
        }
        this.drawText(g, text, lines, x, top, w, anchor, 0, lines.length);
    }

    // The lines first .. first + count - 1 of a text already broken into lines at offsets.
    public final void drawText(final Graphics g, final char[] text, final int[] offsets, final int x, int y, final int w, final int anchor, final int first, final int count) {
        for (int i = Math.max(first, 0); i < first + count && i < offsets.length; ++i) {
            int end = i + 1 < offsets.length ? offsets[i + 1] : text.length;
            while (end > offsets[i] && text[end - 1] == ' ') {
                --end;
            }
            final int width = this.measure(text, offsets[i], end);
            int left = x;
            if ((anchor & Graphics.HCENTER) != 0) {
                left = x + (w - width) / 2;
            }
            else if ((anchor & Graphics.RIGHT) != 0) {
                left = x + w - width;
            }
            this.drawRun(g, text, offsets[i], end, left, y);
            y += this.height + this.spacing;
        }
    }
}
