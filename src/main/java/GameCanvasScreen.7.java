import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Every field but display and reservedText is static, so all instances share one game state.
 * Drawing goes to an off-screen buffer of 176 by 208 pixels.
 */
public final class GameCanvasScreen extends GameCanvas implements Runnable {
    public static boolean gameRunning = false;
    Display display;
    String reservedText = "";
    static Image bufferImage;
    static Graphics bufferGraphics;
    static boolean timerStarted;
    static boolean foregroundStatus = false;
    static byte startMode = 0;
    static boolean pauseEnabled = true;
    static boolean pausedByStart = false;
    static boolean pausedByOther = false;
    static int[] digitField = {0, 0, 0, 0};
    static boolean helpShown = false;
    static boolean fireStatus = false;
    static boolean stopByOthers = true;
    static boolean periodActive = false;
    static byte[] soundData = null;
    static int frameCount = 0;
    static Image answerCellImage;
    static Image backgroundImage;
    static Image logoImage;
    static Image bottomBarImage;
    static Image panelImage;
    static Image friendImage;
    static Image iconImage;
    static Image menuImage;
    static Image cursorImage;
    static Image frameImage;
    static Image titleImage;
    static Image arrowImage;
    static Image dialogImage;
    static Image hintImage;
    static boolean needFullRedraw;
    static boolean screenReady;
    static byte savedLevel = 0;
    static int selectedAnswer;
    static String savedPlayerName = new String("DUMMY");
    static String playerName;
    static long score = 0L;
    static byte currentLevel = 1;
    static boolean[] lifelineAvailable = new boolean[4];
    static int correctAnswer;
    static int friendAnswer = 0;
    static long friendCallTime = 0L;
    static int[] lifelineState = new int[4];
    static int[] removedAnswers = new int[2];
    static boolean[] aForbidKey = new boolean[860];
    static int currentSound = -1;
    public static Player[] backGroundMusic = new Player[16];
    static InputStream[] sound = new InputStream[16];
    static ByteArrayInputStream[] DataInputStr = new ByteArrayInputStream[16];
    static VolumeControl[] VC = new VolumeControl[16];
    static boolean vibrationEnabled = true;
    static boolean soundEnabled = true;
    static boolean gameStarted = false;
    static TextLabel[] textLabels;
    static String sPrompt = "";
    static String sHint = "";
    static StringBuffer[] wrappedLines = new StringBuffer[10];
    static Random rand = new Random();
    static String[] answerTexts = new String[5];
    static int lineWidth = 19;
    public static byte menuOffset;
    public static byte menuIndex = 1;
    public static boolean bNeedUpdateLabel = true;
    static long timerOffset;
    static int questionIndex = 0;
    static int screenState = 1;
    static int previousScreen = -1;
    static int[] statusValues = new int[10];
    static int statusCounter;
    static int roundCount = 0;
    static int bonusCount = 0;
    static boolean resultShown = false;
    static boolean bonusShown = false;
    private static boolean fiftyFiftyUsed = false;
    static long lastVibrateTime = 0L;
    static long soundStartTime = 0L;
    static long soundDuration = 0L;
    static int maxNameLength = 10;
    static int minNameLength = 2;
    static char[] nameChars = new char[10];
    static String nameText = "";
    static int nameLength = 0;
    static long lastKeyTime;
    static int lastKey;
    static int keyCharIndex;
    static int blinkCounter = 0;
    private static int dialogButtons;
    private static int dialogTarget;
    private static String dialogText;
    private static int dialogReturnScreen;
    public static String resultText;
    public static boolean resultReady = false;

