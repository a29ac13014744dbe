import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Manager;

/**
 * Game screen whose state lives almost entirely in static fields, drawn by drawScreen one frame at
 * a time according to state.
 */
public final class GameCanvasScreen extends GameCanvas implements Runnable {
    public static boolean frameDrawn = false;
    Display display;
    String inputText = "";
    static Image bufferImage;
    static Graphics bufferGraphics;
    static boolean redrawBackground;
    static boolean defeatFlag = false;
    static byte hintCount = 0;
    static boolean hintShown = true;
    static boolean saveFlag = false;
    static int tickCount = 0;
    static boolean textFlag = false;
    static int[] slotValues = {0, 0, 0, 0};
    static boolean halfwayWarned = false;
    static boolean timerFlag = false;
    static boolean soundOn = true;
    static boolean storeOpened = false;
    static byte[] musicData = null;
    static int helpPage = 0;
    static Image panelImage;
    static Image titleImage;
    static Image boxImage;
    static Image clockImage;
    static Image pitchImage;
    static Image iconImage;
    static Image cursorImage;
    static Image menuImage;
    static Image barImage;
    static Image frameImage;
    static Image arrowImage;
    static Image ballImage;
    static Image goalImage;
    static Image keeperImage;
    static Image digitsImage;
    static Image buttonImage;
    static Image buttonPressedImage;
    static Image netImage;
    static Image lineImage;
    static Image starImage;
    static Image shadowImage;
    static Image splashImage;
    static Image overlayImage;
    static Image numberImage;
    static Image loadingImage;
    static Image errorImage;
    static boolean interrupted;
    static boolean matchInitialized;
    static int menuIndex;
    static int arrowTick;
    static int selectedColor;
    static boolean showResultText;
    static SpriteSheet teamSprites;
    static SpriteSheet cupSprites;
    static byte finalPlace = 0;
    static int currentTurn;
    static Image[] images;
    static String playerName = new String("DUMMY");
    static String lastText;
    static byte vibrationLevel = 1;
    /**
     * 16 rounds at the start. Several screens treat 16 as "no round played" and 8 or fewer as past
     * halfway.
     */
    static byte roundsLeft = 16;
    static byte targetPlace = 1;
    static byte finishPosition = 1;
    static boolean[] hintTriggers = new boolean[4];
    static boolean hintFlag = false;
    static int displayedPlayer;
    static int shooterIndex;
    static int keeperIndex;
    static int eventCount = 0;
    static int[] eventQueue = new int[4];
    static boolean moveFlag = false;
    static ByteArrayInputStream[] soundStreams = new ByteArrayInputStream[16];
    static boolean settingOn = true;
    static Image logoImage;
    static SpriteSheet gameSprites;
    static boolean titleDismissed = false;
    static SpriteSheet[] fonts;
    static int loadStep = -1;
    static Graphics screen;
    public static byte[] rawText;
    public static byte[] textData;
    public static int textCount;
    static String leftSoftKey = "";
    static String rightSoftKey = "";
    static Image resultImage;
    static StringBuffer[] lines = new StringBuffer[10];
    static boolean linesReady = false;
    static long stateStartTime = 0L;
    static String dialogText;
    static boolean dialogFlag = true;
    /**
     * Starts at -1 so the first logo frame counts as tick 0.
     */
    static int logoTicks = -1;
    static Random random = new Random();
    static boolean playing = false;
    static String[] messages = new String[5];
    static int shownValue;
    static long overlayTime = 0L;
    static MatchState match;
    static long matchStartTime = 0L;
    static int blinkCounter = 0;
    static boolean inMatchScreen;
    public static boolean firstSplash = true;
    static boolean fullRedraw = false;
    static boolean suspended = false;
    static boolean introDone = false;
    static boolean softKeyHidden = false;
    static int state = 1;
    static int phase = 0;
    public boolean infoMode = false;
    public int cupAnimation = 0;
    public boolean rotateForward = false;
    static int tickerLength = 0;
    /**
     * The ticker starts and restarts at x 171, near the right edge.
     */
    static int tickerX = 171;
    static int eventTicks = 0;
    public static boolean repaintAll = true;
    public static byte scrollDelay;
    public static boolean scrollText;
    int tickerFrame = 0;
    public static boolean overlayRequested = false;
    static boolean debugInfo = false;
    static int selectionX = 0;
    static int selectionY = 0;
    public static boolean autoPlay;
    public static boolean autoResult;
    static boolean[] introSteps = new boolean[5];
    private static boolean introFinished;
    private static boolean valueChanged = false;
    static int lineCount = 0;
    static int scrollOffset = 0;
    /**
     * Scrolling starts upward in 2 px steps. The sign flips at each limit.
     */
    static int scrollStep = -2;
    static boolean showStartMessage = false;
    static boolean pitchDrawn = true;
    /**
     * The minimum name length before the confirm key appears.
     */
    static int requiredLength = 2;
    static String nameInput = "";
    static int nameLength = 0;
    private static int overlayId;
    private static int previousState;

