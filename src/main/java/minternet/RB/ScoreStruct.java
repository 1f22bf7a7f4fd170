/*
 * Holds one listed score: player name, both piece counts and the time taken.
 */
package minternet.RB;

class ScoreStruct {
    String Name;
    long timeTaken;
    int piece;
    int cpiece;

    ScoreStruct(String sName, int piece, int cpiece, long iScore)
    {
        Name=sName;
        this.piece=piece;
        this.cpiece=cpiece;
        timeTaken=iScore;
    }
}
