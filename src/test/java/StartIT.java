import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.junit.Test;
import org.microemu.MIDletBridge;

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
        // Accented letters are drawn with their own letters' glyphs, not with 'O'.
        MIDletBridge.getMIDletAccess(phone.midlet()).pauseApp(); // the game draws nothing meanwhile
        phone.settle();
        assertArrayEquals(drawn("c"), drawn("\u00e7"));
        assertArrayEquals(drawn("I"), drawn("\u00ed"));
    }

    /** The pixels of a text drawn with the game's font 0, as its screens draw their texts. */
    int[] drawn(String text) throws Exception {
        Image image = Image.createImage(12, 12);
        Method draw = phone.midletClass("GameCanvasScreen").getDeclaredMethod("drawText",
                Graphics.class, int.class, int.class, int.class, String.class, int.class);
        draw.setAccessible(true);
        draw.invoke(null, image.getGraphics(), 0, 1, 1, text, 0);
        int[] pixels = new int[144];
        image.getRGB(pixels, 0, 12, 0, 0, 12, 12);
        return pixels;
    }
}
