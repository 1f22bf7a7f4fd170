/*
 * Loads the game's PNG images on a background thread so they are ready shortly after start-up.
 * start spawns a thread that waits about one second on this object's monitor. processImage then
 * fills the public image fields in stages and sets bImageReady, which other threads can poll
 * because it is volatile. Any image that fails with an IOException is left null, and the cell and
 * board images fall back to alternate resources.
 */
package minternet.RB;

import java.io.IOException;

import javax.microedition.lcdui.Image;

class ImageLoader implements Runnable
    {

    public Image[] turnimg;

    public Image[] blackImg;
    public Image[] whiteImg;
    public Image[] blkCry;
    public Image[] whtCry;
    public Image wholeBoard;
    public Image sblackImg;
    public Image swhiteImg;
    public Image cellImg;
    public Image cursorImg;
    
    /**
     * Set only by the loader thread once every stage is done; readers should check it before using
     * any image field.
     */
    public volatile boolean bImageReady;

    private volatile Thread animationThread = null;

    ImageLoader()
        {
        bImageReady = false;

        turnimg    = new Image[5];
        blackImg   = new Image[2];
        whiteImg   = new Image[2];
        blkCry     = new Image[2];
        whtCry     = new Image[2];

        }

    synchronized void start()
        {
        animationThread = new Thread(this);
        animationThread.start();
        }

    synchronized void stop()
        {
        // Only clears the reference; a running loader thread is not interrupted.
        animationThread = null;
        }

    public void run()
        {
        int delay = 1000;  // milliseconds

        try  
            { 
            synchronized (this)
                {
                // Returns after delay milliseconds unless the monitor is notified first or the
                // thread is interrupted.
                wait(delay);
                }

            processImage();
            }
        catch (InterruptedException ie)
            {
                // Interrupted while waiting; just exit.
            }
        
        stop();

        }

    private void processImage()
        {
        int stage = 0;
        int i = 0;

        // Stage 0 loads t1 to t5, stage 1 loads b1, bc1, b2 and bc2, and stage 2 loads the white
        // equivalents. Stage 3 loads the single images and sets the flag that ends the loop.
        while (!bImageReady)
            {
            if (0 == stage)
                {
                turnimg[i] = LoadImage( "/t" + Integer.toString(i+1) + ".png" );
                i++;
                if (i >= 5) { i = 0; stage++; }
                }

            else if (1 == stage)
                {
                blackImg[i] = LoadImage( "/b" + Integer.toString(i+1) + ".png" );
                blkCry[i] = LoadImage( "/bc" + Integer.toString(i+1) + ".png" );
                i++;
                if (i >= 2) { stage++; i = 0; }
                }
            else if (2 == stage)
                {
                whiteImg[i] = LoadImage( "/w" + Integer.toString(i+1) + ".png" );
                whtCry[i] = LoadImage( "/wc" + Integer.toString(i+1) + ".png" );
                i++;
                if (i >= 2) { i = 0; stage++; }
                }
            else if (3 == stage)
                {
                cellImg = LoadImage( "/cell.png" );
                if (null == cellImg)
                    {
                    cellImg = LoadImage( "/bcell.png" );
                    }

                cursorImg = LoadImage( "/cursor.png" );
                sblackImg = LoadImage( "/sblack.png" );
                swhiteImg = LoadImage( "/swhite.png" );
                wholeBoard = LoadImage( "/board.png" );
                if (null == wholeBoard)
                    {
                    wholeBoard = LoadImage( "/bboard.png" );
                    }

                bImageReady = true;
                }
            }
        }

    private Image LoadImage( String anImageName )
        {
        Image anImage = null;

        try
            {
            anImage = Image.createImage( anImageName );
            }
        catch (IOException e)
            {
            }
        return anImage;
        }
        
   
    }
