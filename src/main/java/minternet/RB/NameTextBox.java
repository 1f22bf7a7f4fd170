/*
 * Asks for a player name after a game so the result can be saved as a high score. The y, c and
 * time values from the constructor are held until OK is pressed with a non-empty name. They are
 * then passed with that name to insertscore before the game is shown again.
 */
package minternet.RB;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class NameTextBox extends Form implements CommandListener
    {
    private TextField aTextField;
    private RBMIDlet midlet;
    private long timeTaken;
    private int yCount;
    private int cCount;
    public String m_UserName;


    private final Command selectCommand = new Command( StringTable.strOk, Command.SCREEN, 1 );

    public NameTextBox(RBMIDlet m, int y, int c, long t)
        {
        super(StringTable.strHighScore);

        yCount = y;
        cCount = c;
        timeTaken = t;

        midlet = m;
        m_UserName = "";

        // Limits names to six characters of any kind.
        aTextField = new TextField(StringTable.strPleaseEnterYourName, "", 6, TextField.ANY);
        this.append(aTextField);

        this.addCommand( selectCommand );
        this.setCommandListener(this);

        }

    public void commandAction(Command c, Displayable d)
        {
        if (c == selectCommand)
        {
            // With an empty field OK does nothing, so the form stays until something is typed.
            if (aTextField.size() > 0 )
                {
                midlet.insertscore(yCount, cCount, timeTaken, aTextField.getString());
                midlet.backtoGame();
                }
        }


        }
    }
