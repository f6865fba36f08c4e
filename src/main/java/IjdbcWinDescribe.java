import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

/**Implement a column describe
* Get the maximum width of the data for each column and the SqlType.
*/
class IjdbcWinDescribe
	{
	int                                     column,	// Current column number in result set
		sqlType,// Type of data in column
		width;	// Width to display
	boolean                                 leftJustify = false;	// Flag for left justification
	String                                  header;	// Label as read from result set
	
	protected String[]                      monTab = new String[]{"Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};
	
	/**Construct with the passed values
	*@param meta ResultSetMetaData containing input
	*@param col column to read describe data from
	*@param max maximum width to allow
	*@throws any exceptions thrown from SQL or NULL pointer exceptions
	*/
	public IjdbcWinDescribe(ResultSetMetaData meta, int col, int max)
		throws Throwable
		{
		column = col;
		sqlType = meta.getColumnType(column);
		// The driver's display size is replaced for temporal and floating types, because those are
		// shown in a fixed text format.
		width = meta.getColumnDisplaySize(column);
		switch(sqlType)
			{
			case Types.TIME:
				// TIME is shown as hh:mmAM or hh:mmPM, which is at most 7 characters.
				width = 8;
				break;
			case Types.TIMESTAMP:
			case Types.REAL:
			case Types.DOUBLE:
			case Types.FLOAT:
				width = 20;
				break;
			case Types.DATE:
				width = 12;
				break;
			case Types.LONGVARCHAR:
			case Types.VARCHAR:
			case Types.CHAR:
			case Types.LONGVARBINARY:
			case Types.VARBINARY:
			case Types.BINARY:
				leftJustify = true;
				// Only character and binary columns are capped at max here; all columns are then
				// limited to max - 1.
				if(width > max) width = max;
				break;
			}
		
		// Check if header is greater, adjusting width if necessary
		header = meta.getColumnName(column);
		// The column is widened to fit the header, but never beyond max - 1.
		if(header.length() > width)
			width = header.length();
		if(width >= max)
			width = max - 1;
		} // constructor

	/**Fill out field with leading characters
	*@param val integer containing value
	*@param chars int number of output characters
	*@return String formatted value
	*/
	protected static String fill(int val, int chars)
		{
		String str = Long.toString(val);
		// Values are left-padded with zeros. For example, fill(7,2) gives "07". Longer values are
		// not cut.
		if(str.length() < chars) str = pad('0',chars - str.length()) + str;
		return str;
		} // fill
	
	/**Get the header name
	@return                                 String header name constructed
	*/
	public String getHeader()
		{ return header; }
	
	/**Get the result of the column
	@return                                 String value of the SQL column
	*@param rs ResultSet containing input
	*@throws any exceptions thrown from SQL or NULL pointer exceptions
	*/
	public String getResult(ResultSet rs)
		throws Throwable
		{
		String ret;
		Object obj = rs.getObject(column);
		if(obj == null)
			ret = "NULL";
		else
			switch(sqlType)
				{
				case Types.TIME:
					Time t = (Time)obj;
					int hour = t.getHours();
					String ampm;
					// Hours are converted to a 12-hour clock: 0 becomes 12AM, 12 stays 12PM, and
					// 13 becomes 1PM.
					if(hour >= 12)
						{
						if(hour > 12) hour -= 12;
						ampm = "PM";
						}
					else
						{
						if(hour == 0) hour = 12;
						ampm = "AM";
						}
					
					ret = fill(hour,2) + ":" + fill(t.getMinutes(),2) + ampm;
					break;
				case Types.TIMESTAMP:
					Timestamp ts = (Timestamp)obj;
					hour = ts.getHours();
					if(hour >= 12)
						{
						if(hour > 12) hour -= 12;
						ampm = "PM";
						}
					else
						{
						if(hour == 0) hour = 12;
						ampm = "AM";
						}
					
					// The timestamp is shown as, for example, "Mar 05 2021 03:07PM". getMonth is
					// 0-based and getYear counts from 1900.
					ret = monTab[ts.getMonth()] + " " + fill(ts.getDate(),2) + " " + fill(1900 + ts.getYear(),4) + " " + fill(hour,2) + ":" + fill(ts.getMinutes(),2) + ampm;
					break;
				case Types.DATE:
					java.sql.Date dt = (java.sql.Date)obj;
					ret = monTab[dt.getMonth()] + " " + fill(dt.getDate(),2) + " " + fill(1900 + dt.getYear(),4);
					break;
				case Types.REAL:
				case Types.DOUBLE:
				case Types.FLOAT:
					try
						{ ret = IjdbcWin.floatFormat.format(((Number)obj).doubleValue()); }
					catch(NumberFormatException e)
						{
						// Values that can't be formatted show as empty
						ret = "";
						}
					
					break;
				case Types.DECIMAL:
				case Types.SMALLINT:
				case Types.TINYINT:
				case Types.BIGINT:
				case Types.INTEGER:
				case Types.NUMERIC:
				default:
					ret = obj.toString();
				}
		
		// Every value is cut to the column width, including "NULL".
		return ret.length() > width ? ret.substring(0,width) : ret;
		} // getResult
	
	/**Pad with the passed character
	*@param val character to pad with
	*@param count number of characters to return
	*@return String padded string
	*/
	protected static String pad(char val, int count)
		{
		StringBuffer buf = new StringBuffer();
		// A count of zero or less gives an empty string.
		while(buf.length() < count)
			buf.append(val);
		return buf.toString();
		}
	
	/**Pad with the space character
	*@param count number of characters to return
	*@return String padded string
	*/
	protected static String pad(int count)
		{ return pad(' ',count); }
	}