    // Rebuilds the off-screen buffer with the backgrounds, answer cells and soft keys.
    private static final void redrawBuffer() {
        // The buffer is created once and kept, so later calls only repaint into it.
        if (bufferGraphics == null) {
            if (bufferImage == null) {
                bufferImage = Image.createImage(176, 208);
            }
            bufferGraphics = bufferImage.getGraphics();
        }
        // A failure while loading images or the question is ignored so the rest of the screen is
        // still drawn.
        try {
            loadGameImages();
            loadQuestion();
        } catch (Exception e) {}
        if (bufferGraphics != null && bottomBarImage != null) {
            // Anchor 20 is Graphics.TOP | Graphics.LEFT, so x and y give the top left corner.
            bufferGraphics.drawImage(bottomBarImage, 0, 167, 20);
        }
        try {
            if (bufferGraphics != null) {
                Image image = Image.createImage("/bkground_03.png");
                bufferGraphics.drawImage(image, 0, 43, 20);
                Image image1 = Image.createImage("/bkground_02.png");
                bufferGraphics.drawImage(image1, 121, 37, 20);
                System.gc();
            }
        } catch (Exception e) {}
        // Each later image covers earlier ones where they overlap, so this order decides what
        // stays visible.
        if (bottomBarImage != null) {
            bufferGraphics.drawImage(bottomBarImage, 0, 167, 20);
        }
        if (answerCellImage != null) {
            bufferGraphics.drawImage(answerCellImage, 0, 65, 20);
        }
        if (backgroundImage != null) {
            bufferGraphics.drawImage(backgroundImage, 0, 0, 20);
        }
        if (logoImage != null) {
            bufferGraphics.drawImage(logoImage, 133, 5, 20);
        }
        try {
            drawSoftKeys(bufferGraphics, false, 0);
        } catch (Exception e) {
            System.out.println("aaaaaaaaaaaaaaaaaaaa" + e);
        }
        // These flags are set even when loading failed above.
        needFullRedraw = false;
        screenReady = true;
    }

    // Ids below 16 are sounds; ids from 16 to 30 make the phone vibrate at most every 500 ms.
    private static final void playSound(int soundId, int mode) {
        if (!soundEnabled) {
            return;
        }
        if (soundId < 16) {
            if (soundEnabled) {
                startSound(soundId);
            }
        } else {
            if (soundId > 30 || !vibrationEnabled) {
                return;
            }
            // A vibration request within 500 ms of the last one is dropped; calls at 0, 300 and
            // 600 ms vibrate at 0 and 600.
            if (System.currentTimeMillis() - lastVibrateTime > 500L) {
                Display.getDisplay(cMIDlet.instance).vibrate(500);
                lastVibrateTime = System.currentTimeMillis();
            }
        }
    }

    private static final boolean startSound(int soundId) {
        if (soundId < 16) {
            try {
                // Only one sound plays at a time. Because stopSound closes and clears the player,
                // replaying the same id builds a new player from the data.
                stopSound(currentSound);
                if (backGroundMusic[soundId] == null) {
                    if (soundId != 400 && soundId != 200 && soundId != 500) {
                        // the MIDI tunes are stored one after another in soundData
                        int offset = 0;
                        // With sizes 100, 200 and 300, tune 2 starts at offset 300 and is 300
                        // bytes long.
                        for (int i = 0; i < soundId; i++) {
                            offset += SoundTable.sizes[i];
                        }
                        DataInputStr[soundId] = new ByteArrayInputStream(soundData, offset, SoundTable.sizes[soundId]);
                        backGroundMusic[soundId] = Manager.createPlayer(DataInputStr[soundId], "audio/midi");
                    } else {
                        backGroundMusic[soundId] = Manager.createPlayer(sound[soundId], "audio/x-wav");
                    }
                    backGroundMusic[soundId].realize();
                    if ((VC[soundId] = (VolumeControl) backGroundMusic[soundId].getControl("VolumeControl")) != null) {
                        VC[soundId].setLevel(75);
                    }
                }
                currentSound = soundId;
                // State 0 is Player.CLOSED and 300 is Player.PREFETCHED, so a closed player is not
                // started and a prefetched one starts without prefetching again.
                if (backGroundMusic[soundId].getState() != 0) {
                    if (backGroundMusic[soundId].getState() != 300) {
                        backGroundMusic[soundId].prefetch();
                    }
                    try {
                        backGroundMusic[soundId].start();
                    } catch (Exception e) {}
                }
                // getDuration can return Player.TIME_UNKNOWN, which is -1.
                soundDuration = backGroundMusic[soundId].getDuration();
                soundStartTime = System.currentTimeMillis();
            } catch (IOException e) {} catch (MediaException e) {}
        }
        // The result is always true, even when creating or starting the player failed.
        return true;
    }

