import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.RecordStore;

/**
 * Full-screen 176 by 208 game screen that also runs as its own thread. Most game state is static,
 * so it stays put between hide and show.
 */
public final class GameCanvasScreen extends GameCanvas implements Runnable
{
	public static boolean gameRunning = false;
	Display display;
	GameCanvasScreen()
	{
		// Passing false keeps key events flowing to keyPressed and keyReleased instead of
		// suppressing them.
		super(false);
		this.display = Display.getDisplay(cMIDlet.instance);
		display.setCurrent(this);
		new Thread(this).start();

		this.setFullScreenMode(true);
		tickCount = 0;
	}

	String log = "";
	static Image backBuffer;
	static Graphics backGraphics;
	static boolean redrawRequested;
	static boolean hintsOn = false;
	static byte clipIndex = 0;
	static boolean optionFlag = false;
	static int score = 0;
	static int[] counters = {0, 0, 0, 0};
	static boolean playerFlag = false;
	static boolean timeFlag = false;
	static int drawCounter = 0;
	static Image menuLineImage;
	static Image answerCellImage;
	static Image textImage;
	static Image questCellImage;
	static Image clockImage;
	static Image helpCellImage;
	static Image arcadeIcon;
	static Image arcadeIconDisabled;
	static Image audienceIcon;
	static Image audienceIconDisabled;
	static Image coachIcon;
	static Image coachIconDisabled;
	static Image coinIcon;
	static Image coinIconDisabled;
	static Image lockIcon;
	static Image selectionArrows;
	static Image backgroundImage;
	static Image correctFrame;
	static Image correctLine;
	static Image logoImage;
	static Image titleImage;
	static Image frameImage;
	static Image panelImage;
	static Image cursorImage;
	static Image arrowImage;
	static Image buttonImage;
	static Image iconImage;
	static Image bannerImage;
	static Image selectLeftImage;
	static Image selectRightImage;
	static boolean showing;
	static boolean readyFlag;
	static int tickCount;
	static boolean activeFlag;
	static boolean started = false;
	static Image[] images;
	/**
	 * Milliseconds; updateGame works in whole seconds of it.
	 */
	static long timeLeft = 31000L;
	static String savedText;
	static long savedBits = 0L;
	static byte level = 1;
	static byte difficulty = 16;
	static byte cellSize = 1;
	static byte attempts = 1;
	static boolean[] keyHeld = new boolean[4];
	static boolean soundOn = false;
	static byte frameDelay = 20;
	static int answerIndex;
	static int colCount;
	static int correctAnswer;
	/**
	 * 860 flags, but saveData writes only the first 848, as 106 bytes of 8.
	 */
	static boolean[] keyAllowed = new boolean[860];
	static int stateData = -1;
	static boolean firstRun = true;
	static Sprite sprite;
	static boolean inMenu = false;
	static Sprite[] sprites;
	static int[] base64Index;
	static Graphics screen;
	static boolean enabled = true;
	static String hintText = "";
	static String statusText = "";
	static long elapsedTicks = 0L;
	static long deadline2 = 0L;
	static String playerName;
	static int nextScreen;
	static boolean firstFrame = true;
	static boolean exitRequested = false;
	static long lastFrameTime = 0L;
	static boolean pauseOn = false;
	static boolean answerLocked = false;
	static boolean menuActive;
	public static boolean frameReady2 = true;
	static boolean pausedFlag = false;
	static boolean finished = false;
	static int gameState = 1;
	static int subState = 0;
	static int gridX = 0;
	static boolean hasKey = false;
	static int lastKeyCode;
	public static boolean frameReady = true;
	static int actionPending = -1;
	static int checkpoint;
	static boolean doneFlag = false;
	static boolean bonusPending = false;
	public static byte introStage;
	static boolean newSaveFlag = false;
	private static int previousState;

