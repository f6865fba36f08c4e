/*
 * Paints a rectangle border inset four pixels from the canvas edges with a text label inside it.
 * The shrink flag makes the box width follow the text width instead of the canvas width. Text
 * drawing goes through IjdbcWinCanvasResults.drawText, and setText repaints.
 */
import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;

class IjdbcWinGroupLabel extends Canvas {
    protected Font font;
    protected String text;
    protected boolean shrink;
    public IjdbcWinGroupLabel(String text, Font font, boolean shrink) {
        super();
        this.text = text;
        this.font = font;
        this.shrink = shrink;
    }
    public void paint(Graphics g) {
        Dimension d = getSize();
        g.setFont(font);
        FontMetrics fm = g.getFontMetrics();
        Point pt = new Point(4, 4);
        int textLength = fm.stringWidth(text);
        if (shrink) {
            // The box runs from x=4 to x=4+width. For example, text 40 pixels wide gives a width
            // of 48, leaving four pixels of padding on each side of the text, which starts at x=8.
            d.width = textLength+8;
        } else {
            // Subtracting 8 from a box that starts at x=4 leaves four pixels free on the right
            // edge as well.
            d.width -= 8;
        }
        d.height -= 8;
        g.drawRect(pt.x, pt.y, d.width, d.height);
        pt.x += 4;
        // The baseline sits two pixels below the box top plus the font's maximum ascent, so tall
        // glyphs stay inside the border.
        pt.y += 2+(fm.getMaxAscent());
        IjdbcWinCanvasResults.drawText(g, pt, d.width-8, IjdbcWinFormat.LEFT, text, fm);
    }
    public void setText(String newText) {
        text = newText;
        repaint();
    }
}
