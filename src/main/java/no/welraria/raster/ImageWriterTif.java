/*
 * Chooses the ImageIO writer for TIFF output, looked up by the name tif. It prefers a writer that
 * accepts explicit Deflate compression and keeps that writer's write parameters for the base wrap,
 * whose constructor calls getSubImageWriter and then getSubImageWriterParam.
 */
package no.welraria.raster;

import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;

public class ImageWriterTif extends ImageWriterWrap {

    private static String             FORMAT_NAME  = "tif";
    public static final String        MIME_NAME    = "image/tif";    
    
    /**
     * Set while the superclass constructor runs, so an initializer here would reset it to null
     * afterwards.
     */
    private ImageWriteParam           mWriteParam;
    
    public ImageWriterTif() {
        super(FORMAT_NAME,MIME_NAME,true);
    }
    
    protected ImageWriter getSubImageWriter() {

        // No writer gives a null result, which the factory's save step ignores.
        ImageWriter[] lWriters = getAvailableWriters();
        if (lWriters.length == 0) {
            return null;
        } 
        
        // use the first writer that accepts Deflate compression
        for (int i = 0; i < lWriters.length; i++) {
            ImageWriter lWriter = lWriters[i];

            // test the writer 
            mWriteParam = lWriter.getDefaultWriteParam();
            
            try {
                // The mode must be explicit before a type is set. A writer that cannot compress
                // throws UnsupportedOperationException here, and the loop moves on to the next
                // one.
                mWriteParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
                mWriteParam.setCompressionType("Deflate");
                mWriteParam.setCompressionQuality(0.11111111f);
                
                System.out.println("ImageWriter: " + lWriter.getClass());
                
                return lWriter;
            } catch (UnsupportedOperationException ue) {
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
