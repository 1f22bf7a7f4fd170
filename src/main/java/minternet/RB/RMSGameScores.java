/*
 * Keeps the high-score table in the scores record store, at most five records. Each record holds a
 * long time, two ints for the player's and the opponent's piece counts, and a UTF name. The class
 * is its own RecordComparator, so every sorted enumeration it builds orders records by compare.
 * addScore appends a record, then removeExtra keeps deleting the last record in that order until
 * five remain. printScores, getTopScore and getLowScore read the sorted records back through the
 * store each instance opens in its constructor.
 */
package minternet.RB;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class RMSGameScores implements RecordComparator { // Record store object used by this database
    /**
     * Stays null if the constructor cannot open the store.
     */
    private RecordStore recordStore = null;
    // Used for filtering player
    public static String playerNameFilter = null;

    /**
     * Orders records first by the sum of the two piece counts, fewer first, then by the larger
     * first-minus-second difference, then by the larger time. For example, 20:10 (sum 30) precedes
     * 25:15 (sum 40), and with equal sums 22:8 (difference 14) precedes 18:12 (difference 6).
     */
    public int compare(byte[] rec1, byte[] rec2) {
        //Record format:
        //    Signed long ms, int numYeses, int numNoes
        //    UTF String name
        long r1_ms=0, r2_ms=0;
        int r1_numYeses=0, r1_numNoes=0, r2_numYeses=0, r2_numNoes=0;
        
        ByteArrayInputStream r1Bais = new ByteArrayInputStream(rec1);
        DataInputStream r1Dis = new DataInputStream(r1Bais);
        ByteArrayInputStream r2Bais = new ByteArrayInputStream(rec2);
        DataInputStream r2Dis = new DataInputStream(r2Bais);

        // If reading fails, every value not yet read stays zero, and a record with a zero time is
        // then treated as unused below.
        try {
            r1_ms  = r1Dis.readLong();
            r1_numYeses = r1Dis.readInt();
            r1_numNoes  = r1Dis.readInt();
            
            r2_ms  = r2Dis.readLong();
            r2_numYeses = r2Dis.readInt();
            r2_numNoes  = r2Dis.readInt();
        } catch (EOFException e) { System.out.println(e); e.printStackTrace(); }
        catch (IOException e) { System.out.println(e); e.printStackTrace(); }

        // ms is zero for all of the unused records
        // We want those to be higher priority, so they're in the front
        if (r1_ms == 0 && r2_ms != 0) return RecordComparator.PRECEDES;
        else if (r1_ms != 0 && r2_ms == 0) return RecordComparator.FOLLOWS;
        else if (r1_ms == 0 && r2_ms == 0) return RecordComparator.EQUIVALENT;

        if (r1_numYeses + r1_numNoes > r2_numYeses + r2_numNoes)
            return RecordComparator.FOLLOWS;
        else if (r1_numYeses + r1_numNoes < r2_numYeses + r2_numNoes)
            return RecordComparator.PRECEDES;
        if (r1_numYeses - r1_numNoes > r2_numYeses - r2_numNoes)
            return RecordComparator.PRECEDES;
        else if (r1_numYeses - r1_numNoes < r2_numYeses - r2_numNoes)
            return RecordComparator.FOLLOWS;
        // Equal counts fall back to the time, with the larger time placed first; equal times give
        // EQUIVALENT.
        if (r1_ms < r2_ms)
            return RecordComparator.FOLLOWS;
        // I use else if just in case both times are the same
        else if (r1_ms > r2_ms)
            return RecordComparator.PRECEDES;
        else return RecordComparator.EQUIVALENT;
    }

    /**
     * RMSGameScores Database constructor opens and potentially creates the
     * record store
     */
    public RMSGameScores() {
        try {
            // Creates the store on first use.
            recordStore = RecordStore.openRecordStore("scores", true);
        } catch (RecordStoreException e) { System.out.println(e); e.printStackTrace(); }
    }
    /**
     * addScore adds a new score including the player name, the time taken
     * and the piece counts, then trims the table
     *
     * @param red Piece count of the player
     * @param blue Piece count of the opponent
     * @param timeTaken Time taken
     * @param name Name of player
     */
    public void addScore(int red, int blue, long timeTaken, String name) {
        //Record format:
        //    Signed long timeTaken
        //    int red 
        //    int blue
        //    UTF String name
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);

        try {
            // The field order must match what compare, printScoresHelper, getTopScore and
            // getLowScore read back.
            dos.writeLong(timeTaken);

            dos.writeInt(red);
            dos.writeInt(blue);
            dos.writeUTF(name);
        } catch (IOException e) { System.out.println(e); e.printStackTrace(); }

        byte[] bytes = baos.toByteArray();
        try {
            recordStore.addRecord(bytes, 0, bytes.length);
        } catch (RecordStoreException e) { System.out.println(e); e.printStackTrace(); }

        // Trimming right after each insert keeps the table at five records or fewer.
        removeExtra();
    }

    /**
     * Helper function for printScores
     *
     * @param iter RecordEnumeration holding all of the records to print out
     * @param v Vector receiving the scores
     */
    private void printScoresHelper(RecordEnumeration iter, Vector v) { 
        //Record format:
        //    Signed long timeTaken
        //    int red
        //    int blue
        //    UTF String name
        
        try {
            // Records are visited in the enumeration's sorted order, so the vector ends up ranked.
            while (iter.hasNextElement()) {
                int index = iter.nextRecordId();

                // Get the record from the database and convert
                // it to something usable
                ByteArrayInputStream bais =
                        new ByteArrayInputStream(recordStore.getRecord(index));
                DataInputStream dis = new DataInputStream(bais);
                
                // A record that ends early is skipped and the loop goes on. Any other read error,
                // such as a bad UTF name, ends the whole listing.
                try {
                    long timetaken  = dis.readLong();
                    int red = dis.readInt();
                    int blue  = dis.readInt();
                    String name = dis.readUTF();
                    v.addElement(new ScoreStruct(name, red, blue, timetaken));

                } catch (EOFException e) { System.out.println(e); e.printStackTrace(); }
            }
        } catch (RecordStoreException e) { System.out.println(e); e.printStackTrace(); }
        catch (IOException e) { System.out.println(e); e.printStackTrace();}
    }

    public long getTopScore() {        
        try {            
            // The first record of the sorted enumeration is the top entry and only its time is
            // read. 0 is returned for an empty table or on any store or read error.
            RecordEnumeration iter = recordStore.enumerateRecords(null,
                                                                  this,
                                                                  false);                    
            if (iter.numRecords() > 0) {
                int index = iter.nextRecordId();
                ByteArrayInputStream bais =
                        new ByteArrayInputStream(recordStore.getRecord(index));
                DataInputStream dis = new DataInputStream(bais);
                long timetaken  = dis.readLong();
                return timetaken;                                
            }
            return 0;
        } catch (RecordStoreException e) {
            return 0;
        }catch (IOException e) {
            return 0;
        }                                                 

    }

    public RMSResult getLowScore() {        
        try {
            int index=0;
            long timetaken;
            int red,blue;                                    
            RecordEnumeration iter = recordStore.enumerateRecords(null,
                                                                  this,
                                                                  false);
            // no low score while the table holds fewer than 5 records
            if (iter.numRecords() < 5) return null;
            // Advancing once per record leaves index at the last, lowest-ranked record's ID; with
            // five records nextRecordId is called five times.
            for (int i=0 ; i < iter.numRecords() ; i++) {
                index = iter.nextRecordId();
            }
            if (iter.numRecords() > 0) {                
                ByteArrayInputStream bais =
                        new ByteArrayInputStream(recordStore.getRecord(index));
                DataInputStream dis = new DataInputStream(bais);    
                timetaken  = dis.readLong();
                red = dis.readInt();
                blue  = dis.readInt();                 
                // The name is not read; only the time and both counts are returned.
                RMSResult obj = new RMSResult();
                obj.yrCount=red;
                obj.cmpCount=blue;
                obj.timeTaken=timetaken;
                return obj;
            }
            return null;
        } catch (RecordStoreException e) {
            return null;
        }catch (IOException e) {
            return null;
        }                                                 

    }

    public void removeExtra() {        
        try {
            int index =0;
            // Each pass walks to the last record in sorted order, deletes it and rebuilds the
            // enumeration so its count reflects the deletion. With seven records this runs twice
            // and keeps the first five.
            RecordEnumeration iter = recordStore.enumerateRecords(null, this, false);
            //remove extra if has more than 5
            while (iter.numRecords() > 5) {            
                for (int i=0;i<iter.numRecords();i++) {
                    index = iter.nextRecordId();
                }
                recordStore.deleteRecord(index);
                iter = recordStore.enumerateRecords(null, this, false);                
            }           
        } catch (RecordStoreException e) { }                                            
    }    

    /**
     * printScores fills the vector with all stored scores in sorted order
     *
     * @param v Vector receiving the scores
     */
    public void printScores(Vector v) {

        try {
            // The vector is appended to, not cleared, so callers clear it first, as ScoreList
            // does.
            printScoresHelper(recordStore.enumerateRecords(null, this, false), v);
        } catch (RecordStoreException e) { System.out.println(e); e.printStackTrace(); }
    }
}
