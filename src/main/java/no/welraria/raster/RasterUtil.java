package no.welraria.raster;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBufferByte;
import java.awt.image.IndexColorModel;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.IIOImage;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;

/**
 * Utility methods for raster sources.
 *
 *
 */
public class RasterUtil {

    /**
     * A single-entry cache shared by all callers of defaultBIxColorModel, keyed by the Color
     * object itself.
     */
    private static Color         mLastTransColor = null;

    private static IndexColorModel mLastIndexColor = null;

    public BufferedImage getBufferedImage(int aWidth,
                                          int aHeight,
                                          Color aBackgroundColor,
                                          boolean aTransparent,
                                          boolean aFullRGB,
                                          boolean aFullAlpha) {
        return null;
    }

    public static synchronized IndexColorModel defaultBIxColorModel(Color aTransColor) {

        // reuse the model from the previous call for the same color
        if (mLastTransColor == aTransColor) {

            // The comparison is by identity, so only the same Color object hits the cache, not an
            // equal one. While nothing is cached, a null color returns null here.
            return mLastIndexColor;

        }

        // A throwaway TYPE_BYTE_INDEXED image supplies the default 8-bit palette.
        BufferedImage tstImg = new BufferedImage(10, 10,
                                                 BufferedImage.TYPE_BYTE_INDEXED);
        IndexColorModel defModel = (IndexColorModel) tstImg.getColorModel();
        tstImg = null;
        int sz = defModel.getMapSize();
        int bits = defModel.getPixelSize();
        byte[] r = new byte[sz];
        byte[] g = new byte[sz];
        byte[] b = new byte[sz];
        defModel.getReds(r);
        defModel.getGreens(g);
        defModel.getBlues(b);

        int rgb = aTransColor.getRGB();
        // Gives the index of the palette entry closest to the colour, so the transparent entry may
        // not be the exact colour asked for.
        Object pixel = defModel.getDataElements(rgb, null);

        byte[] bits2 = (byte[]) pixel;
        // Masking turns the signed byte into 0..255. For example, byte -1 becomes index 255.
        int trans = (short) (bits2[0] & 0xff);

        IndexColorModel colorModel = new IndexColorModel(bits,
                                                         sz, r, g,
                                                         b,
                                                         trans);

        mLastIndexColor = colorModel;

        mLastTransColor = aTransColor;

        return colorModel;
    }

    public static BufferedImage makeIndexBufferImage(Color[] aColors,
                                                     Color aTransColor,
                                                     int aWidth,
                                                     int aHeight) {

        IndexColorModel indexColorModel = makeIndexColorModel(aColors,
                                                              aTransColor);
        BufferedImage lBufferedImage = new BufferedImage(aWidth,
                                                         aHeight,
                                                         BufferedImage.TYPE_BYTE_INDEXED,
                                                         indexColorModel);
        clearImage(indexColorModel, lBufferedImage);
        return lBufferedImage;
    }

    /**
     * Get the colors that are used in the color model.
     * 
     * @param aIndexColorModel
     * @return
     */
    public static Color[] getColors(IndexColorModel aIndexColorModel) {
        // Alpha is not read, so every returned Color is opaque.
        Color[] lColors = new Color[aIndexColorModel.getMapSize()];
        for (int i = 0; i < lColors.length; i++) {
            int red = aIndexColorModel.getRed(i);
            int blue = aIndexColorModel.getBlue(i);
            int green = aIndexColorModel.getGreen(i);
            Color lColor = new Color(red, green, blue);
            lColors[i] = lColor;
        }
        return lColors;
    }

    /**
     * Create the index model from the given color index array.
     * 
     * @param aColors
     *            the valid colors, must be less than 255
     * @param aTransColor
     *            the color reserved for transparency
     * @return
     */
    public static IndexColorModel makeIndexColorModel(Color[] aColors,
                                                      Color aTransColor) {
        // Eight bits allow at most 256 entries, so aColors must leave room for an added
        // transparent colour. An empty aColors with no transparent colour gives size 0, which
        // IndexColorModel rejects.
        int lBits = 8;
        int lColorModelSize = aColors.length;
        int lTransparentIndex = -1;

        if (aTransColor != null) {
            for (int i = 0; i < aColors.length; i++) {
                Color lColor = aColors[i];

                // getRGB includes alpha, so a colour that differs only in alpha is not a match.
                if (lColor.getRGB() == aTransColor.getRGB()) {
                    lTransparentIndex = i;
                    break;
                }
            }

            // no valid index found, add it as an additional color
            if (lTransparentIndex < 0) {
                // The transparent colour goes in front and the rest shift up one. For example,
                // [red, blue] with white becomes [white, red, blue], with transparent index 0.
                Color[] lNewColorArray = new Color[aColors.length + 1];
                System.arraycopy(aColors, 0, lNewColorArray, 1, aColors.length);
                lTransparentIndex = 0;
                lNewColorArray[0] = aTransColor;
                aColors = lNewColorArray;
                lColorModelSize++;
            }
        }

        byte[] lRed = new byte[lColorModelSize];
        byte[] lGreen = new byte[lColorModelSize];
        byte[] lBlue = new byte[lColorModelSize];

        for (int i = 0; i < aColors.length; i++) {
            Color lColor = aColors[i];
            // The byte cast keeps the low 8 bits. 200 is stored as -56 and read back by
            // IndexColorModel as 200.
            lRed[i] = ((byte) lColor.getRed());
            lBlue[i] = ((byte) lColor.getBlue());
            lGreen[i] = ((byte) lColor.getGreen());
        }

        if (aTransColor != null) {
            // Only this branch sets a transparent index. Without aTransColor, every entry is
            // opaque.
            return new IndexColorModel(lBits, lColorModelSize, lRed, lGreen, lBlue, lTransparentIndex);
        } else {
            return new IndexColorModel(lBits, lColorModelSize, lRed, lGreen, lBlue);
        }
    }

