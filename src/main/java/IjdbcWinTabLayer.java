/*
 * Draws a row of tabs across the top of a window and switches a CardLayout to the card whose name
 * is the selected tab's title. Tab widths are computed on the first paint from bold font metrics,
 * so mouse hit-testing finds nothing until the component has been painted once. Every selection
 * change goes through show, which tells the parent window to hide the old tab, switches the card,
 * tells the parent to show the new tab and repaints. Each tab has two flags: allows is cleared for
 * good by disallow, while enables is toggled by setEnabled only while the tab is still allowed.
 * Clicks, next and tab only move to enabled tabs.
 */
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

class IjdbcWinTabLayer extends Component {

    /**
     * tabHeight includes tabLeading, the empty strip above the tabs (22 + 9 = 31). tabCurve is the
     * corner radius, and tabShift is how far the selected tab's right edge reaches into its right
     * neighbour.
     */
    protected int tabHeight;            // tab dimensions...
    protected int tabWidth;
    protected int tabLeading;
    protected int tabCurve;
    protected int tabShift;
    protected int tabCurrent = 0;       // current tab

    protected String[] titles;
    protected int[] widths;
    /**
     * A tab is usable only when both flags are true; allows never goes back to true once cleared.
     */
    protected boolean[] enables;
    protected boolean[] allows;

    protected CardLayout layout;
    protected IjdbcWin parent;
    protected Color lineColor;
    protected Color lineColorShadow;
    protected Color lineColorDark;

