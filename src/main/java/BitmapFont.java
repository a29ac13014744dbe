/*
 * Loads a sprite font from a binary resource and draws its glyphs and strings through the Nokia
 * DirectGraphics pixel API. load parses the header, palettes, per-glyph metrics, encoded pixel
 * data and two optional lookup tables into fields. drawGlyph decodes one glyph into the shared
 * static buffer with the current palette and blits it as 4444 ARGB pixels. drawString and measure
 * walk a string, map each character to a glyph index and advance by that glyph's metrics.
 * setGraphics must be called before drawing, because drawGlyph clips and draws through the static
 * graphics handles, and fields such as glyph, mode and the measure results are static and shared
 * by every instance.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

/**
 *
 * Muiestra Imagenes BITMAP en pantalla, abre imagenes .BSPRITE
 * con muchos frames, tipos de paleta y demas cosas
 */
final class BitmapFont
{
    /**
     * Pixel encoding code from the first two header bytes; drawGlyph picks its decoder by this
     * value.
     */
    short format;

    /**
     * Colour tables indexed [palette][entry], each entry a 16-bit 4444 ARGB value read
     * little-endian.
     */
    short[][] palettes;

    int paletteCount;

    /**
     * Four bytes per glyph: width, height, x offset and y offset. The first glyph's bytes also
     * serve as font-wide values, with byte 1 as line spacing, byte 2 as extra spacing per glyph
     * and byte 3 as a vertical shift in drawString.
     */
    byte[] metrics;

    /**
     * Optional four-byte records read after the pixel data; selectFrame takes byte 0 of a record
     * as the glyph and showFrame reads byte 2 as its mode flag.
     */
    byte[] altMetrics;

    /**
     * Optional pairs of shorts stored side by side; selectFrame adds the entry at pairIndex + 1 to
     * the frame number.
     */
    short[] indexTable;

    /**
     * Encoded pixel bytes per glyph, in the layout selected by format.
     */
    byte[][] glyphPixels;

    private static Graphics graphics;

    private static DirectGraphics directGraphics;

    // temporary dealio
    static short[] buffer = new short[8192];

    /**
     * Last mode set by parseMode or showFrame, shared across instances.
     */
    static int mode;

    /**
     * Selects the palette used by drawGlyph, drawString and setPaletteEntry; defaults to 0.
     */
    int paletteIndex;

    /**
     * Total text height from measure: one line spacing plus one more per newline.
     */
    static int lineHeight;

    /**
     * Passed by showFrame to selectFrame as its pairIndex; reset sets it to 0.
     */
    static int baseIndex;

    /**
     * Byte offset of the current altMetrics record, set by selectFrame and read by showFrame.
     */
    static int offset;

    /**
     * Passed to drawPixels as its transparency switch; load sets it when any palette entry has an
     * alpha nibble below 0xF, and init then overwrites it with its argument.
     */
    boolean hasAlpha;

    /**
     * Chooses the direct glyph path in showFrame and selectFrame; both init methods set it once
     * loading has been attempted, even if loading failed.
     */
    boolean loaded;

    /**
     * Widest line in pixels from the last measure call, with trailing spacing removed.
     */
    static int maxWidth;

    static int drawOffset;

    // methods
    BitmapFont(String s, int width, int height, boolean alpha, boolean flag,
               boolean font)
    {
        // reset runs first so the shared static frame state starts at zero before loading.
        reset();

        init(s, width, height, alpha, flag, font);
    }

    BitmapFont()
    {
        // Leaves loaded false, so showFrame and selectFrame take the altMetrics path.
        reset();
    }

