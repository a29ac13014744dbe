/*
 * Plays sound ids on a background thread through GameCanvasScreen. Callers enqueue an id, and the
 * thread begun by start polls the shared queue under its lock. It asks startSound to play the head
 * id and removes that id once the call reports success, otherwise it retries after 50 ms. stop
 * ends the current sound and clears the running flag so the loop exits.
 */
import java.util.Vector;

public final class SoundServer implements Runnable
{

    private boolean running = false;
    private Vector queue = new Vector(5);

    // cstor
    public SoundServer(GameCanvasScreen game)
    {
    }

    /**
     * Adds an id only when the queue is empty, so a call made while another id waits is dropped;
     * enqueue(3) then enqueue(5) leaves only 3.
     */
    public final void enqueue(int snd)
    {
        synchronized(queue)
        {
            if(queue.size() == 0)
            {
                queue.addElement(new Integer(snd));
            }
        }
    }

    public final void start()
    {
        // The flag keeps repeated calls from starting a second polling thread.
        if(running == false)
        {
            running = true;
            new Thread(this).start();
        }
    }

    public final void stop()
    {
        GameCanvasScreen.stopSound(GameCanvasScreen.currentSound);
        running = false;
    }

    public final void run()
    {
        while(running)
        {
            synchronized(queue)
            {
                if(queue.size() == 0)
                {
                    Thread.yield();
                }
                else
                {
                    try
                    {
                        int snd = ((Integer) queue.firstElement()).intValue();


                        if(snd < 16) // only ids below 16 are played
                        {
                            // Starts true so that an IllegalStateException counts as played and
                            // the id is removed, not retried.
                            boolean played = true;

                            try
                            {
                                played = GameCanvasScreen.startSound(snd);
                            }
                            catch(IllegalStateException ise)
                            {
                            }


                            if(played)
                            {
                                queue.removeElementAt(0);
                            }
                            else
                            {
                                // The id stays at the head for the next attempt.
                                try
                                {
                                    Thread.sleep(50);
                                }
                                catch(Exception iex)
                                {
                                }
                            }
                        }
                    }
                    catch(Exception exc)
                    {
                        System.out.println("Erreur SoundServer::run" + String.valueOf(exc));
                    }
                }
            }

            Thread.yield();
        }

        // Once run ends the queue is emptied; enqueue and start may use it again.
        queue.removeAllElements();
    }
}
