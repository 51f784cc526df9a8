package no.welraria.raster;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageWriter;

/**
 * This class is a factory for getting
 * the appropriate image writer for a format name.
 */
public class ConvenienceImageWriterFactory {

    /**
     * Single shared instance, built on the first getInstance call and kept for the life of the
     * class.
     */
    private static ConvenienceImageWriterFactory mFactory;

    /**
     * Format keys are lowercase because the wrap lowercases its format name, and lookups lowercase
     * their argument to match. Mime keys are stored exactly as the wrap gives them.
     */
    private Map                                  mFormatImageWriterMap = new HashMap();
    private Map                                  mMimeImageWriterMap   = new HashMap();
    
    /**
     * Keeps registration order, which the name arrays follow. The maps do not keep it.
     */
    private List                                 mImageFormatList      = new ArrayList();
    
    private String[]                             mAllFormatNames;
    private String[]                             mAllMimeNames;
    
    private String[]                             mTransparentFormatNames;
    private String[]                             mTransparentMimeNames;

    /**
     * Get singleton object.
     * 
     * @return
     */
    public static synchronized ConvenienceImageWriterFactory getInstance() {
        // The method is synchronized, so concurrent first calls still build only one factory.
        if (mFactory == null) {
            mFactory = new ConvenienceImageWriterFactory();
        }
        return mFactory;
    }

    /**
     * No instances created outside getInstance.
     */
    private ConvenienceImageWriterFactory() {
        // The order of registration here is the order of the listed names: png, bmp, gif.
        addPngWriter();
        addBmpWriter();
        addGifWriter();
                        
        // The name arrays are cached once built, so they must be made after every writer is saved.
        // A wrap saved later would not appear in them.
        listAllFormatNames();
        listTransparentFormatNames();
        
    }

    /**
     * Add PNG image writer wrapper.
     */
    private void addPngWriter() {
        ImageWriterWrap lImageWriterWrap = new ImageWriterPng();
        save(lImageWriterWrap);
    }

    /**
     * Add BMP image writer wrapper.
     */
    private void addBmpWriter() {
        ImageWriterWrap lImageWriterWrap = new ImageWriterBmp();
        save(lImageWriterWrap);
    }

    /**
     * Add GIF image writer wrapper.
     */
    private void addGifWriter() {
        ImageWriterWrap lImageWriterWrap = new ImageWriterGif();
        save(lImageWriterWrap);
    }

    /**
     * Add TIF image writer wrapper.
     */
    @SuppressWarnings("unused")
    private void addTifWriter() {
        ImageWriterWrap lImageWriterWrap = new ImageWriterTif();
        save(lImageWriterWrap);
    }
    
    /**
     * Add image writer.
     * 
     * @param aWriterWrap
     */
    private void save(ImageWriterWrap aWriterWrap) {

        // ignore formats we doesn't have a writer for	
        if (aWriterWrap.getImageWriter() == null) {
            // Formats with no available writer are dropped, so every stored wrap has a non-null
            // writer.
            return;
        }

        mImageFormatList.add(aWriterWrap);
        // A second wrap with the same format or mime name replaces the map entry, while the list
        // keeps both.
        mFormatImageWriterMap.put(aWriterWrap.getImageFormat(), aWriterWrap);
        mMimeImageWriterMap.put(aWriterWrap.getMimeName(), aWriterWrap);
    }

    /**
     * Get image writer wrapper for format name or the first one that supports transparency.
     * 
     * @param aFormatName
     * @return 
     */
    public ImageWriterWrap getTransparentWrapsByFormat(String aFormatName) {
        // Falls back when the format is unknown or has no transparency. "bmp" is registered
        // without transparency, so it yields the png or gif wrap.
        ImageWriterWrap lImageWriterWrap = getWrapByFormat(aFormatName);
        if (lImageWriterWrap != null) {
            if (lImageWriterWrap.isSupportTransparency()) {
                return lImageWriterWrap;
            }
        }
        
        // get format that suports transparency instead
        return findFirstTransparentWriterWrap();
        
    }

    /**
     * Get image writer wrapper for mime name or the first one that supports transparency.
     * 
     * @param aMimeName
     * @return 
     */
    public ImageWriterWrap getTransparentWrapsByMime(String aMimeName) {
        ImageWriterWrap lImageWriterWrap = getWrapByMime(aMimeName);
        if (lImageWriterWrap != null) {
            if (lImageWriterWrap.isSupportTransparency()) {
                return lImageWriterWrap;
            }
        }
        
        // get format that suports transparency instead
        return findFirstTransparentWriterWrap();
        
    }

    /**
     * Get the first image writer wrap that supports transparency.
     * 
     * @return
     */
    private ImageWriterWrap findFirstTransparentWriterWrap() {
        // HashMap value order is unspecified, so "first" is not registration order. With png and
        // gif both present, either may come back. Returns null when no transparent writer was
        // saved.
        Collection lWriters = mFormatImageWriterMap.values();
        Iterator lIterator = lWriters.iterator();
        while (lIterator.hasNext()) {
            ImageWriterWrap lWriterWrap = (ImageWriterWrap) lIterator.next();
            if (lWriterWrap.isSupportTransparency()) {
                return lWriterWrap;
            }
        }
        return null;
    }

