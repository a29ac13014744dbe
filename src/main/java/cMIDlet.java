import javax.microedition.midlet.MIDlet;

/**
 * Forwards the MIDlet lifecycle calls to a single GameCanvasScreen, which is created in the
 * constructor. instance gives static access to the MIDlet.
 */
public class cMIDlet extends MIDlet {
    
    // singleton access object / reference
    public static cMIDlet instance = null;
    
    public static GameCanvasScreen game = null;
    
    public static long key = 2306697437463511041L;
    
    /** 
     * Application Constructor <br>
     * set the cMIDlet instance
     */
    public cMIDlet() {
        instance = this;
        game = new GameCanvasScreen();
    }
    
    //startApp method
    /** 
     * Application method - called when the application is started or resumed
     */
    public final void startApp() {
        // The application manager calls this both at first start and after every pause.
        if ( game != null ) {
            game.resume();
        } 
    }
    
    //pauseApp method
    /** Application method - called when application paused */
    public final void pauseApp() {
        if ( game != null ) {
            game.pause();
        } 
    }
    
    //destroyApp method
    /** 
     * Application method - called when the application ends
     * 
     * @param unconditional - forces application to terminate
     */
    public final void destroyApp( boolean unconditional ) {
        if ( game != null ) {
            game.stop();
        } 
        
        // Tells the application manager that the MIDlet is destroyed, after the game has stopped.
        notifyDestroyed(); 
    }
}
