/*
 * Displays a text resource in a form and returns to the start screen. It goes back when the user
 * presses Back, or, if the screen has no Back command, automatically after a delay.
 */
package minternet.RB;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public class InfoScreen extends Form implements CommandListener 
    {
    RBMIDlet midlet;
    private final Command cmdBack = new Command( StringTable.strBack, Command.BACK, 1 );
    
	Timer timer = null;
	
    /**
     * Milliseconds before the automatic return; the two shorter constructors pass 2000.
     */
    private int delay;
    
    public InfoScreen(RBMIDlet midlet, String name, String title)
        {
    	this(midlet, name, title, false, 2000);
        }
    
    public InfoScreen(RBMIDlet midlet, String name, String title, boolean bBackCmd)
        {
    	this(midlet, name, title, bBackCmd, 2000);
        }
    
    
    public InfoScreen(RBMIDlet midlet, String name, String title, boolean bBackCmd, int mdelay)
        {
        super(title);
        
        this.midlet = midlet;
        
        this.delay = mdelay;

        String info = RBMIDlet.loadStringResource( name );
        
        // A null result leaves the form empty.
        if (null != info)
             this.append( info );
        
        if (bBackCmd) 
        	{
        	this.setCommandListener(this);
        	this.addCommand( cmdBack );
        	}
        else
        	start();
        
        }
    
    
    public void commandAction(Command c, Displayable s) 
        {

        if (c== cmdBack) 
        	{
            midlet.backToStartScreenRequest();
            return;
        	}


        }


    
    public void start()
		{
		// The task cancels this timer after its single run, which lets the timer's thread end.
		timer = new Timer();
		
		// return to the start screen once the delay has passed
		timer.schedule( new TimerTask() { public void run() { timer.cancel(); midlet.backToStartScreenRequest(); } }, delay );
		
		}
    

    
    
    }
