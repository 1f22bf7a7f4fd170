/*
 * Shows the stored high scores as one text item in a form, reading them ranked from RMSGameScores.
 * Each entry is formatted as a name line followed by the piece counts and a minutes-and-seconds
 * time. Either command returns to a new start screen through the MIDlet.
 */
package minternet.RB;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * This class displays the high score.
 */
public class ScoreList extends Form implements CommandListener
{
    Vector scores = new Vector(5);
	private RBMIDlet midlet;
	
	private final Command cmdBack = new Command(StringTable.strBack, Command.BACK, 1);
	private final Command cmdContinue = new Command(StringTable.strContinue, Command.BACK, 1);
	
	/**
	 * Adds the back or continue command and fills the form with the scores.
	 */
	public ScoreList(RBMIDlet midlet, boolean showBack)
	{
		super(StringTable.strHighScore);
		this.midlet=midlet;
		if (showBack)
			addCommand(cmdBack);
		else
			addCommand(cmdContinue);
		setCommandListener(this);
		initHighScore();
	}
	
	/**
	 * Pads values below 10 with one leading zero and clamps negatives to 0. The size argument only
	 * sets the buffer capacity, so 7 becomes 07 and 123 stays 123.
	 */
	private String formatNumber(int value, int size)
	{
		if ( value < 0 )
			value = 0;
		StringBuffer sb = new StringBuffer(size);
		{
			if ( value < 10 )
					sb.append('0');
		}
		sb.append(value);
		return sb.toString();
	}
	
	private String formatTime(int totalSeconds)
	{
		if ( totalSeconds < 0 )
			totalSeconds = 0;
		// Clamping to 3599 caps the display at 59m59s; 125 seconds gives 02m05s.
		if ( totalSeconds > 3599 )
			totalSeconds = 3599;
		return formatNumber(totalSeconds / 60, 2)+"m"+formatNumber(totalSeconds % 60, 2)+"s";
	}

	/**
	 * This fills the Form with the stored scores.
	 */
	public void initHighScore()
	{
		// Get scores.
        scores.removeAllElements();
    	RMSGameScores db = new RMSGameScores();
    	db.printScores(scores);
    	db = null;
    	ScoreStruct scoreData = null;
    	StringBuffer sb=new StringBuffer(30);
		// Each entry reads, for example, "1. name", then a new line with five spaces, "20:10" and
		// "02m05s". The stored time is cast to int and formatted as seconds.
		for (int i=0; i< scores.size() ; i++) {
			scoreData = (ScoreStruct)scores.elementAt(i);
			sb.append(i+1);
			sb.append('.');
			sb.append(' ');
			sb.append(scoreData.Name);
			sb.append('\n');
			sb.append(' ');
			sb.append(' ');
			sb.append(' ');
			sb.append(' ');
			sb.append(' ');
			sb.append(formatNumber(scoreData.piece,2));
			sb.append(':');
			sb.append(formatNumber(scoreData.cpiece,2));
			sb.append(' ');
		    sb.append(formatTime((int)scoreData.timeTaken));
			sb.append('\n');
		}
    
		// Display the scores as one string in the Form.
		append(sb.toString());
	}
	
	/**
	 * This notifies the user input to this form.
	 */
	public void commandAction(Command command, Displayable displayable)
	{
		if (displayable == this)
		{
			if ((command == cmdBack || command == cmdContinue))
			{
				// Both commands rebuild the start screen the same way.
				midlet.instructionsScreenBackRequest();
			}
		}
	}
}
