package no.welraria.raster;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;

/**
 * This class is used by ConvenienceImageWriterFactory.
 * 
 * It wraps the ImageWriter to give additional information.
 */
public abstract class ImageWriterWrap {

    private String         mImageFormat;
    private String         mMimeName;
    private ImageWriter    mImageWriter;
    private boolean        mSupportTransparency;
    private ImageWriteParam mImageWriteParam; 
    /**
     * Constructor for image writer wrap.
     * 
     * @param aImageFormat          the format name
     * @param aMimeName             the mime name
     * @param aSupportTransparency  flag for transparency support
     */
    public ImageWriterWrap(String aImageFormat,String aMimeName,boolean aSupportTransparency) {
        // Lowercased so the factory's lowercase lookups match. The mime name is kept as given.
        mImageFormat = aImageFormat.toLowerCase();
        mMimeName = aMimeName;
        mSupportTransparency = aSupportTransparency;
        // These abstract calls run before subclass instance initializers, so implementations may
        // use only static fields. A subclass field with an initializer would overwrite what they
        // set. The writer is chosen first because subclasses set the param while choosing it.
        mImageWriter = getSubImageWriter();
        mImageWriteParam = getSubImageWriterParam();
    }

    public ImageWriter getImageWriter() {
        return mImageWriter;
    }
    
    public String getImageFormat() {
        return mImageFormat;
    }
    
    public String getMimeName() {
        return mMimeName;
    }
    
    public boolean isSupportTransparency() {
        return mSupportTransparency;
    }

    protected abstract ImageWriter getSubImageWriter();
    
    protected abstract ImageWriteParam getSubImageWriterParam();

    /**
     * Test for available writers.
     * 
     * @return  list of available writers for the format
     */
    protected ImageWriter[] getAvailableWriters() {
        Iterator iter = ImageIO.getImageWritersByFormatName(getImageFormat());
        List lWriterList = new ArrayList();
        while (iter.hasNext()) {
            ImageWriter lWriter = (ImageWriter) iter.next();
            lWriterList.add(lWriter);
        }
        // Returns an empty array, never null, when ImageIO has no writer for the format.
        return (ImageWriter[]) lWriterList.toArray(new ImageWriter[lWriterList.size()]);
    }

    /**
     * Get image write param.
     * 
     * @return
     */
    public ImageWriteParam getImageWriteParam() {
        return mImageWriteParam;
    }
}