    public static final void stopSound(int soundId) {
        // Ids outside 0 to 30 are ignored, and errors while stopping are swallowed.
        if (soundId <= 30 && soundId >= 0) {
            try {
                if (backGroundMusic[soundId] != null) {
                    backGroundMusic[soundId].stop();
                    // currentSound goes back to -1 only when a player existed. The slot is cleared
                    // either way, so the next start builds a new player.
                    backGroundMusic[soundId].deallocate();
                    currentSound = -1;
                    backGroundMusic[soundId].close();
                }
                backGroundMusic[soundId] = null;
                System.gc();
            } catch (Exception e) {}
            return;
        }
    }

    // Shows the entered name and a blinking cursor after it.
    private final void drawNameCursor(Graphics graphics) {
        textLabels[1].setText(nameText);
        int textWidth = TextLabel.width;
        // The cursor shows on every fifth call, only after 2.5 s without a key press, so not while
        // a multi-tap character can still change, and only while the name has room.
        if (blinkCounter % 5 == 0 && System.currentTimeMillis() - lastKeyTime >= 2500L && nameLength < maxNameLength) {
            // The name is centred at x 88, half the screen width, so a name 40 pixels wide puts
            // the cursor at 109.
            drawText(graphics, 1, 88 + textWidth / 2 + 1, 90, "I", 0);
        }
        // The counter wraps after 1000 so it never grows without bound.
        if (blinkCounter > 1000) {
            blinkCounter = 0;
        } else {
            blinkCounter++;
        }
    }

    private static final void showPrompt(Graphics graphics, String title, String text) {
        sPrompt = title;
        sHint = text;
        drawPrompt(graphics);
    }

