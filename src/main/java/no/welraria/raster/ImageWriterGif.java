/*
 * Chooses the ImageIO writer for GIF output and its write parameters, preferring a writer from the
 * org.freehep package. The base wrap constructor calls getSubImageWriter and then
 * getSubImageWriterParam, so both run before this class's constructor body.
 */
package no.welraria.raster;

import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;

public class ImageWriterGif extends ImageWriterWrap {

    private static String             FORMAT_NAME  = "gif";
    public static final String        MIME_NAME    = "image/gif";
    
    /**
     * Assigned while the superclass constructor runs, so it must stay without an initializer. One
     * would reset it to null after super returns.
     */
    private ImageWriteParam           mWriteParam;
    
    public ImageWriterGif() {
        super(FORMAT_NAME,MIME_NAME,true);
    }
    
    protected ImageWriter getSubImageWriter() {
        ImageWriter[] lWriters = getAvailableWriters();
        if (lWriters.length == 0) {
            return null;
        } 
        
        // Search for the org.freehep writer first
        for (int i = 0; i < lWriters.length; i++) {
            ImageWriter lWriter = lWriters[i];
            // Class.toString gives "class " plus the full class name, so the package text can
            // match anywhere in it.
            String pkgName = lWriter.getClass().toString();
            int idx = pkgName.indexOf("org.freehep");
            if (idx != -1) {
                mWriteParam = lWriter.getDefaultWriteParam();
                // this writer is used without testing compression settings
                System.out.println("ImageWriter: " + lWriter.getClass());
                return lWriter;
            }
        }
        
        // If no writer matches, mWriteParam is never assigned, so getImageWriteParam returns null.
        System.out.println("ImageWriter: " + lWriters[0].getClass());
        return lWriters[0];
    }
    
    protected ImageWriteParam getSubImageWriterParam() {
        return mWriteParam;
    }

}
