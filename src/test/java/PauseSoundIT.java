import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;
import javax.microedition.media.Player;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** The phone pauses and resumes the MIDlet as the host does; sound follows the sound option. */
public class PauseSoundIT extends GameSteps {
    /** New game from the main menu, through the cup screen and the ladder, to a question that takes answers. */
    void startQuestion(int soundAnswer) throws Exception {
        startToMenu(soundAnswer);
        press(-5);
        waitState(24, 5000);
        press(-5);
        waitState(17, 5000);
        press(-5);
        waitState(23, 5000); // the note before the first question
        press(-5);
        waitState(5, 5000);
        assertTrue(MidletHarness.waitUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return (Boolean) get("inputEnabled");
            }
        }, 10000));
    }

    Player tune(int id) throws Exception {
        return (Player) ((Object[]) get("sounds"))[id];
    }

    @Test
    public void pauseDuringQuestionKeepsStateAndTime() throws Exception {
        startQuestion(-7);
        assertNotNull(tune(1)); // with sound on, the question called its tune
        MIDletBridge.getMIDletAccess(phone.midlet()).pauseApp(); // as the host does on minimising
        long before = (Long) get("timeLeft");
        Thread.sleep(3000);
        MIDletBridge.getMIDletAccess(phone.midlet()).startApp();
        phone.settle();
        assertEquals(5, state());
        long after = (Long) get("timeLeft");
        assertTrue(before + " -> " + after, before - after < 1500);
        Thread.sleep(1500);
        assertTrue("the question goes on", (Long) get("timeLeft") < after);
    }

    @Test
    public void soundOffPlaysNothing() throws Exception {
        startQuestion(-6); // a question calls tune 1
        for (int id = 0; id < 16; id++) {
            assertNull(tune(id));
        }
    }
}