    // Multi-tap name entry: repeated presses of one key within 2.5 s cycle through its characters.
    private void handleNameKey(int key, Graphics graphics) {
        if (key == 0) {
            return;
        }
        // '*' (42) becomes 58 so it uses the keyChars row after '9', index 10.
        if (key == 42) {
            key = 58;
        }
        // A character is taken from keys '0' to '9' and '*' while the name has room. It is also
        // taken when the name is full but the press repeats the last multi-tap key in time, which
        // only replaces the last character.
        if (key >= 48 && (nameLength < maxNameLength && key >= 48 && key <= 58
                || nameLength == maxNameLength && lastKey == key && keyChars[lastKey - 48].length > 1
                && System.currentTimeMillis() - lastKeyTime < 2500L)) {
            // lastKeyTime is reset only on a new key or on wrapping round, so the 2.5 s window
            // counts from the first press of the sequence.
            if (lastKey == key && keyChars[lastKey - 48].length > 1 && System.currentTimeMillis() - lastKeyTime < 2500L) {
                keyCharIndex++;
                // After the key's last character the cycle restarts at its first, and nameLength
                // is lowered so that character replaces the old one in place.
                if (keyCharIndex >= keyChars[lastKey - 48].length) {
                    keyCharIndex = 0;
                    lastKeyTime = System.currentTimeMillis();
                    nameLength--;
                }
            } else {
                lastKeyTime = System.currentTimeMillis();
                keyCharIndex = 0;
            }
            lastKey = key;
            // A later character of the cycle overwrites the previous one instead of being
            // appended: three quick presses of one key give one character, the key's third.
            if (keyCharIndex > 0) {
                nameLength--;
            }
            nameChars[nameLength] = keyChars[lastKey - 48][keyCharIndex];
            nameLength++;
            nameText = new String(nameChars, 0, nameLength);
        }
        // Key -6 removes the last character; on an empty name it resumes the saved player instead.
        if (key == -6) {
            if (nameLength > 0) {
                if (nameLength >= maxNameLength) {
                    nameChars[nameLength = maxNameLength - 1] = '\0';
                } else {
                    nameChars[nameLength--] = '\0';
                }
                nameText = new String(nameChars, 0, nameLength);
                // Clearing lastKeyTime makes the next press start a new character.
                lastKeyTime = 0L;
            } else if (savedPlayerName.compareTo("DUMMY") != 0) {
                // continue with the saved player
                playerName = savedPlayerName;
                sPrompt = "";
                sHint = getText(82);
                // Only entries 0 to 849 are cleared; the rest keep their values. A new game below
                // uses the same setup.
                for (int i = 0; i < 850; i++) {
                    aForbidKey[i] = false;
                }
                aForbidKey[33] = true;
                aForbidKey[39] = true;
                aForbidKey[42] = true;
                aForbidKey[260] = true;
                aForbidKey[264] = true;
                aForbidKey[258] = true;
                // score is cleared before loadSavedGame runs. startMode 2 marks a resumed game, 1
                // a new one.
                score = 0L;
                loadSavedGame();
                startMode = 2;
                gameStarted = true;
                initGame();
                setScreen(8);
                prepareScreen(0);
                return;
            }
        } else if (nameLength >= minNameLength && (key == -7 || key == -5)) {
            // Key -7 or -5 starts a new game only once the name has at least minNameLength
            // characters.
            playerName = new String(nameText);
            sPrompt = "";
            sHint = getText(82);
            for (int i = 0; i < 850; i++) {
                aForbidKey[i] = false;
            }
            aForbidKey[33] = true;
            aForbidKey[39] = true;
            aForbidKey[42] = true;
            aForbidKey[260] = true;
            aForbidKey[264] = true;
            aForbidKey[258] = true;
            // A new game starts from the first question; the resume path leaves questionIndex as
            // it is.
            questionIndex = 0;
            gameStarted = true;
            startMode = 1;
            initGame();
            setScreen(8);
            prepareScreen(0);
            return;
        }
    }

    // Removes two wrong answers and moves the selection to the first one left.
    private static final void useFiftyFifty() {
        int count = 0;
        while (count < 2) {
            // The pick is always 1 to 4. The loop ends only because three answers differ from
            // correctAnswer, and a repeated second pick is drawn again.
            int answer = 1 + Math.abs(rand.nextInt() % 4);
            if (answer != correctAnswer) {
                removedAnswers[count] = answer;
                if (++count == 2 && removedAnswers[0] == removedAnswers[1]) {
                    count--;
                }
            }
        }
        if (answerCellImage == null) {
            try {
                answerCellImage = Image.createImage("/answer_cell.png");
            } catch (Exception e) {}
        }
        // The answer area is cleared with the cell image, then only the two remaining answers are
        // drawn again.
        bufferGraphics.drawImage(answerCellImage, 0, 65, 20);
        for (int answer = 1; answer <= 4; answer++) {
            if (removedAnswers[0] != answer && removedAnswers[1] != answer) {
                drawAnswer(bufferGraphics, answer);
            }
        }
        lifelineAvailable[0] = false;
        bufferGraphics.drawImage(bottomBarImage, 0, 167, 20);
        drawSoftKeys(bufferGraphics, false, 0);
        // The selection moves to the lowest remaining answer: with 1 and 2 removed it becomes 3.
        selectedAnswer = 1;
        if (removedAnswers[0] == 1 || removedAnswers[1] == 1) {
            selectedAnswer++;
            if (removedAnswers[0] == 2 || removedAnswers[1] == 2) {
                selectedAnswer++;
            }
        }
        fiftyFiftyUsed = true;
    }

