/*
 * Implements the game effects with the device's tone Sound and DeviceControl classes, with tone
 * sequences stored as byte arrays. Most effects play their own preloaded Sound. playDI and playDO
 * go through playSound, which reuses one shared Sound and starts a tone only when not paused and
 * when its priority beats the one already playing. The shared Sound reports back through
 * soundStateChanged, which resets the state and priority when it stops. Together, pause, resume
 * and that listener govern when playSound may start a tone.
 */
package minternet.RB;

import com.nokia.mid.sound.Sound;
import com.nokia.mid.sound.SoundListener;
import com.nokia.mid.ui.DeviceControl;

class NokiaGameEffects extends GameEffects implements SoundListener
    {
    /**
     * Starts true, so playSound stays silent until resume is called.
     */
    private volatile boolean isPaused = true;
    private volatile int state = Sound.SOUND_STOPPED;
    private Sound sound = null;
    /**
     * Priority of the tone on the shared Sound; 0 means nothing is playing, so any priority of 1
     * or more may start.
     */
    private volatile int currentSoundPriority = 0;
    
	private static final byte OPPOSIT_PLACE_BYTES[] = { 
		(byte) 0x2, (byte) 0x4A, (byte) 0x3A, (byte) 0x40, (byte) 0x4, (byte) 0x0, (byte) 0x11, (byte) 0x1C, 
		(byte) 0xCA, (byte) 0xAB, (byte) 0x31, (byte) 0x42, (byte) 0xD4, (byte) 0x31, (byte) 0x42, (byte) 0x34, 
		(byte) 0x0 };

	private static final byte OPPOSIT_EAT_BYTES[] = { 
		(byte) 0x2, (byte) 0x4A, (byte) 0x3A, (byte) 0x40, (byte) 0x4, (byte) 0x0, (byte) 0x21, (byte) 0x1C, 
		(byte) 0xCA, (byte) 0xAB, (byte) 0x2B, (byte) 0x43, (byte) 0x14, (byte) 0x23, (byte) 0x42, (byte) 0xD4, 
		(byte) 0x2B, (byte) 0x42, (byte) 0x74, (byte) 0x27, (byte) 0x42, (byte) 0xD4, (byte) 0x23, (byte) 0x42, 
		(byte) 0xD4, (byte) 0x23, (byte) 0x43, (byte) 0x54, (byte) 0x0 };

	private static final byte USER_PLACE_BYTES[] = { 
		(byte) 0x2, (byte) 0x4A, (byte) 0x3A, (byte) 0x40, (byte) 0x4, (byte) 0x0, (byte) 0x15, (byte) 0x1C, 
		(byte) 0xCA, (byte) 0xAA, (byte) 0x39, (byte) 0x45, (byte) 0x98, (byte) 0xA2, (byte) 0x8E, (byte) 0x50, 
		(byte) 0xB5, (byte) 0x0, (byte) 0x0 };

	private static final byte USER_EAT_BYTES[] = { 
		(byte) 0x2, (byte) 0x4A, (byte) 0x3A, (byte) 0x40, (byte) 0x4, (byte) 0x0, (byte) 0x25, (byte) 0x1C, 
		(byte) 0xCA, (byte) 0xAB, (byte) 0x23, (byte) 0x42, (byte) 0x74, (byte) 0x31, (byte) 0x42, (byte) 0x34, 
		(byte) 0x2D, (byte) 0x43, (byte) 0x54, (byte) 0x39, (byte) 0x42, (byte) 0x74, (byte) 0x27, (byte) 0x45, 
		(byte) 0x15, (byte) 0xA2, (byte) 0xCA, (byte) 0xD0, (byte) 0x9D, (byte) 0x0, (byte) 0x0 };

	private static final byte LOST_BYTES[] = { 
		(byte) 0x2, (byte) 0x4A, (byte) 0x3A, (byte) 0x40, (byte) 0x4, (byte) 0x0, (byte) 0x1F, (byte) 0x1C, 
		(byte) 0xC5, (byte) 0x95, (byte) 0x62, (byte) 0x8E, (byte) 0x31, (byte) 0x64, (byte) 0x58, (byte) 0xA3, 
		(byte) 0xC, (byte) 0x49, (byte) 0x66, (byte) 0x18, (byte) 0x81, (byte) 0x38, (byte) 0x13, (byte) 0x40, 
		(byte) 0x0 };

	private static final byte WIN_BYTES[] = { 
		(byte) 0x2, (byte) 0x4A, (byte) 0x3A, (byte) 0x40, (byte) 0x4, (byte) 0x0, (byte) 0x19, (byte) 0x1C, 
		(byte) 0xC5, (byte) 0x13, (byte) 0x42, (byte) 0x4E, (byte) 0x34, (byte) 0xAC, (byte) 0x16, (byte) 0x55, 
		(byte) 0x8A, (byte) 0x2C, (byte) 0xC2, (byte) 0x68, (byte) 0x0 };

	private static final byte MSG_BYTES[] = { 
		(byte) 0x2, (byte) 0x4A, (byte) 0x3A, (byte) 0x40, (byte) 0x4, (byte) 0x0, (byte) 0x11, (byte) 0x1C,
		(byte) 0xCA, (byte) 0xAB, (byte) 0x31, (byte) 0x43, (byte) 0x94, (byte) 0x2D, (byte) 0x42, (byte)0x70, 
		(byte) 0x0 };

	private static final byte DI_BYTES[] = { 
		(byte) 0x2, (byte) 0x4A, (byte) 0x3A, (byte) 0x40, (byte) 0x4, (byte) 0x0, (byte) 0xB, (byte) 0x1C, 
		(byte) 0xCA, (byte) 0xAA, (byte) 0x34, (byte) 0x80, (byte) 0x0 };

	private static final byte DO_BYTES[] = { 
		(byte) 0x2, (byte) 0x4A, (byte) 0x3A, (byte) 0x40, (byte) 0x4, (byte) 0x0, (byte) 0x9, (byte) 0x1C, 
		(byte) 0xCA, (byte) 0xA6, (byte) 0x10, (byte) 0x0 };

	private static final byte BEEP_BYTES[] = { 
		(byte) 0x2, (byte) 0x4A, (byte) 0x3A, (byte) 0x40, (byte) 0x4, (byte) 0x0, (byte) 0xD, (byte) 0x1C,
		(byte) 0xCA, (byte) 0xAA, (byte) 0x38, (byte) 0xC3, (byte) 0xC, (byte) 0x0 };

    /**
     * Each effect gets its own Sound, built when this object is created from the tone data of its
     * array.
     */
    private final Sound sndBeep = new Sound(BEEP_BYTES, Sound.FORMAT_TONE);
    private final Sound sndMsg = new Sound(MSG_BYTES, Sound.FORMAT_TONE);
    private final Sound sndWin = new Sound(WIN_BYTES, Sound.FORMAT_TONE);
    private final Sound sndLost = new Sound(LOST_BYTES, Sound.FORMAT_TONE);
    
    private final Sound sndUserEat = new Sound(USER_EAT_BYTES, Sound.FORMAT_TONE);
    private final Sound sndUserPlace = new Sound(USER_PLACE_BYTES, Sound.FORMAT_TONE);
    private final Sound sndComEat = new Sound(OPPOSIT_EAT_BYTES, Sound.FORMAT_TONE);
    private final Sound sndComPlace = new Sound(OPPOSIT_PLACE_BYTES, Sound.FORMAT_TONE);
    
    public void soundStateChanged(Sound _obj, int _state)
        {
        // Only the shared Sound registers this listener, so stops of the per-effect sounds are not
        // tracked here.
        if(_obj == sound && _state == Sound.SOUND_STOPPED)
            {
            setState(Sound.SOUND_STOPPED);
            currentSoundPriority = 0;
            }
        }

    private synchronized void setState(int newState)
        {
        state = newState;
        }

    private synchronized void setIsPaused(boolean newIsPaused)
        {
        isPaused = newIsPaused;
        }
    
    void pause()
        {
        setIsPaused(true);
        
        // Stops only the shared Sound; the preloaded effect sounds are left as they are.
        if (sound != null)
            sound.stop();
        
        DeviceControl.stopVibra();
        }

    void resume()
        {
        setIsPaused(false);
        }
    
    private void playSound(int priority, byte[] byteArray)
        {
        // Equal priority is rejected too. While a priority-1 tone plays, another priority-1 call
        // returns without playing until the listener resets the priority to 0.
        if(isPaused || priority <= currentSoundPriority)
            {
            return;
            }
        try
            {
            // Created lazily on first use and reused afterwards, so the listener is attached only
            // once.
            if(sound == null)
                {
                sound = new Sound(byteArray, Sound.FORMAT_TONE);

                sound.setSoundListener(this);
                }

            // A playing tone is stopped before init loads the new sequence into the same object.
            if(state == Sound.SOUND_PLAYING)
                {
                sound.stop();
                }

            sound.init(byteArray, Sound.FORMAT_TONE);
            sound.play(1);
            setState(Sound.SOUND_PLAYING);
            currentSoundPriority = priority;
            }
        catch(Exception e)
            {
            setState(Sound.SOUND_STOPPED);
            currentSoundPriority = 0;
            }
        }

    void playDI()
        {
        // DI and DO share priority 1, so neither interrupts the other while it plays.
        playSound(1, DI_BYTES);
        }

    void playDO()
        {
        playSound(1, DO_BYTES);
        }

    void playBeep()
        {
    	sndBeep.play(1);
        }

    void playUserPlace()
        {
    	sndUserPlace.play(1);
        }

    void playUserEat()
        {
    	sndUserEat.play(1);
        }
    
    void playOppositPlace()
        {
    	sndComPlace.play(1);
        }

    void playOppositEat()
        {
    	sndComEat.play(1);
        }
    
    void playLost()
        {
    	// Plays only when the sound is not already playing.
    	if (sndLost.getState() != Sound.SOUND_PLAYING)
    		sndLost.play(1);
        }

    void playWin()
        {
    	// Like playLost, this skips a new start while the win tune is still playing, so repeated
    	// calls do not restart it.
    	if (sndWin.getState() != Sound.SOUND_PLAYING)
    		sndWin.play(1);
        }

    void playMsg()
        {
    	sndMsg.play(1);
    	}
    
    void vibrate()
        {
        try
            {
            // Runs the vibrator at setting 100 for 200 milliseconds.
            DeviceControl.startVibra(100, 200);
            }
        catch (Exception e)
            {
            // Vibrator is disabled, do nothing here.
            }        
        }

    void flashLights ()
        {
    	// Flashes the backlight for 250 milliseconds.
    	DeviceControl.flashLights( 250 );
        }
    }
