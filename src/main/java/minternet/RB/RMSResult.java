/*
 * Carries the lowest-ranked score's time and piece counts from getLowScore.
 */
package minternet.RB;

class RMSResult {
    public long timeTaken;
    public int yrCount;
    public int cmpCount;

    RMSResult () {
        timeTaken=0;
        yrCount=0;
        cmpCount=0;
    }
}