    final void drawString(Graphics g, String s, int x, int y, int anchor)
    {
        // Applies the first glyph's byte 3 as a font-wide vertical shift, before each glyph's own
        // y offset in drawGlyph.
        y -= metrics[3];

        // Only non-default anchors need the string's size; measure fills the static maxWidth and
        // lineHeight used below. For example, RIGHT with maxWidth 40 moves x from 100 to 60.
        if((anchor & (Graphics.VCENTER | Graphics.BOTTOM |
                      Graphics.HCENTER | Graphics.RIGHT)) != 0)
        {
            measure(s);

            if((anchor & Graphics.RIGHT) != 0)
            {
                x -= maxWidth;
            }
            else if((anchor & Graphics.HCENTER) != 0)
            {
                x -= maxWidth / 2;
            }

            if((anchor & Graphics.BOTTOM) != 0)
            {
                y -= lineHeight;
            }
            else if((anchor & Graphics.VCENTER) != 0)
            {
                y -= (lineHeight / 2);
            }
        }

        // When TriviaCanvas.dirtyFlag is set, the start moves right by the character count and
        // each glyph advance below shrinks by 3.
        if(TriviaCanvas.dirtyFlag)
        {
            x = x + s.length();
        }

        int orgX = x;

        // Entry 1 of the current palette is saved because control codes 1 to 7 overwrite it;
        // restoring it after the loop limits the colour change to this string.
        short origColor = palettes[paletteIndex][1];

        for(int i = 0; i < s.length(); i++)
        {
            int c = s.charAt(i);
            // Only the low byte of the character is used, so Latin-1 accented letters fall into
            // the 224–252 ranges folded below.
            c &= 0xff;

            // A space draws nothing and advances by the first glyph's width plus the spacing byte.
            if(c == ' ')
            {
                x += metrics[0] + metrics[2];
            }
            else if(c == '\n')
            {
                // Newline returns to the x where this string started after anchoring, so every
                // line shares that left edge even when centred, and moves down by one line
                // spacing.
                x = orgX;
                y += metrics[1];
            }
            else if(c < 32)
            {
                // Codes 1 to 7 set entry 1 of the current palette to a fixed colour for the rest
                // of the string; other codes below 32 are skipped without advancing.
                switch(c)
                {
                    case 1: // '\001'
                        setPaletteEntry(1, (short)-1);
                        break;

                    case 2: // '\002'
                        setPaletteEntry(1, (short)-144);
                        break;

                    case 3: // '\003'
                        setPaletteEntry(1, (short)-2064);
                        break;

                    case 4: // '\004'
                        setPaletteEntry(1, (short) -2097);
                        break;

                    case 5: // '\005'
                        setPaletteEntry(1, (short) -3936);
                        break;

                    case 6: // '\006'
                        setPaletteEntry(1, (short)-4096);
                        break;

                    case 7: // '\007'
                        setPaletteEntry(1, (short)-2185);
                        break;

                }
            }
            else
            {
                // Letters are folded to upper case, accented vowels in the Latin-1 ranges become
                // their plain capitals and 231 becomes 'c', so the font needs no separate glyphs
                // for them.
                if(c < 'a' || c > 'z')
                {
                    }
                else
                {
                    c = c - 'a' + 'A';
                }
                if(c < 224 || c > 229)
                {
                }
                else
                {
                    c = 'A';
                }
                if(c >= 236 && c <= 239)
                {
                    c = 'I';
                }
                else
                {
                    if(c >= 232 && c <= 235)
                    {
                        c = 'E';
                    }
                }
                if(c >= 242 && c <= 246)
                {
                    c = 'O';
                }
                if(c >= 249 && c <= 252)
                {
                    c = 'U';
                }
                if(c == 231)
                {
                    c = 'c';
                }

                // Glyph indices start at character 32, so 'A' (65) maps to glyph 33.
                c -= 32;

                // Two indices are remapped: 5 is drawn with glyph 61, and 60 with glyph 0, the
                // first glyph.
                if(c == 5)
                {
                    c = 61;
                }

                if(c == 60)
                {
                    c = 0;
                }

                // Flags 0 anchors the glyph by its x offset from the left edge.
                drawGlyph(c, x, y, 0);

                // Advance is width minus x offset plus the spacing byte; with width 7, x offset 1
                // and spacing 2 the pen moves 8. An index past the table throws here and leaves
                // the advance at 0.
                int index = c * 4;
                int fillSpace = 0;

                try
                {
                    fillSpace = metrics[index] & 0xff;
                    fillSpace -= metrics[index + 2];
                    fillSpace += metrics[2];
                }
                catch(Exception ex)
                {
                }

                if(TriviaCanvas.dirtyFlag)
                {
                    fillSpace = fillSpace - 3;
                }

                x = x + fillSpace;

            }
        }

        palettes[paletteIndex][1] = origColor;
    }
    /**
     * Parses a sprite blob starting at byte data, with every 16-bit value little-endian. Any
     * exception, such as running past the array or a count read as negative, is swallowed, leaving
     * fields filled only as far as parsing reached.
     */
    final void load(byte[] bytes, int data)
    {
        try
        {
            // pixel format, LSB first
            format = (short)((bytes[data++] & 0xff) + ((bytes[data++] & 0xff) << 8));
            // skip two header bytes
            data++;
            data++;
            // number of palettes
            paletteCount = (bytes[data++] & 0xff);
            // entries per palette
            int entriesPerPal = (bytes[data++] & 0xff);
            // -----------------------------------------

            palettes = new short[paletteCount][];

            for(int i = 0; i < paletteCount; i++)
            {
                palettes[i] = new short[entriesPerPal];

                for(int pos = 0; pos < entriesPerPal; pos++)
                {
                    // Entries are read palette by palette at two bytes each, so 2 palettes of 16
                    // entries take 64 bytes here.
                    palettes[i][pos] = (short)((bytes[data++] & 0xff) + ((bytes[data++] & 0xff) << 8));

                    // any entry without a full alpha nibble means the sprite has transparency
                    if((palettes[i][pos] & 0xf000) != 0xf000)
                    {
                        hasAlpha = true;
                    }
                }
            }

            // get glyph count
            // NUM HEADERS FOR CHAR RENDER INFO
            short glyphCount = (short)((bytes[data++] & 0xff) + ((bytes[data++] & 0xff) << 8));

            // make an array to store char render info - 4 bytes per char
            metrics = new byte[glyphCount * 4];

            // Metrics are copied as one block of glyphCount × 4 bytes, matching the index × 4
            // lookups in drawGlyph, drawString and measure.
            System.arraycopy(bytes, data, metrics, 0, metrics.length);

            data = data + metrics.length;

            // get pixel data (palette indices, compressed or otherwise)
            // MAIN PIC DATA
            glyphPixels = new byte[glyphCount][];

            for(int i=0; i<glyphCount; i++)
            {
                // 1 byte = low, 1 byte = hi
                short pixelCount = (short)((bytes[data++] & 0xff) + ((bytes[data++] & 0xff) << 8));
                // create an array of length = pixelCount
                glyphPixels[i] = new byte[pixelCount];
                // and copy pixelCount bytes to it
                System.arraycopy(bytes, data, glyphPixels[i], 0, pixelCount);
                // offset the data pointer beyond the copy
                data = data + pixelCount;
            }

            // The alternate record table is optional; a count of 0 leaves altMetrics null.
            short altCount = (short)((bytes[data++] & 0xff) + ((bytes[data++] & 0xff) << 8));

            if(altCount > 0)
            {
                altMetrics = new byte[altCount * 4];
                System.arraycopy(bytes, data, altMetrics, 0, altMetrics.length);
                data += altMetrics.length;
            }

            // The index table is optional too; entry i fills slots 2i and 2i + 1.
            short idxCount = (short)((bytes[data++] & 0xff) + ((bytes[data++] & 0xff) << 8));

            if(idxCount > 0)
            {
                indexTable = new short[idxCount * 2];

                for(int i=0; i<idxCount; i++)
                {
                    indexTable[(i * 2) + 0] = (short)((bytes[data++] & 0xff) + ((bytes[data++] & 0xff) << 8));
                    indexTable[(i * 2) + 1] = (short)((bytes[data++] & 0xff) + ((bytes[data++] & 0xff) << 8));
                }
            }
        }
        catch(Exception ex)
        {
        }
    }