    // The friend names the right answer unless a roll above 90 makes him pick another one.
    private static final void usePhoneFriend() {
        // The roll is 0 to 99, so the friend is wrong on 91 to 99, nine rolls in 100.
        if (Math.abs(rand.nextInt() % 100) > 90) {
            // The wrong pick is the highest answer that is neither correct nor removed by 50:50.
            // removedAnswers starts as zeros, which match no answer.
            for (int answer = 1; answer < 5; answer++) {
                if (answer != correctAnswer && answer != removedAnswers[0] && answer != removedAnswers[1]) {
                    friendAnswer = answer;
                }
            }
        } else {
            friendAnswer = correctAnswer;
        }
        friendCallTime = System.currentTimeMillis();
        // 64 plus an answer from 1 to 4 gives the letters A to D.
        String message = new String(getText(62) + (char) (64 + friendAnswer) + getText(63));
        int lines = 0;
        try {
            lines = wrapText(message, 18, 1);
        } catch (Exception e) {}
        String wrapped = new String(wrappedLines[1]);
        bufferGraphics.drawImage(backgroundImage, 0, 0, 20);
        bufferGraphics.drawImage(logoImage, 133, 5, 20);
        bufferGraphics.drawImage(friendImage, 5, 25, 20);
        resetFont();
        // Four or more wrapped lines start higher, at y 5 rather than 15.
        if (lines >= 4) {
            drawWrappedText(bufferGraphics, wrapped, 34, 5, 1, true);
        } else {
            drawWrappedText(bufferGraphics, wrapped, 34, 15, 1, true);
        }
        lifelineAvailable[1] = false;
        bufferGraphics.drawImage(bottomBarImage, 0, 167, 20);
        drawSoftKeys(bufferGraphics, false, 0);
        selectedAnswer = friendAnswer;
    }

    private static final int randomOtherAnswer(int excluded) {
        int answer;
        do {
            // Any excluded value from 1 to 4 leaves three other answers, so the loop ends.
            answer = Math.abs(rand.nextInt()) % 4 + 1;
        } while (answer == excluded);
        return answer;
    }

    // Each fan shows the right answer with a chance of about 60 per cent, else a random wrong one.
    private static final void useAudience() {
        Image image = null;
        try {
            image = Image.createImage("/fans.png");
        } catch (Exception e) {}
        bufferGraphics.drawImage(backgroundImage, 0, 0, 20);
        bufferGraphics.drawImage(logoImage, 133, 5, 20);
        int x = 6;
        int y = 5;
        bufferGraphics.drawImage(image, x, y, 20);
        // nextInt() % 100 lies between -99 and 99, so this test passes for 159 of 199 values,
        // about 80 per cent.
        int first = rand.nextInt() % 100 < 60 ? correctAnswer : randomOtherAnswer(correctAnswer);
        drawText(bufferGraphics, 1, x + 12, y + 13, "" + (char) (64 + first), 0);
        int second = rand.nextInt() % 100 < 60 ? correctAnswer : randomOtherAnswer(correctAnswer);
        drawText(bufferGraphics, 1, x + 40, y + 13, "" + (char) (64 + second), 0);
        int third = rand.nextInt() % 100 < 60 ? correctAnswer : randomOtherAnswer(correctAnswer);
        drawText(bufferGraphics, 1, x + 69, y + 12, "" + (char) (64 + third), 0);
        int fourth = rand.nextInt() % 100 < 60 ? correctAnswer : randomOtherAnswer(correctAnswer);
        drawText(bufferGraphics, 1, x + 96, y + 13, "" + (char) (64 + fourth), 0);
        System.gc();
        lifelineAvailable[2] = false;
        bufferGraphics.drawImage(bottomBarImage, 0, 167, 20);
        drawSoftKeys(bufferGraphics, false, 0);
        selectedAnswer = 1;
        lifelineState[0] = 1;
    }

