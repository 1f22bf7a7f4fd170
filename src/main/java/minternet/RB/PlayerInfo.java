/*
 * Plain mutable record of one player's name, score, seat wind and count, with bDataValid false
 * until it is filled in.
 */
package minternet.RB;

public class PlayerInfo
    {
    public String name;
    public int score; 
    public int seatWind;
    public boolean bDataValid;
    public int count;
    
    public PlayerInfo()
        {
        name = "";
        score = 0;
        seatWind = 0;
        count = 0;
        
        bDataValid = false;
        }
    }
