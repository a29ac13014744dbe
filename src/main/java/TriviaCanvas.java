/*
 * Runs a quiz game with a penalty shoot-out mini-game on a fixed 176 by 208 canvas. A worker
 * thread started by the constructor loops in run, calling updateGameState and repaint about every
 * frameDelay milliseconds, while paint draws whichever screen gameState names and KEYPRESSED and
 * KEYRELEASED change the same static fields. All text comes from getText, which reads the string
 * data paint loads from /l1.dat on the loading screen, so nothing that calls getText may run
 * before that step. A question flows from startRound, resolveAnswers and shuffleAnswers into paint
 * state 5, then through updateGameState to the prize ladder (17), the lose screen (19) or a
 * milestone screen (20); the shoot-out (state 21) serves both as a menu mode and as a lifeline.
 * setGameState clears inputReady on every change and paint sets it only after drawing a frame, so
 * keys are ignored until the new screen has been painted once, and progress lives in one record
 * written by saveGameData and read by loadSaveData.
 */
import com.nokia.mid.sound.Sound;
import com.telrivia.fullscreen.FullCn;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Runnable supplies the frame loop in run; paint, hideNotify and showNotify override the Canvas
 * callbacks inherited through FullCn, and the KEY_NUM and KEY_STAR constants used throughout come
 * from Canvas.
 */
public final class TriviaCanvas extends FullCn implements Runnable {
    /**
     * Frames left in the cup-carousel turn on the cup selection screen (state 24): every cup
     * change sets it to 4, and paint draws the in-between positions for 4, 3, 2 and 1 before the
     * settled view with labels and locks at 0.
     */
    public int splashStep;
    /**
     * False means the next paint of the question screen (state 5) or the shoot-out (state 21) must
     * first rebuild its background in bufferImage; drawQuestionFrame and paintScreen set it to
     * true, and a transition frame clears it.
     */
    static boolean layoutDrawn;
    /**
     * Cheat toggle: while true startRound ignores its random pick and serves forcedQuestion, then
     * forcedQuestion + 1 and so on, wrapping back to question 0 at 850.
     */
    static boolean sequentialQuestions;
    /**
     * Right edge of the scrolling cup description on state 24, which is drawn right-aligned; it
     * starts at 171, moves left 5 pixels per frame once the text is fully typed, and restarts when
     * it drops below 0.
     */
    static int scrollX;
    /**
     * Set by paintScreen after the tenth kick is scored without a tie; the handler for dialogs 101
     * and 102 then leaves the shoot-out for stateBeforePenalty.
     */
    public static boolean penaltyOver;
    /**
     * Shoot-out frame counter: its parity blinks the direction digits and its value modulo 4
     * alternates the kicker's two reaction frames.
     */
    static int penaltyFrame;
    /**
     * The gameState active when state 25 was requested: 5 means the shoot-out replaces a question
     * as the arcade lifeline and decides it, 8 means it was started from the menu and may be quit
     * with key -6.
     */
    static int stateBeforePenalty;
    /**
     * Guards the scoring step so each kick is counted and announced once; resetTurnState clears it
     * for the next kick.
     */
    static boolean penaltyResultShown;
    /**
     * Animation step of the current kick: -1 waits for a key, 0 to 3 is the run-up (2 holds while
     * the shot charges), 4 to 10 move the ball, 11 to 23 settle, 24 scores the kick and 25 waits
     * for the result dialog.
     */
    static int penaltyStep;
    /**
     * Number of characters of the cup description typed out so far on state 24.
     */
    static int scrollChars;
    static Image imgAnswerCell;
    static Image imgSelectionArrows;
    static Image imgBackground1;
    static Image imgBackground2;
    static Image imgBackground3;
    static Image imgBackgroundTile;
    static Image imgClock;
    static Image imgFrame;
    static Image imgCorrectGreen;
    static Image imgCorrectLine;
    static Image imgCorrectRed;
    static Image imgCup;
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
    static Image imgLevelBars;
    static Image imgLevelBarsSelect;
    static Image imgLocked;
    static Image imgMenuArrows;
    static Image imgMenuBand;
    static Image imgSplash;
    static Image imgQuestionCell;
    static Image imgSelectLeft;
    static Image imgSelectRight;
    static Image imgTimesUpGreen;
    static Image imgTimesUpRed;
    static Image imgTurnFinals;
    static Image imgWrongGreen;
    static Image imgWrongRed;
    /**
     * Frame counter for the pulsing arrows around the highlighted pause-menu entry.
     */
    static int pauseArrowTick;
    /**
     * Pause-menu entry 0 to 3: resume, toggle sound, dialog 1 (whose select key returns to the
     * menu) and dialog 3 (whose select key exits).
     */
    static int pauseMenuIndex;
    /**
     * Zero-based question index for the cheat jump and sequential mode; saved as two little-endian
     * bytes at record offsets 7 and 8.
     */
    static int forcedQuestion;
    /**
     * Most characters drawAnswerRow puts on one answer line: 16 when a kit or referee panel takes
     * the right side or the answer is a web address, 19 or 23 otherwise; hasKit and drawReferee
     * rewrite it.
     */
    static int answerWrapWidth;
    /**
     * The instructions screen (state 7) shows only its intro line until the first key press sets
     * this, then the wrapped instructions.
     */
    public boolean instructionsShown = false;
    /**
     * Each penalty hint dialog (texts 75 and 76, for kick indexes 0 and 1) opens only while its
     * flag is false; showNotify re-arms a flag whose dialog was interrupted.
     */
    static boolean secondTurnHintShown;
    static boolean firstTurnHintShown;
    /**
     * Cheat jump pending: the next startRound serves forcedQuestion once and clears this.
     */
    static boolean jumpToQuestion;
    /**
     * Which answer rows 1 to 4 have been revealed on the current question; index 0 is not used.
     */
    static boolean[] answerRowShown;
    /**
     * Vertical pixel offset of a question longer than five lines, swinging between 0 and -11 per
     * extra line.
     */
    static int questionScrollY;
    /**
     * Pixels added to questionScrollY on each scrolling frame; its sign flips at each end of the
     * swing.
     */
    static int questionScrollStep;
    /**
     * Line count of the current question wrapped at 21 characters by measureWrap.
     */
    static int questionLines;
    /**
     * Cursor position: 1 to 4 are answer rows, 5 to 8 the lifeline icons (5 coin, 6 coach, 7
     * audience, 8 arcade) and 0 is nothing.
     */
    static int selection;
    /**
     * Set when a milestone or cup-win screen is reached; paint state 20 opens its message dialog
     * while it is set, and closing that dialog or the first select key in state 20 clears it.
     */
    static boolean winMessagePending;
    /**
     * Incremented on each clock draw under ten seconds so the number blinks on alternate frames.
     */
    static int timerBlink;
    /**
     * When set, the next paint of states 5, 17 or 21 shows only the transition frame from
     * drawResultScreen and returns, clearing the flag.
     */
    static boolean needsRedraw;
    /**
     * Direction of the current carousel turn on state 24, set by which key group changed
     * selectedCup.
     */
    public boolean cupLeft;
    /**
     * Cup being played, 1 to 3: selects the tier range in getLevelTier and the prize multiplier in
     * scoreFor; saved at record offset 2.
     */
    static byte cupLevel;
    /**
     * Kind of kick: 1 is an ordinary shot, while 2 and 3 are variants that computeKickOffset
     * speeds up by 2 and 4 pixels and that isGoal never counts as goals.
     */
    static int shotType;
    /**
     * Whether the dialog for reaching eight questions left (text 139) was already shown in this
     * cup; saved at record offset 3.
     */
    static boolean halfwayNoteShown;
    /**
     * A lost question is forgiven once per cup; the second loss on state 19 banks the last
     * milestone prize and restarts the cup. Saved at offset 4.
     */
    static boolean continueUsed;
    /**
     * Remaining automatic hints (text 44) offered after 20 seconds on a question; a new profile
     * gets 1.
     */
    static byte hintsLeft;
    /**
     * True once the hint question is settled for this question (hint shown or a lifeline used), so
     * paint state 5 offers the hint at most once per question.
     */
    static boolean hintShown;
    /**
     * Frame counter that makes the random lifeline-icon flash between 20 and 21 seconds appear on
     * alternate frames.
     */
    static int lifelineBlink;
    /**
     * Help page for state 10, 0 to 5; stepping outside that range returns to the menu.
     */
    static int helpPage;
    /**
     * Dialog state written by openDialog: the number of button labels (1 or 2), the text with '|'
     * line breaks, the state restored when it closes and the id that KEYPRESSED state 23
     * dispatches on.
     */
    private static int dialogButtons;
    private static String dialogText;
    private static int dialogReturnState;
    private static int dialogId;
    /**
     * Characters typed on the name screen, sized to maxNameLength.
     */
    static char[] nameChars;
    /**
     * Set when no saved record exists; the first question screen then opens the dialog with text
     * 43.
     */
    static boolean firstRunNote;
    /**
     * unlockNoticeShown takes the old value of penaltyUnlocked when the third cup is won, so
     * drawPlayMenu announces the newly unlocked shoot-out exactly once.
     */
    static boolean unlockNoticeShown;
    static boolean penaltyUnlocked;
    /**
     * False from a fresh layout until drawQuestionText has drawn the question and, outside arcade
     * mode, the reveal clock has started.
     */
    static boolean questionDrawn;
    /**
     * Credits page for state 9, 0 to 16; moving past either end returns to the menu.
     */
    public static int creditsPage;
    /**
     * confirmMode and confirmAction choose what the select keys do in subState 3 of the question
     * screen and in state 11.
     */
    static boolean confirmMode;
    /**
     * True while the player's shot key is held; drawPowerBar raises shotPower each frame until
     * KEYRELEASED clears this.
     */
    static boolean shotCharging;
    static int confirmAction;
    /**
     * Time the coach hint appeared; for five seconds after it updateTimer keeps moving timerStart
     * forward so the clock stands still. Zero when no pause is running.
     */
    static long coachHintTime;
    /**
     * Only element 0 is read: 1 means the audience lifeline replaced the question text on this
     * question.
     */
    static int[] audienceFlags;
    /**
     * True only on the first pass of run.
     */
    static boolean firstTick;
    /**
     * Enables the question-jump and sequential-order keys on the ladder, the key 1 auto-answer on
     * questions, and opens the shoot-out menu item while it is locked.
     */
    static boolean cheatsEnabled;
    /**
     * Number of characters in nameChars that make up the name.
     */
    static int nameLength;
    /**
     * Maps character codes to the indexes assigned by buildCharTable; characters it does not list
     * stay 0.
     */
    static int[] charTable;
    /**
     * fonts[0] and fonts[1] are the two text fonts created on loading step 4; drawText accepts
     * only these two indexes.
     */
    static BitmapFont[] fonts;
    /**
     * Minimum milliseconds per pass of the run loop; 100 allows at most ten updates per second.
     */
    static int frameDelay;
    static Image[] imageCache;
    /**
     * Graphics captured from paint during the logo; most drawing outside paint's own parameter
     * goes through it.
     */
    static Graphics screenGraphics;
    /**
     * Milliseconds left to answer; updateTimer subtracts elapsed time and holds it at 31000 while
     * answers are still appearing.
     */
    static long timeLeft;
    /**
     * Slot 1 to 4 that holds the right answer after shuffleAnswers.
     */
    static int correctAnswer;
    /**
     * The two answer slots hidden by the fifty-fifty lifeline, or 0 and 0 when it was not used on
     * this question.
     */
    static int[] removedAnswers;
    /**
     * Remaining lifelines: index 0 is the coin icon (useFiftyFifty), 1 the coach and 2 the
     * audience; the arcade lifeline is tracked by arcadeUsed instead.
     */
    static boolean[] lifelineAvailable;
    /**
     * Arcade lifeline (a shoot-out in place of an answer) already taken in this cup; it becomes
     * available only at 8 or fewer questions left.
     */
    static boolean arcadeUsed;
    /**
     * A lifeline was already used on the current question; only one is allowed per question.
     */
    static boolean lifelineUsed;
    /**
     * While true, updateTimer skips the coach-hint pause; set while the shoot-out is played as a
     * lifeline.
     */
    static boolean timerFrozen;
    /**
     * True while the question screen is active, read by drawPauseScreen; paint refreshes it from
     * gameState after each frame.
     */
    static boolean inGame;
    /**
     * Step inside the question screen (gameState 5): 0 answering, 2 result animation, 3 confirm
     * text, 4 chosen answer blinking, 5 right answer revealed, 6 pause menu, 7 quit prompt, 8
     * shoot-out verdict.
     */
    static int subState;
    /**
     * Compared with the tier in startRound to decide whether pickAttempts restarts.
     */
    static int lastTier;
    /**
     * Name kept before a profile reset so the name screen can restore it; the literal DUMMY means
     * there is none.
     */
    static String previousName;
    /**
     * gameState at the moment the canvas was hidden; showNotify checks it for the shoot-out.
     */
    static int hiddenState;
    static final int[] answerGroupSizes;
    /**
     * Highest cup the player may choose, 1 to 3, derived from score by updateDifficulty.
     */
    static byte difficultyLevel;
    static final int[] tierSizes;
    /**
     * Raw contents of /l1.dat, held only during loading step 1 and then released.
     */
    public static byte[] levelBytes;
    /**
     * Menu entries as string ids, their count, the page shown (0 main, 1 options) and the entry
     * under the cursor; runMenuChoice switches on these ids.
     */
    static int[] menuItems;
    static int menuCount;
    static int menuPage;
    static int menuIndex;
    /**
     * Text that drawResult compares with texts 35, 36 and 38 to choose the right, wrong or time-up
     * images.
     */
    static String resultText;
    /**
     * Start of the current blink or reveal step, compared with 1000 ms in paint state 5.
     */
    static long stateTime;
    /**
     * Prize for ladder levels 0 to 16 in cup 1; scoreFor multiplies it for cups 2 and 3.
     */
    static int[] prizeTable;
    static long lastFrameTime;
    /**
     * Number of entries in the string table, read from the first two bytes of /l1.dat; getText
     * returns DUMMY for ids at or above it.
     */
    public static int stringCount;
    /**
     * Answer the player committed to on this question, or 0; at a timeout 0 means time-up,
     * anything else is judged.
     */
    static int chosenAnswer;
    /**
     * Frames since the ladder was entered; after 8 the highlight steps from the old rung to the
     * new one, and 30 marks the step as done.
     */
    static long barAnimTick;
    /**
     * While true the run loop neither updates nor repaints.
     */
    static boolean paused;
    /**
     * Slot suggested by the coach, 0 when the coach was not used.
     */
    static int coachAnswer;
    /**
     * Questions still to answer in the cup: 16 at the start, one less per right answer, 0 when the
     * cup is won; saved at record offset 5.
     */
    static byte questionsLeft;
    /**
     * Last four key codes on the menu and ladder screens, oldest first, used to recognise cheat
     * sequences.
     */
    static int[] keyBuffer;
    /**
     * Kit picture sheet created on first use by drawKitPanel and released on the milestone screen.
     */
    static PaletteImage kitSheet;
    /**
     * Number parsed from the question's first string; it selects the referee pose (hasReferee) or
     * the kit frame (kitIndex).
     */
    static int questionPicture;
    /**
     * Element 0 is the question with a trailing space; 1 to 4 are the answers, the right one in
     * slot 1 until shuffleAnswers mixes them.
     */
    static String[] questionTexts;
    /**
     * True once a question has been picked and shuffled; startRound does nothing while it is set,
     * so the same question survives redraws and dialogs.
     */
    static boolean questionReady;
    /**
     * When set, leaving the ladder with key -6 also resets progress.
     */
    static boolean sessionEnded;
    /**
     * Shared generator, reseeded from the clock at the end of loading.
     */
    static Random random;
    /**
     * Lines built by showMessage and drawWrappedText.
     */
    static String[] wrapLines;
    /**
     * Answer keys count only while true; paint state 5 clears it each frame and sets it again five
     * seconds after the question appeared.
     */
    static boolean inputEnabled;
    /**
     * Answer handed to state 12 for judging.
     */
    static int givenAnswer;
    /**
     * Where the flow goes after the result animation: 19 leads to the lose screen, 5 to the ladder
     * and the next question.
     */
    static int afterResultState;
    /**
     * A player name exists, loaded or entered; without it the name screen opens instead of the
     * menu.
     */
    static boolean hasProfile;
    static boolean soundEnabled;
    static Image imgLogo;
    /**
     * Sprite set for referee pictures, loaded on first use by drawReferee.
     */
    static BitmapFont refereeSprite;
    static final int[] answerPoolOffsets;
    /**
     * Current screen; -1 ends the run loop, other values select a branch in paint, KEYPRESSED and
     * updateGameState.
     */
    static int gameState;
    static boolean dirtyFlag;
    /**
     * One flag per question index, set when startRound serves the question so it is not served
     * again until its tier is exhausted.
     */
    static boolean[] questionUsed;
    static String nameText;
    /**
     * Optional second string id per menu entry, appended to its label; setMenuPage sets the count
     * to 0.
     */
    static int[] menuSuffixes;
    static int menuSuffixCount;
    /**
     * Name of the current profile, saved in the record after the score.
     */
    static String playerName;
    /**
     * Full-screen image for the shoot-out, lose and milestone screens; nulling it makes the next
     * paint load it again.
     */
    static Image imgBackdrop;
    /**
     * Text shown by drawWrappedText on state 11 and in subState 3.
     */
    static String messageText;
    /**
     * String offset table followed by the text bytes, read by getText.
     */
    public static byte[] stringData;
    /**
     * When the current question was first drawn; the one-per-second answer reveal, the input
     * unlock at five seconds and the 20-second hint all count from it.
     */
    static long questionStartTime;
    /**
     * Keeps the timeout in updateGameState from firing more than once per question.
     */
    static boolean timeoutHandled;
    /**
     * Money total across cups; it drives updateDifficulty and is saved as four bytes.
     */
    static long score;
    /**
     * While false the answer clock does not advance.
     */
    static boolean timerRunning;
    /**
     * Right answers in this cup, capped at 16 and not saved.
     */
    static byte correctCount;
    /**
     * Set after a non-final kick's result; closing the result dialog then advances kickIndex and
     * resets the turn.
     */
    public static boolean nextTurnPending;
    /**
     * True once answers are open (five seconds in, or arcade mode); the lifeline box and the clock
     * overlay wait for it.
     */
    private static boolean lifelinesReady;
    /**
     * Set while a dialog repaints the screen behind it after a resume; the end of that paint
     * switches back to state 23.
     */
    public static boolean reopenDialog;
    /**
     * Ball velocity and position in the shoot-out, in pixels per step and screen pixels.
     */
    static int ballDx;
    static int ballDy;
    static int ballX;
    static int ballY;
    /**
     * Frame counter for the name caret and the ladder highlight blink.
     */
    static int animTick;
    /**
     * Frames to hold a long question still at each end of its scroll.
     */
    public static byte scrollPause;
    /**
     * Verdict of a shoot-out played as a lifeline: true when the player scored at least as many
     * goals.
     */
    public static boolean arcadeCorrect;
    /**
     * Lets the long-question scroll move; the result, blink and pause subStates clear it.
     */
    public static boolean scrollEnabled;
    /**
     * Multi-tap state: letter index on the current key, the key last pressed and when it was
     * pressed.
     */
    static int tapIndex;
    static int lastTapKey;
    static long lastTapTime;
    /**
     * Texts drawTextBars puts in the bottom-left and bottom-right corners.
     */
    static String leftLabel;
    static String rightLabel;
    /**
     * Frame counter that alternates font colours while an answer blinks.
     */
    static int answerBlink;
    /**
     * 0 to 5: on the player's kicks it rises while the key is held, on the computer's kicks
     * rollShotPower draws it at random.
     */
    static int shotPower;
    /**
     * Makes the next updateTimer draw 30 regardless of elapsed time.
     */
    public static boolean timerReset;
    static int ballFrame;
    static int keeperFrame;
    static int kickerFrame;
    /**
     * Dive and shot directions use the keypad positions 1, 2, 3, 4 and 6 around key 5; 0 means not
     * chosen yet.
     */
    static int keeperDir;
    static int shotDir;
    static int keeperX;
    static int keeperY;
    /**
     * Left label during the shoot-out; text 85 when it was started from the menu, kept here
     * because leftLabel is reset each frame.
     */
    public static String penaltyLabel;
    static boolean autoContinue;
    /**
     * Loading step on state 3: -1 before loading, then 1 to 7.
     */
    static int loadStep;
    /**
     * Logo frames shown so far; starts at -1.
     */
    static int logoFrames;
    /**
     * Off-screen 176 by 208 image created by resetProgress; bufferDirty asks the ladder and cup
     * screens to redraw it.
     */
    static Graphics bufferGraphics;
    static Image bufferImage;
    static boolean bufferDirty;
    /**
     * The clip playing now and all clips decoded from sounds.dat.
     */
    private Sound currentSound;
    private Sound[] sounds;
    /**
     * Typing stops at maxNameLength characters and a name needs minNameLength to be confirmed.
     */
    static int maxNameLength;
    /**
     * Frames of the result animation; the flow moves on once it passes 18.
     */
    static long resultTick;
    static int minNameLength;
    /**
     * Ten wrap buffers filled by measureWrap; each caller picks a slot, such as 1 for the question
     * and coach text, 5 for answers and 0 to 2 for help blocks.
     */
    static StringBuffer[] wrapBuffers;
    public static boolean repaintEnabled;
    /**
     * Set once the current text has been measured so some screens skip wrapping it again.
     */
    static boolean textWrapped;
    /**
     * How far paintScreen got through its two hint checks this frame (0, 1 or 2); showNotify uses
     * it to re-arm an interrupted hint.
     */
    public static byte penaltyHintStage;
    /**
     * Last second for which the warning tick played.
     */
    static int lastTickSecond;
    /**
     * Asks paint state 5 to redraw the referee and kit panels after the fifty-fifty redrew the
     * answer area.
     */
    private static boolean refereePending;
    static char[][] keyChars;
    /**
     * Menu redraw flag plus the bouncing offset (0 to 6) and direction of the menu arrows.
     */
    public static boolean menuDirty;
    public static byte menuArrowOffset;
    public static byte menuArrowStep;
    /**
     * The current question is being decided by the shoot-out: answers appear at once and the
     * question is not picked again.
     */
    public static boolean arcadeMode;
    /**
     * Shoot-out tally, the cup chosen on state 24, per-kick results (0 none, 1 goal, 2 miss) and
     * the kick number; even kicks are the player's shots, odd kicks the computer's.
     */
    static int playerGoals;
    static int opponentGoals;
    static byte selectedCup;
    static int[] kickResults;
    static int kickIndex;
    private static final int[] soundSizes;
    /**
     * Sprite sets for keeper and ball, and for the kicker, loaded when the shoot-out layout is
     * built and released when it ends.
     */
    static BitmapFont keeperSprite;
    static BitmapFont kickerSprite;
    /**
     * Cleared by every setGameState and set at the end of each paint; KEYPRESSED returns at once
     * while it is false.
     */
    public static boolean inputReady = false;
    /**
     * Time the answer clock was last advanced.
     */
    static long timerStart;
    static long sessionTimeLeft;
    /**
     * Picks made in the current tier; reaching the tier size minus one clears that tier's used
     * flags.
     */
    static int pickAttempts;
    /**
     * Set by hideNotify; the logo, loading and dialog screens react to it once.
     */
    static boolean resumed;

