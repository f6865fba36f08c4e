/**
 * Listener to be used with IjdbcWinTreeEvent messages.
 */
interface IjdbcWinTreeListener {

  /**
   * The tree node object has changed.
   *
   * @param e  The tree node event object
   */
  public abstract void nodeChanged(IjdbcWinTreeEvent e);
}
