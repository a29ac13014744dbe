// Stand-in for the Nokia UI API (com.nokia.mid.ui), written for this project: no registry serves
// the real one. It declares only the members this program calls.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

/** Gives the DirectGraphics of a MIDP Graphics; it draws through Graphics.drawRGB. */
public class DirectUtils {

    public static DirectGraphics getDirectGraphics(final Graphics g) {
        return new DirectGraphics() {
            public void drawPixels(short[] pixels, boolean transparency, int offset, int scanlength,
                                   int x, int y, int width, int height, int manipulation, int format) {
                if (format != TYPE_USHORT_4444_ARGB || manipulation != 0) {
                    throw new IllegalArgumentException();
                }
                if (width <= 0 || height <= 0) {
                    return;
                }
                int[] rgb = new int[width * height];
                for (int row = 0; row < height; row++) {
                    for (int col = 0; col < width; col++) {
                        int p = pixels[offset + row * scanlength + col];
                        int a = transparency ? (p >> 12) & 0xf : 0xf;
                        int r = (p >> 8) & 0xf, gr = (p >> 4) & 0xf, b = p & 0xf;
                        // each 4-bit value n becomes the 8-bit value n * 17 (0xn -> 0xnn)
                        rgb[row * width + col] = (a * 17) << 24 | (r * 17) << 16 | (gr * 17) << 8 | b * 17;
                    }
                }
                g.drawRGB(rgb, 0, width, x, y, width, height, transparency);
            }
        };
    }
}
