import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * A node in the tree.
 *
 * The tree node class is responsible for drawing its own portion of the
 * tree.  This includes any child objects underneath it.
 */
class IjdbcWinTreeNode {

  /**
   * Parent node
   */
  protected IjdbcWinTreeNode parent;

  /**
   * The containing tree control
   */
  protected IjdbcWinTree tree;

  /**
   * Object item for this node in the tree.
   */
  protected Object item;

  /**
   * Children of this node.
   */
  protected IjdbcWinTreeNode[] children = null;

  /**
   * Flag indicating whether the item is expanded or collapsed.
   */
  protected boolean expand = false;

  /**
   * Flag indicating whether the item is a leaf node.
   */
  protected boolean leaf;

  /**
   * Vertical size of this node and all the nodes underneath it which
   * are displayed when this item is expanded.
   */
  protected int displaySize = 1;

  /**
   * Horizontal size of this item's label.
   */
  protected int displayWidth = 0;

  /**
   * Maximum horizontal size of this node in expanded form.
   */
  protected int expandWidth = 0;

  /**
   * true if this is the last sibling in a list of nodes
   */
  protected boolean bottom;

  /**
   * true if this node is a heading drawn in the bold font
   */
  protected boolean heading;

  /**
   * x-coordinate of the left side of the expansion box.
   */
  protected int x;

  /**
   * Font for this node.  If heading is false, this is the plain
   * font for the tree.  Otherwise, it's the boldface font.
   */
  protected Font font;

  /**
   * Construct this tree node from the parent and item.
   *
   * @param tree  The surrounding tree object, in which this node is displayed
   * @param parent  The parent treenode object
   * @param item  The item to be described by this node
   * @param leaf  true if this is a leaf
   * @param bottom  true if this is the last child of the parent
   */
  public IjdbcWinTreeNode(IjdbcWinTree tree, IjdbcWinTreeNode parent, Object item,
                   boolean leaf, boolean bottom)
  {
    this(tree, parent, item, leaf, bottom, false);
  }

  /**
   * Construct this tree node from the parent and item.
   *
   * @param tree  The surrounding tree object, in which this node is displayed
   * @param parent  The parent treenode object
   * @param item  The item to be described by this node
   * @param leaf  true if this is a leaf
   * @param bottom  true if this is the last child of the parent
   * @param heading  true if this node is a heading drawn in the bold font
   */
  public IjdbcWinTreeNode(IjdbcWinTree tree, IjdbcWinTreeNode parent,
                   Object item, boolean leaf, boolean bottom, boolean heading)
  {
    this.tree = tree;
    this.parent = parent;
    this.item = item;
    this.leaf = leaf;
    this.bottom = bottom;
    this.heading = heading;
  }

  /**
   * Adjust the heights and widths of this item and all of its parents.
   *
   * @param sizeDelta  The change in the node's current height
   * @param oldWidth  The old width
   * @param newWidth  The new width
   */
  protected void adjust(int sizeDelta, int oldWidth, int newWidth) {
    // The size change passes unchanged to every ancestor, since each displaySize covers all
    // visible rows beneath it.
    displaySize += sizeDelta;
    oldWidth += tree.childOffset;
    newWidth += tree.childOffset;

    // If the new child's width is wider than the current maximum
    // or if the current max is equal to the old width
    // (indicating that this child was previously the widest one
    // in the list), then the maximum width of all children is
    // recalculated.

    if (expandWidth < newWidth  ||  expandWidth == oldWidth) {
      oldWidth = expandWidth;
      expandWidth = displayWidth - tree.childOffset;
      for (int ii=0; ii<children.length; ii++) {
        IjdbcWinTreeNode item = children[ii];
        // A child contributes its expanded width only while it is expanded.
        int size = item.expand ? item.expandWidth : item.displayWidth;
        if (size > expandWidth)
          expandWidth = size;
      }
      expandWidth += tree.childOffset;
    }

    // Otherwise, the width of this node is not affected.

    else
      oldWidth = expandWidth;

    // Recalculate all nodes up the hierarchy.

    if (parent != null)
      parent.adjust(sizeDelta, oldWidth, expandWidth);
  }