    // Draws a grid of lines three pixels apart inside the given rectangle.
    private static final void drawGrid(Graphics graphics, int color, int x, int y, int width, int height) {
        graphics.setColor(color);
        // x 25 and width 126 give vertical lines at 26, 29 and so on up to 149.
        for (int lineX = x + 1; lineX < x + width; lineX += 3) {
            graphics.drawLine(lineX, y, lineX, y + height);
        }
        for (int lineY = y + 1; lineY < y + height; lineY += 3) {
            graphics.drawLine(x, lineY, x + width, lineY);
        }
    }

    // Draws the dialog box; lines of dialogText are separated by '|'.
    private static final void drawDialog(Graphics graphics) {
        int boxWidth = 144;
        int padding = 35;
        int lineCount = 0;
        // At most ten lines fit, so the text may hold at most nine '|' separators.
        String[] lines = new String[10];
        int lastSeparator = -1;
        for (int i = 0; i < dialogText.length(); i++) {
            if (dialogText.charAt(i) == '|') {
                lines[lineCount] = new String(dialogText.substring(lastSeparator + 1, i));
                lastSeparator = i;
                lineCount++;
            }
        }
        // The text after the last separator always forms a line, so text without '|' gives one
        // line.
        lines[lineCount++] = new String(dialogText.substring(lastSeparator + 1));
        // One line gives a box height of 44, placed at y 82, with the 144 wide box at x 16.
        int boxHeight = padding + lineCount * 9;
        fillPanel(graphics, 5397, (176 - boxWidth) / 2, (208 - boxHeight) / 2, boxWidth, boxHeight);
        drawGrid(graphics, 4392034, (176 - boxWidth) / 2 + 9, (208 - boxHeight) / 2 + 9, boxWidth - 18, boxHeight - 18);
        resetFont();
        for (int i = 0; i < lineCount; i++) {
            drawText(graphics, 0, 88, (208 - boxHeight) / 2 + 13 + 9 * i, lines[i], 2);
        }
        setTextStyle(0, -16777216, -2440963);
        // One button draws a label at the lower right, two add another at the lower left, and any
        // other value draws none.
        switch (dialogButtons) {
            case 1:
                drawText(graphics, 0, 176 - (176 - boxWidth) / 2 - 10, 208 - (208 - boxHeight) / 2 - 17, getText(106), 1);
                break;
            case 2:
                drawText(graphics, 0, 176 - (176 - boxWidth) / 2 - 10, 208 - (208 - boxHeight) / 2 - 17, getText(132), 1);
                drawText(graphics, 0, (176 - boxWidth) / 2 + 10, 208 - (208 - boxHeight) / 2 - 17, getText(133), 0);
                break;
            default:
                break;
        }
        resetFont();
    }

    private static final void showDialog(Graphics graphics, String text, int buttons, int target) {
        // The current screen is saved before switching to 23 so the dialog can return to it.
        // dialogText must be set before drawDialog reads it.
        dialogReturnScreen = screenState;
        setScreen(23);
        dialogText = text;
        dialogButtons = buttons;
        dialogTarget = target;
        drawDialog(graphics);
    }

