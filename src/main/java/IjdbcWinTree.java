import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.ScrollPane;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

/**
 * Tree view on a canvas: each visible node takes one row of lineHeight, and clicks either toggle a
 * node's handle or select its label.
 */
class IjdbcWinTree extends Canvas implements MouseListener {

    public static final Color HIGHLIGHT = new Color(0x14, 0x00, 0x8c);

    protected int boxX;             // displayed box x coordinate
    protected int boxY;             // displayed box y coordinate of first
    protected int boxSize;          // size of the displayed box
    protected int boxMid;           // x offset of midpoint
    protected int boxLine;          // y offset of midpoint
    protected int childOffset;      // x offset of children x coordinate
    protected int stringOffset;     // y offset of string
    protected int lineHeight;       // y offset of subsequent lines
    protected int stringHeight;     // display height of string
    protected int stringTop;        // highlight top offset relative to string
    protected int stringBottom;     // highlight bottom offset relative

    protected FontMetrics plainMetrics = null;
    protected FontMetrics boldMetrics;
    protected Font plainFont = null;
    protected Font boldFont;

    protected IjdbcWinTreeNode head;
    protected IjdbcWinTreeNode selected;
    protected Vector listeners = new Vector();
    protected ScrollPane scroll;
    protected Rectangle clipRect = new Rectangle();

public IjdbcWinTree(ScrollPane scroll) {
    super();

    this.scroll = scroll;
    addMouseListener(this);

}

public void addTreeListener(IjdbcWinTreeListener listener) {

    listeners.addElement(listener);

}

/**
 * y is taken relative to this node's row; each child subtree takes displaySize rows, so this
 * returns null below the last visible row.
 */
protected IjdbcWinTreeNode findNode(IjdbcWinTreeNode node, int y) {
IjdbcWinTreeNode result;

    if (y < lineHeight) return node;
    if (node.expand && node.children != null) {
        y -= lineHeight;
        result = null;
        for (int ix = 0; result == null && ix < node.children.length; ++ix) {
            result = findNode(node.children[ix], y);
            y -= lineHeight*node.children[ix].displaySize;
        }
    } else {
        result = null;
    }
    return result;

}

// called for any click...

public void mouseClicked(MouseEvent event) {}
public void mouseEntered(MouseEvent event) {}
public void mouseExited(MouseEvent event) {}

// two things can happen, depending on what's under the cursor:
// a handle can be expanded or contracted, or a label can be highlighted

public void mousePressed(MouseEvent event) {
Dimension size;
Point point;
int x;
int y;
IjdbcWinTreeNode node;
int offset;

    x = event.getX();
    y = event.getY();

    if ((node = findNode(head, y)) == null) return;

// if the handle was clicked, then we close or open this node

    if (node.isExpand(x, y%lineHeight)) {
        offset = head.getSize();
        x = head.getWidth();                    // to determine whether the size changed
        node.setExpand(!node.expand);
        y = (y/lineHeight)*lineHeight;
        // If the overall size and width did not change, only the handle box is redrawn; otherwise
        // the canvas is resized and the scroll pane laid out again.
        if (offset == head.getSize() && x == head.getWidth()) {
            repaint(node.x, y+boxLine, boxSize+1, boxSize+1);
        } else {
            setSize(head.x+boxSize+boxLine+head.getWidth(),
                    (head.getSize())*lineHeight);
            scroll.validate();
            repaint();
        }

// keep newly displayed data visible

        point = scroll.getScrollPosition();
        size = scroll.getViewportSize();
        offset = node.displaySize*lineHeight;
        // Scrolls down so the expanded rows fit; if they are taller than the viewport, the clicked
        // row goes to the top.
        if (y+offset-size.height > point.y) {
            scroll.setScrollPosition(point.x,
                                     (offset > size.height)
                                     ? y : y+offset-size.height);
        }

// a label was selected, highlight it and remove old hilight

    } else if (node.isLabel(x, y%lineHeight)) {
                // selected must already be set before any label is clicked.
                selected.repaintLabel(selected.computeY());
                selected = node;
                node.repaintLabel((y/lineHeight)*lineHeight);

    }

}

public void mouseReleased(MouseEvent event) {}

public void paint(Graphics graphics) {

    super.paint(graphics);

    // Metrics are cleared by setFont, so the layout is worked out again on the next paint.
    if (plainMetrics == null) {
        plainMetrics = graphics.getFontMetrics(plainFont);
        boldMetrics = graphics.getFontMetrics(boldFont);
        boxX = 0;
        boxSize = 8;
        boxMid = 4;

        stringHeight = plainMetrics.getHeight()+2;
        lineHeight = stringHeight;
        // Rows are at least boxSize+6 (14) pixels high, so the handle box always fits with room to
        // spare.
        if (lineHeight < boxSize+6) lineHeight = boxSize+6;
        boxLine = (lineHeight - boxSize)/2;
        childOffset = boxSize + boxMid + boxLine;
        stringTop = (lineHeight - stringHeight)/2;
        stringOffset = stringTop+plainMetrics.getMaxAscent()+1;
        stringBottom = stringTop+stringHeight-1;
    }

    head.draw(graphics, 0, Integer.MAX_VALUE, null);

}

public void removeTreeListener(IjdbcWinTreeListener listener) {

    listeners.removeElement(listener);

}

// send the event messages to anyone who wants to know

public void sendEvent(IjdbcWinTreeNode node, int code) {
IjdbcWinTreeEvent event = new IjdbcWinTreeEvent(node, code);

    for (int ix = 0; ix < listeners.size(); ++ix) {
        ((IjdbcWinTreeListener)listeners.elementAt(ix)).nodeChanged(event);
    }

}

public void setFont(Font plain, Font bold) {

    plainFont = plain;
    boldFont = bold;
    plainMetrics = null;

    // A new font makes the earlier sizes invalid, so the tree collapses back to its root row.
    if (head != null) {
        head.expand = false;
        head.displaySize = 1;
        head.reset();
    }
    setSize(scroll.getViewportSize());
    scroll.doLayout();
    scroll.setScrollPosition(0, 0);
    repaint();

}

}
