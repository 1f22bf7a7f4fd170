/*
 * Shows an implicit list of sound, movement and language entries, where selecting one opens a
 * ListItems screen given its index 0, 1 or 2 and this list to return to. The language is captured
 * when the list is built. On Back the settings are saved, and if the language changed meanwhile,
 * the MIDlet shows the change-language alert over a new start screen instead of simply returning.
 */
package minternet.RB;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * This list lets the user pick the sound, movement or language setting.
 */
public class SettingsScreen extends List implements CommandListener
{
    // Command to return to start screen.
    private final Command cmdBack = new Command(StringTable.strBack, Command.BACK, 1);
    Display display;
    private RBMIDlet midlet;
    private int languageSelected;

    /**
     * This creates a new SettingsScreen with the passed display.
     *
     * @param display The display for the list.
     */
    public SettingsScreen(RBMIDlet midlet, Display display)
    {
        super(StringTable.strSettings, List.IMPLICIT);
        this.display = display;
        this.midlet = midlet;

        // Enable user to go back to start screen.
        addCommand(cmdBack);
        setCommandListener(this);

        append(StringTable.strSound, null);
        append(StringTable.strMovement, null);
        append(StringTable.strLanguage, null);
        // Compared on Back with the MIDlet's current value to detect a language change during this
        // visit.
        languageSelected = midlet.languageSetting;
    }

    public void commandAction(Command command, Displayable displayable)
    {
        // In an implicit list a selection arrives as SELECT_COMMAND, and the selected index picks
        // which entry to edit.
        if (command == List.SELECT_COMMAND)
        {
            if (getSelectedIndex() == 0) display.setCurrent(new ListItems(midlet, StringTable.strSound, 0, this));
            else if (getSelectedIndex() == 1) display.setCurrent(new ListItems(midlet, StringTable.strMovement, 1, this));
            else display.setCurrent(new ListItems(midlet, StringTable.strLanguage, 2, this));
        }
        else if (command == cmdBack)
        {
            // Settings are saved on every Back, whether or not anything changed.
            midlet.SaveUserSetting();
            if (languageSelected != midlet.languageSetting)
                midlet.showAlert(StringTable.strChangeLanguage);
            else midlet.instructionsScreenBackRequest();
        }
    }
}