	protected final void hideNotify()
	{
		log = "Before SaveWrite";
		log = "After SaveWrite";
		// Remembers the current state in gridX so showNotify can choose the resume path from it.
		gridX = gameState;
		hasKey = true;
		pausedFlag = true;
		finished = true;
		gameRunning = false;
		// Stops sound channels 0 to 15; the first failure ends the loop and is swallowed.
		try{
				for(int i =0;i<16;i++)
					stopSound(i);
			}
		catch(Exception e){}

		log = "End HideNotify";
	}

	/**
	 * Drops image references and asks for collection. The images loadImages handles come back
	 * through its null checks.
	 */
	private static final void releaseImages()
	{
		menuLineImage = null;
		answerCellImage = null;
		textImage = null;
		questCellImage = null;
		selectLeftImage = null;
		selectRightImage = null;

		clockImage = null;
		helpCellImage = null;

		coinIcon = coinIconDisabled = null;
		coachIcon = coachIconDisabled = null;
		audienceIcon = audienceIconDisabled = null;
		arcadeIcon = arcadeIconDisabled = null;
		lockIcon = null;
		selectionArrows = null;

		sprite = null;

		correctFrame = null;
		correctLine = null;

		System.gc();
	}

	/**
	 * Each group loads only when its first image is null, so a group's images are set together. A
	 * failed load is swallowed and leaves that image and every later one null.
	 */
	private static final void loadImages()
	{
		try
		{
			if (answerCellImage == null)
			{
				answerCellImage = Image.createImage("/answer_cell.png");
			}

			if (selectLeftImage == null)
			{
				selectLeftImage = Image.createImage("/select_l.png");
				selectRightImage = Image.createImage("/select_r.png");
			}

			if (questCellImage == null)
			{
				questCellImage = Image.createImage("/quest_cell.png");
			}

			if (clockImage == null)
			{
				clockImage = Image.createImage("/clock.png");
			}

			if (helpCellImage == null)
			{
				helpCellImage = Image.createImage("/help_cell.png");
			}

			if (coinIcon == null)
			{
				coinIcon = Image.createImage("/coin_icon.png");
				coinIconDisabled = Image.createImage("/coin_icon_dsbl.png");

				coachIcon = Image.createImage("/coach_icon.png");
				coachIconDisabled = Image.createImage("/coach_icon_dsbl.png");

				audienceIcon = Image.createImage("/audience_icon.png");
				audienceIconDisabled = Image.createImage("/audience_icon_dsbl.png");

				arcadeIcon = Image.createImage("/arcade_icon.png");
				arcadeIconDisabled = Image.createImage("/arcade_icon_dsbl.png");

				lockIcon = Image.createImage("/lock_icon.png");
				selectionArrows = Image.createImage("/selection_arws_h.png");
			}
			if (correctFrame == null)
			{
				correctFrame = Image.createImage("/corr_fr.png");
			}
			if (correctLine == null)
			{
				correctLine = Image.createImage("/corr_line.png");
			}
		}
		catch (Exception e)
		{
		}
	}

	private static final void drawMenu()
	{
		fillBackground(screen, 0x000000);
		if (menuActive)
		{
			backGraphics.drawImage(helpCellImage, 0, 191 - 24, Graphics.LEFT | Graphics.TOP);
			backGraphics.drawImage(menuLineImage, 0, 66, Graphics.LEFT | Graphics.TOP);
			backGraphics.drawImage(answerCellImage, 0, 65, Graphics.LEFT | Graphics.TOP);
			// Answer cells are stacked 26 pixels apart, at y 65, 91, 117 and 143.
			backGraphics.drawImage(answerCellImage, 2, 65 + 26, Graphics.LEFT | Graphics.TOP);
			backGraphics.drawImage(answerCellImage, 2, 91 + 26, Graphics.LEFT | Graphics.TOP);
			backGraphics.drawImage(answerCellImage, 2, 117 + 26, Graphics.LEFT | Graphics.TOP);
			backGraphics.drawImage(questCellImage, 0, 0, Graphics.LEFT | Graphics.TOP);
			backGraphics.drawImage(clockImage, 128 + 5, 5, Graphics.LEFT | Graphics.TOP);
			drawQuestionPanel(backGraphics, false, 0);
			showing = false;
			refreshScreen();
		}
	}

