/**Holds a token read by the IjdbcTokenReader, storing the token type and
 * starting/ending positions in the line.
 */
class IjdbcToken
	{
	// Token types
	public static final byte
		TOKEN_EMPTY   = 0,
		TOKEN_SYMBOL  = 1,
		TOKEN_INTEGER = 2,
		TOKEN_QUOTED  = 3,
		TOKEN_QUOTER  = 4,
		TOKEN_DELIM   = 5;
	
	/**Token type*/
	public byte type = TOKEN_EMPTY;	
	/**Flag to indicate the token has been read from the start of the line*/
	public boolean beginLine;
	
	/**Starting position of the token in the line*/
	int beginText;
	
	/**Ending position of the token in the line*/
	int endText;
	
	/**Input stream */
	protected IjdbcTokenReader input;
	
	public IjdbcToken(IjdbcTokenReader input)
		{
		this.input = input;
		} // constructor

	public String getText()
		{
		// Only non-empty tokens have text; an empty token yields null. The range is
		// [beginText,endText) in the reader's current line, so it must be read before the next
		// line is fetched.
		return type > TOKEN_EMPTY ? input.line.substring(beginText,endText) : null;
		} // getText
	}
