import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Quiz round screen; nearly all of its state is static and shared.
 */
public final class GameCanvasScreen
        extends GameCanvas implements Runnable {

    Display display;

    static Graphics bufferGraphics;

    static boolean logQuestions = false;
    static int nextQuestion = 0;
    static int[] answerSlots = {0, 0, 0, 0};

    static boolean playing = false;
    static boolean refreshNeeded = true;
    static boolean levelDone = false;

    static byte[] saveData = null;

    static int roundCount = 0;

    static Image lineImage;
    static Image rectImage;
    static Image stringImage;
    static Image fillImage;
    static Image memoryImage;
    static Image helpCellImage;
    static Image controlImage;
    static Image correctImage;
    static Image releasedImage;
    static Image paintImage;

    static SpriteSet levelSprite;

    static int sleepTicks;

    static boolean started = false;

    static Image[] images;

    // Remaining answer time in milliseconds
    static long timeLimit = 31000L;
    static byte difficulty = 16;
    static byte gameMode = 1;
    static byte subStage = 1;

    static int nextState;
    static int targetState;
    static int cursorPos = 0;

    static long frameTime = 0L;

    static int[] counters = new int[4];

    static boolean paused = false;

    static int[] counters2 = new int[2];

    // Marks questions that have already been asked
    static boolean[] keyAllowed = new boolean[860];

    static SpriteSet spriteSet;
    static SpriteSet[] fonts;
    static Graphics screenGraphics;

    static boolean firstFrame = true; // used in drawTimer()

    static Random random = new Random();
    static boolean exitPending = false;

    static String[] menuItems = new String[5];

    static int lastScore;

    static long pauseTime = 0L;

    // Number of questions in each level group (10 entries)
    static final int[] groupSizes = {
            136, 102, 68, 153, 89, 60, 94, 63, 46, 39
    };

    static boolean pauseOn = false;
    static boolean answerLocked = false;

    static int bestIndex = 0;

    static SpriteSheet gameLogic;

    static int frameIdx;

    static int frameCounter = 0;
    static int attempts2 = 0;

    static int randomOffset = 0;
    static int lastGroup = -1;
    static int drawState = 19; // draw-state selector
    static boolean firstQuestion = false;

    public static boolean debugOn;

    static String[] dialogLines = new String[10];

    static String lastName;

    static boolean timeUp = false;

    private static final void loadMenuItems() {
        int status = 1;

        // Replace any placeholder tokens in the action menu items (indices 1-4)
        for (int slot = 1; slot < 5; slot++) {
            if (menuItems[slot].length() < 7
                    && menuItems[slot].indexOf("AC") == 0) {
                // Lookup: extract the predicate number from the token
                int code = Integer.parseInt(
                        menuItems[slot].substring(2, menuItems[slot].length()));
                int offset = 0;
                int searching = 1;
                while (searching != 0) {
                    // The char literal widens to the int 452, the same base resetRound uses for
                    // question records, so each step of 6 moves to the next record; a record whose
                    // field 0 equals the code supplies its field 2 as this item. The scan only
                    // stops on a match.
                    int entry = Integer.parseInt(getText('\u01c4' + offset));
                    if (entry == code) {
                        menuItems[slot] = getText('\u01c4' + offset + 2);
                        searching = 0;
                    }
                    offset += 6;
                }

            } else if (menuItems[slot].length() < 4
                    && menuItems[slot].charAt(0) == 'A'
                    && Character.isDigit(menuItems[slot].charAt(1))) {
                // Random action item placeholder e.g. "A3"
                int group = Integer.parseInt(
                        menuItems[slot].substring(1, menuItems[slot].length()));
                int retry = 1;
                while (retry != 0) {
                    // Math.abs of the remainder gives 0..n-1.
                    int pick = Math.abs(random.nextInt()
                            % levelCounts[group - 1]);
                    menuItems[slot] = new String(
                            getText(levelOffsets[group - 1] + pick));
                    // Ensure uniqueness against previously assigned items
                    retry = 0;
                    for (int j = 1; j < slot; j++) {
                        if (menuItems[slot].toUpperCase().compareTo(
                                menuItems[j].toUpperCase()) == 0) {
                            retry = 1;
                        }
                    }
                }
            } else if (menuItems[slot].indexOf("rand") == 0) {
                // "rand<lo>-<hi>" placeholder — generate random integer
                String range = menuItems[slot].substring(5,
                        menuItems[slot].length());
                int dash = range.indexOf("-");
                String low = range.substring(0, dash);
                String high = range.substring(dash + 1, range.length());
                int retry = 1;
                while (retry != 0) {
                    int value = Integer.parseInt(low)
                            + Math.abs(random.nextInt() % (Integer.parseInt(high) - Integer.parseInt(low)));
                    menuItems[slot] = "" + value;
                    retry = 0;
                    for (int j = 1; j < slot; j++) {
                        if (menuItems[slot].toUpperCase().compareTo(
                                menuItems[j].toUpperCase()) == 0) {
                            retry = 1;
                        }
                    }
                }
                // Copies the trailing non-digit suffix of item 1 onto the number, e.g. item 1 "25
                // kg" turns 37 into "37 kg". The duplicate check above ran on the bare number.
                int k;
                for (k = menuItems[1].length() - 1;
                        k > 0 && (menuItems[1].charAt(k) < '0'
                        || menuItems[1].charAt(k) > '9'); k--) {
                }
                StringBuffer buffer = new StringBuffer();
                String[] items = menuItems;
                items[slot] = buffer.append(items[slot]).append(
                        menuItems[1].substring(k + 1, menuItems[1].length())).toString();
            } else if (menuItems[slot].charAt(0) == 'R'
                    && menuItems[slot].length() == 2) {
                // Random-category placeholder e.g. "R2"
                int kind = menuItems[slot].charAt(1) - '0';
                int value = 0;
                int retry = 1;
                while (retry != 0) {
                    // Ranges: 1 gives 1..15, 2 gives 15..40, 3 gives 45..120, 4 gives 1999..2005,
                    // 5 gives 1800..1995, 6 gives 15000..65000. Any other digit leaves value at 0.
                    switch (kind) {
                        case 1:
                            value = 1 + Math.abs(random.nextInt() % 15);
                            break;
                        case 2:
                            value = 15 + Math.abs(random.nextInt() % 26);
                            break;
                        case 3:
                            value = 45 + Math.abs(random.nextInt() % 76);
                            break;
                        case 4:
                            value = 1999 + Math.abs(random.nextInt() % 7);
                            break;
                        case 5:
                            value = 1800 + Math.abs(random.nextInt() % 196);
                            break;
                        case 6:
                            value = 15000 + Math.abs(random.nextInt() % 50001);
                            break;
                    }
                    menuItems[slot] = "" + value;
                    retry = 0;
                    for (int j = 1; j < slot; j++) {
                        if (menuItems[slot].toUpperCase().compareTo(
                                menuItems[j].toUpperCase()) == 0) {
                            retry = 1;
                        }
                    }
                }
            }
        }
    }

    private static final void drawTimer() {
        // Unless timeUp is set, the countdown restarts from 31000 ms on every call, so the display
        // holds at 30.
        if (!timeUp) {
            timeLimit = 31000L;
        }
        if (firstFrame) {
            // Elapsed time since pauseTime is charged only when no frame time is set, when it is
            // over 5 s old, or while an answer is locked; otherwise pauseTime just moves forward
            // and that interval is not counted.
            if (frameTime == 0L || System.currentTimeMillis() - frameTime > 5000L
                    || answerLocked) {
                timeLimit -= System.currentTimeMillis() - pauseTime;
                pauseTime = System.currentTimeMillis();
                frameTime = 0L;
            } else {
                pauseTime = System.currentTimeMillis();
            }
        }
        // 31000 ms gives 31 s, clamped to 30; the value never shows above 30 or below 0.
        int seconds = (int) (timeLimit / 1000L);
        int minutes = seconds / 60;
        int secondsLeft = seconds % 60;
        if (secondsLeft >= 30) {
            secondsLeft = 30;
        }
        if (secondsLeft < 0) {
            secondsLeft = 0;
        }
        // resetRound sets debugOn, so the first draw of a round shows 30 exactly once.
        if (debugOn) {
            secondsLeft = 30;
            debugOn = false;
        }
        // The timer bookkeeping above still runs when there is no screen to draw on.
        if (screenGraphics == null) {
            return;
        }
        int rem = secondsLeft;
        // Ten seconds and above always draw; below ten, bestIndex alternates so the number blinks
        // on every other call. bestIndex only advances in that case because || short-circuits.
        if (rem >= 10 || (rem <= 10 && bestIndex++ % 2 == 0)) {
            if (rem < 5) {
                setFontColors(1, -16777216, -65536);
            } else {
                setFontColors(1, -16777216, -1);
            }
            if (fonts[1] != null) {
                drawText(screenGraphics, 1, 145, 24, "" + secondsLeft, 24);
            }
            // Restores white so later font 1 text is not left red.
            setFontColors(1, -16777216, -1);
        }
    }

    private static final boolean hasLevelGraphic() {
        int frame = frameForLevel(lastScore);
        if (frame == -1) {
            drawState = 23;
            return false;
        }
        drawState = 16;
        return true;
    }

    /**
     * Returns -1 for any id without a graphic.
     */
    private static final int frameForLevel(int level) {
        switch (level) {
            case 34:
                return 0;
            case 35:
                return 24;
            case 36:
                return 6;
            case 37:
                return 4;
            case 38:
                return 2;
            case 39:
                return 19;
            case 40:
                return 22;
            case 41:
                return 37;
            case 42:
                return 8;
            case 43:
                return 0;
            case 146:
                return 10;
            case 147:
                return 39;
            case 148:
                return 11;
            case 149:
                return 12;
            case 150:
                return 42;
            case 151:
                return 14;
            case 152:
                return 29;
            case 153:
                return 45;
            case 154:
                return 30;
            case 155:
                return 17;
            case 231:
                return 0;
            case 232:
                return 23;
            case 233:
                return 5;
            case 234:
                return 3;
            case 235:
                return 1;
            case 236:
                return 18;
            case 237:
                return 21;
            case 238:
                return 36;
            case 239:
                return 7;
            case 240:
                return 31;
            case 286:
                return 34;
            case 287:
                return 50;
            case 288:
                return 26;
            case 289:
                return 9;
            case 290:
                return 38;
            case 291:
                return 40;
            case 292:
                return 41;
            case 293:
                return 13;
            case 294:
                return 43;
            case 295:
                return 28;
            case 296:
                return 44;
            case 297:
                return 16;
            case 298:
                return 46;
            case 299:
                return 20;
            case 300:
                return 48;
            case 301:
                return 49;
            case 302:
                return 25;
            case 303:
                return 35;
            case 304:
                return 27;
            case 330:
                return 47;
            case 331:
                return 32;
            case 332:
                return 33;
            default:
                return -1;
        }
    }

    private static final void drawGameLogicFrame(Graphics graphics, int level) {
        if (hasLevelGraphic()) {
            // SpriteSet draws through a shared static Graphics; it is swapped to the target here
            // and restored at the end.
            Graphics savedG = SpriteSet.graphics;
            SpriteSet.graphics = graphics;
            if (gameLogic == null) {
                // Loaded once, on first use.
                gameLogic = new SpriteSheet("/kit.png", 101);
                frameIdx = 0;
            }
            // The fill sits 4 px inside the panel on each side: 105 + 4 = 109, 68 - 8 = 60.
            drawPanel(graphics, 1605700, 105, 83, 68, 88);
            graphics.setColor(5390955);
            graphics.fillRect(109, 87, 60, 80);
            int frame = frameForLevel(level);
            try {
                gameLogic.drawFrame(graphics, 112, 90,
                        frame != 0 ? (frame - 1) : 0);
            } catch (Exception e) {
            }
            SpriteSet.graphics = savedG;
        }
    }

    // -----------------------------------------------------------------------
    // Text-state predicate — question ids that show the speech bubble
    // -----------------------------------------------------------------------
    private static final boolean isTextState() {
        switch (lastScore) {
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 136:
            case 137:
            case 138:
            case 220:
            case 221:
            case 222:
                return true;
            default:
                return false;
        }
    }

    // -----------------------------------------------------------------------
    // drawRefereeSprites — render the referee character
    // -----------------------------------------------------------------------
    private static final void drawRefereeSprites(Graphics graphics, int x, int y, int kind) {
        Graphics savedG = SpriteSet.graphics;
        SpriteSet.graphics = graphics;
        int offset = 6;
        int baseY = y + offset;
        if (isTextState()) {
            // Same 4 px inset as the kit panel; offset shifts the panel and sprites down by 6.
            drawPanel(graphics, 5390955, 117, 68 + offset, 58, 98);
            graphics.setColor(5390955);
            graphics.fillRect(121, 72 + offset, 50, 90);
            drawState = 16;
        } else {
            drawState = 19;
        }
        if (spriteSet == null) {
            spriteSet = new SpriteSet();
            spriteSet.load("/referee", 1, 1, false, true, true);
        }
        // kind values not listed draw nothing.
        switch (kind) {
            case 19:
                x += 3;
                spriteSet.drawSprite(0, x + 8, baseY + 12, 0);
                spriteSet.drawSprite(6, x + 7 - 3, baseY, 0);
                spriteSet.drawSprite(5, x + 16 - 3, baseY + 17, 0);
                break;
            case 20:
                x += 8;
                spriteSet.drawSprite(0, x + 8, baseY + 12, 0);
                spriteSet.drawSprite(7, x - 7, baseY + 20, 0);
                break;
            case 21:
                x += 10;
                spriteSet.drawSprite(0, x + 8, baseY + 12, 0);
                spriteSet.drawSprite(4, x - 11, baseY + 16, 0);
                spriteSet.drawSprite(5, x + 16 - 3, baseY + 17, 0);
                break;
            case 22:
                spriteSet.drawSprite(0, x + 9, baseY + 12, 0);
                spriteSet.drawSprite(1, x + 2, baseY + 2, 0);
                spriteSet.drawSprite(3, x + 20, baseY + 19, 0);
                break;
            case 23:
                spriteSet.drawSprite(0, x + 9, baseY + 12, 0);
                spriteSet.drawSprite(1, x + 2, baseY + 2, 0);
                spriteSet.drawSprite(2, x + 3, baseY + 2, 0);
                spriteSet.drawSprite(3, x + 20, baseY + 19, 0);
                break;
            case 136:
                spriteSet.drawSprite(0, x + 9, baseY + 12, 0);
                spriteSet.drawSprite(11, x + 7, baseY, 0);
                spriteSet.drawSprite(8, x + 14, baseY + 11, 0);
                break;
            case 137:
                baseY += 5;
                spriteSet.drawSprite(10, x + 2, baseY - 11, 0);
                spriteSet.drawSprite(0, x + 9, baseY + 12, 0);
                spriteSet.drawSprite(8, x + 14, baseY + 11, 0);
                spriteSet.drawSprite(3, x + 20, baseY + 19, 0);
                break;
            case 138:
                x += 14;
                spriteSet.drawSprite(9, x - 20, baseY + 8, 0);
                spriteSet.drawSprite(0, x + 9, baseY + 12, 0);
                spriteSet.drawSprite(8, x + 14, baseY + 11, 0);
                spriteSet.drawSprite(3, x + 20, baseY + 19, 0);
                break;
            case 220:
                x += 8;
                spriteSet.drawSprite(13, x - 10, baseY + 20, 0);
                spriteSet.drawSprite(0, x + 9, baseY + 12, 0);
                spriteSet.drawSprite(8, x + 14, baseY + 11, 0);
                spriteSet.drawSprite(3, x + 20, baseY + 19, 0);
                break;
            case 221:
                x += 12;
                spriteSet.drawSprite(14, x - 19, baseY + 20, 0);
                spriteSet.drawSprite(0, x + 9, baseY + 12, 0);
                spriteSet.drawSprite(8, x + 14, baseY + 11, 0);
                spriteSet.drawSprite(3, x + 20, baseY + 19, 0);
                break;
            case 222:
                x += 7;
                spriteSet.drawSprite(12, x - 8, baseY + 3, 0);
                spriteSet.drawSprite(0, x + 9, baseY + 12, 0);
                spriteSet.drawSprite(8, x + 14, baseY + 11, 0);
                spriteSet.drawSprite(3, x + 20, baseY + 19, 0);
                break;
        }
        SpriteSet.graphics = savedG;
    }

    // -----------------------------------------------------------------------
    // resetRound — called at the start of each round
    // -----------------------------------------------------------------------
    private static final void resetRound(int level) {
        int spare = 0;
        // While an exit is pending the round is left untouched.
        if (!exitPending) {
            sleepTicks = 0;
            frameCounter = 0;
            started = false;
            counters[0] = 0;
            nextState = 0;
            pauseOn = false;
            firstFrame = true;
            paused = false;
            randomOffset = Math.abs(random.nextInt() % 5);
            timeUp = false;
            level--;
            // attempts2 carries over only while the group stays the same.
            if (lastGroup != level) {
                attempts2 = 0;
            }
            int groupStart = 0;
            int picked = 0;
            // level is 1-based on entry and 0-based after the decrement. The start is the sum of
            // earlier group sizes, e.g. level 3 gives 136 + 102 = 238, so ids 238..305 are drawn.
            for (int g = 0; g < level; g++) {
                groupStart += groupSizes[g];
            }
            int retry = 1;
            while (retry != 0) {
                retry = 0;
                attempts2++;
                picked = groupStart + Math.abs(
                        random.nextInt() % groupSizes[level]);
                // A picked id already flagged as asked forces another draw. attempts2 counts every
                // draw in the group, successful or not.
                if (keyAllowed[picked]) {
                    retry = 1;
                    // After groupSizes[level] - 1 draws the group's asked flags are cleared so it
                    // can be drawn again; the six ids below are then marked asked again, which
                    // keeps them out of later draws.
                    if (attempts2 >= groupSizes[level] - 1) {
                        attempts2 = 0;
                        for (int k = 0; k < groupSizes[level]; k++) {
                            keyAllowed[groupStart + 1 + k] = false;
                        }
                        keyAllowed[33] = true;
                        keyAllowed[39] = true;
                        keyAllowed[42] = true;
                        keyAllowed[260] = true;
                        keyAllowed[264] = true;
                        keyAllowed[258] = true;
                    }
                } else {
                    keyAllowed[picked] = true;
                }
            }
            try {
                // A preset nextQuestion replaces the random pick once.
                if (firstQuestion) {
                    picked = nextQuestion;
                    firstQuestion = false;
                }
                // Steps through all 850 ids in order, wrapping back to 0.
                if (logQuestions) {
                    picked = nextQuestion++;
                    if (picked >= 850) {
                        picked = 0;
                        nextQuestion = 1;
                    }
                    System.out.println("Qoestion is now " + picked);
                }
                targetState = 1;
                System.out.println("the index base requested is "
                        + (452 + picked * 6 + 0));
                // Each question is 6 text entries from 452: field 0 is the decimal id kept in
                // lastScore, field 1 the prompt with a space appended, fields 2-5 the four items.
                lastScore = Integer.parseInt(
                        getText(452 + picked * 6 + 0), 10);
                menuItems[0] = new String(
                        getText(452 + picked * 6 + 1) + " ");
                menuItems[1] = new String(
                        getText(452 + picked * 6 + 2));
                menuItems[2] = new String(
                        getText(452 + picked * 6 + 3));
                menuItems[3] = new String(
                        getText(452 + picked * 6 + 4));
                menuItems[4] = new String(
                        getText(452 + picked * 6 + 5));
                loadMenuItems();
                counters2[0] = 0;
                counters2[1] = 0;
                cursorPos = 0;
                for (int k = 0; k < 4; k++) {
                    counters[k] = 0;
                }
                setupQuestion();
            } catch (Exception e) {
            }
            pauseTime = System.currentTimeMillis();
            timeLimit = 31000L;
            debugOn = true;
        }
    }

    /**
     * Points drop by one for each band of four difficulties and rise by 3 per subStage, e.g.
     * difficulty 16, subStage 1 gives 1. Values outside these ranges give 1.
     */
    private static final int getPointsForLevel() {
        switch (difficulty) {
            case 1: case 2: case 3: case 4:
                if (subStage == 1) return 4;
                if (subStage == 2) return 7;
                if (subStage == 3) return 10;
                break;
            case 5: case 6: case 7: case 8:
                if (subStage == 1) return 3;
                if (subStage == 2) return 6;
                if (subStage == 3) return 9;
                break;
            case 9: case 10: case 11: case 12:
                if (subStage == 1) return 2;
                if (subStage == 2) return 5;
                if (subStage == 3) return 8;
                break;
            case 13: case 14: case 15: case 16:
                if (subStage == 1) return 1;
                if (subStage == 2) return 4;
                if (subStage == 3) return 7;
                break;
        }
        return 1;
    }

    private final void drawDialog() { // wraps speech-bubble text into dialogLines[]
        dialogLines[0] = "";
        int pos = 0;
        int line = 0;
        int width = 0;
        int spare = 0;
        if (lastName.charAt(lastName.length() - 1) != ' ') {
            lastName = lastName + " ";
        }
        // A trailing space is guaranteed above, so indexOf always finds the end of the last word.
        // lastName must not be empty.
        while (pos < lastName.length() - 1) {
            int space = lastName.indexOf(" ", pos + 1);
            String word = lastName.substring(pos, space);
            // Every word counts 10 regardless of length, so a line takes 7 words (10..70 stay
            // below 75) and the eighth starts a new line.
            width += 10;
            if (width < 75) {
                StringBuffer buffer = new StringBuffer();
                String[] lines = dialogLines;
                lines[line] = buffer.append(lines[line]).append(word).toString();
                pos = space;
            } else {
                String[] lines = dialogLines;
                line++;
                lines[line] = "";
                // Skips the separating space so a new line starts without it.
                pos++;
                width = 0;
            }
        }
        int lineCount = line + 2 + 2;
        int labelX = 45;
        int boxY = 85;
        int boxHeight = lineCount * 15;
        int textY = 70;

        if (correctImage == null) {
            try {

                correctImage = Image.createImage("/corr_fr.png");

            } catch (Exception e) {
            }
        }

        // Anchor 20 is Graphics.TOP | Graphics.LEFT.
        screenGraphics.drawImage(correctImage, 16, 76, 20);
        // Lines start at 85 and sit 7 px apart.
        textY += 15;
        setFontColors(0, -16777216, -12256);
        for (int k = 0; k <= line; k++) {
            drawText(screenGraphics, 0, 88, textY, dialogLines[k], 2);
            textY += 7;
        }
        // Font 1 is reset to the same colours after font 0 is used for the lines.
        setFontColors(1, -16777216, -12256);
        finishDialog();
    }

}