    /**
     * Create a color model for colors which can have transparent colors.
     * 
     * @param aColors
     *            the valid colors, must be less than 255
     * @param aTransColor
     *            the color reserved for transparency, its alpha is set to zero.
     *            If null no transparent color is added. If the
     *            transparent color is not found it is added at index zero
     * @return
     */
    public static IndexColorModel makeTransparentIndexColorModel(Color[] aColors,
                                                                 Color aTransColor) {
        int lBits = 8;
        int lColorModelSize = aColors.length;

        if (aTransColor != null) {
            // Alpha is forced to 0. Since getRGB includes alpha, only an entry that is already
            // fully transparent counts as found.
            aTransColor = new Color(aTransColor.getRed(), aTransColor.getGreen(), aTransColor.getBlue(), 0);

            boolean lFound = false;
            for (int i = 0; i < aColors.length; i++) {
                Color lColor = aColors[i];

                if (lColor.getRGB() == aTransColor.getRGB()) {
                    lFound = true;
                    break;
                }
            }

            // no valid index found, add it as an additional color
            if (!lFound) {
                Color[] lNewColorArray = new Color[aColors.length + 1];
                System.arraycopy(aColors, 0, lNewColorArray, 1, aColors.length);
                lNewColorArray[0] = aTransColor;
                aColors = lNewColorArray;
                lColorModelSize++;
            }
        }

        byte[] lRed = new byte[lColorModelSize];
        byte[] lGreen = new byte[lColorModelSize];
        byte[] lBlue = new byte[lColorModelSize];
        byte[] lAlfa = new byte[lColorModelSize];

        for (int i = 0; i < aColors.length; i++) {
            Color lColor = aColors[i];
            lRed[i] = ((byte) lColor.getRed());
            lBlue[i] = ((byte) lColor.getBlue());
            lGreen[i] = ((byte) lColor.getGreen());
            // Each entry keeps its own alpha, so several entries may be partly or fully
            // transparent.
            lAlfa[i] = ((byte) lColor.getAlpha());
        }

        return new IndexColorModel(lBits, lColorModelSize, lRed, lGreen, lBlue, lAlfa);
    }

    /**
     * Set aImage to the transparent color.
     * @param aIndexColorModel
     * @param aImage
     */
    public static void clearImage(IndexColorModel aIndexColorModel,
                                  BufferedImage aImage) {
        int lTransparentIndex = aIndexColorModel.getTransparentPixel();
        // -1 means there is no transparent entry. Index 0 is skipped because a newly created byte
        // raster is already zero-filled.
        if (lTransparentIndex <= 0) {
            return;
        }
        byte lIndexByte = (byte) lTransparentIndex;
        WritableRaster raster = aImage.getRaster();
        // Requires a byte-backed raster such as TYPE_BYTE_INDEXED. Any other buffer type throws
        // ClassCastException.
        DataBufferByte db = (DataBufferByte) raster.getDataBuffer();
        byte[] bytes = db.getData();
        int no = bytes.length;
        while (no-- > 0) {
            bytes[no] = lIndexByte;
        }

    }

    /**
     * If there are more than 256 colors available in the array of colors,
     * reduce them by shifting the color index. This in turn reduces the nuance
     * of the color by limiting the spectrum of the color and accepting a
     * deviation of the nuance.
     * 
     * @param aColors
     *            colors to be resized
     * @param aShiftBits
     *            the noof bits to shift
     * @return
     */
    public static Color[] reduceColors(Color[] aColors, int aShiftBits) {
        // aShiftBits must be 1..8, because Color rejects anything else. With 0, 1 << -1 is 1 << 31
        // and the channels go negative. With 9, the round-up of 256 exceeds 255. Example with
        // shift 2: the mask clears the low two bits and 2 is added, so 7 becomes 6 and 255 becomes
        // 254.
        int lAndShift = -1 << aShiftBits;
        int lRoundUp = 1 << (aShiftBits - 1);
        Set lColorSet = new HashSet();
        for (int i = 0; i < aColors.length; i++) {
            Color lColor = aColors[i];

            // nuance must also be reduced
            int red = lColor.getRed();
            red = (red & lAndShift) + lRoundUp;

            int blue = lColor.getBlue();
            blue = (blue & lAndShift) + lRoundUp;

            int green = lColor.getGreen();
            green = (green & lAndShift) + lRoundUp;

            int alfa = lColor.getAlpha();
            // Full opacity stays 255, but other alphas are quantized too. For example, with shift
            // 2, alpha 0 becomes 2.
            if (alfa != 255) {
                alfa = (alfa & lAndShift) + lRoundUp;
            }

            Color lNewColor = new Color(red, green, blue, alfa);

            // avoid duplicates
            lColorSet.add(lNewColor);

        }
        // The result follows HashSet order, not input order.
        return (Color[]) lColorSet.toArray(new Color[lColorSet.size()]);
    }

