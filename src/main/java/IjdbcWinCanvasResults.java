import java.awt.Adjustable;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.SystemColor;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

/**Canvas for displaying tabular query results. Painting done in graphic or
 * text mode.
 */
class IjdbcWinCanvasResults extends Canvas implements MouseListener, MouseMotionListener, AdjustmentListener
    {
    /**Horizontal scrollbar*/
    public Scrollbar horzScroll = null;

    /**Vertical scrollbar*/
    public Scrollbar vertScroll = null;

    protected IjdbcWin parent;
    protected IjdbcWinResult result;
    protected Vector results;
    protected Container container;

    /**Construct a result display canvas
    *@param res                              IjdbcWinResult containing SQL result info
    *@param set                              Vector of IjdbcWinResult objects
    *@param win                              parent IjdbcWin
    *@param cont                             Container for invalidation
    */
    public IjdbcWinCanvasResults(IjdbcWin win, IjdbcWinResult res, Vector set, Container cont)
        {
        result = res;
        results = set;
        parent = win;
        container = cont;
        setBackground(Color.white);

        // Set event listeners to enable user to resize columns
        addMouseListener(this);
        addMouseMotionListener(this);
        } // constructor

    /**Adjust canvas contents and refresh when scrollbar moved
    *@param e AdjustmentEvent containing new scrollbar info
    */
    public void adjustmentValueChanged(AdjustmentEvent e)
        {
        int pos = e.getValue();
        Adjustable scrollbar = e.getAdjustable();

        // Update position info and repaint
        if(scrollbar.getOrientation() == Adjustable.VERTICAL)
            {
            // The vertical position snaps down to a whole row. For example, with rowHeight 16 a
            // value of 37 becomes 32. The scrollbar is set to the snapped value.
            pos = pos / result.rowHeight * result.rowHeight;
            if(pos != result.pos.y)
                {
                result.pos.y = pos;
                scrollbar.setValue(pos);
                repaint();
                }
            }
        else if(pos != result.pos.x)
            {
            result.pos.x = pos;
            scrollbar.setValue(pos);
            repaint();
            }
        } // adjustmentValueChanged

    /**Clear resize tracking*/
    protected void clearResize()
        {
        if(result.resizeVisible)
            {
            // The cursor is reset only when a resize edge is shown, which avoids a cursor change
            // on every move.
            setCursor(Cursor.getDefaultCursor());
            result.resizeVisible = false;
            result.resizeActive = false;
            }
        } // clearResize

    /**Draw a double height and width graphics block using 3D effects
    *@param gc                               Graphics display context
    *@param rect                             Rectangle outlining the block
    */
    protected void drawBlock(Graphics gc, Rectangle rect)
        {
        // Draw fill and lines for current font size
        gc.setColor(SystemColor.control);
        // The fill starts 2 pixels in so it does not cover the double-width border drawn
        // afterwards.
        gc.fill3DRect(rect.x + 2,rect.y + 2,rect.width - 2,rect.height - 2,true);
        gc.setColor(Color.black);
        drawDoubleHorizontal(gc,rect.x,rect.y,rect.width);
        drawDoubleVertical(gc,rect.x,rect.y,rect.height);
        drawDoubleHorizontal(gc,rect.x,rect.y + rect.height,rect.width);
        drawDoubleVertical(gc,rect.x + rect.width,rect.y,rect.height);
        } // drawBlock

    /**Draw a column of a table result
    *@param gc                               Graphics display context
    *@param pos                              Point with current canvas position
    *@param result                           IjdbcWinResult with SQL result to display
    *@param col                              Column within result table
    *@param justify                          Horizontal justification
    *@param val                              String value to be displayed
    *@param metrics                          FontMetrics for measuring drawn value
    */
    protected void drawColumn(Graphics gc, Point pos, IjdbcWinResult result, int col, int justify, String val, FontMetrics metrics)
        {
        int pixels;	// Max pixels to display

        // Display leading separator
        if(!parent.columnSeparator.equals(""))
            {
            gc.drawString(parent.columnSeparator,pos.x,pos.y);
            }

        // Add a char width for the leading separator
        pos.x += result.charBase;

        // Compute the space to pad the column
        pixels = result.colFormat[col].pixelSize;

        // Save X position and add pixels so next column will line up
        int next = pos.x + pixels;
        drawText(gc,pos,pixels,justify,val,metrics);
        pos.x = next;
        } // drawColumn

    /**Draw an unfilled double width horizontal line
    *@param gc                               Graphics display context
    *@param x                                int leftmost X coordinate of line
    *@param y                                int Y coordinate of line
    *@param width                            int pixel width of line
    */
    protected static void drawDoubleHorizontal(Graphics gc, int x, int y, int width)
        {
        gc.drawLine(x,y,x + width,y);
        gc.drawLine(x,y + 1,x + width,y + 1);
        } // drawDoubleHorizontal

    /**Draw an unfilled double width vertical line
    *@param gc                               Graphics display context
    *@param x                                int leftmost X coordinate of line
    *@param y                                int Y coordinate of line
    *@param height                           int pixel height of line
    */
    protected static void drawDoubleVertical(Graphics gc, int x, int y, int height)
        {
        gc.drawLine(x,y,x,y + height);
        gc.drawLine(x + 1,y,x + 1,y + height);
        } // drawDoubleVertical

    /**Draw the column markers. Column markers are displayed just below the
    * column headers and prior to the first row.
    *@param gc                               Graphics display context
    *@param pos                              Point with current canvas position
    *@param res                              IjdbcWinResult with SQL result to display
    *@param metrics                          FontMetrics for measuring drawn value
    */
    protected void drawMarkers(Graphics gc, Point pos, IjdbcWinResult res, FontMetrics metrics)
        {
        // Display markers for each column right justified
        Point ptmp = new Point(pos);
        for(int li = 0; li < res.colFormat.length; ++li)
            drawColumn(gc,ptmp,res,li,IjdbcWinFormat.RIGHT,parent.columnMarker.substring(0,res.colFormat[li].charSize),metrics);

        // Markers use one row, so the caller's position moves down by one row.
        pos.y += res.rowHeight;
        } // drawMarkers

    /**Draw a row of text separated and padded as indicated
    *@param gc                               Graphics display context
    *@param pos                              Point with current canvas position
    *@param row                              String[] containing current row to display
    *@param res                              IjdbcWinResult with SQL result to display
    *@param isHeader                         boolean true if row is the header, centered and followed by markers
    *@param metrics                          FontMetrics for measuring drawn value
    */
    protected void drawText(Graphics gc, Point pos, String[] row, IjdbcWinResult res, boolean isHeader, FontMetrics metrics)
        {
        Point ptmp = new Point(pos);
        for(int li=0; li < row.length; ++li)
            drawColumn(gc,ptmp,res,li,isHeader ? IjdbcWinFormat.CENTER : res.colFormat[li].justify,row[li],metrics);

        // We always move to next line
        pos.y += res.rowHeight;

        // Header rows are followed by markers
        if(isHeader) drawMarkers(gc,pos,res,metrics);
        } // drawText

    /**Draw a string either justified or centered
    *@param gc                               Graphics display context
    *@param pos                              Point with current canvas position, updated for centering
    *@param pixels                           int pixel space to pad the column
    *@param justify                          Horizontal justification (RIGHT, CENTER, otherwise left)
    *@param val                              String value to be displayed
    *@param metrics                          FontMetrics for measuring drawn value
    */
    static void drawText(Graphics gc, Point pos, int pixels, int justify, String val, FontMetrics metrics)
        {
        int msgPixels;		// Pixels used by the displayed value

        // Remove last character and replace with ~ if too many pixels
        if((msgPixels = metrics.stringWidth(val)) > pixels)
            {
            // Overlong text is shortened from the end, with a trailing "~" marking the cut. Each
            // pass after the first removes one more character before the "~".
            val = val.substring(0,val.length() - 1) + "~";
            while((msgPixels = metrics.stringWidth(val)) > pixels && val.length() > 1)
                val = val.substring(0,val.length() - 2) + "~";

            // If string will still not fit we are done
            if(msgPixels > pixels) return;
            }

        // Adjust position for the justification
        switch(justify)
            {
            case IjdbcWinFormat.CENTER:
                // Centering splits the spare pixels evenly. For example, 100 pixels of space and a
                // 60-pixel string shift the text 20 pixels right.
                pos.x += (pixels - msgPixels) / 2;
                break;
            case IjdbcWinFormat.LEFT:
                break;
            case IjdbcWinFormat.RIGHT:
                pos.x += pixels - msgPixels;
                break;
            }

        // Finally, display value
        gc.drawString(val,pos.x,pos.y);
        } // drawText

    /**Catch MouseListener event*/
    public void mouseClicked(MouseEvent e)
        { }

    /**Catch MouseMotionListener event*/
    public void mouseDragged(MouseEvent e)
        {
        if(result.resizeActive)
            {
            int x = e.getX();
            int width = x - result.resizePos;
            int size = result.colFormat[result.resizeCol].pixelSize + width;
            // The width stays strictly between 5 pixels and parent.columnPixels; a drag outside
            // that range ends the resize.
            if(size > 5 && size < parent.columnPixels)
                {
                // Changing width of a resize column changes offset to right
                result.colFormat[result.resizeCol].pixelSize = size;
                result.resizePos = x;
                // rowSize tracks the total row width, so it changes by the same amount the column
                // does.
                result.rowSize += width;
                repaint();
                }
            else
                {
                // Stop resizing when size leaves the allowed range
                clearResize();
                }
            }
        } // mouseDragged

    /**Catch MouseListener event*/
    public void mouseEntered(MouseEvent e)
        { }

    /**Catch MouseListener event*/
    public void mouseExited(MouseEvent e)
        { clearResize(); }

    /**Catch MouseMotionListener event*/
    public void mouseMoved(MouseEvent e)
        {
        // See if event is in the first row
        if(e.getY() <= result.rowHeight)
            {
            // See if event is on a vertical edge of a result column
            int x = e.getX();
            int col = 0;
            // Column right edges are found by adding column widths to the row-number area width,
            // corrected for horizontal scrolling.
            int pos = result.countSize - result.pos.x;
            while(col < result.colFormat.length && ((pos += result.colFormat[col].pixelSize) >= x + 2 || pos <= x - 1)) ++col;
            if(col < result.colFormat.length)
                {
                // Found column, set cursor display mode, indicate column
                setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
                // The column and start point are taken only when the edge first appears, so small
                // moves along the same edge keep them.
                if(!result.resizeVisible)
                    {
                    result.resizeVisible = true;
                    result.resizeCol = col;
                    result.resizePos = x;
                    }
                }
            else
                clearResize();
            }
        else
            clearResize();
        } // mouseMoved

    /**Catch MouseLister event*/
    public void mousePressed(MouseEvent e)
        {
        // If button 1, turn on current resize mode
        if((e.getModifiers() & MouseEvent.BUTTON1_MASK) != 0)
            result.resizeActive = result.resizeVisible;
        } // mousePressed

    /**Catch MouseLister event*/
    public void mouseReleased(MouseEvent e)
        {
        // If button 1, turn off any current resize mode and reset results display
        if((e.getModifiers() & MouseEvent.BUTTON1_MASK) != 0 && result.resizeActive)
            {
            result.resizeActive = false;
            // After a resize, the results are rebuilt by the parent to use the new widths.
            parent.setResults();
            }
        } // mouseReleased

    /**Paint the result display for current position. Copy current result
    * position data and set fonts for text or graphics mode.
    *@param gc                               Graphics object for canvas window
    */
    public void paint(Graphics gc)
        {
        parent.setFonts(gc);
        paint(gc,new Rectangle(getSize()),result);
        } // paint

    /**Paint the result display for current position in current canvas window
    *@param gc                               Graphics object for canvas window
    *@param rect                             Rectangle giving bounds in canvas
    *@param res                              IjdbcWinResult being displayed
    */
    protected void paint(Graphics gc, Rectangle rect, IjdbcWinResult res)
        {
        if(parent.textMode)
            {
            gc.setFont(parent.fixFont);
            paintText(gc,rect,results,parent.fixMetrics,res);
            }
        else
            {
            paintGraphic(gc,rect,res,parent.varMetrics);
            }

        // If result size changed, need to stop and redisplay to set scroll
        if(horzScroll != null && horzScroll.getSize().width != rect.width)
            {
            horzScroll.setSize(rect.width,horzScroll.getSize().height);
            container.repaint();
            }
        } // paint

    /**Paint a set of results in graphic mode.
    *@param gc                               Graphics object for canvas window
    *@param rect                             Rectangle give bounds for drawing
    *@param res                              IjdbcWinResult with results to display
    *@param metrics                          FontMetrics for character width calculations
    */
    void paintGraphic(Graphics gc, Rectangle rect, IjdbcWinResult res, FontMetrics metrics)
        {
        String[] values;	// String[] containing values from row
        Point pos = new Point();	// Current drawing position in canvas
        int marks = 0;		// Vertical marker space if markers exist
        int start = 0;		// Starting column to display
        int offset = 0;		// Horizontal offset from canvas origin
        int row;		// Main loop row counter
        Dimension drawRgn = new Dimension();	// Actual rectangle containing result

        // Find first column displayed
        int cols = 0;
        int col = 0;
        // This loop walks columns until they pass the visible width. start becomes the first
        // column partly visible after scrolling, and col becomes its pixel offset.
        while(cols < res.colFormat.length && offset - res.pos.x < rect.width - res.countSize)
            {
            if(offset - res.pos.x <= 0 && offset - res.pos.x + res.colFormat[cols].pixelSize > 0)
                {
                start = cols;
                col = offset;
                }

            offset += res.colFormat[cols++].pixelSize;
            }
        // maxCols is one past the last column that is at least partly visible.
        int maxCols = cols;	// Column after the last one displayed

        // If there is a header line, display it
        if(res.header != null)
            {
            // Header cells start after the row-number area, at the first visible column's offset
            // less the scroll position.
            Rectangle box = new Rectangle(res.countSize + rect.x + col - res.pos.x,rect.y,0,res.rowHeight);
            pos.x = box.x + res.leftPad;
            pos.y = box.y + res.textOffset;

            gc.setFont(parent.boldFont);
            for(int hcol = start; hcol < maxCols; ++hcol)
                {
                // Size and display cell, force display every cell
                box.width = res.colFormat[hcol].pixelSize;
                drawBlock(gc,box);
                gc.setColor(Color.black);
                box.x += box.width;

                // We add box.width so next column will line up with this one
                int next = pos.x + box.width;
                // Header text is centered inside the cell, less the left and right padding.
                drawText(gc,pos,box.width - (res.leftPad + res.rightPad),IjdbcWinFormat.CENTER,res.header[hcol],metrics);
                pos.x = next;
                }

            marks += res.rowHeight;
            }

        // See if we must only draw a partial row or column
        drawRgn.width = res.rowSize - res.pos.x;
        // The drawn area is clipped to the canvas. Its height covers the remaining rows below the
        // scroll position plus the header row.
        drawRgn.height = res.rowHeight * res.rows.size() - res.pos.y + marks;
        if(drawRgn.height > rect.height) drawRgn.height = rect.height;
        if(drawRgn.width > rect.width) drawRgn.width = rect.width;

        // Display all grid lines if they are active
        if(res.gridLines)
            {
            gc.setColor(Color.black);

            // First draw horizontal lines
            pos.x = col - res.pos.x + res.countSize + rect.x;
            pos.y = marks + rect.y;
            // Horizontal grid lines start below the header and continue to the bottom of the data,
            // with 2 extra pixels so the last double line is included.
            while(pos.y < drawRgn.height + 2 + rect.y)
                {
                drawDoubleHorizontal(gc,rect.x,pos.y,drawRgn.width);
                pos.y += res.rowHeight;
                }

            // Now draw vertical lines
            for(cols = start; cols <= maxCols; ++cols)
                {
                // Loop includes maxCols so last line is drawn
                drawDoubleVertical(gc,pos.x,rect.y,drawRgn.height);

                // do not add last width if done with columns
                if(cols < maxCols)
                    pos.x += res.colFormat[cols].pixelSize;
                }
            }

        // Display each row of data starting with the current position in the
        // results
        pos.x = res.countSize + col - res.pos.x + res.leftPad + rect.x;
        pos.y = res.textOffset + marks + rect.y;
        gc.setFont(parent.varFont);
        gc.setColor(Color.black);
        // The first data row drawn is the number of whole rows scrolled past.
        row = res.pos.y / res.rowHeight;
        pos.y = marks + res.textOffset + rect.y;
        while(pos.y < rect.height + rect.y && row < res.rows.size())
            {
            // Reset X each time as we may scroll forward with pos
            pos.x = res.countSize + col - res.pos.x + res.leftPad + rect.x;
            values = (String[])res.rows.elementAt(row++);
            for(cols = start; cols < maxCols; ++cols)
                {
                int next = pos.x + res.colFormat[cols].pixelSize;
                drawText(gc,pos,res.colFormat[cols].pixelSize - (res.leftPad + res.rightPad),res.colFormat[cols].justify,values[cols],metrics);
                pos.x = next;
                }

            pos.y += res.rowHeight;
            }

        // Display the row numbers last at first column to clip the reports to
        // the left when going horizontal
        if(res.header != null)
            {
            Rectangle box = new Rectangle(rect.x,rect.y,res.countSize,res.rowHeight);
            drawBlock(gc,box);

            pos.x = res.leftPad + rect.x;
            pos.y = res.textOffset + rect.y;

            gc.setFont(parent.boldFont);
            gc.setColor(Color.black);
            int point = res.countSize - (res.leftPad + res.rightPad);
            drawText(gc,pos,point,IjdbcWinFormat.CENTER,"#",metrics);
            // Row numbers shown are one-based, matching the first visible data row.
            row = res.pos.y / res.rowHeight;
            while(pos.y < rect.height + rect.y && row < res.rows.size())
                {
                pos.y += res.rowHeight;
                box.y += res.rowHeight;
                drawBlock(gc,box);
                gc.setColor(Color.black);
                pos.x = res.leftPad + rect.x;

                // Row numbers are displayed one based
                drawText(gc,pos,point,IjdbcWinFormat.CENTER,Integer.toString(++row),metrics);
                }
            }
        } // paintGraphic

    /**Paint a set of results in text mode
    *@param gc                               Graphics object for canvas window
    *@param rect                             Rectangle give bounds for drawing
    *@param results                          Vector of IjdbcWinResult with results to display
    *@param metrics                          FontMetrics for character width calculations
    *@param res                              IjdbcWinResult with results to display
    */
    void paintText(Graphics gc, Rectangle rect, Vector results, FontMetrics metrics, IjdbcWinResult res)
        {
        // Draw all text in black
        gc.setColor(Color.black);

        // Determine the starting row
        int item = res.pos.y / res.rowHeight;

        // Start drawing at the scrolled position
        Point pos = new Point(rect.x - res.pos.x,rect.y + res.textOffset);
        int bottom = pos.y + rect.height;
        for(int number = 0; number < results.size() && pos.y < bottom; ++number)
            {
            IjdbcWinResult result = (IjdbcWinResult)results.elementAt(number);
            // Each result takes its line count, plus 2 when it has a footer. The header and marker
            // rows are counted in item through the adjustment below.
            int size = result.lines;
            if(result.footer) size += 2;
            // item is the number of rows still to skip before this result. A result is drawn only
            // if the scroll position falls inside it or it comes after that position.
            if(item <= size)
                {
                // Calculate starting row to print
                int index = item > 0 ? item : 0;

                // If item is zero we will start at the header, if one at the
                // marker row, otherwise we must decrement row to get first line
                if(result.header != null)
                    {
                    // Row 0 of a result with a header is the header and row 1 is the markers. Data
                    // index 0 maps to item 2.
                    if(item <= 1)
                        {
                        if(item <= 0)
                            drawText(gc,pos,result.header,result,true,metrics);
                        else
                            drawMarkers(gc,pos,result,metrics);

                        index = 0;
                        }
                    else
                        index -= 2;
                    }

                // Display values for each row
                while(pos.y < bottom && index < result.rows.size())
                    drawText(gc,pos,(String[])result.rows.elementAt(index++),result,false,metrics);

                // Display the row count
                pos.y += res.rowHeight;
                if(pos.y < bottom && result.footer)
                    {
                    String footer = "(" + result.rows.size() + " rows affected)";
                    drawText(gc,pos,footer.length() * res.charBase,IjdbcWinFormat.LEFT,footer,metrics);
                    pos.y += res.rowHeight;
                    }
                }
            // Skipping moves past this result and one blank separator row. After drawing starts,
            // item goes negative, so later results are drawn from their first line.
            item -= size + 1;
            }
        } // paintText
    }
