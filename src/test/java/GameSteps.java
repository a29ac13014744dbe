import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;
import org.junit.After;

/** Shared steps of the tests: the started MIDlet, its game state and key presses. */
public abstract class GameSteps {
    final MidletHarness phone = new MidletHarness();

    @After
    public void close() throws Exception {
        phone.stop();
    }

    Object get(String field) throws Exception {
        return phone.getStatic("GameCanvasScreen", field);
    }

    int state() throws Exception {
        return (Integer) get("gameState");
    }

    /** Waits until the game is in the state and has drawn a frame there, so it takes keys. */
    void waitState(final int state, long ms) throws Exception {
        assertTrue("state " + state + " not reached; now " + state(), MidletHarness.waitUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return state() == state && (Boolean) get("inputReady");
            }
        }, ms));
    }

    /** Presses and releases a key once the game takes keys. */
    void press(int... codes) throws Exception {
        for (int code : codes) {
            assertTrue(MidletHarness.waitUntil(new Callable<Boolean>() {
                public Boolean call() throws Exception {
                    return (Boolean) get("inputReady");
                }
            }, 5000));
            phone.key(code);
        }
    }

    String text(int id) throws Exception {
        Method getText = phone.midletClass("GameCanvasScreen").getDeclaredMethod("getText", int.class);
        getText.setAccessible(true);
        return (String) getText.invoke(null, id);
    }

    /** First start: sound on, the title page and instructions, a name typed with keys 2 and 3, then the main menu. */
    void startToMenu() throws Exception {
        startToMenu(-7);
    }

    /** The same, answering the sound question with the key given (-7 on, -6 off). */
    void startToMenu(int soundAnswer) throws Exception {
        phone.start(MidletHarness.JAR);
        waitState(23, 15000);
        press(soundAnswer);
        waitState(7, 5000);
        press(-5, -5); // the first key shows the instructions
        waitState(6, 5000);
        press(50, 51, -7);
        waitState(8, 5000);
    }
}
