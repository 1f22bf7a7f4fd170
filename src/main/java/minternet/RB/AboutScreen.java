/*
 * Shows the about text in a form whose single Back command hands control back to the midlet.
 */
package minternet.RB;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Screen;

class AboutScreen extends Form implements CommandListener
{
    
    /**
     * Loaded on the first construction and shared by later instances, so the resource is normally
     * read once per run.
     */
    static private String aboutStr = null;

    private final RBMIDlet midlet;
    private final Command cmdBack = new Command( StringTable.strBack, Command.BACK, 1 );

    AboutScreen ( RBMIDlet midlet, Image icon ) {

        super( StringTable.strAbout );

        this.midlet = midlet;

        if ( null == aboutStr )
        {
            aboutStr = RBMIDlet.loadStringResource( StringTable.RES_ABOUT_FILE );
        }

        this.append( aboutStr );

        this.addCommand( cmdBack );
        this.setCommandListener(this);
    }

    public void commandAction(Command c, Displayable s) {
        if (c == cmdBack)
        {
            // The title is cleared before calling the same back request that the help screen uses.
            this.setTitle(null);
            midlet.instructionsScreenBackRequest();
            return;
        }

    }
    
}