    /**
     * Get image writer wrapper for format name.
     * 
     * @param aFormatName
     * @return 
     */
    public ImageWriterWrap getWrapByFormat(String aFormatName) {
        // aFormatName must not be null.
        String lFormatName = aFormatName.toLowerCase();
        return (ImageWriterWrap) mFormatImageWriterMap.get(lFormatName);
    }

    /**
     * Get image writer wrapper for mime name.
     * 
     * @param aMimeName
     * @return 
     */
    public ImageWriterWrap getWrapByMime(String aMimeName) {
        String lMimeName = aMimeName.toLowerCase();
        return (ImageWriterWrap) mMimeImageWriterMap.get(lMimeName);
    }

    /**
     * Get image-writer for format name.
     * 
     * @param aFormatName
     * @return 
     */
    public ImageWriter getImageWriter(String aFormatName) {
        ImageWriterWrap lImageWriterWrap = getWrapByFormat(aFormatName);
        if (lImageWriterWrap != null) {
            return lImageWriterWrap.getImageWriter();
        } 
        return null;
    }

    /**
     * Lists all supported formats in an array of strings. If no formats are supported it returns
     * an empty list.
     * 
     * @return  list of all formats
     */
    public String[] listAllFormatNames() {
        // The cached array itself is returned, so changes a caller makes show up in later calls.
        // It is empty when no writer was saved.
        if (mAllFormatNames == null) {
            makeAllFormatLists();
        }
        return mAllFormatNames;
    }
    
    /**
     * Lists all supported formats in an array of mime names. 
     * 
     * The rule is that every format has a separate mime format string (ie. image/tif).
     * 
     * @return  list of all mime formats
     */
    public String[] listAllMimeNames() {
        if (mAllMimeNames == null) {
            makeAllFormatLists();
        }
        return mAllMimeNames;
    }

    /**
     * Make array with format names and mime names.
     */
    private void makeAllFormatLists() {
        // Both arrays have one slot per saved wrap, and index i in each refers to the same wrap.
        mAllFormatNames = new String[mImageFormatList.size()];
        mAllMimeNames  = new String[mImageFormatList.size()];

        for (int i = 0; i < mImageFormatList.size(); i++) {
            ImageWriterWrap lImageWriterWrap = (ImageWriterWrap) mImageFormatList.get(i);
            mAllFormatNames[i] = lImageWriterWrap.getImageFormat();
            mAllMimeNames[i] = lImageWriterWrap.getMimeName();
        }
    }

    /**
     * Same as listAllFormatNames method only it does not list formats that does not support transparency
     * @return list formats that supports transparency
     */
    public String[] listTransparentFormatNames() {
        if (mTransparentFormatNames == null) {
            makeTranspFormatLists();
        } 
        return mTransparentFormatNames;
    }

    /**
     * Same as listAllMimeNames method only it does not list formats that does not support transparency
     * @return list formats that supports transparency
     */
    public String[] listTransparentMimeNames() {
        if (mTransparentMimeNames == null) {
            makeTranspFormatLists();
        }
        return mTransparentMimeNames;
    }

    /**
     * Get list of transparent formats. 
     */
    private void makeTranspFormatLists() {
        // The first pass counts and the second fills, so the arrays are sized exactly. With png,
        // bmp and gif saved, the count is 2 and the names are png then gif.
        int lNoTrans = 0;
        for (int i = 0; i < mImageFormatList.size(); i++) {
            ImageWriterWrap lImageWriterWrap = (ImageWriterWrap) mImageFormatList.get(i);
            if (lImageWriterWrap.isSupportTransparency()) {
                lNoTrans++;
            }
        }
        mTransparentFormatNames  = new String[lNoTrans];
        mTransparentMimeNames    = new String[lNoTrans];
        lNoTrans = 0;
        for (int i = 0; i < mImageFormatList.size(); i++) {
            ImageWriterWrap lImageWriterWrap = (ImageWriterWrap) mImageFormatList.get(i);
            if (lImageWriterWrap.isSupportTransparency()) {
                mTransparentFormatNames[lNoTrans] = lImageWriterWrap.getImageFormat();
                mTransparentMimeNames[lNoTrans] = lImageWriterWrap.getMimeName();
                lNoTrans++;
            }
        }
    }

    /**
     * Test
     * @param args ignored
     */
    public static void main(String[] args) {
        // bmp does not support transparency, so this prints the fallback wrap.
        String lFormatName = "bmp";
        
        ConvenienceImageWriterFactory lFactory = ConvenienceImageWriterFactory.getInstance();
        ImageWriterWrap lWriterWrap = lFactory.getTransparentWrapsByFormat(lFormatName);
        System.out.println(lWriterWrap);
        
    }

}
