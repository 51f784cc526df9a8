/*
 * Chooses the ImageIO writer for PNG output and prepares its write parameters. Each available
 * writer is tried in turn with explicit FILTERED compression, and the first one that accepts these
 * settings is returned. The base wrap constructor calls getSubImageWriter before
 * getSubImageWriterParam, so the parameters are set before they are read.
 */
package no.welraria.raster;

import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;

public class ImageWriterPng extends ImageWriterWrap {

    private static String             FORMAT_NAME  = "png";
    public static final String        MIME_NAME    = "image/png"; 
    
    /**
     * Assigned during the superclass constructor, so it must keep no initializer, or it would be
     * reset to null afterwards.
     */
    private ImageWriteParam           mWriteParam;
    
    public ImageWriterPng() {
        super(FORMAT_NAME,MIME_NAME,true);
    }
    
    protected ImageWriter getSubImageWriter() {

        // An empty result gives a null writer, and the factory's save step then skips PNG
        // entirely.
        ImageWriter[] lWriters = getAvailableWriters();
        if (lWriters.length == 0) {
            return null;
        } 

        // use the first writer that accepts the compression settings; one that does not know the
        // type rejects it with IllegalArgumentException
        for (int i = 0; i < lWriters.length; i++) {
            ImageWriter lWriter = lWriters[i];
            
            // test the writer 
            mWriteParam = lWriter.getDefaultWriteParam();
            
            try {
                mWriteParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
                mWriteParam.setCompressionQuality(0.11111111f);
                mWriteParam.setCompressionType("FILTERED");
                System.out.println("ImageWriter: " + lWriter.getClass());
                return lWriter;
            } catch (UnsupportedOperationException | IllegalArgumentException | IllegalStateException ue) {
                System.out.println(ue);
            }
        }
        
        System.out.println("ImageWriter: " + lWriters[0].getClass());
        return lWriters[0];
    }
    
    protected ImageWriteParam getSubImageWriterParam() {
        return mWriteParam;
    }

}