    /**
     * Maps the flag byte to a mode number and stores it in the static mode: 128 gives 2, 192 gives
     * 1, 64 gives 3 and any other value gives 0. Only the low 8 bits count, so a signed byte of
     * -128 also gives 2.
     */
    static final int parseMode(int flag)
    {
        flag &= 0xff;

        switch(flag)
        {
            default:
                mode = 0;
                break;

            case 128:
                mode = 2;
                break;

            case 192:
                mode = 1;
                break;

            case 64:
                mode = 3;
                break;

        }
        return mode;
    }

    /**
     * Decodes one glyph into the shared buffer and draws it at x, y adjusted by the glyph's
     * offsets; bit 1 of flags measures the x offset from the right edge instead. Any exception,
     * including a null graphics handle before setGraphics or a glyph larger than the 8192-entry
     * buffer, ends the call silently.
     */
    final void drawGlyph(int glyphIndex, int x, int y, int flags)
    {
        try
        {
            // get metrics header (metrics are 4 bytes per frame)
            if(metrics == null)
            {
                return;
            }

            // Out-of-range indices draw nothing, which covers characters with no glyph in this
            // font.
            if(glyphIndex < 0 || glyphIndex >= (metrics.length / 4))
            {
                return;
            }

            int cellsWide = 0;
            int cellsHigh = 0;

            int index = 0;
            int drawX = 0;

            // get a multiplier to offset properly into the index/metrics array
            index = glyphIndex * 4;
            // glyph width and height
            cellsWide = metrics[index + 0] & 0xff;
            cellsHigh = metrics[index + 1] & 0xff;

            // skip empty glyphs
            if(cellsWide > 0 && cellsHigh > 0)
            {
                // With width 10 and x offset 2, drawX is x − 2 normally and x − 8 when bit 1 is
                // set.
                if((flags & 1) != 1)
                {
                    drawX = x - metrics[index + 2];
                }
                else
                {
                    drawX = x - (cellsWide - metrics[index + 2]);
                }

                // Byte 3 is the glyph's vertical offset, applied on top of any shift made by the
                // caller.
                y -= metrics[index + 3];

                // clip
                if(drawX + cellsWide < graphics.getClipX() ||
                        y + cellsHigh < graphics.getClipY() ||
                        drawX >= graphics.getClipX() + graphics.getClipWidth() ||
                        y >= graphics.getClipY() + graphics.getClipHeight())
                {
                    return;
                }

                // *** THE BIG DISPATCH ***
                short[] pal = palettes[paletteIndex];
                // buffer is static, so all instances decode into this one array.
                short[] buf = buffer;

                // Format 0x200 packs 8 pixels per byte, most significant bit first. Rows are not
                // padded, so bits run on across row ends, and the last byte may fill up to 7
                // entries past width × height.
                if(format == 0x200)
                {
                    byte[] bytes = glyphPixels[glyphIndex];

                    // 1 bit per pixel
                    for(int i = 0, j = 0, size = (cellsWide * cellsHigh); j < size; i++)
                    {
                        buf[j++] = pal[(bytes[i] >> 7) & 1];
                        buf[j++] = pal[(bytes[i] >> 6) & 1];
                        buf[j++] = pal[(bytes[i] >> 5) & 1];
                        buf[j++] = pal[(bytes[i] >> 4) & 1];
                        buf[j++] = pal[(bytes[i] >> 3) & 1];
                        buf[j++] = pal[(bytes[i] >> 2) & 1];
                        buf[j++] = pal[(bytes[i] >> 1) & 1];
                        buf[j++] = pal[bytes[i] & 1];
                    }
                }
                else if(format == 0x400)
                {
                    // Four 2-bit palette indices per byte, high bits first.
                    byte[] bytes = glyphPixels[glyphIndex];

                    for(int i = 0, j = 0, size = cellsWide * cellsHigh; j < size; i++)
                    {
                        buf[j++] = pal[((bytes[i] >> 6) & 3)];
                        buf[j++] = pal[((bytes[i] >> 4) & 3)];
                        buf[j++] = pal[((bytes[i] >> 2) & 3)];
                        buf[j++] = pal[(bytes[i] & 3)];
                    }
                }
                else if(format == 0x1600)
                {
                    // Two 4-bit palette indices per byte, high nibble first.
                    byte[] bytes = glyphPixels[glyphIndex];

                    for(int i = 0, j = 0, size = cellsWide * cellsHigh; j < size; i++)
                    {
                        buf[j++] = pal[((bytes[i] >> (4)) & 0xf)];
                        buf[j++] = pal[(bytes[i] & 0xf)];
                    }
                }
                // 8bit, then 8bit WITH rle below
                else if(format == 0x5602)
                {
                    // One palette index per byte, masked to 0–255.
                    byte[] bytes = glyphPixels[glyphIndex];

                    for(int i = 0, size = cellsWide * cellsHigh; i < size; i++)
                    {
                        buf[i] = pal[bytes[i] & 0xff];
                    }
                }
                else if(format == 0x2701)
                {
                    // Run-length data: a byte above 127 starts a run of (byte − 128) pixels of the
                    // palette entry named by the next byte, so 0x83 0x05 gives three pixels of
                    // entry 5. A byte up to 127 is itself the index of a single pixel, and
                    // decoding stops once width × height pixels are filled.
                    byte[] bytes = glyphPixels[glyphIndex];

                    for(int j = 0, i = 0, k = cellsWide * cellsHigh; i < k;)
                    {
                        int packSize = bytes[j++] & 0xff;
                        if(packSize > 127)
                        {
                            short color = pal[bytes[j++] & 0xff];
                            packSize -= 128;

                            while(packSize-- > 0)
                            {
                                buf[i++] = color;
                            }
                        }
                        else
                        {
                            buf[i++] = pal[packSize];
                        }
                    }
                }

                // The buffer is passed with scan length cellsWide and manipulation 0, so flags
                // change only placement, never orientation.
                directGraphics.drawPixels(buf, hasAlpha, 0, cellsWide, drawX,
                                          y, cellsWide, cellsHigh,
                                          0, DirectGraphics.TYPE_USHORT_4444_ARGB);

                if(TriviaCanvas.gameState == 5)
                {
                    return;
                }

            }

        }
        catch(Exception e)
        {
        }

    }
    /**
     * Overwrites entry n of the current palette in place, so the change lasts for every later draw
     * until restored; drawString restores entry 1 itself.
     */
    final void setPaletteEntry(int n, short color)
    {
        palettes[paletteIndex][n] = color;
    }

