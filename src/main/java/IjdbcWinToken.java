/**
 * Holds one token found by IjdbcWinTokenReader: a type code and start and end offsets into the
 * reader's current line. getText cuts the text from that line, so the text is only right while the
 * reader is still on the same line. An empty token gives null.
 */
class IjdbcWinToken {
public static final byte TOKEN_EMPTY = 0;
public static final byte TOKEN_SYMBOL = 1;
public static final byte TOKEN_INTEGER = 2;
public static final byte TOKEN_QUOTED = 3;
public static final byte TOKEN_QUOTER = 4;
public static final byte TOKEN_DELIM = 5;

// positive bytes indicate valid tokens

public byte type;               // TOKEN_* constant value
public boolean beginLine;
int beginText;
int endText;

protected IjdbcWinTokenReader reader;       // parse control


public IjdbcWinToken(IjdbcWinTokenReader reader) {
    super();

    type = TOKEN_EMPTY;
    this.reader = reader;

}

public String getText() {

    return type > TOKEN_EMPTY
           ? reader.line.substring(beginText, endText)
           : null;

}

}
