/*
 * Keeps the raw bytes of one image resource and a table of palette records read from /pal.dat.
 * Each drawFrame call patches one palette record into those bytes, decodes them into an Image,
 * draws it together with a mirrored copy of its left part, and then drops the Image. imageData is
 * changed in place on every draw, so the last palette drawn stays in the bytes.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SpriteSheet {

    byte imageData [], paletteData[] ;
    int dataSize, paletteSize, offset;
    Image image;

    /** Creates a new instance of SpriteSheet */
    public SpriteSheet(String file, int offset) {
        
        InputStream in =  this.getClass().getResourceAsStream(file);
        byte buffer[];
        //      Load buffer.
        buffer = new byte[20000] ;
        int length = 0;
        try {
            int readByte = 1;
            // The -1 that ends the stream is stored too, so imageData and dataSize count one byte
            // more than the resource holds. A resource of 20000 bytes or more overflows this
            // buffer.
            while (readByte >= 0) {
                readByte = in.read() ;
                buffer[length] = (byte) readByte;
                length++;
            }
            in.close();
            
        }
        catch (Exception e) {
            System.out.println(e) ;
        }
        
        
        imageData = new byte[length] ;
        
        System.arraycopy(buffer,0,imageData,0,length);
        
        buffer = null;
        in= null;
        image=null;
        System.gc();
        
        this.offset = offset;
        dataSize = length;

        this.loadPalette("/pal.dat");
    }
    
    public final void loadPalette(String file) {
        InputStream in =  this.getClass().getResourceAsStream(file);
        byte buffer[];
        //      Load buffer.
        buffer = new byte[20000] ;
        int length = 0;
        try {
            int readByte = 1;
            while (readByte >= 0) {
                readByte = in.read() ;
                buffer[length] = (byte) readByte;
                length++;
            }
            in.close();
            
        }
        catch (Exception e) {
            System.out.println(e) ;
        }
        
        
        paletteData = new byte[length] ;
        
        // The mask and cast give back the same byte, so this loop is a plain copy.
        for (int i=0;i<length;i++) {
            paletteData[i] = (byte)(buffer[i]&0xFF);
        }
        
        buffer = null;
        in= null;
        image=null;
        System.gc();
        
        paletteSize = length;
    }
    
    
    public final void drawFrame(Graphics g, int x, int y, int index) {
        // Patch the selected palette into the image data before decoding it.
        System.arraycopy(paletteData,index*139,imageData,offset,135);
        imageData[869] = paletteData[index*139+135];
        imageData[870] = paletteData[index*139+135+1];
        imageData[871] = paletteData[index*139+135+2];
        imageData[872] = paletteData[index*139+135+3];
        
        try {
            // The constructor, loadPalette and the end of this method leave image null, so every
            // call decodes the newly patched bytes.
            if (image == null){
                System.out.println("daraSize = " + dataSize);
                // If decoding fails, the exception is printed and image stays null.
                image = Image.createImage(imageData, 0, dataSize);
            }}
        catch(Exception e){
            System.out.println ("Exceptie: " + e);
        }
        g.drawImage(image,x,y,Graphics.TOP |Graphics.LEFT);
        // Draws the left 28x76 block again, mirrored, 28 pixels to the right.
        g.drawRegion(image,0,0,28,76,javax.microedition.lcdui.game.Sprite.TRANS_MIRROR,x+28,y,(Graphics.TOP|Graphics.LEFT));
        
        image = null;
        
    }
    
}
