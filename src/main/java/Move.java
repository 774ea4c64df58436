/**
 * A placed word with start square and direction; toString writes 8H CAT across but I7 BAE down,
 * column first.
 */
final class Move
{
    private Square first;
    private boolean down;
    private String word;
    
    Move(Square first, boolean down, String word)
    {
        this.first = first;
        this.down = down;
        this.word = word;
    }
    
    public final String toString()
    {
        String row = String.valueOf(first.row + 1);
        char column = (char) ('A' + first.column);
        
        return (down ? column + row : row + column) + " " + word;
    }
}
