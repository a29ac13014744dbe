/*
 * Runs a football quiz with a penalty shoot-out on a 176 by 208 canvas that drives itself from its
 * own thread. run calls updateGameState and then repaint every frameDelay ms; paint draws the
 * screen that gameState selects, and keyPressed and keyReleased react to keys by changing state or
 * moving cursors. Almost all state lives in static fields shared by these methods, and most screen
 * changes go through setGameState, which clears inputReady until paint finishes a frame. Texts
 * come from a packed table that loading reads, and each question is six consecutive text entries
 * picked by startRound. Progress is kept in one record that saveGameData writes and loadSaveData
 * reads back.
 */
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
import javax.microedition.rms.RecordStore;

/**
 * Full-screen 176 by 208 game screen that also runs as its own thread. Most game state is static,
 * so it stays put between hide and show. gameState selects which input handler and screen apply,
 * and paint draws one frame at a time according to it. Drawing goes to an off-screen buffer of
 * 176 by 208 pixels.
 */
public final class GameCanvasScreen extends GameCanvas implements Runnable {
    /**
     * paint sets it at the end of each completed frame, and showNotify sets it on return;
     * setGameState and hideNotify clear it. keyPressed returns at once while it is false, so a key
     * pressed before a new screen has been drawn once is dropped rather than acted on with stale
     * layout.
     */
    public static boolean inputReady = false;
    Display display;
    String log = "";
    /**
     * Off-screen image that the question screen, prize ladder, shoot-out and cup screen draw into
     * before copying it to the screen. Several paths set it to null to free memory, and each user
     * rebuilds it on demand with Image.createImage(176, 208), so it must be null-checked before
     * use.
     */
    static Image bufferImage;
    static Graphics bufferGraphics;
    /**
     * Asks drawPrizeLadder and the cup screen in state 24 to rebuild their background in
     * bufferImage; each of them clears it when it redraws. setGameState(17) and several key
     * handlers set it after anything that may have overwritten the buffer.
     */
    static boolean bufferDirty;
    /**
     * Saved flag. In state 19 the first confirm with questionsLeft below 16 sets it, and a later
     * confirm, seeing it set, credits a milestone prize and restarts the cup; resetProgress clears
     * it.
     */
    static boolean continueUsed = false;
    /**
     * Number of reminder dialogs (text 44) the question screen may still open; it is saved, set to
     * 1 for a new player and 2 when a previous player is resumed, and lowered by one each time the
     * reminder shows.
     */
    static byte hintsLeft = 0;
    /**
     * While set, the question screen opens no reminder. Starting a question from the prize ladder
     * clears it, and using any lifeline or showing the reminder sets it again, so the reminder
     * appears at most once per question.
     */
    static boolean hintShown = true;
    /**
     * Toggled by '*' on the prize ladder when cheatsEnabled is set; while on, startRound takes
     * forcedQuestion and then increments it, walking questions in order.
     */
    static boolean sequentialQuestions = false;
    /**
     * Question number that startRound uses when jumpToQuestion or sequentialQuestions is set. It
     * is saved as two bytes, low byte first, so values up to 65535 survive a save.
     */
    static int forcedQuestion = 0;
    /**
     * Gates the shortcuts: key '1' answering correctly on the question screen, the '#' plus three
     * digits jump and '*' toggle on the prize ladder, and opening the shoot-out from menu entry 96
     * without penaltyUnlocked.
     */
    static boolean cheatsEnabled = false;
    /**
     * Last four key codes, oldest first. States 8 and 17 shift each key in at the end before
     * acting on it, and state 17 reads it for the '#' jump.
     */
    static int[] keyBuffer = {0, 0, 0, 0};
    /**
     * Saved flag that lets message 139 show only once, the first time questionsLeft reaches 8 or
     * fewer while answering; resetProgress clears it for the next cup.
     */
    static boolean halfwayNoteShown = false;
    /**
     * Saved flag set when the third cup is won; while it is set, menu entry 96 opens the shoot-out
     * instead of message 140.
     */
    static boolean penaltyUnlocked = false;
    /**
     * While false, drawPlayMenu opens text 131 once and sets it. Winning the third cup copies the
     * old penaltyUnlocked into it, so the notice shows only the first time the shoot-out is
     * unlocked.
     */
    static boolean unlockNoticeShown = true;
    static boolean levelDone = false;
    /**
     * MIDI data read from /f.mid, 11199 bytes; startSound and loadSounds slice it into tunes with
     * Tables.soundSizes.
     */
    static byte[] musicData = null;
    /**
     * Page of the help screen, 0 to 5; stepping outside that range in state 10 returns to the
     * menu.
     */
    static int helpPage = 0;
    static Image imgBackground2;
    static Image imgAnswerCell;
    static Image stringImage;
    static Image imgQuestionCell;
    static Image imgClock;
    static Image imgHelpCell;
    static Image imgArcadeIcon;
    static Image imgArcadeIconDim;
    static Image imgAudienceIcon;
    static Image imgAudienceIconDim;
    static Image imgCoachIcon;
    static Image imgCoachIconDim;
    static Image imgCoinIcon;
    static Image imgCoinIconDim;
    static Image imgLockIcon;
    static Image imgSelectionArrows;
    static Image imgCorrectRed;
    static Image imgCorrectGreen;
    static Image imgFrame;
    static Image imgCorrectLine;
    static Image imgWrongRed;
    static Image imgWrongGreen;
    static Image imgTimesUpRed;
    static Image imgTimesUpGreen;
    static Image imgLevelBars;
    static Image imgLevelBarsSelect;
    static Image imgTurnFinals;
    static Image imgSplash;
    static Image imgMenuBand;
    static Image imgMenuArrows;
    static Image imgSelectLeft;
    static Image imgSelectRight;
    /**
     * When set, states 5, 17 and 21 paint only drawResultScreen for one frame and then clear it,
     * so heavy loading happens on the frame after a plain screen is shown.
     */
    static boolean needsRedraw;
    /**
     * False makes the next question frame start the round and rebuild the buffer through
     * drawQuestionFrame, and makes paintScreen reload the shoot-out backdrop and sprites; each
     * sets it once its layout is in the buffer.
     */
    static boolean layoutDrawn;
    static boolean flag13;
    /**
     * Entry shown in the pause menu, subState 6: 0 resume, 1 sound, 2 back to menu, 3 quit; keys
     * cycle it within 0 to 3.
     */
    static int pauseMenuIndex;
    static int pauseArrowTick;
    static int selectedColor;
    /**
     * Set when the milestone or win screen (state 20) is entered from a result; while it is set,
     * paint opens the result message, and the first confirm key only clears it.
     */
    static boolean winMessagePending;
    static Sprite levelSprite;
    /**
     * Six-frame cup sprite drawn by the cup screen; frames 0 to 2 are the centre cup for places 1
     * to 3 and frames 3 to 5 the side cups.
     */
    static Sprite imgCup;
    /**
     * Cup highlighted on the cup screen, cycling 1 to 3; setGameState(24) starts it at
     * difficultyLevel, and confirming copies it into cupLevel.
     */
    static byte selectedCup = 0;
    /**
     * Cursor on the question screen: 1 to 4 are answer rows A to D, 5 to 8 are the coin, coach,
     * audience and arcade keys, and 0 means nothing is highlighted yet.
     */
    static int selection;
    static boolean started = false;
    static boolean ready = true;
    /**
     * Allocated with 150 slots on the very first frame, before the logo is shown; the existing
     * note near busy and lost says Sprite reads some of its slots.
     */
    static Image[] imageCache;
    // Remaining answer time in milliseconds
    /**
     * Milliseconds; updateGameState works in whole seconds of it.
     */
    static long timeLeft = 31000L;
    /**
     * Name kept when a reset asks for a new name; on the name screen the left key with empty input
     * takes it back as playerName. It starts as DUMMY, which the name screen treats as no name.
     */
    static String previousName = new String("DUMMY");
    /**
     * Name shown on the prize ladder and saved as one byte per character; it is null until a save
     * is read or a name is entered, and saveGameData needs it set.
     */
    static String playerName;
    /**
     * Total prize money. It is saved, only its low 32 bits, and updateDifficulty derives
     * difficultyLevel from it.
     */
    static long score = 0L;
    static byte correctCount = 1;
    /**
     * Counts down from 16 as questions are answered correctly, 0 meaning the cup is won. 4, 8, 12
     * and 16 are milestones for the ladder and the lost screen, and getLevelTier combines it with
     * cupLevel to pick a question group.
     */
    static byte questionsLeft = 16;
    /**
     * Highest cup that may be started, 1 to 3, rebuilt by updateDifficulty from score.
     */
    static byte difficultyLevel = 1;
    /**
     * Cup being played, 1 to 3; it scales prizes through scoreFor and picks question groups
     * through getLevelTier.
     */
    static byte cupLevel = 1;
    /**
     * Slots 0, 1 and 2 are the lifelines run by useFiftyFifty, useCoach and useAudience, cleared
     * when used and drawn by drawLifelines; all four slots are saved and restored.
     */
    static boolean[] lifelineAvailable = new boolean[4];
    /**
     * Set when the arcade key, selection 8, starts a shoot-out from a question; while set, that
     * key is neither drawn nor reachable until a new cup clears it.
     */
    static boolean arcadeUsed = false;
    static byte savedQuestionsLeft = 20;
    static boolean flag18 = true;
    /**
     * givenAnswer is what state 12 judges, 0 meaning no answer; chosenAnswer is the answer picked
     * on the question screen; correctAnswer is the row, 1 to 4, holding the right text after the
     * shuffle.
     */
    static int givenAnswer;
    static int chosenAnswer;
    static int correctAnswer;
    /**
     * Answer named by the coach lifeline, 0 when unused; a non-zero value switches
     * drawQuestionText from the prompt to the coach line.
     */
    static int coachAnswer = 0;
    /**
     * Time the coach lifeline was used. For the next 5 s updateTimer moves timerStart forward
     * without charging, so the coach's message costs no answer time.
     */
    static long coachHintTime = 0L;
    /**
     * Only slot 0 is read: useAudience sets it to 1, which stops the prompt from being drawn over
     * the fans picture until startRound clears it.
     */
    static int[] audienceFlags = new int[4];
    /**
     * Allows one lifeline per question: set when any lifeline runs and cleared by startRound; the
     * lifeline panel hides while it is set.
     */
    static boolean lifelineUsed = false;
    static boolean flag20 = false;
    /**
     * Two answer numbers removed by the fifty-fifty, 0 when none. The cursor walks skip them, and
     * useCoach never names them.
     */
    static int[] removedAnswers = new int[2];
    // Marks questions that have already been asked
    /**
     * 860 flags, but saveGameData writes only the first 848, as 106 bytes of 8.
     */
    static boolean[] questionUsed = new boolean[860];
    /**
     * Index of the last sound started, or -1; stopSound sets it to -1 whenever it closes an
     * existing player.
     */
    static int currentSound = -1;
    public static Player[] sounds = new Player[16];
    static InputStream[] sound = new InputStream[16];
    static ByteArrayInputStream[] soundStreams = new ByteArrayInputStream[16];
    static VolumeControl[] volumeControls = new VolumeControl[16];
    /**
     * Enables vibration for playSound ids 16 to 30; vibrations are at least 500 ms apart.
     */
    static boolean vibrationEnabled = true;
    static boolean soundEnabled = true;
    static boolean flag23 = true;
    static Image imgLogo;
    static Sprite refereeSprite;
    /**
     * Set when a saved record is read or a name is entered. The name screen is skipped while it is
     * set, and menu entry 90 appears only with it.
     */
    static boolean hasProfile = false;
    /**
     * The two sprite fonts: index 0 is the small one with 8 px lines in drawLines, index 1 the
     * larger one with 11 px lines. drawText ignores any other index.
     */
    static Sprite[] fonts;
    /**
     * Maps a character code to its glyph index; buildCharTable fills it once when the fonts load.
     */
    static int[] charTable;
    /**
     * Step of the loading screen, state 3: -1 before loading, then 1 to 7 with one step per frame,
     * ending at 8.
     */
    static int loadStep = -1;
    static int cursor;
    static boolean autoContinue = false;
    static Graphics screenGraphics;
    /**
     * When set, the next pass of run subtracts the time since the last frame from sessionTimeLeft
     * once; showNotify sets it again for the credits and help screens.
     */
    static boolean firstTick = true;
    static boolean flag27 = false;
    static long sessionTimeLeft = 180000L;
    boolean flag28 = true;
    static boolean flag29 = true;
    static boolean flag30 = false;
    /**
     * Raw contents of /l1.dat: a two-byte little-endian string count followed by the text data; it
     * is dropped once the text part is copied into stringData.
     */
    public static byte[] levelBytes;
    /**
     * Text table: two-byte little-endian offsets per string from byte 0, and the characters from
     * byte 11106, read by getText.
     */
    public static byte[] stringData;
    /**
     * Number of strings in the table; getText returns DUMMY for ids at or above it.
     */
    public static int stringCount;
    /**
     * Credits page, 0 to 16; each page is text 18 plus the page number.
     */
    public static int creditsPage;
    /**
     * Soft-key texts drawn by drawTextBars at the end of every paint. Many screens set them each
     * frame, and an empty string hides that key.
     */
    static String leftLabel = "";
    static String rightLabel = "";
    /**
     * Full-screen image for the lost, milestone and shoot-out screens; null means it has not been
     * loaded for the current visit, which states 19 and 20 use to run their one-time work.
     */
    static Image imgBackdrop;
    /**
     * Output buffers of measureWrap, one per slot: slot 0 for the info text and first help block,
     * 1 for the question or coach text, 2 for the third help block, 5 for long answers.
     */
    static StringBuffer[] wrapBuffers = new StringBuffer[10];
    /**
     * Set once a wrapped text has been laid out, so some screens do not wrap again on every frame;
     * page changes and new questions clear it.
     */
    static boolean textWrapped = false;
    /**
     * Frame counter of drawResult. Once it passes 18 the result screen can move on, both from
     * updateGameState and from keyPressed.
     */
    static long resultTick = 0L;
    /**
     * Reference time for the one-second blinks of subStates 4 and 5 and for the lost screen.
     */
    static long stateTime = 0L;
    /**
     * One of texts 35, 36 or 38; drawResult compares against these to choose which result images
     * to show.
     */
    static String resultText;
    /**
     * 19 after a wrong answer or timeout, 5 after a correct one; the result screen reads it to
     * decide between the correct-answer reveal and the prize ladder.
     */
    static int afterResultState;
    static boolean timerRunning = true; // used in updateTimer()
    public static boolean flag33 = false;
    /**
     * Counts logo frames from -1; paint loads the save on frame 10 and moves on after frame 43.
     */
    static int logoFrames = -1;
    static int[] colorRamp = {3355392, 6697728, 13395456, 16737843, 16777215, 16777215, 16777215, 16777215};
    static int[] values5 = new int[320];
    /**
     * Shared generator for question picks, answer placeholders, lifelines and the shoot-out; paint
     * reseeds it from the clock when loading ends.
     */
    static Random random = new Random();
    static int value15 = 0;
    /**
     * Set by shuffleAnswers once a question is fully prepared; while set, startRound returns at
     * once, so the current question survives repeated calls. Leaving through the ladder or a
     * resume clears it.
     */
    static boolean questionReady = false;
    // Each start is the previous start plus the previous length
    static final int[] answerPoolOffsets = {144, 150, 159, 174, 184, 199, 208, 215, 220, 224, 230, 235, 239, 247, 250, 257,
            262, 272, 276, 284, 288, 296, 306, 310, 320, 335, 339, 354, 362, 366, 370, 374, 376, 378, 382, 386, 392, 402,
            412, 0, 0, 0, 0, 416, 422, 434, 447, 0};
    /**
     * Number of entries in each answer group, paired by index with answerPoolOffsets;
     * resolveAnswers draws 0 to size minus 1.
     */
    static final int[] answerGroupSizes = {6, 9, 15, 10, 15, 9, 7, 5, 4, 6, 5, 4, 8, 3, 7, 5, 10, 4, 8, 4, 8, 10, 4, 10,
            15, 4, 15, 8, 4, 4, 4, 2, 2, 4, 4, 6, 10, 10, 4, 0, 0, 0, 0, 6, 12, 13, 5, 0};
    /**
     * Only slots 1 to 4 are used, by shuffleAnswers.
     */
    static String[] questionTexts = new String[5];
    /**
     * Decimal id read from field 0 of the current question record. hasKit, kitIndex, hasReferee
     * and drawReferee choose artwork from it, and 477 forces the short-text layout.
     */
    static int questionPicture;
    /**
     * Time from which updateTimer last charged elapsed time to timeLeft; resets and resumes move
     * it forward so paused time is not charged.
     */
    static long timerStart = 0L;
    // Number of questions in each level group (10 entries)
    static final int[] tierSizes = {136, 102, 68, 153, 89, 60, 94, 63, 46, 39};
    /**
     * Lets the timeout in updateGameState fire only once per question; startRound clears it.
     */
    static boolean timeoutHandled = false;
    /**
     * While set, updateTimer charges elapsed time even inside the 5 s grace after the coach
     * lifeline.
     */
    static boolean timerFrozen = false;
    int value17 = 100;
    /**
     * Counter that makes the countdown blink below ten seconds; it only advances on those calls.
     */
    static int timerBlink = 0;
    /**
     * Kit sprite sheet, loaded by drawKitPanel on first use and dropped before the milestone
     * screen.
     */
    static SpriteSheet kitSheet;
    static int frameIdx;
    /**
     * Time the question text was first drawn. Answer rows appear 1, 2, 3 and 4 s after it, keys
     * open after 5 s, and the crowd and reminder events use it too.
     */
    static long questionStartTime = 0L;
    static int answerBlink = 0;
    static int pickAttempts = 0;
    static int randomOffset = 0;
    static int lastTier = -1;
    /**
     * hasKit, drawReferee and drawAnswerRow set it to 16, 19 or 23 depending on the artwork beside
     * the answers.
     */
    static int answerWrapWidth = 19; // answer length in characters before it wraps
    /**
     * Makes startRound take forcedQuestion once instead of a random pick; the '#' jump on the
     * prize ladder sets it.
     */
    static boolean jumpToQuestion = false;
    /**
     * Set by startRound and cleared by updateTimer on its next call.
     */
    public static boolean timerReset;
    /**
     * Lines built by drawWrappedText and showMessage; it has ten entries, so a message may wrap to
     * at most ten lines.
     */
    static String[] wrapLines = new String[10];
    /**
     * Text ids of the menu entries; menuCount is how many are valid, menuIndex the highlighted
     * one.
     */
    static int[] menuItems;
    static int menuCount;
    static int menuPage = -1;
    static int menuIndex;
    static int[] menuSuffixes;
    static int menuSuffixCount;
    /**
     * Text that drawWrappedText wraps; it must be set and non-empty before states 11 or subState 3
     * paint.
     */
    static String messageText;
    /**
     * confirmMode and confirmAction choose what subState 3 and state 11 do on confirm: 1 exits, 2
     * starts a new player, 3 resets to the menu, and others return to a screen.
     */
    static boolean confirmMode;
    static int confirmAction;
    /**
     * Set at the end of each paint to whether gameState is 5; drawPauseScreen redraws the question
     * layout into the buffer only while it is true.
     */
    static boolean inGame;
    /**
     * Pixel offset of the menu arrows, moved by menuArrowStep each menu frame; setGameState(8)
     * restarts both.
     */
    public static byte menuArrowOffset;
    public static byte menuArrowStep = 1;
    /**
     * Makes the next menu, credits or help frame repaint the whole splash before drawing on it;
     * each clears it after doing so.
     */
    public static boolean menuDirty = true;
    static String[] texts2 = new String[12];
    /**
     * Prize for each ladder row, 0 for row 0 up to 500000 for row 16, before scoreFor scales it by
     * cup.
     */
    static int[] prizeTable = {0, 100, 200, 300, 500, 1000, 2000, 3000, 5000, 10000, 20000, 30000, 50000, 100000,
            200000, 300000, 500000};
    static long lastActionTime = 0L;
    static long time8 = 0L;
    /**
     * Frame counter for the ladder highlight; setGameState(17) starts it at 0, or at 30 when
     * coming from the menu, which skips the first fast-blink phase.
     */
    static long barAnimTick;
    /**
     * Set by hideNotify; the logo screen clears to black once, and an open dialog repaints the
     * screen under it, when it is seen.
     */
    static boolean resumed = false;
    /**
     * Set while the canvas is hidden; paint returns at once so nothing is drawn in the background.
     */
    static boolean suspended = false;
    static String text6 = null;
    static int value30 = 0;
    /**
     * True once the answer intro has finished, 5 s after the question or at once in arcade mode.
     * Answer keys are ignored while false, and updateTimer holds the countdown at 31000 ms.
     */
    static boolean inputEnabled = false;
    static boolean sessionEnded = false;
    static int questionIndex = 0;
    static int value32 = 0;
    static int value33 = 0;
    static int value34 = 0;
    static int value35 = 0;
    /**
     * Screen selector read by paint, keyPressed and updateGameState: 1 and 2 logo, 3 loading, 5
     * question, 6 name entry, 7 info, 8 menu, 9 credits, 10 help, 11 message, 12 to 16 answer
     * judging, 17 prize ladder, 19 lost, 20 milestone or win, 21 shoot-out, 23 dialog, 24 cup
     * choice, 26 sound question, -1 exit.
     */
    static int gameState = 1;
    /**
     * Phase inside the question screen: 0 answering, 2 result animation, 3 confirm message, 4
     * chosen answer blinking, 5 correct answer revealed, 6 pause menu, 7 quit prompt, 8 answer
     * after a shoot-out.
     */
    static int subState = 0;
    /**
     * gameState saved by hideNotify so showNotify can pick how to resume.
     */
    static int hiddenState = 0;
    /**
     * While set, run neither updates nor repaints; hideNotify sets it, and showNotify and resume
     * clear it.
     */
    static boolean paused = false;
    /**
     * Minimum frame length in milliseconds for run, 40 ms.
     */
    static int frameDelay = 40;
    /**
     * Key held to charge the player's shot; showNotify replays its release so a charge interrupted
     * by hiding still fires.
     */
    static int lastKeyCode;
    /**
     * Shot type: 1 is a normal shot, 2 and 3 go wider through computeKickOffset. isGoal needs type
     * 1, so types 2 and 3 never count as goals.
     */
    static int shotType = 0;
    static boolean flag45 = false;
    static long lastFrameTime = 0L;
    long time11 = 0L;
    private static int value40 = -1000;
    private static int value41 = -1000;
    /**
     * The first key on the info screen, state 7, sets it and switches from the short note to the
     * full wrapped text.
     */
    public boolean instructionsShown = false;
    /**
     * Step of the cup rotation on state 24, counting down from 4 to 0 one frame at a time; 0 is
     * the resting layout with texts.
     */
    public int splashStep = 0;
    /**
     * Direction of the cup rotation: true after stepping to the previous cup, false after stepping
     * to the next.
     */
    public boolean cupLeft = false;
    /**
     * Ticker on the cup screen: scrollChars is how many characters are typed, scrollX the right
     * edge of the text, restarted at 171.
     */
    static int scrollChars = 0;
    static int scrollX = 171;
    /**
     * Counter that makes the crowd event fire on every other frame of its one-second window.
     */
    static int lifelineBlink = 0;
    /**
     * While false, run skips updates and repaints; keyPressed sets it again and repaints, so a
     * dialog over the shoot-out stays until a key.
     */
    public static boolean repaintEnabled = true;
    /**
     * Frames left before the long-question scroll moves again; set to 5 at each end of the scroll
     * and when the last answer row appears.
     */
    public static byte scrollPause;
    public static boolean scrollEnabled;
    /**
     * Counter that makes the cup ticker advance on every other frame.
     */
    int tickerFrame = 0;
    /**
     * Set by the dialog state when it repaints the screen underneath; the end of that nested paint
     * switches back to state 23.
     */
    public static boolean reopenDialog = false;
    /**
     * When set, paint shows free memory and the clock in the top left corner.
     */
    static boolean debugInfo = false;
    /**
     * Counts shoot-out steps; the direction keys blink on one in four, and the kicker's
     * celebration frames alternate with it.
     */
    static int penaltyFrame = 0;
    static Sprite kickerSprite = null;
    static Sprite keeperSprite = null;
    /**
     * Shoot-out pose: sprite frames for kicker, keeper and ball, and keeper and ball positions;
     * resetTurnState restores the start values.
     */
    static int kickerFrame = 0;
    static int keeperFrame = 1;
    static int ballFrame = 6;
    /**
     * Shot strength 0 to 5. On the player's kick it rises while charging; on the opponent's kick
     * rollShotPower sets it, and it decides how likely the keeper is to guess right.
     */
    static int shotPower = 0;
    /**
     * Dive and shot directions matching the keypad: 1 top left, 2 middle, 3 top right, 4 low left,
     * 6 low right; 0 means not chosen yet.
     */
    static int keeperDir = 0;
    static int shotDir = 0;
    static int keeperX = 77;
    static int keeperY = 81;
    static int ballX = 86;
    static int ballY = 144;
    static int ballDx = 0;
    static int ballDy = 0;
    /**
     * Phase of the current kick in paintScreen; -1 waits for a key, and keyPressed ignores keys
     * while it is 0 or more.
     */
    static int penaltyStep = -1;
    /**
     * Makes the result of a kick count and show only once.
     */
    static boolean penaltyResultShown = false;
    /**
     * Screen the shoot-out was opened from: 5 when it is the arcade lifeline, 8 when it comes from
     * the menu; it decides the exit path and labels.
     */
    static int stateBeforePenalty = -1;
    /**
     * Result of each kick: 0 not taken, 1 goal, 2 miss. Even indices are the player's kicks and
     * odd ones the opponent's.
     */
    static int[] kickResults = new int[10];
    /**
     * Kick being taken, 0 to 9; even is the player shooting, odd is the player keeping.
     */
    static int kickIndex;
    /**
     * True while the player holds a direction key to charge a shot; phase 2 of the kick waits
     * while it is set.
     */
    static boolean shotCharging = false;
    static int playerGoals = 0;
    static int opponentGoals = 0;
    static boolean firstTurnHintShown = false;
    static boolean secondTurnHintShown = false;
    /**
     * Shoot-out timing: paintScreen advances only when at least 75 ms have passed since
     * lastStepTime.
     */
    public static long lastStepTime;
    public static long currentTime;
    /**
     * showNotify reads it to reopen a turn hint that was showing when the canvas was hidden.
     */
    public static byte penaltyHintStage;
    /**
     * Set after a shoot-out started from a question. The question then shows all rows at once, and
     * subState 8 answers it for the player.
     */
    public static boolean arcadeMode;
    /**
     * Whether the shoot-out was won or drawn; it decides whether subState 8 selects the right
     * answer or a neighbour.
     */
    public static boolean arcadeCorrect;
    /**
     * Set after the tenth kick is resolved; closing the result box then returns to
     * stateBeforePenalty.
     */
    public static boolean penaltyOver;
    /**
     * Which answer rows, 1 to 4, have appeared during the intro; slot 0 is not used.
     */
    static boolean[] answerRowShown = new boolean[5];
    /**
     * Set once the intro has finished on this frame; the lifeline panel needs it.
     */
    private static boolean lifelinesReady;
    /**
     * Set by useFiftyFifty so the next question frame draws the referee and kit panel again over
     * the redrawn answers.
     */
    private static boolean refereePending = false;
    /**
     * Lines of the wrapped prompt; above five, paint redraws it every frame and scrolls it.
     */
    static int questionLines = 0;
    /**
     * Vertical scroll of a long prompt in pixels, 0 or negative, and its step of 2 px whose sign
     * flips at each end.
     */
    static int questionScrollY = 0;
    static int questionScrollStep = -2;
    /**
     * Set when no save exists; the first question frame then opens text 43 once.
     */
    static boolean firstRunNote = false;
    /**
     * False until the prompt of the new question has been drawn into the buffer; the intro timing
     * starts at that moment.
     */
    static boolean questionDrawn = true;
    /**
     * Time of the last vibration, used to keep vibrations at least 500 ms apart.
     */
    static long lastVibrateTime = 0L;
    static long soundStartTime = 0L;
    static long soundDuration = 0L;
    static long time17 = 0L;
    static int value68 = 0;
    static int value69 = 0;
    /**
     * Characters for keys 0 to 9 in multi-tap order; entry 10, a space, is reached through '*',
     * which handleKeyChar maps to key code 58.
     */
    static char[][] keyChars = {{'0'}, {'1'}, {'a', 'b', 'c', '2'}, {'d', 'e', 'f', '3'}, {'g', 'h', 'i', '4'},
            {'j', 'k', 'l', '5'}, {'m', 'n', 'o', '6'}, {'p', 'q', 'r', 's', '7'}, {'t', 'u', 'v', '8'},
            {'w', 'x', 'y', 'z', '9'}, {' '}};
    /**
     * Name length limits: at most 10 characters, the size of nameChars, and at least 2 before
     * confirm is offered.
     */
    static int maxNameLength = 10;
    static int minNameLength = 2;
    /**
     * Characters typed so far; nameLength is how many are valid and nameText the string drawn on
     * screen.
     */
    static char[] nameChars = new char[10];
    static String nameText = "";
    static String text8 = "";
    static int nameLength = 0;
    /**
     * Multi-tap state: time of the first press in the current sequence, the key pressed, and which
     * of its characters is shown.
     */
    static long lastTapTime;
    static int lastTapKey;
    static int tapIndex;
    /**
     * Frame counter shared by the ladder highlight blink and the name cursor blink; drawNameCursor
     * wraps it to 0 past 1000.
     */
    static int animTick = 0;
    /**
     * Current dialog: button count, id that keyPressed switches on, text with '|' line breaks, and
     * the state to return to.
     */
    private static int dialogButtons;
    private static int dialogId;
    private static String dialogText;
    private static int dialogReturnState;
    public static boolean flag63 = false;
    public static boolean numMode = true;
    /**
     * Left soft-key text during the shoot-out; it is empty from a question and text 85 from the
     * menu.
     */
    public static String penaltyLabel;
    /**
     * Set after a kick's result box when more kicks remain; closing the box then advances
     * kickIndex and resets the pose.
     */
    public static boolean nextTurnPending = false;
    // Read by Sprite: condensed text and the cache slots 140..149; nothing sets them.
    static boolean busy = false;
    static boolean lost = false;

