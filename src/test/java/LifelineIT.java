import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.Callable;
import javax.imageio.ImageIO;
import org.junit.Test;

/** The four lifelines during a question (state 5): 50:50, coach, audience and the penalty-kick arcade. */
public class LifelineIT extends GameSteps {
    int num(String field) throws Exception {
        return ((Number) get(field)).intValue();
    }

    boolean flag(String field) throws Exception {
        return (Boolean) get(field);
    }

    void until(String what, Callable<Boolean> condition, long ms) throws Exception {
        assertTrue(what + "; state " + state(), MidletHarness.waitUntil(condition, ms));
    }

    /** Confirms screens (cup, ladder, notes, results) until a question takes answers. */
    void toQuestion() throws Exception {
        until("no question", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                boolean question = state() == 5 && num("subState") == 0;
                if (flag("inputReady") && !question) {
                    phone.key(-5);
                }
                return question && flag("inputEnabled") && flag("inputReady");
            }
        }, 60000);
    }

    /** First start, new game, and the first question with its answers shown. */
    void firstQuestion() throws Exception {
        startToMenu();
        press(-5);
        toQuestion();
    }

    /** Moves the selection down to the right answer and confirms; waits until it is counted. */
    void answerRight() throws Exception {
        final int left = num("questionsLeft");
        while (num("selection") != num("correctAnswer")) {
            press(-2);
        }
        press(-5);
        until("answer not counted", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return num("questionsLeft") < left;
            }
        }, 20000);
    }

    /** Key 3 jumps to the first lifeline left, right walks them; fire uses the selected one. */
    void useLifeline(int slot) throws Exception {
        press(51);
        while (num("selection") != slot) {
            press(-4);
        }
        press(-5);
    }

    @Test
    public void fiftyFiftyRemovesTwoWrongAnswers() throws Exception {
        firstQuestion();
        useLifeline(5);
        int[] removed = (int[]) get("removedAnswers");
        int right = num("correctAnswer");
        assertTrue(removed[0] >= 1 && removed[0] <= 4 && removed[1] >= 1 && removed[1] <= 4);
        assertNotEquals(removed[0], removed[1]);
        assertTrue(removed[0] != right && removed[1] != right);
        int first = 1; // the selection moves to the first answer left
        while (first == removed[0] || first == removed[1]) {
            first++;
        }
        assertEquals(first, num("selection"));
        assertFalse(((boolean[]) get("lifelineAvailable"))[0]);
        File png = File.createTempFile("fifty", ".png");
        phone.screenshot(png);
        BufferedImage screen = ImageIO.read(png);
        png.delete();
        for (int row : removed) { // the removed rows are blank on screen
            int top = 65 + 26 * (row - 1);
            for (int y = top + 3; y < top + 23; y++) {
                for (int x = 2; x < 100; x++) {
                    assertEquals("row " + row + " at " + x + "," + y, screen.getRGB(2, top + 3), screen.getRGB(x, y));
                }
            }
        }
    }

    @Test
    public void coachNamesAnAnswerAndHoldsTheClock() throws Exception {
        firstQuestion();
        useLifeline(6);
        int coach = num("coachAnswer");
        int right = num("correctAnswer");
        // right, or on a roll above 90 the highest answer that is not right (none removed)
        assertTrue("coach " + coach + ", right " + right, coach == right || coach == (right == 4 ? 3 : 4));
        assertEquals(coach, num("selection"));
        assertFalse(((boolean[]) get("lifelineAvailable"))[1]);
        long time = (Long) get("timeLeft");
        Thread.sleep(1500); // the clock stands for 5 s while the coach speaks
        assertEquals(time, ((Long) get("timeLeft")).longValue());
    }

    @Test
    public void audienceVotes() throws Exception {
        firstQuestion();
        useLifeline(7);
        assertEquals(1, ((int[]) get("audienceFlags"))[0]); // the fans replace the question
        assertEquals(1, num("selection"));
        assertFalse(((boolean[]) get("lifelineAvailable"))[2]);
        assertEquals(5, state());
    }

    @Test
    public void usedLifelineIsRefusedUntilANewGame() throws Exception {
        firstQuestion();
        useLifeline(5);
        press(51); // one lifeline per question: the cursor stays on the answers
        assertTrue(num("selection") <= 4);
        answerRight();
        toQuestion();
        press(51);
        for (int i = 0; i < 4; i++) { // the cursor walk never lands on the used 50:50
            assertNotEquals(5, num("selection"));
            press(-4);
        }
        press(-3, -3, -3);
        assertNotEquals(5, num("selection"));
        assertEquals(0, ((int[]) get("removedAnswers"))[0]);
        // pause menu, back to the main menu, new game
        press(-6, -4, -4, -5, -7);
        waitState(8, 5000);
        while (((int[]) get("menuItems"))[num("menuIndex")] != 89) {
            press(-4);
        }
        press(-5);
        waitState(24, 5000);
        press(-5);
        waitState(17, 5000);
        boolean[] available = (boolean[]) get("lifelineAvailable");
        assertTrue(available[0] && available[1] && available[2] && !flag("arcadeUsed"));
    }

    @Test
    public void arcadeShootOutDecidesTheQuestion() throws Exception {
        firstQuestion();
        while (num("questionsLeft") > 8) { // the arcade lifeline opens after 8 right answers
            answerRight();
            toQuestion();
        }
        press(51, -3); // left from 50:50 wraps to the arcade
        assertEquals(8, num("selection"));
        press(-5);
        waitState(21, 5000);
        assertTrue(flag("arcadeUsed"));
        assertEquals(5, num("stateBeforePenalty"));
        // kick (hold until the gauge is at 3) or dive, and confirm the notes, until the last note
        until("shoot-out not over", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                if (state() == 23 && flag("arcadeMode")) {
                    return true;
                }
                if (flag("inputReady") && state() == 23) {
                    phone.key(-5);
                } else if (flag("inputReady") && state() == 21 && num("penaltyStep") < 0) {
                    if (num("kickIndex") % 2 == 0) {
                        phone.keyPress(50);
                        MidletHarness.waitUntil(new Callable<Boolean>() {
                            public Boolean call() throws Exception {
                                return num("shotPower") >= 3;
                            }
                        }, 2000);
                        phone.keyRelease(50);
                    } else {
                        phone.key(50);
                    }
                }
                return false;
            }
        }, 90000);
        final boolean won = flag("arcadeCorrect");
        assertEquals(num("playerGoals") >= num("opponentGoals"), won); // a tie counts as won
        press(-5); // back to the question, which the shoot-out answers
        until("question not decided", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                if (won ? num("questionsLeft") == 7 : state() == 19) {
                    return true;
                }
                if (flag("inputReady") && (state() == 23 || state() == 5 && num("subState") == 2)) {
                    phone.key(-5);
                }
                return false;
            }
        }, 20000);
        assertEquals(won ? 7 : 8, num("questionsLeft"));
    }
}
