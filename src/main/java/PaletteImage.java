/*
 * Draws one image whose bytes are patched from a table of records before each decode. The
 * constructor reads up to 1773 image bytes, and loadData reads up to 50 records of 139 bytes each.
 * drawFrame copies a record's first 135 bytes to offset and its last 4 bytes to 768 + offset, then
 * decodes and draws the image.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Dibuja una imagen cambiando su paleta con entradas de /pal.dat
 */
public final class PaletteImage
{
	Image image;
	byte[] data, imageBytes;

    int dataSize;
    int length;
	int offset;

	public PaletteImage(String s, int paletteOffset)
	{
		int i = 0;

        InputStream stream = getClass().getResourceAsStream(s);
        length = 1773;
		imageBytes = new byte[length];

        try
		{
			int n;
			while(i < length && (n = stream.read(imageBytes, i, length - i)) > 0)
			{
				i += n;
			}

			stream.close();
		}
		catch(Exception exception)
		{
		}

        offset = paletteOffset;
		loadData("/pal.dat" );
	}

	public final void loadData(String s)
	{
		int j = 0;

        InputStream stream = getClass().getResourceAsStream(s);
		dataSize = 139*50;
        data = new byte[dataSize];

		try
		{
			int n;
			while(j < dataSize && (n = stream.read(data, j, dataSize - j)) > 0)
            {
				j += n;
			}

			stream.close();
		}
		catch(Exception exception)
		{
		}

		j = 0;

		while(j < dataSize)
		{
            data[j] = (byte)(data[j] & 0xff);
            j++;
		}
	}

	public final void drawFrame(Graphics g, int x, int y, int frame)
	{
		// Frame n starts at byte n × 139, so frame 2 reads bytes 278 to 416.
		System.arraycopy(data, frame*139, imageBytes, offset, 135);

		imageBytes[768+offset] = data[frame*139+135];
		imageBytes[769+offset] = data[frame*139+(135+1)];
		imageBytes[770+offset] = data[frame*139+(135+2)];
		imageBytes[771+offset] = data[frame*139+(135+3)];

		try
		{
			if(image == null)
			{
				image = Image.createImage(imageBytes, 0, length);
			}
		}
		catch(Exception exception)
		{
		}

		g.drawImage(image, x, y, Graphics.LEFT | Graphics.TOP);

		// Dropping the image makes the next call decode the newly patched bytes.
		image = null;
	}
}
