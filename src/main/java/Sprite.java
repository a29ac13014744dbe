/*
 * Loads a sprite resource ending in .bsprite and draws its cells. The resource holds ARGB4444
 * palettes, per-cell size and anchor bytes, packed pixel data, 4-byte info records and a table of
 * short pairs. drawFrame decodes one cell through the current palette into the shared static
 * rgbBuffer and draws it on the static graphics, which must be assigned before any drawing.
 * drawSprite picks the cell to draw, and measureText and drawText use the cells as font glyphs
 * whose index is the character code minus 32. The static cursor fields are shared by every Sprite,
 * so a selection made through one instance is seen by all.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class Sprite {

    /**
     * decode sets this to true when a sprite has fewer than 36 cells. Nothing in this class sets
     * it back to false.
     */
    public boolean cacheEnabled = false;
    private boolean cacheDisabled = false;
    /**
     * For each cell, the imageCache slot where drawFrame stored that cell's image. cached marks
     * the cells that have a slot.
     */
    private int cacheSlots[], cacheSize;
    private boolean cached[];
    /**
     * Selects the pixel decoder in drawFrame: 0x200 is 1 bit, 0x400 is 2 bits, 0x1600 is 4 bits
     * and 0x5602 is 8 bits per pixel, and 0x2701 is run-length encoded.
     */
    short pixelFormat;
    int palettes[][], paletteCount, paletteIndex;
    /**
     * frameData holds 4 bytes per cell: width and height, read unsigned, then the x and y anchors,
     * read signed. frameBits holds each cell's packed pixels.
     */
    byte frameData[], frameBits[][], infoData[], spriteData[];
    short pairTable[];
    boolean transparent, flagOut, loadFlag, loaded, resetFlag;
    Image image;
    int frameStarts[], cellWidth, cellHeight;
    /**
     * Scratch pixels shared by all sprites. A frame needs w*h entries, rounded up to the decoder's
     * group size, and the total must fit in 8192.
     */
    static int rgbBuffer[] = new int[8192];
    static Graphics graphics;
    /**
     * These are static, so reset and drawSprite change the values every instance sees.
     */
    static int lineX, cursor, frameWidth, frameHeight, baseIndex, frameIndex, infoIndex, transform, textWidth, textHeight;

    Sprite() {
        this.reset();
    }

    Sprite(String path, int cellWidth, int cellHeight, boolean transparent, boolean loadFlag, boolean flagOut) {
        this.reset();
        this.init(path, cellWidth, cellHeight, transparent, loadFlag, flagOut);
    }

    /**
     * Also clears the shared static cursors, so constructing any Sprite resets the frame selection
     * for all the others.
     */
    private final void reset() {
        this.image = null;
        this.spriteData = null;
        frameIndex = 0;
        baseIndex = 0;
        infoIndex = 0;
        lineX = 0;
        cursor = 0;
        this.resetFlag = false;
    }

    /**
     * Reads the whole resource into memory and decodes it. A missing resource makes in null, so
     * the first read throws, the catch prints the file name, and nothing is decoded.
     */
    private final void readImage(String file, boolean loadFlag) {

        this.loadFlag = loadFlag;

        try {
            int length = 0, readByte = 0, maxLength = -1, bufferSize = 0;
            InputStream in = this.getClass().getResourceAsStream(file + ".bsprite");

            if (maxLength < 0) {
                // Files of 23000 bytes or more overflow this buffer, and the exception is caught
                // below.
                byte buffer[] = new byte[23000], spriteData[];
                readByte = 1;
                length = 0;

                // The final -1 that marks end of stream is stored and counted too, so length is
                // the file size plus one. decode reads by offset from the start and never reaches
                // this trailing byte.
                while (readByte >= 0) {
                    readByte = in.read();
                    buffer[length] = (byte) readByte;
                    length++;
                }

                spriteData = new byte[length];
                System.arraycopy(buffer, 0, spriteData, 0, length);
                in.close();
                buffer = null;
                in = null;
                this.decode(spriteData, 0);
            } else {
                byte buffer[] = new byte[bufferSize];

                readByte = 1;
                length = 0;

                while (readByte >= 0) {
                    readByte = in.read();
                    buffer[length] = (byte) readByte;
                    length++;
                }
  

                in.close();
                buffer = null;
                in = null;
                this.decode(buffer, 0);
            }

        }
        catch (Exception e) {
            System.out.println(e + ": can't load image " + file);
        }
        System.gc();
    }

    final void load(String path, int cellWidth, int cellHeight, boolean transparent, boolean loadFlag, boolean flagOut) {

        // Unlike init, this keeps the transparent value that decode worked out and leaves flagOut
        // unchanged.
        this.readImage(path, loadFlag);
        this.loaded = true;

        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;

        System.gc();
    }

    private final void init(String path, int cellWidth, int cellHeight, boolean transparent, boolean loadFlag, boolean flagOut) {

        // The transparent argument is assigned after decoding, so it replaces the transparency
        // decode detected from the palettes.
        this.readImage(path, loadFlag);
        this.flagOut = flagOut;
        this.transparent = transparent;
        this.loaded = true;

        System.gc();
    }

    /**
     * Turns a pair entry plus an offset into a 4-byte record in infoData. For example,
     * pairTable[pairIndex + 1] = 10 and offset 2 give infoIndex 48, and the cell is infoData[48].
     */
    private final void locate(int pairIndex, int offset) {
        if (!this.loaded) {

            infoIndex = this.pairTable[pairIndex + 1] + offset;
            infoIndex *= 4;
            // infoData is signed, so record values of 128 or more give a negative frameIndex,
            // which drawFrame rejects.
            frameIndex = this.infoData[infoIndex];
        } else {
            infoIndex = 0;
            frameIndex = 0;
        }
    }

    /**
     * Stores the selected cell in the static frameIndex and draws it with drawFrame, anchored at
     * x, y.
     */
    final void drawSprite(int frame, int x, int y, int transform) {
        if (this.loaded) {
            // A negative frame keeps the frame selected by the previous call.
            if (frame >= 0) {
                frameIndex = frame;
            }
            this.transform = transform;
        } else {

            if (frame >= 0) {
                this.locate(baseIndex, frame);
            }
            // These indexes use frameIndex directly as a byte position in frameData, not
            // frameIndex * 4.
            frameWidth = this.frameData[frameIndex] & 0xFF;
            frameHeight = this.frameData[frameIndex + 1] & 0xFF;

            if (transform > 0) {
                this.transform = transform;
            } else {
                // A transform of zero or less falls back to the flags in byte 2 of the current
                // info record.
                setTransform(this.infoData[infoIndex + 2]);
            }
        }
        // drawFrame gets the caller's transform argument. The static transform set above is not
        // passed to it.
        this.drawFrame(frameIndex, x, y, transform);
    }

    /**
     * Only exact low-byte values match: 0x80 gives 2, 0xC0 gives 1, 0x40 gives 3, and anything
     * else, such as 0x81, gives 0.
     */
    private static final int setTransform(int flags) {

        switch (flags & 0xFF) {
            case 0x80:
                transform = 2;
                break;

            case 0xC0:
                transform = 1;
                break;

            case 0x40:
                transform = 3;
                break;

            default:
                // do nothing ! ;)
                transform = 0;
        }

        return transform;
    }

    /**
     * Parses the layout in this order: a header of pixelFormat, two more 16-bit bytes, palette
     * count and palette size, then the palettes, the cell metrics, each cell's pixels, the info
     * records and the pairs.
     */
    private final void decode(byte source[], int spriteOffset) {
        try {
            System.gc();

            // All 16-bit values are little-endian. The bytes 0x00 0x02 give 0x200.
            this.pixelFormat = (short)((0xFF & source[spriteOffset++]) + ((0xFF & source[spriteOffset++]) << 8));
            short compressedSize = (short) ((0xFF & source[spriteOffset++]) + ((0xFF & source[spriteOffset++]) << 8));
            this.paletteCount = (0xFF & source[spriteOffset++]);
            int paletteSize = (0xFF & source[spriteOffset++]);

            this.palettes = new int[this.paletteCount][];

            for (int i = 0; i < this.paletteCount; i++) {
                this.palettes[i] = new int[paletteSize];

                for (int j = 0; j < paletteSize; j++) {
                    short color = (short) ((0xFF & source[spriteOffset++]) + ((0xFF & source[spriteOffset++]) << 8));
                    // For example, color 0x8F40 gives a=8, r=15, g=4, b=0, which expands to
                    // 0x88FF4400.
                    int a = (color & 0xF000) >> 12, r = (color & 0xF00) >> 8, g = (color & 0xF0) >> 4, b = color & 0xF;

                    // Expand ARGB4444 to ARGB8888.
                    this.palettes[i][j] = (a << 28) | (a << 24) | (r << 20) | (r << 16) | (g << 12) | (g << 8) | (b << 4) | (b);

                    // Any palette entry whose alpha is not fully opaque makes the sprite draw with
                    // alpha blending.
                    if ((color & 0xF000) != 0xF000) {
                        this.transparent = true;

                    }
                }
            }

            // A stored count of 32768 or more turns negative as a short, and the array allocation
            // then throws into the catch.
            short numCells = (short) ((0xFF & source[spriteOffset++]) + ((0xFF & source[spriteOffset++]) << 8));
            this.frameStarts = new int[numCells];
            this.frameData = new byte[numCells * 4];
            System.arraycopy(source, spriteOffset, this.frameData, 0, this.frameData.length);

            spriteOffset += this.frameData.length;

            this.frameBits = new byte[numCells][];
            int widthSum = 0;
            
            // Cells start with no cache slot. These arrays exist only when caching is enabled.
            if (numCells<36) {
                cacheSize = numCells;
                cacheDisabled = false;
                cached = new boolean[numCells];
                cacheSlots = new int [numCells];
                cacheEnabled = true;
            }



            for (int i = 0; i < numCells; i++) {
            	if(cacheEnabled)
                {
                    cached[i] = false;
                    cacheSlots[i] = 0;
                }
                short cellSize = (short) ((0xFF & source[spriteOffset++]) + ((0xFF & source[spriteOffset++]) << 8));
                this.frameBits[i] = new byte[cellSize];
                System.arraycopy(source, spriteOffset, this.frameBits[i], 0, cellSize);
                spriteOffset += cellSize;
                // frameStarts is the running sum of the cell widths. Widths 8, 6 and 10 give
                // starts 0, 8 and 14.
                this.frameStarts[i] = widthSum;
                widthSum += this.frameData[i * 4];
            }

            //  Read infoData.
            numCells = (short) ((0xFF & source[spriteOffset++]) + ((0xFF & source[spriteOffset++]) << 8));

            // With a count of zero, infoData and pairTable are left as they were.
            if (numCells > 0) {
                this.infoData = new byte[numCells * 4];
                System.arraycopy(source, spriteOffset, this.infoData, 0, this.infoData.length);
                spriteOffset += this.infoData.length;
            }

            //  Read pairs.
            numCells = (short) ((0xFF & source[spriteOffset++]) + ((0xFF & source[spriteOffset++]) << 8));

            if (numCells > 0) {
                this.pairTable = new short[numCells * 2];

                for (int i = 0; i < numCells; i++) {
                    this.pairTable[i * 2 + 0] = (short) ((0xFF & source[spriteOffset++]) + ((0xFF & source[spriteOffset++]) << 8));
                    this.pairTable[i * 2 + 1] = (short) ((0xFF & source[spriteOffset++]) + ((0xFF & source[spriteOffset++]) << 8));
                }
            }


            source = null;


            System.gc();
        }
        catch (Exception e) {
            // Fields parsed before the failure keep their new values, while later ones keep their
            // old values.
            System.out.println(e + ": can't load image ");
        }
    }

    /**
     * Changes the shared palette array in place, so every later draw with this palette uses the
     * new color until something restores it.
     */
    private final void setPaletteEntry(int entry, int value) {

        this.palettes[this.paletteIndex][entry] = value;
    }

    /**
     * Decodes cell frameIndex and draws it so that its anchor point lands at x, y. It returns
     * silently when data is missing, the index is out of range, the cell is empty or the cell lies
     * fully outside the clip.
     */
    final void drawFrame(int frameIndex, int x, int y, int transform) {
        try {
            int index;

            if (this.frameData == null) {
                return;
            }

            if (frameIndex < 0 || frameIndex >= this.frameData.length / 4) {
                return;
            }

            index = frameIndex * 4;
            int w = this.frameData[index + 0] & 0xFF;
            int h = this.frameData[index + 1] & 0xFF;

            if (w <= 0 || h <= 0) {
                return;
            }

            // If transform bit 0 is set, the x anchor is measured from the right edge. With w=16
            // and anchor 4, x moves left by 4 normally and by 12 when the bit is set.
            x -= ((transform & 0x1) == 0) ? this.frameData[index + 2] : w - this.frameData[index + 2];
            y -= this.frameData[index + 3];

            if (x + w < graphics.getClipX() || y + h < graphics.getClipY() || x >= graphics.getClipX() + graphics.getClipWidth() || y >= graphics.getClipY() + graphics.getClipHeight()) {
                return;
            }

            // The current palette maps pixel indices to ARGB colors.
            int colors[] = this.palettes[this.paletteIndex], cells[] = Sprite.rgbBuffer;

            // Pixels are 1 bit each, most significant bit first. Rows are not padded, so bits run
            // straight on from one row to the next.
            if (this.pixelFormat == 0x200) {

                byte pixels[] = this.frameBits[frameIndex];

                int i = 0, j = 0, size = w * h;

                // Each pass writes 8 pixels. For w=10 and h=3, size is 30, so 4 bytes are read and
                // 32 entries are written.
                while (j < size) {
                    //0
                    cells[j++] = colors[(pixels[i] >> 7) & 1];


                    //1
                    cells[j++] = colors[(pixels[i] >> 6) & 1];


                    //2
                    cells[j++] = colors[(pixels[i] >> 5) & 1];


                    //3
                    cells[j++] = colors[(pixels[i] >> 4) & 1];


                    //4
                    cells[j++] = colors[(pixels[i] >> 3) & 1];


                    //5
                    cells[j++] = colors[(pixels[i] >> 2) & 1];


                    //6
                    cells[j++] = colors[(pixels[i] >> 1) & 1];


                    //7
                    cells[j++] = colors[(pixels[i]) & 1];

                    i++;
                }



            }

            else if (this.pixelFormat == 0x400) {


                // Pixels are 2 bits each, high pair first, and each pass writes 4 pixels.
                byte pixels[] = this.frameBits[frameIndex];

                int i = 0, j = 0, size = w * h;

                while (j < size) {
                    cells[j++] = colors[(pixels[i] >> 6) & 3];

                    cells[j++] = colors[(pixels[i] >> 4) & 3];

                    cells[j++] = colors[(pixels[i] >> 2) & 3];

                    cells[j++] = colors[(pixels[i]) & 3];

                    i++;
                }
            } else if (this.pixelFormat == 0x1600) {
                // Pixels are 4 bits each, high nibble first, and each pass writes 2 pixels.
                byte pixels[] = this.frameBits[frameIndex];

                int i = 0, j = 0, size = w * h;

                while (j < size) {
                    cells[j++] = colors[(pixels[i] >> 4) & 0xF];
                    cells[j++] = colors[(pixels[i]) & 0xF];
                    i++;
                }
            } else if (this.pixelFormat == 0x5602) {


                byte pixels[] = this.frameBits[frameIndex];

                int i = 0, size = w * h;

                // One byte per pixel, read unsigned.
                while (i < size) {
                    cells[i] = colors[pixels[i++] & 0xFF];
                }
            } else if (this.pixelFormat == 0x2701) {
                byte pixels[] = this.frameBits[frameIndex];

                int i = 0;
                int j = 0;
                int size = w * h;

                // Run-length encoded: a byte above 127 repeats the following color.
                rle:
                while (j < size) {

                    // For example, the bytes 0x83 0x05 give three pixels of colors[5], and the
                    // single byte 0x02 gives one pixel of colors[2]. A run can write past size.
                    int packSize = pixels[i++] & 255;
                    if (packSize > 127) {
                        int col = colors[pixels[i++] & 255];

                        packSize -= 128;

                        while (packSize-- > 0) {
                            cells[j++] = col;
                        }

                        continue rle;
                    }
                    cells[j++] = colors[packSize];
                }
            }
            if (Sprite.graphics == null) {
                System.out.println("AAAArghj");
            }
            // The scanline length is w, so the buffer is read as w*h tightly packed pixels.
            Sprite.graphics.drawRGB(cells, 0, w, x, y, w, h, this.transparent);
            // Caching into imageCache happens only while gameState is 5.
            if (GameCanvasScreen.gameState != 5) {
                return;
            }
            // Stores the decoded pixels as an alpha image in the first empty imageCache slot. The
            // slots searched are 0 to 139, or 140 to 149 when lost is set. If no slot is empty,
            // nothing is stored.
            if (this.cacheEnabled && frameIndex < this.cacheSize) {
                try {
                    int offset = 0, size = 140;
                    if (GameCanvasScreen.lost) {
                        offset = 140;
                        size = 150;
                    }
                    for (int i = offset; i < size; i++) {
                        if (GameCanvasScreen.imageCache[i] == null) {
                            this.cached[frameIndex] = true;
                            this.cacheSlots[frameIndex] = i;
                            GameCanvasScreen.imageCache[i] = Image.createRGBImage(cells, w, h, true);
                            break;
                        }
                    }
                    return;
                }
                catch (Exception e) {
                    System.out.println("Error on caching..." + e);
                }
            }
        }
        catch (Exception e) {
            System.out.println("Error PaintFrame " + e);
        }
    }

    /**
     * Sets the static textWidth and textHeight for s. Cell 0 gives the line height, and its byte 2
     * gives the spacing between characters.
     */
    final void measureText(String s) {
        textWidth = 0;
        textHeight = this.frameData[1];

        int i = 0, length = 0;

        for (i = 0; i < s.length(); i++) {
            int c = s.charAt(i);

            if (c == ' ') {
                // A space advances by cell 0's width plus the spacing. Control characters other
                // than '\n' take no room.
                length += this.frameData[0] + this.frameData[2];
            } else if (c == '\n') {
                if (length > textWidth) {
                    textWidth = length;
                }

                length = 0;
                textHeight += this.frameData[1];
            } else if (c >= 32) {
                // These two codes take the frames drawText draws for them, '?' and '>', as offsets.
                if (c == 0xFFBF) {
                    c = '?' * 4;
                } else if (c == 0xFFA1) {
                    c = '>' * 4;
                } else {
                    //  Upper the character.
                    if (c >= 'a' && c <= 'z') {
                        c = 'A' + (c - 'a');
                    }

                    c = (c - 32) * 4;
                }

                try {
                    // The advance is the glyph width minus its own x anchor plus the spacing. With
                    // spacing 1, 'A' (width 7, anchor 0) adds 8 and 'B' (width 6) adds 7, so "AB"
                    // totals 15.
                    length += (this.frameData[c] & 0xFF) - this.frameData[c + 2] + this.frameData[2];
                }
                catch (Exception e) {
                    System.out.println("Character not found exception ! " + e + " " + c + "/" + (32 + (c / 4)) + " out of " + this.frameData.length);
                }
            }
        }

        if (length > textWidth) {
            textWidth = length;
        }


        // Removes the spacing after the last character, so "AB" above measures 14.
        if (textWidth > 0) {
            textWidth -= this.frameData[2];
        }
    }

    /**
     * Draws s one glyph at a time. Codes 1 to 7 change the text color, and '\n' starts a new line
     * back at the start x. Alignment flags are resolved through measureText.
     */
    final void drawText(Graphics g, String s, int x, int y, int flags) {
        y -= this.frameData[3];

        if ((flags & (Graphics.VCENTER | Graphics.HCENTER | Graphics.RIGHT | Graphics.BOTTOM)) != 0) {
            this.measureText(s);

            // RIGHT takes priority over HCENTER, and BOTTOM over VCENTER. For example, a width of
            // 14 with HCENTER moves x left by 7.
            if ((flags & Graphics.RIGHT) != 0) {
                x -= textWidth;
            } else if ((flags & Graphics.HCENTER) != 0) {
                x -= (textWidth / 2);
            }

            if ((flags & Graphics.BOTTOM) != 0) {
                y -= textHeight;
            } else if ((flags & Graphics.VCENTER) != 0) {
                y -= (textHeight / 2);
            }
        }

        int extraSpace = s.length();

        // When busy, the start moves right one pixel per character, and each glyph advance below
        // shrinks by 3.
        if (GameCanvasScreen.busy) {
            x += extraSpace;
        }

        int letter = 0, deltaX = x, deltaY = y, defaultColor = this.palettes[this.paletteIndex][1];

        for (int i = 0; i < s.length(); i++) {

            // Only the low byte of each char is used, so characters above 0xFF wrap onto Latin-1
            // codes.
            letter = s.charAt(i) & 0xFF;

            if (letter == ' ') {
                deltaX += this.frameData[0] + this.frameData[2];
            } else if (letter == '\n') {
                deltaX = x;
                deltaY += this.frameData[1];
            } else if (letter < 32) {

                // These codes recolor palette entry 1, the glyph color, with fixed ARGB values.
                // Code 1 gives opaque white and code 6 gives opaque black. The color holds until
                // the next code.
                switch (letter) {
                    case 0x01:
                        this.setPaletteEntry(1, -1);
                        break;

                    case 0x02:
                        this.setPaletteEntry(1, -35072);
                        break;

                    case 0x03:
                        this.setPaletteEntry(1, -8913152);
                        break;

                    case 0x04:
                        this.setPaletteEntry(1, -8925953);
                        break;

                    case 0x05:
                        this.setPaletteEntry(1, -16733696);
                        break;

                    case 0x06:
                        this.setPaletteEntry(1, 0xff000000);
                        break;

                    case 0x07:
                        this.setPaletteEntry(1, -8947849);
                        break;
                }
            } else {


                //  HACK for lower and accent characters.

                if (letter >= 'a' && letter <= 'z') {
                    letter = 'A' + (letter - 'a');
                }

                // Latin-1 accented lowercase vowels are drawn as their plain capital letters.
                if (letter >= 0xE0 && letter <= 0xE5) {
                    letter = 'A';
                }

                if (letter >= 0xEC && letter <= 0xEF) {
                    letter = 'I';
                } else if (letter >= 0xE8 && letter <= 0xEB) {
                    letter = 'E';
                }

                if (letter >= 0xF2 && letter <= 0xF6) {
                    letter = 'O';
                }

                if (letter >= 0xF9 && letter <= 0xFC) {
                    letter = 'U';
                }

                // 0xE7 uses the frame for 'c', which ordinary lowercase text never reaches because
                // it is upper-cased above.
                if (letter == 0xE7) {
                    letter = 'c';
                }

                // After this subtraction, letter is a frame index. The remaps below use character
                // literals as plain numbers, so '%' (frame 5) draws frame 61.
                letter -= 32;

                if (letter == 5) {
                    letter = '=';
                }

                if (letter == '<') {
                    letter = 0;
                }

                if (letter == 159) {
                    letter = '?';
                }

                if (letter == 0x81) {
                    letter = '>';
                }

                this.drawFrame(letter, deltaX, deltaY, 0);

                int c = letter * 4;
                int w = 0;
                try {
                    // The advance matches measureText. If the lookup fails, w stays 0 and the pen
                    // does not move.
                    w = (this.frameData[c] & 0xFF) - this.frameData[c + 2] + this.frameData[2];
            }
            catch (Exception e) {
            System.out.println  ("EXCEPTION HERE: " + e + " c: " + c);
            }
                if (GameCanvasScreen.busy) {
                    w -= 3;
                }
                deltaX += w;
            }
        }

        // Restores the glyph color that was in use before any control codes in s.
        this.palettes[this.paletteIndex][1] = defaultColor;
    }
}
