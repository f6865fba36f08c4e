/*
 * Draws a small vector icon from two polylines, a left and a right edge, with an optional filled
 * polygon and child icons drawn over it. Base coordinates are kept unshifted. set(x, y) builds
 * offset copies into the arrays that draw uses and repeats this for each child, so set must run
 * before anything is drawn; the positioned constructor calls it. draw picks colors from the mode
 * and the enabled state. In SHADOW mode the left edge is drawn white and the right edge black when
 * enabled, and the colors swap when disabled.
 */
import java.awt.Color;
import java.awt.Graphics;

class IjdbcWinIcon {
    public final static int NONE = 0;
    public final static int SHADOW = 1;
    public final static int OUTLINE = 2;
    public final static int VANISH = 3;
    public final static int DISABLE = 4;
    public final static int OUTLINE_DISABLE = 5;

    /**
     * These are shifted {xs, ys} copies built by set, and they stay null until then.
     */
    protected int[][] left, right, shape = null;
    protected Color enableColor, disableColor;
    /**
     * When fill is true, set builds a polygon from both edges, and the edge colors switch to fixed
     * black, gray or white.
     */
    protected boolean fill;
    protected int mode;
    protected IjdbcWinIcon[] children;
    /**
     * These are the unshifted {xs, ys} arrays that set copies from on every call.
     */
    protected int[][] leftBase, rightBase;

    public IjdbcWinIcon(int x, int y, int[][] left, int[][] right,
            Color enableColor, Color disableColor, int mode,
            boolean fill, IjdbcWinIcon[] children) {
        this(left, right, enableColor, disableColor, mode, fill, children);
        set(x, y);
    }
    public IjdbcWinIcon(int[][] left, int[][] right,
            Color enableColor, Color disableColor,
            int mode, boolean fill, IjdbcWinIcon[] children) {
        this.leftBase = left;
        this.rightBase = right;
        this.enableColor = enableColor;
        this.disableColor = disableColor;
        this.mode = mode;
        this.fill = fill;
        this.children = children;
    }
    // Joins both point lists, each without its last point, shifted by the offset.
    protected int[] combine(int shift, int[] a, int[] b) {
        // Each list drops its last point. For example, 4 and 3 points give 5 values: a[0..2] and
        // then b[0..1], all shifted.
        int[] result = new int[(a.length-1)+(b.length-1)];
        store(shift, a, a.length-1, result, 0);
        store(shift, b, b.length-1, result, a.length-1);
        return result;
    }
    public void draw(Graphics g, boolean enableState) {
        // The polygon is painted first so that the edge lines drawn below land on top of it.
        if (shape != null) {
            g.setColor(enableState ? enableColor : disableColor);
            g.fillPolygon(shape[0], shape[1], shape[0].length);
        }
        if (enableState) {
            switch(mode) {
                case SHADOW:
                    if (left != null)
                        draw(g, left, Color.white);
                    if (right != null)
                        draw(g, right, Color.black);
                    break;
                case OUTLINE:
                case VANISH:
                case OUTLINE_DISABLE:
                    if (left != null)
                        draw(g, left, fill ? Color.black : enableColor);
                    if (right != null)
                        draw(g, right, fill ? Color.black : enableColor);
                    break;
                default:
                    break;
            }
        } else {
            // When disabled, DISABLE and OUTLINE_DISABLE draw only the right edge, and VANISH
            // draws nothing.
            switch(mode) {
                case SHADOW:
                    if (left != null)
                        draw(g, left, Color.black);
                    if (right != null)
                        draw(g, right, Color.white);
                    break;
                case OUTLINE:
                    if (left != null)
                        draw(g, left, fill ? Color.gray : disableColor);
                    if (right != null)
                        draw(g, right, fill ? Color.gray : disableColor);
                    break;
                case DISABLE:
                case OUTLINE_DISABLE:
                    if (right != null)
                        draw(g, right, fill ? Color.white : disableColor);
                    break;
                default:
                    break;
            }
        }
        // Children are drawn last, in the same enabled state, so they appear above this icon.
        if (children != null)
            for (int i = 0; i < children.length; i++)
                children[i].draw(g, enableState);
    }
    protected void draw(Graphics g, int[][] shape, Color c) {
        // The point count comes from the x array, so the y array must be at least as long.
        int[] plot = shape[0];
        g.setColor(c);
        g.drawPolyline(plot, shape[1], plot.length);
    }
    public void set(int x, int y) {
        if (leftBase != null)
            left = new int[][]{ store(x, leftBase[0]), store(y, leftBase[1]) };
        if (rightBase != null)
            right = new int[][]{ store(x, rightBase[0]), store(y, rightBase[1]) };
        if (fill)
            shape = new int[][]{
                    combine(x, leftBase[0], rightBase[0]),
                    combine(y, leftBase[1], rightBase[1])
                };
        // Children receive the same offset, so their base coordinates share the parent's origin.
        if (children != null)
            for (int i = 0; i < children.length; i++)
                children[i].set(x, y);
    }
    protected int[] store(int shift, int[] data) {
        // A null base array gives null, which draw skips.
        return data!=null ? store(shift, data, data.length, new int[data.length], 0) : null;
    }
    /**
     * Adds shift to the first length source values, writes them into target starting at pos, and
     * returns target.
     */
    protected int[] store(int shift, int[] source, int length, int[] target, int pos) {
        for (int i = 0; i < length; i++)
            target[i+pos] = source[i]+shift;
        return target;
    }
}
