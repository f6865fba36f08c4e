import java.awt.AWTEvent;

/**
 * An event associated with a treenode.  The tree containing the
 * node is the source of the event.
 */
class IjdbcWinTreeEvent extends AWTEvent {

  /**
   * The ID associated with the event.
   */
  public static final int TREE_NODE_EVENT_ID = 2010;

  /**
   * This operation causes the children of the treenode to be retrieved.
   */
  public static final int GET_CHILDREN = 1;

  /**
   * The tree node associated with the event.
   */
  protected IjdbcWinTreeNode node;

  /**
   * The operation that accompanies this event.
   */
  protected int op;

  /**
   * Construct this event from the tree node and the operation.
   *
   * @param node  The tree node associated with the event.
   * @param op  The operation that accompanies this event
   */
  public IjdbcWinTreeEvent(IjdbcWinTreeNode node, int op) {
    // The source is the tree holding the node, so a node must already belong to a tree when the
    // event is built.
    super(node.getTree(), TREE_NODE_EVENT_ID);
    this.op = op;
    this.node = node;
  }

  /**
   * Return the treenode object associated with this event.
   *
   * @return node  The treenode event
   */
  public IjdbcWinTreeNode getNode() { return node; }

  /**
   * Return the operation associated with this event.
   *
   * @return op  The operation
   */
  public int getOp() { return op; }
}