    static {
        continueUsed = false;
        hintsLeft = 0;
        hintShown = true;
        sequentialQuestions = false;
        forcedQuestion = 0;
        cheatsEnabled = false;
        keyBuffer = new int[]{0, 0, 0, 0};
        halfwayNoteShown = false;
        penaltyUnlocked = false;
        unlockNoticeShown = true;
        helpPage = 0;
        imgLocked = null;
        selectedCup = 0;
        // 31 seconds so the first clock reading, capped by updateTimer, shows 30.
        timeLeft = 31000L;
        // Sentinel compared by value in handleKeyChar and on the name screen.
        previousName = new String("DUMMY");
        score = 0L;
        correctCount = 1;
        questionsLeft = 16;
        difficultyLevel = 1;
        cupLevel = 1;
        lifelineAvailable = new boolean[4];
        arcadeUsed = false;
        coachAnswer = 0;
        coachHintTime = 0L;
        audienceFlags = new int[4];
        lifelineUsed = false;
        removedAnswers = new int[2];
        // Room for 855 flags covers the 850 questions; the saved record keeps the first 840.
        questionUsed = new boolean[855];
        soundEnabled = true;
        hasProfile = false;
        // -1 tells the loading screen that loading has not started.
        loadStep = -1;
        autoContinue = false;
        firstTick = true;
        // Three minutes in milliseconds.
        sessionTimeLeft = 180000L;
        leftLabel = "";
        rightLabel = "";
        wrapBuffers = new StringBuffer[10];
        textWrapped = false;
        resultTick = 0L;
        stateTime = 0L;
        timerRunning = true;
        // With the increment before the check, the logo stays for five paints, while logoFrames
        // runs 0 to 4.
        logoFrames = -1;
        random = new Random();
        questionReady = false;
        // first string id of each answer pool (A1, A2, ...)
        answerPoolOffsets = new int[]{144, 150, 159, 174, 184, 199, 208, 215, 220, 224, 230, 235, 239, 247, 250, 257,
                262, 272, 276, 284, 288, 296, 306, 310, 320, 335, 339, 354, 362, 366, 370, 374, 376, 378, 382, 386, 392,
                402, 412, 0, 0, 0, 0, 416, 422, 435, 448, 0};
        // number of strings in each answer pool
        answerGroupSizes = new int[]{6, 9, 15, 10, 15, 9, 7, 5, 4, 6, 5, 4, 8, 3, 7, 5, 10, 4, 8, 4, 8, 10, 4, 10, 15,
                4, 15, 8, 4, 4, 4, 2, 2, 4, 4, 6, 10, 10, 4, 0, 0, 0, 0, 6, 13, 13, 5, 0};
        // Question text plus four answers.
        questionTexts = new String[5];
        timerStart = 0L;
        // number of questions in each difficulty tier
        tierSizes = new int[]{136, 102, 68, 153, 89, 60, 94, 63, 46, 39};
        timeoutHandled = false;
        timerFrozen = false;
        timerBlink = 0;
        // Above every second the warning tick plays for, so the first tick always sounds.
        lastTickSecond = 31;
        questionStartTime = 0L;
        answerBlink = 0;
        pickAttempts = 0;
        lastTier = -1;
        answerWrapWidth = 19;
        jumpToQuestion = false;
        wrapLines = new String[10];
        menuPage = -1;
        menuArrowStep = 1;
        menuDirty = true;
        // Indexed by ladder level; index 16 is the cup prize.
        prizeTable = new int[]{0, 100, 200, 300, 500, 1000, 2000, 3000, 5000, 10000, 20000, 30000, 50000, 100000,
                200000, 300000, 500000};
        resumed = false;
        inputEnabled = false;
        sessionEnded = false;
        // State 1 starts the logo and loading sequence in paint.
        gameState = 1;
        subState = 0;
        hiddenState = 0;
        paused = false;
        frameDelay = 100;
        shotType = 0;
        lastFrameTime = 0L;
        scrollChars = 0;
        // Right edge just inside the 176-pixel screen.
        scrollX = 171;
        lifelineBlink = 0;
        repaintEnabled = true;
        reopenDialog = false;
        penaltyFrame = 0;
        keeperSprite = null;
        kickerSprite = null;
        kickerFrame = 0;
        keeperFrame = 1;
        ballFrame = 6;
        shotPower = 0;
        keeperDir = 0;
        shotDir = 0;
        // Start positions of keeper and ball; resetTurnState puts the keeper at y 85 between
        // kicks.
        keeperX = 77;
        keeperY = 81;
        ballX = 86;
        ballY = 144;
        ballDx = 0;
        ballDy = 0;
        penaltyStep = -1;
        penaltyResultShown = false;
        stateBeforePenalty = -1;
        kickResults = new int[10];
        shotCharging = false;
        playerGoals = 0;
        opponentGoals = 0;
        firstTurnHintShown = false;
        secondTurnHintShown = false;
        answerRowShown = new boolean[5];
        refereePending = false;
        questionLines = 0;
        questionScrollY = 0;
        // Long questions start by moving up two pixels per frame.
        questionScrollStep = -2;
        firstRunNote = false;
        questionDrawn = true;
        // multi-tap letters for keys 0-9, '*' maps to the last entry
        keyChars = new char[][]{{'0'}, {'1'}, {'a', 'b', 'c', '2'}, {'d', 'e', 'f', '3'}, {'g', 'h', 'i', '4'},
                {'j', 'k', 'l', '5'}, {'m', 'n', 'o', '6'}, {'p', 'q', 'r', 's', '7'}, {'t', 'u', 'v', '8'},
                {'w', 'x', 'y', 'z', '9'}, {' '}};
        maxNameLength = 10;
        minNameLength = 2;
        nameChars = new char[10];
        nameText = "";
        nameLength = 0;
        animTick = 0;
        nextTurnPending = false;
        // byte length of each clip in sounds.dat
        soundSizes = new int[]{177, 40, 52, 24, 41, 41, 22, 22, 29, 56, 83, 125, 27, 26, 66, 56};
    }

    /**
     * Making the canvas current and starting the thread here means run begins looping at once,
     * with gameState 1 leading paint through the logo and loading screens.
     */
    TriviaCanvas() {
        splashStep = 0;
        cupLeft = false;
        sounds = null;
        currentSound = null;
        Display.getDisplay(cMIDlet.instance).setCurrent(this);
        new Thread(this).start();
    }

