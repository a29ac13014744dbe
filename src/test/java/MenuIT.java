import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;
import javax.microedition.media.Player;
import org.junit.Test;

/** The main menu's entries from the first start: help, about, options (sound, reset) and exit. */
public class MenuIT extends GameSteps {
    /** Cycles the main menu with the arrow key until the entry with that text id shows, then selects it. */
    void select(int id, int arrow) throws Exception {
        for (int i = 0; ((int[]) get("menuItems"))[(Integer) get("menuIndex")] != id; i++) {
            assertTrue("no entry " + id, i < 10);
            press(arrow);
        }
        press(-5);
    }

    /** Waits until a static field holds the value (set when the next frame is drawn); of an array, its first text unwrapped. */
    void waitFor(final String field, final Object value) throws Exception {
        assertTrue(field + " is " + get(field) + ", not " + value, MidletHarness.waitUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                Object now = get(field);
                return value.equals(now instanceof Object[] ? String.valueOf(((Object[]) now)[0]).replace('\\', ' ') : now);
            }
        }, 5000));
    }

    @Test
    public void helpShowsItsPagesAndReturns() throws Exception {
        startToMenu();
        select(93, -3); // left from the first entry wraps round to Help
        waitState(10, 5000);
        int[] bodies = {1, 3, 4, 6, 10, 16};
        for (int page = 0; page < bodies.length; page++) {
            waitFor("wrapBuffers", text(bodies[page]) + " ");
            press(-5);
        }
        waitState(8, 5000);
        select(93, -4);
        waitState(10, 5000);
        press(-6);
        waitState(8, 5000);
    }

    @Test
    public void aboutShowsTheCreditsWithTheJarVersionAndReturns() throws Exception {
        startToMenu();
        select(92, -4);
        waitState(9, 5000);
        assertTrue(text(18).contains("x.x.x"));
        assertTrue(phone.midlet().getAppProperty("MIDlet-Version").matches("\\d+\\.\\d+\\.\\d+"));
        press(-6);
        waitState(8, 5000);
        select(92, -4);
        for (int page = 0; page < 16; page++) {
            press(-7);
        }
        waitFor("rightLabel", text(85));
        press(-7);
        waitState(8, 5000);
        assertEquals(89, ((int[]) get("menuItems"))[0]);
    }

    @Test
    public void optionsToggleTheSoundAndGoBack() throws Exception {
        startToMenu();
        select(91, -4);
        int[] items = (int[]) get("menuItems");
        assertEquals(1, get("menuPage"));
        assertEquals(98, items[0]);
        assertEquals(97, items[1]);
        assertTrue((Boolean) get("soundEnabled")); // answered yes at the start, which called tune 0
        Player tune = (Player) ((Object[]) get("sounds"))[0];
        assertEquals(Player.STARTED, tune.getState());
        press(-5);
        assertFalse((Boolean) get("soundEnabled"));
        assertEquals(Player.CLOSED, tune.getState()); // the playing tune stops
        press(-5);
        assertTrue((Boolean) get("soundEnabled"));
        press(-6);
        assertEquals(0, get("menuPage"));
        assertEquals(89, ((int[]) get("menuItems"))[0]);
    }

    @Test
    public void resetAsksThenStartsANewProfile() throws Exception {
        startToMenu();
        select(91, -4);
        select(97, -4);
        waitState(23, 5000);
        assertEquals(text(51), get("dialogText"));
        press(-6); // no
        waitState(8, 5000);
        assertTrue((Boolean) get("hasProfile"));
        press(-5);
        waitState(23, 5000);
        press(-7); // yes
        waitState(6, 5000);
        assertFalse((Boolean) get("hasProfile"));
        press(52, 53, -7); // a new name, "gj"
        waitState(8, 5000);
        phone.restart();
        waitState(23, 15000);
        press(-7);
        waitState(8, 5000); // a stored profile skips the title and the name entry
        assertEquals("gj", get("playerName"));
    }

    @Test
    public void exitAsksThenEndsTheMidlet() throws Exception {
        startToMenu();
        select(94, -3);
        waitState(23, 5000);
        assertEquals(text(50), get("dialogText"));
        press(-6); // no
        waitState(8, 5000);
        assertTrue(phone.running());
        press(-5);
        waitState(23, 5000);
        press(-7); // yes
        assertTrue(MidletHarness.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !phone.running();
            }
        }, 5000));
    }
}
