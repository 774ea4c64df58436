/*
 * Shows three text entries side by side; the client sets entry 0 for the connection and entry 1
 * for the game state.
 */
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;

final class StatusPanel extends Panel
{
    private Label[] labels = new Label[3];
    
    StatusPanel()
    {
        super(new GridLayout(1, 3));
        
        for (int i = 0; i < 3; i++)
            {
                labels[i] = new Label();
                add(labels[i]);
            }
    }
    
    final void setEntry(int i, String text)
    {
        labels[i].setText(text);
    }
}
