import java.io.IOException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Game screen whose state lives in static fields. gameState selects which input handler and screen
 * apply.
 */
public final class GameCanvasScreen extends GameCanvas implements Runnable {
	public static boolean GFRG = false;
	String recordName = "";
	static Image bufferImage;
	static Graphics bufferGraphics;
	static boolean redrawRequested;
	static boolean pendingReset = false;
	static byte viewMode = 0;
	static boolean panelVisible = true;
	static boolean musicOn = false;
	static int selectedIndex = 0;
	static boolean menuActive = false;
	static int[] keyHistory = { 0, 0, 0, 0 };
	static boolean fadeOut = false;
	static boolean pausedBefore = false;
	static boolean resumable = true;
	static boolean debugMode = false;
	static byte[] cachedBytes = null;
	static int helpPage = 0;
	static Image backgroundImage, menuImage, bgImage, helpImage, iconImage, frameImage, stateImage, keyImage,
			promptImage, splashImage, titleImage;
	static boolean repaintFlag, sfxReady;
	static int optionIndex, slot;
	static boolean skipNext;
	static byte pageIndex = 0;
	static int menuStep;
	static long timeLimit = 31000L;
	static String playerName = new String("DUMMY"), nameBuffer;
	static long bonusTime = 0L;
	static byte lives = 16, maxPage = 1, attempts = 1;
	static boolean[] answered = new boolean[4];
	static boolean fastMode2 = false;
	static int answerIndex, colCount, correctAnswer;
	static boolean answering = false;
	static int[] counters = new int[2];
	static int currentLevel = -1;
	static boolean soundOn2 = true, gameActive = false;
	static Graphics screen;
	public static int currentLevel2;
	static String hintText = "", statusText = "";
	static Image logo;
	static boolean hasHint = false;
	static long elapsedTicks = 0L, deadline2 = 0L;
	static int nextScreen;
	static boolean canAnswer = true, exitRequested = false;
	static long lastFrameTime = 0L;
	static boolean answerLocked = false, firstQuestion = false;
	static int menuItemCount, menuItemIndex;
	static boolean haveRecord;
	static int lives2;
	public static boolean frameReady2 = true;
	static long lastActionTime = 0L;
	static boolean dead = false, scoreSaved = false;
	static int answerIndex2 = 0, gameState = 1, subState = 0;
	static int lowTime;
	public boolean introAcknowledged = false;
	public int animStep = 0;
	public boolean animDirection = false;
	static int animOffset = 0;
	static int animLimit = 171;
	public static boolean renderEnabled = true;
	static StageData activeLevel = null, cachedLevel = null;
	static int moveSpeed = 1, choiceA = 0, choiceB = 0, actionPending = -1, lastHit = -1, checkpoint;
	static boolean failed = false;
	static int bonusCount = 0, chainLen = 0;
	public static boolean fastMode;
	public static boolean canContinue;
	static boolean[] achievementFlags = new boolean[5];
	private static int dialogType;
	private static int keyIndex;
	public static boolean autoFire = false;

