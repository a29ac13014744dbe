import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class GameCanvasScreen extends GameCanvas implements Runnable {
    static Image screenImage;
    static Graphics bufferGraphics;
    static boolean redrawPending;
    static boolean fullGame = false;
    static int[] slotValues = {0, 0, 0, 0};
    static boolean musicPaused = false;
    static boolean savedProgress = false;
    static boolean messageShown = true;
    static boolean exitConfirmed = false;
    static int pendingAction = 0;
    static Image background;
    static Image helpCellImage;
    static Image softKeyDown;
    static Image softKeyUp;
    static Image key3Down;
    static Image key3Up;
    static Image key2Down;
    static Image key2Up;
    static Image key1Down;
    static Image key1Up;
    static Image bonusImage;
    static Image logoImage;
    static Image levelBackdrop;
    static Image corridorImage;
    static Image softKeyBar;
    static Image stageIcon;
    static Image menuOverlay;
    static Image screenBorder;
    static Image levelBarImage2;
    static Image levelBarSelected;
    static Image turnFinalsImage;
    static Image splashImage;
    static Image bandMenuImage;
    static Image arrowMenuImage;
    static boolean restartRequested;
    static boolean screenReady;
    static String scoreLabel;
    static long score = 0L;
    static byte difficulty = 16;
    static byte stage = 1;
    static byte subStage = 1;
    static boolean[] keyHeld = new boolean[4];
    static boolean soundOn = false;
    static int selectedIndex = -1;
    static boolean firstRun = true;
    static boolean inMenu = false;
    static BitmapFont[] fonts;
    static int cursor;
    static Graphics screenGraphics;
    static String titleText = "";
    static String subtitleText = "";
    static int nextScreen;
    static boolean exitPending = false;
    static String[] dialogLines = new String[10];
    static int[] layoutX;
    static int columnIndex;
    static int menuKind = -1;
    static int menuIndex;
    static int[] menuArgs;
    static int gridSize;
    static boolean isMenuState;
    public static byte arrowOffset;
    public static byte arrowStep = 1;
    public static boolean needsSplash = true;
    static int[] pointsTable = {0, 100, 200, 300, 500, 1000, 2000, 3000, 5000, 10000, 20000, 30000, 50000, 100000, 200000,
            300000, 500000};
    static long blinkCount;
    static int screenId = 1;
    static int textPos = 0;
    static int textX = 171;
    static int animTick = 0;
    public static boolean numMode = true;

    private final void showDialog(String text, String leftLabel, String rightLabel) {
        dialogLines[0] = "";
        int pos = 0;
        int lineIndex = 0;
        int lineWidth = 0;
        int spare = 0;
        // The trailing space gives indexOf an end for the last word. An empty text makes
        // charAt(-1) throw.
        if (text.charAt(text.length() - 1) != ' ') {
            text = new StringBuffer().append(text).append(" ").toString();
        }
        // word wrap: each word counts as 10 units, a line holds less than 75
        while (pos < text.length() - 1) {
            int spaceIndex = text.indexOf(" ", pos + 1);
            String word = text.substring(pos, spaceIndex);
            lineWidth += 10;
            // This allows at most seven words per line (70 < 75, but 80 is not). Words after the
            // first keep their leading space because pos stops on the space.
            if (lineWidth < 75) {
                StringBuffer buffer = new StringBuffer();
                String[] lines = dialogLines;
                lines[lineIndex] = buffer.append(lines[lineIndex]).append(word).toString();
                pos = spaceIndex;
                continue;
            }
            // On overflow the word is not consumed. pos++ steps past its leading space so the next
            // pass starts the new line with it. dialogLines holds ten lines, so the text must wrap
            // to ten lines or fewer.
            String[] lines = dialogLines;
            lineIndex++;
            lines[lineIndex] = "";
            pos++;
            lineWidth = 0;
        }
        int lineCount = lineIndex + 2 + 2;
        int frameLeft = 45;
        int frameTop = 85;
        int boxHeight = lineCount * 15;
        int textY = 70;
        if (corridorImage == null) {
            try {
                corridorImage = Image.createImage("/corr_fr.png");
            } catch (Exception e) {
            }
        }
        // Two clipped draws build one frame from the same image. The left half shows it from x 7,
        // and the right half shows it 18 px further right, so image columns 63 to 80 appear twice.
        screenGraphics.setClip(0, 0, 88, 208);
        // Anchor 20 is Graphics.TOP | Graphics.LEFT.
        screenGraphics.drawImage(corridorImage, 7, 76, 20);
        screenGraphics.setClip(88, 0, 88, 208);
        screenGraphics.drawImage(corridorImage, 25, 76, 20);
        screenGraphics.setClip(0, 0, 176, 208);
        // Text starts at y 85, and each line is 7 px below the previous one.
        textY += 15;
        setTextColors(0, -16777216, -12256);
        for (int line = 0; line <= lineIndex; line++) {
            drawLabel(screenGraphics, 1, 88, textY, dialogLines[line], 2);
            textY += 7;
        }
        setTextColors(1, -16777216, -12256);
        drawLabel(screenGraphics, 1, 31, 112, leftLabel, 0);
        drawLabel(screenGraphics, 1, 145, 112, rightLabel, 1);
        resetClip();
    }

    private static final void openMenu(int kind) {
        columnIndex = 0;
        gridSize = 0;
        titleText = getText(81);
        subtitleText = getText(80);
        switch (kind) {
            case 0: {
                isMenuState = false;
                // layoutX holds text ids. getText displays them and handleMenuAction switches on
                // them, so each id is also the entry's action.
                layoutX = new int[10];
                System.out.println(new StringBuffer().append("position = ").append(difficulty).append(", _savedGames = ").append(inMenu).toString());
                // Entry 90 is listed first, and only when inMenu is set and difficulty is below
                // 16.
                if (inMenu && difficulty < 16) {
                    layoutX[columnIndex++] = 90;
                }
                layoutX[columnIndex++] = 89;
                layoutX[columnIndex++] = 96;
                layoutX[columnIndex++] = 91;
                layoutX[columnIndex++] = 93;
                layoutX[columnIndex++] = 92;
                layoutX[columnIndex++] = 94;
                titleText = "";
                break;
            }
            case 1: {
                isMenuState = false;
                layoutX = new int[10];
                layoutX[columnIndex++] = 98;
                layoutX[columnIndex++] = 97;
                break;
            }
        }
        // Kinds other than 0 and 1 keep the previous layoutX but still reset columnIndex to 0.
        menuKind = kind;
        menuIndex = 0;
        cursor = -1;
    }

    private final void drawSplash() {
        if (menuKind == 0) {
            titleText = "";
        } else {
            titleText = getText(81);
        }
        subtitleText = getText(80);
        // Dropping the buffer and its graphics makes renderFrame build a new one the next time it
        // runs.
        screenImage = null;
        bufferGraphics = null;
        GameCanvasScreen.releaseImages();
        GameCanvasScreen.releaseBackground();
        int spareA = 0;
        int spareB = 0;
        int spareC = 0;
        int spareD = 0;
        if (splashImage == null) {
            try {
                splashImage = Image.createImage("/splash.png");
            } catch (Exception e) {
            }
        }
        if (bandMenuImage == null || arrowMenuImage == null) {
            try {
                bandMenuImage = Image.createImage("/banda_menu_splash.png");
                arrowMenuImage = Image.createImage("/arws_menu_splash.png");
            } catch (Exception e) {
            }
        }
        // The full splash is painted once after needsSplash is set. Later calls repaint only the
        // band at y 166 over it.
        if (needsSplash) {
            screenGraphics.drawImage(splashImage, 0, 0, 20);
            needsSplash = false;
        }
        int arrowY = 166;
        screenGraphics.drawImage(bandMenuImage, 0, arrowY, 20);
        // menuArgs is read only while gridSize is non-zero, and openMenu always sets gridSize to
        // 0.
        String menuLabel = new StringBuffer().append(getText(layoutX[menuIndex])).append(gridSize != 0 ? getText(menuArgs[menuIndex]) : "").toString();
        // Toggle entry 98 gets text 107 or text 108 appended, depending on firstRun.
        if (menuLabel.compareTo(getText(98)) == 0) {
            menuLabel = new StringBuffer().append(menuLabel).append(firstRun ? getText(107) : getText(108)).toString();
        }
        this.drawLabel(screenGraphics, 1, 88, arrowY + 3, menuLabel, 2);
        // measureText leaves the width in BitmapFont.textWidth, and the arrows are placed 4 px
        // outside the label. For example, a width of 60 puts the left arrow at x 45 and the right
        // arrow at x 122.
        fonts[1].measureText(menuLabel);
        int gap = 4;
        int leftArrowX = 88 - (BitmapFont.textWidth / 2 + 9 + gap);
        int rightArrowX = 88 + (BitmapFont.textWidth / 2 + gap);
        this.screenGraphics.setClip(leftArrowX - arrowOffset, arrowY, 9, 15);
        this.screenGraphics.drawImage(arrowMenuImage, leftArrowX - arrowOffset, arrowY, 20);
        this.screenGraphics.setClip(rightArrowX + arrowOffset, arrowY, 9, 15);
        // The right arrow is drawn 9 px left of its clip, so it shows the second 9 px of
        // arrowMenuImage while the left arrow shows the first 9 px.
        this.screenGraphics.drawImage(arrowMenuImage, rightArrowX + arrowOffset - 9, arrowY, 20);
        this.screenGraphics.setClip(0, 0, 176, 208);
        GameCanvasScreen.arrowOffset = (byte)(arrowOffset + arrowStep);
        // arrowOffset runs from 0 up to 6 and back, and the step flips at either end. This makes
        // the arrows move out and back by up to 6 px.
        if (arrowOffset == 6 || arrowOffset == 0) {
            GameCanvasScreen.arrowStep = (byte)(-arrowStep);
        }
        // The message is drawn at most once until messageShown is cleared again.
        if (!messageShown) {
            messageShown = true;
            GameCanvasScreen.drawButton(screenGraphics, getText(131), 1, 101);
        }
        GameCanvasScreen.setTextColors(1, -16777216, -1);
    }

    private static final void resetMenu() {
        switch (menuKind) {
            case 0:
            case 1: {
                // Both menu kinds fall back to the main menu. needsSplash makes the whole splash
                // repaint.
                GameCanvasScreen.openMenu(0);
            }
        }
        needsSplash = true;
    }

    private final void handleMenuAction() {
        // Cases switch on the text id of the selected entry, not on its position in the list.
        switch (layoutX[menuIndex]) {
            case 90: {
                nextScreen = 5;
                // Menu images are released and collected before the next screen loads.
                // restartRequested and redrawPending ask for a full rebuild.
                splashImage = null;
                bandMenuImage = null;
                arrowMenuImage = null;
                System.gc();
                showScreen(17);
                restartRequested = true;
                redrawPending = true;
                GameCanvasScreen.exitPending = false;
                break;
            }
            case 89: {
                // updateStage runs first so that stage matches the current score.
                updateStage();
                GameCanvasScreen.nextScreen = 5;
                GameCanvasScreen.textPos = 0;
                GameCanvasScreen.textX = 171;
                showScreen(24);
                GameCanvasScreen.arrowMenuImage = null;
                GameCanvasScreen.bandMenuImage = null;
                System.gc();
                GameCanvasScreen.restartRequested = true;
                GameCanvasScreen.redrawPending = true;
                GameCanvasScreen.exitPending = false;
                break;
            }
            case 93: {
                showScreen(10);
                pendingAction = 0;
                GameCanvasScreen.needsSplash = true;
                break;
            }
            case 94: {
                GameCanvasScreen.drawButton(screenGraphics, getText(50), 2, 3);
                break;
            }
            case 97: {
                GameCanvasScreen.drawButton(screenGraphics, getText(51), 2, 2);
                break;
            }
            case 96: {
                // Entry 96 opens screen 25 only when savedProgress or fullGame is set. Otherwise
                // it shows message 140.
                if (savedProgress || fullGame) {
                    GameCanvasScreen.splashImage = null;
                    System.gc();
                    resetSelection(0);
                    showScreen(25);
                    break;
                }
                GameCanvasScreen.drawButton(screenGraphics, getText(140), 1, 101);
                break;
            }
            case 92: {
                showScreen(9);
                GameCanvasScreen.needsSplash = true;
                break;
            }
            case 98: {
                firstRun = !firstRun;
                // Turning firstRun off also calls resetSelection with the current selectedIndex.
                // Turning it on does nothing more.
                if (firstRun) break;
                GameCanvasScreen.resetSelection(GameCanvasScreen.selectedIndex);
                break;
            }
            case 91: {
                GameCanvasScreen.openMenu(1);
            }
        }
    }

    /**
     * index must be in 0..16. subStage 2 multiplies by 10 and subStage 3 by 100, so index 16 gives
     * 500000, 5000000 or 50000000, all within int.
     */
    private static final int scaledPoints(int index) {
        if (subStage == 2) {
            return pointsTable[index] * 10;
        }
        if (subStage == 3) {
            return pointsTable[index] * 100;
        }
        return pointsTable[index];
    }

    /**
     * stage is rebuilt from scratch, so a lower score lowers it. Below 500000 gives 1, from 500000
     * gives 2, and from 5000000 gives 3.
     */
    private static final void updateStage() {
        byte previousStage = stage;
        stage = 1;
        if (score >= 500000) {
            stage = 2;
        }
        if (score >= 5000000) {
            stage = 3;
        }
        // Screen 24 opens only when stage rose by exactly one while screenId is 20. A jump from 1
        // to 3 opens nothing.
        if (previousStage == stage - 1 && screenId == 20) {
            numMode = false;
            textPos = 0;
            textX = 171;
            showScreen(24);
            redrawPending = true;
        }
    }

    private static final void releaseImages() {
        levelBarImage2 = null;
        levelBarSelected = null;
        background = null;
        helpCellImage = null;
        turnFinalsImage = null;
        System.gc();
    }

    private static final void loadImages() {
        if (helpCellImage == null) {
            try {
                helpCellImage = Image.createImage("/help_cell.png");
            } catch (Exception e) {
            }
        }
        // levelBarImage2 alone decides whether all three images load. releaseImages clears them
        // together.
        if (levelBarImage2 == null) {
            try {
                levelBarImage2 = Image.createImage("/level_bars.png");
                levelBarSelected = Image.createImage("/level_bars_select.png");
                turnFinalsImage = Image.createImage("/turn_finals.png");
            } catch (Exception e) {
            }
        }
    }

    private static final void renderFrame() {
        // The 176x208 buffer is built on first use and kept until it is set to null.
        if (screenImage == null) {
            screenImage = Image.createImage(176, 208);
            bufferGraphics = screenImage.getGraphics();
        }
        GameCanvasScreen.screenReady = false;
        GameCanvasScreen.splashImage = null;
        try {
            int rowY;
            // A full rebuild happens only while redrawPending is set. It blits and returns, so the
            // highlight is skipped on that frame. Any exception inside falls through to the plain
            // blit path below.
            if (redrawPending) {
                redrawPending = false;
                bufferGraphics.setColor(2185802);
                bufferGraphics.fillRect(0, 0, 176, 208);
                try {
                    releaseBackground();
                    loadImages();
                    GameCanvasScreen.resetClip();
                    background = Image.createImage("/bkground_01.png");
                    bufferGraphics.drawImage(background, 0, 0, 20);
                    background = Image.createImage("/bkground_03.png");
                    bufferGraphics.drawImage(background, 0, 37, 20);
                    background = Image.createImage("/bkground_04_tile.png");
                    // 22 tiles of 8 px cover the full 176 px width at y 195.
                    for (rowY = 0; rowY < 22; ++rowY) {
                        bufferGraphics.drawImage(background, rowY * 8, 195, 20);
                    }
                    background = Image.createImage("/bkground_02.png");
                    bufferGraphics.drawImage(background, 120, 37, 20);
                }
                catch (Exception e) {
                }
                // Sixteen strips are drawn 10 px apart from y 35. index % 4 picks which slice of
                // level_bars.png shows through the 11 px clip.
                for (int index = 0; index < 16; ++index) {
                    rowY = 35 + index * 10;
                    bufferGraphics.clipRect(17, rowY, 112, 11);
                    int offset = 0;
                    switch (index % 4) {
                        case 0: {
                            offset = 0;
                            break;
                        }
                        case 1: {
                            offset = 10;
                            break;
                        }
                        case 2: {
                            offset = 11;
                            break;
                        }
                        case 3: {
                            offset = 20;
                        }
                    }
                    bufferGraphics.drawImage(levelBarImage2, 17, rowY - offset, 20);
                    bufferGraphics.setClip(0, 0, 176, 208);
                }
                bufferGraphics.setClip(0, 0, 176, 208);
                bufferGraphics.clipRect(4, 35, 14, 40);
                bufferGraphics.drawImage(turnFinalsImage, -24, 35, 20);
                bufferGraphics.setClip(0, 0, 176, 208);
                bufferGraphics.clipRect(4, 75, 14, 12);
                bufferGraphics.drawImage(turnFinalsImage, -10, 51, 20);
                bufferGraphics.setClip(0, 0, 176, 208);
                bufferGraphics.clipRect(4, 115, 14, 12);
                bufferGraphics.drawImage(turnFinalsImage, -10, 103, 20);
                bufferGraphics.setClip(0, 0, 176, 208);
                bufferGraphics.clipRect(4, 155, 14, 12);
                bufferGraphics.drawImage(turnFinalsImage, -10, 155, 20);
                bufferGraphics.setClip(0, 0, 176, 208);
                bufferGraphics.clipRect(4, 87, 14, 28);
                bufferGraphics.drawImage(turnFinalsImage, 4, 87, 20);
                bufferGraphics.setClip(0, 0, 176, 208);
                bufferGraphics.clipRect(4, 127, 14, 28);
                bufferGraphics.drawImage(turnFinalsImage, 4, 127, 20);
                bufferGraphics.setClip(0, 0, 176, 208);
                bufferGraphics.clipRect(4, 167, 14, 28);
                bufferGraphics.drawImage(turnFinalsImage, 4, 167, 20);
                bufferGraphics.setClip(0, 0, 176, 208);
                GameCanvasScreen.resetClip();
                String scoreLine = new StringBuffer().append(scoreLabel).append(" ").append(getText(109)).toString();
                GameCanvasScreen.setTextColors(1, -16777216, -1);
                // Each text is drawn twice, 1 px apart, so the first copy acts as a shadow.
                drawLabel(bufferGraphics, 1, 5, 8, scoreLine, 0);
                drawLabel(bufferGraphics, 1, 4, 7, scoreLine, 0);
                String scoreValue = new StringBuffer().append("").append(score).append(" ").append(getText(105)).toString();
                drawLabel(bufferGraphics, 1, 5, 21, scoreValue, 0);
                drawLabel(bufferGraphics, 1, 4, 20, scoreValue, 0);
                // The digits are redrawn with the other colours at the same spot, so the number
                // stands out from its suffix.
                String scoreDigits = new StringBuffer().append("").append(score).toString();
                GameCanvasScreen.setTextColors(1, -16777216, -12256);
                drawLabel(bufferGraphics, 1, 4, 20, scoreDigits, 0);
                int rowX = 17;
                int rowTop = 35;
                int rowWidth = 112;
                int rowSpacing = 10;
                // Row 16 is at the top (y 35) and row 1 at the bottom. Rows 1 to 12 are labelled
                // with text 110 plus 1 to 4 repeating, and rows 13 to 16 use texts 111 to 114.
                for (int row = 16; row > 0; --row) {
                    int y = rowTop + (16 - row) * rowSpacing;
                    switch (row % 4) {
                        case 0: {
                            y += 1;
                            break;
                        }
                        case 1: {
                            y -= 2;
                            break;
                        }
                        case 2: {
                            --y;
                            break;
                        }
                        case 3: {
                            y += 0;
                            break;
                        }
                    }
                    String rowLabel = "";
                    if (row % 4 == 0) {
                        GameCanvasScreen.setRowColors(0, -16777216, -2171145, -1);
                    } else {
                        GameCanvasScreen.setRowColors(0, -16777216, -2635, -1);
                    }
                    if (row <= 12) {
                        rowLabel = new StringBuffer().append(getText(110)).append((row - 1) % 4 + 1).toString();
                    } else if (row == 13) {
                        rowLabel = getText(111);
                    } else if (row == 14) {
                        rowLabel = getText(112);
                    } else if (row == 15) {
                        rowLabel = getText(113);
                    } else if (row == 16) {
                        rowLabel = getText(114);
                    }
                    drawLabel(bufferGraphics, 0, rowX + 2, y + 1, rowLabel, 0);
                    String rowValue = new StringBuffer().append("").append(GameCanvasScreen.scaledPoints(row)).append(" ").append(GameCanvasScreen.getText(105)).toString();
                    drawLabel(bufferGraphics, 0, rowX + 112 - 10, y + 1, rowValue, 1);
                }
                GameCanvasScreen.setTextColors(0, -16777216, -1);
                screenGraphics.drawImage(screenImage, 0, 0, 20);
                return;
            }
        }
        catch (Exception e) {
        }
        screenGraphics.drawImage(screenImage, 0, 0, 20);
        // difficulty is lowered here and raised again further down, so its stored value is
        // unchanged. In between, row is the stored difficulty, or one less once blinking has
        // slowed.
        --difficulty;
        int row = difficulty + 1;
        int blinkPeriod = 4;
        // blinkCount is never reset in this method. For the first nine calls, the row at the
        // stored difficulty blinks with a period of 4 ticks. After that blinkCount stays at 30,
        // and the row one above it blinks with a period of 8 ticks.
        if (blinkCount++ > 8) {
            blinkCount = 30L;
            row = difficulty;
            blinkPeriod = 8;
        }
        // Rows of 16 or more draw nothing, so the starting difficulty of 16 shows no highlight. A
        // row is visible during the first half of each period, for example ticks 0 and 1 of every
        // 4.
        if (row < 16 && animTick % blinkPeriod < blinkPeriod / 2) {
            int rowY = 35 + row * 10;
            switch (row % 4) {
                case 0: {
                    screenGraphics.clipRect(17, rowY, 112, 9);
                    screenGraphics.drawImage(levelBarSelected, 17, rowY, 20);
                    break;
                }
                case 1: {
                    screenGraphics.clipRect(17, rowY, 112, 9);
                    screenGraphics.drawImage(levelBarSelected, 17, rowY - 10, 20);
                    break;
                }
                case 2: {
                    screenGraphics.clipRect(17, --rowY, 112, 8);
                    screenGraphics.drawImage(levelBarSelected, 17, rowY - 10, 20);
                    break;
                }
                case 3: {
                    screenGraphics.clipRect(17, rowY - 2, 112, 10);
                    screenGraphics.drawImage(levelBarSelected, 17, rowY - 1 - 20, 20);
                }
            }
            screenGraphics.setClip(0, 0, 176, 208);
            int rowX = 17;
            int rowTop = 35;
            int rowWidth = 112;
            int rowSpacing = 10;
            // Screen row r is table row 16 - r, so the label and value are written again in white
            // over the highlight.
            int index = 16 - row;
            int y = rowTop + (16 - index) * rowSpacing;
            switch (index % 4) {
                case 0: {
                    y += 1;
                    break;
                }
                case 1: {
                    y -= 2;
                    break;
                }
                case 2: {
                    --y;
                    break;
                }
                case 3: {
                    y += 0;
                    break;
                }
            }
            String label = "";
            if (index % 4 == 0) {
                GameCanvasScreen.setTextColors(0, -16777216, -1);
            } else {
                GameCanvasScreen.setTextColors(0, -16777216, -1);
            }
            if (index <= 12) {
                label = new StringBuffer().append(getText(110)).append((index - 1) % 4 + 1).toString();
            } else if (index == 13) {
                label = getText(111);
            } else if (index == 14) {
                label = getText(112);
            } else if (index == 15) {
                label = getText(113);
            } else if (index == 16) {
                label = getText(114);
            }
            drawLabel(screenGraphics, 0, rowX + 2, y + 1, label, 0);
            String value = new StringBuffer().append("").append(GameCanvasScreen.scaledPoints(index)).append(" ").append(getText(105)).toString();
            drawLabel(screenGraphics, 0, rowX + 112 - 10, y + 1, value, 1);
        }
        ++difficulty;
        GameCanvasScreen.setTextColors(0, -16777216, -1);
        ++animTick;
        // The footer uses text 89 only while difficulty is 16.
        String footer = difficulty == 16 ? GameCanvasScreen.getText(89) : GameCanvasScreen.getText(90);
        drawLabel(screenGraphics, 0, 176, 200, footer, 1);
    }

    /**
     * keyHeld decides which of the three keys are drawn at all. pressed draws all of them down,
     * and key 1 to 3 draws only that one down. Images that are null are skipped.
     */
    private static final void drawSoftKeys(Graphics graphics, boolean pressed, int key) {
        if (graphics == null) {
            return;
        }
        if (keyHeld[0]) {
            if (pressed || key == 1) {
                if (key1Down != null) {
                    graphics.drawImage(key1Down, 14, 173, 20);
                }
            } else if (key1Up != null) {
                graphics.drawImage(key1Up, 14, 173, 20);
            }
        }
        if (keyHeld[1]) {
            if (pressed || key == 2) {
                if (key2Down != null) {
                    graphics.drawImage(key2Down, 54, 173, 20);
                }
            } else if (key2Up != null) {
                graphics.drawImage(key2Up, 54, 173, 20);
            }
        }
        if (keyHeld[2]) {
            if (pressed || key == 3) {
                if (key3Down != null) {
                    graphics.drawImage(key3Down, 99, 173, 20);
                }
            } else if (key3Up != null) {
                graphics.drawImage(key3Up, 99, 173, 20);
            }
        }
        // The sound key is drawn only while soundOn is false. The bonus image is drawn only when
        // difficulty is above 8.
        if (!soundOn) {
            if (pressed) {
                if (softKeyDown != null) {
                    graphics.drawImage(softKeyDown, 139, 176, 20);
                }
            } else if (softKeyUp != null) {
                graphics.drawImage(softKeyUp, 139, 176, 20);
            }
            if (difficulty > 8 && bonusImage != null) {
                graphics.drawImage(bonusImage, 139, 188, 20);
            }
        }
    }
}
