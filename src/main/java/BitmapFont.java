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
    short format;

    short[][] palettes;

    int paletteCount;

    byte[] metrics;

    byte[] altMetrics;

    short[] indexTable;

    byte[][] glyphPixels;

    private static Graphics graphics;

    private static DirectGraphics directGraphics;

    // temporary dealio
    static short[] buffer = new short[8192];

    static int mode;

    int frame;

    static int lineHeight;

    static int baseIndex;

    static int offset;

    boolean hasAlpha;

    boolean loaded;

    static int maxWidth;

    static int drawOffset;

    // methods
    BitmapFont(String s, int width, int height, boolean alpha, boolean flag,
               boolean fon)
    {
        reset();

        init(s, width, height, alpha, flag, fon);
    }

    BitmapFont()
    {
        reset();
    }

    final void drawString(Graphics g, String s, int x, int y, int anchor)
    {
        y -= metrics[3];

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

        if(TriviaCanvas.dirtyFlag)
        {
            x = x + (1 * s.length());
        }

        int orgX = x;
        int orgY = y;

        short origColor = palettes[frame][1];

        for(int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            int c2 = c;
            c2 &= 0xff;

            if(c2 == 32)
            {
                x += metrics[0] + metrics[2];
            }
            else if(c2 == 10)
            {
                x = orgX;
                y += metrics[1];
            }
            else if(c2 < 32)
            {
                switch(c2)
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
                if(c2 < 97 || c2 > 122)
                {
                    }
                else
                {
                    c2 = c2 - 97 + 65;
                }
                if(c2 < 224 || c2 > 229)
                {
                }
                else
                {
                    c2 = 65;
                }
                if(c2 >= 236 && c2 <= 239)
                {
                    c2 = 'I';
                }
                else
                {
                    if(c2 >= 232 && c2 <= 235)
                    {
                        c2 = 'E';
                    }
                }
                if(c2 >= 242 && c2 <= 246)
                {
                    c2 = 'O';
                }
                if(c2 >= 249 && c2 <= 252)
                {
                    c2 = 'U';
                }
                if(c2 == 231)
                {
                    c2 = 'c';
                }

                c2 -= 32;

                if(c2 == 5)
                {
                    c2 = 61;
                }

                if(c2 == 60)
                {
                    c2 = 0;
                }

                drawGlyph(c2, x, y, 0);

                int end = c2 * 4;
                int fillSpace = 0;

                try
                {
                    fillSpace = metrics[end] & 0xff;
                    fillSpace -= metrics[end + 2];
                    fillSpace += metrics[2];
                }
                catch(Exception ex)
                {
                }

                if(TriviaCanvas.dirtyFlag)
                {
                    fillSpace = fillSpace - (1 + 2);
                }

                x = x + fillSpace;

            }
        }

        palettes[frame][1] = origColor;
    }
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

            System.arraycopy(bytes, data, metrics, 0, metrics.length);

            data = data + metrics.length;

            // get pixel data (palette indices, compressed or otherwise)
            // MAIN PIC DATA
            glyphPixels = new byte[(int)glyphCount][];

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

            short coolVal = (short)((bytes[data++] & 0xff) + ((bytes[data++] & 0xff) << 8));

            if(coolVal > 0)
            {
                altMetrics = new byte[coolVal * 4];
                System.arraycopy(bytes, data, altMetrics, 0, altMetrics.length);
                data += altMetrics.length;
            }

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

    final void drawGlyph(int cols, int y, int rows, int idx)
    {
        try
        {
            // get metrics header (metrics are 4 bytes per frame)
            if(metrics == null)
            {
                return;
            }

            if(cols < 0 || cols >= (metrics.length / 4))
            {
                return;
            }

            int cellsWide = 0;
            int cellsHigh = 0;

            int height = 0;
            int ultra = 0;

            // get a multiplier to offset properly into the index/metrics array
            height = cols * 4;
            // glyph width and height
            cellsWide = metrics[height + 0] & 0xff;
            cellsHigh = metrics[height + 1] & 0xff;

            // skip empty glyphs
            if(cellsWide > 0 && cellsHigh > 0)
            {
                if((idx & Graphics.HCENTER) != Graphics.HCENTER)
                {
                    ultra = y - metrics[height + 2];
                }
                else
                {
                    ultra = y - ((int)cellsWide - (int)metrics[height + 2]);
                }

                rows -= (int)metrics[height + 3];

                // clip
                if(ultra + cellsWide < graphics.getClipX() ||
                        rows + cellsHigh < graphics.getClipY() ||
                        ultra >= graphics.getClipX() + graphics.getClipWidth() ||
                        rows >= graphics.getClipY() + graphics.getClipHeight())
                {
                    return;
                }

                // *** THE BIG DISPATCH ***
                short[] pal = palettes[frame];
                short[] buf = buffer;

                if(format == 0x200)
                {
                    byte[] bytes = glyphPixels[cols];

                    // 1 bit per pixel
                    for(int jj = 0, ij = 0, kk = (cellsWide * cellsHigh); ij < kk; jj++)
                    {
                        buf[ij++] = pal[(int)((bytes[jj] >> 7) & 1)];
                        buf[ij++] = pal[(int)((bytes[jj] >> 6) & 1)];
                        buf[ij++] = pal[(int)((bytes[jj] >> 5) & 1)];
                        buf[ij++] = pal[(int)((bytes[jj] >> 4) & 1)];
                        buf[ij++] = pal[(int)((bytes[jj] >> 3) & 1)];
                        buf[ij++] = pal[(int)((bytes[jj] >> 2) & 1)];
                        buf[ij++] = pal[(int)((bytes[jj] >> 1) & 1)];
                        buf[ij++] = pal[(int)(bytes[jj] & 1)];
                    }
                }
                else if(format == 0x400)
                {
                    byte[] bytes = glyphPixels[cols];

                    for(int jj = 0, ij = 0, kk = cellsWide * cellsHigh; ij < kk; jj++)
                    {
                        buf[ij++] = pal[((bytes[jj] >> 6) & 3)];
                        buf[ij++] = pal[((bytes[jj] >> 4) & 3)];
                        buf[ij++] = pal[((bytes[jj] >> 2) & 3)];
                        buf[ij++] = pal[(bytes[jj] & 3)];
                    }
                }
                else if(format == 0x1600)
                {
                    byte[] bytes = glyphPixels[cols];

                    for(int jj = 0, ij = 0, kk = cellsWide * cellsHigh; ij < kk; jj++)
                    {
                        buf[ij++] = pal[((bytes[jj] >> (4)) & 0xf)];
                        buf[ij++] = pal[(bytes[jj] & 0xf)];
                    }
                }
                // 8bit, then 8bit WITH rle below
                else if(format == 0x5602)
                {
                    byte[] bytes = glyphPixels[cols];

                    for(int ii = 0, cq = cellsWide * cellsHigh; ii < cq; ii++)
                    {
                        buf[ii] = pal[bytes[ii] & 0xff];
                    }
                }
                else if(format == 0x2701)
                {
                    byte[] bytes = glyphPixels[cols];

                    for(int j = 0, i = 0, k = cellsWide * cellsHigh; i < k;)
                    {
                        int iz = bytes[j++] & 0xff;
                        if(iz > 127)
                        {
                            short iz2 = pal[bytes[j++] & 0xff];
                            iz -= 128;

                            while(iz-- > 0)
                            {
                                buf[i++] = (short)iz2;
                            }
                        }
                        else
                        {
                            buf[i++] = pal[iz];
                        }
                    }
                }

                directGraphics.drawPixels(buf, hasAlpha, 0, cellsWide, ultra,
                                          rows, cellsWide, cellsHigh,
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
    final void setPaletteEntry(int n, short short1)
    {
        palettes[frame][n] = short1;
    }

    /** graphics stuff */
    static final void setGraphics(Graphics g)
    {
        if(g != graphics)
        {
            graphics = g;
            directGraphics = DirectUtils.getDirectGraphics(graphics);
        }
    }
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
                    c = c - 97 + 65;
                }

                int len = (c - 32) * 4;

                try
                {
                    width += ((metrics[len] & 0xff) - metrics[len + 2] + metrics[2]);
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

        if(maxWidth > 0)
        {
            maxWidth = maxWidth - metrics[2];
        }
    }

    // misc stuff
    final void showFrame(int frame, int x, int y, int flag)
    {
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
                parseMode((int)altMetrics[offset + 2]);
            }

            drawGlyph(glyph, x, y, flag);
        }
    }

    final void loadResource(String s, boolean l)
    {
        try
        {
            int c = 0;
            int j = 0;
            int k = 0;
            int l1 = 0;
            InputStream stream = getClass().getResourceAsStream(s + ".bsprite");
            byte[] bytes = new byte[20000];
            int i = 0;
            while((c = stream.read(bytes, i, 20000 - i)) > 0)
            {
                i += c;
            }
            byte[] abyte0 = new byte[i];
            System.arraycopy(bytes, 0, abyte0, 0, i);
            stream.close();
            load(abyte0, 0);
        }
        catch(Exception exception)
        {
        }
    }

    // globals
    static int glyph;

    final void initLoad(String s, int width, int height, boolean alpha, boolean flag, boolean font)
    {
        loadResource(s, flag);
        loaded = true;
    }

    final void init(String s, int width, int height, boolean alpha, boolean flag, boolean font)
    {
        loadResource(s, flag);
        hasAlpha = alpha;
        loaded = true;
    }

    final void reset()
    {
        glyph = 0;
        baseIndex = 0;
        offset = 0;
    }

    final void selectFrame(int frameIndex, int idx)
    {
        if(loaded)
        {
            offset = 0;
            glyph = 0;
        }
        else
        {
            idx += indexTable[frameIndex+1];
            idx *= 4;
            offset = idx;
            glyph = altMetrics[idx];
        }
    }
}