    /**
     * Draws one frame for the current state on a fixed 176x208 screen and keeps g in screen for
     * the helpers. It ends with the soft keys, a possible switch to the overlay state, and the
     * exit check.
     */
    public final void drawScreen(Graphics g) {
        try {
            screen = g;
            // This return leaves the method entirely, so a suspended frame also skips the state -1
            // exit check at the end.
            if (suspended) {
                return;
            }
            repaintAll = true;
            switch (state) {
                case 1:
                    loadSounds();
                    try {
                        // The created player is not kept, and any failure is swallowed so startup
                        // continues.
                        Manager.createPlayer(soundStreams[0], "audio/midi");
                    } catch (Exception e) {}
                    SpriteSheet.target = g;
                    g.setClip(0, 0, 176, 208);
                    g.setColor(0);
                    g.fillRect(0, 0, 176, 208);
                    // The image table is created only once. Re-entering state 1 keeps the existing
                    // one.
                    if (images == null) {
                        images = new Image[150];
                    }
                    setState(2);
                    // falls through to the logo screen
                case 2:
                    if (fullRedraw) {
                        g.setColor(0);
                        screen.fillRect(0, 0, 176, 208);
                        fullRedraw = false;
                    }
                    try {
                        logoImage = Image.createImage("/gameloft3.png");
                    } catch (Exception e) {}
                    g.drawImage(logoImage, 0, 84, 20);
                    // logoTicks starts at -1, so the first logo frame is tick 0. Resources preload
                    // on the 11th frame (tick 10), and the loading state starts after the 45th
                    // frame (tick 44).
                    logoTicks++;
                    screen = g;
                    if (logoTicks == 10) {
                        preloadResources();
                    }
                    if (logoTicks > 43) {
                        setState(3);
                        // The logo is released here. State 3 loads it again on each frame.
                        logoImage = null;
                    }
                    break;
                case 3:
                    // -1 means loading has not started. Each frame runs one step, and after step 7
                    // the value is 8, which the default case ignores.
                    if (loadStep == -1) {
                        loadStep = 1;
                    }
                    screen.setColor(0);
                    screen.fillRect(0, 0, 176, 208);
                    try {
                        logoImage = Image.createImage("/gameloft3.png");
                    } catch (Exception e) {}
                    g.drawImage(logoImage, 0, 84, 20);
                    // resources are loaded one step per frame
                    switch (loadStep) {
                        case 1:
                            loadTextData();
                            // The two-byte header is little-endian: bytes 0x10, 0x01 give 16 + 256
                            // = 272. The short cast turns counts above 32767 negative.
                            textCount = (short) ((rawText[0] & 0xff) + ((rawText[1] & 0xff) << 8));
                            // The text body is a fixed 78099 bytes after the header, so rawText
                            // must hold at least 78101 bytes. Otherwise arraycopy throws, the
                            // outer catch ends the frame, and loadStep stays at 1, so the load is
                            // retried on the next frame.
                            textData = new byte[78099];
                            System.arraycopy(rawText, 2, textData, 0, 78099);
                            // rawText is dropped before gc so only one copy of the text stays in
                            // memory.
                            rawText = null;
                            System.gc();
                            drawLoadingBar(g, 10);
                            loadStep++;
                            break;
                        case 2:
                            drawLoadingBar(g, 20);
                            // The back buffer matches the 176x208 screen and is copied to it at
                            // 0,0.
                            bufferImage = Image.createImage(176, 208);
                            bufferGraphics = bufferImage.getGraphics();
                            loadStep++;
                            break;
                        case 3:
                            drawLoadingBar(g, 30);
                            loadStep++;
                            break;
                        case 4:
                            drawLoadingBar(g, 40);
                            // Both font sheets must exist before initFonts. The null check keeps
                            // them from being rebuilt if this step runs again.
                            if (fonts == null) {
                                fonts = new SpriteSheet[2];
                                fonts[0] = new SpriteSheet("/fontmid", 4, 6, true, true, false);
                                fonts[1] = new SpriteSheet("/font5", 4, 6, true, true, false);
                                initFonts();
                            }
                            loadStep++;
                            break;
                        case 5:
                            {
                                drawLoadingBar(g, 50);
                                // The music is read as exactly 11199 bytes, one read at a time. If
                                // the stream ends early, read returns -1 and those bytes become
                                // 0xFF. If the resource is missing, the stream is null, the inner
                                // catch swallows the failure, and musicData is still set to the
                                // zero-filled buffer.
                                int size = 11199;
                                byte[] buffer = new byte[size];
                                InputStream in = "a".getClass().getResourceAsStream("/f.mid");
                                try {
                                    for (int k = 0; k < size; k++) {
                                        buffer[k] = (byte) in.read();
                                    }
                                    in.close();
                                } catch (Exception e) {}
                                musicData = new byte[size];
                                System.arraycopy(buffer, 0, musicData, 0, size);
                                System.gc();
                                loadStep++;
                                break;
                            }
                        case 6:
                            drawLoadingBar(g, 80);
                            try {
                                splashImage = Image.createImage("/splash.png");
                            } catch (Exception e) {}
                            loadStep++;
                            break;
                        case 7:
                            {
                                drawLoadingBar(g, 100);
                                loadStep++;
                                // The state is changed before seeding, but the seed is set in this
                                // same frame, before anything reads random.
                                setState(26);
                                long now = System.currentTimeMillis();
                                // seed with the two halves of the current time swapped
                                random.setSeed((now & ~0L) << 32 | (now & ~0xffffffffL) >>> 32);
                                break;
                            }
                        default:
                            break;
                    }
                    fullRedraw = false;
                    break;
                case 5:
                    {
                        leftSoftKey = getText(85);
                        rightSoftKey = "";
                        displayedPlayer = 0;
                        // After an interruption, only the interruption screen is drawn. Clearing
                        // matchInitialized sends the next frame through loading and initMatch
                        // again.
                        if (interrupted) {
                            drawInterruption(screen);
                            matchInitialized = false;
                            interrupted = false;
                            return;
                        }
                        // Load and init failures are only logged. initMatch still runs after a
                        // failed load, and auto play skips loading entirely.
                        if (!matchInitialized) {
                            try {
                                if (!autoPlay) {
                                    applyMatchData(loadMatchData());
                                }
                            } catch (Exception e) {
                                System.out.println(new StringBuffer().append("Exceptie!").append(e).toString());
                            }
                            try {
                                initMatch();
                            } catch (Exception e) {
                                System.out.println(new StringBuffer().append("Exceptieeeeeeeeeeeeeeee ").append(e)
                                        .toString());
                            }
                            // This forces the pitch to be redrawn into the back buffer below and,
                            // outside auto play, restarts the match clock.
                            pitchDrawn = false;
                        }
                        // The start message is shown for one frame only. The frame ends right
                        // after the box.
                        if (showStartMessage) {
                            if (bufferImage != null && screen != null) {
                                screen.drawImage(bufferImage, 0, 0, 20);
                            }
                            if (screen != null) {
                                drawMessageBox(screen, getText(43), 1, 101);
                            }
                            showStartMessage = false;
                            return;
                        }
                        // The warning shows once, when roundsLeft first reaches 8 or fewer in
                        // phase 0. The frame ends after the box, so intro and timer wait until the
                        // next frame.
                        if (roundsLeft <= 8 && !halfwayWarned && phase == 0) {
                            if (bufferImage != null && screen != null) {
                                screen.drawImage(bufferImage, 0, 0, 20);
                            }
                            if (screen != null) {
                                drawMessageBox(screen, getText(139), 1, 102);
                            }
                            halfwayWarned = true;
                            return;
                        }
                        // In auto play matchStartTime is not reset here, so the time checks below
                        // keep the earlier start.
                        if (!pitchDrawn) {
                            drawPitch(bufferGraphics);
                            if (!autoPlay) {
                                playSound(1, 1);
                                matchStartTime = System.currentTimeMillis();
                            }
                            pitchDrawn = true;
                        }
                        // Both flags are cleared every frame and set again only once 5 s have
                        // passed or in auto play.
                        introDone = false;
                        introFinished = false;
                        // intro steps appear one per second, all at once in auto play
                        if (!introSteps[1] && System.currentTimeMillis() - matchStartTime > 1000L || autoPlay) {
                            drawIntroStep(bufferGraphics, 1);
                            introSteps[1] = true;
                        }
                        if (!introSteps[2] && System.currentTimeMillis() - matchStartTime > 2000L || autoPlay) {
                            drawIntroStep(bufferGraphics, 2);
                            introSteps[2] = true;
                        }
                        if (!introSteps[3] && System.currentTimeMillis() - matchStartTime > 3000L || autoPlay) {
                            drawIntroStep(bufferGraphics, 3);
                            introSteps[3] = true;
                        }
                        if (!introSteps[4] && System.currentTimeMillis() - matchStartTime > 4000L || autoPlay) {
                            drawIntroStep(bufferGraphics, 4);
                            introSteps[4] = true;
                            // Five frames pass before the text starts to scroll.
                            scrollDelay = 5;
                        }
                        if (System.currentTimeMillis() - matchStartTime > 5000L || autoPlay) {
                            introDone = true;
                            introFinished = true;
                        }
                        if (valueChanged) {
                            drawValue(bufferGraphics, 128, 80, shownValue);
                            drawValueLabel(bufferGraphics, shownValue);
                            valueChanged = false;
                        }
                        // The buffer is copied to the screen after all buffer updates. Everything
                        // drawn after this goes straight onto the screen and is redrawn each
                        // frame.
                        if (bufferImage != null && screen != null) {
                            screen.drawImage(bufferImage, 0, 0, 20);
                        }
                        if (lineCount > 5 && eventCount == 0 && eventQueue[0] == 0
                                && System.currentTimeMillis() - matchStartTime > 0L) {
                            // The text is rewrapped every frame at 21 characters. The test above
                            // uses the count from the previous wrap.
                            lineCount = wrapText(messages[0], 21, 1);
                            System.out.println(new StringBuffer().append("QR = ").append(lineCount).toString());
                            // When shownValue is 477, a line count of 5 makes both scroll limits
                            // 0, so the offset turns back at every step and barely moves.
                            if (shownValue == 477) {
                                lineCount = 5;
                            }
                            String firstLine = new String(lines[1]);
                            resetFontColor();
                            if (g != null) {
                                // The clip keeps scrolled text inside a 55 px band from y 8.
                                g.setClip(6, 8, 176, 55);
                                drawLines(g, firstLine, 6, 8 + scrollOffset, 1, true);
                                g.setClip(0, 0, 176, 208);
                            }
                            // scroll the text up and down, pausing at each end
                            if (scrollText) {
                                if (scrollDelay > 0) {
                                    scrollDelay--;
                                }
                                if (scrollDelay == 0) {
                                    scrollOffset += scrollStep;
                                }
                                // Lines are 11 px apart and five fit in the clip. With lineCount 8
                                // the lower limit is -33, so the offset runs 0, -2, ... -34,
                                // pauses 5 frames, then climbs back to 0 and pauses again.
                                if (scrollDelay == 0 && (scrollOffset >= 0 || scrollOffset <= -11 * (lineCount - 5))) {
                                    scrollStep = -scrollStep;
                                    scrollDelay = 5;
                                }
                            }
                            linesReady = true;
                        }
                        drawTimer();
                        long elapsed = System.currentTimeMillis() - matchStartTime;
                        // eventTicks only advances inside the 20–21 s window, because &&
                        // short-circuits. The crowd event fires on every other frame of that
                        // second, with a type from 1 to 3.
                        if (elapsed > 20000L && elapsed < 21000L && eventTicks++ % 2 == 0) {
                            showCrowdEvent(g, false, Math.abs(random.nextInt()) % 3 + 1);
                        }
                        updateVibration();
                        switch (phase) {
                            case 0:
                                {
                                    new String();
                                    scrollText = true;
                                    String turnText;
                                    switch (currentTurn) {
                                        case 5:
                                            turnText = getText(134);
                                            break;
                                        case 6:
                                            turnText = getText(135);
                                            break;
                                        case 7:
                                            turnText = getText(136);
                                            break;
                                        case 8:
                                            turnText = getText(137);
                                            break;
                                        default:
                                            turnText = getText(138);
                                            break;
                                    }
                                    drawText(g, 0, 88, 200, turnText, 2);
                                    break;
                                }
                            case 2:
                                scrollText = false;
                                dialogFlag = false;
                                drawDialog(dialogText);
                                resetFontColor();
                                break;
                            case 3:
                                scrollText = false;
                                leftSoftKey = getText(59);
                                rightSoftKey = getText(60);
                                drawConfirmation();
                                break;
                            case 4:
                                // In auto play without a result, the state moves on at once and
                                // the blinking is skipped.
                                if (autoPlay && !autoResult) {
                                    scrollText = false;
                                    setState(12);
                                    displayedPlayer = shooterIndex;
                                    break;
                                }
                                autoResult = false;
                                scrollText = false;
                                // The highlight colour shows on every third frame (counter 0, 3, 6
                                // ...), and the default colour on the two frames between.
                                if (blinkCounter++ % 3 == 0) {
                                    setFontColor(0, -1, -12383906);
                                } else {
                                    resetFontColor();
                                }
                                drawIntroStep(g, shooterIndex);
                                resetFontColor();
                                // The state moves on after one second, measured from
                                // stateStartTime.
                                if (System.currentTimeMillis() - stateStartTime > 1000L) {
                                    setState(12);
                                    displayedPlayer = shooterIndex;
                                }
                                break;
                            case 5:
                                scrollText = false;
                                if (blinkCounter++ % 3 == 0) {
                                    setFontColor(0, -256, -16777216);
                                } else {
                                    resetFontColor();
                                }
                                // The turn is set to the keeper before the step is drawn, so the
                                // drawing uses the keeper.
                                currentTurn = keeperIndex;
                                drawIntroStep(g, keeperIndex);
                                resetFontColor();
                                if (System.currentTimeMillis() - stateStartTime > 1000L) {
                                    setState(19);
                                }
                                break;
                            case 6:
                                {
                                    scrollText = false;
                                    String[] items = {getText(141), getText(98), getText(142),
                                            getText(94)};
                                    if (menuIndex == 1) {
                                        items[menuIndex] = new StringBuffer().append(getText(98))
                                                .append(settingOn ? getText(107) : getText(108)).toString();
                                    }
                                    drawOptionBox(items[menuIndex], "", getText(143));
                                    arrowTick++;
                                    // arrows swing out and back over an 8 frame cycle
                                    int offset = arrowTick % 8;
                                    if (offset == 5) {
                                        offset = 3;
                                    }
                                    if (offset == 6) {
                                        offset = 2;
                                    }
                                    if (offset == 7) {
                                        offset = 1;
                                    }
                                    // measure refreshes the shared textWidth, which is read right
                                    // after to place each arrow on either side of the text.
                                    fonts[1].measure(items[menuIndex]);
                                    drawText(screen, 1, 88 - offset - SpriteSheet.textWidth / 2 - 7, 85, "((", 1);
                                    fonts[1].measure(items[menuIndex]);
                                    drawText(screen, 1, 88 + offset + SpriteSheet.textWidth / 2 + 7, 85, "))", 0);
                                    break;
                                }
                            case 7:
                                scrollText = false;
                                drawOptionBox(getText(50), getText(132), getText(133));
                                break;
                            case 8:
                                // Both auto-play branches return to phase 0 and feed key code -5
                                // to keyPressed as if it were pressed.
                                if (autoPlay && autoResult) {
                                    phase = 0;
                                    currentTurn = keeperIndex;
                                    introDone = true;
                                    frameDrawn = true;
                                    keyPressed(-5);
                                    selectionY = 0;
                                    selectionX = 0;
                                    break;
                                }
                                if (autoPlay && !autoResult) {
                                    phase = 0;
                                    // Without a result, the turn moves to the keeper's neighbour:
                                    // keeper 1 gives 2, keeper 3 gives 2.
                                    currentTurn = keeperIndex == 1 ? keeperIndex + 1 : keeperIndex - 1;
                                    introDone = true;
                                    frameDrawn = true;
                                    keyPressed(-5);
                                }
                                break;
                            default:
                                break;
                        }
                        // A hint needs 20 s of play, hints left, none currently shown, and phase
                        // 0. Any trigger, or no hintFlag with at most 8 rounds left, then shows
                        // one. Each one uses up one of hintCount.
                        if (elapsed > 20000L && hintCount > 0 && !hintShown && 0 == phase
                                && (hintTriggers[0] || hintTriggers[1] || hintTriggers[2] || !hintFlag && roundsLeft <= 8)) {
                            drawMessageBox(g, getText(44), 1, 101);
                            hintCount--;
                            hintShown = true;
                        }
                        break;
                    }
                case 6:
                    prepareMenuScreen();
                    // While the title is not dismissed, this state is the name entry. Once
                    // dismissed, it switches to state 8, which draws on the next frame.
                    if (!titleDismissed) {
                        try {
                            g.drawImage(splashImage, 0, 0, 20);
                            drawTitle(g);
                        } catch (Exception e) {}
                        String prompt = getText(17);
                        // '|' splits the text into two lines
                        int separator = prompt.indexOf(124);
                        if (separator == -1) {
                            drawText(screen, 1, 88, 55, prompt, 2);
                        } else {
                            drawText(screen, 1, 88, 45, prompt.substring(0, separator), 2);
                            drawText(screen, 1, 88, 55, prompt.substring(separator + 1), 2);
                        }
                        drawBox(screen, 0, 43, 81, 90, 27);
                        drawText(screen, 1, 88, 90, nameInput, 2);
                        drawCursor(screen);
                        // "DUMMY" marks that no name has been set. With a stored name, the
                        // empty-input left key uses a different label. Confirm appears only after
                        // requiredLength characters.
                        if (playerName.compareTo("DUMMY") != 0) {
                            drawSoftKeyLabels(screen, nameLength > 0 ? getText(84) : getText(88),
                                    nameLength >= requiredLength ? getText(82) : "");
                            break;
                        }
                        drawSoftKeyLabels(screen, nameLength > 0 ? getText(84) : "",
                                nameLength >= requiredLength ? getText(82) : "");
                        break;
                    }
                    setState(8);
                    setMenuSelection(0);
                    break;
                case 7:
                    {
                        prepareMenuScreen();
                        try {
                            g.drawImage(splashImage, 0, 0, 20);
                        } catch (Exception e) {}
                        if (infoMode) {
                            drawTitle(g);
                            leftSoftKey = "";
                            rightSoftKey = getText(83);
                            // The wrap is done once per entry into the info screen. linesReady
                            // keeps later frames from rewrapping.
                            if (!linesReady) {
                                wrapText(new StringBuffer().append(getText(1)).append(" ").toString(), 30, 0);
                            }
                            String firstLine = new String(lines[0]);
                            drawLines(screen, firstLine, 5, 40, 1, false);
                            linesReady = true;
                            break;
                        }
                        // A '|' in the text splits it over two lines at y 168 and 178. Without
                        // one, it is a single line at y 178.
                        int separator = getText(100).indexOf(124);
                        if (separator == -1) {
                            drawText(g, 1, 88, 178, getText(100), 2);
                            break;
                        }
                        drawText(g, 1, 88, 168, getText(100).substring(0, separator), 2);
                        drawText(g, 1, 88, 178, getText(100).substring(separator + 1), 2);
                        break;
                    }
                case 8:
                    drawOptions();
                    break;
                case 9:
                    drawCredits();
                    break;
                case 10:
                    if (splashImage == null) {
                        try {
                            splashImage = Image.createImage("/splash.png");
                        } catch (Exception e) {}
                    }
                    // The background and title are painted only once. Later help pages draw over
                    // what is already there.
                    if (firstSplash) {
                        fillBackground(screen, 0);
                        g.drawImage(splashImage, 0, 0, 20);
                        drawTitle(g);
                        firstSplash = false;
                    }
                    leftSoftKey = getText(81);
                    rightSoftKey = getText(82);
                    switch (helpPage) {
                        case 0:
                            drawHelpText(0, 1, 5, 10, 5, 30, 0);
                            break;
                        case 1:
                            drawHelpText(2, 3, 5, 20, 5, 55, 0);
                            break;
                        case 2:
                            drawHelpText(2, 4, 5, 20, 5, 55, 0);
                            break;
                        case 3:
                            drawHelpText(5, 6, 5, 30, 5, 42, 0);
                            drawHelpText(7, 8, 5, 123, 5, 135, 1);
                            break;
                        case 4:
                            drawHelpText(9, 10, 5, 20, 5, 32, 0);
                            drawHelpText(11, 12, 5, 64, 5, 76, 1);
                            drawHelpText(13, 14, 5, 133, 5, 145, 2);
                            break;
                        case 5:
                            drawHelpText(15, 16, 5, 20, 5, 55, 0);
                            rightSoftKey = getText(85);
                            break;
                        default:
                            break;
                    }
                    linesReady = true;
                    break;
                case 11:
                    screen.setColor(3381555);
                    screen.fillRect(0, 198, 176, 10);
                    leftSoftKey = getText(59);
                    rightSoftKey = getText(60);
                    drawConfirmation();
                    break;
                case 16:
                    drawDialog(dialogText);
                    resetFontColor();
                    break;
                case 17:
                    // The back buffer may have been freed by the result screen, so it is rebuilt
                    // here when missing.
                    if (bufferImage == null) {
                        bufferImage = Image.createImage(176, 208);
                        bufferGraphics = bufferImage.getGraphics();
                    }
                    playing = false;
                    if (interrupted) {
                        drawInterruption(screen);
                        redrawBackground = true;
                        interrupted = false;
                        return;
                    }
                    leftSoftKey = getText(85);
                    rightSoftKey = "";
                    if (!softKeyHidden) {
                        // The right soft key label depends on whether any round has been played;
                        // 16 rounds left means none yet.
                        if (roundsLeft != 16) {
                            rightSoftKey = getText(83);
                        } else {
                            rightSoftKey = getText(87);
                        }
                    }
                    drawInGameMenu();
                    break;
                case 19:
                    phase = 0;
                    playing = false;
                    leftSoftKey = "";
                    rightSoftKey = getText(82);
                    // The image, message and sound are done only while resultImage is null. Later
                    // frames just redraw the image.
                    if (resultImage == null) {
                        try {
                            releaseImages();
                            resultImage = Image.createImage("/lose.png");
                        } catch (Exception e) {}
                        if (resultImage != null) {
                            // In MIDP an anchor of 0 is treated as TOP|LEFT, the same as 20.
                            screen.drawImage(resultImage, 0, 0, 0);
                        }
                        if (!defeatFlag && roundsLeft != 16) {
                            drawMessageBox(screen, getText(45), 1, 101);
                        } else {
                            drawMessageBox(screen, getText(66), 1, 101);
                        }
                        playSound(2, 1);
                    } else if (resultImage != null) {
                        screen.drawImage(resultImage, 0, 0, 0);
                    }
                    resetFontColor();
                    linesReady = false;
                    linesReady = true;
                    break;
                case 20:
                    leftSoftKey = "";
                    rightSoftKey = getText(82);
                    if (resultImage == null) {
                        try {
                            // free memory before loading the result image
                            bufferGraphics = null;
                            bufferImage = null;
                            pitchImage = null;
                            unloadSprites();
                            unloadMatch();
                            gameSprites = null;
                            match = null;
                            System.gc();
                            // roundsLeft 0 picks the winners image and the place text. Any other
                            // value picks the goal image.
                            if (roundsLeft == 0) {
                                resultImage = Image.createImage("/winners.png");
                            } else {
                                resultImage = Image.createImage("/gool.png");
                            }
                        } catch (Exception e) {}
                    }
                    if (resultImage != null) {
                        screen.drawImage(resultImage, 0, 0, 0);
                    }
                    resetFontColor();
                    if (showResultText) {
                        String prefix = new String("");
                        String resultText;
                        if (roundsLeft == 0) {
                            String placeText = new StringBuffer().append(prefix).append(getText(121)).toString();
                            // Only positions 1..3 add a place suffix. Other values show just the
                            // prefix text and "!".
                            switch (finishPosition) {
                                case 1:
                                    placeText = new StringBuffer().append(placeText).append(getText(123)).toString();
                                    break;
                                case 2:
                                    placeText = new StringBuffer().append(placeText).append(getText(124)).toString();
                                    break;
                                case 3:
                                    placeText = new StringBuffer().append(placeText).append(getText(125)).toString();
                                    break;
                                default:
                                    break;
                            }
                            resultText = new StringBuffer().append(placeText).append("!").toString();
                        } else {
                            resultText = getText(130);
                        }
                        drawMessageBox(g, resultText, 1, 101);
                        // This return skips the soft keys, the overlay switch and frameDrawn for
                        // every frame that shows the result text.
                        return;
                    }
                    break;
                case 21:
                    drawHighScores(screen);
                    break;
                case 23:
                    if (previousState == 5 && phase == 0) {
                        // The clock image is loaded once and redrawn inside its 39x39 area, so the
                        // timer stays visible under the overlay.
                        if (clockImage == null) {
                            try {
                                clockImage = Image.createImage("/clock.png");
                            } catch (Exception e) {}
                        }
                        if (clockImage != null) {
                            g.setClip(133, 5, 39, 39);
                            g.drawImage(clockImage, 133, 5, 20);
                            g.setClip(0, 0, 176, 208);
                        }
                        drawTimer();
                    }
                    // While overlay 102 is up, overlayTime is refreshed on every frame.
                    if (overlayId == 102) {
                        overlayTime = System.currentTimeMillis();
                    }
                    if (previousState == 21) {
                        repaintAll = false;
                    }
                    // The previous state is restored and painted underneath. overlayRequested
                    // makes the end of this frame switch back to state 23, so the overlay is drawn
                    // over a fresh screen.
                    if (fullRedraw) {
                        state = previousState;
                        overlayRequested = true;
                        fullRedraw = false;
                        paint(g);
                    }
                    drawOverlay(g);
                    leftSoftKey = "";
                    rightSoftKey = "";
                    break;
                case 24:
                    // A missing splash forces the whole background to be rebuilt, including the
                    // back buffer and cup sprites if they were freed.
                    if (splashImage == null) {
                        redrawBackground = true;
                    }
                    try {
                        if (redrawBackground) {
                            redrawBackground = false;
                            if (bufferGraphics == null) {
                                bufferImage = Image.createImage(176, 208);
                                bufferGraphics = bufferImage.getGraphics();
                            }
                            if (cupSprites == null) {
                                cupSprites = new SpriteSheet();
                                cupSprites.load("/cupe", 1, 1, true, true, true);
                            }
                            if (splashImage == null) {
                                try {
                                    splashImage = Image.createImage("/splash.png");
                                } catch (Exception e) {}
                            }
                            bufferGraphics.drawImage(splashImage, 0, 0, 20);
                            System.gc();
                        }
                        screen.drawImage(bufferImage, 0, 0, 20);
                        // podium positions and the points between them used while the cups rotate
                        int centerX = 88;
                        int centerY = 155;
                        int leftX = 30;
                        int leftY = 145;
                        int rightX = 176 - leftX;
                        int rightY = 145;
                        // With leftX 30 and rightX 146, the top arc points sit at x 59, 88, 117
                        // and y 135, 130, 135.
                        int topX3 = leftX + 3 * (rightX - leftX) / 4;
                        int topX2 = leftX + 2 * (rightX - leftX) / 4;
                        int topX1 = leftX + 1 * (rightX - leftX) / 4;
                        int topY3 = leftY - 10;
                        int topY2 = leftY - 15;
                        int topY1 = leftY - 10;
                        // The left path runs from (30,145) toward the centre (88,155): x 44, 59,
                        // 73 and y 147, 150, 152.
                        int leftX1 = leftX + 1 * (centerX - leftX) / 4;
                        int leftX2 = leftX + 2 * (centerX - leftX) / 4;
                        int leftX3 = leftX + 3 * (centerX - leftX) / 4;
                        int leftY1 = leftY + 1 * (centerY - leftY) / 4;
                        int leftY2 = leftY + 2 * (centerY - leftY) / 4;
                        int leftY3 = leftY + 3 * (centerY - leftY) / 4;
                        // Bottom points add half of centreX + leftX (59) to the left x values,
                        // giving x 103, 118, 132, with y mirrored as 152, 150, 147.
                        int bottomX1 = leftX1 + (centerX + leftX) / 2;
                        int bottomX2 = leftX2 + (centerX + leftX) / 2;
                        int bottomX3 = leftX3 + (centerX + leftX) / 2;
                        int bottomY1 = leftY + 3 * (centerY - leftY) / 4;
                        int bottomY2 = leftY + 2 * (centerY - leftY) / 4;
                        int bottomY3 = leftY + 1 * (centerY - leftY) / 4;
                        SpriteSheet.target = g;
                        switch (cupAnimation) {
                            case 0:
                                // finalPlace must be 1..3. The centre cup uses frames 0..2 and the
                                // side cups frames 3..5, so the three cups always show places 1, 2
                                // and 3. For finalPlace 2: centre frame 1, right frame 3, left
                                // frame 5.
                                cupSprites.drawFrame(finalPlace - 1, centerX, centerY, 0);
                                cupSprites.drawFrame((finalPlace + 1) % 3 + 3, rightX, rightY, 0);
                                cupSprites.drawFrame(finalPlace % 3 + 3, leftX, leftY, 0);
                                switch (finalPlace) {
                                    case 1:
                                        drawText(g, 1, 88, 121, getText(123), 2);
                                        break;
                                    case 2:
                                        drawText(g, 1, 88, 121, getText(124), 2);
                                        break;
                                    case 3:
                                        drawText(g, 1, 88, 121, getText(125), 2);
                                        break;
                                    default:
                                        break;
                                }
                                // outlined marks on cups beyond the reached place
                                if (finalPlace % 3 + 1 > targetPlace) {
                                    setFontColor(0, -1, -65536);
                                    drawText(g, 0, leftX, leftY - 1, getText(101), 2);
                                    drawText(g, 0, leftX, leftY + 1, getText(101), 2);
                                    drawText(g, 0, leftX - 1, leftY, getText(101), 2);
                                    drawText(g, 0, leftX + 1, leftY, getText(101), 2);
                                    drawText(g, 0, leftX, leftY, getText(101), 2);
                                    resetFontColor();
                                }
                                if ((finalPlace + 1) % 3 + 1 > targetPlace) {
                                    setFontColor(0, -1, -65536);
                                    drawText(g, 0, rightX, rightY - 1, getText(101), 2);
                                    drawText(g, 0, rightX, rightY + 1, getText(101), 2);
                                    drawText(g, 0, rightX - 1, rightY, getText(101), 2);
                                    drawText(g, 0, rightX + 1, rightY, getText(101), 2);
                                    drawText(g, 0, rightX, rightY, getText(101), 2);
                                    resetFontColor();
                                }
                                if (finalPlace > targetPlace) {
                                    setFontColor(1, -1, -65536);
                                    drawText(g, 1, 88, centerY - 5 - 1, getText(101), 2);
                                    drawText(g, 1, 88, centerY - 5 + 1, getText(101), 2);
                                    drawText(g, 1, 87, centerY - 5, getText(101), 2);
                                    drawText(g, 1, 89, centerY - 5, getText(101), 2);
                                    drawText(g, 1, 88, centerY - 5, getText(101), 2);
                                    resetFontColor();
                                }
                                break;
                            case 1:
                                cupSprites.drawFrame(finalPlace - 1, centerX, centerY, 0);
                                cupSprites.drawFrame((finalPlace + 1) % 3 + 3, rightX, rightY, 0);
                                cupSprites.drawFrame(finalPlace % 3 + 3, leftX, leftY, 0);
                                break;
                            case 2:
                                if (rotateForward) {
                                    cupSprites.drawFrame(finalPlace % 3 + 3, leftX1, leftY1, 0);
                                    cupSprites.drawFrame((finalPlace + 1) % 3 + 3, topX3, topY3, 0);
                                    cupSprites.drawFrame(finalPlace - 1 + 3, bottomX1, bottomY1, 0);
                                    break;
                                }
                                cupSprites.drawFrame(finalPlace % 3 + 3, topX1, topY1, 0);
                                cupSprites.drawFrame((finalPlace + 1) % 3 + 3, bottomX3, bottomY3, 0);
                                cupSprites.drawFrame(finalPlace - 1 + 3, leftX3, leftY3, 0);
                                break;
                            case 3:
                                if (rotateForward) {
                                    cupSprites.drawFrame(finalPlace % 3 + 3, leftX2, leftY2, 0);
                                    cupSprites.drawFrame((finalPlace + 1) % 3 + 3, topX2, topY2, 0);
                                    cupSprites.drawFrame(finalPlace - 1 + 3, bottomX2, bottomY2, 0);
                                    break;
                                }
                                cupSprites.drawFrame(finalPlace % 3 + 3, topX2, topY2, 0);
                                cupSprites.drawFrame((finalPlace + 1) % 3 + 3, bottomX2, bottomY2, 0);
                                cupSprites.drawFrame(finalPlace - 1 + 3, leftX2, leftY2, 0);
                                break;
                            case 4:
                                if (rotateForward) {
                                    cupSprites.drawFrame(finalPlace % 3 + 3, leftX3, leftY3, 0);
                                    cupSprites.drawFrame((finalPlace + 1) % 3 + 3, topX1, topY1, 0);
                                    cupSprites.drawFrame(finalPlace - 1 + 3, bottomX3, bottomY3, 0);
                                    break;
                                }
                                cupSprites.drawFrame(finalPlace % 3 + 3, topX3, topY3, 0);
                                cupSprites.drawFrame((finalPlace + 1) % 3 + 3, bottomX1, bottomY1, 0);
                                cupSprites.drawFrame(finalPlace - 1 + 3, leftX1, leftY1, 0);
                                break;
                            default:
                                break;
                        }
                        // cupAnimation counts down one per frame. Values 4, 3 and 2 are the
                        // in-between positions. 1 is the final layout without text, and 0 adds the
                        // place text and marks.
                        if (cupAnimation > 0) {
                            cupAnimation--;
                        }
                        String tickerText = "";
                        switch (finalPlace) {
                            case 1:
                                {
                                    if (targetPlace == 1) {
                                        tickerText = getText(126);
                                        break;
                                    }
                                    String fullText = getText(129);
                                    // indexOf(46) finds the first '.', and the ticker keeps the
                                    // text up to and including it. Without a '.', indexOf gives -1
                                    // and the ticker text is empty.
                                    tickerText = fullText.substring(0, fullText.indexOf(46) + 1);
                                    break;
                                }
                            case 2:
                                {
                                    if (targetPlace == 1) {
                                        tickerText = getText(127);
                                        break;
                                    }
                                    if (targetPlace == 2) {
                                        tickerText = getText(126);
                                        break;
                                    }
                                    String fullText = getText(129);
                                    tickerText = fullText.substring(0, fullText.indexOf(46) + 1);
                                    break;
                                }
                            case 3:
                                tickerText = targetPlace == 3 ? getText(129) : getText(128);
                                break;
                            default:
                                break;
                        }
                        drawText(g, 1, tickerX, 178, tickerText.substring(0, tickerLength), 1);
                        // ticker: type in the text, then scroll it off to the left and restart
                        if (tickerFrame++ % 2 == 0) {
                            if (tickerX < 0) {
                                tickerLength = 0;
                                tickerX = 171;
                            } else if (tickerLength < tickerText.length()) {
                                tickerLength++;
                            } else {
                                tickerX -= 5;
                            }
                        }
                        leftSoftKey = getText(81);
                        break;
                    } catch (Exception e) {
                        break;
                    }
                case 26:
                    fillBackground(screen, 0);
                    drawMessageBox(screen, getText(99), 2, 12);
                    break;
                default:
                    break;
            }
            // Frames that return early do not update this flag.
            if (state == 5) {
                inMatchScreen = true;
            } else {
                inMatchScreen = false;
            }
            // The font colour is reset so highlight colours set above do not carry into the soft
            // keys.
            resetFontColor();
            drawSoftKeys(screen);
            if (debugInfo) {
                screen.setColor(0);
                screen.fillRect(0, 0, 50, 15);
                screen.setColor(16777215);
                screen.drawString(new StringBuffer().append(Runtime.getRuntime().freeMemory() / 1024L).append(" KB")
                        .toString(), 0, 0, 20);
                screen.drawString(new StringBuffer().append("time = ").append(System.currentTimeMillis()).toString(), 0, 20,
                        20);
            }
            // The overlay switch returns before frameDrawn is set, so this frame does not count as
            // drawn.
            if (overlayRequested) {
                overlayRequested = false;
                setState(23);
                return;
            }
            frameDrawn = true;
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("error in paint : ").append(e).toString());
            e.printStackTrace();
        }
        // Exiting happens only on frames that reach this point. Cleanup runs before the MIDlet is
        // destroyed, and it also runs after a caught paint error.
        if (state == -1) {
            cleanup();
            cMIDlet.instance.destroyApp(true);
        }
    }
}