    protected Font plainFont = null;
    protected Font boldFont;
    protected FontMetrics plainMetrics;
    protected FontMetrics boldMetrics;

/**
 * The titles are also the card names in parent.cardPanel, and card titles[0] is shown at once, so
 * the array must not be empty.
 */
public IjdbcWinTabLayer(String[] titles, IjdbcWin parent, CardLayout layout) {
    super();

    this.titles = titles;
    this.parent = parent;
    this.layout = layout;

    enables = new boolean[this.titles.length];
    widths = new int[this.titles.length];
    allows = new boolean[enables.length];
    for (int ix = 0; ix < enables.length; ++ix) {
        enables[ix] = allows[ix] = true;
    }

    tabWidth = 0;
    tabLeading = 9;
    tabHeight = 22+tabLeading;
    tabCurve = 3;
    tabShift = 2;

    lineColor = Color.white;
    lineColorShadow = Color.darkGray;
    lineColorDark = Color.black;

    addMouseListener(new IjdbcWinClicker(this));
    layout.show(parent.cardPanel, titles[tabCurrent]);

}

/**
 * Clears both flags so that setEnabled can never turn this tab back on; an out-of-range index is
 * ignored.
 */
public void disallow(int ix) {

    if (ix < 0 || ix >= allows.length) return;
    allows[ix] = enables[ix] = false;

}

public int getCurrent() { return tabCurrent; }

/**
 * No bounds check: ix must be a valid tab index.
 */
public boolean getEnabled(int ix) { return allows[ix] && enables[ix]; }

/**
 * Takes the full current size of the containing component and replaces only the height with
 * tabHeight.
 */
public Dimension getMinimumSize() {
Dimension size = getParent().getSize();
    size.height = tabHeight;
    return size;
}

public Dimension getPreferredSize() { return getMinimumSize(); }

/**
 * Case-insensitive linear search that returns the first matching index, or -1 when no title
 * matches.
 */
public int getTab(String title) {
    int ix = 0;
    while (ix < titles.length && !title.equalsIgnoreCase(titles[ix])) {
        ++ix;
    }
    return (ix < titles.length) ? ix : -1;
}

/**
 * Only button-1 presses inside the painted strip count. The loop subtracts tab widths from x until
 * it goes negative, and that tab was hit. For example, with widths 60 and 80 and x = 70, the loop
 * gives 70 - 60 = 10 and then 10 - 80 = -70, so tab 1 was hit.
 */
public void mousePressed(MouseEvent event) {
int modifiers = event.getModifiers();
int x;
int y;
int ix;

    if ((modifiers & MouseEvent.BUTTON1_MASK) == 0) return;
    x = event.getX();
    y = event.getY();
    if (y >= tabHeight || x >= tabWidth) return;
    for (ix = 0; ix < titles.length && x > 0; ++ix) {
        x -= widths[ix];
        if (enables[ix] && x < 0) {
            // A press in the leading strip is ignored. So is a press on the edge pixels that the
            // raised selected neighbour covers: the last pixel (x == -1) when the tab to the right
            // is selected, or the first pixels when the tab to the left is selected.
            if (y >= tabLeading &&
                (ix+1 != tabCurrent || x < -1) &&
                (ix-1 != tabCurrent || x > 1-widths[ix])) {
                show(ix);
            }
            // Returning here means that a press on a disabled tab does nothing.
            return;
        }
    }

}

/**
 * Moves to the next enabled tab after the current one and wraps from the last index back to 0.
 */
public void next() {
int tab;

    tab = tabCurrent;
    do {
        ++tab; if (tab >= enables.length) tab = 0;
    } while (!enables[tab]);
    show(tab);

}

/**
 * Draws the tabs from the rightmost one leftwards, with sum as the right edge of tab ix. The
 * selected tab is drawn in bold, raised two pixels and widened one pixel to the left and tabShift
 * to the right. The white bottom line is drawn only on either side of it, so it looks open at the
 * bottom.
 */
public void paint(Graphics graphics) {
FontMetrics metrics;
Dimension size;
int sum;
int ix;
int x;
int left;
int y0;
int y1;

    setFonts(graphics);

    size = getSize();
    sum = tabWidth;
    ix = titles.length;
    while (ix-- > 0) {
        x = sum;
        y0 = tabHeight-2;
        left = sum-widths[ix];
        y1 = tabLeading;
        graphics.setColor(enables[ix] ? Color.black : Color.gray);
        graphics.setFont(((ix == tabCurrent) ? boldFont : plainFont));
        metrics = ((ix == tabCurrent) ? boldMetrics : plainMetrics);
        // Centres the title horizontally within its width and vertically in the area below
        // tabLeading.
        graphics.drawString(titles[ix],
                            left+(widths[ix]-metrics.stringWidth(titles[ix]))/2,
                            y1+(tabHeight-tabLeading+metrics.getAscent())/2);
        if (ix == tabCurrent) {
            y0 += 1; y1 -= 2;
            if (ix > 0) --left;
            if (ix+1 < titles.length) x += tabShift;
        }
        // Skips the dark outer right edge when the tab to the right is selected, because that
        // tab's widened frame covers it.
        if (ix+1 != tabCurrent) {
            graphics.setColor(lineColorDark);
            graphics.drawLine(x-1, y1+1, x-1, y0);
        }
        graphics.setColor(lineColorShadow);
        graphics.drawLine(x-2, y1, x-2, y0);
        graphics.setColor(lineColor);
        graphics.drawLine(x-3, y1, left+tabCurve, y1);
        // When the tab to the left is selected, its frame covers this tab's left edge, so only a
        // short 30-degree stub of the corner arc is drawn.
        if (ix-1 != tabCurrent) {
            graphics.drawLine(left, y1+tabShift, left, tabHeight-2);
            graphics.drawArc(left, y1, 2*tabCurve, 2*tabCurve, 90, 90);
        } else {
            graphics.drawArc(left, y1, 2*tabCurve, 2*tabCurve, 90, 30);
        }
        if (ix == tabCurrent) {
            graphics.setColor(lineColor);
            graphics.drawLine(0, tabHeight-1, left, tabHeight-1);
            graphics.drawLine(x, tabHeight-1, size.width-1, tabHeight-1);
        }
        sum -= widths[ix];
    }
    graphics.setColor(lineColorShadow);
    graphics.drawLine(0, 2, size.width, 2);
    graphics.setColor(lineColor);
    graphics.drawLine(0, 3, size.width, 3);

}

/**
 * Does nothing for a disallowed tab or when the flag already has this value, and has no bounds
 * check. Disabling the current tab does not move the selection.
 */
public void setEnabled(int ix, boolean enable) {

    if (allows[ix] && enable != enables[ix]) {
        enables[ix] = enable;
        repaint();
        layout.show(parent.cardPanel, titles[tabCurrent]);
    }

}

/**
 * Builds the fonts only on the first call. If no widths are set yet, each width becomes the bold
 * title width + tabCurve + 10, and tabWidth is their sum; for example, a bold width of 40 gives
 * 53. Bold is used so that a title still fits when its tab is selected.
 */
protected void setFonts(Graphics graphics) {

    if (plainFont == null) {

        plainFont = new Font("SansSerif", Font.PLAIN, 12);
        boldFont = new Font("SansSerif", Font.BOLD, 12);
        plainMetrics = graphics.getFontMetrics(plainFont);
        boldMetrics = graphics.getFontMetrics(boldFont);
        if (tabWidth == 0) {
            for (int ix = 0; ix < titles.length; ++ix) {
                widths[ix] = boldMetrics.stringWidth(titles[ix])+
                             tabCurve+10;
                tabWidth += widths[ix];
            }
        }
    }
    parent.setFonts(graphics);

}

/**
 * Checks neither bounds nor enabled state. The parent is told to hide the old index before
 * tabCurrent changes, and to show the new index after the card has switched.
 */
public void show(int tab) {

    if (tab != tabCurrent) {
        parent.hide(tabCurrent);
        tabCurrent = tab;
        layout.show(parent.cardPanel, titles[tabCurrent]);
        parent.show(tabCurrent);
        repaint();
    }

}

/**
 * Returns whether tab is the current tab afterwards, so it is also true when tab already was
 * current.
 */
public boolean tab(int tab) {

    if (tab >= 0 && tab < enables.length && enables[tab]) {
        show(tab);
    }
    return tab == tabCurrent;

}

}
