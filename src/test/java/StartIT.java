import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;
import org.junit.Test;

/** The MIDlet JAR started in MicroEmulator: the game screen runs and reaches the main menu. */
public class StartIT extends GameSteps {
    @Test
    public void screenStartsAndLeavesItsFirstState() throws Exception {
        phone.start(MidletHarness.JAR);
        assertNotNull(phone.getStatic("cMIDlet", "game"));
        assertTrue(MidletHarness.waitUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return state() > 1;
            }
        }, 10000));
    }

    @Test
    public void firstRunReachesMainMenuWithTextsFromTheTable() throws Exception {
        startToMenu();
        int[] items = (int[]) get("menuItems");
        assertEquals(89, items[0]); // new game first: no game to continue yet
        for (int i = 0; i < (Integer) get("menuCount"); i++) {
            String text = text(items[i]);
            assertTrue(text, text.length() > 1 && !text.equals("DUMMY"));
        }
    }
}