	/**
	 * Makes the canvas current and starts run on a new thread, so frames begin in state 1 with the
	 * first repaint; full-screen mode is then requested for the whole 176 by 208 area.
	 */
	GameCanvasScreen()
	{
		super(false);
		this.display = Display.getDisplay(cMIDlet.instance);
		display.setCurrent(this);
		new Thread(this).start();

		this.setFullScreenMode(true);
		pauseArrowTick = 0;
	}

	/**
	 * Called by the platform when the canvas is hidden: progress is saved first, the state is
	 * remembered, and all players are stopped, so a kill while hidden loses nothing written so
	 * far.
	 */
	protected final void hideNotify()
	{
		log = "Before SaveWrite";
		saveGameData();
		log = "After SaveWrite";
		// Remembers the current state in hiddenState so showNotify can choose the resume path from it.
		hiddenState = gameState;
		// paused stops run from updating, suspended makes paint return at once, and resumed lets
		// the logo and dialog screens repaint fully when shown again.
		paused = true;
		resumed = true;
		suspended = true;
		inputReady = false;
		try{
				// All 16 slots are stopped, so every player is closed and nulled; startSound
				// creates them again on the next play.
				for(int i =0;i<16;i++)
					stopSound(i);
			}
		catch(Exception e){}

		log = "End HideNotify";
	}

	/**
	 * Drops image references and asks for collection. The images loadQuestionImages handles come back
	 * through its null checks.
	 */
	private static final void releaseBackground()
	{
		imgBackground2 = null;
		imgAnswerCell = null;
		stringImage = null;
		imgQuestionCell = null;
		imgSelectLeft = null;
		imgSelectRight = null;

		imgClock = null;
		imgHelpCell = null;

		imgCoinIcon = imgCoinIconDim = null;
		imgCoachIcon = imgCoachIconDim = null;
		imgAudienceIcon = imgAudienceIconDim = null;
		imgArcadeIcon = imgArcadeIconDim = null;
		imgLockIcon = null;
		imgSelectionArrows = null;

		refereeSprite = null;

		imgFrame = null;
		imgCorrectLine = null;

		System.gc();
	}