    /** graphics stuff */
    static final void setGraphics(Graphics g)
    {
        // The DirectGraphics wrapper is rebuilt only when a different Graphics object arrives.
        if(g != graphics)
        {
            graphics = g;
            directGraphics = DirectUtils.getDirectGraphics(graphics);
        }
    }
    /**
     * Computes maxWidth and lineHeight with the same advance formula as drawString, folding only
     * a–z to upper case; characters below 32 other than newline add nothing. For example, glyphs
     * of width 7 and 6 with zero x offsets and spacing 1 give 8 + 7 = 15, and removing the
     * trailing spacing leaves 14.
     */
    final void measure(String s)
    {
        maxWidth = 0;
        lineHeight = metrics[1];
        int width = 0;

        for(int i = 0; i < s.length(); i++)
        {
            int c = s.charAt(i);

            if(c == ' ')
            {
                width += metrics[0] + metrics[2];

            }
            else if(c == '\n')
            {
                // Each newline closes a line: its width competes for maxWidth and the height grows
                // by one line spacing.
                if(width > maxWidth)
                {
                    maxWidth = width;
                }

                width = 0;
                lineHeight += metrics[1];

            }
            else if(c >= ' ')
            {
                if(c >= 'a' && c <= 'z')
                {
                    c = c - 'a' + 'A';
                }

                int index = (c - 32) * 4;

                try
                {
                    width += ((metrics[index] & 0xff) - metrics[index + 2] + metrics[2]);
                }
                catch(Exception ex)
                {
                }
            }
        }

        if(width > maxWidth)
        {
            maxWidth = width;
        }

        // Skipped for empty text so that maxWidth stays at 0.
        if(maxWidth > 0)
        {
            maxWidth = maxWidth - metrics[2];
        }
    }

