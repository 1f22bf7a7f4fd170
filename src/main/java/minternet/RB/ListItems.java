/*
 * Presents one settings choice as an implicit list and writes the user's pick straight into fields
 * of the midlet. The constructor's type picks the options: sound on or off, standard or smart
 * keys, or four language choices. Selecting an item stores the setting, then shows a confirmation
 * alert that leads back to the parent settings screen. Back returns to that screen directly.
 */
package minternet.RB;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

class ListItems extends List implements CommandListener 
    {
	RBMIDlet midlet;

	private int m_type;
	
    Command backCommand = null;
    /**
     * Supplies the Display used to switch screens and is the screen shown after the alert or after
     * Back.
     */
    SettingsScreen parentList;

	String m_label;

    ListItems( RBMIDlet midlet, String label, int type, SettingsScreen ps ) {
        super( label, Choice.IMPLICIT );
        this.midlet = midlet;
        this.parentList = ps;
        
        m_label = label;

        backCommand = new Command( StringTable.strBack, Command.BACK, 1 );

        this.addCommand( backCommand );
        
        this.setCommandListener( this );
        
        m_type = type;

        // type 0: sound, 1: keyboard, otherwise: language
        if (m_type == 0)
            {
            this.append( StringTable.strOn, null );
            this.append( StringTable.strOff, null );
            // Index 0 is On and index 1 is Off, so Off is preselected only when bSoundOn is false.
            if (!midlet.bSoundOn) this.setSelectedIndex( 1, true);
            }
        else if (m_type == 1)
            {
            this.append( StringTable.strStandard, null );
            this.append( StringTable.strSmart, null );
            if (midlet.bFastKey) this.setSelectedIndex( 1, true );
            }
        else
            {
            this.append( StringTable.strAutomatic, null );
            this.append( StringTable.strEnglish, null );
            this.append( StringTable.strTraditionalChinese, null );
            this.append( StringTable.strSimplifiedChinese, null );
            // languageSetting is used directly as an index, so it must lie in 0 to 3 to match the
            // four entries above.
            this.setSelectedIndex( midlet.languageSetting, true );
            }
    
        }

    public void commandAction(Command c, Displayable s) 
        {
    	String str = "";

        if (c == List.SELECT_COMMAND) 
            {

	        Alert a = null;
	
	        if (m_type == 0)
	        	{
		    	if (this.getSelectedIndex() == 0)
		    		str = m_label + StringTable.strSoundOn;
		    	else
		    		str = m_label + StringTable.strSoundOff;

		    	// Index 0 means On, so picking index 1 turns sound off.
		    	midlet.bSoundOn = (this.getSelectedIndex() == 0) ? true : false;
	            a = new Alert(null, str, null, AlertType.CONFIRMATION);
	        	}
	        else if (m_type == 1)
	        	{
	        	if (this.getSelectedIndex() == 0)
		    		str = StringTable.strStandard + StringTable.strSelected;
		    	else
		    		str = StringTable.strSmart + StringTable.strSelected;

		    	// Smart keys are index 1, the same index the constructor preselects when bFastKey
		    	// is set.
		    	midlet.bFastKey = (this.getSelectedIndex() == 1) ? true : false;
	            a = new Alert("", str, null, AlertType.CONFIRMATION);
	        	}
	        else
	        	{
	        	String strLangName = "";

	        	if (this.getSelectedIndex() == 0)
	        		{
	        		// The return value is discarded; only the stored index 0 records the automatic
	        		// choice.
	        		StringTable.getSystemLanguageCode();
	        		strLangName += StringTable.strAutomatic;
	        		}
	        	else if (this.getSelectedIndex() == 1)
	        		{
	        		strLangName += StringTable.strEnglish;
	        		}
	        	else if (this.getSelectedIndex() == 2)
                    {
                    strLangName += StringTable.strTraditionalChinese;
                    }
	        	else if (this.getSelectedIndex() == 3)
                {
                strLangName += StringTable.strSimplifiedChinese;
                }
	        	
		    	str = strLangName + StringTable.strSelected;

		    	// Stores the raw index, so 0 means automatic and 1 to 3 name a language, the
		    	// mapping the constructor reads back.
		    	midlet.languageSetting = this.getSelectedIndex();
	            a = new Alert("", str, null, AlertType.CONFIRMATION);
	            a.setTimeout(3000);
	        	}
	                        
		    // The alert is shown first, and parentList becomes current once it is dismissed or
		    // times out. Only the language alert sets a 3000 ms timeout; the others keep the
		    // default.
		    parentList.display.setCurrent(a, parentList);
	            
            } 
        else if (c == backCommand) 
        	{
            // just return to parentList
            parentList.display.setCurrent(parentList);
        	}
        
        }
    }