	/**
	 * Loads each question-screen image that is null. One image gates each group: imgSelectLeft
	 * also loads imgSelectRight, and imgCoinIcon loads all eight lifeline icons plus the lock and
	 * arrows, so freeing them must clear the whole group. One try covers everything, so a failed
	 * load stops the rest.
	 */
	private static final void loadQuestionImages()
	{
		try
		{
			if (imgAnswerCell == null)
			{
				imgAnswerCell = Image.createImage("/answer_cell.png");
			}

			if (imgSelectLeft == null)
			{
				imgSelectLeft = Image.createImage("/select_l.png");
				imgSelectRight = Image.createImage("/select_r.png");
			}

			if (imgQuestionCell == null)
			{
				imgQuestionCell = Image.createImage("/quest_cell.png");
			}

			if (imgClock == null)
			{
				imgClock = Image.createImage("/clock.png");
			}

			if (imgHelpCell == null)
			{
				imgHelpCell = Image.createImage("/help_cell.png");
			}

			if (imgCoinIcon == null)
			{
				imgCoinIcon = Image.createImage("/coin_icon.png");
				imgCoinIconDim = Image.createImage("/coin_icon_dsbl.png");

				imgCoachIcon = Image.createImage("/coach_icon.png");
				imgCoachIconDim = Image.createImage("/coach_icon_dsbl.png");

				imgAudienceIcon = Image.createImage("/audience_icon.png");
				imgAudienceIconDim = Image.createImage("/audience_icon_dsbl.png");

				imgArcadeIcon = Image.createImage("/arcade_icon.png");
				imgArcadeIconDim = Image.createImage("/arcade_icon_dsbl.png");

				imgLockIcon = Image.createImage("/lock_icon.png");
				imgSelectionArrows = Image.createImage("/selection_arws_h.png");
			}
			if (imgFrame == null)
			{
				imgFrame = Image.createImage("/corr_fr.png");
			}
			if (imgCorrectLine == null)
			{
				imgCorrectLine = Image.createImage("/corr_line.png");
			}
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Clears the screen to black and, while inGame, repaints the question layout into bufferImage
	 * rather than onto the screen; inGame reflects the state at the end of the previous paint.
	 */
	private static final void drawPauseScreen()
	{
		clearScreen(screenGraphics, 0x000000);
		if (inGame)
		{
			bufferGraphics.drawImage(imgHelpCell, 0, 191 - 24, Graphics.LEFT | Graphics.TOP);
			bufferGraphics.drawImage(imgBackground2, 0, 66, Graphics.LEFT | Graphics.TOP);
			bufferGraphics.drawImage(imgAnswerCell, 0, 65, Graphics.LEFT | Graphics.TOP);
			bufferGraphics.drawImage(imgAnswerCell, 2, 65 + 26, Graphics.LEFT | Graphics.TOP);
			bufferGraphics.drawImage(imgAnswerCell, 2, 91 + 26, Graphics.LEFT | Graphics.TOP);
			bufferGraphics.drawImage(imgAnswerCell, 2, 117 + 26, Graphics.LEFT | Graphics.TOP);
			bufferGraphics.drawImage(imgQuestionCell, 0, 0, Graphics.LEFT | Graphics.TOP);
			bufferGraphics.drawImage(imgClock, 128 + 5, 5, Graphics.LEFT | Graphics.TOP);
			// Lifeline keys are redrawn unlit over the help cell.
			drawLifelines(bufferGraphics, false, 0);
			needsRedraw = false;
			resetFontColor();
		}
	}

	private static final void clearScreen(Graphics g, int color)
	{
		g.setColor(color);
		g.fillRect(0, 0, 176, 208);
	}

	/**
	 * Called when the canvas is shown again: it stops the current sound, lets input and painting
	 * resume, rebuilds bufferImage if it was freed, and then picks a resume path from hiddenState.
	 * Any exception ends it quietly.
	 */
	protected final void showNotify()
	{
		try
		{
			log = "Begin ShowNotify";
			stopSound(currentSound);
			log = "After StopSound";
			paused = false;
			inputReady = true;
			suspended = false;
			bufferDirty = true;
			// bufferImage may have been freed by the menu or milestone screens before the canvas
			// was hidden.
			if (bufferImage == null)
			{
				bufferImage = Image.createImage(176, 208);
				bufferGraphics =  bufferImage.getGraphics();
			}
			switch (hiddenState)
			{
				// A question in progress is abandoned. If a result after a wrong answer or the
				// correct-answer reveal was showing, it goes to the lost screen, otherwise back to
				// the prize ladder; questionReady false makes the next visit pick a new question.
				case 5:
					log = "State Run";
					if ((subState == 2 && afterResultState == 19) || subState == 5)
					{

						questionReady = false;
						savedQuestionsLeft = questionsLeft;
						layoutDrawn = false;
						needsRedraw = true;
						setGameState(19);
					}
					else
					{

						questionReady = false;
						savedQuestionsLeft = questionsLeft;
						needsRedraw = true;
						layoutDrawn = false;
						setGameState(17);
					}

					break;
				case 10:
				// Credits and help only set firstTick again for run.
				case 9:
					firstTick = true;

					break;
				// In the shoot-out, the timer restarts from now, layoutDrawn false reloads
				// backdrop and sprites, and replaying the release of lastKeyCode fires a shot that
				// was still charging when the canvas was hidden.
				case 21:
					timerRunning = true;
					questionReady = true;
					timerFrozen = false;
					timerStart = System.currentTimeMillis();
					savedQuestionsLeft = questionsLeft;
					layoutDrawn = false;
					repaintEnabled = true;

					keyReleased(lastKeyCode);
					break;
				case 23:
					// With a dialog over the shoot-out and no kick running, a turn hint that was
					// on screen is marked unshown so paintScreen opens it again.
					if ((dialogReturnState == 21) && (penaltyStep == -1))
					{
						if (firstTurnHintShown && (kickIndex == 0) && (penaltyHintStage == 0))
						{
							firstTurnHintShown = false;
						}
						if (secondTurnHintShown && (kickIndex == 1) && (penaltyHintStage == 1))
						{
							secondTurnHintShown = false;
						}
					}
					break;
			}
			menuDirty = true;
			log = "End ShowNotify";
		}
		catch (Exception e)
		{
		}
	}

	// Draws a box framed with the corner/edge image and filled with the given color
	private static final void drawFrame(Graphics g, int color, int x, int y, int width, int height)
	{
		// imgFrame is sliced with clip rectangles: the top left corner is taken directly, and the
		// other corners draw the image shifted by 144 and 55 px so its far corners land in the
		// box's far corners.
		final int offsetToBorder = 9;
		if (imgFrame == null)
		{
			try
			{
				imgFrame = Image.createImage("/corr_fr.png");
			}
			catch (Exception e)
			{
			}
		}
		g.setClip(0, 0, 176, 208);
		g.clipRect(x, y, offsetToBorder, offsetToBorder);
		g.drawImage(imgFrame, x, y, Graphics.LEFT | Graphics.TOP);
		g.setClip(0, 0, 176, 208);
		g.clipRect(x + width - offsetToBorder, y + height - offsetToBorder, offsetToBorder, offsetToBorder);
		g.drawImage(imgFrame, x + width - 144, y + height - 55, Graphics.LEFT | Graphics.TOP);
		g.setClip(0, 0, 176, 208);
		g.clipRect(x, y + height - offsetToBorder, offsetToBorder, offsetToBorder);
		g.drawImage(imgFrame, x, y + height - 55, Graphics.LEFT | Graphics.TOP);
		g.setClip(0, 0, 176, 208);
		g.clipRect(x + width - offsetToBorder, y, offsetToBorder, offsetToBorder);
		g.drawImage(imgFrame, x + width - 144, y, Graphics.LEFT | Graphics.TOP);
		g.setClip(0, 0, 176, 208);
		// Top and bottom edges take the image's own edge strips, clipped to the width between the
		// corners.
		g.clipRect(x + offsetToBorder, y, width - 2 * offsetToBorder, offsetToBorder);
		g.drawImage(imgFrame, x, y, Graphics.LEFT | Graphics.TOP);
		g.setClip(0, 0, 176, 208);
		g.clipRect(x + offsetToBorder, y + height - offsetToBorder, width - 2 * offsetToBorder, offsetToBorder);
		g.drawImage(imgFrame, x, y + height - 55, Graphics.LEFT | Graphics.TOP);
		g.setClip(0, 0, 176, 208);


		// Side edges are tiled in 37 px steps (46 - 9), and the last tile is clipped to what is
		// left above the bottom corner. For a height of 88 the edge spans 70 px: one tile of 37
		// and a last one of 33.
		for (int i = y + offsetToBorder; i < y + offsetToBorder + height - 2 * offsetToBorder; i += (46 - 9))
		{
			if (y + height - offsetToBorder - offsetToBorder - i < (46 - 9))
			{
				g.clipRect(x, i, offsetToBorder, y + height - i - offsetToBorder);
			}
			else
			{
				g.clipRect(x, i, offsetToBorder, 46 - 9);
			}
			g.drawImage(imgFrame, x , i - offsetToBorder, Graphics.LEFT | Graphics.TOP);
			g.setClip(0, 0, 176, 208);
		}
		for (int i = y + offsetToBorder; i < y + offsetToBorder + height - 2 * offsetToBorder; i += (46 - 9))
		{
			if (y + height - offsetToBorder - offsetToBorder - i < (46 - 9))
			{
				g.clipRect(x + width - offsetToBorder, i, offsetToBorder, y + height - i - offsetToBorder);
			}
			else
			{
				g.clipRect(x + width - offsetToBorder, i, offsetToBorder, 46 - 9);
			}
			g.drawImage(imgFrame, x + width - 144 , i - offsetToBorder, Graphics.LEFT | Graphics.TOP);
			g.setClip(0, 0, 176, 208);
		}
		g.setClip(0, 0, 176, 208);
		g.setColor(color);
		// The centre is filled last, inside the 9 px border, so it does not cover the corners and
		// edges.
		g.fillRect(x + offsetToBorder, y + offsetToBorder, width - 2 * offsetToBorder, height - 2 * offsetToBorder);
	}

	/**
	 * Assigns glyph indices in the fonts' order: A to Z get 0 to 25, digits 26 to 35, the nine
	 * punctuation marks 36 to 44, and a to z 45 to 70. Characters not listed keep index 0, the
	 * same as A.
	 */
	private final void buildCharTable()
	{
		charTable = new int[256];

		int ci = 0;

		// A-Z
		for (int i = 0x41 ; i <= 0x5A ; i++)
			charTable[i] = ci++;

		// 0-9
		for (int i = 0x30 ; i <= 0x39 ; i++)
			charTable[i] = ci++;

		// Punctuation
		charTable[0x2E] = ci++; // .
		charTable[0x2C] = ci++; // ,
		charTable[0x2F] = ci++; // /
		charTable[0x3D] = ci++; // =
		charTable[0x2B] = ci++; // +
		charTable[0x21] = ci++; // !
		charTable[0x3A] = ci++; // :
		charTable[0x3F] = ci++; // ?
		charTable[0x27] = ci++; // '

		// a-z
		for (int i = 0x61 ; i <= 0x7A ; i++)
			charTable[i] = ci++;

	}

	/**
	 * Draws text with one of the two sprite fonts by swapping Sprite's shared graphics to the
	 * target and restoring it afterwards. Alignment 0, 1 and 2 anchor left, right and centre; any
	 * other value, such as the 24 updateTimer passes, keeps left.
	 */
	private static final void drawText( Graphics graphics, int font, int x, int y, String text, int align )
	{
				
		// Only fonts 0 and 1 draw text; other ids are ignored.
		if( font >= 2 )
		{
			return;
		}
		
		// Map the alignment code to an anchor
		int anchor = Graphics.LEFT;
		switch( align )
		{
			case 0:
				anchor = Graphics.LEFT;
			break;
			case 1:
				anchor = Graphics.RIGHT;
			break;
			case 2:
				anchor = Graphics.HCENTER;
			break;
		}
		
		Graphics g = Sprite.graphics;
		
		Sprite.graphics = graphics;

			Sprite.transform = 0;

			fonts[ font ].drawText( graphics, text, x, y, anchor );
		Sprite.graphics = g;
	}

	/**
	 * Reads record 1 in the layout saveGameData writes. Any exception leaves the remaining fields as
	 * they were.
	 */
	private static final void loadSaveData()
	{
		// The record is read into a fixed 1000-byte array; a longer record makes getRecord throw,
		// and the catch leaves every field unchanged.
		byte data[] = new byte[ 1000 ];
		RecordStore fileRecord;
		int offset = 0;

		try
		{
			fileRecord = RecordStore.openRecordStore( "TriviaSoccer", true );

			if( fileRecord.getNumRecords() > 0 )
			{
				fileRecord.getRecord( 1, data, offset );

				int pIndex = 0;

				if( data[ pIndex++ ] != 1 )
				{
					// Unknown save format: discard it
					fileRecord.closeRecordStore();
					deleteSaveData();

					return;
				}

				// Fields are read in exactly the order saveGameData writes them, one index
				// advancing through the array.
				hasProfile = true;
				soundEnabled = data[ pIndex++ ] == 1 ? true : false;
				cupLevel = data[ pIndex++ ];
				halfwayNoteShown = data[ pIndex++ ] == 1 ? true : false;
				continueUsed = data[ pIndex++ ] == 1 ? true : false;
				questionsLeft = data[ pIndex++ ];
				penaltyUnlocked = data[ pIndex++ ] == 1 ? true : false;
				// Rebuilt as low byte plus high byte times 256, matching the write order in
				// saveGameData.
				forcedQuestion = ( data[ pIndex++ ] & 0xFF ) | data[ pIndex++ ] << 8;

				for( byte i = 0; i < 4; i++ )
				{
					lifelineAvailable[i] = data[ pIndex++ ] == 0 ? false : true;
				}

				arcadeUsed = data[ pIndex++ ] == 0 ? false : true;

				// Each of the 106 bytes holds eight flags with the first one in bit 7, so flag
				// i*8+k is bit 7-k of byte i; a byte with bits 7 and 5 set marks k = 0 and k = 2.
				for( int i = 0; i < 106; i++ )
				{
					for( int k = 0; k < 8; k++ )
					{
						// Shift binds looser than minus, so the mask is 1 << (7 - k).
						questionUsed[i*8+k] = ( data[pIndex] & 1 << 8 - 1 - k ) == 1 << 8 - 1 - k;
					}

					pIndex++;
				}

				int levelScore = 0;

				for( int i = 0; i < 4; i++ )
				{
					levelScore |= ( data[ pIndex++ ]&0xFF ) << 8 * i;
				}

				// The bytes are ORed into score, not assigned, so the result is right only when
				// score is still 0, as it is at startup.
				for( int i = 0; i < 4; i++ )
				{
					score = score | ( ( data[ pIndex++ ]&0xFF ) << ( 8 * i ) );
				}

				// difficultyLevel is rebuilt from the loaded score; gameState is 2 at this point,
				// so updateDifficulty opens no screen.
				updateDifficulty();

				int r = 0;

				for( int i = 0; i < 4; i++ )
				{
					r |= ( data[ pIndex++ ]&0xFF ) << 8 * i;
				}

				// After hintsLeft come the name length and the name bytes, turned back into a
				// String with the platform's default encoding.
				hintsLeft = data[ pIndex++ ];
				byte nameBytes = data[ pIndex++ ];

				playerName = new String( data, pIndex, nameBytes );
			}
			else
			{
				// No record yet: start from defaults. The store stays created and empty until
				// saveGameData adds record 1.
				firstRunNote = true;
				hintsLeft = 1;
				hasProfile = false;
				soundEnabled = true;
				difficultyLevel = 1;
				cupLevel = 1;
			}

			fileRecord.closeRecordStore();
			// Runs on both paths, so savedQuestionsLeft follows the loaded or default questionsLeft.
			savedQuestionsLeft = questionsLeft;
		}
		catch( Exception e )
		{
		}
	}

	/**
	 * Layout: version 1, six setting bytes, forcedQuestion low and high, four key bytes, sound, 106 flag
	 * bytes, three 4-byte little-endian fields, hintsLeft, text length and text. A 10-character
	 * text gives 144 bytes.
	 */
	private static final void saveGameData()
	{
		// Built in a fixed 1000-byte array; offset ends as the record length, 144 bytes for a
		// 10-character name.
		byte data[] = new byte[ 1000 ];
		RecordStore fileRecord;
		int offset = 0;

		// Format version 1; loadSaveData deletes the store when this byte differs.
		data[ offset++ ] = 1;

		try
		{
			// Passing true creates the store when it does not exist; any failure is caught and
			// nothing is written.
			fileRecord = RecordStore.openRecordStore( "TriviaSoccer", true );

			data[ offset++ ] = ( byte ) ( soundEnabled ? 1 : 0 );
			data[ offset++ ] = cupLevel;
			data[ offset++ ] = ( byte ) ( halfwayNoteShown ? 1 : 0 );
			data[ offset++ ] = ( byte ) ( continueUsed ? 1 : 0 );
			data[ offset++ ] = ( byte ) questionsLeft;
			data[ offset++ ] = ( byte ) ( penaltyUnlocked ? 1 : 0 );
			data[ offset++ ] = ( byte ) ( forcedQuestion & 0xFF );
			data[ offset++ ] = ( byte ) ( ( forcedQuestion >> 8 ) & 0xFF );
			for( byte i = 0; i < 4; i++ )
			{
				data[ offset++ ] = ( byte ) ( lifelineAvailable[i] ? 1 : 0 );
			}

			data[ offset++ ] = ( byte ) ( arcadeUsed ? 1 : 0 );

			// Pack the flags eight to a byte, first flag in the high bit
			for( int i = 0; i < 848; i += 8 )
			{
				byte f = 0;

				for( int k = i; k < i + 8; k++ )
				{
					if( questionUsed[k] )
					{
						// Adding 1 << 7 to a byte through += wraps to -128, which keeps the same
						// bit pattern, so the first flag lands in bit 7 as loadSaveData expects.
						f += ( 1 << ( 8 - ( k - i ) - 1 ) );
					}
				}

				data[ offset++ ] = f;
			}


			long l = 0;

			for( int i = 0; i < 4; i++ )
			{
				data[ offset++ ] = ( byte ) ( l & 0xFF );
				l >>= 8;
			}

			// Only the low 32 bits of score are kept.
			long v = score;

			for( int i = 0; i < 4; i++ )
			{
				data[ offset++ ] = ( byte ) ( v & 0xFF );
				v >>= 8;
			}

			long temp = 0;

			for( int i = 0; i < 4; i++ )
			{
				data[ offset++ ] = ( byte ) ( temp & 0xFF );
				temp >>= 8;
			}

			data[ offset++ ]  = hintsLeft;
			// Length and characters take one byte each, so only the low 8 bits of each char are
			// kept. A null playerName throws here and nothing is written.
			data[ offset++ ]  = ( byte ) playerName.length();

			for( int i = 0; i < playerName.length(); i++ )
			{
				data[ offset++ ] = ( byte ) playerName.charAt( i );
			}

			// The first save adds the record, which becomes record 1 of a new store; later saves
			// overwrite record 1.
			if( fileRecord.getNumRecords() == 0 )
			{
				fileRecord.addRecord( data, 0, offset );
			}
			else
			{
				fileRecord.setRecord( 1, data, 0, offset );
			}

			fileRecord.closeRecordStore();
		}
		catch( Exception e )
		{
		}
	}

	/**
	 * Deletes the whole store and ignores failures such as a missing store; loadSaveData closes
	 * the store first, because an open store cannot be deleted.
	 */
	private static final void deleteSaveData()
	{
		try
		{
			RecordStore.deleteRecordStore( "TriviaSoccer" );
		}
		catch( Exception e )
		{
		}
	}

	/**
	 * Runs from run before each repaint and handles the timed steps of answering: the timeout in
	 * the question state, judging in 12, preparing the result in 13 and 14, and the wait in 16.
	 */
	private final void updateGameState()
	{
		switch (gameState)
		{
			case 5:
				switch (subState)
				{
					case 0:
					case 2:
						// The int cast truncates toward zero, so this fires only once timeLeft
						// reaches -1000; -999 still gives 0. timeoutHandled makes it fire once.
						if (((int) (timeLeft / 1000) < 0) && !timeoutHandled)
						{
							timeoutHandled = true;
							playSound( 11, 1 );
							// No answer chosen: go to the result screen and save. Otherwise
							// chosenAnswer is judged as the answer in state 12.
							if (chosenAnswer == 0)
							{
								leftLabel = "";

								rightLabel = getText( 83 );
								questionReady = false;

								resultText = getText( 38 );

								resultTick = 0;
								setGameState( 5 );

								subState = 2;
								afterResultState = 19;
								saveGameData();
								stateTime = System.currentTimeMillis();
							}
							else
							{

								givenAnswer = chosenAnswer;
								setGameState( 12 );
							}
						}
						// keyPressed(0) is called on every such frame. In subState 0 the code 0 is
						// ignored, but in subState 2 it advances past the result once resultTick
						// passes 18, so results move on without a key press.
						keyPressed( 0 );
						break;
				}
				break;
			case 12:
				// savedQuestionsLeft records the position before this answer changes it.
				savedQuestionsLeft = questionsLeft;

				// givenAnswer 0 means no answer was given and leads to state 15.
				if (givenAnswer == correctAnswer)
				{
					// GOOD ANSWER -- POINT!
					playSound( 10, 1 );
					setGameState( 13 );
				}
				else if (givenAnswer == 0)
				{
					// NOPE ANSWER -- NOTHING
					setGameState( 15 );
				}
				else
				{
					// WRONG ANSWER -- FAIL
					playSound( 11, 1 );
					setGameState( 14 );
				}
				break;
			// State 16 is set and then replaced by 5 in the same call, so the result is drawn by
			// the question screen in subState 2.
			case 13:
				leftLabel = "";

				rightLabel = getText( 82 );

				// A correct answer lowers questionsLeft to no less than 0 and raises correctCount to at most
				// 16.
				if( questionsLeft > 0 )
				{
					questionsLeft--;
				}

				if( correctCount < 16 )
				{
					correctCount++;
				}

				resultText = getText( 35 );
				setGameState( 16 );
				resultTick  = 0;
				
				subState = 2;
				setGameState( 5 );
				// afterResultState 5 here, against 19 on a wrong answer or timeout, decides where state
				// 16 goes next.
				afterResultState = 5;
				saveGameData();
				stateTime = System.currentTimeMillis();

				break;
			case 14:
				leftLabel = "";

				rightLabel = getText( 82 );

				resultText = getText( 36 );

				resultTick = 0;

				subState = 2;
				setGameState( 5 );

				afterResultState = 19;
				saveGameData();
				stateTime = System.currentTimeMillis();

				break;
			// State 16 waits until the result animation has run more than 18 frames, then goes to
			// the ladder, or on to the lost screen when the answer was wrong.
			case 16:
				if( resultTick > 18 )
				{
					setGameState( 17 );
					bufferDirty = true;

					if( afterResultState == 19 )
					{
						setGameState( 19 );
						afterResultState =  5;
						stateTime = System.currentTimeMillis();
					}
				}
				break;
		}
	}

    /**
     * Replaces placeholder answers in slots 1 to 4 with real text, in slot order, so each drawn
     * value is compared only with earlier slots. Four forms are handled: 'AC<n>' copies field 2 of
     * the question whose id is n, 'A<n>' picks from answer group n, 'rand<lo>-<hi>' draws a
     * number, and 'R<k>' draws from a fixed range k. Draws repeat until they differ, ignoring
     * case, from all earlier slots.
     */
    private static final void resolveAnswers() {
        // Replace any placeholder tokens in the action menu items (indices 1-4)
        for (int slot = 1; slot < 5; slot++) {
            if (questionTexts[slot].length() < 7
                    && questionTexts[slot].indexOf("AC") == 0) {
                // Lookup: extract the predicate number from the token
                int code = Integer.parseInt(
                        questionTexts[slot].substring(2, questionTexts[slot].length()));
                int offset = 0;
                int searching = 1;
                while (searching != 0) {
                    // 452 is the same base startRound uses for question records, so each step of 6
                    // moves to the next record; a record whose field 0 equals the code supplies its
                    // field 2 as this item. The scan only stops on a match.
                    int entry = Integer.parseInt(getText(452 + offset));
                    if (entry == code) {
                        questionTexts[slot] = getText(452 + offset + 2);
                        searching = 0;
                    }
                    offset += 6;
                }

            } else if (questionTexts[slot].length() < 4
                    && questionTexts[slot].charAt(0) == 'A'
                    && Character.isDigit(questionTexts[slot].charAt(1))) {
                // Random action item placeholder e.g. "A3"
                int group = Integer.parseInt(
                        questionTexts[slot].substring(1, questionTexts[slot].length()));
                int retry = 1;
                while (retry != 0) {
                    // Math.abs is applied after %, so pick is 0 to size minus 1; 'A3' uses offset
                    // 159 and size 15, giving one of texts 159 to 173.
                    int pick = Math.abs(random.nextInt()
                            % answerGroupSizes[group - 1]);
                    questionTexts[slot] = new String(
                            getText(answerPoolOffsets[group - 1] + pick));
                    // Ensure uniqueness against previously assigned items
                    retry = 0;
                    for (int j = 1; j < slot; j++) {
                        if (questionTexts[slot].toUpperCase().compareTo(
                                questionTexts[j].toUpperCase()) == 0) {
                            retry = 1;
                        }
                    }
                }
            } else if (questionTexts[slot].indexOf("rand") == 0) {
                // "rand<lo>-<hi>" placeholder — generate random integer
                String range = questionTexts[slot].substring(5,
                        questionTexts[slot].length());
                int dash = range.indexOf("-");
                String low = range.substring(0, dash);
                String high = range.substring(dash + 1, range.length());
                int retry = 1;
                while (retry != 0) {
                    int value = Integer.parseInt(low)
                            + Math.abs(random.nextInt() % (Integer.parseInt(high) - Integer.parseInt(low)));
                    questionTexts[slot] = "" + value;
                    retry = 0;
                    for (int j = 1; j < slot; j++) {
                        if (questionTexts[slot].toUpperCase().compareTo(
                                questionTexts[j].toUpperCase()) == 0) {
                            retry = 1;
                        }
                    }
                }
                // The loop backs up from the end of answer 1 to its last digit, and the text after
                // that digit is appended to the drawn number: if answer 1 is '12 km', a drawn 15
                // becomes '15 km'.
                int k;
                for (k = questionTexts[1].length() - 1;
                        k > 0 && (questionTexts[1].charAt(k) < '0'
                        || questionTexts[1].charAt(k) > '9'); k--) {
                }
                StringBuffer buffer = new StringBuffer();
                questionTexts[slot] = buffer.append(questionTexts[slot]).append(
                        questionTexts[1].substring(k + 1, questionTexts[1].length())).toString();
            } else if (questionTexts[slot].charAt(0) == 'R'
                    && questionTexts[slot].length() == 2) {
                // Random-category placeholder e.g. "R2"
                int kind = questionTexts[slot].charAt(1) - '0';
                int value = 0;
                int retry = 1;
                while (retry != 0) {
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
                    questionTexts[slot] = "" + value;
                    retry = 0;
                    for (int j = 1; j < slot; j++) {
                        if (questionTexts[slot].toUpperCase().compareTo(
                                questionTexts[j].toUpperCase()) == 0) {
                            retry = 1;
                        }
                    }
                }
            }
        }
    }

    /**
     * Charges elapsed time to the answer countdown and draws its seconds at (145, 24) in font 1,
     * in red below five seconds; it also runs before screenGraphics exists, then only updating
     * time.
     */
    private static final void updateTimer() {
        // Unless inputEnabled is set, the countdown restarts from 31000 ms on every call, so the display
        // holds at 30.
        if (!inputEnabled) {
            timeLeft = 31000L;
        }
        if (timerRunning) {
            // Elapsed time since timerStart is charged only when no frame time is set, when it is
            // over 5 s old, or while an answer is locked; otherwise timerStart just moves forward
            // and that interval is not counted.
            if (coachHintTime == 0L || System.currentTimeMillis() - coachHintTime > 5000L
                    || timerFrozen) {
                timeLeft -= System.currentTimeMillis() - timerStart;
                timerStart = System.currentTimeMillis();
                coachHintTime = 0L;
            } else {
                timerStart = System.currentTimeMillis();
            }
        }
        // Whole seconds are clamped to 0 to 30; timeLeft starts at 31000, so the first value shown
        // is 30 and -999 to 999 ms all show 0.
        int seconds = (int) (timeLeft / 1000L);
        int secondsLeft = seconds % 60;
        if (secondsLeft >= 30) {
            secondsLeft = 30;
        }
        if (secondsLeft < 0) {
            secondsLeft = 0;
        }
        // startRound sets timerReset, so the first draw of a round shows 30 exactly once.
        if (timerReset) {
            secondsLeft = 30;
            timerReset = false;
        }
        if (screenGraphics == null) {
            return;
        }
        // Ten seconds and above always draw; below ten, timerBlink alternates so the number blinks
        // on every other call. timerBlink only advances in that case because || short-circuits.
        if (secondsLeft >= 10 || (secondsLeft <= 10 && timerBlink++ % 2 == 0)) {
            if (secondsLeft < 5) {
                setFontColor(1, -16777216, -65536);
            } else {
                setFontColor(1, -16777216, -1);
            }
            if (fonts[1] != null) {
                drawText(screenGraphics, 1, 145, 24, "" + secondsLeft, 24);
            }
            setFontColor(1, -16777216, -1);
        }
    }

    /**
     * Returns whether the question picture has a kit frame, and as a side effect sets the answer
     * wrap to 16 characters to leave room for the kit panel, or 23 when there is none.
     */
    private static final boolean hasKit() {
        int frame = kitIndex(questionPicture);
        if (frame == -1) {
            answerWrapWidth = 23;
            return false;
        }
        answerWrapWidth = 16;
        return true;
    }

    /**
     * Maps a question picture id to a frame of the kit sheet, or -1 for pictures without a kit;
     * several ids share frame 0.
     */
    private static final int kitIndex(int picture) {
        switch (picture) {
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

    /**
     * Draws the kit panel to the right of the answers, loading the sheet on first use; nothing is
     * drawn for pictures without a kit.
     */
    private static final void drawKitPanel(Graphics graphics, int picture) {
        if (hasKit()) {
            // Sprite draws through a shared static Graphics; it is swapped to the target here
            // and restored at the end.
            Graphics savedGraphics = Sprite.graphics;
            Sprite.graphics = graphics;
            if (kitSheet == null) {
                kitSheet = new SpriteSheet("/kit.png", 101);
                frameIdx = 0;
            }
            drawFrame(graphics, 1605700, 105, 83, 68, 88);
            graphics.setColor(5390955);
            graphics.fillRect(109, 87, 60, 80);
            int frame = kitIndex(picture);
            try {
                // Frame numbers are used 1-based: kitIndex 24 draws sheet frame 23, and 0 draws
                // frame 0 like 1 does. A failed frame draw leaves the empty panel.
                kitSheet.drawFrame(graphics, 112, 90,
                        frame != 0 ? (frame - 1) : 0);
            } catch (Exception e) {
            }
            Sprite.graphics = savedGraphics;
        }
    }

    // -----------------------------------------------------------------------
    // hasReferee — question pictures that show the referee
    // -----------------------------------------------------------------------
    private static final boolean hasReferee() {
        switch (questionPicture) {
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
    // drawReferee — render the referee character
    // -----------------------------------------------------------------------
    private static final void drawReferee(Graphics graphics, int x, int y, int kind) {
        Graphics savedGraphics = Sprite.graphics;
        Sprite.graphics = graphics;
        // Artwork is drawn 6 px lower than y; each picture id adds its own horizontal shift and
        // then layers referee pieces, with frame 0 drawn in every case.
        int offset = 6;
        int baseY = y + offset;
        // With a referee picture a panel is framed at x 117 and answers wrap at 16 characters;
        // otherwise the wrap is 19, and since callers pass questionPicture as kind, no case below
        // matches and nothing is drawn.
        if (hasReferee()) {
            drawFrame(graphics, 5390955, 117, 68 + offset, 58, 98);
            graphics.setColor(5390955);
            graphics.fillRect(121, 72 + offset, 50, 90);
            answerWrapWidth = 16;
        } else {
            answerWrapWidth = 19;
        }
        // The referee sprite is loaded on first use; releaseBackground and the milestone screen
        // drop it again.
        if (refereeSprite == null) {
            refereeSprite = new Sprite();
            refereeSprite.load("/referee", 1, 1, false, true, true);
        }
        switch (kind) {
            case 19:
                x += 3;
                refereeSprite.drawSprite(0, x + 8, baseY + 12, 0);
                refereeSprite.drawSprite(6, x + 7 - 3, baseY, 0);
                refereeSprite.drawSprite(5, x + 16 - 3, baseY + 17, 0);
                break;
            case 20:
                x += 8;
                refereeSprite.drawSprite(0, x + 8, baseY + 12, 0);
                refereeSprite.drawSprite(7, x - 7, baseY + 20, 0);
                break;
            case 21:
                x += 10;
                refereeSprite.drawSprite(0, x + 8, baseY + 12, 0);
                refereeSprite.drawSprite(4, x - 11, baseY + 16, 0);
                refereeSprite.drawSprite(5, x + 16 - 3, baseY + 17, 0);
                break;
            case 22:
                refereeSprite.drawSprite(0, x + 9, baseY + 12, 0);
                refereeSprite.drawSprite(1, x + 2, baseY + 2, 0);
                refereeSprite.drawSprite(3, x + 20, baseY + 19, 0);
                break;
            case 23:
                refereeSprite.drawSprite(0, x + 9, baseY + 12, 0);
                refereeSprite.drawSprite(1, x + 2, baseY + 2, 0);
                refereeSprite.drawSprite(2, x + 3, baseY + 2, 0);
                refereeSprite.drawSprite(3, x + 20, baseY + 19, 0);
                break;
            case 136:
                refereeSprite.drawSprite(0, x + 9, baseY + 12, 0);
                refereeSprite.drawSprite(11, x + 7, baseY, 0);
                refereeSprite.drawSprite(8, x + 14, baseY + 11, 0);
                break;
            case 137:
                baseY += 5;
                refereeSprite.drawSprite(10, x + 2, baseY - 11, 0);
                refereeSprite.drawSprite(0, x + 9, baseY + 12, 0);
                refereeSprite.drawSprite(8, x + 14, baseY + 11, 0);
                refereeSprite.drawSprite(3, x + 20, baseY + 19, 0);
                break;
            case 138:
                x += 14;
                refereeSprite.drawSprite(9, x - 20, baseY + 8, 0);
                refereeSprite.drawSprite(0, x + 9, baseY + 12, 0);
                refereeSprite.drawSprite(8, x + 14, baseY + 11, 0);
                refereeSprite.drawSprite(3, x + 20, baseY + 19, 0);
                break;
            case 220:
                x += 8;
                refereeSprite.drawSprite(13, x - 10, baseY + 20, 0);
                refereeSprite.drawSprite(0, x + 9, baseY + 12, 0);
                refereeSprite.drawSprite(8, x + 14, baseY + 11, 0);
                refereeSprite.drawSprite(3, x + 20, baseY + 19, 0);
                break;
            case 221:
                x += 12;
                refereeSprite.drawSprite(14, x - 19, baseY + 20, 0);
                refereeSprite.drawSprite(0, x + 9, baseY + 12, 0);
                refereeSprite.drawSprite(8, x + 14, baseY + 11, 0);
                refereeSprite.drawSprite(3, x + 20, baseY + 19, 0);
                break;
            case 222:
                x += 7;
                refereeSprite.drawSprite(12, x - 8, baseY + 3, 0);
                refereeSprite.drawSprite(0, x + 9, baseY + 12, 0);
                refereeSprite.drawSprite(8, x + 14, baseY + 11, 0);
                refereeSprite.drawSprite(3, x + 20, baseY + 19, 0);
                break;
        }
        Sprite.graphics = savedGraphics;
    }

    // -----------------------------------------------------------------------
    // startRound — called at the start of each round
    // -----------------------------------------------------------------------
    private static final void startRound(int level) {
        // Runs only while no question is ready. shuffleAnswers sets questionReady, and the ladder
        // and showNotify clear it, so repeated calls during one question keep it.
        if (!questionReady) {
            selection = 0;
            answerBlink = 0;
            started = false;
            audienceFlags[0] = 0;
            chosenAnswer = 0;
            timeoutHandled = false;
            timerRunning = true;
            lifelineUsed = false;
            randomOffset = Math.abs(random.nextInt() % 5);
            inputEnabled = false;
            // level arrives 1-based from getLevelTier and becomes the index into tierSizes, 0 to
            // 9.
            level--;
            // pickAttempts carries over only while the group stays the same.
            if (lastTier != level) {
                pickAttempts = 0;
            }
            int groupStart = 0;
            int picked = 0;
            // The group's first question is the sum of the sizes before it: level index 2 starts
            // at 136 + 102 = 238.
            for (int g = 0; g < level; g++) {
                groupStart += tierSizes[g];
            }
            int retry = 1;
            while (retry != 0) {
                retry = 0;
                pickAttempts++;
                // Each draw is uniform over the group; for index 0 it gives 0 to 135.
                picked = groupStart + Math.abs(
                        random.nextInt() % tierSizes[level]);
                // A picked id already flagged as asked forces another draw. pickAttempts counts every
                // draw in the group, successful or not.
                if (questionUsed[picked]) {
                    retry = 1;
                    // After tierSizes[level] - 1 draws the group's asked flags are cleared so it
                    // can be drawn again; the six ids below are then marked asked again, which
                    // keeps them out of later draws.
                    if (pickAttempts >= tierSizes[level] - 1) {
                        pickAttempts = 0;
                        for (int k = 0; k < tierSizes[level]; k++) {
                            questionUsed[groupStart + k] = false;
                        }
                        questionUsed[33] = true;
                        questionUsed[39] = true;
                        questionUsed[42] = true;
                        questionUsed[260] = true;
                        questionUsed[264] = true;
                        questionUsed[258] = true;
                    }
                } else {
                    questionUsed[picked] = true;
                }
            }
            // A failure while reading the record, such as a non-numeric id, skips the rest
            // including the shuffle, so questionReady stays false and the next call tries again.
            try {
                // A preset forcedQuestion replaces the random pick once.
                if (jumpToQuestion) {
                    picked = forcedQuestion;
                    jumpToQuestion = false;
                }
                if (sequentialQuestions) {
                    picked = forcedQuestion++;
                    // Sequential mode walks question numbers upward and wraps from 850 back to 0.
                    if (picked >= 850) {
                        picked = 0;
                        forcedQuestion = 1;
                    }
                    System.out.println("Qoestion is now " + picked);
                }
                // Before the shuffle the right answer is always field 2, the first answer;
                // shuffleAnswers follows it as rows swap.
                correctAnswer = 1;
                System.out.println("the index base requested is "
                        + (452 + picked * 6 + 0));
                // Each question is 6 text entries from 452: field 0 is the decimal id kept in
                // questionPicture, field 1 the prompt with a space appended, fields 2-5 the four items.
                questionPicture = Integer.parseInt(
                        getText(452 + picked * 6 + 0), 10);
                questionTexts[0] = new String(
                        getText(452 + picked * 6 + 1) + " ");
                questionTexts[1] = new String(
                        getText(452 + picked * 6 + 2));
                questionTexts[2] = new String(
                        getText(452 + picked * 6 + 3));
                questionTexts[3] = new String(
                        getText(452 + picked * 6 + 4));
                questionTexts[4] = new String(
                        getText(452 + picked * 6 + 5));
                resolveAnswers();
                // Lifeline results from the previous question are cleared before the new one is
                // shown.
                removedAnswers[0] = 0;
                removedAnswers[1] = 0;
                coachAnswer = 0;
                for (int k = 0; k < 4; k++) {
                    audienceFlags[k] = 0;
                }
                shuffleAnswers();
            } catch (Exception e) {
            }
            // The countdown restarts at 31 s for the new question.
            timerStart = System.currentTimeMillis();
            timeLeft = 31000L;
            timerReset = true;
        }
    }

    /**
     * Points drop by one for each band of four difficulties and rise by 3 per cupLevel, e.g.
     * questionsLeft 16, cupLevel 1 gives 1. Values outside these ranges give 1.
     */
    private static final int getLevelTier() {
        switch (questionsLeft) {
            case 1: case 2: case 3: case 4:
                if (cupLevel == 1) return 4;
                if (cupLevel == 2) return 7;
                if (cupLevel == 3) return 10;
                break;
            case 5: case 6: case 7: case 8:
                if (cupLevel == 1) return 3;
                if (cupLevel == 2) return 6;
                if (cupLevel == 3) return 9;
                break;
            case 9: case 10: case 11: case 12:
                if (cupLevel == 1) return 2;
                if (cupLevel == 2) return 5;
                if (cupLevel == 3) return 8;
                break;
            case 13: case 14: case 15: case 16:
                if (cupLevel == 1) return 1;
                if (cupLevel == 2) return 4;
                if (cupLevel == 3) return 7;
                break;
        }
        return 1;
    }

    /**
     * Reads messageText and draws it wrapped inside the result box at (16, 76), centred on x 88
     * from y 85 with 7 px between lines.
     */
    private final void drawWrappedText() { // wraps speech-bubble text into wrapLines[]
        wrapLines[0] = "";
        int pos = 0;
        int line = 0;
        int width = 0;
        if (messageText.charAt(messageText.length() - 1) != ' ') {
            messageText = messageText + " ";
        }
        // A trailing space is guaranteed above, so indexOf always finds the end of the last word.
        // messageText must not be empty.
        while (pos < messageText.length() - 1) {
            int space = messageText.indexOf(" ", pos + 1);
            String word = messageText.substring(pos, space);
            // Every word counts 10 units whatever its length, so a line holds seven words: the
            // eighth reaches 80 and starts a new line, without being consumed.
            width += 10;
            if (width < 75) {
                StringBuffer buffer = new StringBuffer();
                wrapLines[line] = buffer.append(wrapLines[line]).append(word).toString();
                // Each word keeps the space before it, since substring starts at the previous
                // space.
                pos = space;
            } else {
                line++;
                wrapLines[line] = "";
                pos++;
                width = 0;
            }
        }
        int textY = 70;

        if (imgFrame == null) {
            try {

                imgFrame = Image.createImage("/corr_fr.png");

            } catch (Exception e) {
            }
        }

        screenGraphics.drawImage(imgFrame, 16, 76, Graphics.LEFT | Graphics.TOP);
        textY += 15;
        setFontColor(0, -16777216, -12256);
        for (int k = 0; k <= line; k++) {
            drawText(screenGraphics, 0, 88, textY, wrapLines[k], 2);
            textY += 7;
        }
        setFontColor(1, -16777216, -12256);
        resetFontColor();
    }

    /**
     * Wraps text as drawWrappedText does and draws it in a widened box, with the two labels inside
     * the box at y 112; the label parameters shadow the soft-key fields and do not change them.
     */
    private final void showMessage(String text, String leftLabel, String rightLabel) {
        wrapLines[0] = "";
        int pos = 0;
        int lineIndex = 0;
        int lineWidth = 0;
        if (text.charAt(text.length() - 1) != ' ') {
            text = new StringBuffer().append(text).append(" ").toString();
        }
        // word wrap: each word counts as 10 units, a line holds less than 75
        while (pos < text.length() - 1) {
            int spaceIndex = text.indexOf(" ", pos + 1);
            String word = text.substring(pos, spaceIndex);
            lineWidth += 10;
            if (lineWidth < 75) {
                StringBuffer buffer = new StringBuffer();
                wrapLines[lineIndex] = buffer.append(wrapLines[lineIndex]).append(word).toString();
                pos = spaceIndex;
                continue;
            }
            // On overflow the word is not consumed. pos++ steps past its leading space so the next
            // pass starts the new line with it. wrapLines holds ten lines, so the text must wrap
            // to ten lines or fewer.
            lineIndex++;
            wrapLines[lineIndex] = "";
            pos++;
            lineWidth = 0;
        }
        int textY = 70;
        if (imgFrame == null) {
            try {
                imgFrame = Image.createImage("/corr_fr.png");
            } catch (Exception e) {
            }
        }
        // The box image is drawn in two clipped halves, the left from x 7 and the right from x 25,
        // which makes the box 18 px wider than the image.
        screenGraphics.setClip(0, 0, 88, 208);
        screenGraphics.drawImage(imgFrame, 7, 76, Graphics.LEFT | Graphics.TOP);
        screenGraphics.setClip(88, 0, 88, 208);
        screenGraphics.drawImage(imgFrame, 25, 76, Graphics.LEFT | Graphics.TOP);
        screenGraphics.setClip(0, 0, 176, 208);
        textY += 15;
        setFontColor(0, -16777216, -12256);
        for (int line = 0; line <= lineIndex; line++) {
            drawText(screenGraphics, 1, 88, textY, wrapLines[line], 2);
            textY += 7;
        }
        setFontColor(1, -16777216, -12256);
        drawText(screenGraphics, 1, 31, 112, leftLabel, 0);
        drawText(screenGraphics, 1, 145, 112, rightLabel, 1);
        resetFontColor();
    }

    /**
     * Fills menuItems for page 0, the main menu, or page 1, with the sound toggle 98 and entry 97,
     * then puts the cursor on the first entry.
     */
    private static final void setMenuPage(int kind) {
        menuCount = 0;
        menuSuffixCount = 0;
        leftLabel = getText(81);
        rightLabel = getText(80);
        switch (kind) {
            case 0: {
                inGame = false;
                // menuItems holds text ids. getText displays them and runMenuChoice switches on
                // them, so each id is also the entry's action.
                menuItems = new int[10];
                System.out.println(new StringBuffer().append("position = ").append(questionsLeft).append(", _savedGames = ").append(hasProfile).toString());
                // Entry 90 is listed first, and only when hasProfile is set and questionsLeft is below
                // 16.
                if (hasProfile && questionsLeft < 16) {
                    menuItems[menuCount++] = 90;
                }
                menuItems[menuCount++] = 89;
                menuItems[menuCount++] = 96;
                menuItems[menuCount++] = 91;
                menuItems[menuCount++] = 93;
                menuItems[menuCount++] = 92;
                menuItems[menuCount++] = 94;
                leftLabel = "";
                break;
            }
            case 1: {
                inGame = false;
                menuItems = new int[10];
                menuItems[menuCount++] = 98;
                menuItems[menuCount++] = 97;
                break;
            }
        }
        // Kinds other than 0 and 1 keep the previous menuItems but still reset menuCount to 0.
        menuPage = kind;
        menuIndex = 0;
        cursor = -1;
    }

    /**
     * Draws the main menu over the splash: the current entry centred in a band at y 166, with
     * arrows that move out and back. It first frees the off-screen buffer and the question and
     * ladder images, so the next game screen rebuilds them.
     */
    private final void drawPlayMenu() {
        if (menuPage == 0) {
            leftLabel = "";
        } else {
            leftLabel = getText(81);
        }
        rightLabel = getText(80);
        // Dropping the buffer and its graphics makes drawPrizeLadder build a new one the next time it
        // runs.
        bufferImage = null;
        bufferGraphics = null;
        GameCanvasScreen.releaseImages();
        GameCanvasScreen.releaseBackground();
        if (imgSplash == null) {
            try {
                imgSplash = Image.createImage("/splash.png");
            } catch (Exception e) {
            }
        }
        if (imgMenuBand == null || imgMenuArrows == null) {
            try {
                imgMenuBand = Image.createImage("/banda_menu_splash.png");
                imgMenuArrows = Image.createImage("/arws_menu_splash.png");
            } catch (Exception e) {
            }
        }
        // The full splash is painted once after menuDirty is set. Later calls repaint only the
        // band at y 166 over it.
        if (menuDirty) {
            screenGraphics.drawImage(imgSplash, 0, 0, Graphics.LEFT | Graphics.TOP);
            menuDirty = false;
        }
        int arrowY = 166;
        screenGraphics.drawImage(imgMenuBand, 0, arrowY, Graphics.LEFT | Graphics.TOP);
        // menuSuffixes is read only while menuSuffixCount is non-zero, and setMenuPage always sets menuSuffixCount to
        // 0.
        String menuLabel = new StringBuffer().append(getText(menuItems[menuIndex])).append(menuSuffixCount != 0 ? getText(menuSuffixes[menuIndex]) : "").toString();
        // Toggle entry 98 gets text 107 or text 108 appended, depending on soundEnabled.
        if (menuLabel.compareTo(getText(98)) == 0) {
            menuLabel = new StringBuffer().append(menuLabel).append(soundEnabled ? getText(107) : getText(108)).toString();
        }
        // Entry text is drawn centred on x 88 in font 1, 3 px below the band's top.
        this.drawText(screenGraphics, 1, 88, arrowY + 3, menuLabel, 2);
        // measureText leaves the width in Sprite.textWidth, and the arrows are placed 4 px
        // outside the label. For example, a width of 60 puts the left arrow at x 45 and the right
        // arrow at x 122.
        fonts[1].measureText(menuLabel);
        int gap = 4;
        int leftArrowX = 88 - (Sprite.textWidth / 2 + 9 + gap);
        int rightArrowX = 88 + (Sprite.textWidth / 2 + gap);
        this.screenGraphics.setClip(leftArrowX - menuArrowOffset, arrowY, 9, 15);
        this.screenGraphics.drawImage(imgMenuArrows, leftArrowX - menuArrowOffset, arrowY, Graphics.LEFT | Graphics.TOP);
        this.screenGraphics.setClip(rightArrowX + menuArrowOffset, arrowY, 9, 15);
        // The right arrow is drawn 9 px left of its clip, so it shows the second 9 px of
        // imgMenuArrows while the left arrow shows the first 9 px.
        this.screenGraphics.drawImage(imgMenuArrows, rightArrowX + menuArrowOffset - 9, arrowY, Graphics.LEFT | Graphics.TOP);
        this.screenGraphics.setClip(0, 0, 176, 208);
        GameCanvasScreen.menuArrowOffset = (byte)(menuArrowOffset + menuArrowStep);
        // menuArrowOffset runs from 0 up to 6 and back, and the step flips at either end. This makes
        // the arrows move out and back by up to 6 px.
        if (menuArrowOffset == 6 || menuArrowOffset == 0) {
            GameCanvasScreen.menuArrowStep = (byte)(-menuArrowStep);
        }
        // The message is drawn at most once until unlockNoticeShown is cleared again.
        if (!unlockNoticeShown) {
            unlockNoticeShown = true;
            GameCanvasScreen.openDialog(screenGraphics, getText(131), 1, 101);
        }
        GameCanvasScreen.setFontColor(1, -16777216, -1);
    }

    private static final void menuBack() {
        switch (menuPage) {
            case 0:
            case 1: {
                // Both menu kinds fall back to the main menu. menuDirty makes the whole splash
                // repaint.
                GameCanvasScreen.setMenuPage(0);
            }
        }
        menuDirty = true;
    }

    /**
     * Acts on the highlighted entry, whose text id is also its action: 90 continues to the ladder,
     * 89 opens cup choice, 93 help, 94 asks to quit, 97 asks to start over with a new name, 96 the
     * shoot-out, 92 credits, 98 toggles sound, 91 opens page 1.
     */
    private final void runMenuChoice() {
        switch (menuItems[menuIndex]) {
            case 90: {
                afterResultState = 5;
                // Menu images are released and collected before the next screen loads.
                // needsRedraw and bufferDirty ask for a full rebuild.
                imgSplash = null;
                imgMenuBand = null;
                imgMenuArrows = null;
                System.gc();
                setGameState(17);
                needsRedraw = true;
                bufferDirty = true;
                GameCanvasScreen.questionReady = false;
                break;
            }
            case 89: {
                // updateDifficulty runs first so that difficultyLevel matches the current score.
                updateDifficulty();
                GameCanvasScreen.afterResultState = 5;
                GameCanvasScreen.scrollChars = 0;
                GameCanvasScreen.scrollX = 171;
                setGameState(24);
                GameCanvasScreen.imgMenuArrows = null;
                GameCanvasScreen.imgMenuBand = null;
                System.gc();
                GameCanvasScreen.needsRedraw = true;
                GameCanvasScreen.bufferDirty = true;
                GameCanvasScreen.questionReady = false;
                break;
            }
            case 93: {
                setGameState(10);
                helpPage = 0;
                GameCanvasScreen.menuDirty = true;
                break;
            }
            case 94: {
                GameCanvasScreen.openDialog(screenGraphics, getText(50), 2, 3);
                break;
            }
            case 97: {
                GameCanvasScreen.openDialog(screenGraphics, getText(51), 2, 2);
                break;
            }
            case 96: {
                // Entry 96 opens screen 25 only when penaltyUnlocked or cheatsEnabled is set. Otherwise
                // it shows message 140.
                if (penaltyUnlocked || cheatsEnabled) {
                    GameCanvasScreen.imgSplash = null;
                    System.gc();
                    stopSound(0);
                    setGameState(25);
                    break;
                }
                GameCanvasScreen.openDialog(screenGraphics, getText(140), 1, 101);
                break;
            }
            case 92: {
                setGameState(9);
                GameCanvasScreen.menuDirty = true;
                break;
            }
            case 98: {
                soundEnabled = !soundEnabled;
                // Turning soundEnabled off also calls stopSound with the current currentSound.
                // Turning it on does nothing more.
                if (soundEnabled) break;
                GameCanvasScreen.stopSound(GameCanvasScreen.currentSound);
                break;
            }
            // Page 1 holds the sound toggle and the new-player entry.
            case 91: {
                GameCanvasScreen.setMenuPage(1);
            }
        }
    }

    /**
     * index must be in 0..16. cupLevel 2 multiplies by 10 and cupLevel 3 by 100, so index 16 gives
     * 500000, 5000000 or 50000000, all within int.
     */
    private static final int scoreFor(int index) {
        if (cupLevel == 2) {
            return prizeTable[index] * 10;
        }
        if (cupLevel == 3) {
            return prizeTable[index] * 100;
        }
        return prizeTable[index];
    }

    /**
     * difficultyLevel is rebuilt from scratch, so a lower score lowers it. Below 500000 gives 1, from 500000
     * gives 2, and from 5000000 gives 3.
     */
    private static final void updateDifficulty() {
        byte previousStage = difficultyLevel;
        difficultyLevel = 1;
        if (score >= 500000) {
            difficultyLevel = 2;
        }
        if (score >= 5000000) {
            difficultyLevel = 3;
        }
        // Screen 24 opens only when difficultyLevel rose by exactly one while gameState is 20. A jump from 1
        // to 3 opens nothing.
        if (previousStage == difficultyLevel - 1 && gameState == 20) {
            numMode = false;
            scrollChars = 0;
            scrollX = 171;
            setGameState(24);
            bufferDirty = true;
        }
    }

    /**
     * Frees the ladder images and two shared backgrounds; loadLevelImages and drawQuestionFrame
     * load what they need again.
     */
    private static final void releaseImages() {
        imgLevelBars = null;
        imgLevelBarsSelect = null;
        imgBackground2 = null;
        imgHelpCell = null;
        imgTurnFinals = null;
        System.gc();
    }

    private static final void loadLevelImages() {
        if (imgHelpCell == null) {
            try {
                imgHelpCell = Image.createImage("/help_cell.png");
            } catch (Exception e) {
            }
        }
        // imgLevelBars alone decides whether all three images load. releaseImages clears them
        // together.
        if (imgLevelBars == null) {
            try {
                imgLevelBars = Image.createImage("/level_bars.png");
                imgLevelBarsSelect = Image.createImage("/level_bars_select.png");
                imgTurnFinals = Image.createImage("/turn_finals.png");
            } catch (Exception e) {
            }
        }
    }

    /**
     * Draws the ladder in state 17. On a dirty buffer it rebuilds background, sixteen bars, side
     * markers, player line and all prizes into bufferImage and copies it; otherwise it copies the
     * buffer and blinks the bar of the next question over it.
     */
    private static final void drawPrizeLadder() {
        if (bufferImage == null) {
            bufferImage = Image.createImage(176, 208);
            bufferGraphics = bufferImage.getGraphics();
        }
        // layoutDrawn false makes the next question rebuild its layout, and the splash is dropped
        // to free memory for the ladder images.
        GameCanvasScreen.layoutDrawn = false;
        GameCanvasScreen.imgSplash = null;
        try {
            int rowY;
            // A full rebuild happens only while bufferDirty is set. It blits and returns, so the
            // highlight is skipped on that frame. Any exception inside falls through to the plain
            // blit path below.
            if (bufferDirty) {
                bufferDirty = false;
                bufferGraphics.setColor(2185802);
                bufferGraphics.fillRect(0, 0, 176, 208);
                try {
                    releaseBackground();
                    loadLevelImages();
                    GameCanvasScreen.resetFontColor();
                    imgBackground2 = Image.createImage("/bkground_01.png");
                    bufferGraphics.drawImage(imgBackground2, 0, 0, Graphics.LEFT | Graphics.TOP);
                    imgBackground2 = Image.createImage("/bkground_03.png");
                    bufferGraphics.drawImage(imgBackground2, 0, 37, Graphics.LEFT | Graphics.TOP);
                    imgBackground2 = Image.createImage("/bkground_04_tile.png");
                    // 22 tiles of 8 px cover the 176 px width at y 195.
                    for (int tile = 0; tile < 22; ++tile) {
                        bufferGraphics.drawImage(imgBackground2, tile * 8, 195, Graphics.LEFT | Graphics.TOP);
                    }
                    imgBackground2 = Image.createImage("/bkground_02.png");
                    bufferGraphics.drawImage(imgBackground2, 120, 37, Graphics.LEFT | Graphics.TOP);
                }
                catch (Exception e) {
                }
                // Each bar is one 11 px row clipped from imgLevelBars; index % 4 picks which strip
                // of the image shows through, 0, 10, 11 or 20 px up.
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
                    bufferGraphics.drawImage(imgLevelBars, 17, rowY - offset, Graphics.LEFT | Graphics.TOP);
                    bufferGraphics.setClip(0, 0, 176, 208);
                }
                bufferGraphics.setClip(0, 0, 176, 208);
                bufferGraphics.clipRect(4, 35, 14, 40);
                // Side markers are copied from imgTurnFinals in seven clipped pieces down the left
                // edge.
                bufferGraphics.drawImage(imgTurnFinals, -24, 35, Graphics.LEFT | Graphics.TOP);
                bufferGraphics.setClip(0, 0, 176, 208);
                bufferGraphics.clipRect(4, 75, 14, 12);
                bufferGraphics.drawImage(imgTurnFinals, -10, 51, Graphics.LEFT | Graphics.TOP);
                bufferGraphics.setClip(0, 0, 176, 208);
                bufferGraphics.clipRect(4, 115, 14, 12);
                bufferGraphics.drawImage(imgTurnFinals, -10, 103, Graphics.LEFT | Graphics.TOP);
                bufferGraphics.setClip(0, 0, 176, 208);
                bufferGraphics.clipRect(4, 155, 14, 12);
                bufferGraphics.drawImage(imgTurnFinals, -10, 155, Graphics.LEFT | Graphics.TOP);
                bufferGraphics.setClip(0, 0, 176, 208);
                bufferGraphics.clipRect(4, 87, 14, 28);
                bufferGraphics.drawImage(imgTurnFinals, 4, 87, Graphics.LEFT | Graphics.TOP);
                bufferGraphics.setClip(0, 0, 176, 208);
                bufferGraphics.clipRect(4, 127, 14, 28);
                bufferGraphics.drawImage(imgTurnFinals, 4, 127, Graphics.LEFT | Graphics.TOP);
                bufferGraphics.setClip(0, 0, 176, 208);
                bufferGraphics.clipRect(4, 167, 14, 28);
                bufferGraphics.drawImage(imgTurnFinals, 4, 167, Graphics.LEFT | Graphics.TOP);
                bufferGraphics.setClip(0, 0, 176, 208);
                GameCanvasScreen.resetFontColor();
                // Name and score lines are drawn twice 1 px apart, and the digits are then drawn
                // once more in another colour over the second copy.
                String scoreLine = new StringBuffer().append(playerName).append(" ").append(getText(109)).toString();
                GameCanvasScreen.setFontColor(1, -16777216, -1);
                drawText(bufferGraphics, 1, 5, 8, scoreLine, 0);
                drawText(bufferGraphics, 1, 4, 7, scoreLine, 0);
                String scoreValue = new StringBuffer().append("").append(score).append(" ").append(getText(105)).toString();
                drawText(bufferGraphics, 1, 5, 21, scoreValue, 0);
                drawText(bufferGraphics, 1, 4, 20, scoreValue, 0);
                String scoreDigits = new StringBuffer().append("").append(score).toString();
                GameCanvasScreen.setFontColor(1, -16777216, -12256);
                drawText(bufferGraphics, 1, 4, 20, scoreDigits, 0);
                int rowX = 17;
                int rowTop = 35;
                int rowSpacing = 10;
                // Row 16 is drawn at the top and row 1 at the bottom, 10 px apart, with row % 4
                // nudging y by +1, -2, -1 or 0. Rows 1 to 12 are labelled text 110 followed by 1
                // to 4, and rows 13 to 16 get texts 111 to 114.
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
                        // The shadow argument of setFontColors is not applied; only outline and
                        // fill change.
                        GameCanvasScreen.setFontColors(0, -16777216, -2171145, -1);
                    } else {
                        GameCanvasScreen.setFontColors(0, -16777216, -2635, -1);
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
                    drawText(bufferGraphics, 0, rowX + 2, y + 1, rowLabel, 0);
                    String rowValue = new StringBuffer().append("").append(GameCanvasScreen.scoreFor(row)).append(" ").append(GameCanvasScreen.getText(105)).toString();
                    drawText(bufferGraphics, 0, rowX + 112 - 10, y + 1, rowValue, 1);
                }
                GameCanvasScreen.setFontColor(0, -16777216, -1);
                screenGraphics.drawImage(bufferImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                return;
            }
        }
        catch (Exception e) {
        }
        screenGraphics.drawImage(bufferImage, 0, 0, Graphics.LEFT | Graphics.TOP);
        // questionsLeft is lowered here and raised again further down, so its stored value is
        // unchanged. In between, row is the stored questionsLeft, or one less once blinking has
        // slowed.
        --questionsLeft;
        int row = questionsLeft + 1;
        int blinkPeriod = 4;
        // barAnimTick is never reset in this method. For the first nine calls, the row at the
        // stored questionsLeft blinks with a period of 4 ticks. After that barAnimTick stays at 30,
        // and the row one above it blinks with a period of 8 ticks.
        if (barAnimTick++ > 8) {
            barAnimTick = 30L;
            row = questionsLeft;
            blinkPeriod = 8;
        }
        // Rows of 16 or more draw nothing, so the starting questionsLeft of 16 shows no highlight. A
        // row is visible during the first half of each period, for example ticks 0 and 1 of every
        // 4.
        if (row < 16 && animTick % blinkPeriod < blinkPeriod / 2) {
            // Highlight row n is drawn at y 35 + 10n, over ladder row 16 - n; questionsLeft 15
            // lights the bottom bar, the prize of the first question.
            int rowY = 35 + row * 10;
            switch (row % 4) {
                case 0: {
                    screenGraphics.clipRect(17, rowY, 112, 9);
                    screenGraphics.drawImage(imgLevelBarsSelect, 17, rowY, Graphics.LEFT | Graphics.TOP);
                    break;
                }
                case 1: {
                    screenGraphics.clipRect(17, rowY, 112, 9);
                    screenGraphics.drawImage(imgLevelBarsSelect, 17, rowY - 10, Graphics.LEFT | Graphics.TOP);
                    break;
                }
                case 2: {
                    screenGraphics.clipRect(17, --rowY, 112, 8);
                    screenGraphics.drawImage(imgLevelBarsSelect, 17, rowY - 10, Graphics.LEFT | Graphics.TOP);
                    break;
                }
                case 3: {
                    screenGraphics.clipRect(17, rowY - 2, 112, 10);
                    screenGraphics.drawImage(imgLevelBarsSelect, 17, rowY - 1 - 20, Graphics.LEFT | Graphics.TOP);
                }
            }
            screenGraphics.setClip(0, 0, 176, 208);
            int rowX = 17;
            int rowTop = 35;
            int rowSpacing = 10;
            // index is the ladder row under the highlight; its label and prize are redrawn in
            // white over the bar, at the same y as the rebuild used.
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
                GameCanvasScreen.setFontColor(0, -16777216, -1);
            } else {
                GameCanvasScreen.setFontColor(0, -16777216, -1);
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
            drawText(screenGraphics, 0, rowX + 2, y + 1, label, 0);
            String value = new StringBuffer().append("").append(GameCanvasScreen.scoreFor(index)).append(" ").append(getText(105)).toString();
            drawText(screenGraphics, 0, rowX + 112 - 10, y + 1, value, 1);
        }
        ++questionsLeft;
        GameCanvasScreen.setFontColor(0, -16777216, -1);
        ++animTick;
        // The footer uses text 89 only while questionsLeft is 16.
        String footer = questionsLeft == 16 ? GameCanvasScreen.getText(89) : GameCanvasScreen.getText(90);
        drawText(screenGraphics, 0, 176, 200, footer, 1);
    }

    /**
     * lifelineAvailable decides which of the three keys are drawn at all. pressed draws all of them down,
     * and key 1 to 3 draws only that one down. Images that are null are skipped.
     */
    private static final void drawLifelines(Graphics graphics, boolean pressed, int key) {
        if (graphics == null) {
            return;
        }
        if (lifelineAvailable[0]) {
            if (pressed || key == 1) {
                if (imgCoinIcon != null) {
                    graphics.drawImage(imgCoinIcon, 14, 173, Graphics.LEFT | Graphics.TOP);
                }
            } else if (imgCoinIconDim != null) {
                graphics.drawImage(imgCoinIconDim, 14, 173, Graphics.LEFT | Graphics.TOP);
            }
        }
        if (lifelineAvailable[1]) {
            if (pressed || key == 2) {
                if (imgCoachIcon != null) {
                    graphics.drawImage(imgCoachIcon, 54, 173, Graphics.LEFT | Graphics.TOP);
                }
            } else if (imgCoachIconDim != null) {
                graphics.drawImage(imgCoachIconDim, 54, 173, Graphics.LEFT | Graphics.TOP);
            }
        }
        if (lifelineAvailable[2]) {
            if (pressed || key == 3) {
                if (imgAudienceIcon != null) {
                    graphics.drawImage(imgAudienceIcon, 99, 173, Graphics.LEFT | Graphics.TOP);
                }
            } else if (imgAudienceIconDim != null) {
                graphics.drawImage(imgAudienceIconDim, 99, 173, Graphics.LEFT | Graphics.TOP);
            }
        }
        // The arcade key is drawn only while arcadeUsed is false. The lock image is drawn only when
        // questionsLeft is above 8.
        if (!arcadeUsed) {
            if (pressed) {
                if (imgArcadeIcon != null) {
                    graphics.drawImage(imgArcadeIcon, 139, 176, Graphics.LEFT | Graphics.TOP);
                }
            } else if (imgArcadeIconDim != null) {
                graphics.drawImage(imgArcadeIconDim, 139, 176, Graphics.LEFT | Graphics.TOP);
            }
            if (questionsLeft > 8 && imgLockIcon != null) {
                graphics.drawImage(imgLockIcon, 139, 188, Graphics.LEFT | Graphics.TOP);
            }
        }
    }

	/**
	 * Handles every key for the current gameState, usually by changing state or moving a cursor;
	 * all exceptions are swallowed. Any key first re-enables repainting and asks for a repaint if
	 * it had been stopped.
	 */
	protected final void keyPressed(int keyCode) {
		try {
			if (!repaintEnabled) {
				repaint();
			}
			repaintEnabled = true;
			// All input is ignored until inputReady is set.
			if (!inputReady) {
				return;
			}
			// While an action in state 21 is pending, every key is dropped until penaltyStep
			// goes negative again.
			if (gameState == 21 && penaltyStep >= 0) {
				return;
			}
			switch (gameState) {
			case 5:
				// Any key marks the buffer for a rebuild while the question screen is up.
				bufferDirty = true;
				switch (subState) {
				case 0:
					// Keys outside this list are ignored, and so is every key while inputEnabled is false.
					if (keyCode != -6 && keyCode != KEY_NUM1 && keyCode != KEY_NUM6 && keyCode != KEY_NUM2 && keyCode != KEY_NUM3
							&& keyCode != KEY_NUM4 && keyCode != KEY_NUM0 && keyCode != 131072 && keyCode != 262144
							&& keyCode != KEY_NUM8 && keyCode != KEY_NUM5 && keyCode != -5 && keyCode != KEY_NUM9 && keyCode != -3
							&& keyCode != -4 && keyCode != -1 && keyCode != -2 && keyCode != -7 || !inputEnabled) {
						return;
					}
					if (questionsLeft > 8 && keyCode == 32768) {
						return;
					}
					// Answering from the answer row moves to subState 4 and stamps the deadline.
					// givenAnswer is overwritten just below with selection, so the chosen step is
					// what ends up in both givenAnswer and chosenAnswer.
					if ((keyCode == -7 || keyCode == KEY_NUM5 || keyCode == -5) && selection >= 1 && selection <= 4) {
						setGameState(5);
						subState = 4;
						givenAnswer = chosenAnswer;
						// In arcade mode stateTime is one second ahead, so the blink in subState 4
						// lasts about 2 s.
						stateTime = System.currentTimeMillis() + (arcadeMode ? 1000 : 0);
						inputEnabled = false;
					}
					switch (keyCode) {
					case -7:
					case -5:
					case KEY_NUM5:
						if (selection >= 1 && selection <= 4) {
							givenAnswer = selection;
							chosenAnswer = givenAnswer;
							inputEnabled = false;
							return;
						}
						// Confirm on the lifeline row runs that lifeline; its sound plays even
						// when lifelineUsed then blocks a second use.
						switch (selection) {
						case 5:
							if (lifelineAvailable[0]) {
								playSound(6, 1);
								// Each lifeline fires once. lifelineUsed blocks a second use during
								// the same answer, and clearing its lifelineAvailable flag removes it from
								// the cursor walk.
								if (!lifelineUsed) {
									lifelineUsed = true;
									useFiftyFifty();
									lifelineAvailable[0] = false;
									hintShown = true;
									return;
								}
							}
							return;
						case 6:
							if (lifelineAvailable[1]) {
								playSound(7, 1);
								if (!lifelineUsed) {
									lifelineUsed = true;
									useCoach();
									lifelineAvailable[1] = false;
									hintShown = true;
									return;
								}
							}
							return;
						case 7:
							if (lifelineAvailable[2]) {
								playSound(8, 1);
								if (!lifelineUsed) {
									lifelineUsed = true;
									useAudience();
									lifelineAvailable[2] = false;
									hintShown = true;
									return;
								}
							}
							return;
						case 8:
							// This lifeline needs questionsLeft at 8 or below and is used once, because
							// arcadeUsed stays set until state 24 clears it.
							if (!lifelineUsed && questionsLeft <= 8 && !arcadeUsed) {
								lifelineUsed = true;
								playSound(5, 1);
								arcadeUsed = true;
								setGameState(25);
								subState = 0;
								questionReady = true;
								timerRunning = false;
								timerFrozen = true;
								updateTimer();
								hintShown = true;
							}
							return;
						default:
							return;
						}
					case -6:
						// The left soft key opens the pause menu at its first entry.
						setGameState(5);
						subState = 6;
						pauseMenuIndex = 0;
						return;
					case -4:
					case KEY_NUM6:
						if (selection >= 4 && selection <= 8) {
							// The lifeline row is redrawn lit into the buffer before the cursor
							// moves along it.
							drawLifelines(bufferGraphics, true, 0);
							selection++;
							// Two passes let the walk wrap from 8 back to 5 and still skip entries
							// that are unavailable after the wrap. For example, at step 7 with
							// questionsLeft above 8 and lifelineAvailable[0] true, right gives 8, then 9, then the
							// second pass wraps to 5 and stops there.
							for (int i = 1; i <= 2; i++) {
								if (selection > 8) {
									selection = 5;
								}
								if (selection == 5 && !lifelineAvailable[0]) {
									selection++;
								}
								if (selection == 6 && !lifelineAvailable[1]) {
									selection++;
								}
								if (selection == 7 && !lifelineAvailable[2]) {
									selection++;
								}
								if (selection == 8 && (questionsLeft > 8 || arcadeUsed)) {
									selection++;
								}
							}
							return;
						}
						return;
					case -3:
					case KEY_NUM4:
						if (selection >= 4 && selection <= 8) {
							drawLifelines(bufferGraphics, true, 0);
							selection--;
							// Mirror of the rightward walk: stepping below 5 wraps to 8, and the
							// second pass re-checks after the wrap. For example, from 5 with
							// lifelineAvailable[0] false, pass one gives 4, and pass two wraps to 8.
							for (int i = 1; i <= 2; i++) {
								if (selection <= 4) {
									selection = 8;
								}
								if (selection == 8 && (questionsLeft > 8 || arcadeUsed)) {
									selection--;
								}
								if (selection == 7 && !lifelineAvailable[2]) {
									selection--;
								}
								if (selection == 6 && !lifelineAvailable[1]) {
									selection--;
								}
								if (selection == 5 && !lifelineAvailable[0]) {
									selection--;
								}
							}
							return;
						}
						return;
					case -2:
					case KEY_NUM8:
						if (selection > 4) {
							// Leaving the lifeline row redraws it unlit.
							drawLifelines(bufferGraphics, false, 0);
							selection = 1;
							// Entering the answer row from below starts at 1 and skips values held
							// in removedAnswers. For example, removedAnswers {1,2} lands on 3.
							if (removedAnswers[0] == 1 || removedAnswers[1] == 1) {
								selection++;
							}
							if (removedAnswers[0] != 2 && removedAnswers[1] != 2) {
								return;
							}
							selection++;
							return;
						}
						if (selection >= 0 && selection <= 4) {
							selection++;
							// Cycles the answer row 1..4 and skips any value held in either
							// removedAnswers slot. Two passes cover a wrap that lands on a skipped
							// entry. Step 4 jumps straight back to 1 rather than incrementing.
							for (int i = 1; i <= 2; i++) {
								if (selection > 4) {
									selection = 1;
								}
								if (selection == 1 && (removedAnswers[0] == 1 || removedAnswers[1] == 1)) {
									selection++;
								}
								if (selection == 2 && (removedAnswers[0] == 2 || removedAnswers[1] == 2)) {
									selection++;
								}
								if (selection == 3 && (removedAnswers[0] == 3 || removedAnswers[1] == 3)) {
									selection++;
								}
								if (selection == 4 && (removedAnswers[0] == 4 || removedAnswers[1] == 4)) {
									selection = 1;
								}
							}
							return;
						}
						return;
					case -1:
					case KEY_NUM2:
						if (selection > 4) {
							drawLifelines(bufferGraphics, false, 0);
							selection = 4;
							if (removedAnswers[0] == 4 || removedAnswers[1] == 4) {
								selection--;
							}
							if (removedAnswers[0] != 3 && removedAnswers[1] != 3) {
								return;
							}
							selection--;
							return;
						}
						if (selection >= 0 && selection <= 4) {
							selection--;
							for (int i = 1; i <= 2; i++) {
								if (selection < 1) {
									selection = 4;
								}
								if (selection == 4 && (removedAnswers[0] == 4 || removedAnswers[1] == 4)) {
									selection--;
								}
								if (selection == 3 && (removedAnswers[0] == 3 || removedAnswers[1] == 3)) {
									selection--;
								}
								if (selection == 2 && (removedAnswers[0] == 2 || removedAnswers[1] == 2)) {
									selection--;
								}
								if (selection == 1 && (removedAnswers[0] == 1 || removedAnswers[1] == 1)) {
									selection--;
								}
							}
							return;
						}
						return;
					case KEY_NUM1:
						// From the lifeline row, key 1 jumps to answer 1 without skipping removed
						// answers.
						if (selection > 4) {
							drawLifelines(bufferGraphics, false, 0);
							selection = 1;
							return;
						}
						// Key '1' selects correctAnswer and re-enters this handler as a confirm.
						// The nested call passes the same gates, so it only acts while inputEnabled is
						// still true.
						if (cheatsEnabled) {
							selection = correctAnswer;
							keyPressed(-7);
						}
						return;
					case KEY_NUM3:
						// Key 3 jumps between answers and the lifeline row. From an answer it
						// lands on the first available of 5 to 7, or on 8 when none of them is;
						// from the lifeline row it returns to answer 1. It does nothing once a
						// lifeline was used.
						if (lifelineUsed) {
							return;
						}
						drawLifelines(bufferGraphics, true, 0);
						if (!lifelineAvailable[0] && !lifelineAvailable[2] && !lifelineAvailable[1] && (arcadeUsed || !arcadeUsed && questionsLeft > 8)) {
							return;
						}
						if (selection <= 4) {
							selection = 5;
							if (!lifelineAvailable[0]) {
								selection++;
								if (!lifelineAvailable[1]) {
									selection++;
									if (!lifelineAvailable[2]) {
										selection++;
									}
									return;
								}
							}
							return;
						}
						drawLifelines(bufferGraphics, false, 0);
						selection = 1;
						return;
					default:
						return;
					}
				case 2:
					// Keys are ignored until the result has run past 18 frames; updateGameState
					// also calls this with code 0 each frame, so the step happens without a key.
					if (resultTick > 18L) {
						subState = 0;
						setGameState(17);
						lastActionTime = System.currentTimeMillis();
						// After a wrong answer or a timeout the correct answer is revealed in
						// subState 5 before the lost screen.
						if (afterResultState == 19) {
							setGameState(5);
							subState = 5;
							chosenAnswer = correctAnswer;
							stateTime = System.currentTimeMillis();
							return;
						}
						// questionsLeft at 0, 4, 8, 12 or 16 opens the milestone screen. Other values stay
						// in state 17.
						if (questionsLeft != 0 && questionsLeft != 4 && questionsLeft != 8 && questionsLeft != 12 && questionsLeft != 16) {
							return;
						}
						// Sound 13 plays for a milestone, 14 for winning cup 1 or 2, 15 for cup 3.
						setGameState(20);
						if (questionsLeft == 0) {
							if (cupLevel != 1 && cupLevel != 2) {
								if (cupLevel == 3) {
									playSound(15, 1);
								}
							} else {
								playSound(14, 1);
							}
						} else {
							playSound(13, 1);
						}
						winMessagePending = true;
					}
					return;
				case 3:
					// Confirm runs confirmAction when confirmMode is set; otherwise the same keys
					// return to the question for actions 3 and 4 and to the menu for others.
					if (keyCode != -7 && keyCode != KEY_NUM5 && keyCode != -5 && keyCode != -6) {
						return;
					}
					if (confirmMode) {
						if (confirmAction == 7) {
							setGameState(17);
							needsRedraw = true;
							bufferDirty = true;
						}
						if (confirmAction == 1) {
							setGameState(-1);
						}
						if (confirmAction == 2) {
							resetProgress();
							setGameState(6);
							hasProfile = false;
						}
						if (confirmAction == 3) {
							resetProgress();
							setMenuPage(0);
							setGameState(8);
							questionIndex = 0;
							subState = 0;
							saveGameData();
						}
						if (confirmAction == 4) {
							setGameState(5);
							subState = 4;
							givenAnswer = chosenAnswer;
							stateTime = System.currentTimeMillis();
						}
						return;
					}
					if (confirmAction == 3) {
						setGameState(5);
						subState = 0;
					} else {
						setGameState(8);
					}
					if (confirmAction == 4) {
						setGameState(5);
						subState = 0;
					}
					return;
				case 6:
					// Pause menu keys: confirm acts on the shown entry, the left soft key resumes,
					// left and right change the entry.
					if (keyCode != -6 && keyCode != -3 && keyCode != -7 && keyCode != -4 && keyCode != KEY_NUM6
							&& keyCode != KEY_NUM4 && keyCode != KEY_NUM5 && keyCode != -5 || !inputEnabled) {
						return;
					}
					switch (keyCode) {
					case -7:
					case -5:
					case KEY_NUM5:
						playSound(4, 1);
						subState = 0;
						switch (pauseMenuIndex) {
						case 0:
							setGameState(5);
							subState = 0;
							return;
						// Entry 1 toggles sound; the player is stopped only when sound is turned
						// off.
						case 1:
							soundEnabled = !soundEnabled;
							if (!soundEnabled) {
								stopSound(currentSound);
							}
							return;
						case 2:
							// Entry 2 asks, with dialog 1, whether to go back to the menu; entry 3
							// asks, with dialog 3, whether to quit.
							openDialog(screenGraphics, getText(52), 2, 1);
							return;
						case 3:
							openDialog(screenGraphics, getText(50), 2, 3);
							return;
						default:
							return;
						}
					case -6:
						setGameState(5);
						subState = 0;
						return;
					case -4:
					case KEY_NUM6:
						// pauseMenuIndex cycles 0..3 in both directions.
						pauseMenuIndex = (pauseMenuIndex + 1) % 4;
						return;
					case -3:
					case KEY_NUM4:
						pauseMenuIndex--;
						if (pauseMenuIndex < 0) {
							pauseMenuIndex = 3;
						}
						return;
					default:
						return;
					}
				case 7:
					// Quit prompt: confirm resumes the question and the left soft key exits.
					switch (keyCode) {
					case -7:
					case -5:
					case KEY_NUM5:
						subState = 0;
						setGameState(5);
						return;
					case -6:
						setGameState(-1);
						return;
					default:
						return;
					}
				default:
					return;
				}
			case 6:
				// Name entry passes every key to handleKeyChar.
				handleKeyChar(keyCode, null);
				return;
			case 7:
				// The first key shows the info text; after that only a confirm key moves on to
				// name entry.
				if (!instructionsShown) {
					instructionsShown = true;
					return;
				}
				if (keyCode != KEY_NUM5 && keyCode != -5 && keyCode != -7) {
					return;
				}
				setGameState(6);
				return;
			case 8:
				// The background image is dropped on the menu and the splash reloaded if it was
				// freed.
				imgBackground2 = null;
				if (imgSplash == null) {
					try {
						// A failed load leaves imgSplash null, so loading is tried again on the
						// next key.
						imgSplash = Image.createImage("/splash.png");
					} catch (IOException e) {
					}
				}
				keyBuffer[0] = keyBuffer[1];
				keyBuffer[1] = keyBuffer[2];
				keyBuffer[2] = keyBuffer[3];
				keyBuffer[3] = keyCode;
				if (keyBuffer[0] == KEY_STAR && keyBuffer[1] == KEY_POUND && keyBuffer[2] == KEY_NUM1 && keyBuffer[3] == KEY_NUM3) {
				}
				switch (keyCode) {
				case -7:
				case -5:
				case KEY_NUM5:
					runMenuChoice();
					return;
				case -6:
					menuBack();
					return;
				case -4:
				// Left and right wrap around the menuCount entries.
				case KEY_NUM6:
					menuIndex++;
					if (menuIndex >= menuCount) {
						menuIndex = 0;
					}
					return;
				case -3:
				case KEY_NUM4:
					menuIndex--;
					if (menuIndex < 0) {
						menuIndex = menuCount - 1;
					}
					return;
				default:
					return;
				}
			case 9:
				menuDirty = true;
				switch (keyCode) {
				case -7:
				case -4:
				case KEY_NUM6:
					creditsPage++;
					// creditsPage stays within 0..16. Stepping past either end resets it to 0
					// and returns to the menu.
					if (creditsPage >= 17) {
						creditsPage = 0;
						setGameState(8);
						setMenuPage(0);
					}
					return;
				case -6:
				case -3:
				case KEY_NUM4:
					creditsPage--;
					if (creditsPage < 0) {
						creditsPage = 0;
						setGameState(8);
						setMenuPage(0);
					}
					return;
				default:
					return;
				}
			case 10:
				menuDirty = true;
				// Forward keys turn the help page on and back keys turn it back, clearing
				// textWrapped; leaving 0 to 5 either way returns to the menu.
				switch (keyCode) {
				case -7:
				case -5:
				case -4:
				case KEY_NUM5:
				case KEY_NUM6:
					helpPage++;
					textWrapped = false;
					break;
				case -6:
				case -3:
				case KEY_NUM4:
					helpPage--;
					textWrapped = false;
					break;
				default:
					break;
				}
				if (helpPage <= 5 && helpPage >= 0) {
					return;
				}
				setGameState(8);
				rightLabel = getText(80);
				return;
			case 11:
				// Confirm acts on confirmAction 1, 2 or 3; the left soft key goes back, to the
				// lost screen for action 8, the question for 3, nowhere for 10, and the menu
				// otherwise.
				if (keyCode != -7 && keyCode != KEY_NUM5 && keyCode != -5 && keyCode != -6) {
					return;
				}
				leftLabel = "";
				rightLabel = getText(80);
				if (keyCode != -7 && keyCode != KEY_NUM5 && keyCode != -5) {
					if (confirmAction == 10) {
						return;
					}
					if (confirmAction == 8) {
						setGameState(19);
						afterResultState = 5;
						stateTime = System.currentTimeMillis();
						return;
					}
					if (confirmAction == 3) {
						setGameState(5);
						return;
					}
					setGameState(8);
					return;
				}
				if (confirmAction == 1) {
					setGameState(-1);
				}
				if (confirmAction == 2) {
					// Starting over keeps the current name as previousName so the name screen can
					// offer it again.
					previousName = new String(playerName);
					resetProgress();
					setGameState(6);
					hasProfile = false;
					rightLabel = "";
					score = 0L;
					cupLevel = 1;
					updateDifficulty();
				}
				if (confirmAction == 3) {
					resetProgress();
					setMenuPage(0);
					setGameState(8);
				}
				return;
			case 17:
				keyBuffer[0] = keyBuffer[1];
				keyBuffer[1] = keyBuffer[2];
				keyBuffer[2] = keyBuffer[3];
				keyBuffer[3] = keyCode;
				if (cheatsEnabled) {
					// '#' followed by three digits jumps to that question
					if (keyBuffer[0] == KEY_POUND) {
						for (int i = 1; i < 4; i++) {
							if (keyBuffer[i] == -5) {
								keyBuffer[i] = KEY_NUM5;
							}
						}
						// Digits become a number by subtracting KEY_NUM0, so keys 1, 2, 5 give
						// 125; forcedQuestion is stored 0-based as 124.
						int questionNumber = (keyBuffer[1] - KEY_NUM0) * 100 + (keyBuffer[2] - KEY_NUM0) * 10 + (keyBuffer[3] - KEY_NUM0);
						if (questionNumber <= 850 && questionNumber >= 1) {
							openDialog(screenGraphics, new StringBuffer().append(getText(118)).append(questionNumber).toString(), 1,
									101);
							forcedQuestion = questionNumber - 1;
							jumpToQuestion = true;
						}
					}
					if (keyCode == KEY_STAR) {
						sequentialQuestions = !sequentialQuestions;
						if (sequentialQuestions) {
							openDialog(screenGraphics, getText(119), 1, 101);
						} else {
							openDialog(screenGraphics, getText(120), 1, 101);
						}
					}
					// A '5' that ends a '#' sequence is consumed here, clearing the buffer, so it
					// does not also start the question.
					if (keyCode == KEY_NUM5) {
						for (int i = 1; i < 4; i++) {
							if (keyBuffer[i] == KEY_POUND) {
								return;
							}
						}
						if (keyBuffer[0] == KEY_POUND) {
							for (int i = 0; i < 4; i++) {
								keyBuffer[i] = 0;
							}
							return;
						}
					}
				}
				// The left soft key returns to the menu, resetting progress first if the session
				// has ended; confirm starts the next question.
				if (keyCode != -7 && keyCode != KEY_NUM5 && keyCode != -5) {
					if (keyCode == -6) {
						if (sessionEnded) {
							resetProgress();
						}
						setMenuPage(0);
						setGameState(8);
					}
					return;
				}
				imgBackground2 = null;
				// Progress is reset here only when questionsLeft is 16.
				if (questionsLeft == 16) {
					resetProgress();
				}
				hintShown = false;
				arcadeMode = false;
				setGameState(5);
				subState = 0;
				// The new question starts with a full 31 s and all four answer rows hidden until
				// the intro shows them.
				timeLeft = 31000L;
				needsRedraw = true;
				answerRowShown[1] = false;
				answerRowShown[2] = false;
				answerRowShown[3] = false;
				answerRowShown[4] = false;
				return;
			case 19:
				if (keyCode != -7 && keyCode != KEY_NUM5 && keyCode != -5) {
					return;
				}
				imgBackdrop = null;
				System.gc();
				timerStart = System.currentTimeMillis();
				if (questionsLeft != 16) {
					if (!continueUsed) {
						continueUsed = true;
					} else {
						// The first confirm with questionsLeft below 16 only arms continueUsed. The second
						// credits the questions between the current milestone and 16, then resets
						// questionsLeft. For example, questionsLeft 6 has milestone 8, so scoreFor(8) is
						// called.
						int nextMilestone = 0;
						switch (questionsLeft) {
						case 1:
						case 2:
						case 3:
						case 4:
							nextMilestone = 4;
							break;
						case 5:
						case 6:
						case 7:
						case 8:
							nextMilestone = 8;
							break;
						case 9:
						case 10:
						case 11:
						case 12:
							nextMilestone = 12;
							break;
						case 13:
						case 14:
						case 15:
						case 16:
							nextMilestone = 16;
							break;
						default:
							break;
						}
						// 16 - nextMilestone turns the milestone into a ladder row; questionsLeft
						// 10 has milestone 12 and credits scoreFor(4).
						score += scoreFor(16 - nextMilestone);
						questionsLeft = 16;
					}
				}
				// difficultyLevel is recomputed and progress saved before returning to the ladder.
				updateDifficulty();
				saveGameData();
				setGameState(17);
				return;
			case 20:
				if (keyCode != KEY_NUM5 && keyCode != -7 && keyCode != -5) {
					return;
				}
				// winMessagePending is set when this screen is entered from subState 2, so the first
				// confirm here is swallowed.
				if (winMessagePending) {
					winMessagePending = false;
					return;
				}
				imgBackdrop = null;
				imgHelpCell = null;
				System.gc();
				// A fresh buffer is made because the milestone screen freed the previous one.
				bufferImage = Image.createImage(176, 208);
				bufferGraphics = bufferImage.getGraphics();
				updateDifficulty();
				lastActionTime = System.currentTimeMillis();
				if (questionsLeft == 0) {
					resetProgress();
					// Winning the cup adds the top prize, scoreFor(16), before cupLevel moves on.
					score += scoreFor(16);
					updateDifficulty();
					cupLevel++;
					saveGameData();
					// cupLevel beyond 3 ends the run and returns to state 8. Otherwise state 24
					// opens with the lifeline cursor at 5.
					if (cupLevel > 3) {
						setMenuPage(0);
						unlockNoticeShown = penaltyUnlocked;
						penaltyUnlocked = true;
						if (gameState != 24) {
							setGameState(8);
						}
						return;
					}
					if (gameState != 24) {
						scrollChars = 0;
						scrollX = 171;
						setGameState(24);
						needsRedraw = true;
						bufferDirty = true;
						selection = 5;
					}
					return;
				}
				saveGameData();
				setGameState(17);
				needsRedraw = true;
				bufferDirty = true;
				subState = 0;
				return;
			case 21:
				switch (keyCode) {
				case -6:
					// The left soft key offers to leave only when the shoot-out was opened from
					// the menu.
					if (stateBeforePenalty == 8) {
						openDialog(screenGraphics, getText(52), 2, 1);
						System.gc();
					}
					return;
				case KEY_NUM1:
				case KEY_NUM2:
				case KEY_NUM3:
				case KEY_NUM4:
				case KEY_NUM6:
					// On an even kickIndex the key starts charging the shot (keyReleased kicks) and is
					// kept in lastKeyCode. On an odd one it becomes the dive 1..6, with 5 never
					// produced because '5' is not handled.
					if (kickIndex % 2 == 0) {
						shotCharging = true;
						penaltyStep = 0;
						lastKeyCode = keyCode;
						return;
					}
					// KEY_NUM1 is 49, so keys 1 to 6 give dives 1 to 6; the computer's shot is
					// rolled against this dive at once.
					keeperDir = keyCode - KEY_NUM1 + 1;
					rollShotPower();
					rollComputerShot();
					computeKickOffset(shotDir);
					penaltyStep = 0;
					switch (keeperDir) {
					case 1:
						keeperFrame = 3;
						return;
					case 2:
						keeperFrame = 5;
						return;
					case 3:
						keeperFrame = 4;
						return;
					case 4:
						keeperFrame = 3;
						return;
					case 5:
						keeperFrame = 2;
						return;
					case 6:
						keeperFrame = 4;
						return;
					default:
						return;
					}
				default:
					return;
				}
			case 23:
				// Codes -11 and -12 are ignored; other keys act by dialogId.
				if (keyCode != -12 && keyCode != -11) {
					switch (dialogId) {
					// Dialog 1: confirm goes to the menu, dropping the shoot-out sprites when it
					// was over the shoot-out; the left soft key returns.
					case 1:
						switch (keyCode) {
						case -7:
						case -5:
						case KEY_NUM5:
							setMenuPage(0);
							setGameState(8);
							if (dialogReturnState == 21) {
								keeperSprite = null;
								kickerSprite = null;
								System.gc();
							}
							return;
						case -6:
							setGameState(dialogReturnState);
							return;
						default:
							return;
						}
					case 2:
						// Dialog 2: confirm starts over with a new player, clearing score and cup
						// and keeping the old name as previousName.
						switch (keyCode) {
						case -7:
						case -5:
						case KEY_NUM5:
							previousName = new String(playerName);
							resetProgress();
							hintsLeft = 1;
							setGameState(6);
							hasProfile = false;
							rightLabel = "";
							score = 0L;
							cupLevel = 1;
							updateDifficulty();
							selectedCup = 1;
							return;
						case -6:
							setGameState(dialogReturnState);
							return;
						default:
							return;
						}
					case 3:
						// Dialog 3: confirm exits the game.
						switch (keyCode) {
						case -7:
						case -5:
						case KEY_NUM5:
							setGameState(-1);
							return;
						case -6:
							setGameState(dialogReturnState);
							return;
						default:
							return;
						}
					case 11:
						switch (keyCode) {
						case -7:
						case -5:
						case KEY_NUM5:
							setGameState(dialogReturnState);
							// selection picks the cup. For example, selection 1 gives
							// cupLevel 3. The value is narrowed to byte.
							cupLevel = (byte) (4 - (byte) selection);
							questionsLeft = 16;
							bufferDirty = true;
							return;
						case -6:
							setGameState(dialogReturnState);
							return;
						default:
							return;
						}
					case 12: {
						// Dialog 12 asks about sound at startup; either answer continues to the
						// info screen without a profile, or to state 6, which sends a known player
						// to the menu.
						boolean answered = false;
						switch (keyCode) {
						case -7:
						case -5:
						case KEY_NUM5:
							soundEnabled = true;
							answered = true;
							playSound(0, 1);
							break;
						case -6:
							soundEnabled = false;
							answered = true;
							break;
						default:
							break;
						}
						if (answered) {
							if (!hasProfile) {
								setGameState(7);
								return;
							}
							setGameState(6);
						}
						return;
					}
					case 101:
					// Information dialogs 101 and 102 close on any remaining key.
					case 102:
						setGameState(dialogReturnState);
						winMessagePending = false;
						// Returning to state 21 with penaltyOver restores stateBeforePenalty and clears the
						// shoot-out score. Otherwise nextTurnPending advances one kickIndex and turn.
						if (dialogReturnState == 21 && penaltyOver) {
							setGameState(stateBeforePenalty);
							timerRunning = true;
							timerStart = System.currentTimeMillis();
							keeperSprite = null;
							kickerSprite = null;
							needsRedraw = true;
							System.gc();
							playerGoals = 0;
							opponentGoals = 0;
							kickIndex = 0;
							return;
						}
						if (dialogReturnState == 21 && nextTurnPending) {
							kickIndex++;
							nextTurnPending = false;
							resetTurnState();
						}
						return;
					default:
						return;
					}
				}
				return;
			case 24:
				if (keyCode != -7 && keyCode != KEY_NUM5 && keyCode != -5) {
					if (keyCode == -6) {
						setGameState(8);
						bufferDirty = true;
					}
					// Up and left step to the previous cup, down and right to the next; the left
					// soft key returns to the menu.
					if (keyCode == -3 || keyCode == KEY_NUM4 || keyCode == -1 || keyCode == KEY_NUM2) {
						selectedCup--;
						// selectedCup cycles 1..3. Each change restarts the slide animation from
						// offset 0 in the matching direction.
						if (selectedCup <= 0) {
							selectedCup = 3;
						}
						splashStep = 4;
						cupLeft = true;
						scrollChars = 0;
						scrollX = 171;
					}
					if (keyCode != -4 && keyCode != KEY_NUM6 && keyCode != -2 && keyCode != KEY_NUM8) {
						return;
					}
					selectedCup++;
					if (selectedCup > 3) {
						selectedCup = 1;
					}
					splashStep = 4;
					cupLeft = false;
					scrollChars = 0;
					scrollX = 171;
					return;
				}
				// Cups above difficultyLevel cannot be started. The chosen cup becomes
				// cupLevel.
				if (selectedCup > difficultyLevel) {
					return;
				}
				// Starting a cup restores the three lifelines and the arcade key, resets progress
				// and opens the ladder.
				arcadeUsed = false;
				sessionEnded = false;
				lifelineAvailable[0] = true;
				lifelineAvailable[1] = true;
				lifelineAvailable[2] = true;
				resetProgress();
				setGameState(17);
				imgSplash = null;
				System.gc();
				bufferDirty = true;
				cupLevel = selectedCup;
				return;
			default:
				return;
			}
		} catch (Exception e) {
		}
	}

    /**
     * Draws one frame for gameState and then the soft-key labels, and also drives the per-frame
     * logic of logo, loading, question, shoot-out and cup screens. A completed frame sets
     * inputReady; state -1 after drawing saves and ends the MIDlet.
     */
    public final void paint(Graphics g) {
        try {
            // screenGraphics is refreshed every frame because helpers draw through it.
            screenGraphics = g;
            if (suspended) {
                return;
            }
            repaintEnabled = true;
            switch (gameState) {
                case 1:
                    // State 1 runs once: it reads the sounds, allocates the cache, switches to the
                    // logo and falls through to draw its first frame.
                    loadSounds();
                    try {
                        Manager.createPlayer(soundStreams[0], "audio/midi");
                    } catch (Exception e) {}
                    Sprite.graphics = g;
                    g.setClip(0, 0, 176, 208);
                    g.setColor(0);
                    g.fillRect(0, 0, 176, 208);
                    if (imageCache == null) {
                        imageCache = new Image[150];
                    }
                    setGameState(2);
                    // falls through to the logo screen
                case 2:
                    // After a resume the logo screen is cleared to black once.
                    if (resumed) {
                        g.setColor(0);
                        screenGraphics.fillRect(0, 0, 176, 208);
                        resumed = false;
                    }
                    try {
                        imgLogo = Image.createImage("/gameloft3.png");
                    } catch (Exception e) {}
                    g.drawImage(imgLogo, 0, 84, Graphics.LEFT | Graphics.TOP);
                    // logoFrames starts at -1, so the first logo frame is tick 0. Resources preload
                    // on the 11th frame (tick 10), and the loading state starts after the 45th
                    // frame (tick 44).
                    logoFrames++;
                    screenGraphics = g;
                    if (logoFrames == 10) {
                        loadSaveData();
                    }
                    if (logoFrames > 43) {
                        setGameState(3);
                        imgLogo = null;
                    }
                    break;
                case 3:
                    // loadStep 1 to 7 run one per frame with progress 10 to 100 per cent; step 7
                    // seeds random and opens the sound question.
                    if (loadStep == -1) {
                        loadStep = 1;
                    }
                    screenGraphics.setColor(0);
                    screenGraphics.fillRect(0, 0, 176, 208);
                    try {
                        imgLogo = Image.createImage("/gameloft3.png");
                    } catch (Exception e) {}
                    g.drawImage(imgLogo, 0, 84, Graphics.LEFT | Graphics.TOP);
                    // resources are loaded one step per frame
                    switch (loadStep) {
                        case 1:
                            loadLevelData();
                            // The first two bytes are the string count, little-endian.
                            stringCount = (short) ((levelBytes[0] & 0xff) + ((levelBytes[1] & 0xff) << 8));
                            // The text body is a fixed 78099 bytes after the header, so levelBytes
                            // must hold at least 78101 bytes. Otherwise arraycopy throws, the
                            // outer catch ends the frame, and loadStep stays at 1, so the load is
                            // retried on the next frame.
                            stringData = new byte[78099];
                            System.arraycopy(levelBytes, 2, stringData, 0, 78099);
                            // levelBytes is dropped before gc so only one copy of the text stays in
                            // memory.
                            levelBytes = null;
                            System.gc();
                            drawProgress(g, 10);
                            loadStep++;
                            break;
                        case 2:
                            drawProgress(g, 20);
                            // Step 2 creates the off-screen buffer used by the later screens.
                            bufferImage = Image.createImage(176, 208);
                            bufferGraphics = bufferImage.getGraphics();
                            loadStep++;
                            break;
                        case 3:
                            drawProgress(g, 30);
                            loadStep++;
                            break;
                        case 4:
                            drawProgress(g, 40);
                            // Both font sheets must exist before buildCharTable. The null check keeps
                            // them from being rebuilt if this step runs again.
                            if (fonts == null) {
                                fonts = new Sprite[2];
                                fonts[0] = new Sprite("/fontmid", 4, 6, true, true, false);
                                fonts[1] = new Sprite("/font5", 4, 6, true, true, false);
                                buildCharTable();
                            }
                            loadStep++;
                            break;
                        case 5:
                            {
                                drawProgress(g, 50);
                                // Step 5 reads /f.mid again, byte by byte, into a new musicData of
                                // 11199 bytes.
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
                            drawProgress(g, 80);
                            try {
                                imgSplash = Image.createImage("/splash.png");
                            } catch (Exception e) {}
                            loadStep++;
                            break;
                        case 7:
                            {
                                drawProgress(g, 100);
                                loadStep++;
                                // loadStep becomes 8, which matches no step, so a later frame in
                                // state 3 only redraws the logo.
                                setGameState(26);
                                long now = System.currentTimeMillis();
                                // seed with the two halves of the current time swapped
                                random.setSeed((now & ~0L) << 32 | (now & ~0xffffffffL) >>> 32);
                                break;
                            }
                        default:
                            break;
                    }
                    resumed = false;
                    break;
                case 5:
                    {
                        // The left soft key shows text 85 on every question frame, and givenAnswer
                        // is cleared; the paths into state 12 set it again right after switching.
                        leftLabel = getText(85);
                        rightLabel = "";
                        givenAnswer = 0;
                        // After an interruption, only the interruption screen is drawn. Clearing
                        // layoutDrawn sends the next frame through loading and drawQuestionFrame
                        // again.
                        if (needsRedraw) {
                            drawResultScreen(screenGraphics);
                            layoutDrawn = false;
                            needsRedraw = false;
                            return;
                        }
                        // Load and init failures are only logged. drawQuestionFrame still runs after a
                        // failed load, and auto play skips loading entirely.
                        if (!layoutDrawn) {
                            try {
                                if (!arcadeMode) {
                                    // startRound uses the tier for questionsLeft and cupLevel, and
                                    // does nothing while a question is ready; arcade mode keeps
                                    // the same question.
                                    startRound(getLevelTier());
                                }
                            } catch (Exception e) {
                                System.out.println(new StringBuffer().append("Exceptie!").append(e).toString());
                            }
                            try {
                                drawQuestionFrame();
                            } catch (Exception e) {
                                System.out.println(new StringBuffer().append("Exceptieeeeeeeeeeeeeeee ").append(e)
                                        .toString());
                            }
                            questionDrawn = false;
                        }
                        if (firstRunNote) {
                            if (bufferImage != null && screenGraphics != null) {
                                screenGraphics.drawImage(bufferImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                            }
                            if (screenGraphics != null) {
                                // The first-run note opens as a dialog over the finished question
                                // frame and ends this frame.
                                openDialog(screenGraphics, getText(43), 1, 101);
                            }
                            firstRunNote = false;
                            return;
                        }
                        // The warning shows once, when questionsLeft first reaches 8 or fewer in
                        // subState 0. The frame ends after the box, so intro and timer wait until the
                        // next frame.
                        if (questionsLeft <= 8 && !halfwayNoteShown && subState == 0) {
                            if (bufferImage != null && screenGraphics != null) {
                                screenGraphics.drawImage(bufferImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                            }
                            if (screenGraphics != null) {
                                openDialog(screenGraphics, getText(139), 1, 102);
                            }
                            halfwayNoteShown = true;
                            return;
                        }
                        // In auto play questionStartTime is not reset here, so the time checks below
                        // keep the earlier start.
                        if (!questionDrawn) {
                            drawQuestionText(bufferGraphics);
                            // Starting sound 1 and the intro clock only outside arcade mode makes
                            // arcade mode show everything at once.
                            if (!arcadeMode) {
                                playSound(1, 1);
                                questionStartTime = System.currentTimeMillis();
                            }
                            questionDrawn = true;
                        }
                        inputEnabled = false;
                        lifelinesReady = false;
                        // intro steps appear one per second, all at once in auto play
                        if (!answerRowShown[1] && System.currentTimeMillis() - questionStartTime > 1000L || arcadeMode) {
                            drawAnswerRow(bufferGraphics, 1);
                            answerRowShown[1] = true;
                        }
                        if (!answerRowShown[2] && System.currentTimeMillis() - questionStartTime > 2000L || arcadeMode) {
                            drawAnswerRow(bufferGraphics, 2);
                            answerRowShown[2] = true;
                        }
                        if (!answerRowShown[3] && System.currentTimeMillis() - questionStartTime > 3000L || arcadeMode) {
                            drawAnswerRow(bufferGraphics, 3);
                            answerRowShown[3] = true;
                        }
                        if (!answerRowShown[4] && System.currentTimeMillis() - questionStartTime > 4000L || arcadeMode) {
                            drawAnswerRow(bufferGraphics, 4);
                            answerRowShown[4] = true;
                            scrollPause = 5;
                        }
                        // Answer keys and the lifeline panel open 5 s after the question appears,
                        // or at once in arcade mode.
                        if (System.currentTimeMillis() - questionStartTime > 5000L || arcadeMode) {
                            inputEnabled = true;
                            lifelinesReady = true;
                        }
                        // After the fifty-fifty redraws the answers, referee and kit panel are
                        // drawn again on top.
                        if (refereePending) {
                            drawReferee(bufferGraphics, 128, 80, questionPicture);
                            drawKitPanel(bufferGraphics, questionPicture);
                            refereePending = false;
                        }
                        if (bufferImage != null && screenGraphics != null) {
                            screenGraphics.drawImage(bufferImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                        }
                        // Prompts longer than five lines are redrawn on every frame directly on
                        // screen, clipped to the question area, so they can scroll; shorter ones
                        // were drawn once into the buffer.
                        if (questionLines > 5 && coachAnswer == 0 && audienceFlags[0] == 0
                                && System.currentTimeMillis() - questionStartTime > 0L) {
                            questionLines = measureWrap(questionTexts[0], 21, 1);
                            System.out.println(new StringBuffer().append("QR = ").append(questionLines).toString());
                            // When questionPicture is 477, a line count of 5 makes both scroll limits
                            // 0, so the offset turns back at every step and barely moves.
                            if (questionPicture == 477) {
                                questionLines = 5;
                            }
                            String wrappedQuestion = new String(wrapBuffers[1]);
                            resetFontColor();
                            if (g != null) {
                                g.setClip(6, 8, 176, 55);
                                drawLines(g, wrappedQuestion, 6, 8 + questionScrollY, 1, true);
                                g.setClip(0, 0, 176, 208);
                            }
                            // scroll the text up and down, pausing at each end
                            if (scrollEnabled) {
                                if (scrollPause > 0) {
                                    scrollPause--;
                                }
                                if (scrollPause == 0) {
                                    questionScrollY += questionScrollStep;
                                }
                                // Lines are 11 px apart and five fit in the clip. With questionLines 8
                                // the lower limit is -33, so the offset runs 0, -2, ... -34,
                                // pauses 5 frames, then climbs back to 0 and pauses again.
                                if (scrollPause == 0 && (questionScrollY >= 0 || questionScrollY <= -11 * (questionLines - 5))) {
                                    questionScrollStep = -questionScrollStep;
                                    scrollPause = 5;
                                }
                            }
                            textWrapped = true;
                        }
                        // The countdown is drawn after the buffer copy so it stays on top.
                        updateTimer();
                        long elapsed = System.currentTimeMillis() - questionStartTime;
                        // lifelineBlink only advances inside the 20–21 s window, because &&
                        // short-circuits. The crowd event fires on every other frame of that
                        // second, with a type from 1 to 3.
                        if (elapsed > 20000L && elapsed < 21000L && lifelineBlink++ % 2 == 0) {
                            drawLifelines(g, false, Math.abs(random.nextInt()) % 3 + 1);
                        }
                        // The selection bar and lifeline panel are drawn on top of the buffer copy
                        // every frame.
                        drawStatusPanel();
                        switch (subState) {
                            case 0:
                                {
                                    // subState 0 shows the hint for the selected lifeline, or text
                                    // 138 on the answers.
                                    scrollEnabled = true;
                                    String turnText;
                                    switch (selection) {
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
                                // subState 2 stops the timer and plays the result animation until
                                // resultTick passes 18.
                                scrollEnabled = false;
                                timerRunning = false;
                                drawResult(resultText);
                                resetFontColor();
                                break;
                            case 3:
                                scrollEnabled = false;
                                leftLabel = getText(59);
                                rightLabel = getText(60);
                                drawWrappedText();
                                break;
                            case 4:
                                // subState 4 blinks the chosen answer on one frame in three for
                                // one second, then judges it in state 12; after a lost shoot-out
                                // it judges at once.
                                if (arcadeMode && !arcadeCorrect) {
                                    scrollEnabled = false;
                                    setGameState(12);
                                    givenAnswer = chosenAnswer;
                                    break;
                                }
                                arcadeCorrect = false;
                                scrollEnabled = false;
                                if (answerBlink++ % 3 == 0) {
                                    setFontColor(0, -1, -12383906);
                                } else {
                                    resetFontColor();
                                }
                                drawAnswerRow(g, chosenAnswer);
                                resetFontColor();
                                // The state moves on after one second, measured from
                                // stateTime.
                                if (System.currentTimeMillis() - stateTime > 1000L) {
                                    setGameState(12);
                                    givenAnswer = chosenAnswer;
                                }
                                break;
                            case 5:
                                // subState 5 blinks the right answer for one second and then opens
                                // the lost screen.
                                scrollEnabled = false;
                                if (answerBlink++ % 3 == 0) {
                                    setFontColor(0, -256, -16777216);
                                } else {
                                    resetFontColor();
                                }
                                // selection is set to correctAnswer before the row is drawn, so the
                                // drawing uses it.
                                selection = correctAnswer;
                                drawAnswerRow(g, correctAnswer);
                                resetFontColor();
                                if (System.currentTimeMillis() - stateTime > 1000L) {
                                    setGameState(19);
                                }
                                break;
                            case 6:
                                {
                                    // subState 6 shows the current pause entry between arrow pairs
                                    // that move out up to 4 px and back over 8 frames.
                                    scrollEnabled = false;
                                    String[] items = {getText(141), getText(98), getText(142),
                                            getText(94)};
                                    if (pauseMenuIndex == 1) {
                                        items[pauseMenuIndex] = new StringBuffer().append(getText(98))
                                                .append(soundEnabled ? getText(107) : getText(108)).toString();
                                    }
                                    showMessage(items[pauseMenuIndex], "", getText(143));
                                    pauseArrowTick++;
                                    // arrows swing out and back over an 8 frame cycle
                                    int offset = pauseArrowTick % 8;
                                    if (offset == 5) {
                                        offset = 3;
                                    }
                                    if (offset == 6) {
                                        offset = 2;
                                    }
                                    if (offset == 7) {
                                        offset = 1;
                                    }
                                    fonts[1].measureText(items[pauseMenuIndex]);
                                    drawText(screenGraphics, 1, 88 - offset - Sprite.textWidth / 2 - 7, 85, "((", 1);
                                    fonts[1].measureText(items[pauseMenuIndex]);
                                    drawText(screenGraphics, 1, 88 + offset + Sprite.textWidth / 2 + 7, 85, "))", 0);
                                    break;
                                }
                            case 7:
                                scrollEnabled = false;
                                showMessage(getText(50), getText(132), getText(133));
                                break;
                            case 8:
                                // Both auto-play branches return to subState 0 and feed key code -5
                                // to keyPressed as if it were pressed.
                                if (arcadeMode && arcadeCorrect) {
                                    subState = 0;
                                    selection = correctAnswer;
                                    inputEnabled = true;
                                    inputReady = true;
                                    keyPressed(-5);
                                    opponentGoals = 0;
                                    playerGoals = 0;
                                    break;
                                }
                                if (arcadeMode && !arcadeCorrect) {
                                    subState = 0;
                                    // Without a result, the selection moves to a neighbour of
                                    // correctAnswer: 1 gives 2, 3 gives 2.
                                    selection = correctAnswer == 1 ? correctAnswer + 1 : correctAnswer - 1;
                                    inputEnabled = true;
                                    inputReady = true;
                                    keyPressed(-5);
                                }
                                break;
                            default:
                                break;
                        }
                        // A hint needs 20 s of play, hints left, none currently shown, and subState
                        // 0. Any trigger, or no arcadeUsed with at most 8 rounds left, then shows
                        // one. Each one uses up one of hintsLeft.
                        if (elapsed > 20000L && hintsLeft > 0 && !hintShown && 0 == subState
                                && (lifelineAvailable[0] || lifelineAvailable[1] || lifelineAvailable[2] || !arcadeUsed && questionsLeft <= 8)) {
                            openDialog(g, getText(44), 1, 101);
                            hintsLeft--;
                            hintShown = true;
                        }
                        break;
                    }
                case 6:
                    // Without a profile this is name entry; with one it goes straight to the menu.
                    drawPauseScreen();
                    if (!hasProfile) {
                        try {
                            g.drawImage(imgSplash, 0, 0, Graphics.LEFT | Graphics.TOP);
                            drawBackdrop(g);
                        } catch (Exception e) {}
                        String prompt = getText(17);
                        // '|' splits the text into two lines
                        int separator = prompt.indexOf(124);
                        if (separator == -1) {
                            drawText(screenGraphics, 1, 88, 55, prompt, 2);
                        } else {
                            drawText(screenGraphics, 1, 88, 45, prompt.substring(0, separator), 2);
                            drawText(screenGraphics, 1, 88, 55, prompt.substring(separator + 1), 2);
                        }
                        drawFrame(screenGraphics, 0, 43, 81, 90, 27);
                        drawText(screenGraphics, 1, 88, 90, nameText, 2);
                        drawNameCursor(screenGraphics);
                        // "DUMMY" marks that no name has been set. With a stored name, the
                        // empty-input left key uses a different label. Confirm appears only after
                        // minNameLength characters.
                        if (previousName.compareTo("DUMMY") != 0) {
                            // The right soft key offers confirm only once minNameLength characters
                            // are typed.
                            setTexts(screenGraphics, nameLength > 0 ? getText(84) : getText(88),
                                    nameLength >= minNameLength ? getText(82) : "");
                            break;
                        }
                        setTexts(screenGraphics, nameLength > 0 ? getText(84) : "",
                                nameLength >= minNameLength ? getText(82) : "");
                        break;
                    }
                    setGameState(8);
                    setMenuPage(0);
                    break;
                case 7:
                    {
                        // Before the first key it shows text 100 near the bottom of the splash;
                        // after that, the wrapped info text 1.
                        drawPauseScreen();
                        try {
                            g.drawImage(imgSplash, 0, 0, Graphics.LEFT | Graphics.TOP);
                        } catch (Exception e) {}
                        if (instructionsShown) {
                            drawBackdrop(g);
                            leftLabel = "";
                            rightLabel = getText(83);
                            // The wrap is done once per entry into the info screen. textWrapped
                            // keeps later frames from rewrapping.
                            if (!textWrapped) {
                                measureWrap(new StringBuffer().append(getText(1)).append(" ").toString(), 30, 0);
                            }
                            String wrappedText = new String(wrapBuffers[0]);
                            drawLines(screenGraphics, wrappedText, 5, 40, 1, false);
                            textWrapped = true;
                            break;
                        }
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
                    drawPlayMenu();
                    break;
                case 9:
                    drawCreditsList();
                    break;
                case 10:
                    // The help screen repaints its splash background only when menuDirty is set.
                    if (imgSplash == null) {
                        try {
                            imgSplash = Image.createImage("/splash.png");
                        } catch (Exception e) {}
                    }
                    if (menuDirty) {
                        clearScreen(screenGraphics, 0);
                        g.drawImage(imgSplash, 0, 0, Graphics.LEFT | Graphics.TOP);
                        drawBackdrop(g);
                        menuDirty = false;
                    }
                    leftLabel = getText(81);
                    rightLabel = getText(82);
                    switch (helpPage) {
                        case 0:
                            // Pages 3 and 4 show two or three title and body blocks, each wrapped
                            // into its own buffer slot.
                            showHelpBlock(0, 1, 5, 10, 5, 30, 0);
                            break;
                        case 1:
                            showHelpBlock(2, 3, 5, 20, 5, 55, 0);
                            break;
                        case 2:
                            showHelpBlock(2, 4, 5, 20, 5, 55, 0);
                            break;
                        case 3:
                            showHelpBlock(5, 6, 5, 30, 5, 42, 0);
                            showHelpBlock(7, 8, 5, 123, 5, 135, 1);
                            break;
                        case 4:
                            showHelpBlock(9, 10, 5, 20, 5, 32, 0);
                            showHelpBlock(11, 12, 5, 64, 5, 76, 1);
                            showHelpBlock(13, 14, 5, 133, 5, 145, 2);
                            break;
                        case 5:
                            showHelpBlock(15, 16, 5, 20, 5, 55, 0);
                            rightLabel = getText(85);
                            break;
                        default:
                            break;
                    }
                    textWrapped = true;
                    break;
                case 11:
                    // A band is filled at the bottom and messageText is drawn wrapped inside the
                    // box.
                    screenGraphics.setColor(3381555);
                    screenGraphics.fillRect(0, 198, 176, 10);
                    leftLabel = getText(59);
                    rightLabel = getText(60);
                    drawWrappedText();
                    break;
                case 16:
                    drawResult(resultText);
                    resetFontColor();
                    break;
                case 17:
                    // The ladder rebuilds a missing buffer and releases the current question, so
                    // the next question is a new pick.
                    if (bufferImage == null) {
                        bufferImage = Image.createImage(176, 208);
                        bufferGraphics = bufferImage.getGraphics();
                    }
                    questionReady = false;
                    if (needsRedraw) {
                        drawResultScreen(screenGraphics);
                        bufferDirty = true;
                        needsRedraw = false;
                        return;
                    }
                    leftLabel = getText(85);
                    rightLabel = "";
                    if (!sessionEnded) {
                        if (questionsLeft != 16) {
                            rightLabel = getText(83);
                        } else {
                            rightLabel = getText(87);
                        }
                    }
                    drawPrizeLadder();
                    break;
                case 19:
                    subState = 0;
                    questionReady = false;
                    leftLabel = "";
                    rightLabel = getText(82);
                    // The image, message and sound are done only while imgBackdrop is null. Later
                    // frames just redraw the image.
                    if (imgBackdrop == null) {
                        try {
                            releaseQuestionImages();
                            imgBackdrop = Image.createImage("/lose.png");
                        } catch (Exception e) {}
                        if (imgBackdrop != null) {
                            // In MIDP an anchor of 0 is treated as TOP|LEFT.
                            screenGraphics.drawImage(imgBackdrop, 0, 0, 0);
                        }
                        // Text 45 is shown while a continue is still possible, text 66 otherwise.
                        if (!continueUsed && questionsLeft != 16) {
                            openDialog(screenGraphics, getText(45), 1, 101);
                        } else {
                            openDialog(screenGraphics, getText(66), 1, 101);
                        }
                        playSound(2, 1);
                    } else if (imgBackdrop != null) {
                        screenGraphics.drawImage(imgBackdrop, 0, 0, 0);
                    }
                    resetFontColor();
                    textWrapped = false;
                    textWrapped = true;
                    break;
                case 20:
                    leftLabel = "";
                    rightLabel = getText(82);
                    if (imgBackdrop == null) {
                        try {
                            // free memory before loading the result image
                            bufferGraphics = null;
                            bufferImage = null;
                            imgHelpCell = null;
                            unloadSprites();
                            releaseBackground();
                            refereeSprite = null;
                            kitSheet = null;
                            System.gc();
                            // questionsLeft 0 picks the winners image and the place text. Any other
                            // value picks the goal image.
                            if (questionsLeft == 0) {
                                imgBackdrop = Image.createImage("/winners.png");
                            } else {
                                imgBackdrop = Image.createImage("/gool.png");
                            }
                        } catch (Exception e) {}
                    }
                    if (imgBackdrop != null) {
                        screenGraphics.drawImage(imgBackdrop, 0, 0, 0);
                    }
                    resetFontColor();
                    if (winMessagePending) {
                        String prefix = new String("");
                        String message;
                        if (questionsLeft == 0) {
                            String placeText = new StringBuffer().append(prefix).append(getText(121)).toString();
                            switch (cupLevel) {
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
                            message = new StringBuffer().append(placeText).append("!").toString();
                        } else {
                            message = getText(130);
                        }
                        openDialog(g, message, 1, 101);
                        // This return skips the soft keys, the overlay switch and inputReady for
                        // every frame that shows the result text.
                        return;
                    }
                    break;
                case 21:
                    paintScreen(screenGraphics);
                    break;
                case 23:
                    // The dialog box is redrawn every frame over what is already on screen; over
                    // the answering question screen the clock and countdown keep running.
                    if (dialogReturnState == 5 && subState == 0) {
                        if (imgClock == null) {
                            try {
                                imgClock = Image.createImage("/clock.png");
                            } catch (Exception e) {}
                        }
                        if (imgClock != null) {
                            g.setClip(133, 5, 39, 39);
                            g.drawImage(imgClock, 133, 5, Graphics.LEFT | Graphics.TOP);
                            g.setClip(0, 0, 176, 208);
                        }
                        updateTimer();
                    }
                    // While overlay 102 is up, timerStart is refreshed on every frame.
                    if (dialogId == 102) {
                        timerStart = System.currentTimeMillis();
                    }
                    // Over the shoot-out, repainting stops until a key is pressed.
                    if (dialogReturnState == 21) {
                        repaintEnabled = false;
                    }
                    // The previous state is restored and painted underneath. reopenDialog
                    // makes the end of this frame switch back to state 23, so the overlay is drawn
                    // over a fresh screen.
                    if (resumed) {
                        gameState = dialogReturnState;
                        reopenDialog = true;
                        resumed = false;
                        paint(g);
                    }
                    drawTitleBox(g);
                    leftLabel = "";
                    rightLabel = "";
                    break;
                case 24:
                    if (imgSplash == null) {
                        bufferDirty = true;
                    }
                    try {
                        if (bufferDirty) {
                            bufferDirty = false;
                            if (bufferGraphics == null) {
                                bufferImage = Image.createImage(176, 208);
                                bufferGraphics = bufferImage.getGraphics();
                            }
                            if (imgCup == null) {
                                imgCup = new Sprite();
                                imgCup.load("/cupe", 1, 1, true, true, true);
                            }
                            if (imgSplash == null) {
                                try {
                                    imgSplash = Image.createImage("/splash.png");
                                } catch (Exception e) {}
                            }
                            bufferGraphics.drawImage(imgSplash, 0, 0, Graphics.LEFT | Graphics.TOP);
                            System.gc();
                        }
                        // The chosen cup stands at (88, 155) and the others at (30, 145) and (146,
                        // 145); the rotation passes through points a quarter of the way along the
                        // paths between them.
                        screenGraphics.drawImage(bufferImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                        // podium positions and the points between them used while the cups rotate
                        int centerX = 88;
                        int centerY = 155;
                        int leftX = 30;
                        int leftY = 145;
                        int rightX = 176 - leftX;
                        int rightY = 145;
                        int topX3 = leftX + 3 * (rightX - leftX) / 4;
                        int topX2 = leftX + 2 * (rightX - leftX) / 4;
                        int topX1 = leftX + 1 * (rightX - leftX) / 4;
                        int topY3 = leftY - 10;
                        int topY2 = leftY - 15;
                        int topY1 = leftY - 10;
                        int leftX1 = leftX + 1 * (centerX - leftX) / 4;
                        int leftX2 = leftX + 2 * (centerX - leftX) / 4;
                        int leftX3 = leftX + 3 * (centerX - leftX) / 4;
                        int leftY1 = leftY + 1 * (centerY - leftY) / 4;
                        int leftY2 = leftY + 2 * (centerY - leftY) / 4;
                        int leftY3 = leftY + 3 * (centerY - leftY) / 4;
                        // Bottom points add half of centerX + leftX (59) to the left x values,
                        // giving x 103, 118, 132, with y mirrored as 152, 150, 147.
                        int bottomX1 = leftX1 + (centerX + leftX) / 2;
                        int bottomX2 = leftX2 + (centerX + leftX) / 2;
                        int bottomX3 = leftX3 + (centerX + leftX) / 2;
                        int bottomY1 = leftY + 3 * (centerY - leftY) / 4;
                        int bottomY2 = leftY + 2 * (centerY - leftY) / 4;
                        int bottomY3 = leftY + 1 * (centerY - leftY) / 4;
                        Sprite.graphics = g;
                        switch (splashStep) {
                            case 0:
                                // selectedCup must be 1..3. The centre cup uses frames 0..2 and the
                                // side cups frames 3..5, so the three cups always show places 1, 2
                                // and 3. For selectedCup 2: centre frame 1, right frame 3, left
                                // frame 5.
                                imgCup.drawFrame(selectedCup - 1, centerX, centerY, 0);
                                imgCup.drawFrame((selectedCup + 1) % 3 + 3, rightX, rightY, 0);
                                imgCup.drawFrame(selectedCup % 3 + 3, leftX, leftY, 0);
                                switch (selectedCup) {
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
                                if (selectedCup % 3 + 1 > difficultyLevel) {
                                    setFontColor(0, -1, -65536);
                                    drawText(g, 0, leftX, leftY - 1, getText(101), 2);
                                    drawText(g, 0, leftX, leftY + 1, getText(101), 2);
                                    drawText(g, 0, leftX - 1, leftY, getText(101), 2);
                                    drawText(g, 0, leftX + 1, leftY, getText(101), 2);
                                    drawText(g, 0, leftX, leftY, getText(101), 2);
                                    resetFontColor();
                                }
                                if ((selectedCup + 1) % 3 + 1 > difficultyLevel) {
                                    setFontColor(0, -1, -65536);
                                    drawText(g, 0, rightX, rightY - 1, getText(101), 2);
                                    drawText(g, 0, rightX, rightY + 1, getText(101), 2);
                                    drawText(g, 0, rightX - 1, rightY, getText(101), 2);
                                    drawText(g, 0, rightX + 1, rightY, getText(101), 2);
                                    drawText(g, 0, rightX, rightY, getText(101), 2);
                                    resetFontColor();
                                }
                                if (selectedCup > difficultyLevel) {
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
                                imgCup.drawFrame(selectedCup - 1, centerX, centerY, 0);
                                imgCup.drawFrame((selectedCup + 1) % 3 + 3, rightX, rightY, 0);
                                imgCup.drawFrame(selectedCup % 3 + 3, leftX, leftY, 0);
                                break;
                            case 2:
                                if (cupLeft) {
                                    imgCup.drawFrame(selectedCup % 3 + 3, leftX1, leftY1, 0);
                                    imgCup.drawFrame((selectedCup + 1) % 3 + 3, topX3, topY3, 0);
                                    imgCup.drawFrame(selectedCup - 1 + 3, bottomX1, bottomY1, 0);
                                    break;
                                }
                                imgCup.drawFrame(selectedCup % 3 + 3, topX1, topY1, 0);
                                imgCup.drawFrame((selectedCup + 1) % 3 + 3, bottomX3, bottomY3, 0);
                                imgCup.drawFrame(selectedCup - 1 + 3, leftX3, leftY3, 0);
                                break;
                            case 3:
                                if (cupLeft) {
                                    imgCup.drawFrame(selectedCup % 3 + 3, leftX2, leftY2, 0);
                                    imgCup.drawFrame((selectedCup + 1) % 3 + 3, topX2, topY2, 0);
                                    imgCup.drawFrame(selectedCup - 1 + 3, bottomX2, bottomY2, 0);
                                    break;
                                }
                                imgCup.drawFrame(selectedCup % 3 + 3, topX2, topY2, 0);
                                imgCup.drawFrame((selectedCup + 1) % 3 + 3, bottomX2, bottomY2, 0);
                                imgCup.drawFrame(selectedCup - 1 + 3, leftX2, leftY2, 0);
                                break;
                            case 4:
                                if (cupLeft) {
                                    imgCup.drawFrame(selectedCup % 3 + 3, leftX3, leftY3, 0);
                                    imgCup.drawFrame((selectedCup + 1) % 3 + 3, topX1, topY1, 0);
                                    imgCup.drawFrame(selectedCup - 1 + 3, bottomX3, bottomY3, 0);
                                    break;
                                }
                                imgCup.drawFrame(selectedCup % 3 + 3, topX3, topY3, 0);
                                imgCup.drawFrame((selectedCup + 1) % 3 + 3, bottomX1, bottomY1, 0);
                                imgCup.drawFrame(selectedCup - 1 + 3, leftX1, leftY1, 0);
                                break;
                            default:
                                break;
                        }
                        // splashStep counts down one per frame. Values 4, 3 and 2 are the
                        // in-between positions. 1 is the final layout without text, and 0 adds the
                        // place text and marks.
                        if (splashStep > 0) {
                            splashStep--;
                        }
                        // The ticker text depends on the chosen cup and difficultyLevel; where
                        // text 129 is cut, the part up to and including its first full stop is
                        // kept.
                        String tickerText = "";
                        switch (selectedCup) {
                            case 1:
                                {
                                    if (difficultyLevel == 1) {
                                        tickerText = getText(126);
                                        break;
                                    }
                                    String fullText = getText(129);
                                    tickerText = fullText.substring(0, fullText.indexOf(46) + 1);
                                    break;
                                }
                            case 2:
                                {
                                    if (difficultyLevel == 1) {
                                        tickerText = getText(127);
                                        break;
                                    }
                                    if (difficultyLevel == 2) {
                                        tickerText = getText(126);
                                        break;
                                    }
                                    String fullText = getText(129);
                                    tickerText = fullText.substring(0, fullText.indexOf(46) + 1);
                                    break;
                                }
                            case 3:
                                tickerText = difficultyLevel == 3 ? getText(129) : getText(128);
                                break;
                            default:
                                break;
                        }
                        drawText(g, 1, scrollX, 178, tickerText.substring(0, scrollChars), 1);
                        // ticker: type in the text, then scroll it off to the left and restart
                        if (tickerFrame++ % 2 == 0) {
                            if (scrollX < 0) {
                                scrollChars = 0;
                                scrollX = 171;
                            } else if (scrollChars < tickerText.length()) {
                                scrollChars++;
                            } else {
                                scrollX -= 5;
                            }
                        }
                        leftLabel = getText(81);
                        break;
                    } catch (Exception e) {
                        break;
                    }
                case 26:
                    // The first screen after loading clears to black and asks about sound with
                    // dialog 12.
                    clearScreen(screenGraphics, 0);
                    openDialog(screenGraphics, getText(99), 2, 12);
                    break;
                default:
                    break;
            }
            // inGame follows the state drawn on this frame.
            if (gameState == 5) {
                inGame = true;
            } else {
                inGame = false;
            }
            resetFontColor();
            drawTextBars(screenGraphics);
            if (debugInfo) {
                screenGraphics.setColor(0);
                screenGraphics.fillRect(0, 0, 50, 15);
                screenGraphics.setColor(16777215);
                screenGraphics.drawString(new StringBuffer().append(Runtime.getRuntime().freeMemory() / 1024L).append(" KB")
                        .toString(), 0, 0, Graphics.LEFT | Graphics.TOP);
                screenGraphics.drawString(new StringBuffer().append("time = ").append(System.currentTimeMillis()).toString(), 0, 20,
                        Graphics.LEFT | Graphics.TOP);
            }
            // The overlay switch returns before inputReady is set, so this frame does not count as
            // drawn.
            if (reopenDialog) {
                reopenDialog = false;
                setGameState(23);
                return;
            }
            inputReady = true;
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("error in paint : ").append(e).toString());
            e.printStackTrace();
        }
        // Checked after the catch, so an exit request ends the MIDlet even if drawing failed;
        // cleanup saves before destroyApp.
        if (gameState == -1) {
            cleanup();
            cMIDlet.instance.destroyApp(true);
        }
    }

    /**
     * Draws the power meter at the left. While the shot charges, shotPower rises by one per
     * shoot-out step up to 5, and shotPower segments of 8 px fill from the bottom, redder as they
     * rise.
     */
    private final void drawPowerBar(Graphics graphics) {
        graphics.drawRect(4, 136, 7, 40);
        if(shotCharging){
            shotPower++;
        }
        if(shotPower>=5){
            shotPower=5;
        }
        for(int i = 0; i <= shotPower; i++) {
            graphics.setColor(51 * i, 0, 0);
            graphics.fillRect(5, 137 + (5 - i) * 8, 6, i != 0 ? 8 : 0);
        }

    }

    // Grid of kick results: "o" for a goal, "x" for a miss, and the score below it.
    private final void drawScoreBoard(Graphics graphics) {
        graphics.setColor(0, 0, 0);
        graphics.drawRect(150, 135, 16, 40);
        graphics.drawLine(158, 135, 158, 175);
        graphics.drawLine(150, 143, 166, 143);
        graphics.drawLine(150, 151, 166, 151);
        graphics.drawLine(150, 159, 166, 159);
        graphics.drawLine(150, 167, 166, 167);
        // Player kicks go in the left column at x 151 and opponent kicks in the right at 159; each
        // pair moves up 8 px, so kicks 0 and 1 share the bottom row at y 168.
        for(int i = 0; i < kickIndex; i++) {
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
            case 1:
                drawText(graphics, 0, x, y, "o", 0);
                break;

            case 2:
                drawText(graphics, 0, x, y, "x", 0);
                break;
            }
        }

        drawText(graphics, 0, 158, 177, (new StringBuffer()).append("").append(playerGoals).append("-").append(opponentGoals).toString(), 2);
    }

    /**
     * Puts sprites, ball and keeper back to the pre-kick pose for the next kick. It does not touch
     * kickIndex, kickResults or the goal totals.
     */
    private static final void resetTurnState() {
        kickerFrame = 0;
        keeperFrame = 1;
        ballFrame = 6;
        shotPower = 0;
        keeperX = 77;
        keeperY = 85;
        ballX = 86;
        ballY = 144;
        ballDx = 0;
        ballDy = 0;
        penaltyStep = -1;
        penaltyResultShown = false;
        keeperDir = 0;
        shotDir = 0;
    }

    private static final int getPlayerGoals() {
        return playerGoals;
    }

    private static final int getOpponentGoals() {
        return opponentGoals;
    }

    // A goal: the keeper went another way than the shot, and the shot type is 1.
    private static final boolean isGoal() {
        return keeperDir != shotDir && shotType == 1;
    }

    /**
     * Runs the shoot-out in state 21. The first call draws the backdrop into the buffer and loads
     * the sprites; later calls, at most every 75 ms, show each turn hint once, then advance
     * penaltyStep one phase, draw sprites, power bar and score board, and show a result box.
     */
    private final void paintScreen(Graphics graphics) {
        if(graphics == null) {
            return;
        }
        boolean showMessage = false;
        String message = "";
        // penaltyHintStage records how far this call got: 0 for the first hint, 1 for the second hint, 2
        // for the running kick.
        penaltyHintStage = 0;
        rightLabel = "";
        leftLabel = penaltyLabel;
        // After the setup screen, layoutDrawn is cleared so the next call reloads the background
        // and sprites.
        if(needsRedraw) {
            drawResultScreen(graphics);
            needsRedraw = false;
            layoutDrawn = false;
            return;
        }
        if(bufferImage == null) {
            bufferImage = Image.createImage(176, 208);
            bufferGraphics = bufferImage.getGraphics();
        }
        if(!layoutDrawn) {
            try {
                imgBackdrop = Image.createImage("/desBkg.png");
            } catch(Exception e) {
            }
            if(bufferGraphics != null && imgBackdrop != null) {
                bufferGraphics.drawImage(imgBackdrop, 0, 0, Graphics.LEFT | Graphics.TOP);
            }
            // The background is already copied into bufferImage, so the image itself is dropped to
            // free memory before the sprites load.
            imgBackdrop = null;
            System.gc();
            kickerSprite = new Sprite();
            kickerSprite.load("pen_p", 1, 1, true, true, true);
            keeperSprite = new Sprite();
            keeperSprite.load("pen_g", 1, 1, true, true, true);
            if(stateBeforePenalty == 8) {
                leftLabel = getText(85);
                penaltyLabel = leftLabel;
            }
            penaltyOver = false;
            layoutDrawn = true;
            if(graphics != null && bufferImage != null) {
                graphics.drawImage(bufferImage, 0, 0, Graphics.LEFT | Graphics.TOP);
            }
            currentTime = System.currentTimeMillis();
            lastStepTime = currentTime;
            return;
        }
        currentTime = System.currentTimeMillis();
        // Calls inside 75 ms draw nothing, leaving the last frame on screen.
        if(currentTime - lastStepTime < 75L) {
            return;
        }
        lastStepTime = currentTime;
        // Each hint is shown only once, guarded by firstTurnHintShown and secondTurnHintShown. The hint call
        // returns early, so the kick does not advance on that frame.
        if(!firstTurnHintShown && kickIndex == 0) {
            if(graphics != null && bufferImage != null) {
                graphics.drawImage(bufferImage, 0, 0, Graphics.LEFT | Graphics.TOP);
            }
            if(graphics != null) {
                openDialog(graphics, getText(75), 1, 101);
            }
            firstTurnHintShown = true;
            return;
        }
        penaltyHintStage = 1;
        if(!secondTurnHintShown && kickIndex == 1) {
            if(graphics != null && bufferImage != null) {
                graphics.drawImage(bufferImage, 0, 0, Graphics.LEFT | Graphics.TOP);
            }
            if(graphics != null) {
                openDialog(graphics, getText(76), 1, 101);
            }
            secondTurnHintShown = true;
            return;
        }
        penaltyHintStage = 2;
        if(graphics != null && bufferImage != null) {
            graphics.drawImage(bufferImage, 0, 0, Graphics.LEFT | Graphics.TOP);
        }
        penaltyFrame++;
        // Blinking direction keys while waiting for the kick.
        if(penaltyFrame % 4 == 0 && penaltyStep < 0 && graphics != null) {
            drawText(graphics, 0, 30, 66, "1", 0);
            drawText(graphics, 0, 87, 66, "2", 2);
            drawText(graphics, 0, 143, 66, "3", 1);
            drawText(graphics, 0, 30, 100, "4", 0);
            drawText(graphics, 0, 143, 100, "6", 1);
            // Even kickIndex is the player's kick and odd is the opponent's. This same parity
            // picks the goal counter, the banner text and whether the power bar is shown.
            if(kickIndex % 2 == 0) {
                graphics.drawLine(70, 160, 78, 160);
                graphics.drawLine(78, 160, 74, 156);
                graphics.drawLine(74, 156, 70, 160);
            } else {
                graphics.drawLine(84, 114, 92, 114);
                graphics.drawLine(92, 114, 88, 110);
                graphics.drawLine(88, 110, 84, 114);
            }
        }
        // penaltyStep -1 waits for input. Phases 0 to 3 are the run-up, and phase 2 holds for as
        // long as shotCharging stays on. Phases 4 to 10 are the flight, 11 to 23 the landing, and 24
        // records the result. Phase 25 runs the final-kick check.
        switch(penaltyStep) {
        case -1: 
            // While waiting, the banner shows text 78 on the player's kick and 77 on the
            // opponent's.
            kickerFrame = 0;
            keeperFrame = 1;
            if(graphics != null) {
                if(kickIndex % 2 == 0) {
                    drawText(graphics, 1, 88, 5, getText(78), 2);
                } else {
                    drawText(graphics, 1, 88, 5, getText(77), 2);
                }
            }
            break;

        case 0:
            kickerFrame = 0;
            keeperFrame = 0;
            penaltyStep++;
            break;

        case 1:
            kickerFrame = 1;
            keeperFrame = 0;
            penaltyStep++;
            break;

        case 2:
            kickerFrame = 2;
            keeperFrame = 0;
            if(!shotCharging) {
                penaltyStep++;
            }
            break;

        case 3:
            kickerFrame = 3;
            keeperFrame = 0;
            penaltyStep++;
            break;

        case 4:
            // The dive frame is chosen once, from keeperDir. Directions with no entry keep
            // frame 0.
            switch(keeperDir) {
            case 1:
                keeperFrame = 2;
                break;

            case 2:
                keeperFrame = 4;
                break;

            case 3:
                keeperFrame = 3;
                break;

            case 4:
                keeperFrame = 2;
                break;

            case 6:
                keeperFrame = 3;
                break;

            default:
                break;
            }
            // fall through
        case 5:
        case 6:
        case 7:
        case 8:
        case 9:
        case 10:
            // Ball in flight and the keeper's dive.
            ballX += ballDx;
            ballY += ballDy;
            switch(keeperFrame) {
            case 1:
                keeperY = 76;
                break;

            case 2:
                keeperX -= 5;
                if(keeperDir == 1) {
                    keeperY -= 3;
                }
                break;

            case 3:
                keeperX += 5;
                if(keeperDir == 3) {
                    keeperY -= 3;
                }
                break;

            case 4:
                keeperY -= 2;
                break;

            default:
                break;
            }
            kickerFrame = 4;
            penaltyStep++;
            break;

        case 11: 
        case 12: 
            // For shot type 2 away from the middle, phases 11 and 12 keep the ball moving sideways
            // while reversing its vertical step.
            if(shotType == 2 && shotDir != 2) {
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
            // Always true in these phases; the player frame alternates every two steps of penaltyFrame.
            if(penaltyStep >= 9) {
                if(!isGoal()) {
                    kickerFrame = penaltyFrame % 4 < 2 ? 6 : 7;
                } else {
                    kickerFrame = penaltyFrame % 4 >= 2 ? 4 : 5;
                }
            }
            // A save: the keeper takes the catch frame and the ball is put at (keeperX + 8, 77),
            // in its hands.
            if(keeperDir == shotDir && shotType == 1) {
                keeperFrame = 5;
                keeperY = 73;
                ballX = keeperX + 8;
                ballY = keeperY + 4;
            } else {
                keeperFrame = 0;
                keeperY = 81;
            }
            penaltyStep++;
            break;

        case 24: 
            penaltyStep++;
            // penaltyResultShown makes the result count once, even though phase 24 is reached only once
            // per kick. The write is limited to kickIndex <= 9 to stay inside the ten-entry
            // kickResults.
            if(!penaltyResultShown) {
                if(kickIndex <= 9) {
                    kickResults[kickIndex] = isGoal() ? 1 : 2;
                    if(isGoal()) {
                        if(kickIndex % 2 == 0) {
                            playerGoals++;
                        } else {
                            opponentGoals++;
                        }
                    }
                }
                // On the player's kick the box shows text 67 or 68 and the score; on the
                // opponent's it shows text 70, 71 or 79, and after the tenth kick also text 73 or
                // 74.
                if(kickIndex % 2 == 0) {
                    String outcome = isGoal() ? getText(67) : getText(68);
                    String scoreText = (new StringBuffer()).append("").append(getPlayerGoals()).append("-").append(getOpponentGoals()).toString();
                    // "|" separates the parts of the message handed to openDialog.
                    message = (new StringBuffer()).append(outcome).append("|").append(getText(69)).append(": ").append(scoreText).toString();
                    showMessage = true;
                } else {
                    String scoreText = (new StringBuffer()).append("").append(getPlayerGoals()).append("-").append(getOpponentGoals()).toString();
                    message = "";
                    switch(shotType) {
                    case 1:
                        message = !isGoal() ? getText(70) : getText(71);
                        break;

                    case 2:
                    case 3:
                        message = getText(79);
                        break;
                    }
                    if(kickIndex == 9) {
                        if(playerGoals == opponentGoals) {
                            // Tie after the last kick: drop the oldest pair and play another round.
                            for(int i = 0; i <= 7; i++) {
                                kickResults[i] = kickResults[i + 2];
                            }

                            kickResults[8] = 0;
                            kickResults[9] = 0;
                            // kickIndex 7 is then advanced to 8 when the box is closed, so one
                            // more pair is played.
                            kickIndex = 7;
                        } else if(playerGoals < opponentGoals) {
                            message = (new StringBuffer()).append(message).append("|").append(getText(74)).append("|").append(getText(69)).append(": ").append(scoreText).toString();
                        } else {
                            message = (new StringBuffer()).append(message).append("|").append(getText(73)).append("|").append(getText(69)).append(": ").append(scoreText).toString();
                        }
                    } else {
                        message = (new StringBuffer()).append(message).append("|").append(getText(69)).append(": ").append(scoreText).toString();
                    }
                    showMessage = true;
                }
                penaltyResultShown = true;
                if(kickIndex < 9) {
                    nextTurnPending = true;
                }
            }
            // fall through
        case 25: 
            // Reached by fall-through from phase 24 on the same frame. The increment there plus
            // this one takes penaltyStep to 26, so this block runs once. While kickIndex is not 9,
            // penaltyStep stays at 25 and nothing happens.
            if(kickIndex == 9) {
                penaltyOver = true;
                if(stateBeforePenalty == 5) {
                    // After a shoot-out started from a question, a win or draw counts as correct,
                    // and the question screen answers itself in subState 8.
                    arcadeCorrect = getPlayerGoals() >= getOpponentGoals();
                    arcadeMode = true;
                    if(arcadeCorrect) {
                        subState = 8;
                    } else {
                        subState = 8;
                    }
                    answerRowShown[1] = false;
                    answerRowShown[2] = false;
                    answerRowShown[3] = false;
                    answerRowShown[4] = false;
                    selection = 0;
                    timerFrozen = false;
                }
                penaltyStep++;
            }
            break;

        default:
            break;
        }
        // The drawing order puts the ball on top when the keeper went the same way as the shot, so
        // a caught ball shows in its hands.
        if(keeperSprite != null) {
            Sprite.graphics = graphics;
            if(keeperDir == shotDir) {
                keeperSprite.drawFrame(keeperFrame, keeperX, keeperY, 0);
                keeperSprite.drawFrame(ballFrame, ballX, ballY, 0);
            } else {
                keeperSprite.drawFrame(ballFrame, ballX, ballY, 0);
                keeperSprite.drawFrame(keeperFrame, keeperX, keeperY, 0);
            }
        }
        if(kickerSprite != null) {
            Sprite.graphics = graphics;
            kickerSprite.drawFrame(kickerFrame, 57, 89, 0);
        }
        // The power bar appears only on the player's kicks.
        if(kickIndex % 2 == 0) {
            drawPowerBar(graphics);
        }
        drawScoreBoard(graphics);
        // repaintEnabled is cleared whenever a result box is drawn on this frame.
        if(showMessage) {
            openDialog(graphics, message, 1, 101);
            repaintEnabled = false;
        }
    }

    /**
     * Frames answer row selection with the two end images and two-tone lines; rows are 26 px apart
     * from y 65, so row 3 spans y 117 to 143.
     */
    private static final void drawSelectionBar() {
        screenGraphics.drawImage(imgSelectLeft, 0, 65 + 26 * (selection - 1), Graphics.LEFT | Graphics.TOP);
        screenGraphics.drawImage(imgSelectRight, 117, 65 + 26 * (selection - 1), Graphics.LEFT | Graphics.TOP);
        screenGraphics.setColor(8080017);
        screenGraphics.drawLine(8, 65 + 26 * (selection - 1), 116, 65 + 26 * (selection - 1));
        screenGraphics.drawLine(8, 91 + 26 * (selection - 1), 116, 91 + 26 * (selection - 1));
        screenGraphics.setColor(16246783);
        screenGraphics.drawLine(7, 66 + 26 * (selection - 1), 117, 66 + 26 * (selection - 1));
        screenGraphics.drawLine(7, 90 + 26 * (selection - 1), 117, 90 + 26 * (selection - 1));
    }

    /**
     * Draws the cursor and the lifeline panel on screen every frame. With a kit or referee panel
     * the answer bar is drawn through up to three clip regions that leave the panel uncovered.
     */
    private static final void drawStatusPanel() {
        if(selection > 0) {
            if(selection > 0 && selection < 5) {
                if(hasKit()) {
                    screenGraphics.setClip(0, 0, 200, 82);
                    drawSelectionBar();
                    screenGraphics.setClip(0, 0, 105, 208);
                    drawSelectionBar();
                    screenGraphics.setClip(0, 170, 200, 208);
                    drawSelectionBar();
                } else if(hasReferee()) {
                    if(selection == 1) {
                        screenGraphics.setClip(0, 0, 200, 75);
                        drawSelectionBar();
                    }
                    screenGraphics.setClip(0, 0, 117, 208);
                    drawSelectionBar();
                } else {
                    drawSelectionBar();
                }
            } else {
                // Lifeline keys 5 to 8 get the cursor images at x 7, 47, 92 and 132.
                screenGraphics.setClip(0, 0, 176, 208);
                int x = -100;
                switch(selection) {
                case 5:
                    x = 7;
                    break;

                case 6:
                    x = 47;
                    break;

                case 7:
                    x = 92;
                    break;

                case 8:
                    x = 132;
                    break;
                }
                if(x != -100) {
                    screenGraphics.drawImage(imgSelectLeft, x, 173, Graphics.LEFT | Graphics.TOP);
                    screenGraphics.drawImage(imgSelectRight, x + 28, 173, Graphics.LEFT | Graphics.TOP);
                }
            }
        }
        // Shown only while not lifelineUsed and once lifelinesReady is set, and only when one of the
        // first three lifelines is available or the arcade one is unused with questionsLeft at 8 or
        // fewer.
        if(!lifelineUsed && lifelinesReady && (lifelineAvailable[0] || lifelineAvailable[1] || lifelineAvailable[2] || !arcadeUsed && questionsLeft <= 8)) {
            screenGraphics.setClip(130, 42, 46, 41);
            drawFrame(screenGraphics, 1612899, 130, 42, 46, 41);
            screenGraphics.setColor(5390955);
            screenGraphics.fillRect(134, 46, 38, 33);
            // On the lifeline row the panel shows the selected icon between arrows; on the answers
            // it shows texts 46 to 49.
            if(selection > 4) {
                screenGraphics.setClip(136, 62, 6, 9);
                screenGraphics.drawImage(imgSelectionArrows, 136, 62, Graphics.LEFT | Graphics.TOP);
                screenGraphics.setClip(165, 62, 6, 9);
                screenGraphics.drawImage(imgSelectionArrows, 159, 62, Graphics.LEFT | Graphics.TOP);
                screenGraphics.setClip(0, 0, 176, 208);
            } else {
                setFontColor(0, 0xff000000, -1);
                drawText(screenGraphics, 0, 153, 48, getText(46), 2);
                drawText(screenGraphics, 0, 153, 55, getText(47), 2);
                drawText(screenGraphics, 0, 153, 62, getText(48), 2);
                drawText(screenGraphics, 0, 153, 69, getText(49), 2);
                resetFontColor();
            }
            switch(selection) {
            case 5:
                // Centres the icon on (153, 62) using half its width and height.
                screenGraphics.drawImage(imgCoinIcon, 153 - imgCoinIcon.getWidth() / 2, 62 - imgCoinIcon.getHeight() / 2, Graphics.LEFT | Graphics.TOP);
                break;

            case 6:
                screenGraphics.drawImage(imgCoachIcon, 153 - imgCoachIcon.getWidth() / 2, 62 - imgCoachIcon.getHeight() / 2, Graphics.LEFT | Graphics.TOP);
                break;

            case 7:
                screenGraphics.drawImage(imgAudienceIcon, 153 - imgAudienceIcon.getWidth() / 2, 62 - imgAudienceIcon.getHeight() / 2, Graphics.LEFT | Graphics.TOP);
                break;

            case 8:
                screenGraphics.drawImage(imgArcadeIcon, 153 - imgArcadeIcon.getWidth() / 2, 62 - imgArcadeIcon.getHeight() / 2, Graphics.LEFT | Graphics.TOP);
                break;
            }
        }
        screenGraphics.setClip(0, 0, 176, 208);
    }

    /**
     * Draws the prompt, or the coach's message, into the given graphics once per question and
     * resets the scroll of long prompts.
     */
    private static final void drawQuestionText(Graphics graphics) {
        if(graphics == null) {
            return;
        }
        int cursorY = 10;
        textWrapped = false;
        resetFontColor();
        questionScrollY = 0;
        questionScrollStep = -2;
        scrollEnabled = true;
        // With neither coach nor audience used, referee and kit come first, then the prompt if it
        // fits; longer prompts are drawn by paint.
        if(coachAnswer == 0 && audienceFlags[0] == 0) {
            drawReferee(graphics, 128, 80, questionPicture);
            drawKitPanel(graphics, questionPicture);
            if(!textWrapped) {
                questionLines = measureWrap(questionTexts[0], 21, 1);
            }
            // questionPicture 477 forces the short-text branch, whatever measureWrap returned.
            if(questionPicture == 477) {
                questionLines = 5;
            }
            // The question text is drawn only when it fits in five lines or fewer.
            if(questionLines <= 5) {
                String wrappedQuestion = new String(wrapBuffers[1]);
                resetFontColor();
                drawLines(graphics, wrappedQuestion, 6, cursorY, 1, true);
                textWrapped = true;
            }
        } else if(coachAnswer != 0) {
            setFontColor(1, -16777216, -16737793);
            String coachText = new String(new StringBuffer().append(getText(61)).append(" ").append(getText(62)).append(coachAnswer).append(",").append(getText(63)).append(" ").toString());
            try {
                measureWrap(coachText, 21, 1);
            } catch(Exception ex) {
            }
            // The coach text is drawn 5 px higher than the question text.
            drawLines(graphics, new String(wrapBuffers[1]), 6, cursorY - 5, 1, true);
            resetFontColor();
        }
    }

    // Rebuilds the off-screen buffer with the backgrounds, answer cells and soft keys.
    private static final void drawQuestionFrame() {
        if (bufferGraphics == null) {
            if (bufferImage == null) {
                bufferImage = Image.createImage(176, 208);
            }
            bufferGraphics = bufferImage.getGraphics();
        }
        try {
            // loadQuestion only picks a question when none is ready; a failure here still lets the
            // rest of the frame draw.
            loadQuestionImages();
            loadQuestion();
        } catch (Exception e) {}
        if (bufferGraphics != null && imgHelpCell != null) {
            // x and y give the top left corner.
            bufferGraphics.drawImage(imgHelpCell, 0, 167, Graphics.LEFT | Graphics.TOP);
        }
        try {
            if (bufferGraphics != null) {
                // The two background strips are loaded for this draw only and not kept.
                Image image = Image.createImage("/bkground_03.png");
                bufferGraphics.drawImage(image, 0, 43, Graphics.LEFT | Graphics.TOP);
                Image panelImage = Image.createImage("/bkground_02.png");
                bufferGraphics.drawImage(panelImage, 121, 37, Graphics.LEFT | Graphics.TOP);
                System.gc();
            }
        } catch (Exception e) {}
        if (imgHelpCell != null) {
            bufferGraphics.drawImage(imgHelpCell, 0, 167, Graphics.LEFT | Graphics.TOP);
        }
        if (imgAnswerCell != null) {
            bufferGraphics.drawImage(imgAnswerCell, 0, 65, Graphics.LEFT | Graphics.TOP);
        }
        if (imgQuestionCell != null) {
            bufferGraphics.drawImage(imgQuestionCell, 0, 0, Graphics.LEFT | Graphics.TOP);
        }
        if (imgClock != null) {
            bufferGraphics.drawImage(imgClock, 133, 5, Graphics.LEFT | Graphics.TOP);
        }
        try {
            drawLifelines(bufferGraphics, false, 0);
        } catch (Exception e) {
            System.out.println("aaaaaaaaaaaaaaaaaaaa" + e);
        }
        // needsRedraw and layoutDrawn record that the buffer now holds the full question layout.
        needsRedraw = false;
        layoutDrawn = true;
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
            if (System.currentTimeMillis() - lastVibrateTime > 500L) {
                Display.getDisplay(cMIDlet.instance).vibrate(500);
                lastVibrateTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Creates the player for a sound from its slice of musicData on first use, sets volume 75 and
     * starts it after stopping the current sound. The result is true in every case.
     */
    static final boolean startSound(int soundId) {
        if (soundId < 16) {
            try {
                stopSound(currentSound);
                if (sounds[soundId] == null) {
                    if (soundId != 400 && soundId != 200 && soundId != 500) {
                        // the MIDI tunes are stored one after another in musicData
                        int offset = 0;
                        // A tune's offset is the sum of the sizes before it, so sound 2 starts at
                        // soundSizes[0] + soundSizes[1].
                        for (int i = 0; i < soundId; i++) {
                            offset += Tables.soundSizes[i];
                        }
                        soundStreams[soundId] = new ByteArrayInputStream(musicData, offset, Tables.soundSizes[soundId]);
                        sounds[soundId] = Manager.createPlayer(soundStreams[soundId], "audio/midi");
                    } else {
                        sounds[soundId] = Manager.createPlayer(sound[soundId], "audio/x-wav");
                    }
                    sounds[soundId].realize();
                    if ((volumeControls[soundId] = (VolumeControl) sounds[soundId].getControl("VolumeControl")) != null) {
                        volumeControls[soundId].setLevel(75);
                    }
                }
                currentSound = soundId;
                // A closed player is not started and a prefetched one starts without prefetching
                // again.
                if (sounds[soundId].getState() != Player.CLOSED) {
                    if (sounds[soundId].getState() != Player.PREFETCHED) {
                        sounds[soundId].prefetch();
                    }
                    try {
                        sounds[soundId].start();
                    } catch (Exception e) {}
                }
                // Duration and start time of the playing sound are recorded after start.
                soundDuration = sounds[soundId].getDuration();
                soundStartTime = System.currentTimeMillis();
            } catch (IOException e) {} catch (MediaException e) {}
        }
        return true;
    }

    /**
     * Stops, releases and closes a player and clears its slot; negative ids and ids above 30 are
     * ignored, and any failure is swallowed.
     */
    public static final void stopSound(int soundId) {
        if (soundId <= 30 && soundId >= 0) {
            try {
                if (sounds[soundId] != null) {
                    sounds[soundId].stop();
                    sounds[soundId].deallocate();
                    currentSound = -1;
                    sounds[soundId].close();
                }
                sounds[soundId] = null;
                System.gc();
            } catch (Exception e) {}
            return;
        }
    }

    // Shows a blinking cursor after the entered name.
    private final void drawNameCursor(Graphics graphics) {
        fonts[1].measureText(nameText);
        int textWidth = Sprite.textWidth;
        // The cursor shows on one frame in five, only when 2.5 s have passed since the last key
        // and there is room for another character.
        if (animTick % 5 == 0 && System.currentTimeMillis() - lastTapTime >= 2500L && nameLength < maxNameLength) {
            drawText(graphics, 1, 88 + textWidth / 2 + 1, 90, "I", 0);
        }
        if (animTick > 1000) {
            animTick = 0;
        } else {
            animTick++;
        }
    }

    private static final void setTexts(Graphics graphics, String left, String right) {
        leftLabel = left;
        rightLabel = right;
        drawTextBars(graphics);
    }

    // Multi-tap name entry: repeated presses of one key within 2.5 s cycle through its characters.
    private void handleKeyChar(int key, Graphics graphics) {
        if (key == 0) {
            return;
        }
        // '*' becomes 58, one past '9', which selects the space entry keyChars[10].
        if (key == KEY_STAR) {
            key = 58;
        }
        // Character keys are accepted while there is room; at full length only a quick repeat of a
        // multi-character key is, replacing the last character.
        if (key >= KEY_NUM0 && (nameLength < maxNameLength && key >= KEY_NUM0 && key <= 58
                || nameLength == maxNameLength && lastTapKey == key && keyChars[lastTapKey - KEY_NUM0].length > 1
                && System.currentTimeMillis() - lastTapTime < 2500L)) {
            // lastTapTime is reset only on a new key or on wrapping round, so the 2.5 s window
            // counts from the first press of the sequence.
            if (lastTapKey == key && keyChars[lastTapKey - KEY_NUM0].length > 1 && System.currentTimeMillis() - lastTapTime < 2500L) {
                // A repeat steps to the next character of the key, so three quick presses of 2
                // give 'c'; past the last one it wraps to the first and restarts the timer.
                tapIndex++;
                if (tapIndex >= keyChars[lastTapKey - KEY_NUM0].length) {
                    tapIndex = 0;
                    lastTapTime = System.currentTimeMillis();
                    nameLength--;
                }
            } else {
                lastTapTime = System.currentTimeMillis();
                tapIndex = 0;
            }
            lastTapKey = key;
            if (tapIndex > 0) {
                nameLength--;
            }
            nameChars[nameLength] = keyChars[lastTapKey - KEY_NUM0][tapIndex];
            nameLength++;
            nameText = new String(nameChars, 0, nameLength);
        }
        // The left key deletes the last character; with an empty name and a stored previous name
        // it continues as that player.
        if (key == -6) {
            if (nameLength > 0) {
                if (nameLength >= maxNameLength) {
                    nameChars[nameLength = maxNameLength - 1] = '\0';
                } else {
                    nameChars[nameLength--] = '\0';
                }
                nameText = new String(nameChars, 0, nameLength);
                // Clearing lastTapTime makes the next press start a new character.
                lastTapTime = 0L;
            } else if (previousName.compareTo("DUMMY") != 0) {
                // continue with the saved player
                playerName = previousName;
                leftLabel = "";
                rightLabel = getText(82);
                for (int i = 0; i < 850; i++) {
                    questionUsed[i] = false;
                }
                questionUsed[33] = true;
                questionUsed[39] = true;
                questionUsed[42] = true;
                questionUsed[260] = true;
                questionUsed[264] = true;
                questionUsed[258] = true;
                // score is cleared before updateDifficulty runs. hintsLeft 2 marks a resumed game, 1
                // a new one.
                score = 0L;
                updateDifficulty();
                hintsLeft = 2;
                hasProfile = true;
                saveGameData();
                setGameState(8);
                setMenuPage(0);
                return;
            }
        } else if (nameLength >= minNameLength && (key == -7 || key == -5)) {
            playerName = new String(nameText);
            leftLabel = "";
            rightLabel = getText(82);
            for (int i = 0; i < 850; i++) {
                questionUsed[i] = false;
            }
            questionUsed[33] = true;
            questionUsed[39] = true;
            questionUsed[42] = true;
            questionUsed[260] = true;
            questionUsed[264] = true;
            questionUsed[258] = true;
            questionIndex = 0;
            hasProfile = true;
            hintsLeft = 1;
            saveGameData();
            setGameState(8);
            setMenuPage(0);
            return;
        }
    }

    // Removes two wrong answers and moves the selection to the first one left.
    private static final void useFiftyFifty() {
        int count = 0;
        // Draws wrong answers until two different ones are found; a repeat of the first is dropped
        // by stepping count back.
        while (count < 2) {
            int answer = 1 + Math.abs(random.nextInt() % 4);
            if (answer != correctAnswer) {
                removedAnswers[count] = answer;
                if (++count == 2 && removedAnswers[0] == removedAnswers[1]) {
                    count--;
                }
            }
        }
        if (imgAnswerCell == null) {
            try {
                imgAnswerCell = Image.createImage("/answer_cell.png");
            } catch (Exception e) {}
        }
        // The answer area is repainted from the cell image and only the two kept answers are drawn
        // again.
        bufferGraphics.drawImage(imgAnswerCell, 0, 65, Graphics.LEFT | Graphics.TOP);
        for (int answer = 1; answer <= 4; answer++) {
            if (removedAnswers[0] != answer && removedAnswers[1] != answer) {
                drawAnswerRow(bufferGraphics, answer);
            }
        }
        lifelineAvailable[0] = false;
        bufferGraphics.drawImage(imgHelpCell, 0, 167, Graphics.LEFT | Graphics.TOP);
        drawLifelines(bufferGraphics, false, 0);
        // The cursor starts on the first kept answer, so with 1 and 2 removed it is 3.
        selection = 1;
        if (removedAnswers[0] == 1 || removedAnswers[1] == 1) {
            selection++;
            if (removedAnswers[0] == 2 || removedAnswers[1] == 2) {
                selection++;
            }
        }
        refereePending = true;
    }

    // The friend names the right answer unless a roll above 90 makes him pick another one.
    private static final void useCoach() {
        // Math.abs(x % 100) is 0 to 99, so 91 to 99, about 9 draws in 100, pick another answer;
        // the loop keeps the highest one that is neither right nor removed.
        if (Math.abs(random.nextInt() % 100) > 90) {
            for (int answer = 1; answer < 5; answer++) {
                if (answer != correctAnswer && answer != removedAnswers[0] && answer != removedAnswers[1]) {
                    coachAnswer = answer;
                }
            }
        } else {
            coachAnswer = correctAnswer;
        }
        coachHintTime = System.currentTimeMillis();
        // (char)(64 + n) turns answer 1 to 4 into A to D.
        String message = new String(getText(62) + (char) (64 + coachAnswer) + getText(63) + " ");
        int lines = 0;
        try {
            lines = measureWrap(message, 18, 1);
        } catch (Exception e) {}
        String wrapped = new String(wrapBuffers[1]);
        bufferGraphics.drawImage(imgQuestionCell, 0, 0, Graphics.LEFT | Graphics.TOP);
        bufferGraphics.drawImage(imgClock, 133, 5, Graphics.LEFT | Graphics.TOP);
        bufferGraphics.drawImage(imgCoachIcon, 5, 25, Graphics.LEFT | Graphics.TOP);
        resetFontColor();
        // Messages of four or more lines start at y 5, shorter ones at y 15.
        if (lines >= 4) {
            drawLines(bufferGraphics, wrapped, 34, 5, 1, true);
        } else {
            drawLines(bufferGraphics, wrapped, 34, 15, 1, true);
        }
        lifelineAvailable[1] = false;
        bufferGraphics.drawImage(imgHelpCell, 0, 167, Graphics.LEFT | Graphics.TOP);
        drawLifelines(bufferGraphics, false, 0);
        // The cursor moves to the answer the coach named.
        selection = coachAnswer;
    }

    /**
     * Returns a random answer 1 to 4 other than excluded, drawing again until it differs.
     */
    private static final int randomOtherAnswer(int excluded) {
        int answer;
        do {
            answer = Math.abs(random.nextInt()) % 4 + 1;
        } while (answer == excluded);
        return answer;
    }

    // Each fan shows the right answer with a chance of about 60 per cent, else a random wrong one.
    private static final void useAudience() {
        Image image = null;
        try {
            image = Image.createImage("/fans.png");
        } catch (Exception e) {}
        bufferGraphics.drawImage(imgQuestionCell, 0, 0, Graphics.LEFT | Graphics.TOP);
        bufferGraphics.drawImage(imgClock, 133, 5, Graphics.LEFT | Graphics.TOP);
        int x = 6;
        int y = 5;
        bufferGraphics.drawImage(image, x, y, Graphics.LEFT | Graphics.TOP);
        // The remainder keeps the sign of nextInt, so the test holds for every negative draw and
        // for 0 to 59, about 80 fans in 100.
        int first = random.nextInt() % 100 < 60 ? correctAnswer : randomOtherAnswer(correctAnswer);
        // Fan answers are drawn as letters A to D at fixed places across fans.png.
        drawText(bufferGraphics, 1, x + 12, y + 13, "" + (char) (64 + first), 0);
        int second = random.nextInt() % 100 < 60 ? correctAnswer : randomOtherAnswer(correctAnswer);
        drawText(bufferGraphics, 1, x + 40, y + 13, "" + (char) (64 + second), 0);
        int third = random.nextInt() % 100 < 60 ? correctAnswer : randomOtherAnswer(correctAnswer);
        drawText(bufferGraphics, 1, x + 69, y + 12, "" + (char) (64 + third), 0);
        int fourth = random.nextInt() % 100 < 60 ? correctAnswer : randomOtherAnswer(correctAnswer);
        drawText(bufferGraphics, 1, x + 96, y + 13, "" + (char) (64 + fourth), 0);
        System.gc();
        lifelineAvailable[2] = false;
        bufferGraphics.drawImage(imgHelpCell, 0, 167, Graphics.LEFT | Graphics.TOP);
        drawLifelines(bufferGraphics, false, 0);
        selection = 1;
        // audienceFlags[0] stops drawQuestionText and paint from drawing the prompt over the fans.
        audienceFlags[0] = 1;
    }

    // Draws a grid of lines three pixels apart inside the given rectangle.
    private static final void drawHatch(Graphics graphics, int color, int x, int y, int width, int height) {
        graphics.setColor(color);
        for (int lineX = x + 1; lineX < x + width; lineX += 3) {
            graphics.drawLine(lineX, y, lineX, y + height);
        }
        for (int lineY = y + 1; lineY < y + height; lineY += 3) {
            graphics.drawLine(x, lineY, x + width, lineY);
        }
    }

    // Draws the dialog box; lines of dialogText are separated by '|'.
    private static final void drawTitleBox(Graphics graphics) {
        int boxWidth = 144;
        int padding = 35;
        int lineCount = 0;
        String[] lines = new String[10];
        int lastSeparator = -1;
        // dialogText is split at '|' into at most ten lines; the box is 35 px plus 9 per line,
        // centred, so two lines give a 53 px box at y 77.
        for (int i = 0; i < dialogText.length(); i++) {
            if (dialogText.charAt(i) == '|') {
                lines[lineCount] = new String(dialogText.substring(lastSeparator + 1, i));
                lastSeparator = i;
                lineCount++;
            }
        }
        lines[lineCount++] = new String(dialogText.substring(lastSeparator + 1));
        int boxHeight = padding + lineCount * 9;
        drawFrame(graphics, 5397, (176 - boxWidth) / 2, (208 - boxHeight) / 2, boxWidth, boxHeight);
        drawHatch(graphics, 4392034, (176 - boxWidth) / 2 + 9, (208 - boxHeight) / 2 + 9, boxWidth - 18, boxHeight - 18);
        resetFontColor();
        for (int i = 0; i < lineCount; i++) {
            drawText(graphics, 0, 88, (208 - boxHeight) / 2 + 13 + 9 * i, lines[i], 2);
        }
        setFontColor(0, -16777216, -2440963);
        // One button draws text 106 at the lower right; two draw text 132 on the right and 133 on
        // the left.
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
        resetFontColor();
    }

    private static final void openDialog(Graphics graphics, String text, int buttons, int id) {
        // The current screen is saved before switching to 23 so the dialog can return to it.
        // dialogText must be set before drawTitleBox reads it.
        dialogReturnState = gameState;
        setGameState(23);
        dialogText = text;
        dialogButtons = buttons;
        dialogId = id;
        drawTitleBox(graphics);
    }

    // Draws answer A to D, wrapped over two or three lines when it is too long.
    private static final void drawAnswerRow(Graphics graphics, int answer) {
        if (graphics == null) {
            return;
        }
        // Rows A to D start at y 65, 91, 117 and 143; any other number draws at y 0.
        int y = 0;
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
        try {
            // questionTexts uses slots 1 to 4, and 65 + index - 1 turns them into A to D.
            int index = answer;
            // Web addresses wrap at 16 characters; other answers use the width hasKit sets, 16 or
            // 23.
            if (questionTexts[index].startsWith("http://www")) {
                answerWrapWidth = 16;
            } else {
                hasKit();
            }
            // Short answers take one line: the letter, two spaces and the text.
            if (questionTexts[index].length() <= answerWrapWidth) {
                drawText(graphics, 0, 5, y + 9, "" + (char) (65 + index - 1) + "  " + questionTexts[index], 0);
            } else {
                int lines;
                if (questionTexts[index].startsWith("http://www")) {
                    // add a space after each dot so the address can be wrapped, then take the spaces out again
                    String text = new String(questionTexts[index]);
                    String spaced = "";
                    for (int i = 0; i < text.length(); i++) {
                        spaced = spaced.concat(text.substring(i, i + 1));
                        if (text.charAt(i) == '.') {
                            spaced = spaced.concat(" ");
                        }
                    }
                    // Only spaces are removed after wrapping, so the backslash line markers stay
                    // in place.
                    lines = measureWrap(spaced + " ", answerWrapWidth, 5);
                    String wrapped = new String(wrapBuffers[5]);
                    String unspaced = "";
                    for (int i = 0; i < wrapped.length(); i++) {
                        if (wrapped.charAt(i) != ' ') {
                            unspaced = unspaced.concat(wrapped.substring(i, i + 1));
                        }
                    }
                    wrapBuffers[5] = new StringBuffer(unspaced);
                } else {
                    lines = measureWrap(questionTexts[index] + " ", answerWrapWidth, 5);
                }
                // measureWrap separates lines with character 92, a backslash. Only two or three lines
                // are drawn; other counts draw nothing.
                switch (lines) {
                    case 2:
                        {
                            String wrapped = new String(wrapBuffers[5]);
                            String firstLine = new String(wrapped.substring(0, wrapped.indexOf(92)));
                            String secondLine = new String(wrapped.substring(wrapped.indexOf(92) + 1));
                            drawText(graphics, 0, 5, y + 6, "" + (char) (65 + index - 1) + "  " + firstLine, 0);
                            drawText(graphics, 0, 6, y + 15, "   " + secondLine, 0);
                            break;
                        }
                    case 3:
                        {
                            String wrapped = new String(wrapBuffers[5]);
                            String firstLine = new String(wrapped.substring(0, wrapped.indexOf(92)));
                            // secondBreak is the first marker's index plus one plus the offset of
                            // the next marker after it.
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

    private static final void setGameState(int screen) {
        switch (screen) {
            // Entering the menu asks for a full splash repaint and restarts the arrow animation.
            case 8:
                menuDirty = true;
                menuArrowOffset = 0;
                menuArrowStep = 1;
                break;
            case 17:
                bufferDirty = true;
                // gameState still holds the old screen here, so the timer offset is 30 only when
                // coming from screen 8.
                if (gameState != 8) {
                    barAnimTick = 0L;
                    break;
                }
                barAnimTick = 30L;
                break;
            // The cup screen opens on the highest cup the score allows.
            case 24:
                selectedCup = difficultyLevel;
                break;
            // Screen 25 is never stored. It resets the shoot-out, remembers the screen it came from
            // and switches to 21.
            case 25:
                stateBeforePenalty = gameState;
                needsRedraw = true;
                kickIndex = 0;
                clearShotFlags();
                screen = 21;
                penaltyLabel = "";
                resetTurnState();
                firstTurnHintShown = false;
                secondTurnHintShown = false;
                nextTurnPending = false;
                playerGoals = 0;
                opponentGoals = 0;
                for (int i = 0; i < 10; i++) {
                    kickResults[i] = 0;
                }
                break;
            default:
                break;
        }
        // Every screen change clears inputReady.
        inputReady = false;
        gameState = screen;
    }

    private final void releaseQuestionImages() {
        // Dropping these references lets the collector reclaim the images. The result images
        // nulled here are loaded again by drawResult on next use.
        imgLogo = imgBackground2 = imgAnswerCell = stringImage = imgQuestionCell = imgClock
                = imgHelpCell = imgArcadeIcon = imgAudienceIcon = imgCoachIcon = imgCoinIcon = imgArcadeIconDim
                = imgAudienceIconDim = imgCoachIconDim = imgCoinIconDim = imgSelectionArrows = imgFrame = imgCorrectGreen
                = imgCorrectRed = imgCorrectLine = imgWrongRed = imgWrongGreen = imgTimesUpRed
                = imgTimesUpGreen = null;
        System.gc();
    }

    /**
     * Clears the screen and centres text 102 in white; callers show it for one frame while
     * needsRedraw is set, before heavier work.
     */
    private static final void drawResultScreen(Graphics graphics) {
        if (graphics != null) {
            clearScreen(graphics, 0);
            setFontColor(1, -16777216, -1);
            drawText(graphics, 1, 88, 104, getText(102), 2);
        }
    }

    /**
     * Starts a cup over: 16 questions to go, all four lifeline flags set, the timer full and the
     * notes cleared; it also empties the name buffer.
     */
    private static final void resetProgress() {
        questionsLeft = 16;
        halfwayNoteShown = false;
        arcadeUsed = false;
        continueUsed = false;
        timeLeft = 31000;
        for (int i = 0; i < 4; i++) {
            lifelineAvailable[i] = true;
        }
        nameLength = 0;
        nameChars = new char[10];
    }

    private static final void loadLevelData() {
        levelBytes = new byte[78101];
        try {
            InputStream is = "/l1.dat".getClass().getResourceAsStream("/l1.dat");
            // Exactly 78101 bytes are read, and past the end read() gives -1, which is stored as
            // -1. If the resource is missing, the exception is swallowed and levelBytes stays all
            // zero.
            for (int i = 0; i < 78101; i++) {
                levelBytes[i] = (byte) (is.read() & 0xFF);
            }
            is.close();
            System.gc();
            is = null;
        } catch (Exception exception) {
        }
    }

    /**
     * Sets outline and fill in palette 0 of a font; colours are ARGB ints, so -16777216 is opaque
     * black and -1 opaque white.
     */
    private static final void setFontColors(int font, int outline, int fill, int shadow) {
        fonts[font].palettes[0][1] = outline;
        fonts[font].palettes[0][2] = fill;
    }

    private static final void setFontColor(int font, int outline, int fill) {
        fonts[font].palettes[0][1] = outline;
        fonts[font].palettes[0][2] = fill;
    }

    // A '|' in the left label splits it over two lines
    private static final void drawTextBars(Graphics graphics) {
        // When both labels are empty, nothing is drawn and Sprite.graphics is left unchanged.
        if (leftLabel.compareTo("") == 0 && rightLabel.compareTo("") == 0) {
            return;
        }
        Sprite.graphics = graphics;
        if (leftLabel.compareTo("") != 0) {
            int separator = leftLabel.indexOf('|');
            if (separator == -1) {
                drawText(graphics, 0, 1, 200, leftLabel, 0);
            } else {
                drawText(graphics, 0, 1, 190, leftLabel.substring(0, separator), 0);
                drawText(graphics, 0, 1, 200, leftLabel.substring(separator + 1), 0);
            }
        }
        // Only the left label is drawn while answering a question and on the prize ladder.
        if (gameState == 5 && subState == 0) {
            return;
        }
        if (gameState == 17) {
            return;
        }
        if (rightLabel.compareTo("") != 0) {
            drawText(graphics, 0, 175, 200, rightLabel, 1);
        }
    }

    /**
     * Draws the loading bar under the logo at (70, 199); the white fill is percent * 35 / 100 - 1
     * px, so 50 per cent gives 16 px.
     */
    private static final void drawProgress(Graphics graphics, int percent) {
        System.gc();
        int top = 104;
        int left = 70;
        // With both labels empty, drawTextBars draws nothing over the bar.
        rightLabel = "";
        leftLabel = "";
        graphics.setColor(0);
        graphics.drawRect(left - 1, 95 + top - 1, 37, 4);
        graphics.setColor(16730112);
        graphics.drawRect(left, 95 + top, 35, 2);
        graphics.setColor(16777215);
        graphics.fillRect(1 + left, 96 + top, percent * 35 / 100 - 1, 1);
    }

    // Copies text into wrapBuffers[slot], marking each line end with '\\' so that no line
    // is longer than width; returns the number of lines
    private static final int measureWrap(String text, int width, int slot) {
        int lines = 0;
        int position = 0;
        int length = text.length();
        wrapBuffers[slot] = new StringBuffer(text);
        boolean done = false;
        int lastBreak = 0;
        while (!done) {
            // Each pass jumps width characters; a space there becomes the marker, otherwise it
            // backs up to the last space after the previous break. The last line's marker replaces
            // the final character, so callers append a space.
            position += width;
            if (position >= length) {
                wrapBuffers[slot].setCharAt(length - 1, '\\');
                lines++;
                done = true;
            }
            if (!done) {
                if (wrapBuffers[slot].charAt(position) == ' ') {
                    wrapBuffers[slot].setCharAt(position, '\\');
                    lines++;
                    lastBreak = position;
                    continue;
                }
                for (; wrapBuffers[slot].charAt(position) != ' ' && position > lastBreak; position--) {
                }
                // With no space since the previous break, a space is inserted width characters on
                // and becomes the break, splitting the word there.
                if (lastBreak == position) {
                    position += width;
                    wrapBuffers[slot].insert(position, ' ');
                    length++;
                }
                lastBreak = position;
                wrapBuffers[slot].setCharAt(position, '\\');
                lines++;
            }
        }
        return lines;
    }

    private static final void drawLines(Graphics graphics, String text, int x, int y, int font, boolean wrapped) {
        int lineStart = 0;
        int line = 0;
        int lineHeight = 8;
        if (font == 1) {
            lineHeight = 11;
        }
        for (int i = 0; i < text.length(); i++) {
            // Only text closed by a '\\' is drawn, so anything after the last marker is dropped.
            // This matches what measureWrap produces.
            if (text.charAt(i) == '\\') {
                String lineText = text.substring(lineStart, i);
                lineStart = i + 1;
                drawText(graphics, font, x, y + line * lineHeight, lineText, 0);
                line++;
            }
        }
    }

    /**
     * Draws four lines at level n, two above and two below the box centre, and then every lower
     * level, so level 3 draws 16 lines between y 82 and 122.
     */
    private final void drawCorrectLines(int level) {
        screenGraphics.drawImage(imgCorrectLine, 21, 85 + level * 6, Graphics.LEFT | Graphics.TOP);
        screenGraphics.drawImage(imgCorrectLine, 21, 85 + level * 6 - 3, Graphics.LEFT | Graphics.TOP);
        screenGraphics.drawImage(imgCorrectLine, 21, 119 - level * 6, Graphics.LEFT | Graphics.TOP);
        screenGraphics.drawImage(imgCorrectLine, 21, 119 - level * 6 + 3, Graphics.LEFT | Graphics.TOP);
        if (level == 0) {
            return;
        }
        drawCorrectLines(level - 1);
    }

    /**
     * Plays the result animation for resultText and counts frames in resultTick. In each 20
     * frames, frames 0 to 3 draw fewer and fewer lines and the rest alternate the green and red
     * image of that result; images load on first use by matching texts 35, 36 and 38.
     */
    private final void drawResult(String text) {
        resultTick++;
        if (text.compareTo(getText(35)) == 0) {
            if (imgCorrectRed == null) {
                try {
                    imgCorrectRed = Image.createImage("/corr_r.png");
                } catch (Exception e) {
                }
            }
            if (imgCorrectGreen == null) {
                try {
                    imgCorrectGreen = Image.createImage("/corr_g.png");
                } catch (Exception e) {
                }
            }
        }
        if (text.compareTo(getText(36)) == 0) {
            if (imgWrongRed == null) {
                try {
                    imgWrongRed = Image.createImage("/wrong_r.png");
                } catch (Exception e) {
                }
            }
            if (imgWrongGreen == null) {
                try {
                    imgWrongGreen = Image.createImage("/wrong_g.png");
                } catch (Exception e) {
                }
            }
        }
        if (text.compareTo(getText(38)) == 0) {
            if (imgTimesUpRed == null) {
                try {
                    imgTimesUpRed = Image.createImage("/timesup_r.png");
                } catch (Exception e) {
                }
            }
            if (imgTimesUpGreen == null) {
                try {
                    imgTimesUpGreen = Image.createImage("/timesup_g.png");
                } catch (Exception exception) {
                }
            }
        }
        screenGraphics.drawImage(imgFrame, 16, 76, Graphics.LEFT | Graphics.TOP);

        Image redImage = null;
        Image greenImage = null;
        int imageX = 0;
        int imageY = 0;
        if (text.compareTo(getText(35)) == 0) {
            redImage = imgCorrectRed;
            greenImage = imgCorrectGreen;
            imageX = 24;
            imageY = 88;
        }
        if (text.compareTo(getText(36)) == 0) {
            redImage = imgWrongRed;
            greenImage = imgWrongGreen;
            imageX = 33;
            imageY = 88;
        }
        if (text.compareTo(getText(38)) == 0) {
            redImage = imgTimesUpRed;
            greenImage = imgTimesUpGreen;
            imageX = 21;
            imageY = 86;
        }
        try {
            switch ((int) (resultTick % 20)) {
                case 0:
                    drawCorrectLines(3);
                    break;
                case 1:
                    drawCorrectLines(2);
                    break;
                case 2:
                    drawCorrectLines(1);
                    break;
                case 3:
                    drawCorrectLines(0);
                    break;
                case 4:
                case 6:
                case 8:
                case 10:
                case 12:
                case 14:
                case 16:
                case 18:
                    screenGraphics.drawImage(greenImage, imageX, imageY, Graphics.LEFT | Graphics.TOP);
                    break;
                case 5:
                case 7:
                case 9:
                case 11:
                case 13:
                case 15:
                case 17:
                case 19:
                    screenGraphics.drawImage(redImage, imageX, imageY, Graphics.LEFT | Graphics.TOP);
                    break;
            }

        } catch (Exception e) {
        }
    }

    private static final void resetFontColor() {
        if (fonts == null || fonts[1] == null || fonts[0] == null) {
            return;
        }
        try {
            // Palette slot 1 becomes opaque black and slot 2 white, the same pair
            // drawResultScreen sets.
            fonts[1].palettes[0][2] = -1;
            fonts[1].palettes[0][1] = -16777216;
            fonts[0].palettes[0][2] = -1;
            fonts[0].palettes[0][1] = -16777216;
        } catch (Exception exception) {
        }
    }

    // Reads a string from the packed text table: 16-bit offsets first, the characters from byte 11106 on
    private static final String getText(int stringIdx) {
        if (stringIdx < stringCount) {
            int idx = stringIdx << 1;
            int begin = (stringData[idx + 0] & 0xFF) + ((stringData[idx + 1] & 0xFF) << 8);
            int end = (stringData[idx + 2] & 0xFF) + ((stringData[idx + 3] & 0xFF) << 8);
            // Offsets are stored in 16 bits; when begin is below idx, or end below begin, bit 16
            // is set on it, letting offsets pass 65535.
            if (idx > begin) {
                begin |= 0x10000;
            }
            if (begin > end) {
                end |= 0x10000;
            }
            StringBuffer sb = new StringBuffer();
            for (int i = begin; i < end; i++) {
                sb.append((char) stringData[11106 + i]);
            }
            return sb.toString();
        }
        // Ids past the table return DUMMY.
        return new String("DUMMY");
    }

    // Draws the '*'-separated lines of the selected info text, putting the
    // MIDlet version in place of "x.x.x"
    private final void drawCreditsList() {
        leftLabel = getText(81);
        rightLabel = getText(82);
        if (creditsPage == 16) {
            rightLabel = getText(85);
        }
        String info = getText(18 + creditsPage);
        int separator = -1;
        if (menuDirty) {
            clearScreen(screenGraphics, 0);
            screenGraphics.drawImage(imgSplash, 0, 0, Graphics.LEFT | Graphics.TOP);
            drawBackdrop(screenGraphics);
            menuDirty = false;
        }
        int lineCount = 0;
        // Counts '*' markers; the block is placed so its last line is at y 135 for any count, and
        // a text without '*' draws nothing.
        while (separator != info.lastIndexOf('*', info.length())) {
            separator = info.indexOf('*', separator + 1);
            lineCount++;
        }
        int y = 150 - lineCount * 15;
        int next;
        for (int start = -1; start != info.lastIndexOf('*', info.length()); start = next) {
            next = info.indexOf('*', start + 1);
            if (info.substring(start + 1, next).indexOf("x.x.x") > 0) {
                drawText(screenGraphics, 1, 88, y,
                        new StringBuffer().append(info.substring(start + 1, info.indexOf("x.x.x")))
                        .append(cMIDlet.instance.getAppProperty("MIDlet-Version")).toString(), 2);
            } else {
                drawText(screenGraphics, 1, 88, y, info.substring(start + 1, next), 2);
            }
            y += 15;
        }
    }

    private static final void shuffleAnswers() {
        int i;
        for (i = 1; i <= 4; i++) {
            // b is 1 to 4 because the modulus is taken before Math.abs. Slot 0 of questionTexts is never
            // touched.
            int b = 1 + Math.abs(random.nextInt() % 4);
            if (i != b) {
                // correctAnswer follows its text through each swap: with the answer at 1, swapping
                // 1 and 3 moves it to 3.
                if (i == correctAnswer) {
                    correctAnswer = b;
                } else if (b == correctAnswer) {
                    correctAnswer = i;
                }
                String temp = new String(questionTexts[i]);
                questionTexts[i] = new String(questionTexts[b]);
                questionTexts[b] = new String(temp);
            }
        }
        questionReady = true;
    }

    /**
     * Game loop: updates and repaints one frame every frameDelay ms until gameState is -1. The
     * last repaint lets paint save and end the MIDlet in state -1.
     */
    public final void run() {
        while (gameState != -1) {
            long frameStart = System.currentTimeMillis();
            if (firstTick) {
                int delta = (int) (frameStart - lastFrameTime);
                if (lastFrameTime == 0L) {
                    delta = 0;
                    lastFrameTime = System.currentTimeMillis();
                }
                sessionTimeLeft -= (long) delta;
                if (sessionTimeLeft < 0L) {
                    sessionTimeLeft = 0L;
                }
                firstTick = false;
            }
            lastFrameTime = frameStart;
            if (!paused && repaintEnabled) {
                updateGameState();
                repaint();
            }
            try {
                // The frame waits by yielding until frameDelay has passed since it began, so a
                // slow frame adds no extra delay.
                while (System.currentTimeMillis() - frameStart < frameDelay) {
                    Thread.yield();
                }
            } catch (Exception e) {}
        }
        repaint();
    }

    // Releasing the charged key shoots in the direction of the key on the player's kicks.
    protected final void keyReleased(int keyCode) {
        if (gameState != 21 || !shotCharging || kickIndex % 2 != 0) {
            return;
        }
        shotCharging = false;
        penaltyStep++;
        switch (keyCode) {
            case KEY_NUM1:
                shotDir = 1;
                break;
            case KEY_NUM2:
                shotDir = 2;
                break;
            case KEY_NUM3:
                shotDir = 3;
                break;
            case KEY_NUM4:
                shotDir = 4;
                break;
            case KEY_NUM6:
                shotDir = 6;
                break;
            default:
                break;
        }
        // The keeper's dive and the shot type are chosen from shotPower before the ball path is
        // set from shotType.
        chooseComputerMove();
        computeKickOffset(shotDir);
        switch (keeperDir) {
            case 1:
            case 4:
                keeperFrame = 3;
                break;
            case 2:
                keeperFrame = 5;
                break;
            case 3:
            case 6:
                keeperFrame = 4;
                break;
            case 5:
                keeperFrame = 2;
                break;
            default:
                break;
        }
    }

    // The time spent paused is not charged to the question's timer.
    public final void resume() {
        if (paused) {
            paused = false;
            timerStart = System.currentTimeMillis();
            if (!isShown()) {
                Display.getDisplay(cMIDlet.instance).setCurrent(this);
            }
        }
        repaint();
    }

    public final void pause() {
        paused = true;
    }

    // Ends run(); cMIDlet.destroyApp calls it and then destroys the MIDlet itself.
    public final void stop() {
        gameState = -1;
    }

    // Power of the computer's kick: 1 to 5 with 10, 20, 40, 20 and 10 percent.
    private static final void rollShotPower() {
        int roll = Math.abs(random.nextInt() % 100);
        if (roll < 10) {
            shotPower = 1;
        } else if (roll < 30) {
            shotPower = 2;
        } else if (roll < 70) {
            shotPower = 3;
        } else if (roll < 90) {
            shotPower = 4;
        } else {
            shotPower = 5;
        }
    }

    // The computer's kick: a random direction (never 5); a weak kick often goes where the player
    // dives.
    private static final void rollComputerShot() {
        // Math.abs on the whole int before % gives 1 to 5, and 5 becomes 6, so the directions are
        // 1, 2, 3, 4 and 6.
        shotDir = Math.abs(random.nextInt()) % 5 + 1;
        if (shotDir == 5) {
            shotDir++;
        }
        switch (shotPower) {
            case 0:
            case 1:
                // The remainder keeps the sign of nextInt, so this holds for every negative draw
                // and 0 to 74, about 87 in 100; the test with 40 below holds about 70 in 100.
                if (random.nextInt() % 100 < 75) {
                    shotDir = keeperDir;
                }
                shotType = 1;
                break;
            case 2:
                if (random.nextInt() % 100 < 40) {
                    shotDir = keeperDir;
                }
                shotType = 1;
                break;
            case 3:
                shotType = 1;
                break;
            case 4:
            case 5:
                shotType = 3;
                break;
            default:
                break;
        }
    }

    // Ball step per frame for a kick direction; shot types 2 and 3 go wider.
    private static final void computeKickOffset(int direction) {
        int extra = (shotType == 2 ? 2 : 0) + (shotType == 3 ? 4 : 0);
        // For example direction 3 with shotType 3 gives a step of (10, -10) per phase.
        switch (direction) {
            case 1:
                ballDx = -6 - extra;
                ballDy = -10;
                break;
            case 2:
                ballDx = 0;
                ballDy = -10 - extra;
                break;
            case 3:
                ballDx = 6 + extra;
                ballDy = -10;
                break;
            case 4:
                ballDx = -6 - extra;
                ballDy = -6;
                break;
            case 6:
                ballDx = 6 + extra;
                ballDy = -6;
                break;
            default:
                break;
        }
    }

    // The computer keeper's dive and the shot type of the player's kick, from its power.
    private static final void chooseComputerMove() {
        // Runs once per kick: keeperDir stays non-zero after the first call until resetTurnState.
        if (keeperDir != 0) {
            return;
        }
        // On an odd kickIndex keeperDir is -1, which matches no direction; on an even one it is a
        // random 1, 2, 3, 4 or 6.
        keeperDir = kickIndex % 2 != 0 ? -1 : Math.abs(random.nextInt()) % 5 + 1;
        if (keeperDir == 5) {
            keeperDir++;
        }
        switch (shotPower) {
            case 0:
                shotPower = 1;
                break;
            case 1:
                break;
            case 2:
                if (Math.abs(random.nextInt() % 100) < 40) {
                    keeperDir = kickIndex % 2 != 0 ? -1 : shotDir;
                }
                shotType = 1;
                return;
            case 3:
                shotType = 1;
                return;
            case 4:
                // Power 4: rolls below 25 give shot type 2 and 25 to 35 type 3, with the random
                // dive kept; 36 to 40 dive the right way; above 40 redraw the dive until it
                // differs.
                int roll = Math.abs(random.nextInt() % 100);
                if (roll < 25) {
                    shotType = 2;
                    return;
                }
                if (roll <= 35) {
                    shotType = 3;
                    return;
                }
                keeperDir = shotDir;
                shotType = 1;
                if (roll <= 40) {
                    return;
                }
                while (keeperDir == shotDir) {
                    keeperDir = kickIndex % 2 != 0 ? -1 : Math.abs(random.nextInt()) % 5 + 1;
                    if (keeperDir == 5) {
                        keeperDir++;
                    }
                }
                return;
            case 5:
                shotType = 3;
                return;
            default:
                return;
        }
        // Powers 0 and 1 reach here: the keeper follows the shot when the signed remainder is
        // below 75.
        if (random.nextInt() % 100 < 75) {
            keeperDir = kickIndex % 2 != 0 ? -1 : shotDir;
        }
        shotType = 1;
    }

    // Diagonal hatch over the whole screen.
    private final void drawBackdrop(Graphics graphics) {
        graphics.setColor(5769224);
        for (int offset = 0; offset <= 176; offset += 2) {
            graphics.drawLine(offset, 0, 176, 176 - offset);
        }
        for (int offset = 0; offset <= 208; offset += 2) {
            graphics.drawLine(0, offset, 208 - offset, 208);
        }
        graphics.setColor(0);
    }

    // A help block: the title in yellow, the body wrapped at 29 characters below it.
    private final void showHelpBlock(int titleId, int bodyId, int titleX, int titleY, int bodyX, int bodyY, int buffer) {
        setFontColor(1, -16777216, -13312);
        drawText(screenGraphics, 1, titleX, titleY, getText(titleId), 0);
        setFontColor(1, -16777216, -1);
        measureWrap(new StringBuffer().append(getText(bodyId)).append(" ").toString(), 29, buffer);
        drawLines(screenGraphics, new String(wrapBuffers[buffer]), bodyX, bodyY, 1, false);
    }

    /**
     * Saves progress and stops the current sound before the MIDlet is destroyed.
     */
    private final void cleanup() {
        saveGameData();
        stopSound(currentSound);
    }

    // Reads the 16 tunes of /f.mid, stored back to back, and opens a stream on each.
    private final void loadSounds() {
        musicData = new byte[11199];
        try {
            InputStream in = "a".getClass().getResourceAsStream("/f.mid");
            for (int k = 0; k < musicData.length; k++) {
                musicData[k] = (byte) in.read();
            }
            in.close();
        } catch (Exception e) {}
        int offset = 0;
        // Each stream covers one tune's bytes, using the same offsets that startSound computes.
        for (int k = 0; k < Tables.soundSizes.length; k++) {
            soundStreams[k] = new ByteArrayInputStream(musicData, offset, Tables.soundSizes[k]);
            offset += Tables.soundSizes[k];
        }
    }

    // Drops the shoot-out and cup sprites; they are loaded again where they are drawn.
    private final void unloadSprites() {
        kickerSprite = null;
        keeperSprite = null;
        imgCup = null;
    }

    // startRound keeps a question that is already ready, so this only loads a missing one.
    private static final void loadQuestion() {
        startRound(getLevelTier());
    }

    // Clears what a previous shoot-out may have left: a kick still charging and its end flag.
    private static final void clearShotFlags() {
        shotCharging = false;
        penaltyOver = false;
    }
}
