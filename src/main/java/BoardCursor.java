/**
 * Holds the cursor square, the square it left, and its direction.
 */
final class BoardCursor
{
    Square square;
    Square previousSquare;
    boolean down;
}
