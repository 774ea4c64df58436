/*
 * One cached picture: its image, a length and a numeric state.
 */
import java.awt.Image;

final class PictureEntry
{
    Image image;
    long length;
    int state;
    
    PictureEntry(Image image, long length, int state)
    {
        this.image = image;
        this.length = length;
        this.state = state;
    }
}
