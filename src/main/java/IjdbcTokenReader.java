import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

/**Read input into a string buffer and tokenize it.
* Tokens are ignored if lines are skipped.
*/
class IjdbcTokenReader
	{
	String                                  line = null;		// String with line as read from file
	StringBuffer                            sql = new StringBuffer();	// String with large query lines
	Vector                                  save = new Vector();	// Vector of Strings saved by IJDBC
	
	int                                     current = 0;		// Current position in line of reader
	int                                     begin = 0;		// Beginning position for sql save
	int                                     lineNo = 0;		// Current line number
	boolean                                 skip = false;		// Indicates skipping statement lines for /*..*/
	boolean                                 saveLines = true;	// Indicates reading each line for later echo
	
	// Use Reader for all buffered input
	BufferedReader                          reader = null;		// BufferedReader stream
	
	/**Construct stream with a FileDescriptor*/
	public IjdbcTokenReader(FileDescriptor file)
		{
		reader = new BufferedReader(new FileReader(file));
		} // constructor
	
	/**Construct stream with a file name:
	*@param name name of file to open for tokenizing source
	*@throws FileNotFoundException if file does not exist
	*/
	public IjdbcTokenReader(String name)
		throws FileNotFoundException
		{
		reader = new BufferedReader(new FileReader(name));
		} // constructor
	
	/**Close the stream*/
	public void close()
		{
		if(reader != null)
			{
			try
				{
				reader.close();
				reader = null;
				}
			catch(IOException e) { }
			}
		} // close
	
	/**Display any lines saved for later echo*/
	void displayLines()
		{
		if(Ijdbc.echoLines)
			{
			for(int i = 0; i < save.size(); ++i)
				Ijdbc.out.println(save.elementAt(i));
			}
		save.removeAllElements();
		} // displayLines
	
	/**Drop any stored SQL and the saved lines which are no longer needed*/
	void freeSaved()
		{
		if(sql.length() > 0) sql = new StringBuffer();
		save.removeAllElements();
		} // freeSaved
	
	/**Read in a line from the input stream and verify it is not null
	*<br>Line is not echoed here, postpone until determine if it should be skipped
	*@return boolean true for success, valid line
	*/
	public boolean getLine()
		{
		// The finished line is saved and its unconsumed tail appended to the SQL buffer before it
		// is replaced, so nothing from the previous line is lost.
		if(saveLines && line != null) save.addElement(line);
		if(line != null) sqlSave(current);
		if(Ijdbc.promptLines)
			{
			Ijdbc.out.print(++lineNo + ">");
			Ijdbc.out.flush();
			}
		try
			{ line = reader.readLine(); }
		catch(IOException e)
			{ line = null; }
		// Both positions restart at zero for the new line; begin marks where the next sqlSave
		// copies from.
		begin = current = 0;
		// Whether this line is kept for echo is fixed when it is read, from the echo setting at
		// that time.
		saveLines = Ijdbc.echoLines;
		return line != null;
		} // getLine
	
	/**Return the SQL currently stored
	@return                                 String containing all stored SQL
	*/
	String getSql()
		{ return sql.toString(); }
	
	/**Reads a token from the input stream. /* *&#47; comments are skipped.
	* Identifiers are returned with type "TOKEN_SYMBOL".
	* Integers are returned with type "TOKEN_INTEGER".
	* Single and double quoted strings are returned with type "TOKEN_QUOTED".
	* Delimiters are returned with type "TOKEN_DELIM".
	*@param tok IjdbcToken object to receive token value and type
	*@return boolean true for success, end of input otherwise
	*/
	public boolean getToken(IjdbcToken tok)
		{
		boolean next = true;	// Flag if should read more lines
		char    ch;				// Current character
		int     len;			// Length of current line
		
		while(next)
			{
			tok.beginLine = current == 0;
			tok.type = IjdbcToken.TOKEN_EMPTY;
			// skipSpaces returns a negative value when the rest of the line is blank. Setting
			// current to the line length lets getLine save the whole line before reading the next
			// one.
			while(next && (current = Ijdbc.skipSpaces(line,current)) < 0)
				{
				tok.beginLine = true;
				current = line.length();
				next = getLine();
				}
			
			// Done if we hit end of input
			if(!next) return next;
			
			tok.beginText = current;
			ch = line.charAt(current);
			len = line.length();
			if(ch == '_' || Character.isLetter(ch))
				{
				tok.type = IjdbcToken.TOKEN_SYMBOL;
				while(++current < len && ((ch= line.charAt(current)) == '_' || Character.isLetterOrDigit(ch)));
				break;
				}			// Identifier
			if(Character.isDigit(ch))
				{
				tok.type = IjdbcToken.TOKEN_INTEGER;
				while(++current < len && Character.isDigit(ch = line.charAt(current)));
				break;
				}			// Integer
			switch(ch)
				{
				case '\'':
					{
					// Handle embedded quotes
					while(true)
						{
						// A doubled quote ('') is an embedded quote: after a closing quote, the
						// scan continues only if the next character is another quote. For example,
						// 'it''s' gives one token.
						if((current = line.indexOf(ch,++current)) < 0) break;
						
						// Found close, return if not quoted
						if(++current >= len || (ch = line.charAt(current)) != '\'') break;
						}
					
					// Take rest of line if string not closed on same line
					if(current < 0)
						{
						tok.type = IjdbcToken.TOKEN_QUOTED;
						current = len;
						break;
						}
					
					tok.type = IjdbcToken.TOKEN_QUOTED;
					break;
					}			// Single quoted string
				case '"':
					{
					// Handle embedded quotes
					while(true)
						{
						if((current = line.indexOf(ch,++current)) < 0) break;
						
						// Found close, return if not quoted
						if(++current >= len || (ch = line.charAt(current)) != '"') break;
						}
					
					// Take rest of line if string not closed on same line
					if(current < 0)
						{
						tok.type = IjdbcToken.TOKEN_QUOTED;
						current = len;
						break;
						}
					
					tok.type = IjdbcToken.TOKEN_QUOTED;
					break;
					}			// Double quoted string
				case '/':
					{
					int depth;
					
					// Check for beginning of /* */ type comment
					if(++current < len && line.charAt(current) == '*')
						{
						startSkip(current - 1);
						++current;
						depth = 1;
						while(next && depth > 0)
							{
							if(current < line.length())
								{
								switch(line.charAt(current))
									{
									case '*':
										if(++current < line.length() && line.charAt(current) == '/')
											{
											--depth;
											++current;
											}
										
										break;
									case '/':
										if(++current < line.length() && line.charAt(current) == '*')
											{
											++depth;
											++current;
											}
										
										break;
									default:
										++current;
									}
								}
							else
								next = getLine();
							}
						
						stopSkip();
						
						// Read the next token after a closed comment,
						// otherwise end of input was reached
						if(next)
							continue;
						break;
						}
					
					tok.type = IjdbcToken.TOKEN_DELIM;
					break;
					}
				default:
					tok.type = IjdbcToken.TOKEN_DELIM;
					++current;
				}
			
			// Done if we have token value
			break;
			}
		
		// On end of input inside a comment, endText is set but the false return tells the caller
		// the token is not valid.
		tok.endText = current;
		return next;
		} // getToken
	
	/**Save SQL text to the specified end point
	*@param end                              int ending position for SQL line
	*/
	public void sqlSave(int end)
		{
		// Each saved piece gets a trailing space, so text joined from separate lines or split
		// around a comment stays space-separated.
		if(!skip && begin < end)
			sql.append(line.substring(begin,end)).append(" ");
		} // sqlSave
	
	/**Start skipping SQL
	*@param end                              int ending position for SQL line
	*/
	public void startSkip(int end)
		{
		if(end > begin) sqlSave(end);
		skip = true;
		} // startSkip
	
	/**Stop skipping SQL*/
	public void stopSkip()
		{
		if(skip)
			{
			// Skipping resumes at the current position, so the next save starts after the comment.
			begin = current;
			skip = false;
			}
		} // stopSkip
	}