	private static final void fillBackground(Graphics g, int color)
	{
		g.setColor(color);
		g.fillRect(0, 0, 176, 208);
	}

	protected final void showNotify()
	{
		try
		{
			log = "Begin ShowNotify";
			stopSound(stateData);
			log = "After StopSound";
			hasKey = false;
			gameRunning = true;
			finished = false;
			redrawRequested = true;
			// The back buffer is created once, at the 176 by 208 size every drawing routine
			// assumes.
			if (backBuffer == null)
			{
				backBuffer = Image.createImage(176, 208);
				backGraphics =  backBuffer.getGraphics();
			}
			// Resume depends on the state saved by hideNotify, not on the current gameState.
			switch (gridX)
			{
				case 5:
					log = "State Run";
					// A result screen heading to state 19, or sub-state 5, resumes in state 19;
					// anything else resumes in 17.
					if ((subState == 2 && nextScreen == 19) || subState == 5)
					{

						exitRequested = false;
						frameDelay = difficulty;
						readyFlag = false;
						showing = true;
						changeState(19);
					}
					else
					{

						exitRequested = false;
						frameDelay = difficulty;
						showing = true;
						readyFlag = false;
						changeState(17);
					}

					break;
				case 10:
				case 9:
					enabled = true;

					break;
				case 21:
					firstFrame = true;
					exitRequested = true;
					answerLocked = false;
					// Frame timing restarts from now.
					lastFrameTime = System.currentTimeMillis();
					frameDelay = difficulty;
					readyFlag = false;
					frameReady = true;

					keyReleased(lastKeyCode);
					break;
				case 23:
					if ((previousState == 21) && (actionPending == -1))
					{
						if (doneFlag && (checkpoint == 0) && (introStage == 0))
						{
							doneFlag = false;
						}
						if (bonusPending && (checkpoint == 1) && (introStage == 1))
						{
							bonusPending = false;
						}
					}
					break;
			}
			frameReady2 = true;
			log = "End ShowNotify";
		}
		catch (Exception e)
		{
		}
	}