    // misc stuff
    final void showFrame(int frame, int x, int y, int flag)
    {
        // Loaded fonts treat frame as a glyph index directly; a negative frame reuses the last
        // glyph, which is static and shared across instances.
        if(loaded)
        {
            if(frame >= 0)
            {
                glyph = frame;
            }

            mode = flag;

            drawGlyph(glyph, x, y, flag);
        }
        else
        {
            // Otherwise the frame is looked up through indexTable and altMetrics, and unless flag
            // is positive the mode comes from byte 2 of the selected record.
            if(frame >= 0)
            {
                selectFrame(baseIndex, frame);
            }

            if(flag > 0)
            {
                mode = flag;
            }
            else
            {
                parseMode(altMetrics[offset + 2]);
            }

            drawGlyph(glyph, x, y, flag);
        }
    }

    final void loadResource(String s, boolean flag)
    {
        try
        {
            int c = 0;
            // The resource name gets the .bsprite suffix; a missing resource gives a null stream,
            // and the resulting exception is swallowed, so nothing is loaded.
            InputStream stream = getClass().getResourceAsStream(s + ".bsprite");
            byte[] bytes = new byte[20000];
            int i = 0;
            // Reads until end of stream into a 20000-byte buffer. Once it is full, the requested
            // length is 0, the read returns 0 and the loop ends, so longer files are cut at 20000
            // bytes.
            while((c = stream.read(bytes, i, 20000 - i)) > 0)
            {
                i += c;
            }
            byte[] spriteData = new byte[i];
            System.arraycopy(bytes, 0, spriteData, 0, i);
            stream.close();
            load(spriteData, 0);
        }
        catch(Exception exception)
        {
        }
    }

