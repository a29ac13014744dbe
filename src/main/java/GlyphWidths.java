/**
 * Holds a fixed table of sixteen integer widths as a shared static array.
 */
final class GlyphWidths
{
    final static int[] widths = { 177, 40, 52, 24, 41, 41, 41, 41, 41, 22, 22, 29, 56, 83, 125, 21};
}
