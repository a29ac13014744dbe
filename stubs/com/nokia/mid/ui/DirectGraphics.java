// Stand-in for the Nokia UI API (com.nokia.mid.ui), written for this project: no registry serves
// the real one. It declares only the members this program calls.
package com.nokia.mid.ui;

/** Extra drawing calls of a Nokia phone; DirectUtils.getDirectGraphics gives one for a Graphics. */
public interface DirectGraphics {

    /** Pixel format: one short per pixel, 4 bits each of alpha, red, green, blue. */
    int TYPE_USHORT_4444_ARGB = 4444;

    /**
     * Draws width x height pixels from pixels[offset], scanlength shorts a row, at (x, y).
     * With transparency the alpha bits are kept, else every pixel is opaque.
     * This stand-in knows format TYPE_USHORT_4444_ARGB and manipulation 0 only.
     */
    void drawPixels(short[] pixels, boolean transparency, int offset, int scanlength,
                    int x, int y, int width, int height, int manipulation, int format);
}
