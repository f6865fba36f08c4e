/*
 * Draws a 37-by-37 toolbar button made of a shaded square border, a vector icon and a small label,
 * and reports presses to registered ActionListeners. Static factories such as copy, cut, print or
 * saveFile build the icon as a tree of IjdbcWinIcon shapes from coordinate arrays offset by left
 * and top margins lm and tm, usually grouping them under one container icon through wrapper, then
 * pass it to a constructor. A mouse press sets the pressed flag, repaints and fires an ActionEvent
 * carrying the title; a release or exit clears the flag. paint draws border, icon and label from
 * the pressed and enabled state.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

class IjdbcWinIconButton extends Component implements MouseListener {
    /**
     * Side of the square border in pixels; the component reports three pixels more than this as
     * its size.
     */
    public static final int SIZE = 34;
    /**
     * icon is the picture drawn inside the border; border is the frame built in the constructor,
     * drawn with a flag that depends on pressed and enabled.
     */
    protected IjdbcWinIcon icon, border;
    protected String text;
    /**
     * While firstTime holds, paint recomputes the label position from the current font metrics.
     */
    protected boolean firstTime = true;
    /**
     * xString and yString are the label baseline position; xLead and yLead are the offset of
     * border and icon inside the component.
     */
    protected int xString, yString, xLead, yLead;
    /**
     * Sent as the action command of every ActionEvent; the two-argument constructor reuses the
     * label text for it.
     */
    protected String title;
    /**
     * True between an accepted press and the next release or exit; paint reads it to choose how
     * the border is drawn.
     */
    protected boolean pressed = false;
    Font font;
    /**
     * Raw Vector of ActionListener; duplicates are kept, so a listener added twice is called twice
     * per press.
     */
    protected Vector actionListeners = new Vector();

    /**
     * Passes the offset (8, 2) to the icon's set, builds the border from two triangles over the
     * SIZE square, one with corners (34,0),(0,0),(0,34) and one with (0,34),(34,34),(34,0), both
     * shifted by (0,1), and registers the button as its own mouse listener.
     */
    public IjdbcWinIconButton(IjdbcWinIcon ic, String txt) {
        this.icon = ic;
        text = txt;
        title = txt;
        xLead = 0;
        yLead = 1;
        icon.set(xLead+8, yLead+1);
        font = new Font("Serif", Font.PLAIN, 10);
        border = new IjdbcWinIcon
            (xLead, yLead, new int [][] {{SIZE, 0, 0}, {0, 0, SIZE}}, new int [][] {{0, SIZE, SIZE}, {SIZE, SIZE, 0}}, Color.black, Color.black, IjdbcWinIcon.SHADOW, false, null);
        this.addMouseListener(this);
    }

    /**
     * Same steps as the other constructor, except that tit, not txt, becomes the action command.
     */
    public IjdbcWinIconButton(IjdbcWinIcon ic, String txt, String tit) {
        this.icon = ic;
        text = txt;
        title = tit;
        xLead = 0;
        yLead = 1;
        icon.set(xLead+8, yLead+1);
        font = new Font("Serif", Font.PLAIN, 10);
        border = new IjdbcWinIcon
            (xLead, yLead, new int [][] {{SIZE, 0, 0}, {0, 0, SIZE}}, new int [][] {{0, SIZE, SIZE}, {SIZE, SIZE, 0}}, Color.black, Color.black, IjdbcWinIcon.SHADOW, false, null);
        this.addMouseListener(this);
    }

    /**
     * Listeners are called in the order they were added.
     */
    public void addActionListener(ActionListener actionListener) {
        actionListeners.addElement(actionListener);
    }

    /**
     * Builds two strokes that are mirror images across the row y = tm + 8, e.g. (16,2) in the
     * first matches (16,18) in the second, and groups them with wrapper.
     */
    public static IjdbcWinIconButton clear(String txt, String tit) {
        int lm = 2, tm = 2;
        IjdbcWinIcon [] ic = new IjdbcWinIcon[2];
        ic[0] = new IjdbcWinIcon(new int [][] {
                {lm + 14, lm, lm + 3},
                {tm, tm + 14, tm + 16}},
            new int [][] {
                {lm + 3, lm + 6, lm + 7, lm + 14},
                {tm + 16, tm + 12, tm + 10, tm}},
            Color.black, Color.gray, IjdbcWinIcon.DISABLE, true, null);

        ic[1] = new IjdbcWinIcon(new int [][] {
                {lm + 14, lm, lm, lm + 3},
                {tm + 16, tm + 2, tm, tm}},
            new int [][] {
                {lm + 3, lm + 6, lm + 7, lm + 14},
                {tm, tm + 4, tm + 6, tm + 16}},
            Color.black, Color.gray, IjdbcWinIcon.DISABLE, true, null);
        return wrapper(ic, txt, tit);
    }

    public static IjdbcWinIconButton copy(String txt, String tit) {
        // Two pages, page(2,3,2) and page(8,7,2), the second shifted 6 right and 4 down so it
        // overlaps the first; each gets three text lines.
        return wrapper(new IjdbcWinIcon[] {page(2,3,2), page(8,7,2)}, txt, tit);
    }

    /**
     * Builds left and right outlines from the point lists plus two light gray squares, x lm+2 to
     * lm+5 and lm+10 to lm+13 over rows tm+2 to tm+5, and passes them in the order lb, ls, rb, rs.
     */
    public static IjdbcWinIconButton cut(String txt, String tit) {
        int lm = 2, tm = 2;
        IjdbcWinIcon lb, rb, ls, rs;
        int lp[][] = {
            {lm + 3, lm + 2, lm + 5, lm + 4, lm + 2, lm + 1, lm, lm, lm + 1, lm + 2, lm + 4, lm + 5, lm + 6, lm + 6, lm + 7},
            {tm + 17, tm + 16, tm + 7, tm + 6, tm + 6, tm + 5, tm + 4, tm + 2, tm + 1, tm, tm, tm + 1, tm + 2, tm + 4, tm + 5}};
        int rp[][] = {
            {lm + 13, lm + 12, lm + 10, lm + 9, lm + 12, lm + 11},
            {tm + 5, tm + 6, tm + 6, tm + 7, tm + 16, tm + 17}};
        int ll[][] = {{lm + 7, lm + 7, lm + 4, lm + 4, lm + 3},{tm + 5, tm + 6, tm + 15, tm + 16, tm + 17}};
        int rl[][] = {
            {lm + 11, lm + 10, lm + 10, lm + 7, lm + 7, lm + 8, lm + 8, lm + 9, lm + 10, lm + 12, lm + 13, lm + 14, lm + 14, lm + 13},
            {tm + 17, tm + 16, tm + 15, tm + 6, tm + 5, tm + 4, tm + 2, tm + 1, tm, tm, tm + 1, tm + 2, tm + 4, tm + 5}};

        lb = new IjdbcWinIcon(lp, ll, Color.black, Color.gray, IjdbcWinIcon.DISABLE, true, null);
        ls = new IjdbcWinIcon(new int [][] {{lm + 2, lm + 2, lm + 5}, {tm + 5, tm + 2, tm + 2}},
            new int [][] {{lm + 5, lm + 5, lm + 2}, {tm + 2, tm + 5, tm + 5}},
            Color.lightGray, Color.lightGray, IjdbcWinIcon.NONE, true, null);
        rb = new IjdbcWinIcon(rl, rp, Color.black, Color.gray, IjdbcWinIcon.DISABLE, true, null);
        rs = new IjdbcWinIcon(new int [][] {{lm + 10, lm + 10, lm + 13}, {tm + 5, tm + 2, tm + 2}},
            new int [][] {{lm + 13, lm + 13, lm + 10}, {tm + 2, tm + 5, tm + 5}},
            Color.lightGray, Color.lightGray, IjdbcWinIcon.NONE, true, null);
        return wrapper(new IjdbcWinIcon[] {lb, ls, rb, rs}, txt, tit);
    }

    /**
     * With lm 5, tm 2 and th 11 the upper shape spans y 2 to 13 and the lower one y 13 to 19, both
     * inside x 5 to 11.
     */
    public static IjdbcWinIconButton exec(String txt, String tit) {
        int lm = 5, tm = 2, th = 11;
        IjdbcWinIcon[] ic = new IjdbcWinIcon[2];


        ic[0] = new IjdbcWinIcon(new int [][] {
                {lm+6, lm + 3, lm, lm, lm + 3},
                {tm + 3, tm, tm +3, tm +th-3, tm +th}},

            new int [][] {
                {lm + 3, lm + 6, lm + 6},
                {tm + th, tm + th - 3, tm + 3}},

            Color.green, Color.gray, IjdbcWinIcon.OUTLINE_DISABLE, true, null);

        ic[1] = new IjdbcWinIcon(new int [][] {
                {lm + 1, lm, lm, lm + 1, lm +2, lm+4, lm+5, lm+6, lm+6},
                {tm + th+5, tm + th+4, tm + th+2, tm + th+1, tm + th, tm + th, tm + th+1, tm + th+2, tm + th+4}},

            new int [][] {
                {lm + 6, lm + 5, lm+4, lm + 2, lm + 1},
                {tm + th+4, tm + th+5, tm + th+6, tm + th+6, tm + th+5}},

            Color.green, Color.gray, IjdbcWinIcon.OUTLINE_DISABLE, true, null);
        return wrapper(ic, txt, tit);
    }

    public Dimension getMinimumSize() {
        // 37 by 37, that is SIZE plus three pixels.
        return new Dimension(SIZE+3,SIZE+3);
    }

    public Dimension getPreferredSize() {
        // Fixed size: layouts get the same value as the minimum.
        return getMinimumSize();
    }

    public void mouseClicked(MouseEvent event) {}

    public void mouseEntered(MouseEvent event) {}

    /**
     * Leaving while held only clears the pressed look; nothing fires here, since the action
     * already fired on press.
     */
    public void mouseExited(MouseEvent event) {
        if (pressed) {
            pressed = false;
            repaint();
        }
    }

    /**
     * Fires on press, not on release or click; a press on a disabled button, or while pressed is
     * already set, does nothing. pressed is set before any listener runs.
     */
    public void mousePressed(MouseEvent event) {
        if (!pressed && isEnabled()) {
            pressed = true;
            repaint();
            // Event id 1 with the title as action command.
            ActionEvent actionEvent = new ActionEvent(this, 1, title);
            // Listeners run synchronously, in insertion order, all with the same event object.
            for (int i = 0; i < actionListeners.size(); i++)
                ((ActionListener)actionListeners.elementAt(i)).actionPerformed(actionEvent);
        }
    }

    /**
     * Only restores the look; release fires nothing.
     */
    public void mouseReleased(MouseEvent event) {
        if (pressed) {
            pressed = false;
            repaint();
        }
    }

    public static IjdbcWinIconButton newFile(String txt, String tit) {
        // A page 11 wide without text lines: with lines false only h advances, so the bottom edge
        // lands at h+2 = 3+3+8+2 = 16.
        return new IjdbcWinIconButton(page(3,3,4,11,false), txt, tit);
    }

    /**
     * Two right-pointing triangles, each 7 wide and 14 high, followed by a 3-pixel-wide bar.
     */
    public static IjdbcWinIconButton next(String txt, String tit) {
        int lm = 2, tm = 2, dx, dy, i;
        IjdbcWinIcon[] ic = new IjdbcWinIcon[3];
        dx = 7;
        dy = 7;
        // Triangles start one row below the bar; tm is restored after the loop.
        tm++;
        // lm advances by dx, so the triangles start at x 2 and 9 with tm 3, e.g. the first has
        // points (9,10),(2,3),(2,17); after the loop lm is 16, where the bar goes.
        for (i = 0; i < 2; i++, lm = lm + dx) {
            ic[i] = new IjdbcWinIcon(new int [][] {
                    { lm + dx, lm, lm},
                    { tm + dy, tm, tm+2*dy}},
                new int [][] { { lm, lm + dx}, { tm + 2*dy, tm + dy}},
                Color.blue.darker(), Color.gray, IjdbcWinIcon.DISABLE, true, null);
        }
        tm--;
        // Bar spans x 16 to 18 and y 2 to 19.
        ic[2] = new IjdbcWinIcon(new int [][] {
                { lm + 2, lm, lm, lm + 1},
                { tm, tm, tm + 17, tm + 17}},
            new int [][] {
                { lm + 1, lm + 2, lm + 2},
                { tm + 17, tm + 17, tm}},
            Color.blue.darker(), Color.gray, IjdbcWinIcon.DISABLE, true, null);
        return wrapper(ic, txt, tit);
    }

    public static IjdbcWinIconButton openFile(String txt, String tit) {
        // Four shapes at lm 1 and tm 2, grouped by wrapper in index order.
        int lm = 1, tm =2;
        IjdbcWinIcon[] ic = new IjdbcWinIcon[4];
        ic[0] = new IjdbcWinIcon(new int [][] {
                { lm + 12, lm + 5, lm + 4, lm + 1, lm, lm },
                { tm + 5, tm + 5, tm + 4, tm + 4, tm + 5, tm + 14}},
            new int [][] { { lm, lm + 12, lm + 12 }, { tm + 14, tm + 14, tm + 4 }},
            Color.yellow, Color.lightGray, IjdbcWinIcon.OUTLINE, true, null);
        ic[1] = new IjdbcWinIcon(new int [][] {
                { lm + 18, lm + 6, lm },
                { tm + 8, tm + 8, tm + 14}},
            new int [][] {
                { lm, lm + 12, lm + 18},
                { tm + 14, tm + 14, tm + 8}},
            Color.gray, Color.gray, IjdbcWinIcon.OUTLINE_DISABLE, true, null);

        ic[2] = new IjdbcWinIcon(new int [][] {
                { lm + 10, lm + 10, lm + 11, lm + 12, lm + 14, lm + 15, lm + 16, lm + 16, lm + 13},
                { tm + 4, tm + 2, tm + 1, tm, tm, tm + 1, tm + 2, tm + 4, tm + 1}},
            new int [][] {
                { lm + 13, lm + 12, lm + 11, lm + 11},
                { tm + 1, tm + 1, tm + 2, tm + 3}},
            Color.black, Color.gray, IjdbcWinIcon.DISABLE, true, null);
        // tm is moved one pixel down for the last shape.
        tm = tm + 1;
        ic[3] = new IjdbcWinIcon(new int [][] {
                { lm + 18, lm + 14 },
                { tm + 1, tm + 5}},
            new int [][] {
                { lm + 14, lm + 18, lm + 18 },
                { tm + 5, tm + 5, tm + 1}},
            Color.black, Color.gray, IjdbcWinIcon.DISABLE, true, null);
        return wrapper(ic, txt, tit);
    }

    /**
     * Page 8 pixels wide with text lines.
     */
    protected static IjdbcWinIcon page(int lm, int tm, int nb) { return page(lm, tm, nb, 8, true); }

    /**
     * Returns an outer icon with only a second point list, one pixel right of and below the page,
     * whose only child is the outline pg; pg holds lns: a short line at tm+4 that carries the
     * shape c as child, a top line at tm+1 and, when lines is true, nb+1 text lines.
     */
    protected static IjdbcWinIcon page(int lm, int tm, int nb, int width, boolean lines) {
        int i,h;
        // Slots 0 and 1 are always filled; the nb+1 text-line slots exist only when lines is true.
        IjdbcWinIcon[] lns = new IjdbcWinIcon[2+ (lines ? (nb+1) : 0)];
        IjdbcWinIcon c = new IjdbcWinIcon
            (new int [][] {{lm + width - 3, lm + width, lm + width},{tm + 3, tm + 3, tm + 3}},
            new int [][] {{lm + width - 3, lm + width - 3, lm + width - 3},{tm + 3, tm, tm}},
            Color.white, Color.white, IjdbcWinIcon.OUTLINE, true, null);

        lns[0] = new IjdbcWinIcon(null, new int [][] {{lm + width - 3, lm + width}, {tm+4,tm+4}}, Color.black, Color.white, IjdbcWinIcon.DISABLE, false, new IjdbcWinIcon[] {c});
        lns[1] = new IjdbcWinIcon(null, new int [][] {{lm + 1, lm + width - 4}, {tm + 1,tm + 1}}, Color.black, Color.white, IjdbcWinIcon.DISABLE, false, null);
        // h starts at tm+1 and grows by 2 each pass, so line i sits at y tm+3+2i and h ends at
        // tm+3+2nb whether or not lines are built; page(2,3,2) gives lines at 6, 8 and 10.
        h = tm + 3 - 2;
        for (i = 0; i <= nb; i++) {
            h = h + 2;
            if (lines) lns[i+2] = new IjdbcWinIcon
                (new int [][] {{lm + width + ((i == 0) ? 0 : 3) - 4 , lm + 2, lm + 2}, {h, h, h}},
                    new int [][] {{lm + 2, lm + 2, lm + width + ((i == 0) ? 0 : 3) - 4},{h + 1, h + 1, h + 1}},
                    Color.darkGray, Color.gray, IjdbcWinIcon.DISABLE, true, null);
        }
        // The page bottom is h+2, two pixels below the last line position: 12 for page(2,3,2).
        IjdbcWinIcon pg = new IjdbcWinIcon(new int [][] {{lm + width - 3, lm, lm}, {tm, tm, h + 2}},
            new int [][] {{lm, lm + width, lm + width, lm + width - 3}, {h + 2, h + 2, tm + 3, tm}},
            Color.white, Color.lightGray, IjdbcWinIcon.OUTLINE, true, lns);
        return new IjdbcWinIcon(null, new int [][] {
                { lm, lm + width + 1, lm + width + 1 },
                { h + 3, h + 3, tm + 3}},
            Color.white, Color.white, IjdbcWinIcon.DISABLE, false, new IjdbcWinIcon[] { pg });
    }

    /**
     * The border flag is false only when the button is both enabled and pressed, so a disabled
     * button never shows the pressed state. The label is red when enabled and white when disabled.
     */
    public void paint(Graphics g) {
        boolean enabled = isEnabled();
        border.draw(g, !enabled || !pressed);
        icon.draw(g, enabled);
        g.setColor(enabled ? Color.red : Color.white);
        g.setFont(font);
        // Centres the text across SIZE: a width of 20 gives x = 0 + (34-20)/2 = 7; the baseline
        // sits the font's max ascent plus 20 below yLead.
        if (firstTime) {
            FontMetrics fontMetrics = g.getFontMetrics();
            xString = xLead + (SIZE - fontMetrics.stringWidth(text)) / 2;
            yString = yLead + fontMetrics.getMaxAscent() + 20;
        }
        g.drawString(text, xString, yString);
    }

    /**
     * Builds a board shape cc whose children are a clip shape cl, carrying a small mark c, and
     * page(9,9,1), and passes cc to the constructor directly instead of through wrapper.
     */
    public static IjdbcWinIconButton paste(String txt, String tit) {
        int lm = 1, tm = 2;
        IjdbcWinIcon c = new IjdbcWinIcon(new int [][] {{lm + 7, lm + 9}, {tm + 2, tm + 2}}, null, Color.darkGray, Color.darkGray, IjdbcWinIcon.VANISH, false, null);
        IjdbcWinIcon cl = new IjdbcWinIcon(new int [][] {
                {lm + 2, lm + 6, lm + 9, lm + 13, lm + 11},
                {tm + 4, tm, tm, tm + 4, tm + 4}},
            new int [][] {{lm + 11, lm + 2}, {tm + 4, tm + 4}},
            Color.yellow, Color.gray, IjdbcWinIcon.OUTLINE_DISABLE, true, new IjdbcWinIcon[] {c});

        IjdbcWinIcon cc = new IjdbcWinIcon(new int [][] {
                {lm + 14, lm + 1, lm, lm, lm + 1},
                {tm + 1, tm + 1, tm + 2, tm + 12, tm + 13}},
            new int [][] {
                {lm + 1, lm + 14, lm + 15, lm + 15, lm + 14},
                {tm + 13, tm + 13, tm + 12, tm + 2, tm + 1}},
            new Color(115, 116, 96), Color.gray, IjdbcWinIcon.OUTLINE_DISABLE, true, new IjdbcWinIcon[] { cl, page(lm + 8, tm + 7, 1)});

        return new IjdbcWinIconButton(cc, txt, tit);
    }

    /**
     * Builds eight parts into comp and one root icon c with comp as children; c itself has only a
     * second point list.
     */
    public static IjdbcWinIconButton print(String txt, String tit) {
        int lm = 2, tm = 1;
        IjdbcWinIcon[] comp = new IjdbcWinIcon[8];

        IjdbcWinIcon tray[] = new IjdbcWinIcon[3];
        tray[0] = new IjdbcWinIcon(new int [][] {{lm + 5, lm + 8}, {tm + 11, tm + 11}}, null, Color.darkGray, Color.gray, IjdbcWinIcon.OUTLINE, false, null);
        tray[1] = new IjdbcWinIcon(new int [][] {{lm + 5, lm + 8}, {tm + 12, tm + 12}}, null, Color.yellow, Color.gray, IjdbcWinIcon.OUTLINE, false, null);
        tray[2] = new IjdbcWinIcon(null, new int [][] {{lm + 2, lm + 9}, {tm + 13, tm + 13}}, Color.yellow, Color.white, IjdbcWinIcon.DISABLE, false, null);

        // comp is filled out of index order; the root receives its children in index order 0 to 7,
        // not in construction order.
        comp[0] = new IjdbcWinIcon(new int [][] {{lm + 10, lm, lm}, {tm + 10, tm + 10, tm + 14}},
            new int [][] {{lm, lm + 10, lm + 11, lm + 11, lm + 10},{tm + 14, tm + 14, tm + 13, tm + 11, tm + 10}},
            Color.black, Color.gray, IjdbcWinIcon.OUTLINE, false, tray);
        comp[4] = new IjdbcWinIcon(new int [][] {{lm + 9, lm + 1, lm}, {tm + 8, tm + 8, tm + 10}},
            new int [][] {{lm, lm + 10, lm + 9}, {tm + 10, tm + 10, tm + 8}}, Color.lightGray, Color.white, IjdbcWinIcon.OUTLINE, true, null);
        comp[5] = new IjdbcWinIcon(new int [][] {{lm + 13, lm + 10, lm + 10}, {tm + 5, tm + 8, tm + 10}},
            new int [][] {{lm + 10, lm + 13, lm + 13}, {tm + 10, tm + 7, tm + 5}}, Color.black, Color.gray, IjdbcWinIcon.OUTLINE, false, null);
        comp[1] = new IjdbcWinIcon(new int [][] {{lm + 13, lm + 10, lm + 11, lm + 11, lm + 10}, {tm + 7, tm + 10, tm + 11, tm + 13, tm + 14}},
            new int [][] {{lm + 10, lm + 13, lm + 14, lm + 14, lm + 13}, {tm + 14, tm + 11, tm + 10, tm + 8, tm + 7}}, Color.black, Color.gray, IjdbcWinIcon.OUTLINE, false, null);
        comp[3] = new IjdbcWinIcon(new int [][] {{lm + 13, lm + 10, lm + 10}, {tm + 11, tm + 14, tm + 16}},
            new int [][] {{lm + 10, lm + 13, lm + 13}, {tm + 16, tm + 14, tm + 11}}, Color.black, Color.gray, IjdbcWinIcon.OUTLINE, false, null);
        comp[2] = new IjdbcWinIcon(new int [][] {{lm + 10, lm, lm + 1}, {tm + 14, tm + 14, tm + 16}},
            new int [][] {{lm + 1, lm + 9, lm + 10, lm + 10}, {tm + 16, tm + 16, tm + 15, tm + 14}}, Color.lightGray, Color.white, IjdbcWinIcon.OUTLINE, true, null);
        comp[6] = new IjdbcWinIcon(new int [][] {{lm + 13, lm + 5, lm + 1}, {tm + 5, tm + 5, tm + 8}},
            new int [][] {{lm + 1, lm + 9, lm + 10, lm + 13}, {tm + 8, tm + 8, tm + 8, tm + 5}}, Color.black, Color.gray, IjdbcWinIcon.OUTLINE, false, null);

        IjdbcWinIcon[] lines = new IjdbcWinIcon[3];
        int i;
        // Two text lines two rows apart, each shifted one pixel left of the one above: with lm 2
        // and tm 1 they run x 7 to 11 at y 5 and x 6 to 10 at y 7.
        for (i = 0; i < 2; i++) {
            lines[i] = new IjdbcWinIcon(new int [][] {{lm + 9 - i, lm + 5 - i, lm + 5 - i},{tm + 4 + 2*i, tm + 4 + 2*i, tm + 4 + 2*i}},
                new int [][] {{lm + 5 - i, lm + 5 - i, lm + 9 - i},{tm + 5 + 2*i, tm + 5 + 2*i, tm + 5 + 2*i}},
                Color.darkGray, Color.gray, IjdbcWinIcon.DISABLE, true, null);
        }
        lines[2] = new IjdbcWinIcon(null, new int [][] {{lm + 9, lm + 4}, {tm + 3,tm + 3}}, Color.lightGray, Color.white, IjdbcWinIcon.DISABLE, false, null);
        comp[7] = new IjdbcWinIcon(new int [][] {{lm + 12, lm + 4, lm + 1}, {tm + 2, tm + 2, tm + 8}},
            new int [][] {{lm + 1, lm + 9, lm + 12}, {tm + 8, tm + 8, tm + 2}},
            Color.white, Color.lightGray,IjdbcWinIcon.OUTLINE, true, lines);

        IjdbcWinIcon c = new IjdbcWinIcon(null,
            new int [][] {{lm + 1, lm + 9, lm + 11, lm + 14, lm + 14, lm + 15, lm + 15, lm + 14, lm + 10, lm + 13},
            {tm + 17, tm + 17, tm + 17, tm + 15, tm + 11, tm + 10, tm + 8, tm + 7, tm + 8, tm + 2}}, Color.black, Color.white, IjdbcWinIcon.DISABLE, false, comp);
        return new IjdbcWinIconButton(c, txt, tit);
    }

    /**
     * Reverse layout of next: the 3-pixel bar comes first at x 2 to 4, then two left-pointing
     * triangles.
     */
    public static IjdbcWinIconButton prior(String txt, String tit) {
        int lm = 2, tm = 2, i, dx, dy;
        IjdbcWinIcon[] ic = new IjdbcWinIcon[3];
        dx = 7;
        dy = 7;
        ic[0] = new IjdbcWinIcon(new int [][] {
                { lm + 2, lm, lm, lm + 1},
                { tm, tm, tm + 17, tm + 17}},
            new int [][] {
                { lm + 1, lm + 2, lm + 2},
                { tm + 17, tm + 17, tm}},
            Color.blue.darker(), Color.gray, IjdbcWinIcon.DISABLE, true, null);
        // Triangles start right of the bar and one row lower, at lm 4 and 11 with tm 3; the first
        // has points (11,3),(4,10),(11,17).
        lm = lm + 2;
        tm = tm + 1;
        for (i = 0; i < 2; i++, lm = lm + dx) {
            ic[i+1] = new IjdbcWinIcon(new int [][] {
                    { lm + dx, lm, lm + dx},
                    { tm, tm + dy, tm + 2*dy}},
                new int [][] { { lm + dx, lm + dx}, { tm + 2*dy, tm }},
                Color.blue.darker(), Color.gray, IjdbcWinIcon.DISABLE, true, null);
        }
        return wrapper(ic, txt, tit);
    }

    public void removeActionListener(ActionListener actionListener) {
        // Vector.removeElement drops only the first match, so a listener added twice stays
        // registered once.
        actionListeners.removeElement(actionListener);
    }

    /**
     * The outer shape c holds the four inner shapes as children and goes to the constructor
     * directly.
     */
    public static IjdbcWinIconButton saveFile(String txt, String tit) {
        int lm = 1, tm = 2;
        IjdbcWinIcon[] ic = new IjdbcWinIcon[4];
        ic[0] = new IjdbcWinIcon(new int [][] {
                { lm + 3, lm + 12, lm + 12 },
                { tm + 8, tm + 8, tm + 1}},
            new int [][] { { lm + 12, lm + 3, lm + 3}, { tm + 1, tm + 1, tm + 8}},
            Color.lightGray, Color.lightGray, IjdbcWinIcon.OUTLINE_DISABLE, true, null);
        ic[1] = new IjdbcWinIcon(new int [][] {
                { lm + 15, lm + 14, lm + 14},
                { tm + 1, tm + 1, tm + 2}},
            new int [][] { { lm + 14, lm + 15, lm + 15}, { tm + 2, tm + 2, tm + 1}},
            Color.lightGray, Color.lightGray, IjdbcWinIcon.NONE, true, null);
        ic[2] = new IjdbcWinIcon(new int [][] {
                { lm + 3, lm + 9, lm + 9},
                { tm + 16, tm + 16, tm + 11}},
            new int [][] {
                { lm + 9, lm + 3, lm + 3},
                { tm + 11, tm + 11, tm + 16}},
            Color.darkGray, Color.gray, IjdbcWinIcon.VANISH, true, null);
        ic[3] = new IjdbcWinIcon(new int [][] {
                { lm + 9, lm + 12, lm + 12},
                { tm + 16, tm + 16, tm + 11}},
            new int [][] {
                { lm + 12, lm + 9, lm + 9},
                { tm + 11, tm + 11, tm + 16}},
            Color.lightGray, Color.lightGray, IjdbcWinIcon.OUTLINE_DISABLE, true, null);
        IjdbcWinIcon c = new IjdbcWinIcon(new int [][] {{lm + 16, lm, lm, lm + 2}, {tm, tm, tm + 14, tm + 16}},
            new int [][] {{lm + 2, lm + 16, lm + 16}, {tm + 16, tm + 16, tm}},
            Color.gray, Color.gray, IjdbcWinIcon.OUTLINE_DISABLE, true, ic);
        return new IjdbcWinIconButton(c, txt, tit);
    }

    public void setEnabled(boolean enabled) {
        // Repaints only when the state actually changes.
        if (enabled != isEnabled()) {
            super.setEnabled(enabled);
            repaint();
        }
    }

    /**
     * Groups the shapes under one container icon that has no point lists of its own, light gray
     * colours and mode NONE.
     */
    protected static IjdbcWinIconButton wrapper(IjdbcWinIcon[] ic, String txt, String tit) {
        return new IjdbcWinIconButton(new IjdbcWinIcon(null, null,Color.lightGray, Color.lightGray, IjdbcWinIcon.NONE, false, ic), txt, tit);
    }
}
