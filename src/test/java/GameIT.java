import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;
import org.junit.Test;

/** A whole game from the main menu: name, cup, prize ladder, questions, timer, result, cup won, continue. */
public class GameIT extends GameSteps {
    /** Menu's new game (first entry on a first run), the cup screen, the ladder, then a question that takes answers. */
    void startQuestion() throws Exception {
        press(-7);
        waitState(24, 5000);
        press(-5);
        waitState(17, 5000);
        nextQuestion();
    }

    /** From the ladder to a question with its four answers shown; notes on the way (first run, halfway) are closed. */
    void nextQuestion() throws Exception {
        press(-5);
        until(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                if (state() == 23 && (Boolean) get("inputReady")) {
                    phone.key(-7);
                }
                return state() == 5 && (Integer) get("subState") == 0 && (Boolean) get("inputEnabled")
                        && (Boolean) get("inputReady");
            }
        }, 15000);
    }

    /** Moves the selection down to the answer slot and confirms it. */
    void answer(int slot) throws Exception {
        while ((Integer) get("selection") != slot) {
            press(-2);
        }
        press(-5);
    }

    int correct() throws Exception {
        return (Integer) get("correctAnswer");
    }

    int left() throws Exception {
        return (Byte) get("questionsLeft");
    }

    void until(Callable<Boolean> condition, long ms) throws Exception {
        assertTrue("stuck in state " + state(), MidletHarness.waitUntil(condition, ms));
    }

    /** Waits for the dialog that closes a game (its text) over the result screen 19. */
    void waitGameOver(int textId) throws Exception {
        waitState(23, 10000);
        assertEquals(text(textId), get("dialogText"));
        assertEquals(19, get("dialogReturnState"));
        press(-7);
        waitState(19, 5000);
        press(-5);
        waitState(17, 5000);
    }

    @Test
    public void nameIsTypedWithMultiTapKeys() throws Exception {
        phone.start(MidletHarness.JAR);
        waitState(23, 15000);
        press(-7);
        waitState(7, 5000);
        press(-5, -5);
        waitState(6, 5000);
        press(50, 50, 50); // a, b, c on one key
        assertEquals("c", get("nameText"));
        press(-7); // one character is too short a name
        assertEquals(6, state());
        press(51, 51, -6); // d, e, then clear
        assertEquals("c", get("nameText"));
        press(51);
        Thread.sleep(2600); // past the 2.5 s multi-tap window the key starts a new letter
        press(51, 50, 50, 50, 50, 50); // 2 five times: a, b, c, 2, a
        assertEquals("cdda", get("nameText"));
        press(51, 50, 51, 50, 51, 50, 51); // the 11th letter is not taken
        assertEquals("cddadadada", get("nameText"));
        press(-7);
        waitState(8, 5000);
        assertEquals("cddadadada", get("playerName"));
    }

    @Test
    public void rightAnswerMovesUpTheLadder() throws Exception {
        startToMenu();
        startQuestion();
        String[] texts = (String[]) get("questionTexts");
        for (int i = 0; i < 5; i++) {
            assertTrue(texts[i], texts[i].trim().length() > 0);
        }
        answer(correct());
        waitState(17, 10000);
        assertEquals(text(35), get("resultText"));
        assertEquals(15, left());
        int asked = 0;
        for (boolean used : (boolean[]) get("questionUsed")) {
            asked += used ? 1 : 0;
        }
        assertEquals(7, asked); // six ids kept out from the start, and this question
    }

    @Test
    public void wrongAnswerEndsTheGame() throws Exception {
        startToMenu();
        startQuestion();
        answer(correct() % 4 + 1);
        waitGameOver(66);
        assertEquals(text(36), get("resultText"));
        assertEquals(16, left());
        assertEquals(0L, get("score"));
    }

    @Test
    public void timeRunningOutEndsTheGame() throws Exception {
        startToMenu();
        startQuestion();
        final String hint = text(44); // the 20-s lifeline hint comes up before
        until(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                if (state() == 23 && hint.equals(get("dialogText")) && (Boolean) get("inputReady")) {
                    phone.key(-7);
                }
                return (Integer) get("dialogReturnState") == 19;
            }
        }, 40000);
        waitGameOver(66);
        assertEquals(text(38), get("resultText"));
    }

    @Test
    public void progressIsSavedAndContinuedAfterRestart() throws Exception {
        startToMenu();
        startQuestion();
        answer(correct());
        waitState(17, 10000);
        boolean[] asked = (boolean[]) get("questionUsed");
        phone.restart();
        waitState(23, 15000); // sound on?
        press(-7);
        waitState(8, 5000);
        assertEquals(90, ((int[]) get("menuItems"))[0]);
        press(-7);
        waitState(17, 5000);
        assertEquals("ad", get("playerName"));
        assertEquals(15, left());
        assertEquals(0L, get("score"));
        assertEquals((byte) 1, get("cupLevel"));
        boolean[] loaded = (boolean[]) get("questionUsed");
        for (int i = 0; i < 848; i++) { // the record keeps 106 bytes of flags
            assertEquals("question " + i, asked[i], loaded[i]);
        }
        assertArrayEquals(new boolean[] {true, true, true, true}, (boolean[]) get("lifelineAvailable"));
    }

    @Test
    public void sixteenRightAnswersWinTheCup() throws Exception {
        startToMenu();
        startQuestion();
        for (int answered = 1;; answered++) {
            answer(correct());
            until(new Callable<Boolean>() { // stages at 12, 8, 4 and 0 left show a note, then screen 20
                public Boolean call() throws Exception {
                    if ((Boolean) get("inputReady") && (state() == 23 || state() == 20)) {
                        phone.key(state() == 23 ? -7 : -5);
                    }
                    return (state() == 17 || state() == 24) && (Boolean) get("inputReady");
                }
            }, 15000);
            if (state() == 24) { // the next cup
                assertEquals(16, answered);
                break;
            }
            nextQuestion();
        }
        assertEquals(16, left());
        assertEquals(500000L, get("score"));
        assertEquals((byte) 2, get("cupLevel"));
        assertEquals((byte) 2, get("difficultyLevel"));
        assertEquals((byte) 2, get("selectedCup"));
    }
}
