import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class GameCanvasScreen extends GameCanvas implements Runnable {
    public static boolean gameRunning = false;
    Display display;
    static Image backBuffer;
    static Graphics backBufferGraphics;
    static boolean drawEnabled = true;
    static boolean storeClosed = false;
    static int[] storeSlots = {0, 0, 0, 0};
    static boolean chosen = false;
    static boolean storeErased = false;
    static int timer = 0;
    static Image panelTop;
    static Image panelMid;
    static Image panelBottom;
    static Image digit8Image;
    static Image digit7Image;
    static Image digit6Image;
    static Image digit5Image;
    static Image boxImage;
    static Image panelEdge;
    static Image panelCorner;
    static Image bannerLeft;
    static Image bannerRight;
    static boolean needsSetup;
    static boolean initialized;
    static Sprite sprite;
    static byte status = 0;
    static int menuSelection;
    static boolean started = false;
    static boolean ready = true;
    static long updateDelay = 31000L;
    static String dummyText = new String("DUMMY");
    static long startTime = 0L;
    static byte introPhase = 1;
    static byte lives = 16;
    static byte cellSize = 1;
    static boolean[] answered = new boolean[4];
    static boolean soundOn = false;
    static int errorCode = 0;
    static int[] answerStates = new int[4];
    static boolean answering = false;
    static Graphics overlayGraphics;
    static String noteText = "";
    static String statNote = "";
    static Image logo;
    static StringBuffer[] answerBuffers = new StringBuffer[10];
    static boolean labelsDrawn = false;
    static String[] hintLabels = new String[5];
    static int labelCount;
    static boolean menuActive = false;
    static int nextState = 0;
    static int shotType = 0;
    public static boolean frameReady = true;
    public static boolean resultDrawn;
    static int offset = 0;
    static Sprite sp = null;
    static Sprite sp2 = null;
    static int playerFrame = 0;
    static int keeperFrame = 1;
    static int ballFrame = 6;
    static int powerLevel = 0;
    static int keeperDirection = 0;
    static int shotDirection = 0;
    static int keeperX = 77;
    static int keeperY = 81;
    static int ballX = 86;
    static int ballY = 144;
    static int ballDx = 0;
    static int ballDy = 0;
    static int kickPhase = -1;
    static boolean resultShown = false;
    static int lastHit = -1;
    static int[] kickResults = new int[10];
    static int kickCount;
    static boolean charging = false;
    static int playerGoals = 0;
    static int opponentGoals = 0;
    static boolean finished = false;
    static boolean secondHintShown = false;
    public static long lastFrameTime;
    public static long currentTime;
    public static byte pushfin;
    public static boolean shootoutOver;
    public static boolean playerWon;
    public static boolean winState;
    static boolean[] stageFlags = new boolean[5];
    private static boolean pressedKey;
    static int lineCount = 0;
    static int labelOffset = 0;
    static int selectedLabel = -2;
    public static String introText;
    public static boolean nextKickReady = false;

    /**
     * Power gauge for the player's kick. The outline is 40 px tall, room for five 8 px segments.
     */
    private final void drawAmmoBar(Graphics graphics) {
        graphics.drawRect(4, 136, 7, 40);
        // Each frame spent charging adds one level. The level is clamped to 5, so holding longer
        // than five frames changes nothing.
        if(charging){
            powerLevel++;
        }
        if(powerLevel>=5){
            powerLevel=5;
        }
        // Segment i is drawn at y = 137 + (5 - i) * 8, so it fills upward: level 1 sits at y=169
        // and level 5 at y=137. Red rises by 51 per level and reaches 255 at level 5. Segment 0
        // has zero height, so an uncharged bar shows only the outline.
        for(int i = 0; i <= powerLevel; i++) {
            graphics.setColor(51 * i, 0, 0);
            graphics.fillRect(5, 137 + (5 - i) * 8, 6, i != 0 ? 8 : 0);
        }

    }

    // Grid of kick results: "o" for a goal, "x" for a miss, and the score below it.
    private final void drawCheckpoints(Graphics graphics) {
        graphics.setColor(0, 0, 0);
        graphics.drawRect(150, 135, 16, 40);
        graphics.drawLine(158, 135, 158, 175);
        graphics.drawLine(150, 143, 166, 143);
        graphics.drawLine(150, 151, 166, 151);
        graphics.drawLine(150, 159, 166, 159);
        graphics.drawLine(150, 167, 166, 167);
        // Even kicks go in the left column and odd kicks in the right. Each pair shares a row that
        // climbs 8 px per pair: kicks 0 and 1 sit at y=168, kicks 8 and 9 at y=136. Entries that
        // are neither 1 nor 2 leave their cell empty.
        for(int i = 0; i < kickCount; i++) {
            int x = 0;
            int y = 0;
            if(i % 2 == 0) {
                x = 151;
                y = 168 - (i / 2) * 8;
            } else {
                x = 159;
                y = 168 - (i / 2) * 8;
            }
            switch(kickResults[i]) {
            case 1: // '\001'
                drawText(graphics, 0, x, y, "o", 0);
                break;

            case 2: // '\002'
                drawText(graphics, 0, x, y, "x", 0);
                break;
            }
        }

        drawText(graphics, 0, 158, 177, (new StringBuffer()).append("").append(playerGoals).append("-").append(opponentGoals).toString(), 2);
    }

    /**
     * Puts sprites, ball and keeper back to the pre-kick pose for the next kick. It does not touch
     * kickCount, kickResults or the goal totals.
     */
    private static final void resetState() {
        playerFrame = 0;
        keeperFrame = 1;
        ballFrame = 6;
        powerLevel = 0;
        keeperX = 77;
        keeperY = 85;
        ballX = 86;
        ballY = 144;
        ballDx = 0;
        ballDy = 0;
        kickPhase = -1;
        resultShown = false;
        keeperDirection = 0;
        shotDirection = 0;
    }

    private static final int getBonusCount() {
        return playerGoals;
    }

    private static final int getChainLen() {
        return opponentGoals;
    }

    // A goal: the keeper went another way than the shot, and the shot type is 1.
    private static final boolean isGoal() {
        // Any shot type other than 1 never scores, whatever the keeper does.
        return keeperDirection != shotDirection && shotType == 1;
    }

    /**
     * Runs one step of the penalty shootout each time it is called. The first call after setup
     * only loads assets and sets the timing baseline. Later calls advance at most once every 75
     * ms.
     */
    private final void updateIntro(Graphics graphics) {
        if(graphics == null) {
            return;
        }
        boolean showMessage = false;
        String message = "";
        // pushfin records how far this call got: 0 for the first hint, 1 for the second hint, 2
        // for the running kick.
        pushfin = 0;
        statNote = "";
        noteText = introText;
        // After the setup screen, initialized is cleared so the next call reloads the background
        // and sprites.
        if(needsSetup) {
            drawSetupScreen(graphics);
            needsSetup = false;
            initialized = false;
            return;
        }
        if(backBuffer == null) {
            backBuffer = Image.createImage(176, 208);
            backBufferGraphics = backBuffer.getGraphics();
        }
        if(!initialized) {
            try {
                // A missing background image is ignored, and the buffer is then left blank.
                logo = Image.createImage("/desBkg.png");
            } catch(Exception e) {
            }
            if(backBufferGraphics != null && logo != null) {
                backBufferGraphics.drawImage(logo, 0, 0, 20);
            }
            // The background is already copied into backBuffer, so the image itself is dropped to
            // free memory before the sprites load.
            logo = null;
            System.gc();
            sp = new Sprite();
            sp.load("pen_p", 1, 1, true, true, true);
            sp2 = new Sprite();
            sp2.load("pen_g", 1, 1, true, true, true);
            if(lastHit == 8) {
                noteText = getText(85);
                introText = noteText;
            }
            winState = false;
            initialized = true;
            if(graphics != null && backBuffer != null) {
                graphics.drawImage(backBuffer, 0, 0, 20);
            }
            currentTime = System.currentTimeMillis();
            lastFrameTime = currentTime;
            return;
        }
        currentTime = System.currentTimeMillis();
        // Frame throttle: returns without drawing when less than 75 ms has passed since the last
        // step.
        if(currentTime - lastFrameTime < 75L) {
            return;
        }
        lastFrameTime = currentTime;
        // Each hint is shown only once, guarded by finished and secondHintShown. The hint call
        // returns early, so the kick does not advance on that frame.
        if(!finished && kickCount == 0) {
            if(graphics != null && backBuffer != null) {
                graphics.drawImage(backBuffer, 0, 0, 20);
            }
            if(graphics != null) {
                drawTextBox(graphics, getText(75), 1, 101);
            }
            finished = true;
            return;
        }
        pushfin = 1;
        if(!secondHintShown && kickCount == 1) {
            if(graphics != null && backBuffer != null) {
                graphics.drawImage(backBuffer, 0, 0, 20);
            }
            if(graphics != null) {
                drawTextBox(graphics, getText(76), 1, 101);
            }
            secondHintShown = true;
            return;
        }
        pushfin = 2;
        if(graphics != null && backBuffer != null) {
            graphics.drawImage(backBuffer, 0, 0, 20);
        }
        offset++;
        // Blinking direction keys while waiting for the kick.
        if(offset % 4 == 0 && kickPhase < 0 && graphics != null) {
            drawText(graphics, 0, 30, 66, "1", 0);
            drawText(graphics, 0, 87, 66, "2", 2);
            drawText(graphics, 0, 143, 66, "3", 1);
            drawText(graphics, 0, 30, 100, "4", 0);
            drawText(graphics, 0, 143, 100, "6", 1);
            // Even kickCount is the player's kick and odd is the opponent's. This same parity
            // picks the goal counter, the banner text and whether the power bar is shown.
            if(kickCount % 2 == 0) {
                graphics.drawLine(70, 160, 78, 160);
                graphics.drawLine(78, 160, 74, 156);
                graphics.drawLine(74, 156, 70, 160);
            } else {
                graphics.drawLine(84, 114, 92, 114);
                graphics.drawLine(92, 114, 88, 110);
                graphics.drawLine(88, 110, 84, 114);
            }
        }
        // kickPhase -1 waits for input. Phases 0 to 3 are the run-up, and phase 2 holds for as
        // long as charging stays on. Phases 4 to 10 are the flight, 11 to 23 the landing, and 24
        // records the result. Phase 25 runs the final-kick check.
        switch(kickPhase) {
        case -1: 
            playerFrame = 0;
            keeperFrame = 1;
            if(graphics != null) {
                if(kickCount % 2 == 0) {
                    drawText(graphics, 1, 88, 5, getText(78), 2);
                } else {
                    drawText(graphics, 1, 88, 5, getText(77), 2);
                }
            }
            break;

        case 0: // '\0'
            playerFrame = 0;
            keeperFrame = 0;
            kickPhase++;
            break;

        case 1: // '\001'
            playerFrame = 1;
            keeperFrame = 0;
            kickPhase++;
            break;

        case 2: // '\002'
            playerFrame = 2;
            keeperFrame = 0;
            if(!charging) {
                kickPhase++;
            }
            break;

        case 3: // '\003'
            playerFrame = 3;
            keeperFrame = 0;
            kickPhase++;
            break;

        case 4: // '\004'
            // The dive frame is chosen once, from keeperDirection. Directions with no entry keep
            // frame 0.
            switch(keeperDirection) {
            case 1: // '\001'
                keeperFrame = 2;
                break;

            case 2: // '\002'
                keeperFrame = 4;
                break;

            case 3: // '\003'
                keeperFrame = 3;
                break;

            case 4: // '\004'
                keeperFrame = 2;
                break;

            case 6: // '\006'
                keeperFrame = 3;
                break;

            default:
                break;
            }
            // fall through
        case 5: // '\005'
        case 6: // '\006'
        case 7: // '\007'
        case 8: // '\b'
        case 9: // '\t'
        case 10: // '\n'
            // Ball in flight and the keeper's dive.
            ballX += ballDx;
            ballY += ballDy;
            switch(keeperFrame) {
            case 1: // '\001'
                keeperY = 76;
                break;

            case 2: // '\002'
                keeperX -= 5;
                if(keeperDirection == 1) {
                    keeperY -= 3;
                }
                break;

            case 3: // '\003'
                keeperX += 5;
                if(keeperDirection == 3) {
                    keeperY -= 3;
                }
                break;

            case 4: // '\004'
                keeperY -= 2;
                break;

            default:
                break;
            }
            playerFrame = 4;
            kickPhase++;
            break;

        case 11: 
        case 12: 
            // For shot type 2 aimed away from direction 2, phases 11 and 12 keep the horizontal
            // motion but move y the other way.
            if(shotType == 2 && shotDirection != 2) {
                ballX += ballDx;
                ballY -= ballDy;
            }
            // fall through
        case 13: 
        case 14: 
        case 15: 
        case 16: 
        case 17: 
        case 18: 
        case 19: 
        case 20: 
        case 21: 
        case 22: 
        case 23: 
            // Always true in these phases; the player frame alternates every two steps of offset.
            if(kickPhase >= 9) {
                if(!isGoal()) {
                    playerFrame = offset % 4 < 2 ? 6 : 7;
                } else {
                    playerFrame = offset % 4 >= 2 ? 4 : 5;
                }
            }
            // A save puts the ball in the keeper's hands at (keeperX + 8, keeperY + 4) on every
            // frame of these phases.
            if(keeperDirection == shotDirection && shotType == 1) {
                keeperFrame = 5;
                keeperY = 73;
                ballX = keeperX + 8;
                ballY = keeperY + 4;
            } else {
                keeperFrame = 0;
                keeperY = 81;
            }
            kickPhase++;
            break;

        case 24: 
            kickPhase++;
            // resultShown makes the result count once, even though phase 24 is reached only once
            // per kick. The write is limited to kickCount <= 9 to stay inside the ten-entry
            // kickResults.
            if(!resultShown) {
                if(kickCount <= 9) {
                    kickResults[kickCount] = isGoal() ? 1 : 2;
                    if(isGoal()) {
                        if(kickCount % 2 == 0) {
                            playerGoals++;
                        } else {
                            opponentGoals++;
                        }
                    }
                }
                if(kickCount % 2 == 0) {
                    String outcome = isGoal() ? getText(67) : getText(68);
                    String score = (new StringBuffer()).append("").append(getBonusCount()).append("-").append(getChainLen()).toString();
                    // "|" separates the parts of the message handed to drawTextBox.
                    message = (new StringBuffer()).append(outcome).append("|").append(getText(69)).append(": ").append(score).toString();
                    showMessage = true;
                } else {
                    String score = (new StringBuffer()).append("").append(getBonusCount()).append("-").append(getChainLen()).toString();
                    message = "";
                    switch(shotType) {
                    case 1: // '\001'
                        message = !isGoal() ? getText(70) : getText(71);
                        break;

                    case 2: // '\002'
                    case 3: // '\003'
                        message = getText(79);
                        break;
                    }
                    if(kickCount == 9) {
                        if(playerGoals == opponentGoals) {
                            // Tie after the last kick: drop the oldest pair and play another round.
                            for(int i = 0; i <= 7; i++) {
                                kickResults[i] = kickResults[i + 2];
                            }

                            kickResults[8] = 0;
                            kickResults[9] = 0;
                            kickCount = 7;
                        } else if(playerGoals < opponentGoals) {
                            message = (new StringBuffer()).append(message).append("|").append(getText(74)).append("|").append(getText(69)).append(": ").append(score).toString();
                        } else {
                            message = (new StringBuffer()).append(message).append("|").append(getText(73)).append("|").append(getText(69)).append(": ").append(score).toString();
                        }
                    } else {
                        message = (new StringBuffer()).append(message).append("|").append(getText(69)).append(": ").append(score).toString();
                    }
                    showMessage = true;
                }
                resultShown = true;
                // No further kick is offered after kick 9.
                if(kickCount < 9) {
                    nextKickReady = true;
                }
            }
            // fall through
        case 25: 
            // Reached by fall-through from phase 24 on the same frame. The increment there plus
            // this one takes kickPhase to 26, so this block runs once. While kickCount is not 9,
            // kickPhase stays at 25 and nothing happens.
            if(kickCount == 9) {
                winState = true;
                if(lastHit == 5) {
                    // A tie counts as a player win here.
                    playerWon = getBonusCount() >= getChainLen();
                    shootoutOver = true;
                    if(playerWon) {
                        nextState = 8;
                    } else {
                        nextState = 8;
                    }
                    stageFlags[1] = false;
                    stageFlags[2] = false;
                    stageFlags[3] = false;
                    stageFlags[4] = false;
                    menuSelection = 0;
                    menuActive = false;
                }
                kickPhase++;
            }
            break;

        default:
            break;
        }
        if(sp2 != null) {
            Sprite.g = graphics;
            // On a save the ball is drawn after the keeper so it shows in his hands. Otherwise the
            // keeper is drawn over the ball.
            if(keeperDirection == shotDirection) {
                sp2.drawFrame(keeperFrame, keeperX, keeperY, 0);
                sp2.drawFrame(ballFrame, ballX, ballY, 0);
            } else {
                sp2.drawFrame(ballFrame, ballX, ballY, 0);
                sp2.drawFrame(keeperFrame, keeperX, keeperY, 0);
            }
        }
        if(sp != null) {
            Sprite.g = graphics;
            sp.drawFrame(playerFrame, 57, 89, 0);
        }
        if(kickCount % 2 == 0) {
            drawAmmoBar(graphics);
        }
        drawCheckpoints(graphics);
        // frameReady is cleared whenever a result box is drawn on this frame.
        if(showMessage) {
            drawTextBox(graphics, message, 1, 101);
            frameReady = false;
        }
    }

    /**
     * Highlights menu rows 1 to 4, which are 26 px apart starting at y=65. For example, selection
     * 3 covers y=117 to 143.
     */
    private static final void drawBanner() {
        overlayGraphics.drawImage(bannerLeft, 0, 65 + 26 * (menuSelection - 1), 20);
        overlayGraphics.drawImage(bannerRight, 117, 65 + 26 * (menuSelection - 1), 20);
        overlayGraphics.setColor(8080017);
        overlayGraphics.drawLine(8, 65 + 26 * (menuSelection - 1), 116, 65 + 26 * (menuSelection - 1));
        overlayGraphics.drawLine(8, 91 + 26 * (menuSelection - 1), 116, 91 + 26 * (menuSelection - 1));
        overlayGraphics.setColor(16246783);
        overlayGraphics.drawLine(7, 66 + 26 * (menuSelection - 1), 117, 66 + 26 * (menuSelection - 1));
        overlayGraphics.drawLine(7, 90 + 26 * (menuSelection - 1), 117, 90 + 26 * (menuSelection - 1));
    }

    private static final void drawIntroOverlay() {
        if(menuSelection > 0) {
            if(menuSelection > 0 && menuSelection < 5) {
                if(isLeftOpen()) {
                    // The three clips together cover everything except the area where x >= 105 and
                    // 82 <= y < 170. The banner is drawn once per clip so it never paints that
                    // area.
                    overlayGraphics.setClip(0, 0, 200, 82);
                    drawBanner();
                    overlayGraphics.setClip(0, 0, 105, 208);
                    drawBanner();
                    overlayGraphics.setClip(0, 170, 200, 208);
                    drawBanner();
                } else if(isRightOpen()) {
                    // Only row 1 reaches above y=75 past x=117; other rows are clipped to x < 117.
                    if(menuSelection == 1) {
                        overlayGraphics.setClip(0, 0, 200, 75);
                        drawBanner();
                    }
                    overlayGraphics.setClip(0, 0, 117, 208);
                    drawBanner();
                } else {
                    drawBanner();
                }
            } else {
                overlayGraphics.setClip(0, 0, 176, 208);
                // -100 marks a selection with no bottom-row slot, and in that case nothing is
                // drawn.
                int x = -100;
                switch(menuSelection) {
                case 5: // '\005'
                    x = 7;
                    break;

                case 6: // '\006'
                    x = 47;
                    break;

                case 7: // '\007'
                    x = 92;
                    break;

                case 8: // '\b'
                    x = 132;
                    break;
                }
                if(x != -100) {
                    overlayGraphics.drawImage(bannerLeft, x, 173, 20);
                    overlayGraphics.drawImage(bannerRight, x + 28, 173, 20);
                }
            }
        }
        // Shown only while not answering and after a key press, and only when one of the first
        // three answers is set or sound is off with lives at 8 or fewer.
        if(!answering && pressedKey && (answered[0] || answered[1] || answered[2] || !soundOn && lives <= 8)) {
            overlayGraphics.setClip(130, 42, 46, 41);
            drawDialog(overlayGraphics, 1612899, 130, 42, 46, 41);
            overlayGraphics.setColor(5390955);
            overlayGraphics.fillRect(134, 46, 38, 33);
            if(menuSelection > 4) {
                overlayGraphics.setClip(136, 62, 6, 9);
                overlayGraphics.drawImage(boxImage, 136, 62, 20);
                overlayGraphics.setClip(165, 62, 6, 9);
                overlayGraphics.drawImage(boxImage, 159, 62, 20);
                overlayGraphics.setClip(0, 0, 176, 208);
            } else {
                setPalette(0, 0xff000000, -1);
                drawText(overlayGraphics, 0, 153, 48, getText(46), 2);
                drawText(overlayGraphics, 0, 153, 55, getText(47), 2);
                drawText(overlayGraphics, 0, 153, 62, getText(48), 2);
                drawText(overlayGraphics, 0, 153, 69, getText(49), 2);
                clearLabels();
            }
            switch(menuSelection) {
            case 5: // '\005'
                // Centres the digit on (153, 62) using half its width and height.
                overlayGraphics.drawImage(digit5Image, 153 - digit5Image.getWidth() / 2, 62 - digit5Image.getHeight() / 2, 20);
                break;

            case 6: // '\006'
                overlayGraphics.drawImage(digit6Image, 153 - digit6Image.getWidth() / 2, 62 - digit6Image.getHeight() / 2, 20);
                break;

            case 7: // '\007'
                overlayGraphics.drawImage(digit7Image, 153 - digit7Image.getWidth() / 2, 62 - digit7Image.getHeight() / 2, 20);
                break;

            case 8: // '\b'
                overlayGraphics.drawImage(digit8Image, 153 - digit8Image.getWidth() / 2, 62 - digit8Image.getHeight() / 2, 20);
                break;
            }
        }
        // Clip is restored to the full 176x208 screen so later drawing is not cut off by the clips
        // above.
        overlayGraphics.setClip(0, 0, 176, 208);
    }

    private static final void showResult(Graphics graphics) {
        if(graphics == null) {
            return;
        }
        int cursorY = 10;
        // Label and selection state is reset before anything is drawn, so each call starts from no
        // labels and no selection.
        labelsDrawn = false;
        clearLabels();
        labelOffset = 0;
        selectedLabel = -2;
        resultDrawn = true;
        if(errorCode == 0 && answerStates[0] == 0) {
            drawPanel(graphics, 128, 80, labelCount);
            drawLabels(graphics, labelCount);
            if(!labelsDrawn) {
                lineCount = countLines(hintLabels[0], 21, 1);
            }
            // labelCount 477 forces the short-text branch, whatever countLines returned.
            if(labelCount == 477) {
                lineCount = 5;
            }
            // The hint text is drawn only when it fits in five lines or fewer.
            if(lineCount <= 5) {
                String hintStr = new String(answerBuffers[1]);
                clearLabels();
                drawMessage(graphics, hintStr, 6, cursorY, 1, true);
                labelsDrawn = true;
            }
        } else if(errorCode != 0) {
            setPalette(1, -16777216, -16737793);
            String errStr = new String(new StringBuffer().append(getText(61)).append(" ").append(getText(62)).append(errorCode).append(",").append(getText(63)).toString());
            try {
                countLines(errStr, 21, 1);
            } catch(Exception ex) {
            }
            // The error text is drawn 5 px higher than the hint text.
            drawMessage(graphics, new String(answerBuffers[1]), 6, cursorY - 5, 1, true);
            clearLabels();
        }
    }
}