  /**
   * Compute the current Y coordinate of this node.
   *
   * A node's Y coordinate depends on the following:
   *
   *    1.  The display sizes of the siblings that precede
   *        this node.
   *    2.  The Y coordinate of the parent.
   *
   * @return int  The Y coordinate
   */
  public int computeY() {

    // Recursively follow the hierarchy of parents, adding
    // the displaySize of any nodes before this one.

    int y = 0;
    if (parent != null) {
      IjdbcWinTreeNode[] peers = parent.children;
      for (int ii=0; ii<peers.length  &&  this != peers[ii]; ii++)
       y += peers[ii].displaySize;
      // The added 1 counts the parent's own row; for example a node after two one-row siblings is
      // three lines below its parent.
      y = (y + 1) * tree.lineHeight + parent.computeY();
    }
    return y;
  }

  /**
   * Draw the node.
   *
   * The node draws itself and all of its children underneath it.
   * Children are drawn only while the current y coordinate is above
   * the clipping limit.  It returns the y location of the row after
   * this node and its drawn children.
   *
   * The node is drawn with the following components:
   *
   *    1.  For a non-leaf node, a box outline (the EXPANSION box)
   *        with a horizontal line through its middle and, if the
   *        node is collapsed, a vertical line through its middle.
   *    2.  A horizontal line drawn from the right side of the box
   *        to the left side of the item's text.
   *    3.  A vertical line drawn from the bottom of the expansion
   *        box downwards.  This is done only if this node is not the
   *        last sibling for this parent.
   *    4.  A vertical line drawn from the top of the item's row to
   *        the top of the expansion box, unless this is the root.
   *    5.  The item.
   *
   * @param graphics  The Graphics context
   * @param y  Y coordinate of the top (not middle) of this item's row.
   * @param bottom   Y limit at which to clip the drawing
   * @param selected  The selected treenode object
   * @return int  The y coordinate after drawing this node and all its children
   */
  public int draw(Graphics graphics, int y, int bottom, IjdbcWinTreeNode selected)
  {

    // Calculate the horizontal position for this element.

    if (displayWidth == 0)
      x = (parent == null) ? 10 : (parent.x + tree.childOffset);

    // If this node is expanded, draw its children below it
    // until the clipping boundary is reached.

    int nextY = y + tree.lineHeight;
    if (expand  &&  children != null) {
      // Children are drawn before this node's label so that font and color are set for this node
      // afterwards.
      for (int ii=0; nextY<bottom && ii<children.length; ii++)
        nextY = children[ii].draw(graphics, nextY, bottom, selected);
    }

    // This node is being drawn for the first time.  Calculate
    // the size of the string and the width of the box.

    if (displayWidth == 0) {
      font = heading ? tree.boldFont : tree.plainFont;
      // The 2 pixels of padding must match setExpandWidth, which measures children the same way.
      expandWidth = displayWidth = getMetrics().stringWidth(item+"") + 2;
      setExpandWidth();
    }
    graphics.setFont(font);
    graphics.setColor(Color.black);

    // Calculate the endpoints of the lines of which this item consists.
    //
    // endHorz is the x coordinate at which the horizontal line to
    // the item's text starts.
    //
    // endVertInitial is the length of the lines leading into the box.
    //
    // endVertFinal is the length of the vertical line below the box.

    int endY = y + tree.boxLine;
    int endMidY = endY + tree.boxMid;
    int endBottomY = endY + tree.boxSize;
    int endX = x + tree.boxMid;
    int endHorz = x + tree.boxSize;
    int endVertInitial = tree.boxLine;
    int endVertFinal = tree.boxLine;

    // If the node is a leaf, no box is drawn and the lines
    // meet at the middle of the box position.

    if (leaf) {
      endHorz = endX;
      // A leaf's connecting lines reach the middle of the empty box space, where the box would
      // have been.
      endVertFinal = endVertInitial += tree.boxMid;
      endBottomY = endY + tree.boxMid;
    }

    // If it is expandable, then draw the box, the
    // horizontal line, and the vertical line if it
    // is collapsed.  If it is expanded, extend the
    // line below the box past all displayed children.

    else {
      graphics.drawRect(x, endY, tree.boxSize, tree.boxSize);
      graphics.drawLine(x + 2, endMidY, endHorz - 2, endMidY);
      if (expand) {
        // The line below an expanded box spans every visible row beneath it.
        endVertFinal += (displaySize - 1) * tree.lineHeight;
        drawVertLine(graphics, endX + tree.childOffset, y + tree.stringBottom,
                     tree.lineHeight - tree.stringBottom);
      }
      else
        graphics.drawLine(endX, endY + 2, endX, endBottomY - 2);
    }

    // Draw the horizontal line from the left of the string to the
    // box.

    drawHorzLine(graphics, endHorz, endVertInitial, endMidY);

    // Draw the vertical line from the top to the bottom of
    // this item.  If this is the root, then the top line
    // is not drawn.

    if (parent != null)
      drawVertLine(graphics, endX, y, endVertInitial);
    if (!this.bottom)
      drawVertLine(graphics, endX, endBottomY, endVertFinal + 1);

    // If this item is selected, then highlight it.

    if (this == tree.selected) {
      graphics.setColor(IjdbcWinTree.HIGHLIGHT);
      Rectangle rect = rectLabel(y);
      graphics.fillRect(rect.x, rect.y, rect.width, rect.height);
      graphics.setColor(Color.white);
    }

    // Draw the string immediately after the horizontal line.

    graphics.drawString(item+"", x + tree.boxSize + tree.boxLine + 1, y + tree.stringOffset);
    graphics.setColor(Color.black);
    return nextY;
  }

