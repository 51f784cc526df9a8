package no.welraria.raster;

import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;

/**
 * Registered as a format without transparency support.
 */
public class ImageWriterBmp extends ImageWriterWrap {

    private static String             FORMAT_NAME  = "bmp";
    public static final String        MIME_NAME    = "image/bmp"; 
    
    private ImageWriteParam           mWriteParam;
    
    public ImageWriterBmp() {
        super(FORMAT_NAME,MIME_NAME,false);
    }
    
    /**
     * Runs from the superclass constructor, before this class's instance initializers. mWriteParam
     * has no initializer, so the value set here survives.
     */
    protected ImageWriter getSubImageWriter() {

        ImageWriter[] lWriters = getAvailableWriters();
        if (lWriters.length == 0) {
            return null;
        } 
        
        // The BMP format provides us with five options for compression: 
        // BI_RGB or uncompressed 1, 4, 8, 24 or 32 bits per pixel; BI_RLE4, or 4 bits per pixel Run Length Encoding compression (aka RLE4);
        // BI_RLE8 or 8 bits per pixel RLE encoding (aka RLE8); or BI_BITFIELDS, which is used to specify uncompressed pixel fields in 16 and 32 bit files. 

        for (int i = 0; i < lWriters.length; i++) {
            ImageWriter lWriter = lWriters[i];
            
            // test the writer 
            mWriteParam = lWriter.getDefaultWriteParam();
            
            // The first writer that accepts explicit BI_RLE8 compression is used. An
            // UnsupportedOperationException moves on to the next writer.
            try {
                mWriteParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
                mWriteParam.setCompressionType("BI_RLE8");
                System.out.println("ImageWriter: " + lWriter.getClass());
                return lWriter;
            } catch (UnsupportedOperationException ue) {
                System.out.println(ue);
            }
        }
        
        // No writer accepted RLE8, so the first one is used.
        System.out.println("ImageWriter: " + lWriters[0].getClass());
        return lWriters[0];
    }

    protected ImageWriteParam getSubImageWriterParam() {
        return mWriteParam;
    }

}
