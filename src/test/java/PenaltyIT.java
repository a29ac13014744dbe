import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import org.junit.Test;

/** The penalty shoot-out (state 21): reached by the arcade lifeline, played with held and pressed keys. */
public class PenaltyIT extends GameSteps {
    int num(String field) throws Exception {
        return ((Number) get(field)).intValue();
    }

    boolean is(String field) throws Exception {
        return (Boolean) get(field);
    }

    final Map<Integer, String> texts = new HashMap<Integer, String>();

    /** A text of the table, read once: many reflective calls into the MIDlet's loader fail on this JDK. */
    String says(int id) throws Exception {
        if (!texts.containsKey(id)) {
            texts.put(id, text(id));
        }
        return texts.get(id);
    }

    void until(String what, long ms, Callable<Boolean> condition) throws Exception {
        assertTrue(what, MidletHarness.waitUntil(condition, ms));
    }

    /** A new game, 8 right answers, then the arcade lifeline (key 3 to the lifelines, right to the arcade one). */
    void toShootOut() throws Exception {
        startToMenu();
        press(-5); // new game
        waitState(24, 5000);
        press(-5); // the first cup
        waitState(17, 5000);
        press(-5);
        long end = System.currentTimeMillis() + 150000;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(50);
            if (!is("inputReady")) {
                continue;
            }
            int state = state();
            int sub = num("subState");
            if (state == 5 && sub == 0 && is("inputEnabled")) {
                if (num("questionsLeft") <= 8) {
                    break;
                }
                for (int i = 0; i < 5 && num("selection") != num("correctAnswer"); i++) {
                    press(-2);
                }
                press(-5);
            } else if (state == 5 && sub == 2 && num("resultTick") > 18 || state == 17 || state == 20 || state == 23) {
                press(-5);
            }
        }
        assertEquals(8, num("questionsLeft"));
        press(51);
        for (int i = 0; i < 5 && num("selection") != 8; i++) {
            press(-4);
        }
        press(-5);
        until("shoot-out", 5000, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return state() == 21 || state() == 23 && num("dialogReturnState") == 21;
            }
        });
        assertEquals(5, num("stateBeforePenalty"));
    }

    /** Dismisses the hints and the last result until the turn at kickIndex takes its key. */
    void awaitTurn() throws Exception {
        for (int i = 0; i < 4; i++) {
            until("turn", 10000, new Callable<Boolean>() {
                public Boolean call() throws Exception {
                    return is("inputReady") && (state() == 23
                            || state() == 21 && num("penaltyStep") == -1 && num("penaltyHintStage") == 2);
                }
            });
            if (state() == 21) {
                return;
            }
            press(-5);
        }
        fail("no turn");
    }

    /**
     * Plays one turn with a direction key: on the player's kick the key is held until the power bar
     * shows the power, then released; on the computer's kick it is pressed to dive. Returns whether
     * the kick counts as a goal by the game's rule, once its result box is up.
     */
    boolean turn(int key, final int power) throws Exception {
        awaitTurn();
        int kick = num("kickIndex");
        int player = num("playerGoals");
        int computer = num("opponentGoals");
        if (kick % 2 == 0) {
            phone.keyPress(key);
            until("power " + power, 5000, new Callable<Boolean>() {
                public Boolean call() throws Exception {
                    return num("shotPower") >= power;
                }
            });
            assertTrue(num("penaltyStep") <= 2); // the run-up waits while the key is held
            phone.keyRelease(key);
            assertFalse(is("shotCharging"));
            assertEquals(key - 48, num("shotDir"));
            assertNotEquals(0, num("keeperDir")); // the computer keeper dives
        } else {
            phone.key(key);
            assertEquals(key - 48, num("keeperDir"));
            assertNotEquals(0, num("shotDir")); // the computer shoots
        }
        boolean goal = num("keeperDir") != num("shotDir") && num("shotType") == 1;
        until("result", 10000, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return state() == 23 && is("penaltyResultShown") && is("inputReady");
            }
        });
        assertEquals(player + (goal && kick % 2 == 0 ? 1 : 0), num("playerGoals"));
        assertEquals(computer + (goal && kick % 2 != 0 ? 1 : 0), num("opponentGoals"));
        String box = (String) get("dialogText");
        int said = kick % 2 == 0 ? (goal ? 67 : 68) : num("shotType") != 1 ? 79 : goal ? 71 : 70;
        assertTrue(box, box.startsWith(says(said)));
        if (!is("penaltyOver") && num("kickIndex") == kick) {
            assertEquals(goal ? 1 : 2, ((int[]) get("kickResults"))[kick]); // the score board's cell
            assertTrue(box, box.endsWith(says(69) + ": " + num("playerGoals") + "-" + num("opponentGoals")));
        }
        return goal;
    }

    static final int[] KEYS = {49, 50, 51, 52, 54};

    @Test
    public void kicksScoreOrAreSavedByTheRuleAndTurnsAlternate() throws Exception {
        toShootOut();
        boolean scored = false;
        boolean saved = false;
        for (int kick = 0; !(scored && saved); kick++) {
            assertTrue("a goal and a save seen in 9 kicks", kick < 9);
            // a weak shot is often saved, a medium one often scores
            scored |= turn(KEYS[kick / 2 % 5], saved ? 3 : 1);
            assertEquals(kick, num("kickIndex")); // shooting on even kicks, keeping on odd ones
            saved |= num("keeperDir") == num("shotDir") && num("shotType") == 1;
            phone.screenshot(new File("/tmp/penalty-kick" + kick + ".png"));
        }
    }

    @Test
    public void wholeShootOutEndsWithTheRightWinner() throws Exception {
        toShootOut();
        for (int kick = 0; !is("penaltyOver"); kick++) {
            assertTrue("shoot-out ends", kick < 40);
            turn(KEYS[kick % 5], 3);
        }
        phone.screenshot(new File("/tmp/penalty-end.png"));
        assertEquals(9, num("kickIndex"));
        int player = num("playerGoals");
        int computer = num("opponentGoals");
        assertNotEquals("a draw after kick 9 goes on", player, computer);
        assertTrue((String) get("dialogText"), ((String) get("dialogText")).contains(says(player > computer ? 73 : 74)));
    }

    @Test
    public void lockedPenaltyEntryIsRefusedWithMessage140() throws Exception {
        startToMenu();
        int[] items = (int[]) get("menuItems");
        for (int i = 0; i < 7 && items[num("menuIndex")] != 96; i++) {
            press(-4);
        }
        assertEquals(96, items[num("menuIndex")]);
        press(-5);
        waitState(23, 5000);
        assertEquals(text(140), get("dialogText"));
        phone.screenshot(new File("/tmp/penalty-locked.png"));
        press(-5);
        waitState(8, 5000);
        assertEquals(-1, num("stateBeforePenalty"));
    }
}