	/**
	 * Dispatches on gameState, and within state 5 on subState. Each key either changes state or
	 * moves a cursor. Any exception drops the key silently.
	 */
	protected final void keyPressed(int keyCode) {
		try {
			// The first key after rendering was turned off forces a repaint and turns it back on.
			if (!renderEnabled) {
				repaint();
			}
			renderEnabled = true;
			// All input is ignored until GFRG is set.
			if (!GFRG) {
				return;
			}
			// While an action in state 21 is pending, every key is dropped until actionPending
			// goes negative again.
			if (gameState == 21 && actionPending >= 0) {
				return;
			}
			switch (gameState) {
			case 5:
				redrawRequested = true;
				switch (subState) {
				case 0:
					// Keys outside this list are ignored, and so is every key while dead is false.
					if (keyCode != -6 && keyCode != 49 && keyCode != 54 && keyCode != 50 && keyCode != 51
							&& keyCode != 52 && keyCode != 48 && keyCode != 131072 && keyCode != 262144
							&& keyCode != 56 && keyCode != 53 && keyCode != -5 && keyCode != 57 && keyCode != -3
							&& keyCode != -4 && keyCode != -1 && keyCode != -2 && keyCode != -7 || !dead) {
						return;
					}
					if (lives > 8 && keyCode == 32768) {
						return;
					}
					// Answering from the answer row moves to subState 4 and stamps the deadline.
					// answerIndex is overwritten just below with menuStep, so the chosen step is
					// what ends up in both answerIndex and colCount.
					if ((keyCode == -7 || keyCode == 53 || keyCode == -5) && menuStep >= 1 && menuStep <= 4) {
						changeState(5);
						subState = 4;
						answerIndex = colCount;
						deadline2 = System.currentTimeMillis() + (fastMode ? 1000 : 0);
						dead = false;
					}
					switch (keyCode) {
					case -7:
					case -5:
					case 53:
						if (menuStep >= 1 && menuStep <= 4) {
							answerIndex = menuStep;
							colCount = answerIndex;
							dead = false;
							return;
						}
						switch (menuStep) {
						case 5:
							if (answered[0]) {
								playSound(6, 1);
								// Each lifeline fires once. answering blocks a second use during
								// the same answer, and clearing its answered flag removes it from
								// the cursor walk.
								if (!answering) {
									answering = true;
									useLifelineOne();
									answered[0] = false;
									panelVisible = true;
									return;
								}
							}
							return;
						case 6:
							if (answered[1]) {
								playSound(7, 1);
								if (!answering) {
									answering = true;
									useLifelineTwo();
									answered[1] = false;
									panelVisible = true;
									return;
								}
							}
							return;
						case 7:
							if (answered[2]) {
								playSound(8, 1);
								if (!answering) {
									answering = true;
									useLifelineThree();
									answered[2] = false;
									panelVisible = true;
									return;
								}
							}
							return;
						case 8:
							// This lifeline needs lives at 8 or below and is used once, because
							// fastMode2 stays set until state 24 clears it.
							if (!answering && lives <= 8 && !fastMode2) {
								answering = true;
								playSound(5, 1);
								fastMode2 = true;
								changeState(25);
								subState = 0;
								exitRequested = true;
								canAnswer = false;
								answerLocked = true;
								useLifelineFour();
								panelVisible = true;
							}
							return;
						default:
							return;
						}
					case -6:
						changeState(5);
						subState = 6;
						optionIndex = 0;
						return;
					case -4:
					case 54:
						if (menuStep >= 4 && menuStep <= 8) {
							drawSelection(bufferGraphics, true, 0);
							menuStep++;
							// Two passes let the walk wrap from 8 back to 5 and still skip entries
							// that are unavailable after the wrap. For example, at step 7 with
							// lives above 8 and answered[0] true, right gives 8, then 9, then the
							// second pass wraps to 5 and stops there.
							for (int i = 1; i <= 2; i++) {
								if (menuStep > 8) {
									menuStep = 5;
								}
								if (menuStep == 5 && !answered[0]) {
									menuStep++;
								}
								if (menuStep == 6 && !answered[1]) {
									menuStep++;
								}
								if (menuStep == 7 && !answered[2]) {
									menuStep++;
								}
								if (menuStep == 8 && (lives > 8 || fastMode2)) {
									menuStep++;
								}
							}
							return;
						}
						return;
					case -3:
					case 52:
						if (menuStep >= 4 && menuStep <= 8) {
							drawSelection(bufferGraphics, true, 0);
							menuStep--;
							// Mirror of the rightward walk: stepping below 5 wraps to 8, and the
							// second pass re-checks after the wrap. For example, from 5 with
							// answered[0] false, pass one gives 4, and pass two wraps to 8.
							for (int i = 1; i <= 2; i++) {
								if (menuStep <= 4) {
									menuStep = 8;
								}
								if (menuStep == 8 && (lives > 8 || fastMode2)) {
									menuStep--;
								}
								if (menuStep == 7 && !answered[2]) {
									menuStep--;
								}
								if (menuStep == 6 && !answered[1]) {
									menuStep--;
								}
								if (menuStep == 5 && !answered[0]) {
									menuStep--;
								}
							}
							return;
						}
						return;
					case -2:
					case 56:
						if (menuStep > 4) {
							drawSelection(bufferGraphics, false, 0);
							menuStep = 1;
							// Entering the answer row from below starts at 1 and skips values held
							// in counters. For example, counters {1,2} lands on 3.
							if (counters[0] == 1 || counters[1] == 1) {
								menuStep++;
							}
							if (counters[0] != 2 && counters[1] != 2) {
								return;
							}
							menuStep++;
							return;
						}
						if (menuStep >= 0 && menuStep <= 4) {
							menuStep++;
							// Cycles the answer row 1..4 and skips any value held in either
							// counters slot. Two passes cover a wrap that lands on a skipped
							// entry. Step 4 jumps straight back to 1 rather than incrementing.
							for (int i = 1; i <= 2; i++) {
								if (menuStep > 4) {
									menuStep = 1;
								}
								if (menuStep == 1 && (counters[0] == 1 || counters[1] == 1)) {
									menuStep++;
								}
								if (menuStep == 2 && (counters[0] == 2 || counters[1] == 2)) {
									menuStep++;
								}
								if (menuStep == 3 && (counters[0] == 3 || counters[1] == 3)) {
									menuStep++;
								}
								if (menuStep == 4 && (counters[0] == 4 || counters[1] == 4)) {
									menuStep = 1;
								}
							}
							return;
						}
						return;
					case -1:
					case 50:
						if (menuStep > 4) {
							drawSelection(bufferGraphics, false, 0);
							menuStep = 4;
							if (counters[0] == 4 || counters[1] == 4) {
								menuStep--;
							}
							if (counters[0] != 3 && counters[1] != 3) {
								return;
							}
							menuStep--;
							return;
						}
						if (menuStep >= 0 && menuStep <= 4) {
							menuStep--;
							for (int i = 1; i <= 2; i++) {
								if (menuStep < 1) {
									menuStep = 4;
								}
								if (menuStep == 4 && (counters[0] == 4 || counters[1] == 4)) {
									menuStep--;
								}
								if (menuStep == 3 && (counters[0] == 3 || counters[1] == 3)) {
									menuStep--;
								}
								if (menuStep == 2 && (counters[0] == 2 || counters[1] == 2)) {
									menuStep--;
								}
								if (menuStep == 1 && (counters[0] == 1 || counters[1] == 1)) {
									menuStep--;
								}
							}
							return;
						}
						return;
					case 49:
						if (menuStep > 4) {
							drawSelection(bufferGraphics, false, 0);
							menuStep = 1;
							return;
						}
						// Key '1' selects correctAnswer and re-enters this handler as a confirm.
						// The nested call passes the same gates, so it only acts while dead is
						// still true.
						if (menuActive) {
							menuStep = correctAnswer;
							keyPressed(-7);
						}
						return;
					case 51:
						if (answering) {
							return;
						}
						drawSelection(bufferGraphics, true, 0);
						// With no lifeline left the key does nothing further, though the selection
						// has already been redrawn.
						if (!answered[0] && !answered[2] && !answered[1] && (fastMode2 || !fastMode2 && lives > 8)) {
							return;
						}
						// Jumps to the first available lifeline in order 5, 6, 7, then 8.
						if (menuStep <= 4) {
							menuStep = 5;
							if (!answered[0]) {
								menuStep++;
								if (!answered[1]) {
									menuStep++;
									if (!answered[2]) {
										menuStep++;
									}
									return;
								}
							}
							return;
						}
						drawSelection(bufferGraphics, false, 0);
						menuStep = 1;
						return;
					default:
						return;
					}
				case 2:
					// Input here is ignored until more than 18 ticks have passed.
					if (elapsedTicks > 18L) {
						subState = 0;
						changeState(17);
						lastActionTime = System.currentTimeMillis();
						if (nextScreen == 19) {
							changeState(5);
							subState = 5;
							colCount = correctAnswer;
							deadline2 = System.currentTimeMillis();
							return;
						}
						// Lives at 0, 4, 8, 12 or 16 open the milestone screen. Other values stay
						// in state 17.
						if (lives != 0 && lives != 4 && lives != 8 && lives != 12 && lives != 16) {
							return;
						}
						changeState(20);
						if (lives == 0) {
							if (attempts != 1 && attempts != 2) {
								if (attempts == 3) {
									playSound(15, 1);
								}
							} else {
								playSound(14, 1);
							}
						} else {
							playSound(13, 1);
						}
						skipNext = true;
					}
					return;
				case 3:
					if (keyCode != -7 && keyCode != 53 && keyCode != -5 && keyCode != -6) {
						return;
					}
					if (haveRecord) {
						if (lives2 == 7) {
							changeState(17);
							repaintFlag = true;
							redrawRequested = true;
						}
						if (lives2 == 1) {
							changeState(-1);
						}
						if (lives2 == 2) {
							saveProgress();
							changeState(6);
							gameActive = false;
						}
						if (lives2 == 3) {
							saveProgress();
							cleanupGame(0);
							changeState(8);
							answerIndex2 = 0;
							subState = 0;
							prepareQuestion();
						}
						if (lives2 == 4) {
							changeState(5);
							subState = 4;
							answerIndex = colCount;
							deadline2 = System.currentTimeMillis();
						}
						return;
					}
					if (lives2 == 3) {
						changeState(5);
						subState = 0;
					} else {
						changeState(8);
					}
					if (lives2 == 4) {
						changeState(5);
						subState = 0;
					}
					return;
				case 6:
					if (keyCode != -6 && keyCode != -3 && keyCode != -7 && keyCode != -4 && keyCode != 54
							&& keyCode != 52 && keyCode != 53 && keyCode != -5 || !dead) {
						return;
					}
					switch (keyCode) {
					case -7:
					case -5:
					case 53:
						playSound(4, 1);
						subState = 0;
						switch (optionIndex) {
						case 0:
							changeState(5);
							subState = 0;
							return;
						case 1:
							soundOn2 = !soundOn2;
							if (!soundOn2) {
								stopSound(currentLevel);
							}
							return;
						case 2:
							showMessage(screen, getText(52), 2, 1);
							return;
						case 3:
							showMessage(screen, getText(50), 2, 3);
							return;
						default:
							return;
						}
					case -6:
						changeState(5);
						subState = 0;
						return;
					case -4:
					case 54:
						// optionIndex cycles 0..3 in both directions.
						optionIndex = (optionIndex + 1) % 4;
						return;
					case -3:
					case 52:
						optionIndex--;
						if (optionIndex < 0) {
							optionIndex = 3;
						}
						return;
					default:
						return;
					}
				case 7:
					switch (keyCode) {
					case -7:
					case -5:
					case 53:
						subState = 0;
						changeState(5);
						return;
					case -6:
						changeState(-1);
						return;
					default:
						return;
					}
				default:
					return;
				}
			case 6:
				handleEditKey(keyCode, null);
				return;
			case 7:
				if (!introAcknowledged) {
					introAcknowledged = true;
					return;
				}
				if (keyCode != 53 && keyCode != -5 && keyCode != -7) {
					return;
				}
				changeState(6);
				return;
			case 8:
				backgroundImage = null;
				if (splashImage == null) {
					try {
						// A failed load leaves splashImage null, so loading is tried again on the
						// next key.
						splashImage = Image.createImage("/splash.png");
					} catch (IOException e) {
					}
				}
				keyHistory[0] = keyHistory[1];
				keyHistory[1] = keyHistory[2];
				keyHistory[2] = keyHistory[3];
				keyHistory[3] = keyCode;
				if (keyHistory[0] == 42 && keyHistory[1] == 35 && keyHistory[2] == 49 && keyHistory[3] == 51) {
				}
				switch (keyCode) {
				case -7:
				case -5:
				case 53:
					selectMenuItem();
					return;
				case -6:
					onMenuBack();
					return;
				case -4:
				case 54:
					menuItemIndex++;
					if (menuItemIndex >= menuItemCount) {
						menuItemIndex = 0;
					}
					return;
				case -3:
				case 52:
					menuItemIndex--;
					if (menuItemIndex < 0) {
						menuItemIndex = menuItemCount - 1;
					}
					return;
				default:
					return;
				}
			case 9:
				frameReady2 = true;
				switch (keyCode) {
				case -7:
				case -4:
				case 54:
					currentLevel2++;
					// currentLevel2 stays within 0..16. Stepping past either end resets it to 0
					// and returns to the menu.
					if (currentLevel2 >= 17) {
						currentLevel2 = 0;
						changeState(8);
						cleanupGame(0);
					}
					return;
				case -6:
				case -3:
				case 52:
					currentLevel2--;
					if (currentLevel2 < 0) {
						currentLevel2 = 0;
						changeState(8);
						cleanupGame(0);
					}
					return;
				default:
					return;
				}
			case 10:
				frameReady2 = true;
				switch (keyCode) {
				case -7:
				case -5:
				case -4:
				case 53:
				case 54:
					helpPage++;
					hasHint = false;
					break;
				case -6:
				case -3:
				case 52:
					helpPage--;
					hasHint = false;
					break;
				default:
					break;
				}
				// helpPage pages 0..5. Leaving that range returns to the menu without resetting
				// helpPage.
				if (helpPage <= 5 && helpPage >= 0) {
					return;
				}
				changeState(8);
				statusText = getText(80);
				return;
			case 11:
				if (keyCode != -7 && keyCode != 53 && keyCode != -5 && keyCode != -6) {
					return;
				}
				hintText = "";
				statusText = getText(80);
				if (keyCode != -7 && keyCode != 53 && keyCode != -5) {
					if (lives2 == 10) {
						return;
					}
					if (lives2 == 8) {
						changeState(19);
						nextScreen = 5;
						deadline2 = System.currentTimeMillis();
						return;
					}
					if (lives2 == 3) {
						changeState(5);
						return;
					}
					changeState(8);
					return;
				}
				if (lives2 == 1) {
					changeState(-1);
				}
				if (lives2 == 2) {
					playerName = new String(nameBuffer);
					saveProgress();
					changeState(6);
					gameActive = false;
					statusText = "";
					bonusTime = 0L;
					attempts = 1;
					refreshStatus();
				}
				if (lives2 == 3) {
					saveProgress();
					cleanupGame(0);
					changeState(8);
				}
				return;
			case 17:
				keyHistory[0] = keyHistory[1];
				keyHistory[1] = keyHistory[2];
				keyHistory[2] = keyHistory[3];
				keyHistory[3] = keyCode;
				if (menuActive) {
					// '#' followed by three digits jumps to that question
					if (keyHistory[0] == 35) {
						for (int i = 1; i < 4; i++) {
							if (keyHistory[i] == -5) {
								keyHistory[i] = 53;
							}
						}
						// Builds a three-digit number from the keys after '#'. For example,
						// '#','1',-5,'0' becomes 150 because -5 was mapped to '5' above. Results
						// outside 1..850 are ignored.
						int level = (keyHistory[1] - 48) * 100 + (keyHistory[2] - 48) * 10 + (keyHistory[3] - 48);
						if (level <= 850 && level >= 1) {
							showMessage(screen, new StringBuffer().append(getText(118)).append(level).toString(), 1,
									101);
							selectedIndex = level - 1;
							firstQuestion = true;
						}
					}
					if (keyCode == 42) {
						musicOn = !musicOn;
						if (musicOn) {
							showMessage(screen, getText(119), 1, 101);
						} else {
							showMessage(screen, getText(120), 1, 101);
						}
					}
					// A '5' that completes a '#' sequence clears the history and returns, so it is
					// not also taken as a confirm. A '#' still inside the last three keys means a
					// sequence is in progress, so confirm is suppressed.
					if (keyCode == 53) {
						for (int i = 1; i < 4; i++) {
							if (keyHistory[i] == 35) {
								return;
							}
						}
						if (keyHistory[0] == 35) {
							for (int i = 0; i < 4; i++) {
								keyHistory[i] = 0;
							}
							return;
						}
					}
				}
				if (keyCode != -7 && keyCode != 53 && keyCode != -5) {
					if (keyCode == -6) {
						if (scoreSaved) {
							saveProgress();
						}
						cleanupGame(0);
						changeState(8);
					}
					return;
				}
				backgroundImage = null;
				// Progress is saved here only when lives is 16.
				if (lives == 16) {
					saveProgress();
				}
				panelVisible = false;
				fastMode = false;
				changeState(5);
				subState = 0;
				timeLimit = 31000L;
				repaintFlag = true;
				achievementFlags[1] = false;
				achievementFlags[2] = false;
				achievementFlags[3] = false;
				achievementFlags[4] = false;
				return;
			case 19:
				if (keyCode != -7 && keyCode != 53 && keyCode != -5) {
					return;
				}
				logo = null;
				System.gc();
				lastFrameTime = System.currentTimeMillis();
				if (lives != 16) {
					if (!pendingReset) {
						pendingReset = true;
					} else {
						// The first confirm with lives below 16 only arms pendingReset. The second
						// credits the questions between the current milestone and 16, then resets
						// lives. For example, lives 6 has milestone 8, so scoreForQuestions(8) is
						// called.
						int nextMilestone = 0;
						switch (lives) {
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
						bonusTime += (long) scoreForQuestions(16 - nextMilestone);
						lives = 16;
					}
				}
				refreshStatus();
				prepareQuestion();
				changeState(17);
				return;
			case 20:
				if (keyCode != 53 && keyCode != -7 && keyCode != -5) {
					return;
				}
				// skipNext is set when this screen is entered from subState 2, so the first
				// confirm here is swallowed.
				if (skipNext) {
					skipNext = false;
					return;
				}
				// The images are released and collected before the 176x208 buffer is allocated, so
				// their memory can be reused for it.
				logo = null;
				menuImage = null;
				System.gc();
				bufferImage = Image.createImage(176, 208);
				bufferGraphics = bufferImage.getGraphics();
				refreshStatus();
				lastActionTime = System.currentTimeMillis();
				if (lives == 0) {
					saveProgress();
					bonusTime += (long) scoreForQuestions(16);
					refreshStatus();
					attempts++;
					prepareQuestion();
					// attempts beyond 3 ends the run and returns to state 8. Otherwise state 24
					// opens with the lifeline cursor at 5.
					if (attempts > 3) {
						cleanupGame(0);
						resumable = pausedBefore;
						pausedBefore = true;
						if (gameState != 24) {
							changeState(8);
						}
						return;
					}
					if (gameState != 24) {
						animOffset = 0;
						animLimit = 171;
						changeState(24);
						repaintFlag = true;
						redrawRequested = true;
						menuStep = 5;
					}
					return;
				}
				prepareQuestion();
				changeState(17);
				repaintFlag = true;
				redrawRequested = true;
				subState = 0;
				return;
			case 21:
				switch (keyCode) {
				case -6:
					if (lastHit == 8) {
						showMessage(screen, getText(52), 2, 1);
						System.gc();
					}
					return;
				case 49:
				case 50:
				case 51:
				case 52:
				case 54:
					// On an even checkpoint the key is only recorded in lowTime and marks failure.
					// On an odd one it becomes a choice of 1..6, with 5 never produced because '5'
					// is not handled.
					if (checkpoint % 2 == 0) {
						failed = true;
						actionPending = 0;
						lowTime = keyCode;
						return;
					}
					choiceA = keyCode - 49 + 1;
					applyChoice();
					resolveChoice();
					selectOption(choiceB);
					actionPending = 0;
					switch (choiceA) {
					case 1:
						moveSpeed = 3;
						return;
					case 2:
						moveSpeed = 5;
						return;
					case 3:
						moveSpeed = 4;
						return;
					case 4:
						moveSpeed = 3;
						return;
					case 5:
						moveSpeed = 2;
						return;
					case 6:
						moveSpeed = 4;
						return;
					default:
						return;
					}
				default:
					return;
				}
			case 23:
				if (keyCode != -12 && keyCode != -11) {
					switch (dialogType) {
					case 1:
						switch (keyCode) {
						case -7:
						case -5:
						case 53:
							cleanupGame(0);
							changeState(8);
							if (keyIndex == 21) {
								cachedLevel = null;
								activeLevel = null;
								System.gc();
							}
							return;
						case -6:
							changeState(keyIndex);
							return;
						default:
							return;
						}
					case 2:
						switch (keyCode) {
						case -7:
						case -5:
						case 53:
							playerName = new String(nameBuffer);
							saveProgress();
							viewMode = 1;
							changeState(6);
							gameActive = false;
							statusText = "";
							bonusTime = 0L;
							attempts = 1;
							refreshStatus();
							pageIndex = 1;
							return;
						case -6:
							changeState(keyIndex);
							return;
						default:
							return;
						}
					case 3:
						switch (keyCode) {
						case -7:
						case -5:
						case 53:
							changeState(-1);
							return;
						case -6:
							changeState(keyIndex);
							return;
						default:
							return;
						}
					case 11:
						switch (keyCode) {
						case -7:
						case -5:
						case 53:
							changeState(keyIndex);
							// menuStep picks the attempt count. For example, menuStep 1 gives
							// attempts 3. The value is narrowed to byte.
							attempts = (byte) (4 - (byte) menuStep);
							lives = 16;
							redrawRequested = true;
							return;
						case -6:
							changeState(keyIndex);
							return;
						default:
							return;
						}
					case 12: {
						boolean flag = false;
						switch (keyCode) {
						case -7:
						case -5:
						case 53:
							soundOn2 = true;
							flag = true;
							playSound(0, 1);
							break;
						case -6:
							soundOn2 = false;
							flag = true;
							break;
						default:
							break;
						}
						if (flag) {
							if (!gameActive) {
								changeState(7);
								return;
							}
							changeState(6);
						}
						return;
					}
					case 101:
					case 102:
						changeState(keyIndex);
						skipNext = false;
						// Returning to state 21 with canContinue restores lastHit and clears the
						// chain counters. Otherwise autoFire advances one checkpoint and turn.
						if (keyIndex == 21 && canContinue) {
							changeState(lastHit);
							canAnswer = true;
							lastFrameTime = System.currentTimeMillis();
							cachedLevel = null;
							activeLevel = null;
							repaintFlag = true;
							System.gc();
							bonusCount = 0;
							chainLen = 0;
							checkpoint = 0;
							return;
						}
						if (keyIndex == 21 && autoFire) {
							checkpoint++;
							autoFire = false;
							advanceTurn();
						}
						return;
					default:
						return;
					}
				}
				return;
			case 24:
				if (keyCode != -7 && keyCode != 53 && keyCode != -5) {
					if (keyCode == -6) {
						changeState(8);
						redrawRequested = true;
					}
					if (keyCode == -3 || keyCode == 52 || keyCode == -1 || keyCode == 50) {
						pageIndex--;
						// pageIndex cycles 1..3. Each change restarts the slide animation from
						// offset 0 in the matching direction.
						if (pageIndex <= 0) {
							pageIndex = 3;
						}
						animStep = 4;
						animDirection = true;
						animOffset = 0;
						animLimit = 171;
					}
					if (keyCode != -4 && keyCode != 54 && keyCode != -2 && keyCode != 56) {
						return;
					}
					pageIndex++;
					if (pageIndex > 3) {
						pageIndex = 1;
					}
					animStep = 4;
					animDirection = false;
					animOffset = 0;
					animLimit = 171;
					return;
				}
				// Pages above maxPage cannot be started. The chosen page becomes the attempt
				// count.
				if (pageIndex > maxPage) {
					return;
				}
				fastMode2 = false;
				scoreSaved = false;
				answered[0] = true;
				answered[1] = true;
				answered[2] = true;
				saveProgress();
				changeState(17);
				splashImage = null;
				System.gc();
				redrawRequested = true;
				attempts = pageIndex;
				return;
			default:
				return;
			}
		} catch (Exception e) {
		}
	}
}
