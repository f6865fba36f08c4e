import java.awt.Point;
import java.util.Vector;

/**
 * Layout and display state for one result grid, in pixels unless a field comment says otherwise.
 */
class IjdbcWinResult {

  public int    countSize = 0;        // (pix)  Width of overall row count
  public int    rowHeight = 0;        // (pix)  Height of row
  public int    rowSize = 0;          // (pix)  Width of max row size
  public int    lines = 0;            // (rows) Number of data line segments to display

  public int    charBase;             // (pix) Width of a character
  public boolean vertScroll;          // Show vertical scrollbar
  public boolean horzScroll;          // Show horizontal scrollbar

  public String[] header = null;
  public boolean footer = true;

  public Vector rows = new Vector();
  public int    textOffset;

  public Point pos = new Point();
  public int    leftPad = 0;
  public int    rightPad = 0;
  public int    topPad = 0;
  public int    bottomPad = 0;

  public boolean resizeActive = false;
  public boolean resizeVisible = false;
  public int    resizeCol;
  public int    resizePos;

  public boolean gridLines = false;   // Show grid lines between rows/columns

  /**
   * Holds one column format per displayed column.
   */
  public IjdbcWinFormat[] colFormat;
}