    /**
     * Draws the prize ladder (state 17). When bufferDirty is set it rebuilds the whole ladder in
     * bufferImage, copies it to the screen and returns; every other frame copies the buffer and
     * overlays the blinking highlight on the current rung, which steps up one rung after eight
     * frames.
     */
    final void drawPrizeLadder() {
        // The splash image is dropped because the ladder covers the whole screen; other screens
        // reload it when they find it null.
        imgSplash = null;
        try {
            if (bufferDirty) {
                bufferDirty = false;
                // Clearing first keeps areas the images leave uncovered from showing an earlier
                // screen.
                clearScreen(bufferGraphics, 16711935);
                try {
                    loadLevelImages();
                    resetFontColor();
                    bufferGraphics.drawImage(imgBackground1, 0, 0, Graphics.LEFT | Graphics.TOP);
                    bufferGraphics.drawImage(imgBackground3, 0, 37, Graphics.LEFT | Graphics.TOP);
                    // 22 tiles of 8 pixels cover the 176-pixel width of the bottom strip.
                    for (int column = 0; column < 22; column++) {
                        bufferGraphics.drawImage(imgBackgroundTile, column * 8, 195, Graphics.LEFT | Graphics.TOP);
                    }
                    bufferGraphics.drawImage(imgBackground2, 120, 37, Graphics.LEFT | Graphics.TOP);
                } catch (Exception ex) {}
                // Rows 0 to 15 stack 10 pixels apart from y 35; the bar image holds four variants
                // stacked vertically, and the offset shifts it so the variant for row % 4 falls
                // inside the 11-pixel clip. Example: row 5 has rowY 85 and offset 10, so the image
                // is drawn at 75.
                for (int row = 0; row < 16; row++) {
                    int rowY = 35 + row * 10;
                    bufferGraphics.setClip(17, rowY, 112, 11);
                    int offset = 0;
                    switch (row % 4) {
                        case 0:
                            offset = 0;
                            break;
                        case 1:
                            offset = 10;
                            break;
                        case 2:
                            offset = 11;
                            break;
                        case 3:
                            offset = 20;
                            break;
                        default:
                            break;
                    }
                    bufferGraphics.drawImage(imgLevelBars, 17, rowY - offset, Graphics.LEFT | Graphics.TOP);
                }
                // Side markers come from one strip image, each clipped to the 14-pixel column at x
                // 4 and shifted to expose a different part.
                bufferGraphics.setClip(4, 35, 14, 40);
                bufferGraphics.drawImage(imgTurnFinals, -24, 35, Graphics.LEFT | Graphics.TOP);
                bufferGraphics.setClip(4, 75, 14, 12);
                bufferGraphics.drawImage(imgTurnFinals, -10, 51, Graphics.LEFT | Graphics.TOP);
                bufferGraphics.setClip(4, 115, 14, 12);
                bufferGraphics.drawImage(imgTurnFinals, -10, 103, Graphics.LEFT | Graphics.TOP);
                bufferGraphics.setClip(4, 155, 14, 12);
                bufferGraphics.drawImage(imgTurnFinals, -10, 155, Graphics.LEFT | Graphics.TOP);
                bufferGraphics.setClip(4, 87, 14, 28);
                bufferGraphics.drawImage(imgTurnFinals, 4, 87, Graphics.LEFT | Graphics.TOP);
                bufferGraphics.setClip(4, 127, 14, 28);
                bufferGraphics.drawImage(imgTurnFinals, 4, 127, Graphics.LEFT | Graphics.TOP);
                bufferGraphics.setClip(4, 167, 14, 28);
                bufferGraphics.drawImage(imgTurnFinals, 4, 167, Graphics.LEFT | Graphics.TOP);
                bufferGraphics.setClip(0, 0, 176, 208);
                resetFontColor();
                // Name and score are each drawn twice, one pixel apart, for a shadowed look.
                String nameLine = new StringBuffer().append(playerName).append(" ").append(getText(109)).toString();
                setFontColor(1, (short) -4096, (short) -1);
                drawText(bufferGraphics, 1, 5, 8, nameLine, 0);
                drawText(bufferGraphics, 1, 4, 7, nameLine, 0);
                String scoreLine = new StringBuffer().append("").append(score).append(" ").append(getText(105))
                        .toString();
                drawText(bufferGraphics, 1, 5, 21, scoreLine, 0);
                drawText(bufferGraphics, 1, 4, 20, scoreLine, 0);
                // Redraws only the number over the score line in another fill, leaving the text
                // after it in the first colour.
                String scoreValue = new StringBuffer().append("").append(score).toString();
                setFontColor(1, (short) -4096, (short) -46);
                drawText(bufferGraphics, 1, 4, 20, scoreValue, 0);
                // Level 16 is the top row (row 0) and level 1 the bottom (row 15); labelY is
                // nudged by -2 to +1 according to level % 4 to line up with the bar variants.
                for (int level = 16; level > 0; level--) {
                    int labelY = 35 + (16 - level) * 10;
                    switch (level % 4) {
                        case 0:
                            labelY++;
                            break;
                        case 1:
                            labelY -= 2;
                            break;
                        case 2:
                            labelY--;
                            break;
                        case 3:
                            labelY += 0;
                            break;
                        default:
                            break;
                    }
                    String label = "";
                    if (level % 4 == 0) {
                        setFontColors(0, (short) -4096, (short) -545, (short) -1);
                    } else {
                        setFontColors(0, (short) -4096, (short) -5, (short) -1);
                    }
                    // Levels 1 to 12 are labelled with text 110 and a number cycling 1 to 4,
                    // (level - 1) % 4 + 1, so level 5 gets 1; levels 13 to 16 use their own texts
                    // 111 to 114.
                    if (level <= 12) {
                        label = new StringBuffer().append(getText(110)).append((level - 1) % 4 + 1).toString();
                    } else if (level == 13) {
                        label = getText(111);
                    } else if (level == 14) {
                        label = getText(112);
                    } else if (level == 15) {
                        label = getText(113);
                    } else if (level == 16) {
                        label = getText(114);
                    }
                    drawText(bufferGraphics, 0, 19, labelY + 1, label, 0);
                    // Prize for the level in the current cup, right-aligned at x 119.
                    String prize = new StringBuffer().append("").append(scoreFor(level)).append(" ").append(getText(105))
                            .toString();
                    drawText(bufferGraphics, 0, 119, labelY + 1, prize, 1);
                }
                setFontColor(0, (short) -4096, (short) -1);
                screenGraphics.setClip(0, 0, 176, 208);
                screenGraphics.drawImage(bufferImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                return;
            }
        } catch (Exception ex) {}
        // Normal frame: the prepared ladder is copied and the current rung drawn on top.
        screenGraphics.setClip(0, 0, 176, 208);
        screenGraphics.drawImage(bufferImage, 0, 0, Graphics.LEFT | Graphics.TOP);
        // questionsLeft is lowered only for the highlight arithmetic and restored below, so
        // highlighted starts as the row of the original value.
        questionsLeft--;
        int highlighted = questionsLeft + 1;
        int blinkPeriod = 4;
        // Sound 13 marks the frame on which the highlight steps to the next rung.
        if (barAnimTick == 8L) {
            playSound(13);
        }
        // After frame 8 barAnimTick is parked at 30 so the step happens once; the highlight moves
        // to row questionsLeft - 1 and blinks half as fast. Example: with 12 left, row 12 (level
        // 4) blinks every 4 frames, then row 11 (level 5) every 8.
        if (barAnimTick++ > 8L) {
            barAnimTick = 30L;
            highlighted = questionsLeft;
            blinkPeriod = 8;
        }
        // Row 16 would be below the ladder, so on a fresh cup nothing is highlighted until the
        // step reaches row 15.
        if (highlighted < 16 && animTick % blinkPeriod < blinkPeriod / 2) {
            int rowY = 35 + highlighted * 10;
            // Same four-variant arithmetic as the bars, applied to the highlighted bar image with
            // slightly different clips.
            switch (highlighted % 4) {
                case 0:
                    screenGraphics.setClip(17, rowY, 112, 9);
                    screenGraphics.drawImage(imgLevelBarsSelect, 17, rowY, Graphics.LEFT | Graphics.TOP);
                    break;
                case 1:
                    screenGraphics.setClip(17, rowY, 112, 9);
                    screenGraphics.drawImage(imgLevelBarsSelect, 17, rowY - 10, Graphics.LEFT | Graphics.TOP);
                    break;
                case 2:
                    rowY--;
                    screenGraphics.setClip(17, rowY, 112, 8);
                    screenGraphics.drawImage(imgLevelBarsSelect, 17, rowY - 10, Graphics.LEFT | Graphics.TOP);
                    break;
                case 3:
                    screenGraphics.setClip(17, rowY - 2, 112, 10);
                    screenGraphics.drawImage(imgLevelBarsSelect, 17, rowY - 1 - 20, Graphics.LEFT | Graphics.TOP);
                    break;
                default:
                    break;
            }
            screenGraphics.setClip(0, 0, 176, 208);
            // Converts the row back to its level so the label and prize are redrawn on top of the
            // highlight.
            int level = 16 - highlighted;
            int labelY = 35 + (16 - level) * 10;
            switch (level % 4) {
                case 0:
                    labelY++;
                    break;
                case 1:
                    labelY -= 2;
                    break;
                case 2:
                    labelY--;
                    break;
                case 3:
                    labelY += 0;
                    break;
                default:
                    break;
            }
            String label = "";
            if (level % 4 == 0) {
                setFontColor(0, (short) -4096, (short) -1);
            } else {
                setFontColor(0, (short) -4096, (short) -1);
            }
            if (level <= 12) {
                label = new StringBuffer().append(getText(110)).append((level - 1) % 4 + 1).toString();
            } else if (level == 13) {
                label = getText(111);
            } else if (level == 14) {
                label = getText(112);
            } else if (level == 15) {
                label = getText(113);
            } else if (level == 16) {
                label = getText(114);
            }
            drawText(screenGraphics, 0, 19, labelY + 1, label, 0);
            String prize = new StringBuffer().append("").append(scoreFor(level)).append(" ").append(getText(105))
                    .toString();
            drawText(screenGraphics, 0, 119, labelY + 1, prize, 1);
        }
        // Undoes the temporary decrement from the start of this path.
        questionsLeft++;
        setFontColor(0, (short) -4096, (short) -1);
        animTick++;
        // Soft label: text 89 on a fresh cup, text 90 otherwise, the same ids as the menu entries
        // for starting and resuming.
        String softLabel = questionsLeft == 16 ? getText(89) : getText(90);
        drawText(screenGraphics, 0, 176, 200, softLabel, 1);
    }

    /**
     * Derives the highest unlocked cup from the score: below 500000 cup 1, from 500000 cup 2, from
     * 5000000 cup 3. Example: a score of 600000 gives 2.
     */
    static final void updateDifficulty() {
        byte previousLevel = difficultyLevel;
        difficultyLevel = 1;
        if (score >= 500000L) {
            difficultyLevel = 2;
        }
        if (score >= 5000000L) {
            difficultyLevel = 3;
        }
        // A rise of exactly one level while the milestone or win screen (state 20) is active
        // switches straight to cup selection; the state 20 key handler checks for state 24
        // afterwards so it keeps this.
        if (previousLevel == difficultyLevel - 1 && gameState == 20) {
            setGameState(24);
            bufferDirty = true;
        }
    }

    /**
     * Picks a fresh question from the 1-based tier given by getLevelTier, loads its six strings,
     * expands and shuffles the answers and restarts the clock. It does nothing while questionReady
     * is set, so repaints and returns from dialogs keep the same question.
     */
    static final void startRound(int tier) {
        if (!questionReady) {
            // Per-question state is reset before any pick.
            selection = 0;
            answerBlink = 0;
            audienceFlags[0] = 0;
            chosenAnswer = 0;
            timeoutHandled = false;
            timerRunning = true;
            lifelineUsed = false;
            // The result is discarded; the call only advances the generator.
            Math.abs(random.nextInt() % 5);
            inputEnabled = false;
            // tier becomes a 0-based index into tierSizes.
            tier--;
            if (lastTier != tier) {
                pickAttempts = 0;
            }
            int tierStart = 0;
            int question = 0;
            // tierStart is the index of the tier's first question. Example: tier 3 becomes index
            // 2, so tierStart is 136 + 102 = 238 and picks fall in 238 to 305.
            for (int t = 0; t < tier; t++) {
                tierStart += tierSizes[t];
            }
            boolean retry = true;
            // Random picks repeat while the question was already used; once pickAttempts reaches
            // the tier size minus one, every flag in the tier is cleared so a later pick can
            // succeed.
            while (retry) {
                retry = false;
                pickAttempts++;
                question = tierStart + Math.abs(random.nextInt() % tierSizes[tier]);
                if (questionUsed[question]) {
                    retry = true;
                    if (pickAttempts >= tierSizes[tier] - 1) {
                        pickAttempts = 0;
                        for (int k = 0; k < tierSizes[tier]; k++) {
                            questionUsed[tierStart + k] = false;
                        }
                    }
                    continue;
                }
                // Marking the pick used here excludes it from later rounds and from the saved
                // history.
                questionUsed[question] = true;
            }
            try {
                // A cheat jump overrides the random pick for this one question; the random pick
                // itself stays marked as used.
                if (jumpToQuestion) {
                    question = forcedQuestion;
                    jumpToQuestion = false;
                }
                // Sequential mode walks question indexes in order and wraps at 850, the total of
                // tierSizes.
                if (sequentialQuestions) {
                    int next = forcedQuestion;
                    forcedQuestion = next + 1;
                    question = next;
                    if (next >= 850) {
                        question = 0;
                        forcedQuestion = 1;
                    }
                }
                // each question has six strings: picture id, text, then the correct answer and three others
                correctAnswer = 1;
                // Question q owns strings 453 + 6q to 458 + 6q, so question 10 uses 513 to 518;
                // the first is parsed as a base-10 number and the right answer is the third.
                questionPicture = Integer.parseInt(getText(453 + question * 6 + 0), 10);
                // A trailing space is added because measureWrap turns the last character into the
                // final line break.
                questionTexts[0] = new String(new StringBuffer().append(getText(453 + question * 6 + 1)).append(" ")
                        .toString());
                questionTexts[1] = new String(getText(453 + question * 6 + 2));
                questionTexts[2] = new String(getText(453 + question * 6 + 3));
                questionTexts[3] = new String(getText(453 + question * 6 + 4));
                questionTexts[4] = new String(getText(453 + question * 6 + 5));
                // Placeholders are expanded before shuffling so generated answers are compared
                // while the right answer is still in slot 1.
                resolveAnswers();
                removedAnswers[0] = 0;
                removedAnswers[1] = 0;
                coachAnswer = 0;
                for (int k = 0; k < 4; k++) {
                    audienceFlags[k] = 0;
                }
                shuffleAnswers();
            } catch (Exception ex) {}
            // The clock restarts whether or not reading the strings succeeded.
            timerStart = System.currentTimeMillis();
            timeLeft = 31000L;
            // Forces the next clock draw to show 30.
            timerReset = true;
            return;
        }
    }

    /**
     * Every screen here is drawn for a fixed 176 by 208 area; the clip is reset so an earlier clip
     * cannot limit the fill.
     */
    static final void clearScreen(Graphics graphics, int color) {
        graphics.setColor(color);
        graphics.setClip(0, 0, 176, 208);
        graphics.fillRect(0, 0, 176, 208);
    }

    /**
     * Hides two wrong answers: draws random slots 1 to 4, skips the right one, and draws again
     * when the second pick repeats the first. Example: with the right answer in slot 3, picks come
     * from 1, 2 and 4 until two different ones are found.
     */
    static final void useFiftyFifty() {
        int removed = 0;
        while (removed < 2) {
            int candidate;
            if ((candidate = 1 + Math.abs(random.nextInt() % 4)) != correctAnswer) {
                removedAnswers[removed] = candidate;
                if (++removed == 2 && removedAnswers[0] == removedAnswers[1]) {
                    removed--;
                }
            }
        }
        // The answer panel is redrawn empty and then only the surviving rows are written on it.
        if (imgAnswerCell == null) {
            try {
                imgAnswerCell = Image.createImage("/answer_cell.png");
            } catch (Exception ex) {}
        }
        bufferGraphics.drawImage(imgAnswerCell, 0, 65, Graphics.LEFT | Graphics.TOP);
        for (int answer = 1; answer <= 4; answer++) {
            if (removedAnswers[0] != answer && removedAnswers[1] != answer) {
                drawAnswerRow(bufferGraphics, answer);
            }
        }
        // Marks lifeline 0 spent and redraws the lifeline bar without it.
        lifelineAvailable[0] = false;
        bufferGraphics.drawImage(imgHelpCell, 0, 168, Graphics.LEFT | Graphics.TOP);
        drawLifelines(bufferGraphics, false, 0);
        // Moves the cursor to the first remaining row: 1, or 2 when row 1 was hidden, or 3 when
        // rows 1 and 2 both were.
        selection = 1;
        if (removedAnswers[0] == 1 || removedAnswers[1] == 1) {
            selection++;
            if (removedAnswers[0] == 2 || removedAnswers[1] == 2) {
                selection++;
            }
        }
        // Asks paint state 5 to redraw the referee and kit panels into the buffer on its next
        // frame.
        refereePending = true;
    }

    /**
     * Sets the ball's per-step velocity for a kick direction on the keypad layout 1 2 3 over 4 and
     * 6: directions 1 to 3 rise 10 pixels per step and 4 and 6 rise 6, and the sideways or upward
     * speed grows by 2 for shotType 2 and by 4 for shotType 3. Example: direction 1 with shotType
     * 3 gives dx -10 and dy -10.
     */
    static final void computeKickOffset(int direction) {
        int extra = (shotType == 2 ? 2 : 0) + (shotType == 3 ? 4 : 0);
        switch (direction) {
            case 1:
                ballDx = -6 - extra;
                ballDy = -10;
                return;
            case 2:
                ballDx = 0;
                ballDy = -10 - extra;
                return;
            case 3:
                ballDx = 6 + extra;
                ballDy = -10;
                return;
            case 4:
                ballDx = -6 - extra;
                ballDy = -6;
                return;
            case 6:
                ballDx = 6 + extra;
                ballDy = -6;
                break;
            // Any other direction leaves the velocity as it was, which is 0 after resetTurnState.
            default:
                break;
        }
    }

    /**
     * Chooses the computer's shot after the player picked a dive. The direction comes from 1 to 5
     * with 5 moved to 6; shotPower then decides whether the shot is sent where the keeper dived,
     * which isGoal treats as a save.
     */
    static final void rollComputerShot() {
        shotDir = Math.abs(random.nextInt()) % 5 + 1;
        if (shotDir == 5) {
            shotDir++;
        }
        switch (shotPower) {
            case 0:
            case 1:
                if (random.nextInt() % 100 < 75) {
                    shotDir = keeperDir;
                    shotType = 1;
                    return;
                }
                shotType = 1;
                return;
            case 2:
                if (random.nextInt() % 100 < 40) {
                    shotDir = keeperDir;
                    shotType = 1;
                    return;
                }
                shotType = 1;
                return;
            case 3:
                shotType = 1;
                return;
            case 4:
            case 5:
                shotType = 3;
                break;
            default:
                break;
        }
    }

    static final void useCoach() {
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
        String hint = new String(new StringBuffer().append(getText(62)).append((char) (64 + coachAnswer))
                .append(getText(63)).append(" ").toString());
        int lines = 0;
        try {
            lines = measureWrap(hint, 18, 1);
        } catch (Exception ex) {}
        String wrapped = new String(wrapBuffers[1]);
        bufferGraphics.drawImage(imgQuestionCell, 0, 0, Graphics.LEFT | Graphics.TOP);
        bufferGraphics.drawImage(imgClock, 133, 5, Graphics.LEFT | Graphics.TOP);
        bufferGraphics.drawImage(imgCoachIcon, 5, 25, Graphics.LEFT | Graphics.TOP);
        resetFontColor();
        if (lines >= 4) {
            drawLines(bufferGraphics, wrapped, 34, 10, 1, true);
        } else {
            drawLines(bufferGraphics, wrapped, 34, 20, 1, true);
        }
        lifelineAvailable[1] = false;
        bufferGraphics.drawImage(imgHelpCell, 0, 168, Graphics.LEFT | Graphics.TOP);
        drawLifelines(bufferGraphics, false, 0);
        selection = coachAnswer;
    }

    static final void rollShotPower() {
        int roll;
        if ((roll = Math.abs(random.nextInt() % 100)) < 10) {
            shotPower = 1;
            return;
        }
        if (roll >= 10 && roll < 30) {
            shotPower = 2;
            return;
        }
        if (roll >= 30 && roll < 70) {
            shotPower = 3;
            return;
        }
        if (roll >= 70 && roll < 90) {
            shotPower = 4;
            return;
        }
        if (roll >= 90) {
            shotPower = 5;
        }
    }

    static final void useAudience() {
        Image fans = null;
        try {
            fans = Image.createImage("/fans.png");
        } catch (Exception ex) {}
        bufferGraphics.drawImage(imgQuestionCell, 0, 0, Graphics.LEFT | Graphics.TOP);
        bufferGraphics.drawImage(imgClock, 133, 5, Graphics.LEFT | Graphics.TOP);
        bufferGraphics.drawImage(fans, 6, 5, Graphics.LEFT | Graphics.TOP);
        int vote1 = random.nextInt() % 100 < 60 ? correctAnswer : randomOtherAnswer(correctAnswer);
        drawText(bufferGraphics, 1, 18, 18, new StringBuffer().append("").append((char) (64 + vote1)).toString(), 0);
        int vote2 = random.nextInt() % 100 < 60 ? correctAnswer : randomOtherAnswer(correctAnswer);
        drawText(bufferGraphics, 1, 46, 18, new StringBuffer().append("").append((char) (64 + vote2)).toString(), 0);
        int vote3 = random.nextInt() % 100 < 60 ? correctAnswer : randomOtherAnswer(correctAnswer);
        drawText(bufferGraphics, 1, 75, 17, new StringBuffer().append("").append((char) (64 + vote3)).toString(), 0);
        int vote4 = random.nextInt() % 100 < 60 ? correctAnswer : randomOtherAnswer(correctAnswer);
        drawText(bufferGraphics, 1, 102, 18, new StringBuffer().append("").append((char) (64 + vote4)).toString(), 0);
        lifelineAvailable[2] = false;
        bufferGraphics.drawImage(imgHelpCell, 0, 168, Graphics.LEFT | Graphics.TOP);
        drawLifelines(bufferGraphics, false, 0);
        selection = 1;
        audienceFlags[0] = 1;
    }

    static final int getLevelTier() {
        if (cupLevel == 1) {
            switch (questionsLeft) {
                case 1:
                case 2:
                case 3:
                case 4:
                    return 4;
                case 5:
                case 6:
                case 7:
                case 8:
                    return 3;
                case 9:
                case 10:
                case 11:
                case 12:
                    return 2;
                case 13:
                case 14:
                case 15:
                case 16:
                    return 1;
                default:
                    break;
            }
        }
        if (cupLevel == 2) {
            switch (questionsLeft) {
                case 1:
                case 2:
                case 3:
                case 4:
                    return 7;
                case 5:
                case 6:
                case 7:
                case 8:
                    return 6;
                case 9:
                case 10:
                case 11:
                case 12:
                    return 5;
                case 13:
                case 14:
                case 15:
                case 16:
                    return 4;
                default:
                    break;
            }
        }
        if (cupLevel == 3) {
            switch (questionsLeft) {
                case 1:
                case 2:
                case 3:
                case 4:
                    return 10;
                case 5:
                case 6:
                case 7:
                case 8:
                    return 9;
                case 9:
                case 10:
                case 11:
                case 12:
                    return 8;
                case 13:
                case 14:
                case 15:
                case 16:
                    return 7;
                default:
                    break;
            }
        }
        return 1;
    }

    static final void chooseComputerMove() {
        if (keeperDir == 0) {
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
                    {
                        int roll;
                        if ((roll = Math.abs(random.nextInt() % 100)) >= 0 && roll < 25) {
                            shotType = 2;
                            return;
                        }
                        if (roll >= 25 && roll <= 35) {
                            shotType = 3;
                            return;
                        }
                        if (roll >= 35 && roll <= 40) {
                            keeperDir = shotDir;
                            shotType = 1;
                            return;
                        }
                        keeperDir = shotDir;
                        while (keeperDir == shotDir) {
                            keeperDir = kickIndex % 2 != 0 ? -1 : Math.abs(random.nextInt()) % 5 + 1;
                            if (keeperDir == 5) {
                                keeperDir++;
                            }
                        }
                        shotType = 1;
                        return;
                    }
                case 5:
                    shotType = 3;
                    return;
                default:
                    return;
            }
            if (random.nextInt() % 100 < 75) {
                keeperDir = kickIndex % 2 != 0 ? -1 : shotDir;
            }
            shotType = 1;
            return;
        }
    }

