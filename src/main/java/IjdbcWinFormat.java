/**
 * Holds sizing values in characters and pixels, a pixel base and a justification, which starts as
 * LEFT among three constants.
 */
class IjdbcWinFormat {
    public final static int LEFT = 1;
    public final static int RIGHT = 2;
    public final static int CENTER = 3;

    public int charSize = 0;
    public int pixelSize = 0;
    public int pixelBase = 0;
    public int justify = LEFT;
}
