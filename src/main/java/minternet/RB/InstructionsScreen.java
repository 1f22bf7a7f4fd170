/*
 * Shows the help text resource in a form with a Back command that asks the midlet to leave the
 * screen.
 */
package minternet.RB;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Screen;

/**
 * This instruction screen simply displays textual instruction information.
 */
class InstructionsScreen extends Form implements CommandListener
{

    private final RBMIDlet midlet;
    /**
     * Cached across instances like the about text and loaded only while it is still null.
     */
    static private String helpStr = null;
    private final Command cmdBack = new Command(StringTable.strBack, Command.BACK, 1 );

    /**
     * InstructionScreen constructor
     */
    public InstructionsScreen(RBMIDlet midlet) {

        super( StringTable.strHelp );

        this.midlet = midlet;

        if ( null == helpStr )
        {
            helpStr = RBMIDlet.loadStringResource( StringTable.RES_HELP_FILE );
        }

        this.append( helpStr );

        this.addCommand( cmdBack );
        this.setCommandListener(this);

    }

    public void commandAction(Command c, Displayable s)
    {
        if (c == cmdBack)
        {
            // The title is cleared before the back request, the same steps the about screen takes.
            this.setTitle(null);
            midlet.instructionsScreenBackRequest();
        }
    }
}