	// Draws a box framed with the corner/edge image and filled with the given color
	private static final void drawBorder(Graphics g, int color, int x, int y, int width, int height)
	{
		// The frame image supplies 9-pixel corners and edges. The offsets 144 and 55 put its right
		// and bottom edges on the box edge when the image is 144 by 55.
		final int offsetToBorder = 9;
		if (correctFrame == null)
		{
			try
			{
				correctFrame = Image.createImage("/corr_fr.png");
			}
			catch (Exception e)
			{
			}
		}
		// clipRect intersects with the current clip, so the clip is reset to the full screen
		// before every piece.
		g.setClip(0, 0, 176, 208);
		g.clipRect(x, y, offsetToBorder, offsetToBorder);
		g.drawImage(correctFrame, x, y, Graphics.LEFT | Graphics.TOP);
		g.setClip(0, 0, 176, 208);
		g.clipRect(x + width - offsetToBorder, y + height - offsetToBorder, offsetToBorder, offsetToBorder);
		g.drawImage(correctFrame, x + width - 144, y + height - 55, Graphics.LEFT | Graphics.TOP);
		g.setClip(0, 0, 176, 208);
		g.clipRect(x, y + height - offsetToBorder, offsetToBorder, offsetToBorder);
		g.drawImage(correctFrame, x, y + height - 55, Graphics.LEFT | Graphics.TOP);
		g.setClip(0, 0, 176, 208);
		g.clipRect(x + width - offsetToBorder, y, offsetToBorder, offsetToBorder);
		g.drawImage(correctFrame, x + width - 144, y, Graphics.LEFT | Graphics.TOP);
		g.setClip(0, 0, 176, 208);
		g.clipRect(x + offsetToBorder, y, width - 2 * offsetToBorder, offsetToBorder);
		g.drawImage(correctFrame, x, y, Graphics.LEFT | Graphics.TOP);
		g.setClip(0, 0, 176, 208);
		g.clipRect(x + offsetToBorder, y + height - offsetToBorder, width - 2 * offsetToBorder, offsetToBorder);
		g.drawImage(correctFrame, x, y + height - 55, Graphics.LEFT | Graphics.TOP);
		g.setClip(0, 0, 176, 208);


		// Side edges are tiled from image rows 9 to 45 in 37-pixel steps. For height 100, tiles
		// start at y+9, y+46 and y+83, and the later ones are cut so nothing passes y+91, where
		// the bottom edge begins.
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
			// Drawing at i - 9 puts image row 9 at i.
			g.drawImage(correctFrame, x , i - offsetToBorder, Graphics.LEFT | Graphics.TOP);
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
			g.drawImage(correctFrame, x + width - 144 , i - offsetToBorder, Graphics.LEFT | Graphics.TOP);
			g.setClip(0, 0, 176, 208);
		}
		g.setClip(0, 0, 176, 208);
		g.setColor(color);
		g.fillRect(x + offsetToBorder, y + offsetToBorder, width - 2 * offsetToBorder, height - 2 * offsetToBorder);
	}

	private final void buildBase64Index()
	{
		// Maps character codes to 0..70: 'A' to 0, '0' to 26, '.' to 36, 'a' to 45, 'z' to 70.
		// Every other code stays 0, the same as 'A'.
		base64Index = new int[256];

		int ci = 0;

		// A-Z
		for (int i = 0x41 ; i <= 0x5A ; i++)
			base64Index[i] = (byte)(ci++);

		// 0-9
		for (int i = 0x30 ; i <= 0x39 ; i++)
			base64Index[i] = (byte)(ci++);

		// Punctuation
		base64Index[0x2E] = (byte)(ci++); // .
		base64Index[0x2C] = (byte)(ci++); // ,
		base64Index[0x2F] = (byte)(ci++); // /
		base64Index[0x3D] = (byte)(ci++); // =
		base64Index[0x2B] = (byte)(ci++); // +
		base64Index[0x21] = (byte)(ci++); // !
		base64Index[0x3A] = (byte)(ci++); // :
		base64Index[0x3F] = (byte)(ci++); // ?
		base64Index[0x27] = (byte)(ci++); // '

		// a-z
		for (int i = 0x61 ; i <= 0x7A ; i++)
			base64Index[i] = (byte)(ci++);

	}


	private static final void drawLabel( Graphics graphics, int id, int x, int y, String text, int align )
	{
				
		// Only sprite ids 0 and 1 draw text; other ids are ignored.
		if( id >= 2 )
		{
			return;
		}
		
		// Map the alignment code to an anchor
		int refPixel = Graphics.LEFT;
		// Codes other than 0 to 2 keep the LEFT anchor.
		switch( align )
		{
			case 0:
				refPixel = Graphics.LEFT;
			break;
			case 1:
				refPixel = Graphics.RIGHT;
			break;
			case 2:
				refPixel = Graphics.HCENTER;
			break;
		}
		
		// The shared Sprite.graphics is swapped for the target and put back afterwards, so callers
		// see it unchanged.
		Graphics g = Sprite.graphics;
		
		Sprite.graphics = graphics;

			Sprite sp = sprites[ id ];
			Sprite.transform = 0;

			sprites[ id ].drawText( graphics, text, x, y, refPixel );
		Sprite.graphics = g;
	}

	/**
	 * Reads record 1 in the layout saveData writes. Any exception leaves the remaining fields as
	 * they were.
	 */
	private static final void loadSaveData()
	{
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

				// Byte 0 is the format version; only 1 is accepted.
				if( data[ pIndex++ ] != 1 )
				{
					// Unknown save format: discard it
					fileRecord.closeRecordStore();
					// The store is closed first because a record store cannot be deleted while
					// open.
					deleteSave();

					return;
				}

				inMenu = true;
				firstRun = data[ pIndex++ ] == 1 ? true : false;
				attempts = data[ pIndex++ ];
				playerFlag = data[ pIndex++ ] == 1 ? true : false;
				hintsOn = data[ pIndex++ ] == 1 ? true : false;
				difficulty = data[ pIndex++ ];
				timeFlag = data[ pIndex++ ] == 1 ? true : false;
				// 16-bit little-endian: bytes 0x2C, 0x01 give 300.
				score = ( data[ pIndex++ ] & 0xFF ) | data[ pIndex++ ] << 8;

				for( byte i = 0; i < 4; i++ )
				{
					keyHeld[i] = data[ pIndex++ ] == 0 ? false : true;
				}

				soundOn = data[ pIndex++ ] == 0 ? false : true;

				for( int i = 0; i < 106; i++ )
				{
					pIndex++;

					for( int k = 0; k < 8; k++ )
					{
						keyAllowed[i+k] = ( data[pIndex] & 1 << 8 - 1 - k ) == 1 << 8 - 1 - k ? false : true;
					}
				}

				int levelScore = 0;

				for( int i = 0; i < 4; i++ )
				{
					levelScore |= ( data[ pIndex++ ]&0xFF ) << 8 * i;
				}

				for( int i = 0; i < 4; i++ )
				{
					savedBits = savedBits | (long) ( ( data[ pIndex++ ]&0xFF ) << ( 8 * i ) );
				}

				restoreProgress();

				int r = 0;

				for( int i = 0; i < 4; i++ )
				{
					r |= ( data[ pIndex++ ]&0xFF ) << 8 * i;
				}

				clipIndex = data[ pIndex++ ];
				byte cont = data[ pIndex++ ];

				savedText = new String( data, pIndex, cont );
			}
			else
			{
				// No record yet: start from defaults. The store stays created and empty until
				// saveData adds record 1.
				newSaveFlag = true;
				clipIndex = 1;
				inMenu = false;
				firstRun = true;
				cellSize = 1;
				attempts = 1;
			}

			fileRecord.closeRecordStore();
			// Runs on both paths, so frameDelay follows the loaded or default difficulty.
			frameDelay = difficulty;
		}
		catch( Exception e )
		{
		}
	}
	/**
	 * Layout: version 1, six setting bytes, score low and high, four key bytes, sound, 106 flag
	 * bytes, three 4-byte little-endian fields, clipIndex, text length and text. A 10-character
	 * text gives 144 bytes.
	 */
	private static final void saveData()
	{
		byte data[] = new byte[ 1000 ];
		RecordStore fileRecord;
		int offset = 0;
		int index = 0;

		data[ offset++ ] = 1;

		try
		{
			fileRecord = RecordStore.openRecordStore( "TriviaSoccer", true );

			data[ offset++ ] = ( byte ) ( firstRun ? 1 : 0 );
			data[ offset++ ] = attempts;
			data[ offset++ ] = ( byte ) ( playerFlag ? 1 : 0 );
			data[ offset++ ] = ( byte ) ( hintsOn ? 1 : 0 );
			data[ offset++ ] = ( byte ) difficulty;
			data[ offset++ ] = ( byte ) ( timeFlag ? 1 : 0 );
			data[ offset++ ] = ( byte ) ( score & 0xFF );
			data[ offset++ ] = ( byte ) ( ( score >> 8 ) & 0xFF );
			for( byte i = 0; i < 4; i++ )
			{
				data[ offset++ ] = ( byte ) ( keyHeld[i] ? 1 : 0 );
			}

			data[ offset++ ] = ( byte ) ( soundOn ? 1 : 0 );

			// Pack the flags eight to a byte, first flag in the high bit
			for( int i = 0; i < 848; i += 8 )
			{
				byte f = 0;

				for( int k = i; k < i + 8; k++ )
				{
					if( keyAllowed[k] )
					{
						f += ( 1 << ( 8 - ( k - i ) - 1 ) );
					}
				}

				data[ offset++ ] = f;
			}


			// The first 4-byte field is always zero.
			long l = 0;

			for( int i = 0; i < 4; i++ )
			{
				data[ offset++ ] = ( byte ) ( l & 0xFF );
				l >>= 8;
			}

			// Only the low 32 bits of savedBits are kept.
			long v = savedBits;

			for( int i = 0; i < 4; i++ )
			{
				data[ offset++ ] = ( byte ) ( v & 0xFF );
				v >>= 8;
			}

			// The third 4-byte field is always zero too.
			int value = 0;
			long temp = value;

			for( int i = 0; i < 4; i++ )
			{
				data[ offset++ ] = ( byte ) ( temp & 0xFF );
				temp >>= 8;
			}

			data[ offset++ ]  = clipIndex;
			// Length and characters take one byte each, so only the low 8 bits of each char are
			// kept. A null savedText throws here and nothing is written.
			data[ offset++ ]  = ( byte ) savedText.length();

			for( int i = 0; i < savedText.length(); i++ )
			{
				data[ offset++ ] = ( byte ) savedText.charAt( i );
			}

			index = offset;

			// The first addRecord in a new store gets id 1, which setRecord and getRecord rely on.
			if( fileRecord.getNumRecords() == 0 )
			{
				fileRecord.addRecord( data, 0, index );
			}
			else
			{
				fileRecord.setRecord( 1, data, 0, index );
			}

			fileRecord.closeRecordStore();
		}
		catch( Exception e )
		{
		}
	}

	private static final void deleteSave()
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
	 * Advances the state machine one tick. Each outcome state saves progress before switching to
	 * the result screen.
	 */
	private final void updateGame()
	{
		switch (gameState)
		{
			case 5:
				switch (subState)
				{
					case 0:
					case 2:
						// The int cast truncates toward zero, so this fires only once timeLeft
						// reaches -1000; -999 still gives 0. pauseOn makes it fire once.
						if (((int) (timeLeft / 1000) < 0) && !pauseOn)
						{
							pauseOn = true;
							recordEvent( 11, 1 );
							// No answer chosen: go to the result screen and save. Otherwise
							// colCount is judged as the answer in state 12.
							if (colCount == 0)
							{
								hintText = "";

								statusText = getText( 83 );
								exitRequested = false;

								playerName = getText( 38 );

								elapsedTicks = 0;
								changeState( 5 );

								subState = 2;
								nextScreen = 19;
								saveData();
								deadline2 = System.currentTimeMillis();
							}
							else
							{

								answerIndex = colCount;
								changeState( 12 );
							}
						}
						keyPressed( 0 );
						break;
				}
				break;
			case 12:
				frameDelay = difficulty;

				// The match is tested first; answer 0 means no answer was given.
				if (answerIndex == correctAnswer)
				{
					// GOOD ANSWER -- POINT!
					recordEvent( 10, 1 );
					changeState( 13 );
				}
				else if (answerIndex == 0)
				{
					// NOPE ANSWER -- NOTHING
					changeState( 15 );
				}
				else
				{
					// WRONG ANSWER -- FAIL
					recordEvent( 11, 1 );
					changeState( 14 );
				}
				break;
			case 13:
				hintText = "";

				statusText = getText( 82 );

				// A correct answer lowers difficulty to no less than 0 and raises level to at most
				// 16.
				if( difficulty > 0 )
				{
					difficulty--;
				}

				if( level < 16 )
				{
					level++;
				}

				playerName = getText( 35 );
				changeState( 16 );
				elapsedTicks  = 0;
				
				subState = 2;
				changeState( 5 );
				// nextScreen 5 here, against 19 on a wrong answer or timeout, decides where state
				// 16 goes next.
				nextScreen = 5;
				saveData();
				deadline2 = System.currentTimeMillis();

				break;
			case 14:
				hintText = "";

				statusText = getText( 82 );

				playerName = getText( 36 );

				elapsedTicks = 0;

				subState = 2;
				changeState( 5 );

				nextScreen = 19;
				saveData();
				deadline2 = System.currentTimeMillis();

				break;
			case 16:
				// Waits for more than 18 ticks, so the 19th tick moves on.
				if( elapsedTicks > 18 )
				{
					changeState( 17 );
					redrawRequested = true;

					if( nextScreen == 19 )
					{
						changeState( 19 );
						nextScreen =  5;
						deadline2 = System.currentTimeMillis();
					}
				}
				break;
		}
	}
}