    /**
     * Reduce number of colors in the array to maximum number aMaxNoColor.
     * 
     * @param aColors
     * @param aMaxNoColor
     * @return
     */
    public static Color[] getMaxNoColors(Color[] aColors, int aMaxNoColor) {
        // An array of exactly aMaxNoColor colours skips the loop below and is also returned
        // unchanged.
        if (aColors.length < aMaxNoColor) {
            return aColors;
        }
        Color[] lNewColors = aColors;
        int lShiftBits = 1;
        while (lNewColors.length > aMaxNoColor) {
            // Each pass reduces the original colours with one more bit, not the previous result.
            // At shift 8 every channel becomes 128 while alpha 255 stays, leaving at most two
            // colours. So for aMaxNoColor of 2 or more, the loop ends by then.
            lNewColors = reduceColors(aColors, lShiftBits++);
        }
        return lNewColors;
    }

    public static IIOImage getIIOImage(BufferedImage aImage,
                                       ImageWriter aWriter,
                                       boolean aTransparent) {

        /*
         * Creates an IIOImage object from source BufferedImage and an
         * ImageWriter.
         */

        ColorModel cm = null;

        cm = aImage.getColorModel();
        // Metadata comes from the writer's defaults for this image's colour and sample model. No
        // thumbnails are attached.
        IIOMetadata meta = aWriter.getDefaultImageMetadata(new ImageTypeSpecifier(cm,
                                                                                  aImage.getSampleModel()),
                                                           null);
        return new IIOImage(aImage, null, meta);

    }

    /**
     * Convert Index Color model returning a new IndexColorModel with
     * transparent color
     * 
     * @param icm
     * @param trans
     * @return IndexColorModel
     */
    public static IndexColorModel transBIxColorModel(IndexColorModel icm,
                                                     int trans) {
        // The palette is copied without alpha and rebuilt as 8-bit, so icm must have at most 256
        // entries. Only index trans becomes transparent.
        int sz = icm.getMapSize();
        byte[] r = new byte[sz];
        byte[] g = new byte[sz];
        byte[] b = new byte[sz];
        icm.getReds(r);
        icm.getGreens(g);
        icm.getBlues(b);
        return new IndexColorModel(8, sz, r, g, b, trans);
    }

    /**
     * If Render image have a index color model its conversion to a new
     * IndexColorModel with transparent color
     * 
     * @param img
     * @param aTransColorIndex
     * @return IndexColorModel
     */
    public static IndexColorModel image2BIxColorModel(RenderedImage img,
                                                      int aTransColorIndex) {

        // Returns null for images that are not indexed.
        ColorModel cm = img.getColorModel();
        if (cm instanceof IndexColorModel) {
            return transBIxColorModel((IndexColorModel) cm, aTransColorIndex);
        }

        return null;

    }

    private static void setColor(int aRgb, Color[] aColors, int aIndex) {
        aColors[aIndex] = new Color(aRgb, aRgb, aRgb);
    }

    public static void main(String[] args) {
        int rgb0 = 1;
        int rgb1 = 2;
        int rgb2 = 3;
        int rgb3 = 4;
        int rgb4 = 5;
        int rgb5 = 6;
        int rgb6 = 7;

        Color[] lColors = new Color[7];

        setColor(rgb0, lColors, 0);
        setColor(rgb1, lColors, 1);
        setColor(rgb2, lColors, 2);
        setColor(rgb3, lColors, 3);
        setColor(rgb4, lColors, 4);
        setColor(rgb5, lColors, 5);
        setColor(rgb6, lColors, 6);

        Color[] cColors = reduceColors(lColors, 1);
        cColors = reduceColors(lColors, 2);
        cColors = reduceColors(lColors, 3);

        // Shift 1 maps the grays 1..7 to 1,3,3,5,5,7,7. That is four distinct colours, so one pass
        // is enough.
        cColors = getMaxNoColors(lColors, 4);
        // Shift 1 still leaves four colours. Shift 2 gives 2,2,2,6,6,6,6, which is two colours.
        cColors = getMaxNoColors(lColors, 2);
    }

}
