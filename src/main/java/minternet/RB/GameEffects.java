/*
 * Silent base for game sound, vibration and light effects; every method is empty and subclasses
 * override the ones they support.
 */
package minternet.RB;

class GameEffects
	{
	void pause() { }
	void resume() { }
	
	void playDI() { }
	void playDO() { }
	void playBeep() { }

	void playUserPlace() { }
	void playUserEat() { }
	
	void playOppositPlace() { }
	void playOppositEat() { }
	
	void playLost() { }
	void playWin() { }
	void playMsg() { }
	
	void vibrate() { }
	void flashLights() { }
	}