  /**
   * Draw a horizontal line, given the lower y coordinate of the line.
   *
   * @param graphics  The Graphics context
   * @param x  X coordinate (top left)
   * @param width  The width of the line
   * @param y  Bottom Y coordinate
   */
  protected void drawHorzLine(Graphics graphics, int x, int width, int y) {
    graphics.drawLine(x, y, x + width - 1, y);
  }

  /**
   * Draw a vertical line, given the height of the line.
   *
   * @param graphics  The Graphics context
   * @param x  Left X coordinate
   * @param y  Top Y coordinate
   * @param height  The line height
   */
  protected void drawVertLine(Graphics graphics, int x, int y, int height) {
    graphics.drawLine(x, y, x, y + height - 1);
  }

  /**
   * Return the current FontMetrics for this object.
   */
  protected FontMetrics getMetrics() {
    return heading ? tree.boldMetrics : tree.plainMetrics;
  }

  /**
   * Return the object associated with this tree node.
   *
   * @return Object  The item associated with this node.
   */
  public Object getObject() { return item; }

  /**
   * Return the parent of this tree node.
   *
   * @return IjdbcWinTreeNode  The parent treenode object
   */
  public IjdbcWinTreeNode getParent() { return parent; }

  /**
   * Return the cumulative size of this node.
   *
   * This consists of the following:
   *
   *    1.  One for this node.
   *    2.  The size of each of its currently-expanded children.
   *
   * @return int  The total size of this node
   */
  public int getSize() { return displaySize; }

  /**
   * Return the containing tree object.
   *
   * @return IjdbcWinTree  The surrounding tree object, in which this node is displayed
   */
  public IjdbcWinTree getTree() { return tree; }

  /**
   * Return the cumulative width of this tree node.
   *
   * The current width of the node is its expansion width if it
   * is expanded and its collapsed width otherwise.
   *
   * @return int  The width of this node
   */
  public int getWidth() {
    return expand ? expandWidth : displayWidth;
  }

  /**
   * Return true if this is the location of this node's expansion box.
   *
   * The expansion box is located between offset values of boxLine
   * and boxSize.
   *
   * @param x  The x position relative to the treenode object
   * @param y  The y position relative to the treenode object
   * @return boolean  true if it is the expansion box
   */
  public boolean isExpand(int x, int y) {

    // Adjust x and y to the upper left corner of the expansion box.

    x -= this.x;
    y -= tree.boxLine;

    // Return false if x or y is outside the box.

    return (leaf || x < 0 || x >= (tree.boxSize + 1) || y < 0 ||
            y >= (tree.boxSize + 1) ? false : true);
  }