    static final void resetTurnState() {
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

    final void paintScreen(Graphics graphics) {
        boolean showResult = false;
        String resultMessage = "";
        penaltyHintStage = 0;
        rightLabel = "";
        leftLabel = penaltyLabel;
        if (needsRedraw) {
            drawResultScreen(graphics);
            needsRedraw = false;
            layoutDrawn = false;
            return;
        }
        if (!layoutDrawn) {
            try {
                imgBackdrop = Image.createImage("/desBkg.png");
            } catch (Exception ex) {}
            bufferGraphics.drawImage(imgBackdrop, 0, 0, Graphics.LEFT | Graphics.TOP);
            imgBackdrop = null;
            kickerSprite = new BitmapFont();
            kickerSprite.initLoad("pen_p", 1, 1, true, true, true);
            keeperSprite = new BitmapFont();
            keeperSprite.initLoad("pen_g", 1, 1, true, true, true);
            if (stateBeforePenalty == 8) {
                leftLabel = getText(85);
                penaltyLabel = leftLabel;
            }
            penaltyOver = false;
            layoutDrawn = true;
            graphics.drawImage(bufferImage, 0, 0, Graphics.LEFT | Graphics.TOP);
            return;
        }
        if (!firstTurnHintShown && kickIndex == 0) {
            graphics.drawImage(bufferImage, 0, 0, Graphics.LEFT | Graphics.TOP);
            openDialog(screenGraphics, getText(75), 1, 101);
            firstTurnHintShown = true;
            return;
        }
        penaltyHintStage = 1;
        if (!secondTurnHintShown && kickIndex == 1) {
            graphics.drawImage(bufferImage, 0, 0, Graphics.LEFT | Graphics.TOP);
            openDialog(screenGraphics, getText(76), 1, 101);
            secondTurnHintShown = true;
            return;
        }
        penaltyHintStage = 2;
        graphics.drawImage(bufferImage, 0, 0, Graphics.LEFT | Graphics.TOP);
        penaltyFrame++;
        if (penaltyFrame % 2 == 0 && penaltyStep < 0) {
            drawText(graphics, 0, 30, 66, "1", 0);
            drawText(graphics, 0, 87, 66, "2", 2);
            drawText(graphics, 0, 143, 66, "3", 1);
            drawText(graphics, 0, 30, 100, "4", 0);
            drawText(graphics, 0, 143, 100, "6", 1);
            if (kickIndex % 2 == 0) {
                graphics.drawLine(70, 160, 78, 160);
                graphics.drawLine(78, 160, 74, 156);
                graphics.drawLine(74, 156, 70, 160);
            } else {
                graphics.drawLine(84, 113, 92, 113);
                graphics.drawLine(92, 113, 88, 109);
                graphics.drawLine(88, 109, 84, 113);
            }
        }
        step: {
            moveBall: {
                settle: {
                    switch (penaltyStep) {
                        case -1:
                            kickerFrame = 0;
                            keeperFrame = 1;
                            if (kickIndex % 2 == 0) {
                                drawText(graphics, 1, 88, 5, getText(78), 2);
                                break step;
                            }
                            drawText(graphics, 1, 88, 5, getText(77), 2);
                            break step;
                        case 0:
                            kickerFrame = 0;
                            keeperFrame = 0;
                            penaltyStep++;
                            break step;
                        case 1:
                            kickerFrame = 1;
                            keeperFrame = 0;
                            penaltyStep++;
                            break step;
                        case 2:
                            kickerFrame = 2;
                            keeperFrame = 0;
                            if (!shotCharging) {
                                penaltyStep++;
                            }
                            break step;
                        case 3:
                            kickerFrame = 3;
                            keeperFrame = 0;
                            penaltyStep++;
                            break step;
                        case 4:
                            switch (keeperDir) {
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
                            break moveBall;
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                            break moveBall;
                        case 11:
                        case 12:
                            if (shotType == 2 && shotDir != 2) {
                                ballX += ballDx;
                                ballY -= ballDy;
                            }
                            break settle;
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
                            break settle;
                        case 24:
                            penaltyStep++;
                            if (!penaltyResultShown) {
                                if (kickIndex <= 9) {
                                    kickResults[kickIndex] = isGoal() ? 1 : 2;
                                    if (isGoal()) {
                                        if (kickIndex % 2 == 0) {
                                            playerGoals++;
                                        } else {
                                            opponentGoals++;
                                        }
                                    }
                                }
                                if (kickIndex % 2 == 0) {
                                    String outcome = isGoal() ? getText(67) : getText(68);
                                    String tally = new StringBuffer().append("").append(getPlayerGoals()).append("-")
                                            .append(getOpponentGoals()).toString();
                                    resultMessage = new StringBuffer().append(outcome).append("|").append(getText(69))
                                            .append(": ").append(tally).toString();
                                    showResult = true;
                                } else {
                                    String tally = new StringBuffer().append("").append(getPlayerGoals()).append("-")
                                            .append(getOpponentGoals()).toString();
                                    resultMessage = "";
                                    switch (shotType) {
                                        case 1:
                                            resultMessage = !isGoal() ? getText(70) : getText(71);
                                            break;
                                        case 2:
                                        case 3:
                                            resultMessage = getText(79);
                                            break;
                                        default:
                                            break;
                                    }
                                    if (kickIndex == 9) {
                                        if (playerGoals == opponentGoals) {
                                            // a draw continues with sudden-death kicks
                                            for (int k = 0; k <= 7; k++) {
                                                kickResults[k] = kickResults[k + 2];
                                            }
                                            kickResults[8] = 0;
                                            kickResults[9] = 0;
                                            kickIndex = 7;
                                        } else if (playerGoals < opponentGoals) {
                                            resultMessage = new StringBuffer().append(resultMessage).append("|")
                                                    .append(getText(74)).append("|").append(getText(69)).append(": ")
                                                    .append(tally).toString();
                                        } else {
                                            resultMessage = new StringBuffer().append(resultMessage).append("|")
                                                    .append(getText(73)).append("|").append(getText(69)).append(": ")
                                                    .append(tally).toString();
                                        }
                                    } else {
                                        resultMessage = new StringBuffer().append(resultMessage).append("|")
                                                .append(getText(69)).append(": ").append(tally).toString();
                                    }
                                    showResult = true;
                                }
                                penaltyResultShown = true;
                                if (kickIndex < 9) {
                                    nextTurnPending = true;
                                }
                            }
                            break;
                        case 25:
                            break;
                        default:
                            break step;
                    }
                    if (kickIndex == 9) {
                        penaltyOver = true;
                        if (stateBeforePenalty == 5) {
                            arcadeCorrect = getPlayerGoals() >= getOpponentGoals();
                            arcadeMode = true;
                            if (arcadeCorrect) {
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
                    break step;
                }
                if (penaltyStep >= 9) {
                    if (!isGoal()) {
                        kickerFrame = penaltyFrame % 4 < 2 ? 6 : 7;
                    } else {
                        kickerFrame = penaltyFrame % 4 >= 2 ? 4 : 5;
                    }
                }
                if (keeperDir == shotDir && shotType == 1) {
                    keeperFrame = 5;
                    keeperY = 73;
                    ballX = keeperX + 8;
                    ballY = keeperY + 4;
                } else {
                    keeperFrame = 0;
                    keeperY = 81;
                }
                penaltyStep++;
                break step;
            }
            ballX += ballDx;
            ballY += ballDy;
            switch (keeperFrame) {
                case 1:
                    keeperY = 76;
                    break;
                case 2:
                    keeperX -= 5;
                    if (keeperDir == 1) {
                        keeperY -= 3;
                    }
                    break;
                case 3:
                    keeperX += 5;
                    if (keeperDir == 3) {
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
        }
        if (keeperDir == shotDir) {
            keeperSprite.drawGlyph(keeperFrame, keeperX, keeperY, 0);
            keeperSprite.drawGlyph(ballFrame, ballX, ballY, 0);
        } else {
            keeperSprite.drawGlyph(ballFrame, ballX, ballY, 0);
            keeperSprite.drawGlyph(keeperFrame, keeperX, keeperY, 0);
        }
        kickerSprite.drawGlyph(kickerFrame, 57, 89, 0);
        if (kickIndex % 2 == 0) {
            drawPowerBar(graphics);
        }
        drawScoreBoard(graphics);
        if (showResult) {
            openDialog(graphics, resultMessage, 1, 101);
            repaintEnabled = false;
        }
    }

    final void drawPowerBar(Graphics graphics) {
        graphics.drawRect(4, 136, 7, 40);
        if (shotCharging) {
            shotPower++;
        }
        if (shotPower >= 5) {
            shotPower = 5;
        }
        for (int level = 0; level <= shotPower; level++) {
            graphics.setColor(51 * level, 0, 0);
            graphics.fillRect(5, 137 + (5 - level) * 8, 6, level == 0 ? 0 : 8);
        }
    }

    final void drawScoreBoard(Graphics graphics) {
        graphics.setClip(0, 0, 176, 208);
        graphics.setColor(0, 0, 0);
        graphics.drawRect(150, 135, 16, 40);
        graphics.drawLine(158, 135, 158, 175);
        graphics.drawLine(150, 143, 166, 143);
        graphics.drawLine(150, 151, 166, 151);
        graphics.drawLine(150, 159, 166, 159);
        graphics.drawLine(150, 167, 166, 167);
        for (int kick = 0; kick < kickIndex; kick++) {
            int cellX;
            int cellY;
            if (kick % 2 == 0) {
                cellX = 151;
                cellY = 168 - kick / 2 * 8;
            } else {
                cellX = 159;
                cellY = 168 - kick / 2 * 8;
            }
            switch (kickResults[kick]) {
                case 1:
                    drawText(graphics, 0, cellX, cellY, "o", 0);
                    break;
                case 2:
                    drawText(graphics, 0, cellX, cellY, "x", 0);
                    break;
                default:
                    break;
            }
        }
        drawText(graphics, 0, 158, 177, new StringBuffer().append("").append(playerGoals).append("-").append(opponentGoals)
                .toString(), 2);
    }

    final void updateGameState() {
        switch (gameState) {
            case 5:
                switch (subState) {
                    case 0:
                    case 2:
                        {
                            if ((int) (timeLeft / 1000L) < 0 && !timeoutHandled) {
                                timeoutHandled = true;
                                if (chosenAnswer == 0) {
                                    playSound(7);
                                    leftLabel = "";
                                    rightLabel = getText(83);
                                    questionReady = false;
                                    resultText = getText(38);
                                    resultTick = 0L;
                                    setGameState(5);
                                    subState = 2;
                                    afterResultState = 19;
                                    saveGameData();
                                    stateTime = System.currentTimeMillis();
                                } else {
                                    givenAnswer = chosenAnswer;
                                    setGameState(12);
                                }
                            }
                            KEYPRESSED(0);
                            break;
                        }
                    default:
                        break;
                }
                return;
            case 12:
                if (givenAnswer == correctAnswer) {
                    playSound(6);
                    setGameState(13);
                    return;
                }
                if (givenAnswer != 0) {
                    playSound(7);
                    setGameState(14);
                    return;
                }
                setGameState(15);
                return;
            case 13:
                leftLabel = "";
                rightLabel = getText(82);
                if (questionsLeft > 0) {
                    questionsLeft--;
                }
                if (correctCount < 16) {
                    correctCount++;
                }
                resultText = getText(35);
                setGameState(16);
                resultTick = 0L;
                subState = 2;
                setGameState(5);
                afterResultState = 5;
                saveGameData();
                stateTime = System.currentTimeMillis();
                return;
            case 14:
                leftLabel = "";
                rightLabel = getText(82);
                resultText = getText(36);
                resultTick = 0L;
                subState = 2;
                setGameState(5);
                afterResultState = 19;
                saveGameData();
                stateTime = System.currentTimeMillis();
                return;
            case 16:
                if (resultTick > 18L) {
                    setGameState(17);
                    bufferDirty = true;
                    if (afterResultState == 19) {
                        setGameState(19);
                        afterResultState = 5;
                        stateTime = System.currentTimeMillis();
                    }
                }
                break;
            default:
                break;
        }
    }

    final void drawNameCursor(Graphics graphics) {
        fonts[1].measure(nameText);
        int width = BitmapFont.maxWidth;
        if (animTick % 5 == 0 && System.currentTimeMillis() - lastTapTime >= 2500L && nameLength < maxNameLength) {
            fonts[1].drawString(graphics, "I", 88 + width / 2 + 1, 90, 0);
        }
        if (animTick > 1000) {
            animTick = 0;
            return;
        }
        animTick++;
    }

    static final void drawFrame(Graphics graphics, int color, int x, int y, int width, int height) {
        if (imgFrame == null) {
            try {
                imgFrame = Image.createImage("/corr_fr.png");
            } catch (Exception ex) {}
        }
        graphics.setClip(x, y, 9, 9);
        graphics.drawImage(imgFrame, x, y, Graphics.LEFT | Graphics.TOP);
        graphics.setClip(x + width - 9, y + height - 9, 9, 9);
        graphics.drawImage(imgFrame, x + width - 144, y + height - 55, Graphics.LEFT | Graphics.TOP);
        graphics.setClip(x, y + height - 9, 9, 9);
        graphics.drawImage(imgFrame, x, y + height - 55, Graphics.LEFT | Graphics.TOP);
        graphics.setClip(x + width - 9, y, 9, 9);
        graphics.drawImage(imgFrame, x + width - 144, y, Graphics.LEFT | Graphics.TOP);
        graphics.setClip(x + 9, y, width - 9 - 9, 9);
        graphics.drawImage(imgFrame, x, y, Graphics.LEFT | Graphics.TOP);
        graphics.setClip(x + 9, y + height - 9, width - 9 - 9, 9);
        graphics.drawImage(imgFrame, x, y + height - 55, Graphics.LEFT | Graphics.TOP);
        for (int edgeY = y + 9; edgeY < y + 9 + height - 9 - 9; edgeY += 37) {
            if (y + height - 9 - 9 - edgeY < 37) {
                graphics.setClip(x, edgeY, 9, y + height - edgeY - 9);
            } else {
                graphics.setClip(x, edgeY, 9, 37);
            }
            graphics.drawImage(imgFrame, x, edgeY - 9, Graphics.LEFT | Graphics.TOP);
        }
        for (int edgeY = y + 9; edgeY < y + 9 + height - 9 - 9; edgeY += 37) {
            if (y + height - 9 - 9 - edgeY < 37) {
                graphics.setClip(x + width - 9, edgeY, 9, y + height - edgeY - 9);
            } else {
                graphics.setClip(x + width - 9, edgeY, 9, 37);
            }
            graphics.drawImage(imgFrame, x + width - 144, edgeY - 9, Graphics.LEFT | Graphics.TOP);
            graphics.setClip(0, 0, 176, 208);
        }
        graphics.setClip(0, 0, 176, 208);
        graphics.setColor(color);
        graphics.fillRect(x + 9, y + 9, width - 9 - 9, height - 9 - 9);
    }

    // draws text whose lines are terminated by backslashes (see measureWrap)
    static final void drawLines(Graphics graphics, String text, int x, int y, int font, boolean wrapped) {
        int lineStart = 0;
        int line = 0;
        int lineHeight = 8;
        if (font == 1) {
            lineHeight = 11;
        }
        for (int k = 0; k < text.length(); k++) {
            if (text.charAt(k) == '\\') {
                String part = text.substring(lineStart, k);
                lineStart = k + 1;
                drawText(graphics, font, x, y + line * lineHeight, part, 0);
                line++;
            }
        }
    }

    // frames 0-2 are the large cups, 3-5 the small ones
    final void drawCup(Graphics graphics, int frame, int centerX, int centerY) {
        int srcX = 26;
        int srcY = 0;
        int width = 30;
        int height = 30;
        switch (frame) {
            case 0:
                srcX = 26;
                srcY = 0;
                width = 30;
                height = 30;
                break;
            case 1:
                srcX = 56;
                srcY = 0;
                width = 24;
                height = 38;
                break;
            case 2:
                srcX = 0;
                srcY = 0;
                width = 26;
                height = 36;
                break;
            case 3:
                srcX = 38;
                srcY = 42;
                width = 21;
                height = 21;
                break;
            case 4:
                srcX = 20;
                srcY = 36;
                width = 18;
                height = 27;
                break;
            case 5:
                srcX = 0;
                srcY = 36;
                width = 20;
                height = 27;
                break;
            default:
                break;
        }
        graphics.setClip(centerX - width / 2, centerY - height / 2, width, height);
        graphics.drawImage(imgCup, centerX - srcX - width / 2, centerY - srcY - height / 2, Graphics.LEFT | Graphics.TOP);
    }

    static final void drawHatch(Graphics graphics, int color, int x, int y, int width, int height) {
        graphics.setColor(color);
        for (int lineX = x + 1; lineX < x + width; lineX += 3) {
            graphics.drawLine(lineX, y, lineX, y + height);
        }
        for (int lineY = y + 1; lineY < y + height; lineY += 3) {
            graphics.drawLine(x, lineY, x + width, lineY);
        }
    }

    static final void drawKitPanel(Graphics graphics, int picture) {
        if (!hasKit()) {
            return;
        }
        if (kitSheet == null) {
            kitSheet = new PaletteImage("/kit.png", 81);
        }
        drawFrame(graphics, 1605700, 105, 83, 68, 88);
        graphics.setColor(5390955);
        graphics.fillRect(109, 87, 60, 80);
        int kit = kitIndex(picture);
        try {
            kitSheet.drawFrame(graphics, 112, 90, kit != 0 ? kit - 1 : 0);
            return;
        } catch (Exception ex) {
            return;
        }
    }

    final void drawCorrectLines(int step) {
        screenGraphics.drawImage(imgCorrectLine, 21, 85 + step * 6, Graphics.LEFT | Graphics.TOP);
        screenGraphics.drawImage(imgCorrectLine, 21, 85 + step * 6 - 3, Graphics.LEFT | Graphics.TOP);
        screenGraphics.drawImage(imgCorrectLine, 21, 119 - step * 6, Graphics.LEFT | Graphics.TOP);
        screenGraphics.drawImage(imgCorrectLine, 21, 119 - step * 6 + 3, Graphics.LEFT | Graphics.TOP);
        if (step == 0) {
            return;
        }
        drawCorrectLines(step - 1);
    }

    static final void drawQuestionText(Graphics graphics) {
        textWrapped = false;
        resetFontColor();
        questionScrollY = 0;
        questionScrollStep = -2;
        scrollEnabled = true;
        if (coachAnswer == 0 && audienceFlags[0] == 0) {
            drawReferee(graphics, 128, 80, questionPicture);
            drawKitPanel(graphics, questionPicture);
            if (!textWrapped) {
                questionLines = measureWrap(questionTexts[0], 21, 1);
            }
            if (questionLines <= 5) {
                String wrapped = new String(wrapBuffers[1]);
                resetFontColor();
                drawLines(graphics, wrapped, 6, 10, 1, true);
                textWrapped = true;
            }
            return;
        }
        if (coachAnswer != 0) {
            setFontColor(1, (short) -4096, (short) -3937);
            String hint = new String(new StringBuffer().append(getText(61)).append(" ").append(getText(62))
                    .append(coachAnswer).append(",").append(getText(63)).append(" ").toString());
            try {
                measureWrap(hint, 18, 1);
            } catch (Exception ex) {}
            drawLines(graphics, new String(wrapBuffers[1]), 6, 5, 1, true);
            resetFontColor();
        }
    }

    static final void drawReferee(Graphics graphics, int x, int y, int picture) {
        BitmapFont.setGraphics(graphics);
        int top = y + 6;
        if (hasReferee()) {
            drawFrame(graphics, 5390955, 117, 74, 58, 98);
            graphics.setColor(5390955);
            graphics.fillRect(121, 78, 50, 90);
            answerWrapWidth = 16;
        } else {
            answerWrapWidth = 19;
        }
        if (refereeSprite == null) {
            refereeSprite = new BitmapFont();
            refereeSprite.initLoad("/referee", 1, 1, false, true, true);
        }
        switch (picture) {
            case 19:
                x += 3;
                refereeSprite.showFrame(0, x + 8, top + 12, 0);
                refereeSprite.showFrame(6, x + 7 - 3, top, 0);
                refereeSprite.showFrame(5, x + 16 - 3, top + 17, 0);
                return;
            case 20:
                x += 8;
                refereeSprite.showFrame(0, x + 8, top + 12, 0);
                refereeSprite.showFrame(7, x - 7, top + 20, 0);
                return;
            case 21:
                x += 10;
                refereeSprite.showFrame(0, x + 8, top + 12, 0);
                refereeSprite.showFrame(4, x - 11, top + 16, 0);
                refereeSprite.showFrame(5, x + 16 - 3, top + 17, 0);
                return;
            case 22:
                refereeSprite.showFrame(0, x + 9, top + 12, 0);
                refereeSprite.showFrame(1, x + 2, top + 2, 0);
                refereeSprite.showFrame(3, x + 20, top + 19, 0);
                return;
            case 23:
                refereeSprite.showFrame(0, x + 9, top + 12, 0);
                refereeSprite.showFrame(1, x + 2, top + 2, 0);
                refereeSprite.showFrame(2, x + 3, top + 2, 0);
                refereeSprite.showFrame(3, x + 20, top + 19, 0);
                return;
            case 136:
                refereeSprite.showFrame(0, x + 9, top + 12, 0);
                refereeSprite.showFrame(11, x + 7, top, 0);
                refereeSprite.showFrame(8, x + 14, top + 11, 0);
                return;
            case 137:
                top += 5;
                refereeSprite.showFrame(10, x + 2, top - 11, 0);
                refereeSprite.showFrame(0, x + 9, top + 12, 0);
                refereeSprite.showFrame(8, x + 14, top + 11, 0);
                refereeSprite.showFrame(3, x + 20, top + 19, 0);
                return;
            case 138:
                x += 14;
                refereeSprite.showFrame(9, x - 20, top + 8, 0);
                refereeSprite.showFrame(0, x + 9, top + 12, 0);
                refereeSprite.showFrame(8, x + 14, top + 11, 0);
                refereeSprite.showFrame(3, x + 20, top + 19, 0);
                return;
            case 220:
                x += 8;
                refereeSprite.showFrame(13, x - 10, top + 20, 0);
                refereeSprite.showFrame(0, x + 9, top + 12, 0);
                refereeSprite.showFrame(8, x + 14, top + 11, 0);
                refereeSprite.showFrame(3, x + 20, top + 19, 0);
                return;
            case 221:
                x += 12;
                refereeSprite.showFrame(14, x - 19, top + 20, 0);
                refereeSprite.showFrame(0, x + 9, top + 12, 0);
                refereeSprite.showFrame(8, x + 14, top + 11, 0);
                refereeSprite.showFrame(3, x + 20, top + 19, 0);
                return;
            case 222:
                x += 7;
                refereeSprite.showFrame(12, x - 8, top + 3, 0);
                refereeSprite.showFrame(0, x + 9, top + 12, 0);
                refereeSprite.showFrame(8, x + 14, top + 11, 0);
                refereeSprite.showFrame(3, x + 20, top + 19, 0);
                break;
            default:
                break;
        }
    }

    static final void drawSelectionBar() {
        screenGraphics.drawImage(imgSelectLeft, 0, 65 + 26 * (selection - 1), Graphics.LEFT | Graphics.TOP);
        screenGraphics.drawImage(imgSelectRight, 117, 65 + 26 * (selection - 1), Graphics.LEFT | Graphics.TOP);
        screenGraphics.setColor(8080017);
        screenGraphics.drawLine(8, 65 + 26 * (selection - 1), 116, 65 + 26 * (selection - 1));
        screenGraphics.drawLine(8, 91 + 26 * (selection - 1), 116, 91 + 26 * (selection - 1));
        screenGraphics.setColor(16246783);
        screenGraphics.drawLine(7, 66 + 26 * (selection - 1), 117, 66 + 26 * (selection - 1));
        screenGraphics.drawLine(7, 90 + 26 * (selection - 1), 117, 90 + 26 * (selection - 1));
    }

    // expands answer placeholders: "AC<id>", "A<pool>", "rand <low>-<high>" and "R<range>"
    static final void resolveAnswers() {
        for (int k = 1; k < 5; k++) {
            if (questionTexts[k].length() < 7 && questionTexts[k].indexOf("AC") == 0) {
                int target = Integer.parseInt(questionTexts[k].substring(2, questionTexts[k].length()));
                int offset = 0;
                boolean searching = true;
                while (searching) {
                    if (Integer.parseInt(getText(453 + offset)) == target) {
                        questionTexts[k] = getText(453 + offset + 2);
                        searching = false;
                    }
                    offset += 6;
                }
            } else {
                if (questionTexts[k].length() < 4 && questionTexts[k].charAt(0) == 'A'
                        && Character.isDigit(questionTexts[k].charAt(1))) {
                    int pool = Integer.parseInt(questionTexts[k].substring(1, questionTexts[k].length()));
                    boolean duplicate = true;
                    while (duplicate) {
                        int pick = Math.abs(random.nextInt() % answerGroupSizes[pool - 1]);
                        questionTexts[k] = new String(getText(answerPoolOffsets[pool - 1] + pick));
                        duplicate = false;
                        for (int other = 1; other < k; other++) {
                            if (questionTexts[k].toUpperCase().compareTo(questionTexts[other].toUpperCase()) == 0) {
                                duplicate = true;
                            }
                        }
                    }
                    continue;
                }
                if (questionTexts[k].indexOf("rand") == 0) {
                    String range = questionTexts[k].substring(5, questionTexts[k].length());
                    int dash = range.indexOf("-");
                    String low = range.substring(0, dash);
                    String high = range.substring(dash + 1, range.length());
                    boolean duplicate = true;
                    while (duplicate) {
                        int value = Integer.parseInt(low)
                                + Math.abs(random.nextInt() % (Integer.parseInt(high) - Integer.parseInt(low)));
                        questionTexts[k] = new StringBuffer().append("").append(value).toString();
                        duplicate = false;
                        for (int other = 1; other < k; other++) {
                            if (questionTexts[k].toUpperCase().compareTo(questionTexts[other].toUpperCase()) == 0) {
                                duplicate = true;
                            }
                        }
                    }
                    // copy the unit suffix of the correct answer
                    int unitStart;
                    for (unitStart = questionTexts[1].length() - 1; unitStart > 0
                            && (questionTexts[1].charAt(unitStart) < '0' || questionTexts[1].charAt(unitStart) > '9'); unitStart--) {}
                    questionTexts[k] = new StringBuffer().append(questionTexts[k])
                            .append(questionTexts[1].substring(unitStart + 1, questionTexts[1].length())).toString();
                    continue;
                }
                if (questionTexts[k].charAt(0) == 'R' && questionTexts[k].length() == 2) {
                    int range = questionTexts[k].charAt(1) - '0';
                    int value = 0;
                    boolean duplicate = true;
                    while (duplicate) {
                        switch (range) {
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
                            default:
                                break;
                        }
                        questionTexts[k] = new StringBuffer().append("").append(value).toString();
                        duplicate = false;
                        for (int other = 1; other < k; other++) {
                            if (questionTexts[k].toUpperCase().compareTo(questionTexts[other].toUpperCase()) == 0) {
                                duplicate = true;
                            }
                        }
                    }
                }
            }
        }
    }

    static final int kitIndex(int picture) {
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

    static final boolean isGoal() {
        if (keeperDir != shotDir && shotType == 1) {
            return true;
        }
        return false;
    }

    static final void resetProgress() {
        if (bufferGraphics == null) {
            bufferImage = Image.createImage(176, 208);
            bufferGraphics = bufferImage.getGraphics();
        }
        nameLength = 0;
        nameChars = new char[10];
        questionsLeft = 16;
        for (int k = 0; k < 4; k++) {
            lifelineAvailable[k] = true;
        }
        halfwayNoteShown = false;
        arcadeUsed = false;
        continueUsed = false;
    }

    static final boolean hasKit() {
        if (kitIndex(questionPicture) != -1) {
            answerWrapWidth = 16;
            return true;
        }
        answerWrapWidth = 23;
        return false;
    }

    static final void loadLevelImages() {
        if (imgHelpCell == null) {
            try {
                imgHelpCell = Image.createImage("/help_cell.png");
            } catch (Exception ex) {}
        }
        if (imgLevelBars == null) {
            try {
                imgLevelBars = Image.createImage("/level_bars.png");
                imgLevelBarsSelect = Image.createImage("/level_bars_select.png");
                imgTurnFinals = Image.createImage("/turn_finals.png");
            } catch (Exception ex) {}
        }
        try {
            if (null == imgBackground1) {
                imgBackground1 = Image.createImage("/bkground_01.png");
            }
            if (null == imgBackground2) {
                imgBackground2 = Image.createImage("/bkground_02.png");
            }
            if (null == imgBackground3) {
                imgBackground3 = Image.createImage("/bkground_03.png");
            }
            if (null == imgBackgroundTile) {
                imgBackgroundTile = Image.createImage("/bkground_04_tile.png");
            }
            return;
        } catch (Exception ex) {
            return;
        }
    }

    static final void loadQuestionImages() {
        try {
            if (imgAnswerCell == null) {
                imgAnswerCell = Image.createImage("/answer_cell.png");
            }
            if (imgSelectLeft == null) {
                imgSelectLeft = Image.createImage("/select_l.png");
                imgSelectRight = Image.createImage("/select_r.png");
            }
            if (imgQuestionCell == null) {
                imgQuestionCell = Image.createImage("/quest_cell.png");
            }
            if (imgClock == null) {
                imgClock = Image.createImage("/clock.png");
            }
            if (imgHelpCell == null) {
                imgHelpCell = Image.createImage("/help_cell.png");
            }
            if (imgCoinIcon == null) {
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
            if (imgFrame == null) {
                imgFrame = Image.createImage("/corr_fr.png");
            }
            if (imgCorrectLine == null) {
                imgCorrectLine = Image.createImage("/corr_line.png");
            }
            return;
        } catch (Exception ex) {
            return;
        }
    }

    final void drawResult(String kind) {
        resultTick += 1L;
        if (kind.compareTo(getText(35)) == 0) {
            if (imgCorrectRed == null) {
                try {
                    imgCorrectRed = Image.createImage("/corr_r.png");
                } catch (Exception ex) {}
            }
            if (imgCorrectGreen == null) {
                try {
                    imgCorrectGreen = Image.createImage("/corr_g.png");
                } catch (Exception ex) {}
            }
        }
        if (kind.compareTo(getText(36)) == 0) {
            if (imgWrongRed == null) {
                try {
                    imgWrongRed = Image.createImage("/wrong_r.png");
                } catch (Exception ex) {}
            }
            if (imgWrongGreen == null) {
                try {
                    imgWrongGreen = Image.createImage("/wrong_g.png");
                } catch (Exception ex) {}
            }
        }
        if (kind.compareTo(getText(38)) == 0) {
            if (imgTimesUpRed == null) {
                try {
                    imgTimesUpRed = Image.createImage("/timesup_r.png");
                } catch (Exception ex) {}
            }
            if (imgTimesUpGreen == null) {
                try {
                    imgTimesUpGreen = Image.createImage("/timesup_g.png");
                } catch (Exception ex) {}
            }
        }
        screenGraphics.drawImage(imgFrame, 16, 76, Graphics.LEFT | Graphics.TOP);
        Image redImage = null;
        Image greenImage = null;
        int imageX = 0;
        int imageY = 0;
        if (kind.compareTo(getText(35)) == 0) {
            redImage = imgCorrectRed;
            greenImage = imgCorrectGreen;
            imageX = 24;
            imageY = 88;
        }
        if (kind.compareTo(getText(36)) == 0) {
            redImage = imgWrongRed;
            greenImage = imgWrongGreen;
            imageX = 33;
            imageY = 88;
        }
        if (kind.compareTo(getText(38)) == 0) {
            redImage = imgTimesUpRed;
            greenImage = imgTimesUpGreen;
            imageX = 21;
            imageY = 86;
        }
        try {
            switch ((int) (resultTick % 20L)) {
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
                default:
                    break;
            }
            return;
        } catch (Exception ex) {
            return;
        }
    }

    static final void openDialog(Graphics graphics, String text, int buttons, int id) {
        dialogReturnState = gameState;
        setGameState(23);
        dialogText = text;
        dialogButtons = buttons;
        dialogId = id;
        drawTitleBox(graphics);
    }

    static final void loadLevelData() {
        levelBytes = new byte[77743];
        try {
            InputStream stream = "/l1.dat".getClass().getResourceAsStream("/l1.dat");
            stream.read(levelBytes);
            stream.close();
            return;
        } catch (Exception ex) {
            return;
        }
    }

    static final void drawTextBars(Graphics graphics) {
        graphics.setClip(0, 0, 176, 208);
        if (leftLabel.compareTo("") == 0 && rightLabel.compareTo("") == 0) {
            return;
        }
        BitmapFont.setGraphics(graphics);
        if (leftLabel.compareTo("") != 0) {
            int bar;
            if ((bar = leftLabel.indexOf(124)) == -1) {
                drawText(graphics, 0, 1, 200, leftLabel, 0);
            } else {
                drawText(graphics, 0, 1, 190, leftLabel.substring(0, bar), 0);
                drawText(graphics, 0, 1, 200, leftLabel.substring(bar + 1), 0);
            }
        }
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

    static final void drawProgress(Graphics graphics, int percent) {
        rightLabel = "";
        leftLabel = "";
        graphics.setColor(0);
        graphics.drawRect(69, 198, 37, 4);
        graphics.setColor(16730112);
        graphics.drawRect(70, 199, 35, 2);
        graphics.setColor(16777215);
        graphics.fillRect(71, 200, percent * 35 / 100 - 1, 1);
    }

    static final void drawQuestionFrame() {
        try {
            loadQuestionImages();
        } catch (Exception ex) {}
        bufferGraphics.drawImage(imgHelpCell, 0, 168, Graphics.LEFT | Graphics.TOP);
        try {
            Image background3 = Image.createImage("/bkground_03.png");
            bufferGraphics.drawImage(background3, 0, 43, Graphics.LEFT | Graphics.TOP);
            Image background2 = Image.createImage("/bkground_02.png");
            bufferGraphics.drawImage(background2, 121, 37, Graphics.LEFT | Graphics.TOP);
        } catch (Exception ex) {}
        bufferGraphics.drawImage(imgHelpCell, 0, 168, Graphics.LEFT | Graphics.TOP);
        bufferGraphics.drawImage(imgAnswerCell, 0, 65, Graphics.LEFT | Graphics.TOP);
        bufferGraphics.drawImage(imgQuestionCell, 0, 0, Graphics.LEFT | Graphics.TOP);
        bufferGraphics.drawImage(imgClock, 133, 5, Graphics.LEFT | Graphics.TOP);
        try {
            drawLifelines(bufferGraphics, false, 0);
        } catch (Exception ex) {}
        needsRedraw = false;
        layoutDrawn = true;
    }

    static final int randomOtherAnswer(int excluded) {
        int answer;
        while ((answer = Math.abs(random.nextInt()) % 4 + 1) == excluded) {}
        return answer;
    }

    static final boolean hasReferee() {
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

    static final void drawAnswerRow(Graphics graphics, int answer) {
        graphics.setClip(0, 0, 176, 208);
        int top = 0;
        switch (answer) {
            case 1:
                top = 65;
                break;
            case 2:
                top = 91;
                break;
            case 3:
                top = 117;
                break;
            case 4:
                top = 143;
                break;
            default:
                break;
        }
        try {
            if (questionTexts[answer].startsWith("http://www")) {
                answerWrapWidth = 16;
            } else {
                hasKit();
            }
            if (questionTexts[answer].length() <= answerWrapWidth) {
                drawText(graphics, 0, 5, top + 9,
                        new StringBuffer().append("").append((char) (65 + answer - 1)).append("  ")
                        .append(questionTexts[answer]).toString(), 0);
            } else {
                int lines;
                if (questionTexts[answer].startsWith("http://www")) {
                    // break web addresses after dots, then remove the helper spaces again
                    String original = new String(questionTexts[answer]);
                    String spaced = "";
                    for (int k = 0; k < original.length(); k++) {
                        spaced = spaced.concat(original.substring(k, k + 1));
                        if (original.charAt(k) == '.') {
                            spaced = spaced.concat(" ");
                        }
                    }
                    lines = measureWrap(new StringBuffer().append(spaced).append(" ").toString(), answerWrapWidth, 5);
                    String wrapped = new String(wrapBuffers[5]);
                    String compact = "";
                    for (int k = 0; k < wrapped.length(); k++) {
                        if (wrapped.charAt(k) != ' ') {
                            compact = compact.concat(wrapped.substring(k, k + 1));
                        }
                    }
                    wrapBuffers[5] = new StringBuffer(compact);
                } else {
                    lines = measureWrap(new StringBuffer().append(questionTexts[answer]).append(" ").toString(),
                            answerWrapWidth, 5);
                }
                switch (lines) {
                    case 2:
                        {
                            String text = new String(wrapBuffers[5]);
                            String first = new String(text.substring(0, text.indexOf(92)));
                            String second = new String(text.substring(text.indexOf(92) + 1));
                            drawText(graphics, 0, 5, top + 6,
                                    new StringBuffer().append("").append((char) (65 + answer - 1)).append("  ")
                                    .append(first).toString(), 0);
                            drawText(graphics, 0, 6, top + 15, new StringBuffer().append("   ").append(second).toString(), 0);
                            break;
                        }
                    case 3:
                        {
                            String text = new String(wrapBuffers[5]);
                            String first = new String(text.substring(0, text.indexOf(92)));
                            int secondEnd = first.length() + 1 + text.substring(first.length() + 1).indexOf(92);
                            String second = new String(text.substring(text.indexOf(92) + 1, secondEnd));
                            String third = new String(text.substring(secondEnd + 1));
                            drawText(graphics, 0, 5, top + 3,
                                    new StringBuffer().append("").append((char) (65 + answer - 1)).append("  ")
                                    .append(first).toString(), 0);
                            drawText(graphics, 0, 6, top + 10, new StringBuffer().append("   ").append(second).toString(), 0);
                            drawText(graphics, 0, 6, top + 17, new StringBuffer().append("   ").append(third).toString(), 0);
                            break;
                        }
                    default:
                        break;
                }
            }
            return;
        } catch (Exception ex) {
            return;
        }
    }

    public final void drawBackdrop(Graphics graphics) {
        graphics.setColor(5769224);
        for (int offset = 0; offset <= 176; offset += 2) {
            graphics.drawLine(offset, 0, 176, 176 - offset);
        }
        for (int offset = 0; offset <= 208; offset += 2) {
            graphics.drawLine(0, offset, 208 - offset, 208);
        }
        graphics.setColor(0);
    }

    final void showHelpBlock(int titleId, int bodyId, int titleX, int titleY, int bodyX, int bodyY, int buffer) {
        setFontColor(1, (short) -4096, (short) -64);
        drawText(screenGraphics, 1, titleX, titleY, getText(titleId), 0);
        setFontColor(1, (short) -4096, (short) -1);
        measureWrap(new StringBuffer().append(getText(bodyId)).append(" ").toString(), 29, buffer);
        String body = new String(wrapBuffers[buffer]);
        drawLines(screenGraphics, body, bodyX, bodyY, 1, false);
    }

    static final void drawStatusPanel() {
        if (selection > 0) {
            if (selection > 0 && selection < 5) {
                if (hasKit()) {
                    screenGraphics.setClip(0, 0, 200, 82);
                    drawSelectionBar();
                    screenGraphics.setClip(0, 0, 105, 208);
                    drawSelectionBar();
                    screenGraphics.setClip(0, 170, 200, 208);
                    drawSelectionBar();
                } else if (hasReferee()) {
                    if (selection == 1) {
                        screenGraphics.setClip(0, 0, 200, 75);
                        drawSelectionBar();
                    }
                    screenGraphics.setClip(0, 0, 117, 208);
                    drawSelectionBar();
                } else {
                    drawSelectionBar();
                }
            } else {
                screenGraphics.setClip(0, 0, 176, 208);
                int markerX = -100;
                switch (selection) {
                    case 5:
                        markerX = 7;
                        break;
                    case 6:
                        markerX = 47;
                        break;
                    case 7:
                        markerX = 92;
                        break;
                    case 8:
                        markerX = 132;
                        break;
                    default:
                        break;
                }
                if (markerX != -100) {
                    screenGraphics.drawImage(imgSelectLeft, markerX, 173, Graphics.LEFT | Graphics.TOP);
                    screenGraphics.drawImage(imgSelectRight, markerX + 28, 173, Graphics.LEFT | Graphics.TOP);
                }
            }
        }
        if (!lifelineUsed && lifelinesReady && (lifelineAvailable[0] || lifelineAvailable[1] || lifelineAvailable[2]
                || !arcadeUsed && questionsLeft <= 8)) {
            screenGraphics.setClip(130, 42, 46, 41);
            drawFrame(screenGraphics, 1612899, 130, 42, 46, 41);
            screenGraphics.setColor(5390955);
            screenGraphics.fillRect(134, 46, 38, 33);
            if (selection > 4) {
                screenGraphics.setClip(136, 62, 6, 9);
                screenGraphics.drawImage(imgSelectionArrows, 136, 62, Graphics.LEFT | Graphics.TOP);
                screenGraphics.setClip(164, 62, 6, 9);
                screenGraphics.drawImage(imgSelectionArrows, 158, 62, Graphics.LEFT | Graphics.TOP);
                screenGraphics.setClip(0, 0, 176, 208);
            } else {
                setFontColor(0, (short) -4096, (short) -1);
                drawText(screenGraphics, 0, 153, 48, getText(46), 2);
                drawText(screenGraphics, 0, 153, 55, getText(47), 2);
                drawText(screenGraphics, 0, 153, 62, getText(48), 2);
                drawText(screenGraphics, 0, 153, 69, getText(49), 2);
                resetFontColor();
            }
            switch (selection) {
                case 5:
                    screenGraphics.drawImage(imgCoinIcon, 153 - imgCoinIcon.getWidth() / 2, 62 - imgCoinIcon.getHeight() / 2, Graphics.LEFT | Graphics.TOP);
                    break;
                case 6:
                    screenGraphics.drawImage(imgCoachIcon, 153 - imgCoachIcon.getWidth() / 2, 62 - imgCoachIcon.getHeight() / 2, Graphics.LEFT | Graphics.TOP);
                    break;
                case 7:
                    screenGraphics.drawImage(imgAudienceIcon, 153 - imgAudienceIcon.getWidth() / 2,
                            62 - imgAudienceIcon.getHeight() / 2, Graphics.LEFT | Graphics.TOP);
                    break;
                case 8:
                    screenGraphics.drawImage(imgArcadeIcon, 153 - imgArcadeIcon.getWidth() / 2,
                            62 - imgArcadeIcon.getHeight() / 2, Graphics.LEFT | Graphics.TOP);
                    break;
                default:
                    break;
            }
        }
        screenGraphics.setClip(0, 0, 176, 208);
    }

    static final void drawResultScreen(Graphics graphics) {
        if (graphics != null) {
            clearScreen(graphics, 0);
            setFontColor(1, (short) -4096, (short) -1);
            drawText(graphics, 1, 88, 104, getText(102), 2);
        }
    }

    final void showMessage(String text, String leftText, String rightText) {
        wrapLines[0] = "";
        int pos = 0;
        int line = 0;
        int width = 0;
        if (text.charAt(text.length() - 1) != ' ') {
            text = new StringBuffer().append(text).append(" ").toString();
        }
        while (pos < text.length() - 1) {
            int next = text.indexOf(" ", pos + 1);
            String word = text.substring(pos, next);
            width += 10;
            if (width < 75) {
                wrapLines[line] = new StringBuffer().append(wrapLines[line]).append(word).toString();
                pos = next;
                continue;
            }
            line++;
            wrapLines[line] = "";
            pos++;
            width = 0;
        }
        int lineY = 70;
        if (imgFrame == null) {
            try {
                imgFrame = Image.createImage("/corr_fr.png");
            } catch (Exception ex) {}
        }
        screenGraphics.setClip(0, 0, 88, 208);
        screenGraphics.drawImage(imgFrame, 7, 76, Graphics.LEFT | Graphics.TOP);
        screenGraphics.setClip(88, 0, 88, 208);
        screenGraphics.drawImage(imgFrame, 25, 76, Graphics.LEFT | Graphics.TOP);
        screenGraphics.setClip(0, 0, 176, 208);
        lineY += 15;
        setFontColor(0, (short) -4096, (short) -46);
        for (int k = 0; k <= line; k++) {
            drawText(screenGraphics, 1, 88, lineY, wrapLines[k], 2);
            lineY += 7;
        }
        if (0 != leftText.compareTo("")) {
            setFontColor(1, (short) -4096, (short) -1);
            drawText(screenGraphics, 1, 31, 112, leftText, 0);
        }
        if (0 != rightText.compareTo("")) {
            setFontColor(1, (short) -4096, (short) -46);
            drawText(screenGraphics, 1, 145, 112, rightText, 1);
        }
        resetFontColor();
    }

    static final void drawTitleBox(Graphics graphics) {
        graphics.setClip(0, 0, 176, 208);
        int lineCount = 0;
        String[] lines = new String[10];
        int lastBar = -1;
        for (int k = 0; k < dialogText.length(); k++) {
            if (dialogText.charAt(k) == '|') {
                lines[lineCount] = new String(dialogText.substring(lastBar + 1, k));
                lastBar = k;
                lineCount++;
            }
        }
        lines[lineCount++] = new String(dialogText.substring(lastBar + 1));
        int height = 35 + lineCount * 9;
        drawFrame(graphics, 5397, 16, (208 - height) / 2, 144, height);
        graphics.setClip(0, 0, 176, 208);
        drawHatch(graphics, 4392034, 25, (208 - height) / 2 + 9, 126, height - 18);
        resetFontColor();
        for (int k = 0; k < lineCount; k++) {
            drawText(graphics, 0, 88, (208 - height) / 2 + 13 + 9 * k, lines[k], 2);
        }
        setFontColor(0, (short) -4096, (short) -561);
        switch (dialogButtons) {
            case 1:
                drawText(graphics, 0, 150, 208 - (208 - height) / 2 - 17, getText(106), 1);
                break;
            case 2:
                drawText(graphics, 0, 150, 208 - (208 - height) / 2 - 17, getText(132), 1);
                drawText(graphics, 0, 26, 208 - (208 - height) / 2 - 17, getText(133), 0);
                break;
            default:
                break;
        }
        resetFontColor();
    }

    static final void resetFontColor() {
        try {
            if (null != fonts) {
                fonts[1].palettes[0][2] = -1;
                fonts[1].palettes[0][1] = -4096;
                fonts[0].palettes[0][2] = -1;
                fonts[0].palettes[0][1] = -4096;
            }
            return;
        } catch (Exception ex) {
            return;
        }
    }

    static final void deleteSaveData() {
        try {
            RecordStore.deleteRecordStore("TriviaSoccer");
            return;
        } catch (Exception ex) {
            return;
        }
    }

    static final void loadSaveData() {
        byte[] record = new byte[1000];
        try {
            RecordStore store;
            if ((store = RecordStore.openRecordStore("TriviaSoccer", true)).getNumRecords() > 0) {
                store.getRecord(1, record, 0);
                int pos = 0;
                pos++;
                if (record[0] != 1) {
                    store.closeRecordStore();
                    deleteSaveData();
                    return;
                }
                hasProfile = true;
                pos++;
                soundEnabled = record[1] == 1;
                pos++;
                cupLevel = record[2];
                pos++;
                halfwayNoteShown = record[3] == 1;
                pos++;
                continueUsed = record[4] == 1;
                pos++;
                questionsLeft = record[5];
                pos++;
                penaltyUnlocked = record[6] == 1;
                pos++;
                pos++;
                forcedQuestion = (record[8] & 0xff) << 8 | (record[7] & 0xff);
                for (int k = 0; k < 4; k++) {
                    lifelineAvailable[k] = record[pos++] != 0;
                }
                arcadeUsed = record[pos++] != 0;
                // used-question flags, eight per byte, highest bit first
                for (int packed = 0; packed < 105; packed++) {
                    for (int bit = 0; bit < 8; bit++) {
                        questionUsed[packed * 8 + bit] = (record[pos] & 1 << 7 - bit) == 1 << 7 - bit;
                    }
                    pos++;
                }
                for (int k = 0; k < 4; k++) {
                    pos++;
                }
                for (int k = 0; k < 4; k++) {
                    score |= (record[pos++] & 0xff) << 8 * k;
                }
                updateDifficulty();
                for (int k = 0; k < 4; k++) {
                    pos++;
                }
                hintsLeft = record[pos++];
                byte nameSize = record[pos++];
                playerName = new String(record, pos, nameSize);
            } else {
                firstRunNote = true;
                hintsLeft = 1;
                hasProfile = false;
                soundEnabled = true;
                difficultyLevel = 1;
                cupLevel = 1;
            }
            store.closeRecordStore();
            return;
        } catch (Exception ex) {
            return;
        }
    }

    static final void saveGameData() {
        byte[] record = new byte[1000];
        int pos = 0;
        pos++;
        record[0] = 1;
        try {
            RecordStore store = RecordStore.openRecordStore("TriviaSoccer", true);
            pos++;
            record[1] = soundEnabled ? (byte) 1 : (byte) 0;
            pos++;
            record[2] = cupLevel;
            pos++;
            record[3] = (byte) (halfwayNoteShown ? 1 : 0);
            pos++;
            record[4] = (byte) (continueUsed ? 1 : 0);
            pos++;
            record[5] = questionsLeft;
            pos++;
            record[6] = (byte) (penaltyUnlocked ? 1 : 0);
            pos++;
            record[7] = (byte) (forcedQuestion & 0xff);
            pos++;
            record[8] = (byte) (forcedQuestion >> 8 & 0xff);
            for (int k = 0; k < 4; k++) {
                record[pos++] = (byte) (lifelineAvailable[k] ? 1 : 0);
            }
            record[pos++] = (byte) (arcadeUsed ? 1 : 0);
            for (int first = 0; first < 840; first += 8) {
                byte packed = 0;
                for (int k = first; k < first + 8; k++) {
                    if (questionUsed[k]) {
                        packed += 1 << 8 - (k - first) - 1;
                    }
                }
                record[pos++] = packed;
            }
            for (int k = 0; k < 4; k++) {
                record[pos++] = 0;
            }
            long remaining = score;
            for (int k = 0; k < 4; k++) {
                record[pos++] = (byte) (remaining & 0xffL);
                remaining >>= 8;
            }
            for (int k = 0; k < 4; k++) {
                record[pos++] = 0;
            }
            record[pos++] = hintsLeft;
            record[pos++] = (byte) playerName.length();
            for (int k = 0; k < playerName.length(); k++) {
                record[pos++] = (byte) playerName.charAt(k);
            }
            if (store.getNumRecords() == 0) {
                store.addRecord(record, 0, pos);
            } else {
                store.setRecord(1, record, 0, pos);
            }
            store.closeRecordStore();
            return;
        } catch (Exception ex) {
            return;
        }
    }

    static final void setFontColors(int font, short outline, short fill, short shadow) {
        try {
            fonts[font].palettes[0][1] = outline;
            fonts[font].palettes[0][2] = fill;
            return;
        } catch (Exception ex) {
            return;
        }
    }

    static final void setFontColor(int font, short outline, short fill) {
        try {
            fonts[font].palettes[0][1] = outline;
            fonts[font].palettes[0][2] = fill;
            return;
        } catch (Exception ex) {
            return;
        }
    }

    static final void setGameState(int state) {
        switch (state) {
            case 8:
                menuDirty = true;
                menuArrowOffset = 0;
                menuArrowStep = 1;
                break;
            case 17:
                bufferDirty = true;
                if (gameState != 8) {
                    barAnimTick = 0L;
                    break;
                }
                barAnimTick = 30L;
                break;
            case 24:
                scrollChars = 0;
                scrollX = 171;
                selectedCup = difficultyLevel;
                break;
            case 25:
                // penalty shoot-out, played in state 21
                stateBeforePenalty = gameState;
                needsRedraw = true;
                kickIndex = 0;
                state = 21;
                penaltyLabel = "";
                resetTurnState();
                firstTurnHintShown = false;
                secondTurnHintShown = false;
                nextTurnPending = false;
                playerGoals = 0;
                opponentGoals = 0;
                for (int k = 0; k < 10; k++) {
                    kickResults[k] = 0;
                }
                break;
            default:
                break;
        }
        inputReady = false;
        gameState = state;
    }

    static final void shuffleAnswers() {
        for (int slot = 1; slot <= 4; slot++) {
            int other = 1 + Math.abs(random.nextInt() % 4);
            if (slot != other) {
                if (slot == correctAnswer) {
                    correctAnswer = other;
                } else if (other == correctAnswer) {
                    correctAnswer = slot;
                }
                String swap = new String(questionTexts[slot]);
                questionTexts[slot] = new String(questionTexts[other]);
                questionTexts[other] = new String(swap);
            }
        }
        questionReady = true;
    }

    static final void drawPauseScreen() {
        clearScreen(screenGraphics, 0);
        if (inGame) {
            bufferGraphics.drawImage(imgHelpCell, 0, 168, Graphics.LEFT | Graphics.TOP);
            bufferGraphics.drawImage(imgBackground2, 0, 66, Graphics.LEFT | Graphics.TOP);
            bufferGraphics.drawImage(imgAnswerCell, 0, 65, Graphics.LEFT | Graphics.TOP);
            bufferGraphics.drawImage(imgAnswerCell, 2, 91, Graphics.LEFT | Graphics.TOP);
            bufferGraphics.drawImage(imgAnswerCell, 2, 117, Graphics.LEFT | Graphics.TOP);
            bufferGraphics.drawImage(imgAnswerCell, 2, 143, Graphics.LEFT | Graphics.TOP);
            bufferGraphics.drawImage(imgQuestionCell, 0, 0, Graphics.LEFT | Graphics.TOP);
            bufferGraphics.drawImage(imgClock, 133, 5, Graphics.LEFT | Graphics.TOP);
            drawLifelines(bufferGraphics, false, 0);
            needsRedraw = false;
            resetFontColor();
        }
    }

    static final void drawLifelines(Graphics graphics, boolean active, int highlight) {
        if (lifelineAvailable[0]) {
            if (!active && (active || highlight != 1)) {
                graphics.drawImage(imgCoinIconDim, 14, 173, Graphics.LEFT | Graphics.TOP);
            } else {
                graphics.drawImage(imgCoinIcon, 14, 173, Graphics.LEFT | Graphics.TOP);
            }
        }
        if (lifelineAvailable[1]) {
            if (!active && (active || highlight != 2)) {
                graphics.drawImage(imgCoachIconDim, 54, 173, Graphics.LEFT | Graphics.TOP);
            } else {
                graphics.drawImage(imgCoachIcon, 54, 173, Graphics.LEFT | Graphics.TOP);
            }
        }
        if (lifelineAvailable[2]) {
            if (!active && (active || highlight != 3)) {
                graphics.drawImage(imgAudienceIconDim, 99, 173, Graphics.LEFT | Graphics.TOP);
            } else {
                graphics.drawImage(imgAudienceIcon, 99, 173, Graphics.LEFT | Graphics.TOP);
            }
        }
        if (!arcadeUsed) {
            if (active) {
                graphics.drawImage(imgArcadeIcon, 139, 176, Graphics.LEFT | Graphics.TOP);
            } else {
                graphics.drawImage(imgArcadeIconDim, 139, 176, Graphics.LEFT | Graphics.TOP);
            }
            if (questionsLeft > 8) {
                graphics.drawImage(imgLockIcon, 139, 188, Graphics.LEFT | Graphics.TOP);
            }
        }
    }

    final void updateTimer() {
        if (!inputEnabled) {
            timeLeft = 31000L;
        }
        if (timerRunning) {
            // the coach hint pauses the clock for five seconds
            if (coachHintTime != 0L && System.currentTimeMillis() - coachHintTime <= 5000L && !timerFrozen) {
                timerStart = System.currentTimeMillis();
            } else {
                timeLeft -= System.currentTimeMillis() - timerStart;
                timerStart = System.currentTimeMillis();
                coachHintTime = 0L;
            }
        }
        int seconds = (int) (timeLeft / 1000L);
        int shown;
        if ((shown = seconds % 60) >= 30) {
            shown = 30;
        }
        if (shown < 0) {
            shown = 0;
        }
        if (timerReset) {
            shown = 30;
            timerReset = false;
        }
        if (shown >= 10 || shown <= 10 && timerBlink++ % 2 == 0) {
            if (shown < 5) {
                setFontColor(1, (short) -4096, (short) -256);
            } else {
                setFontColor(1, (short) -4096, (short) -1);
            }
            drawText(screenGraphics, 1, 155, 24, new StringBuffer().append("").append(shown).toString(), 1);
            setFontColor(1, (short) -4096, (short) -1);
        }
        if (shown <= 5 && shown >= 0 && lastTickSecond != shown && chosenAnswer == 0) {
            playSound(12);
            lastTickSecond = shown;
        }
    }

    // replaces line breaks in a copy of the text with backslashes, returns the line count
    static final int measureWrap(String text, int width, int buffer) {
        int lines = 0;
        int pos = 0;
        int length = text.length();
        wrapBuffers[buffer] = new StringBuffer(text);
        boolean done = false;
        int lastBreak = 0;
        while (!done) {
            if ((pos += width) >= length) {
                wrapBuffers[buffer].setCharAt(length - 1, '\\');
                lines++;
                done = true;
            }
            if (!done) {
                if (wrapBuffers[buffer].charAt(pos) == ' ') {
                    wrapBuffers[buffer].setCharAt(pos, '\\');
                    lines++;
                    lastBreak = pos;
                    continue;
                }
                for (; wrapBuffers[buffer].charAt(pos) != ' ' && pos > lastBreak; pos--) {}
                if (lastBreak == pos) {
                    pos += width;
                    wrapBuffers[buffer].insert(pos, ' ');
                    length++;
                }
                lastBreak = pos;
                wrapBuffers[buffer].setCharAt(pos, '\\');
                lines++;
            }
        }
        return lines;
    }

    final void releaseQuestionImages() {
        imgClock = null;
    }

    // menu entries are string ids
    static final void setMenuPage(int page) {
        menuCount = 0;
        menuSuffixCount = 0;
        leftLabel = getText(81);
        rightLabel = getText(80);
        switch (page) {
            case 0:
                inGame = false;
                menuItems = new int[10];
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
            case 1:
                inGame = false;
                menuItems = new int[10];
                menuItems[menuCount++] = 98;
                menuItems[menuCount++] = 97;
                break;
            default:
                break;
        }
        menuPage = page;
        menuIndex = 0;
    }

    static final int getPlayerGoals() {
        return playerGoals;
    }

    static final int getOpponentGoals() {
        return opponentGoals;
    }

    public final void requestExit() {
        gameState = -1;
    }

    final void runMenuChoice() {
        switch (menuItems[menuIndex]) {
            case 89:
                updateDifficulty();
                afterResultState = 5;
                setGameState(24);
                imgMenuBand = null;
                imgMenuArrows = null;
                needsRedraw = true;
                bufferDirty = true;
                questionReady = false;
                return;
            case 90:
                afterResultState = 5;
                imgSplash = null;
                imgMenuBand = null;
                imgMenuArrows = null;
                setGameState(17);
                needsRedraw = true;
                bufferDirty = true;
                questionReady = false;
                return;
            case 91:
                setMenuPage(1);
                return;
            case 92:
                setGameState(9);
                return;
            case 93:
                setGameState(10);
                helpPage = 0;
                return;
            case 94:
                openDialog(screenGraphics, getText(50), 2, 3);
                return;
            case 96:
                if (!penaltyUnlocked && !cheatsEnabled) {
                    openDialog(screenGraphics, getText(140), 1, 101);
                    return;
                }
                imgSplash = null;
                setGameState(25);
                return;
            case 97:
                openDialog(screenGraphics, getText(51), 2, 2);
                return;
            case 98:
                soundEnabled = !soundEnabled;
                if (!soundEnabled) {
                    stopSound();
                }
                break;
            default:
                break;
        }
    }

    static final void menuBack() {
        switch (menuPage) {
            case 0:
            case 1:
                setMenuPage(0);
                break;
            default:
                break;
        }
        menuDirty = true;
    }

    private void handleKeyChar(int keyChar, Graphics graphics) {
        if (keyChar == 0) {
            return;
        }
        if (keyChar == KEY_STAR) {
            keyChar = 58;
        }
        // multi-tap: pressing the same key again within 2.5 s cycles its letters
        if (keyChar >= KEY_NUM0 && (nameLength < maxNameLength && keyChar >= KEY_NUM0 && keyChar <= 58
                || nameLength == maxNameLength && lastTapKey == keyChar && keyChars[lastTapKey - KEY_NUM0].length > 1
                && System.currentTimeMillis() - lastTapTime < 2500L)) {
            if (lastTapKey == keyChar && keyChars[lastTapKey - KEY_NUM0].length > 1
                    && System.currentTimeMillis() - lastTapTime < 2500L) {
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
            lastTapKey = keyChar;
            if (tapIndex > 0) {
                nameLength--;
            }
            nameChars[nameLength] = keyChars[lastTapKey - KEY_NUM0][tapIndex];
            nameLength++;
            nameText = new String(nameChars, 0, nameLength);
        }
        if (keyChar == -6) {
            if (nameLength > 0) {
                if (nameLength >= maxNameLength) {
                    nameChars[nameLength = maxNameLength - 1] = '\0';
                } else {
                    nameChars[nameLength--] = '\0';
                }
                nameText = new String(nameChars, 0, nameLength);
                lastTapTime = 0L;
            } else if (previousName.compareTo("DUMMY") != 0) {
                playerName = previousName;
                leftLabel = "";
                rightLabel = getText(82);
                for (int k = 0; k < 845; k++) {
                    questionUsed[k] = false;
                }
                score = 0L;
                updateDifficulty();
                hasProfile = true;
                saveGameData();
                setGameState(8);
                setMenuPage(0);
                return;
            }
            return;
        }
        if (nameLength >= minNameLength && (keyChar == -7 || keyChar == -5)) {
            playerName = new String(nameText);
            leftLabel = "";
            rightLabel = getText(82);
            for (int k = 0; k < 845; k++) {
                questionUsed[k] = false;
            }
            hasProfile = true;
            hintsLeft = 1;
            saveGameData();
            setGameState(8);
            setMenuPage(0);
            return;
        }
    }

    static final void setTexts(Graphics graphics, String left, String right) {
        leftLabel = left;
        rightLabel = right;
        drawTextBars(graphics);
    }

    // strings are stored as a table of 16-bit end offsets followed by the text bytes
    static final String getText(int id) {
        if (id < stringCount) {
            int index = id << 1;
            int start = (stringData[index + 0] & 0xff) + ((stringData[index + 1] & 0xff) << 8);
            int end = (stringData[index + 2] & 0xff) + ((stringData[index + 3] & 0xff) << 8);
            if (index >= 10888) {
                start |= 0x10000;
            }
            if (start > end) {
                end |= 0x10000;
            }
            StringBuffer buffer = new StringBuffer();
            for (int k = start; k < end; k++) {
                buffer.append((char) stringData[11048 + k]);
            }
            return buffer.toString();
        }
        return "DUMMY";
    }

    protected final void hideNotify() {
        saveGameData();
        hiddenState = gameState;
        paused = true;
        resumed = true;
    }

    final void buildCharTable() {
        charTable = new int[256];
        int code = 0;
        for (int ch = 65; ch <= 90; ch++) {
            code++;
            charTable[ch] = code;
        }
        for (int ch = 48; ch <= 57; ch++) {
            code++;
            charTable[ch] = code;
        }
        code++;
        charTable[46] = code;
        code++;
        charTable[44] = code;
        code++;
        charTable[47] = code;
        code++;
        charTable[61] = code;
        code++;
        charTable[43] = code;
        code++;
        charTable[33] = code;
        code++;
        charTable[58] = code;
        code++;
        charTable[63] = code;
        code++;
        charTable[39] = code;
        for (int ch = 97; ch <= 122; ch++) {
            code++;
            charTable[ch] = code;
        }
    }

    public final void KEYPRESSED(int keyCode) {
        repaintEnabled = true;
        if (!inputReady) {
            return;
        }
        if (gameState == 21 && penaltyStep >= 0) {
            return;
        }
        switch (gameState) {
            case 5:
                bufferDirty = true;
                switch (subState) {
                    case 0:
                        if (keyCode != -6 && keyCode != KEY_NUM1 && keyCode != KEY_NUM6 && keyCode != KEY_NUM2 && keyCode != KEY_NUM3
                                && keyCode != KEY_NUM4 && keyCode != KEY_NUM0 && keyCode != 131072 && keyCode != 262144
                                && keyCode != KEY_NUM8 && keyCode != KEY_NUM5 && keyCode != -5 && keyCode != KEY_NUM9 && keyCode != -3
                                && keyCode != -4 && keyCode != -1 && keyCode != -2 && keyCode != -7 || !inputEnabled) {
                            break;
                        }
                        if (questionsLeft > 8 && keyCode == 32768) {
                            return;
                        }
                        if ((keyCode == -7 || keyCode == KEY_NUM5 || keyCode == -5) && selection >= 1 && selection <= 4) {
                            setGameState(5);
                            subState = 4;
                            givenAnswer = chosenAnswer;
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
                                    break;
                                }
                                switch (selection) {
                                    case 5:
                                        if (lifelineAvailable[0]) {
                                            playSound(4);
                                            if (!lifelineUsed) {
                                                lifelineUsed = true;
                                                useFiftyFifty();
                                                lifelineAvailable[0] = false;
                                                hintShown = true;
                                            }
                                        }
                                        break;
                                    case 6:
                                        if (lifelineAvailable[1]) {
                                            playSound(4);
                                            if (!lifelineUsed) {
                                                lifelineUsed = true;
                                                useCoach();
                                                lifelineAvailable[1] = false;
                                                hintShown = true;
                                            }
                                        }
                                        break;
                                    case 7:
                                        if (lifelineAvailable[2]) {
                                            playSound(4);
                                            if (!lifelineUsed) {
                                                lifelineUsed = true;
                                                useAudience();
                                                lifelineAvailable[2] = false;
                                                hintShown = true;
                                            }
                                        }
                                        break;
                                    case 8:
                                        if (!lifelineUsed && questionsLeft <= 8 && !arcadeUsed) {
                                            lifelineUsed = true;
                                            playSound(4);
                                            arcadeUsed = true;
                                            setGameState(25);
                                            subState = 0;
                                            questionReady = true;
                                            timerRunning = false;
                                            timerFrozen = true;
                                            updateTimer();
                                            hintShown = true;
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case -6:
                                setGameState(5);
                                subState = 6;
                                pauseMenuIndex = 0;
                                break;
                            case -4:
                            case KEY_NUM6:
                                if (selection >= 4 && selection <= 8) {
                                    selection++;
                                    for (int pass = 1; pass <= 2; pass++) {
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
                                }
                                break;
                            case -3:
                            case KEY_NUM4:
                                if (selection >= 4 && selection <= 8) {
                                    selection--;
                                    for (int pass = 1; pass <= 2; pass++) {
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
                                }
                                break;
                            case -2:
                            case KEY_NUM8:
                                if (selection > 4) {
                                    drawLifelines(bufferGraphics, false, 0);
                                    selection = 1;
                                    if (removedAnswers[0] == 1 || removedAnswers[1] == 1) {
                                        selection++;
                                    }
                                    if (removedAnswers[0] != 2 && removedAnswers[1] != 2) {
                                        break;
                                    }
                                    selection++;
                                    break;
                                }
                                if (selection >= 0 && selection <= 4) {
                                    selection++;
                                    for (int pass = 1; pass <= 2; pass++) {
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
                                }
                                break;
                            case -1:
                            case KEY_NUM2:
                                if (selection > 4) {
                                    drawLifelines(bufferGraphics, false, 0);
                                    selection = 4;
                                    if (removedAnswers[0] == 4 || removedAnswers[1] == 4) {
                                        selection--;
                                    }
                                    if (removedAnswers[0] != 3 && removedAnswers[1] != 3) {
                                        break;
                                    }
                                    selection--;
                                    break;
                                }
                                if (selection >= 0 && selection <= 4) {
                                    selection--;
                                    for (int pass = 1; pass <= 2; pass++) {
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
                                }
                                break;
                            case KEY_NUM1:
                                if (selection > 4) {
                                    drawLifelines(bufferGraphics, false, 0);
                                    selection = 1;
                                    break;
                                }
                                if (cheatsEnabled) {
                                    selection = correctAnswer;
                                    KEYPRESSED(-7);
                                }
                                break;
                            case KEY_NUM3:
                                if (lifelineUsed) {
                                    break;
                                }
                                drawLifelines(bufferGraphics, true, 0);
                                if (!lifelineAvailable[0] && !lifelineAvailable[2] && !lifelineAvailable[1]
                                        && (arcadeUsed || !arcadeUsed && questionsLeft > 8)) {
                                    break;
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
                                        }
                                    }
                                    break;
                                }
                                drawLifelines(bufferGraphics, false, 0);
                                selection = 1;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 2:
                        if (resultTick > 18L) {
                            subState = 0;
                            setGameState(17);
                            if (afterResultState == 19) {
                                setGameState(5);
                                subState = 5;
                                chosenAnswer = correctAnswer;
                                stateTime = System.currentTimeMillis();
                                break;
                            }
                            if (questionsLeft != 0 && questionsLeft != 4 && questionsLeft != 8 && questionsLeft != 12
                                    && questionsLeft != 16) {
                                break;
                            }
                            setGameState(20);
                            if (questionsLeft == 0) {
                                if (cupLevel != 1 && cupLevel != 2) {
                                    if (cupLevel == 3) {
                                        playSound(11);
                                    }
                                } else {
                                    playSound(10);
                                }
                            } else {
                                playSound(9);
                            }
                            winMessagePending = true;
                        }
                        break;
                    case 3:
                        if (keyCode != -7 && keyCode != KEY_NUM5 && keyCode != -5 && keyCode != -6) {
                            break;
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
                                subState = 0;
                                saveGameData();
                            }
                            if (confirmAction == 4) {
                                setGameState(5);
                                subState = 4;
                                givenAnswer = chosenAnswer;
                                stateTime = System.currentTimeMillis();
                            }
                            break;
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
                        break;
                    case 6:
                        if (keyCode != -6 && keyCode != -3 && keyCode != -7 && keyCode != -4 && keyCode != KEY_NUM6
                                && keyCode != KEY_NUM4 && keyCode != KEY_NUM5 && keyCode != -5 || !inputEnabled) {
                            break;
                        }
                        switch (keyCode) {
                            case -7:
                            case -5:
                            case KEY_NUM5:
                                playSound(3);
                                subState = 0;
                                switch (pauseMenuIndex) {
                                    case 0:
                                        setGameState(5);
                                        subState = 0;
                                        break;
                                    case 1:
                                        soundEnabled = !soundEnabled;
                                        if (!soundEnabled) {
                                            stopSound();
                                        }
                                        break;
                                    case 2:
                                        openDialog(screenGraphics, getText(52), 2, 1);
                                        break;
                                    case 3:
                                        openDialog(screenGraphics, getText(50), 2, 3);
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case -6:
                                setGameState(5);
                                subState = 0;
                                break;
                            case -4:
                            case KEY_NUM6:
                                pauseMenuIndex = (pauseMenuIndex + 1) % 4;
                                break;
                            case -3:
                            case KEY_NUM4:
                                pauseMenuIndex--;
                                if (pauseMenuIndex < 0) {
                                    pauseMenuIndex = 3;
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case 7:
                        switch (keyCode) {
                            case -7:
                            case -5:
                            case KEY_NUM5:
                                subState = 0;
                                setGameState(5);
                                break;
                            case -6:
                                setGameState(-1);
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                return;
            case 6:
                handleKeyChar(keyCode, null);
                return;
            case 7:
                if (!instructionsShown) {
                    instructionsShown = true;
                    return;
                }
                if (keyCode != KEY_NUM5 && keyCode != -5 && keyCode != -7) {
                    break;
                }
                setGameState(6);
                return;
            case 8:
                if (imgSplash == null) {
                    try {
                        imgSplash = Image.createImage("/splash.png");
                    } catch (IOException ex) {}
                }
                keyBuffer[0] = keyBuffer[1];
                keyBuffer[1] = keyBuffer[2];
                keyBuffer[2] = keyBuffer[3];
                keyBuffer[3] = keyCode;
                // "*#13" toggles the cheat keys
                if (keyBuffer[0] == KEY_STAR && keyBuffer[1] == KEY_POUND && keyBuffer[2] == KEY_NUM1 && keyBuffer[3] == KEY_NUM3) {
                    cheatsEnabled = !cheatsEnabled;
                    if (cheatsEnabled) {
                        openDialog(screenGraphics, getText(116), 1, 101);
                        return;
                    }
                    openDialog(screenGraphics, getText(117), 1, 101);
                    return;
                }
                switch (keyCode) {
                    case -7:
                    case -5:
                    case KEY_NUM5:
                        runMenuChoice();
                        break;
                    case -6:
                        menuBack();
                        break;
                    case -4:
                    case KEY_NUM6:
                        menuIndex++;
                        if (menuIndex >= menuCount) {
                            menuIndex = 0;
                        }
                        break;
                    case -3:
                    case KEY_NUM4:
                        menuIndex--;
                        if (menuIndex < 0) {
                            menuIndex = menuCount - 1;
                        }
                        break;
                    default:
                        break;
                }
                return;
            case 9:
                switch (keyCode) {
                    case -7:
                    case -4:
                    case KEY_NUM6:
                        creditsPage++;
                        if (creditsPage >= 17) {
                            creditsPage = 0;
                            setGameState(8);
                            setMenuPage(0);
                        }
                        break;
                    case -6:
                    case -3:
                    case KEY_NUM4:
                        creditsPage--;
                        if (creditsPage < 0) {
                            creditsPage = 0;
                            setGameState(8);
                            setMenuPage(0);
                        }
                        break;
                    default:
                        break;
                }
                return;
            case 10:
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
                    break;
                }
                setGameState(8);
                rightLabel = getText(80);
                return;
            case 11:
                if (keyCode != -7 && keyCode != KEY_NUM5 && keyCode != -5 && keyCode != -6) {
                    break;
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
                    } else if (confirmAction == 3) {
                        setGameState(5);
                    } else {
                        setGameState(8);
                    }
                } else {
                    if (confirmAction == 1) {
                        setGameState(-1);
                    }
                    if (confirmAction == 2) {
                        previousName = new String(playerName);
                        resetProgress();
                        setGameState(6);
                        hintsLeft = 1;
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
                }
                return;
            case 17:
                keyBuffer[0] = keyBuffer[1];
                keyBuffer[1] = keyBuffer[2];
                keyBuffer[2] = keyBuffer[3];
                keyBuffer[3] = keyCode;
                if (cheatsEnabled) {
                    // "#" followed by three digits jumps to that question
                    if (keyBuffer[0] == KEY_POUND) {
                        for (int k = 1; k < 4; k++) {
                            if (keyBuffer[k] == -5) {
                                keyBuffer[k] = KEY_NUM5;
                            }
                        }
                        int target;
                        if ((target = (keyBuffer[1] - KEY_NUM0) * 100 + (keyBuffer[2] - KEY_NUM0) * 10 + (keyBuffer[3] - KEY_NUM0)) <= 850
                                && target >= 1) {
                            openDialog(screenGraphics, new StringBuffer().append(getText(118)).append(target).toString(),
                                    1, 101);
                            forcedQuestion = target - 1;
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
                    if (keyCode == KEY_NUM5) {
                        for (int k = 1; k < 4; k++) {
                            if (keyBuffer[k] == KEY_POUND) {
                                return;
                            }
                        }
                        if (keyBuffer[0] == KEY_POUND) {
                            for (int k = 0; k < 4; k++) {
                                keyBuffer[k] = 0;
                            }
                            return;
                        }
                    }
                }
                if (keyCode != -7 && keyCode != KEY_NUM5 && keyCode != -5) {
                    if (keyCode == -6) {
                        if (sessionEnded) {
                            resetProgress();
                        }
                        setMenuPage(0);
                        setGameState(8);
                        return;
                    }
                    break;
                }
                if (questionsLeft == 16) {
                    resetProgress();
                }
                hintShown = false;
                arcadeMode = false;
                setGameState(5);
                subState = 0;
                needsRedraw = true;
                answerRowShown[1] = false;
                answerRowShown[2] = false;
                answerRowShown[3] = false;
                answerRowShown[4] = false;
                return;
            case 19:
                if (keyCode != -7 && keyCode != KEY_NUM5 && keyCode != -5) {
                    break;
                }
                imgBackdrop = null;
                timerStart = System.currentTimeMillis();
                if (questionsLeft != 16) {
                    if (!continueUsed) {
                        continueUsed = true;
                    } else {
                        // second loss: bank the prize of the last reached level
                        int reached = 0;
                        switch (questionsLeft) {
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                                reached = 4;
                                break;
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                                reached = 8;
                                break;
                            case 9:
                            case 10:
                            case 11:
                            case 12:
                                reached = 12;
                                break;
                            case 13:
                            case 14:
                            case 15:
                            case 16:
                                reached = 16;
                                break;
                            default:
                                break;
                        }
                        score += scoreFor(16 - reached);
                        questionsLeft = 16;
                    }
                }
                updateDifficulty();
                saveGameData();
                setGameState(17);
                return;
            case 20:
                {
                    if (keyCode != KEY_NUM5 && keyCode != -7 && keyCode != -5) {
                        break;
                    }
                    if (winMessagePending) {
                        winMessagePending = false;
                        return;
                    }
                    imgBackdrop = null;
                    imgHelpCell = null;
                    updateDifficulty();
                    if (questionsLeft == 0) {
                        resetProgress();
                        score += scoreFor(16);
                        updateDifficulty();
                        cupLevel++;
                        saveGameData();
                        if (cupLevel > 3) {
                            setMenuPage(0);
                            unlockNoticeShown = penaltyUnlocked;
                            penaltyUnlocked = true;
                            if (gameState != 24) {
                                setGameState(8);
                            }
                        } else if (gameState != 24) {
                            setGameState(24);
                            needsRedraw = true;
                            bufferDirty = true;
                            selection = 5;
                        }
                    } else {
                        saveGameData();
                        setGameState(17);
                        needsRedraw = true;
                        bufferDirty = true;
                        subState = 0;
                    }
                    return;
                }
            case 21:
                switch (keyCode) {
                    case -6:
                        if (stateBeforePenalty == 8) {
                            openDialog(screenGraphics, getText(52), 2, 1);
                        }
                        return;
                    case KEY_NUM1:
                    case KEY_NUM2:
                    case KEY_NUM3:
                    case KEY_NUM4:
                    case KEY_NUM6:
                        if (kickIndex % 2 == 0) {
                            shotCharging = true;
                            penaltyStep = 0;
                            return;
                        }
                        keeperDir = keyCode - KEY_NUM1 + 1;
                        rollShotPower();
                        rollComputerShot();
                        computeKickOffset(shotDir);
                        penaltyStep = 0;
                        switch (keeperDir) {
                            case 1:
                                keeperFrame = 3;
                                break;
                            case 2:
                                keeperFrame = 5;
                                break;
                            case 3:
                                keeperFrame = 4;
                                break;
                            case 4:
                                keeperFrame = 3;
                                break;
                            case 5:
                                keeperFrame = 2;
                                break;
                            case 6:
                                keeperFrame = 4;
                                break;
                            default:
                                break;
                        }
                        return;
                    default:
                        return;
                }
            case 23:
                switch (dialogId) {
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
                                }
                                break;
                            case -6:
                                setGameState(dialogReturnState);
                                break;
                            default:
                                break;
                        }
                        break;
                    case 2:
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
                                break;
                            case -6:
                                setGameState(dialogReturnState);
                                break;
                            default:
                                break;
                        }
                        break;
                    case 3:
                        switch (keyCode) {
                            case -7:
                            case -5:
                            case KEY_NUM5:
                                setGameState(-1);
                                break;
                            case -6:
                                setGameState(dialogReturnState);
                                break;
                            default:
                                break;
                        }
                        break;
                    case 11:
                        switch (keyCode) {
                            case -7:
                            case -5:
                            case KEY_NUM5:
                                setGameState(dialogReturnState);
                                cupLevel = (byte) (4 - selection);
                                questionsLeft = 16;
                                bufferDirty = true;
                                break;
                            case -6:
                                setGameState(dialogReturnState);
                                break;
                            default:
                                break;
                        }
                        break;
                    case 12:
                        {
                            boolean answered = false;
                            switch (keyCode) {
                                case -7:
                                case -5:
                                case KEY_NUM5:
                                    soundEnabled = true;
                                    answered = true;
                                    playSound(0);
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
                                    break;
                                }
                                setGameState(6);
                            }
                            break;
                        }
                    case 101:
                    case 102:
                        setGameState(dialogReturnState);
                        winMessagePending = false;
                        if (dialogReturnState == 21 && penaltyOver) {
                            setGameState(stateBeforePenalty);
                            timerRunning = true;
                            timerStart = System.currentTimeMillis();
                            keeperSprite = null;
                            kickerSprite = null;
                            needsRedraw = true;
                            break;
                        }
                        if (dialogReturnState == 21 && nextTurnPending) {
                            kickIndex++;
                            nextTurnPending = false;
                            resetTurnState();
                        }
                        break;
                    default:
                        break;
                }
                return;
            case 24:
                if (keyCode != -7 && keyCode != KEY_NUM5 && keyCode != -5) {
                    if (keyCode == -6) {
                        setGameState(8);
                        bufferDirty = true;
                    }
                    if (keyCode == -3 || keyCode == KEY_NUM4 || keyCode == -1 || keyCode == KEY_NUM2) {
                        selectedCup--;
                        if (selectedCup <= 0) {
                            selectedCup = 3;
                        }
                        splashStep = 4;
                        cupLeft = true;
                        scrollChars = 0;
                        scrollX = 171;
                    }
                    if (keyCode == -4 || keyCode == KEY_NUM6 || keyCode == -2 || keyCode == KEY_NUM8) {
                        selectedCup++;
                        if (selectedCup > 3) {
                            selectedCup = 1;
                        }
                        splashStep = 4;
                        cupLeft = false;
                        scrollChars = 0;
                        scrollX = 171;
                    }
                    return;
                }
                if (selectedCup > difficultyLevel) {
                    return;
                }
                arcadeUsed = false;
                sessionEnded = false;
                lifelineAvailable[0] = true;
                lifelineAvailable[1] = true;
                lifelineAvailable[2] = true;
                resetProgress();
                setGameState(17);
                imgSplash = null;
                bufferDirty = true;
                cupLevel = selectedCup;
                return;
            default:
                break;
        }
    }

    public final void KEYRELEASED(int keyCode) {
        switch (gameState) {
            case 21:
                if (!shotCharging) {
                    return;
                }
                if (kickIndex % 2 == 0) {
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
                    chooseComputerMove();
                    computeKickOffset(shotDir);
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
                            break;
                        default:
                            break;
                    }
                }
                break;
            default:
                break;
        }
    }

    static final int scoreFor(int level) {
        if (cupLevel == 2) {
            return prizeTable[level] * 10;
        }
        if (cupLevel == 3) {
            return prizeTable[level] * 100;
        }
        return prizeTable[level];
    }

    public final void paint(Graphics graphics) {
        try {
            repaintEnabled = true;
            switch (gameState) {
                case 1:
                    resetProgress();
                    clearScreen(graphics, 0);
                    if (imageCache == null) {
                        imageCache = new Image[150];
                    }
                    setGameState(2);
                    // falls through to the logo screen
                case 2:
                    if (resumed) {
                        clearScreen(screenGraphics, 12593);
                        resumed = false;
                    }
                    if (null == imgLogo) {
                        try {
                            imgLogo = Image.createImage("/gameloft3.png");
                        } catch (Exception ex) {}
                    }
                    graphics.drawImage(imgLogo, 88, 104, Graphics.HCENTER | Graphics.VCENTER);
                    logoFrames++;
                    screenGraphics = graphics;
                    if (logoFrames > 3) {
                        setGameState(3);
                        loadSaveData();
                        imgLogo = null;
                    }
                    break;
                case 3:
                    if (loadStep == -1) {
                        loadStep = 1;
                    }
                    clearScreen(screenGraphics, 0);
                    try {
                        imgLogo = Image.createImage("/gameloft3.png");
                    } catch (Exception ex) {}
                    graphics.drawImage(imgLogo, 88, 104, Graphics.HCENTER | Graphics.VCENTER);
                    switch (loadStep) {
                        case 1:
                            loadLevelData();
                            stringCount = (short) ((levelBytes[0] & 0xff) + ((levelBytes[1] & 0xff) << 8));
                            stringData = new byte[77741];
                            System.arraycopy(levelBytes, 2, stringData, 0, 77741);
                            levelBytes = null;
                            drawProgress(graphics, 10);
                            loadStep++;
                            break;
                        case 2:
                            drawProgress(graphics, 20);
                            loadStep++;
                            break;
                        case 3:
                            drawProgress(graphics, 30);
                            loadStep++;
                            break;
                        case 4:
                            drawProgress(graphics, 40);
                            if (fonts == null) {
                                fonts = new BitmapFont[2];
                                fonts[0] = new BitmapFont("/fontmid", 4, 6, true, true, false);
                                fonts[1] = new BitmapFont("/font5", 4, 6, true, true, false);
                                buildCharTable();
                            }
                            loadStep++;
                            break;
                        case 5:
                            drawProgress(graphics, 50);
                            loadStep++;
                            break;
                        case 6:
                            drawProgress(graphics, 80);
                            try {
                                imgSplash = Image.createImage("/splash.png");
                            } catch (Exception ex) {}
                            loadStep++;
                            break;
                        case 7:
                            {
                                drawProgress(graphics, 100);
                                loadStep++;
                                setGameState(26);
                                long currentTime = System.currentTimeMillis();
                                long seed = (currentTime & ~0L) << 32 | (currentTime & ~0xffffffffL) >>> 32;
                                random.setSeed(seed);
                                break;
                            }
                        default:
                            break;
                    }
                    resumed = false;
                    break;
                case 5:
                    {
                        leftLabel = getText(85);
                        rightLabel = "";
                        givenAnswer = 0;
                        if (needsRedraw) {
                            drawResultScreen(screenGraphics);
                            layoutDrawn = false;
                            needsRedraw = false;
                            return;
                        }
                        if (!layoutDrawn) {
                            try {
                                if (!arcadeMode) {
                                    startRound(getLevelTier());
                                }
                            } catch (Exception ex) {}
                            try {
                                drawQuestionFrame();
                            } catch (Exception ex) {}
                            questionDrawn = false;
                        }
                        if (firstRunNote) {
                            screenGraphics.drawImage(bufferImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                            openDialog(screenGraphics, getText(43), 1, 101);
                            firstRunNote = false;
                            return;
                        }
                        if (questionsLeft <= 8 && !halfwayNoteShown && subState == 0) {
                            screenGraphics.drawImage(bufferImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                            openDialog(screenGraphics, getText(139), 1, 102);
                            halfwayNoteShown = true;
                            return;
                        }
                        if (!questionDrawn) {
                            drawQuestionText(bufferGraphics);
                            if (!arcadeMode) {
                                playSound(1);
                                questionStartTime = System.currentTimeMillis();
                            }
                            questionDrawn = true;
                        }
                        inputEnabled = false;
                        lifelinesReady = false;
                        // answers appear one per second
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
                        if (System.currentTimeMillis() - questionStartTime > 5000L || arcadeMode) {
                            inputEnabled = true;
                            lifelinesReady = true;
                        }
                        if (refereePending) {
                            drawReferee(bufferGraphics, 128, 80, questionPicture);
                            drawKitPanel(bufferGraphics, questionPicture);
                            refereePending = false;
                        }
                        screenGraphics.drawImage(bufferImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                        if (questionLines > 5 && coachAnswer == 0 && audienceFlags[0] == 0
                                && System.currentTimeMillis() - questionStartTime > 0L) {
                            // long questions scroll up and down
                            questionLines = measureWrap(questionTexts[0], 21, 1);
                            String wrapped = new String(wrapBuffers[1]);
                            resetFontColor();
                            graphics.setClip(6, 8, 176, 55);
                            drawLines(graphics, wrapped, 6, 8 + questionScrollY, 1, true);
                            graphics.setClip(0, 0, 176, 208);
                            if (scrollEnabled) {
                                if (scrollPause > 0) {
                                    scrollPause--;
                                }
                                if (scrollPause == 0) {
                                    questionScrollY += questionScrollStep;
                                }
                                if (scrollPause == 0
                                        && (questionScrollY >= 0 || questionScrollY <= -11 * (questionLines - 5))) {
                                    questionScrollStep = -questionScrollStep;
                                    scrollPause = 5;
                                }
                            }
                            textWrapped = true;
                        }
                        if (lifelinesReady && imgClock != null) {
                            graphics.setClip(142, 24, 13, 9);
                            graphics.drawImage(imgClock, 133, 5, Graphics.LEFT | Graphics.TOP);
                            graphics.setClip(0, 0, 176, 208);
                        }
                        updateTimer();
                        long elapsed;
                        if ((elapsed = System.currentTimeMillis() - questionStartTime) > 20000L && elapsed < 21000L
                                && lifelineBlink++ % 2 == 0) {
                            drawLifelines(graphics, false, Math.abs(random.nextInt()) % 3 + 1);
                        }
                        drawStatusPanel();
                        switch (subState) {
                            case 0:
                                {
                                    scrollEnabled = true;
                                    String hint;
                                    switch (selection) {
                                        case 5:
                                            hint = getText(134);
                                            break;
                                        case 6:
                                            hint = getText(135);
                                            break;
                                        case 7:
                                            hint = getText(136);
                                            break;
                                        case 8:
                                            hint = getText(137);
                                            break;
                                        default:
                                            hint = getText(138);
                                            break;
                                    }
                                    drawText(graphics, 0, 88, 200, hint, 2);
                                    break;
                                }
                            case 2:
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
                                if (arcadeMode && !arcadeCorrect) {
                                    scrollEnabled = false;
                                    setGameState(12);
                                    givenAnswer = chosenAnswer;
                                    break;
                                }
                                arcadeCorrect = false;
                                scrollEnabled = false;
                                if (answerBlink++ % 2 == 0) {
                                    setFontColor(0, (short) -1, (short) -3067);
                                } else {
                                    resetFontColor();
                                }
                                drawAnswerRow(graphics, chosenAnswer);
                                resetFontColor();
                                if (System.currentTimeMillis() - stateTime > 1000L) {
                                    setGameState(12);
                                    givenAnswer = chosenAnswer;
                                }
                                break;
                            case 5:
                                scrollEnabled = false;
                                if (answerBlink++ % 2 == 0) {
                                    setFontColor(0, (short) -16, (short) -4096);
                                } else {
                                    resetFontColor();
                                }
                                selection = correctAnswer;
                                drawAnswerRow(graphics, correctAnswer);
                                resetFontColor();
                                if (System.currentTimeMillis() - stateTime > 1000L) {
                                    setGameState(19);
                                }
                                break;
                            case 6:
                                {
                                    scrollEnabled = false;
                                    String[] items = {getText(141), getText(98), getText(142), getText(94)};
                                    if (pauseMenuIndex == 1) {
                                        items[pauseMenuIndex] = new StringBuffer().append(getText(98))
                                                .append(soundEnabled ? getText(107) : getText(108)).toString();
                                    }
                                    showMessage(items[pauseMenuIndex], "", getText(143));
                                    pauseArrowTick++;
                                    int offset;
                                    if ((offset = pauseArrowTick % 8) == 5) {
                                        offset = 3;
                                    }
                                    if (offset == 6) {
                                        offset = 2;
                                    }
                                    if (offset == 7) {
                                        offset = 1;
                                    }
                                    fonts[1].measure(items[pauseMenuIndex]);
                                    drawText(screenGraphics, 1, 88 - offset - BitmapFont.maxWidth / 2 - 7, 85, "((", 1);
                                    fonts[1].measure(items[pauseMenuIndex]);
                                    drawText(screenGraphics, 1, 88 + offset + BitmapFont.maxWidth / 2 + 7, 85, "))", 0);
                                    break;
                                }
                            case 7:
                                scrollEnabled = false;
                                showMessage(getText(50), getText(132), getText(133));
                                break;
                            case 8:
                                // the penalty shoot-out decides an arcade answer
                                if (arcadeMode && arcadeCorrect) {
                                    subState = 0;
                                    selection = correctAnswer;
                                    inputEnabled = true;
                                    inputReady = true;
                                    KEYPRESSED(-5);
                                    opponentGoals = 0;
                                    playerGoals = 0;
                                    break;
                                }
                                if (arcadeMode && !arcadeCorrect) {
                                    subState = 0;
                                    selection = correctAnswer == 1 ? correctAnswer + 1 : correctAnswer - 1;
                                    inputEnabled = true;
                                    inputReady = true;
                                    KEYPRESSED(-5);
                                }
                                break;
                            default:
                                break;
                        }
                        if (elapsed > 20000L && hintsLeft > 0 && !hintShown && 0 == subState
                                && (lifelineAvailable[0] || lifelineAvailable[1] || lifelineAvailable[2]
                                || !arcadeUsed && questionsLeft <= 8)) {
                            openDialog(graphics, getText(44), 1, 101);
                            hintsLeft--;
                            hintShown = true;
                        }
                        break;
                    }
                case 6:
                    drawPauseScreen();
                    if (!hasProfile) {
                        try {
                            graphics.drawImage(imgSplash, 0, 0, Graphics.LEFT | Graphics.TOP);
                            drawBackdrop(graphics);
                        } catch (Exception ex) {}
                        String title;
                        int bar;
                        if ((bar = (title = getText(17)).indexOf(124)) == -1) {
                            drawText(screenGraphics, 1, 88, 55, title, 2);
                        } else {
                            drawText(screenGraphics, 1, 88, 45, title.substring(0, bar), 2);
                            drawText(screenGraphics, 1, 88, 55, title.substring(bar + 1), 2);
                        }
                        drawFrame(graphics, 0, 38, 76, 100, 34);
                        drawText(graphics, 1, 88, 90, nameText, 2);
                        drawNameCursor(graphics);
                        if (previousName.compareTo("DUMMY") != 0) {
                            setTexts(graphics, nameLength > 0 ? getText(84) : getText(88),
                                    nameLength >= minNameLength ? getText(82) : "");
                            break;
                        }
                        setTexts(graphics, nameLength > 0 ? getText(84) : "", nameLength >= minNameLength ? getText(82) : "");
                        break;
                    }
                    setGameState(8);
                    setMenuPage(0);
                    break;
                case 7:
                    {
                        drawPauseScreen();
                        try {
                            graphics.drawImage(imgSplash, 0, 0, Graphics.LEFT | Graphics.TOP);
                        } catch (Exception ex) {}
                        if (instructionsShown) {
                            drawBackdrop(graphics);
                            leftLabel = "";
                            rightLabel = getText(83);
                            if (!textWrapped) {
                                measureWrap(new StringBuffer().append(getText(1)).append(" ").toString(), 30, 0);
                            }
                            String wrapped = new String(wrapBuffers[0]);
                            drawLines(screenGraphics, wrapped, 5, 40, 1, false);
                            textWrapped = true;
                            break;
                        }
                        int bar;
                        if ((bar = getText(100).indexOf(124)) == -1) {
                            drawText(graphics, 1, 88, 178, getText(100), 2);
                            break;
                        }
                        drawText(graphics, 1, 88, 168, getText(100).substring(0, bar), 2);
                        drawText(graphics, 1, 88, 178, getText(100).substring(bar + 1), 2);
                        break;
                    }
                case 8:
                    drawPlayMenu();
                    break;
                case 9:
                    clearScreen(screenGraphics, 0);
                    drawCreditsList();
                    repaintEnabled = false;
                    break;
                case 10:
                    clearScreen(screenGraphics, 0);
                    graphics.drawImage(imgSplash, 0, 0, Graphics.LEFT | Graphics.TOP);
                    drawBackdrop(graphics);
                    leftLabel = getText(81);
                    rightLabel = getText(82);
                    switch (helpPage) {
                        case 0:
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
                    repaintEnabled = false;
                    break;
                case 11:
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
                    if (imgBackdrop == null) {
                        try {
                            releaseQuestionImages();
                            imgBackdrop = Image.createImage("/lose.png");
                        } catch (Exception ex) {}
                        screenGraphics.drawImage(imgBackdrop, 0, 0, 0);
                        if (!continueUsed && questionsLeft != 16) {
                            openDialog(screenGraphics, getText(45), 1, 101);
                        } else {
                            openDialog(screenGraphics, getText(66), 1, 101);
                        }
                        playSound(2);
                    } else {
                        screenGraphics.drawImage(imgBackdrop, 0, 0, 0);
                    }
                    resetFontColor();
                    textWrapped = true;
                    break;
                case 20:
                    leftLabel = "";
                    rightLabel = getText(82);
                    if (imgBackdrop == null) {
                        try {
                            imgHelpCell = null;
                            refereeSprite = null;
                            kitSheet = null;
                            if (questionsLeft == 0) {
                                imgBackdrop = Image.createImage("/winners.png");
                            } else {
                                imgBackdrop = Image.createImage("/gool.png");
                            }
                        } catch (Exception ex) {}
                    }
                    screenGraphics.drawImage(imgBackdrop, 0, 0, 0);
                    resetFontColor();
                    if (winMessagePending) {
                        String start = new String("");
                        String message;
                        if (questionsLeft == 0) {
                            String text = new StringBuffer().append(start).append(getText(121)).toString();
                            switch (cupLevel) {
                                case 1:
                                    text = new StringBuffer().append(text).append(getText(123)).toString();
                                    break;
                                case 2:
                                    text = new StringBuffer().append(text).append(getText(124)).toString();
                                    break;
                                case 3:
                                    text = new StringBuffer().append(text).append(getText(125)).toString();
                                    break;
                                default:
                                    break;
                            }
                            message = new StringBuffer().append(text).append("!").toString();
                        } else {
                            message = getText(130);
                        }
                        openDialog(graphics, message, 1, 101);
                        return;
                    }
                    break;
                case 21:
                    paintScreen(graphics);
                    break;
                case 23:
                    if (dialogReturnState == 5 && subState == 0) {
                        if (imgClock != null) {
                            graphics.setClip(133, 5, 46, 37);
                            graphics.drawImage(imgClock, 133, 5, Graphics.LEFT | Graphics.TOP);
                            graphics.setClip(0, 0, 176, 208);
                        }
                        updateTimer();
                    }
                    if (dialogId == 102) {
                        timerStart = System.currentTimeMillis();
                    }
                    if (dialogReturnState == 21) {
                        repaintEnabled = false;
                    }
                    if (resumed) {
                        // repaint the screen behind the dialog after the app was hidden
                        gameState = dialogReturnState;
                        reopenDialog = true;
                        resumed = false;
                        paint(graphics);
                    }
                    drawTitleBox(graphics);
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
                            if (imgSplash == null) {
                                try {
                                    imgSplash = Image.createImage("/splash.png");
                                } catch (Exception ex) {}
                            }
                            bufferGraphics.drawImage(imgSplash, 0, 0, Graphics.LEFT | Graphics.TOP);
                        }
                        screenGraphics.drawImage(bufferImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                        // splashStep counts down the frames of the cup rotation
                        switch (splashStep) {
                            case 0:
                                if (imgCup != null) {
                                    drawCup(screenGraphics, selectedCup - 1, 88, 155);
                                    drawCup(screenGraphics, (selectedCup + 1) % 3 + 3, 146, 145);
                                    drawCup(screenGraphics, selectedCup % 3 + 3, 30, 145);
                                }
                                screenGraphics.setClip(0, 0, 176, 208);
                                switch (selectedCup) {
                                    case 1:
                                        drawText(screenGraphics, 1, 88, 123, getText(123), 2);
                                        break;
                                    case 2:
                                        drawText(screenGraphics, 1, 88, 123, getText(124), 2);
                                        break;
                                    case 3:
                                        drawText(screenGraphics, 1, 88, 123, getText(125), 2);
                                        break;
                                    default:
                                        break;
                                }
                                if (imgLocked == null) {
                                    try {
                                        imgLocked = Image.createImage("/locked.png");
                                    } catch (Exception ex) {}
                                }
                                if (selectedCup > difficultyLevel) {
                                    screenGraphics.drawImage(imgLocked, 88, 158, Graphics.HCENTER | Graphics.VCENTER);
                                }
                                if (selectedCup % 3 + 1 > difficultyLevel) {
                                    screenGraphics.drawImage(imgLocked, 30, 145, Graphics.HCENTER | Graphics.VCENTER);
                                }
                                if ((selectedCup + 1) % 3 + 1 > difficultyLevel) {
                                    screenGraphics.drawImage(imgLocked, 146, 145, Graphics.HCENTER | Graphics.VCENTER);
                                }
                                break;
                            case 1:
                                if (imgCup != null) {
                                    drawCup(screenGraphics, selectedCup - 1, 88, 155);
                                    drawCup(screenGraphics, (selectedCup + 1) % 3 + 3, 146, 145);
                                    drawCup(screenGraphics, selectedCup % 3 + 3, 30, 145);
                                }
                                break;
                            case 2:
                                if (imgCup != null) {
                                    if (cupLeft) {
                                        drawCup(screenGraphics, selectedCup % 3 + 3, 44, 147);
                                        drawCup(screenGraphics, (selectedCup + 1) % 3 + 3, 117, 135);
                                        drawCup(screenGraphics, selectedCup - 1 + 3, 103, 152);
                                        break;
                                    }
                                    drawCup(screenGraphics, selectedCup % 3 + 3, 59, 135);
                                    drawCup(screenGraphics, (selectedCup + 1) % 3 + 3, 132, 147);
                                    drawCup(screenGraphics, selectedCup - 1 + 3, 73, 152);
                                }
                                break;
                            case 3:
                                if (imgCup != null) {
                                    if (cupLeft) {
                                        drawCup(screenGraphics, selectedCup % 3 + 3, 59, 150);
                                        drawCup(screenGraphics, (selectedCup + 1) % 3 + 3, 88, 130);
                                        drawCup(screenGraphics, selectedCup - 1 + 3, 118, 150);
                                        break;
                                    }
                                    drawCup(screenGraphics, selectedCup % 3 + 3, 88, 130);
                                    drawCup(screenGraphics, (selectedCup + 1) % 3 + 3, 118, 150);
                                    drawCup(screenGraphics, selectedCup - 1 + 3, 59, 150);
                                }
                                break;
                            case 4:
                                if (cupLeft) {
                                    drawCup(screenGraphics, selectedCup % 3 + 3, 73, 152);
                                    drawCup(screenGraphics, (selectedCup + 1) % 3 + 3, 59, 135);
                                    drawCup(screenGraphics, selectedCup - 1 + 3, 132, 147);
                                    break;
                                }
                                drawCup(screenGraphics, selectedCup % 3 + 3, 117, 135);
                                drawCup(screenGraphics, (selectedCup + 1) % 3 + 3, 103, 152);
                                drawCup(screenGraphics, selectedCup - 1 + 3, 44, 147);
                                break;
                            default:
                                break;
                        }
                        screenGraphics.setClip(0, 0, 176, 208);
                        if (splashStep > 0) {
                            splashStep--;
                        }
                        String description = "";
                        switch (selectedCup) {
                            case 1:
                                {
                                    if (difficultyLevel == 1) {
                                        description = getText(126);
                                        break;
                                    }
                                    String text = getText(129);
                                    int end = text.indexOf(46) + 1;
                                    description = text.substring(0, end);
                                    break;
                                }
                            case 2:
                                {
                                    if (difficultyLevel == 1) {
                                        description = getText(127);
                                        break;
                                    }
                                    if (difficultyLevel == 2) {
                                        description = getText(126);
                                        break;
                                    }
                                    String text = getText(129);
                                    int end = text.indexOf(46) + 1;
                                    description = text.substring(0, end);
                                    break;
                                }
                            case 3:
                                description = difficultyLevel == 3 ? getText(129) : getText(128);
                                break;
                            default:
                                break;
                        }
                        // the description types in, then scrolls off to the left
                        drawText(screenGraphics, 1, scrollX, 181, description.substring(0, scrollChars), 1);
                        if (scrollX < 0) {
                            scrollChars = 0;
                            scrollX = 171;
                        } else if (scrollChars < description.length()) {
                            scrollChars++;
                        } else {
                            scrollX -= 5;
                        }
                        leftLabel = getText(81);
                        break;
                    } catch (Exception ex) {
                        break;
                    }
                case 26:
                    clearScreen(screenGraphics, 0);
                    openDialog(screenGraphics, getText(99), 2, 12);
                    break;
                default:
                    break;
            }
            if (gameState == 5) {
                inGame = true;
            } else {
                inGame = false;
            }
            resetFontColor();
            drawTextBars(screenGraphics);
            if (reopenDialog) {
                reopenDialog = false;
                setGameState(23);
                return;
            }
            inputReady = true;
            return;
        } catch (Exception ex) {
            return;
        }
    }

    public final void pauseUpdates() {
        paused = true;
    }

    private final void playSound(int id) {
        try {
            if (soundEnabled) {
                if (null == sounds) {
                    // sounds.dat holds the clips back to back
                    sounds = new Sound[soundSizes.length];
                    InputStream stream = getClass().getResourceAsStream("/sounds.dat");
                    for (int k = 0; k < soundSizes.length; k++) {
                        byte[] data = new byte[soundSizes[k]];
                        stream.read(data);
                        sounds[k] = new Sound(data, Sound.FORMAT_TONE);
                    }
                    stream.close();
                }
                stopSound();
                currentSound = sounds[id];
                currentSound.play(1);
            }
            return;
        } catch (Exception ex) {
            return;
        }
    }

    static final void drawText(Graphics graphics, int font, int x, int y, String text, int align) {
        int anchor = Graphics.LEFT;
        if (font >= 2) {
            return;
        }
        switch (align) {
            case 0:
                anchor = Graphics.LEFT;
                break;
            case 1:
                anchor = Graphics.RIGHT;
                break;
            case 2:
                anchor = Graphics.HCENTER;
                break;
            default:
                break;
        }
        BitmapFont.setGraphics(graphics);
        BitmapFont.drawOffset = 0;
        fonts[font].drawString(graphics, text, x, y, anchor);
    }

    // credit pages separate lines with '*'; "x.x.x" is replaced by the MIDlet version
    final void drawCreditsList() {
        leftLabel = getText(81);
        rightLabel = getText(82);
        if (creditsPage == 16) {
            rightLabel = getText(85);
        }
        String page = getText(18 + creditsPage);
        int star = -1;
        screenGraphics.drawImage(imgSplash, 0, 0, Graphics.LEFT | Graphics.TOP);
        drawBackdrop(screenGraphics);
        int lineCount = 0;
        while (star != page.lastIndexOf(42, page.length())) {
            star = page.indexOf(42, star + 1);
            lineCount++;
        }
        int lineY = 150 - lineCount * 15;
        int next;
        for (int previous = -1; previous != page.lastIndexOf(42, page.length()); previous = next) {
            next = page.indexOf(42, previous + 1);
            if (page.substring(previous + 1, next).indexOf("x.x.x") > 0) {
                drawText(screenGraphics, 1, 88, lineY,
                        new StringBuffer().append(page.substring(previous + 1, page.indexOf("x.x.x")))
                        .append(cMIDlet.instance.getAppProperty("MIDlet-Version")).toString(), 2);
            } else {
                drawText(screenGraphics, 1, 88, lineY, page.substring(previous + 1, next), 2);
            }
            lineY += 15;
        }
    }

    final void drawWrappedText() {
        wrapLines[0] = "";
        int pos = 0;
        int line = 0;
        int width = 0;
        if (messageText.charAt(messageText.length() - 1) != ' ') {
            messageText = new StringBuffer().append(messageText).append(" ").toString();
        }
        while (pos < messageText.length() - 1) {
            int next = messageText.indexOf(" ", pos + 1);
            String word = messageText.substring(pos, next);
            width += 10;
            if (width < 75) {
                wrapLines[line] = new StringBuffer().append(wrapLines[line]).append(word).toString();
                pos = next;
                continue;
            }
            line++;
            wrapLines[line] = "";
            pos++;
            width = 0;
        }
        int lineY = 70;
        if (imgFrame == null) {
            try {
                imgFrame = Image.createImage("/corr_fr.png");
            } catch (Exception ex) {}
        }
        screenGraphics.drawImage(imgFrame, 16, 76, Graphics.LEFT | Graphics.TOP);
        lineY += 15;
        setFontColor(0, (short) -4096, (short) -46);
        for (int k = 0; k <= line; k++) {
            drawText(screenGraphics, 0, 88, lineY, wrapLines[k], 2);
            lineY += 7;
        }
        setFontColor(0, (short) -4096, (short) -46);
        resetFontColor();
    }

    final void drawPlayMenu() {
        if (menuPage == 0) {
            leftLabel = "";
        } else {
            leftLabel = getText(81);
        }
        rightLabel = getText(80);
        if (imgCup == null) {
            try {
                imgCup = Image.createImage("/cupe.png");
            } catch (Exception ex) {}
        }
        if (imgSplash == null) {
            try {
                imgSplash = Image.createImage("/splash.png");
            } catch (Exception ex) {}
        }
        if (imgMenuBand == null || imgMenuArrows == null) {
            try {
                imgMenuBand = Image.createImage("/banda_menu_splash.png");
                imgMenuArrows = Image.createImage("/arws_menu_splash.png");
            } catch (Exception ex) {}
        }
        if (menuDirty) {
            screenGraphics.drawImage(imgSplash, 0, 0, Graphics.LEFT | Graphics.TOP);
            menuDirty = false;
        }
        screenGraphics.setClip(0, 0, 176, 208);
        screenGraphics.drawImage(imgMenuBand, 0, 166, Graphics.LEFT | Graphics.TOP);
        String label;
        if ((label = new StringBuffer().append(getText(menuItems[menuIndex]))
                .append(menuSuffixCount != 0 ? getText(menuSuffixes[menuIndex]) : "").toString())
                .compareTo(getText(98)) == 0) {
            label = new StringBuffer().append(label).append(soundEnabled ? getText(107) : getText(108)).toString();
        }
        setFontColor(1, (short) -4096, (short) -1);
        drawText(screenGraphics, 1, 88, 169, label, 2);
        fonts[1].measure(label);
        int leftArrowX = 88 - BitmapFont.maxWidth / 2 - 9 - 4;
        int rightArrowX = 88 + BitmapFont.maxWidth / 2 + 4;
        screenGraphics.setClip(leftArrowX - menuArrowOffset, 166, 9, 15);
        screenGraphics.drawImage(imgMenuArrows, leftArrowX - menuArrowOffset, 166, Graphics.LEFT | Graphics.TOP);
        screenGraphics.setClip(rightArrowX + menuArrowOffset, 166, 9, 15);
        screenGraphics.drawImage(imgMenuArrows, rightArrowX + menuArrowOffset - 9, 166, Graphics.LEFT | Graphics.TOP);
        screenGraphics.setClip(0, 0, 176, 208);
        menuArrowOffset += menuArrowStep;
        if (menuArrowOffset == 6 || menuArrowOffset == 0) {
            menuArrowStep = (byte) -menuArrowStep;
        }
        if (!unlockNoticeShown) {
            unlockNoticeShown = true;
            openDialog(screenGraphics, getText(131), 1, 101);
        }
        setFontColor(1, (short) -4096, (short) -1);
    }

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
                if (System.currentTimeMillis() - frameStart < frameDelay) {
                    while (System.currentTimeMillis() - frameStart < frameDelay) {
                        Thread.yield();
                    }
                }
            } catch (Exception ex) {}
        }
        saveGameData();
        stopSound();
        cMIDlet.instance.destroyApp(true);
    }

    protected final void showNotify() {
        paused = false;
        if (gameState == 5) {
            questionReady = false;
            setGameState(17);
        }
        if (hiddenState == 21) {
            questionReady = true;
            timerRunning = true;
            timerFrozen = false;
            timerStart = System.currentTimeMillis();
        }
        if (gameState == 23 && dialogReturnState == 21 && penaltyStep == -1) {
            if (firstTurnHintShown && kickIndex == 0 && penaltyHintStage == 0) {
                firstTurnHintShown = false;
            }
            if (secondTurnHintShown && kickIndex == 1 && penaltyHintStage == 1) {
                secondTurnHintShown = false;
            }
        }
        if (gameState == 9 || gameState == 10) {
            clearScreen(screenGraphics, -16777216);
            repaint();
        }
        menuDirty = true;
    }

    public final void bringToFront() {
        if (paused) {
            paused = false;
            Display.getDisplay(cMIDlet.instance).setCurrent(this);
        }
        repaint();
    }

    private final void stopSound() {
        if (null != currentSound) {
            currentSound.stop();
            currentSound = null;
        }
    }
}