    // globals
    static int glyph;

    /**
     * Unlike init, keeps the hasAlpha value that load derived from the palettes.
     */
    final void initLoad(String s, int width, int height, boolean alpha, boolean flag, boolean font)
    {
        loadResource(s, flag);
        loaded = true;
    }

    final void init(String s, int width, int height, boolean alpha, boolean flag, boolean font)
    {
        loadResource(s, flag);
        // Overrides the palette-derived transparency with the caller's choice.
        hasAlpha = alpha;
        loaded = true;
    }

    final void reset()
    {
        // These fields are static, so resetting any instance resets the shared frame state for all
        // of them.
        glyph = 0;
        baseIndex = 0;
        offset = 0;
    }

    /**
     * On the unloaded path, the pair's second short is added to idx and the sum is scaled by 4 to
     * a record offset. With indexTable[pairIndex + 1] = 10 and idx 2, the record starts at byte 48
     * and altMetrics[48] becomes the glyph; loaded fonts just reset both values to 0.
     */
    final void selectFrame(int pairIndex, int idx)
    {
        if(loaded)
        {
            offset = 0;
            glyph = 0;
        }
        else
        {
            idx += indexTable[pairIndex+1];
            idx *= 4;
            offset = idx;
            glyph = altMetrics[idx];
        }
    }
}