  /**
   * Return true if this is the location of this node's label.
   *
   * @param x  The x position relative to the treenode object
   * @param y  The y position relative to the treenode object
   * @return boolean  true if it is in the label
   */
  public boolean isLabel(int x, int y) {

    // Adjust x to a position relative to the left edge of the label.

    x -= this.x + tree.boxSize + tree.boxLine;

    // Return true if this is a coordinate inside the
    // label area of the item.

    return (x < 0 || x >= displayWidth || y <= 0 || y >= tree.lineHeight - 2 ? false : true);
  }

  /**
   * Return a reference to the rectangle for a label.
   *
   * @param y  The y position relative to the treenode object
   * @return Rectangle  The rectangle corresponding to the label
   */
  protected Rectangle rectLabel(int y) {
    return new Rectangle(x + tree.boxSize + tree.boxLine, y + tree.stringTop,
                         displayWidth, tree.stringHeight);
  }

  /**
   * Repaint the label of this node.
   *
   * @param y  The y position relative to the treenode object
   */
  public void repaintLabel(int y) {
    Rectangle rect = rectLabel(y);
    tree.repaint(rect.x, rect.y, rect.width, rect.height);
  }

  /**
   * Reset the display width of this node and all of its children,
   * so that positions and widths are recalculated on the next draw.
   */
  public void reset() {
    displayWidth = 0;
    if (children != null) {
      for (int ii=0; ii<children.length; ii++)
        children[ii].reset();
    }
  }

  /**
   * Set the children of this node.
   *
   * @param children  The children treenode object
   */
  public void setChildren(IjdbcWinTreeNode[] children) {
    this.children = children;
    setExpandWidth();
  }

  /**
   * Set/reset the "expand" mode of this node.
   *
   * If the state changes, then
   *
   *    1.  Calculate the number of items displayed for this node.
   *    2.  Change the mode of the object.
   *    3.  Update this and all parent objects.
   *
   * @param expand  true to set to expanded mode
   * @return boolean  true if the expand state changed
   */
  protected boolean setExpand(boolean expand) {

    // Do not perform any action if there is no actual change.

    boolean changed = (expand != this.expand);
    if (changed) {

      // If this is an object whose children have not been retrieved
      // yet, then send an event to retrieve them.  If none were found,
      // then the node becomes a leaf, unless it is the root.

      int size = 1;
      if (!leaf  &&  children == null) {
        tree.sendEvent(this, IjdbcWinTreeEvent.GET_CHILDREN);
        // A lookup that produced no children turns the node into a leaf, except for the root,
        // which stays expandable.
        leaf = (children == null  &&  parent != null);
      }

      // If expanding, count the number of visible children.
      // Calculate the change in display size and update it.
      // Change the state of the node and adjust the parents.

      if (expand  &&  children != null) {
        for (int ii=0; ii<children.length; ii++)
          size += children[ii].displaySize;
      }
      this.expand = expand;
      // size becomes the change from the old row count; collapsing leaves 1, so the change is
      // negative.
      size -= displaySize;
      displaySize += size;
      if (size != 0  &&  parent != null) {
        if (expand)
          parent.adjust(size,  this.displayWidth, this.expandWidth);
        else
          parent.adjust(size,  this.expandWidth, this.displayWidth);
      }
    }
    return changed;
  }

  /**
   * Set the maximum width of this node in expanded form.
   */
  protected void setExpandWidth() {
    if (children != null) {
      expandWidth = displayWidth - tree.childOffset;
      for (int ii=0; ii<children.length; ii++) {
        IjdbcWinTreeNode item = children[ii];
        // Children are measured from their text because they may not have been drawn yet and so
        // have no displayWidth.
        int width = item.getMetrics().stringWidth(item.item+"") + 2;
        if (width > expandWidth)
          expandWidth = width;
      }
      expandWidth += tree.childOffset;
    }
  }

  /**
   * Output the treenode for debugging.
   */
  public String toString() {
    return (parent == null ? "" : parent + ".") + item;
  }
}
