/*
 * Shows a list of text lines on a canvas sized to fit them. The constructor measures each line
 * with the given font metrics to set the canvas size. Paint then draws the lines top to bottom,
 * one row height apart, in the given font.
 */
import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Vector;

class IjdbcWinHelp extends Canvas {
    protected Vector lines;
    protected int rowHeight, rowOffset;
    protected Font font;
    public IjdbcWinHelp(Vector lines, Font font, FontMetrics fm) {
        super();
        this.lines = lines;
        this.font = font;
        this.rowHeight = fm.getHeight();
        this.rowOffset = fm.getMaxAscent();
        // Height starts at 4 pixels and grows by one row height per line, and width takes the
        // widest line. For example, three lines at height 15 give 49, and a widest line of 100
        // gives a width of 108.
        Dimension d = new Dimension(0, 4);
        for (int i = 0; i < this.lines.size(); i++) {
            d.height += rowHeight;
            int len = fm.stringWidth((String) this.lines.elementAt(i));
            if (len > d.width)
                d.width = len;
        }
        d.width += 8;
        setSize(d);
    }
    public void paint(Graphics g) {
        g.setFont(font);
        // The first baseline is at the maximum ascent, so the top line starts at the canvas top.
        int y = rowOffset;
        for (int i = 0; i < lines.size(); i++) {
            g.drawString((String) lines.elementAt(i), 2, y);
            y += rowHeight;
        }
    }
}