    // Draws answer A to D, wrapped over two or three lines when it is too long.
    private static final void drawAnswer(Graphics graphics, int answer) {
        if (graphics == null) {
            return;
        }
        int y = 0;
        // Rows are 26 pixels apart; any other answer leaves y at 0.
        switch (answer) {
            case 1:
                y = 65;
                break;
            case 2:
                y = 91;
                break;
            case 3:
                y = 117;
                break;
            case 4:
                y = 143;
                break;
            default:
                break;
        }
        // Any failure, such as a missing answer text, leaves the answer undrawn.
        try {
            // answerTexts uses slots 1 to 4, and 65 + index - 1 turns them into A to D.
            int index = answer;
            // Web addresses get a narrower line of 16 characters.
            if (answerTexts[index].startsWith("http://www")) {
                lineWidth = 16;
            } else {
                resetLineWidth();
            }
            if (answerTexts[index].length() <= lineWidth) {
                drawText(graphics, 0, 5, y + 9, "" + (char) (65 + index - 1) + "  " + answerTexts[index], 0);
            } else {
                int lines;
                if (answerTexts[index].startsWith("http://www")) {
                    // add a space after each dot so the address can be wrapped, then take the spaces out again
                    String text = new String(answerTexts[index]);
                    String spaced = "";
                    for (int i = 0; i < text.length(); i++) {
                        spaced = spaced.concat(text.substring(i, i + 1));
                        if (text.charAt(i) == '.') {
                            spaced = spaced.concat(" ");
                        }
                    }
                    lines = wrapText(spaced + " ", lineWidth, 5);
                    String wrapped = new String(wrappedLines[5]);
                    String unspaced = "";
                    for (int i = 0; i < wrapped.length(); i++) {
                        if (wrapped.charAt(i) != ' ') {
                            unspaced = unspaced.concat(wrapped.substring(i, i + 1));
                        }
                    }
                    wrappedLines[5] = new StringBuffer(unspaced);
                } else {
                    lines = wrapText(answerTexts[index] + " ", lineWidth, 5);
                }
                // wrapText separates lines with character 92, a backslash. Only two or three lines
                // are drawn; other counts draw nothing.
                switch (lines) {
                    case 2:
                        {
                            String wrapped = new String(wrappedLines[5]);
                            String firstLine = new String(wrapped.substring(0, wrapped.indexOf(92)));
                            String secondLine = new String(wrapped.substring(wrapped.indexOf(92) + 1));
                            drawText(graphics, 0, 5, y + 6, "" + (char) (65 + index - 1) + "  " + firstLine, 0);
                            drawText(graphics, 0, 6, y + 15, "   " + secondLine, 0);
                            break;
                        }
                    case 3:
                        {
                            String wrapped = new String(wrappedLines[5]);
                            String firstLine = new String(wrapped.substring(0, wrapped.indexOf(92)));
                            // secondBreak is the index of the second backslash in the whole
                            // string: for "ab\cd\ef" it is 5.
                            int secondBreak = firstLine.length() + 1 + wrapped.substring(firstLine.length() + 1).indexOf(92);
                            String secondLine = new String(wrapped.substring(wrapped.indexOf(92) + 1, secondBreak));
                            String thirdLine = new String(wrapped.substring(secondBreak + 1));
                            drawText(graphics, 0, 5, y + 3, "" + (char) (65 + index - 1) + "  " + firstLine, 0);
                            drawText(graphics, 0, 6, y + 10, "   " + secondLine, 0);
                            drawText(graphics, 0, 6, y + 17, "   " + thirdLine, 0);
                            break;
                        }
                    default:
                        break;
                }
            }
        } catch (Exception e) {}
    }

    private static final void setScreen(int screen) {
        switch (screen) {
            // Entering screen 8 resets the menu to its first entry.
            case 8:
                bNeedUpdateLabel = true;
                menuOffset = 0;
                menuIndex = 1;
                break;
            case 17:
                timerStarted = true;
                // screenState still holds the old screen here, so the timer offset is 30 only when
                // coming from screen 8.
                if (screenState != 8) {
                    timerOffset = 0L;
                    break;
                }
                timerOffset = 30L;
                break;
            case 24:
                savedLevel = currentLevel;
                break;
            // Screen 25 is never stored. It resets game and result data, remembers the screen it
            // came from and switches to 21.
            case 25:
                previousScreen = screenState;
                needFullRedraw = true;
                statusCounter = 0;
                resetGameData();
                screen = 21;
                resultText = "";
                clearResults();
                resultShown = false;
                bonusShown = false;
                resultReady = false;
                roundCount = 0;
                bonusCount = 0;
                for (int i = 0; i < 10; i++) {
                    statusValues[i] = 0;
                }
                break;
            default:
                break;
        }
        // Every screen change clears gameRunning.
        gameRunning = false;
        screenState = screen;
    }
}
