import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class GameScreen extends GameCanvas implements Runnable {
    public static boolean flag1 = false;
    Display display;
    String text1 = "";
    static Image image1;
    static Graphics auxGraphics;
    static boolean flag2;
    static boolean flag3 = false;
    static byte byte1 = 0;
    static boolean flag4 = true;
    static boolean flag5 = false;
    static int value1 = 0;
    static boolean flag6 = false;
    static int[] values1 = {0, 0, 0, 0};
    static boolean flag7 = false;
    static boolean flag8 = false;
    static boolean flag9 = true;
    static boolean flag10 = false;
    static byte[] bytes1 = null;
    static int value2 = 0;
    static Image image2;
    static Image image3;
    static Image image4;
    static Image image5;
    static Image image6;
    static Image helpCellImage;
    static Image image7;
    static Image image8;
    static Image image9;
    static Image image10;
    static Image image11;
    static Image image12;
    static Image image13;
    static Image image14;
    static Image image15;
    static Image image16;
    static Image correctRedImage;
    static Image correctGreenImage;
    static Image resultPanelImage;
    static Image flashBarImage;
    static Image wrongRedImage;
    static Image wrongGreenImage;
    static Image timesUpRedImage;
    static Image timesUpGreenImage;
    static Image image17;
    static Image image18;
    static Image image19;
    static Image infoBackgroundImage;
    static Image image20;
    static Image image21;
    static Image image22;
    static Image image23;
    static boolean flag11;
    static boolean flag12;
    static boolean flag13;
    static int value3;
    static int value4;
    static int value5;
    static boolean flag14;
    static FontSprite sprite1;
    static FontSprite sprite2;
    static byte byte2 = 0;
    static int value6;
    static boolean flag15 = false;
    static boolean flag16 = true;
    static Image[] images;
    static long answerTime = 31000L;
    static String text2 = new String("DUMMY");
    static String text3;
    static long time1 = 0L;
    static byte byte3 = 1;
    static byte att = 16;
    static byte byte4 = 1;
    static byte byte5 = 1;
    static boolean[] answered = new boolean[4];
    static boolean flag17 = false;
    static byte byte6 = 20;
    static boolean flag18 = true;
    static int value7;
    static int value8;
    static int correctAnswer;
    static int value9 = 0;
    static long time2 = 0L;
    static int[] values2 = new int[4];
    static boolean flag19 = false;
    static boolean flag20 = false;
    static int[] values3 = new int[2];
    static boolean[] flags1 = new boolean[860];
    static int value10 = -1;
    public static Player[] players = new Player[16];
    static InputStream[] soundStreams = new InputStream[16];
    static ByteArrayInputStream[] soundBuffers = new ByteArrayInputStream[16];
    static VolumeControl[] volumeControls = new VolumeControl[16];
    static boolean flag21 = true;
    static boolean flag22 = true;
    static boolean flag23 = true;
    static Image background;
    static FontSprite sprite3;
    static boolean flag24 = false;
    static FontSprite[] sprites;
    static int[] values4;
    static int value11 = -1;
    static int value12;
    static boolean flag25 = false;
    static Graphics screen;
    static boolean flag26 = true;
    static boolean flag27 = false;
    static long time3 = 180000L;
    boolean flag28 = true;
    static boolean flag29 = true;
    static boolean flag30 = false;
    public static byte[] levelData;
    public static byte[] textData;
    public static int stringCount;
    public static int infoIndex;
    static String leftSoftKeyText = "";
    static String rightSoftKeyText = "";
    static Image image24;
    static StringBuffer[] lineBuffers = new StringBuffer[10];
    static boolean flag31 = false;
    static long elapsedTicks = 0L;
    static long time4 = 0L;
    static String text4;
    static int value13;
    static boolean flag32 = true;
    public static boolean flag33 = false;
    static int value14 = -1;
    static int[] colorRamp = {3355392, 6697728, 13395456, 16737843, 16777215, 16777215, 16777215, 16777215};
    static int[] values5 = new int[320];
    static Random random = new Random();
    static int value15 = 0;
    static boolean exitRequested = false;
    // Each start is the previous start plus the previous length
    static final int[] segmentStarts = {144, 150, 159, 174, 184, 199, 208, 215, 220, 224, 230, 235, 239, 247, 250, 257,
            262, 272, 276, 284, 288, 296, 306, 310, 320, 335, 339, 354, 362, 366, 370, 374, 376, 378, 382, 386, 392, 402,
            412, 0, 0, 0, 0, 416, 422, 434, 447, 0};
    /**
     * Each length pairs with the start at the same index. Zero entries are empty and leave the
     * running start unchanged, so 412 + 4 gives 416 after four empty ones.
     */
    static final int[] segmentLengths = {6, 9, 15, 10, 15, 9, 7, 5, 4, 6, 5, 4, 8, 3, 7, 5, 10, 4, 8, 4, 8, 10, 4, 10,
            15, 4, 15, 8, 4, 4, 4, 2, 2, 4, 4, 6, 10, 10, 4, 0, 0, 0, 0, 6, 12, 13, 5, 0};
    /**
     * Only slots 1 to 4 are used, by shuffleLabels.
     */
    static String[] labels = new String[5];
    static int value16;
    static long time5 = 0L;
    static final int[] values6 = {136, 102, 68, 153, 89, 60, 94, 63, 46, 39};
    static boolean flag34 = false;
    static boolean flag35 = false;
    int value17 = 100;
    static int value18 = 0;
    static Engine engine;
    static int value19;
    static long time6 = 0L;
    static int value20 = 0;
    static int value21 = 0;
    static int value22 = 0;
    static int value23 = -1;
    static int value24 = 19;
    static boolean flag36 = false;
    public static boolean flag37;
    static String[] texts1 = new String[10];
    static int[] values7;
    static int value25;
    static int value26 = -1;
    static int value27;
    static int[] values8;
    static int value28;
    static String text5;
    static boolean flag38;
    static int value29;
    static boolean flag39;
    public static byte byte7;
    public static byte byte8 = 1;
    public static boolean drawInfoBackground = true;
    static String[] texts2 = new String[12];
    static int[] prizeLevels = {0, 100, 200, 300, 500, 1000, 2000, 3000, 5000, 10000, 20000, 30000, 50000, 100000,
            200000, 300000, 500000};
    static long time7 = 0L;
    static long time8 = 0L;
    static long time9;
    static boolean flag40 = false;
    static boolean flag41 = false;
    static String text6 = null;
    static int value30 = 0;
    static boolean flag42 = false;
    static boolean flag43 = false;
    static int value31 = 0;
    static int value32 = 0;
    static int value33 = 0;
    static int value34 = 0;
    static int value35 = 0;
    static int screenState = 1;
    static int screenSubState = 0;
    static int value36 = 0;
    static boolean flag44 = false;
    static int value37 = 40;
    static int value38;
    static int value39 = 0;
    static boolean flag45 = false;
    static long time10 = 0L;
    long time11 = 0L;
    private static int value40 = -1000;
    private static int value41 = -1000;
    public boolean flag46 = false;
    public int value42 = 0;
    public boolean flag47 = false;
    static int value43 = 0;
    static int value44 = 171;
    static int value45 = 0;
    public static boolean flag48 = true;
    public static byte byte9;
    public static boolean flag49;
    int value46 = 0;
    public static boolean flag50 = false;
    static boolean flag51 = false;
    static int value47 = 0;
    static FontSprite sprite4 = null;
    static FontSprite sprite5 = null;
    static int value48 = 0;
    static int value49 = 1;
    static int value50 = 6;
    static int value51 = 0;
    static int value52 = 0;
    static int value53 = 0;
    static int value54 = 77;
    static int value55 = 81;
    static int value56 = 86;
    static int value57 = 144;
    static int value58 = 0;
    static int value59 = 0;
    static int value60 = -1;
    static boolean flag52 = false;
    static int value61 = -1;
    static int[] values9 = new int[10];
    static int value62;
    static boolean flag53 = false;
    static int value63 = 0;
    static int value64 = 0;
    static boolean flag54 = false;
    static boolean flag55 = false;
    public static long time12;
    public static long time13;
    public static byte byte10;
    public static boolean flag56;
    public static boolean flag57;
    public static boolean flag58;
    static boolean[] flags2 = new boolean[5];
    private static boolean flag59;
    private static boolean flag60 = false;
    static int value65 = 0;
    static int value66 = 0;
    static int value67 = -2;
    static boolean flag61 = false;
    static boolean flag62 = true;
    static long time14 = 0L;
    static long time15 = 0L;
    static long time16 = 0L;
    static long time17 = 0L;
    static int value68 = 0;
    static int value69 = 0;
    /**
     * Entry n holds the characters of key n in press order, ending with the digit itself. Entry 10
     * is a space.
     */
    static char[][] keyLetters = {{'0'}, {'1'}, {'a', 'b', 'c', '2'}, {'d', 'e', 'f', '3'}, {'g', 'h', 'i', '4'},
            {'j', 'k', 'l', '5'}, {'m', 'n', 'o', '6'}, {'p', 'q', 'r', 's', '7'}, {'t', 'u', 'v', '8'},
            {'w', 'x', 'y', 'z', '9'}, {' '}};
    static int value70 = 10;
    static int value71 = 2;
    static char[] inputChars = new char[10];
    static String text7 = "";
    static String text8 = "";
    static int inputLength = 0;
    static long time18;
    static int value72;
    static int value73;
    static int value74 = 0;
    private static int value75;
    private static int value76;
    private static String text9;
    private static int value77;
    public static boolean flag63 = false;
    public static boolean flag64 = true;
    public static String text10;
    public static boolean flag65 = false;

    private final void clearImages() {
        // Dropping these references lets the collector reclaim the images. The result images
        // nulled here are loaded again by drawResultAnimation on next use.
        background = image2 = image3 = image4 = image5 = image6
                = helpCellImage = image7 = image9 = image11 = image13 = image8
                = image10 = image12 = image14 = image16 = resultPanelImage = correctGreenImage
                = resultPanelImage = flashBarImage = wrongRedImage = wrongGreenImage = timesUpRedImage
                = timesUpGreenImage = null;
        System.gc();
    }

    private static final void drawMessageScreen(Graphics graphics) {
        if (graphics != null) {
            clearScreen(graphics, 0);
            setSpriteColors(1, -16777216, -1);
            drawText(graphics, 1, 88, 104, getText(102), 2);
        }
    }

    private static final void resetRound() {
        att = 16;
        flag7 = false;
        flag17 = false;
        flag3 = false;
        // This matches the field's initial value, so every round starts with the same time.
        answerTime = 31000;
        for (int i = 0; i < 4; i++) {
            answered[i] = true;
        }
        inputLength = 0;
        inputChars = new char[10];
    }

    private static final void loadLevelData() {
        levelData = new byte[78101];
        try {
            // Any Class works here because the resource path is absolute.
            Class cls = "/l1.dat".getClass();
            InputStream is = cls.getResourceAsStream("/l1.dat");
            // Exactly 78101 bytes are read, and past the end read() gives -1, which is stored as
            // -1. If the resource is missing, the exception is swallowed and levelData stays all
            // zero.
            for (int i = 0; i < 78101; i++) {
                levelData[i] = (byte) (is.read() & 0xFF);
            }
            is.close();
            System.gc();
            is = null;
        } catch (Exception exception) {
        }
    }

    private static final void arrayfill(int element, int a, int b, int c) {
        sprites[element].palettes[0][1] = a;
        sprites[element].palettes[0][2] = b;
    }

    private static final void setSpriteColors(int element, int a, int b) {
        sprites[element].palettes[0][1] = a;
        sprites[element].palettes[0][2] = b;
    }

    // A '|' in the left label splits it over two lines
    private static final void drawSoftKeys(Graphics graphics) {
        // When both labels are empty, nothing is drawn and FontSprite.target is left unchanged.
        if (leftSoftKeyText.compareTo("") == 0 && rightSoftKeyText.compareTo("") == 0) {
            return;
        }
        FontSprite.target = graphics;
        if (leftSoftKeyText.compareTo("") != 0) {
            int separator = leftSoftKeyText.indexOf('|');
            if (separator == -1) {
                drawText(graphics, 0, 1, 200, leftSoftKeyText, 0);
            } else {
                drawText(graphics, 0, 1, 190, leftSoftKeyText.substring(0, separator), 0);
                drawText(graphics, 0, 1, 200, leftSoftKeyText.substring(separator + 1), 0);
            }
        }
        // The right label is not drawn in state 5 sub-state 0 or in state 17.
        if (screenState == 5 && screenSubState == 0) {
            return;
        }
        if (screenState == 17) {
            return;
        }
        if (rightSoftKeyText.compareTo("") != 0) {
            drawText(graphics, 0, 175, 200, rightSoftKeyText, 1);
        }
    }

    private static final void drawProgressBar(Graphics graphics, int percent) {
        System.gc();
        int top = 104;
        int left = 70;
        // With both labels empty, drawSoftKeys draws nothing over the bar.
        rightSoftKeyText = "";
        leftSoftKeyText = "";
        graphics.setColor(0);
        graphics.drawRect(left - 1, 95 + top - 1, 37, 4);
        graphics.setColor(16730112);
        graphics.drawRect(left, 95 + top, 35, 2);
        graphics.setColor(16777215);
        // The fill width is percent*35/100 - 1: 50 gives 16 and 100 gives 34, which stays inside
        // the frame. At 0 the width is -1 and nothing is filled.
        graphics.fillRect(1 + left, 96 + top, percent * 35 / 100 - 1, 1);
    }

    // Copies text into lineBuffers[slot], marking each line end with '\\' so that no line
    // is longer than width; returns the number of lines
    private static final int wrapText(String text, int width, int slot) {
        int lines = 0;
        int position = 0;
        int length = text.length();
        lineBuffers[slot] = new StringBuffer(text);
        boolean done = false;
        int lastBreak = 0;
        while (!done) {
            // Each pass jumps width characters from the last break. For "hello world again" with
            // width 10, breaks land at 5 and 11 and the last line ends at 16, giving 3 lines.
            position += width;
            if (position >= length) {
                // Width must be positive, and an empty text makes this index -1 and throws.
                lineBuffers[slot].setCharAt(length - 1, '\\');
                lines++;
                done = true;
            }
            if (!done) {
                if (lineBuffers[slot].charAt(position) == ' ') {
                    lineBuffers[slot].setCharAt(position, '\\');
                    lines++;
                    lastBreak = position;
                    continue;
                }
                // Walks back to the nearest space after the previous break.
                for (; lineBuffers[slot].charAt(position) != ' ' && position > lastBreak; position--) {
                }
                // If the span holds no space, a space is inserted width characters on and becomes
                // the marker, cutting the word. The buffer and length grow by one.
                if (lastBreak == position) {
                    position += width;
                    lineBuffers[slot].insert(position, ' ');
                    length++;
                }
                lastBreak = position;
                lineBuffers[slot].setCharAt(position, '\\');
                lines++;
            }
        }
        return lines;
    }

    private static final void drawWrappedText(Graphics graphics, String text, int x, int y, int font, boolean flag) {
        int lineStart = 0;
        int line = 0;
        int lineHeight = 8;
        // Font 1 lines are 11 pixels apart and other fonts 8.
        if (font == 1) {
            lineHeight = 11;
        }
        for (int i = 0; i < text.length(); i++) {
            // Only text closed by a '\\' is drawn, so anything after the last marker is dropped.
            // This matches what wrapText produces.
            if (text.charAt(i) == '\\') {
                String lineText = text.substring(lineStart, i);
                lineStart = i + 1;
                drawText(graphics, font, x, y + line * lineHeight, lineText, 0);
                line++;
            }
        }
    }

    private final void drawFlashBars(int level) {
        // Level n bars sit at 85+6n and 119-6n, mirrored about y 102, each doubled 3 pixels
        // outward. Level 0 gives 82, 85, 119 and 122.
        screen.drawImage(flashBarImage, 21, 85 + level * 6, 20);
        screen.drawImage(flashBarImage, 21, 85 + level * 6 - 3, 20);
        screen.drawImage(flashBarImage, 21, 119 - level * 6, 20);
        screen.drawImage(flashBarImage, 21, 119 - level * 6 + 3, 20);
        if (level == 0) {
            return;
        }
        // Each level also draws every lower one, so level 3 shows four pairs and level 0 only the
        // outermost pair.
        drawFlashBars(level - 1);
    }

    private final void drawResultAnimation(String text) {
        elapsedTicks++;
        if (text.compareTo(getText(35)) == 0) {
            // Images load on first use, and a null one is tried again on every frame.
            if (correctRedImage == null) {
                try {
                    correctRedImage = Image.createImage("/corr_r.png");
                } catch (Exception e) {
                }
            }
            if (correctGreenImage == null) {
                try {
                    correctGreenImage = Image.createImage("/corr_g.png");
                } catch (Exception e) {
                }
            }
        }
        if (text.compareTo(getText(36)) == 0) {
            if (wrongRedImage == null) {
                try {
                    wrongRedImage = Image.createImage("/wrong_r.png");
                } catch (Exception e) {
                }
            }
            if (wrongGreenImage == null) {
                try {
                    wrongGreenImage = Image.createImage("/wrong_g.png");
                } catch (Exception e) {
                }
            }
        }
        if (text.compareTo(getText(38)) == 0) {
            if (timesUpRedImage == null) {
                try {
                    timesUpRedImage = Image.createImage("/timesup_r.png");
                } catch (Exception e) {
                }
            }
            if (timesUpGreenImage == null) {
                try {
                    timesUpGreenImage = Image.createImage("/timesup_g.png");
                } catch (Exception exception) {
                }
            }
        }
        screen.drawImage(resultPanelImage, 16, 76, 20);

        Image image1 = null;
        Image image2 = null;
        int x1 = 0;
        int y1 = 0;
        if (text.compareTo(getText(35)) == 0) {
            image1 = correctRedImage;
            image2 = correctGreenImage;
            x1 = 24;
            y1 = 88;
        }
        if (text.compareTo(getText(36)) == 0) {
            image1 = wrongRedImage;
            image2 = wrongGreenImage;
            x1 = 33;
            y1 = 88;
        }
        if (text.compareTo(getText(38)) == 0) {
            image1 = timesUpRedImage;
            image2 = timesUpGreenImage;
            x1 = 21;
            y1 = 86;
        }
        // Any drawing failure is swallowed, such as a missing image or text matching no result,
        // and that frame shows only the panel.
        try {
            // The cycle is 20 ticks long. Ticks 0-3 show the flash bars, then even ticks draw the
            // green image and odd ticks the red one.
            switch ((int) (elapsedTicks % 20)) {
                case 0:
                    drawFlashBars(3);
                    break;
                case 1:
                    drawFlashBars(2);
                    break;
                case 2:
                    drawFlashBars(1);
                    break;
                case 3:
                    drawFlashBars(0);
                    break;
                case 4:
                case 6:
                case 8:
                case 10:
                case 12:
                case 14:
                case 16:
                case 18:
                    screen.drawImage(image2, x1, y1, 20);
                    break;
                case 5:
                case 7:
                case 9:
                case 11:
                case 13:
                case 15:
                case 17:
                case 19:
                    screen.drawImage(image1, x1, y1, 20);
                    break;
            }

        } catch (Exception e) {
        }
    }

    private static final void resetSpriteColors() {
        // Returns quietly until both sprites exist.
        if (sprites == null || sprites[1] == null || sprites[0] == null) {
            return;
        }
        try {
            // Palette slot 1 becomes opaque black and slot 2 white, the same pair
            // drawMessageScreen sets.
            sprites[1].palettes[0][2] = -1;
            sprites[1].palettes[0][1] = -16777216;
            sprites[0].palettes[0][2] = -1;
            sprites[0].palettes[0][1] = -16777216;
        } catch (Exception exception) {
        }
    }

    // Reads a string from the packed text table: 16-bit offsets first, the characters from byte 11106 on
    private static final String getText(int stringIdx) {
        // An index at or past stringCount yields "DUMMY" instead of reading past the table.
        if (stringIdx < stringCount) {
            int idx = stringIdx << 1;
            // Offsets are 16-bit little-endian, and entry n+1 is where string n ends, so the table
            // holds stringCount + 1 offsets. For example, string 3 reads its begin from bytes 6-7
            // and its end from bytes 8-9.
            int begin = (textData[idx + 0] & 0xFF) + ((textData[idx + 1] & 0xFF) << 8);
            int end = (textData[idx + 2] & 0xFF) + ((textData[idx + 3] & 0xFF) << 8);
            // Only 16 bits are stored, so a begin below its own table position is taken to have
            // passed 65535 and gets bit 16 set.
            if (idx > begin) {
                begin |= 0x10000;
            }
            // An end below its begin has wrapped the same way. For example, begin 65530 with a
            // stored end of 4 gives end 65540.
            if (begin > end) {
                end |= 0x10000;
            }
            StringBuffer sb = new StringBuffer();
            for (int i = begin; i < end; i++) {
                sb.append((char) textData[11106 + i]);
            }
            return sb.toString();
        }
        return new String("DUMMY");
    }

    // Draws the '*'-separated lines of the selected info text, putting the
    // MIDlet version in place of "x.x.x"
    private final void drawInfoScreen() {
        leftSoftKeyText = getText(81);
        rightSoftKeyText = getText(82);
        // Info 16 gets a different right label.
        if (infoIndex == 16) {
            rightSoftKeyText = getText(85);
        }
        String info = getText(18 + infoIndex);
        int separator = -1;
        // The background is drawn and shown once. Later calls draw over it until the flag is set
        // again.
        if (drawInfoBackground) {
            clearScreen(screen, 0);
            screen.drawImage(infoBackgroundImage, 0, 0, 20);
            presentFrame(screen);
            drawInfoBackground = false;
        }
        int lineCount = 0;
        // A line counts, and is drawn, only when closed by '*'. Text with no '*' gives zero lines
        // and draws nothing.
        while (separator != info.lastIndexOf('*', info.length())) {
            separator = info.indexOf('*', separator + 1);
            lineCount++;
        }
        // The block ends just above y 150. For example, three lines start at 105, 120 and 135.
        int y = 150 - lineCount * 15;
        int next;
        for (int start = -1; start != info.lastIndexOf('*', info.length()); start = next) {
            next = info.indexOf('*', start + 1);
            // The placeholder is found only after the first character of its line. The drawn line
            // is the text before the first "x.x.x" in the whole info text followed by the version,
            // so one placeholder per text is assumed and nothing after it on that line is shown.
            if (info.substring(start + 1, next).indexOf("x.x.x") > 0) {
                drawText(screen, 1, 88, y,
                        new StringBuffer().append(info.substring(start + 1, info.indexOf("x.x.x")))
                        .append(cMIDlet.instance.getAppProperty("MIDlet-Version")).toString(), 2);
            } else {
                drawText(screen, 1, 88, y, info.substring(start + 1, next), 2);
            }
            y += 15;
        }
    }

    private static final void shuffleLabels() {
        int i;
        for (i = 1; i <= 4; i++) {
            // b is 1 to 4 because the modulus is taken before Math.abs. Slot 0 of labels is never
            // touched.
            int b = 1 + Math.abs(random.nextInt() % 4);
            if (i != b) {
                // correctAnswer follows its label through each swap, so it still names the slot
                // holding the right text.
                if (i == correctAnswer) {
                    correctAnswer = b;
                } else if (b == correctAnswer) {
                    correctAnswer = i;
                }
                String temp = new String(labels[i]);
                labels[i] = new String(labels[b]);
                labels[b] = new String(temp);
            }
        }
        exitRequested = true;
    }

}
