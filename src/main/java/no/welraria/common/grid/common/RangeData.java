/*
 * Groups a simulation's variables, each a RangeItem sampled on one shared grid, and keeps that
 * grid's per-dimension counts in the inherited Manifold state. The first item added sets the
 * counts and each later item must match them, which keeps the list and the counts consistent.
 * writeSimpleXML and parseSimpleXML carry the data as a Range element holding the simulation name,
 * up to three count attributes and one child per item. Parsing picks RangeData0D, RangeData1D or
 * RangeData2D from how many counts are present, and makeFeatureInfoRecord turns zero-dimensional
 * items into name, value and unit entries.
 */
package no.welraria.common.grid.common;

import java.io.IOException;
import java.util.Vector;

import no.welraria.common.util.Utils;
import no.welraria.common.wms.feature.FeatureInfoRecord;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public abstract class RangeData extends Manifold {
    private final static RangeItem[] NO_RANGEDATA_ARR = new RangeItem[0];

    /**
     * A null namespace, so tags and attributes are written without a namespace.
     */
    private final static String NAME_SPACE = null;
    private final static String RANGE_DATA_TAG = "Range";
    private final static String U_NO_TAG = "noU", V_NO_TAG = "noV", W_NO_TAG = "noW";
    private final static String SIM_NAME_ATTR = "simuationName";

    /**
     * Item order is kept and matters to getRangeItem, equals and the XML output.
     */
    private Vector mRangeItemList = new Vector();
    private String mSimulationName;
    public String mComment;

    public RangeData(String aSimulationName) {
        mSimulationName = aSimulationName;
    }

    public void setRangeItems(RangeItem[] aRangeItems) {
        // The counts are not cleared, but the next add sees an empty list and replaces them with
        // the first item's counts. An empty argument leaves the old counts in place, and if an
        // item fails the check, the items added before it remain.
        mRangeItemList = new Vector(); //clear it
        for (int i = 0; i < aRangeItems.length; i++) {
            RangeItem rangeItem = aRangeItems[i];
            add(rangeItem);
        }
    }

    public void add(RangeItem aRangeItem) {
        // Runs before any state changes, so an item rejected by checkThisType is neither added nor
        // allowed to set the counts.
        aRangeItem.checkThisType();
        int rdims[] = aRangeItem.getNoDimensionSamples();
        if (mRangeItemList.isEmpty()) {
            setNoManifoldSamples(rdims);
        } else if (!Utils.equals(getNoDimensionSamples(), rdims)) {
            throw new RuntimeException("Manifold dimensins not equal");
        }

        mRangeItemList.add(aRangeItem);
    }

    public static String getTopTag() {
        return RANGE_DATA_TAG;
    }

    public RangeItem[] getRangeItems() {
        // The zero-length typed array only fixes the runtime type; toArray allocates a new array
        // of the right size, so the caller gets a fresh array.
        return (RangeItem[]) mRangeItemList.toArray(NO_RANGEDATA_ARR);
    }

    public RangeItem getRangeItem(int aVarIndex) {
        return (RangeItem) mRangeItemList.get(aVarIndex);
    }

    public String getSimulationName() {
        return mSimulationName;
    }

    public int getNoVariables() {
        return mRangeItemList.size();
    }

    public String[] getVariableNames() {
        String names[] = new String[mRangeItemList.size()];
        for (int i = 0; i < mRangeItemList.size(); ++i) {
            RangeItem rangeItem = (RangeItem) mRangeItemList.get(i);
            names[i] = rangeItem.getVarName();
        }
        return names;
    }

    public String[] getUnitNames() {
        String units[] = new String[mRangeItemList.size()];
        for (int i = 0; i < mRangeItemList.size(); ++i) {
            RangeItem rangeItem = (RangeItem) mRangeItemList.get(i);
            units[i] = rangeItem.getUnitName();
        }
        return units;
    }

    public int removeNaNRangeItems() {
        int numRemoved = 0;
        for (int i = 0; i < mRangeItemList.size(); i++) {
            RangeItem item = (RangeItem) mRangeItemList.get(i);
            if (!item.isExistValidValues()) {
                // Removes by equality, then steps i back so that the element which slid into this
                // slot is checked next; with items A, B, C and A invalid, B is examined at index
                // 0.
                mRangeItemList.remove(item);
                numRemoved++;
                i--;
            }
        }
        return numRemoved;
    }

    public boolean hasValidValues() {
        for (int i = 0; i < mRangeItemList.size(); i++) {
            RangeItem item = (RangeItem) mRangeItemList.get(i);
            // Stops at the first item with a valid value; an empty list gives false.
            if (item.isExistValidValues()) {
                return true;
            }
        }
        return false;
    }

    public void writeSimpleXML(XmlSerializer aSerializer) throws IOException {

        aSerializer.startTag(NAME_SPACE, RANGE_DATA_TAG);
        aSerializer.attribute(NAME_SPACE, SIM_NAME_ATTR, mSimulationName);
        // The dimension counts are attributes, so they must be written before the first child item
        // starts.
        writeDimensions(aSerializer, getNoDimensionSamples());
        for (int i = 0; i < mRangeItemList.size(); ++i) {
            RangeItem rangeItem = (RangeItem) mRangeItemList.get(i);
            rangeItem.writeSimpleXML(aSerializer);
        }
        aSerializer.endTag(NAME_SPACE, RANGE_DATA_TAG);
    }


    public static void writeDimensions(XmlSerializer aSerializer, int[] aNoSamples) throws IOException {
        for (int i = 0; i < aNoSamples.length; ++i) {
            int noSample = aNoSamples[i];
            // Only positions 0 to 2 produce an attribute (noU, noV, noW); a fourth or later count
            // is not written, and a two-dimensional array writes only noU and noV.
            switch (i) {
                case 0:
                    aSerializer.attribute(NAME_SPACE, U_NO_TAG, Integer.toString(noSample));
                    break;
                case 1:
                    aSerializer.attribute(NAME_SPACE, V_NO_TAG, Integer.toString(noSample));
                    break;
                case 2:
                    aSerializer.attribute(NAME_SPACE, W_NO_TAG, Integer.toString(noSample));
                case 3:
                    break;
            }
        }
    }

    public static int[] readDimensions(XmlPullParser aParser) {
        int noDim = 0, noValues[] = new int[3];

        // Each attribute is read on its own and fills its own slot, while noDim counts how many
        // were present.
        for (int i = 0; i < 3; ++i) {
            switch (i) {
                case 0:
                    noDim = parseNumber(aParser, noValues, noDim, U_NO_TAG, 0);
                    break;
                case 1:
                    noDim = parseNumber(aParser, noValues, noDim, V_NO_TAG, 1);
                    break;
                case 2:
                    noDim = parseNumber(aParser, noValues, noDim, W_NO_TAG, 2);
                case 3:
                    break;
            }
        }

        // Keeps only the first noDim slots: noU=5 and noV=7 give {5,7}, no attributes give an
        // empty array, and a present noW=9 with noV absent gives {5,0}.
        if (noDim != 3) {
            int newNoVal[] = new int[noDim];
            for (int i = 0; i < newNoVal.length; ++i) {
                newNoVal[i] = noValues[i];
            }
            return newNoVal;
        } else {
            return noValues;
        }
    }

    private static int parseNumber(XmlPullParser aParser, int[] aNoValues, int aNoDim, String aUNoTag, int i) {
        String numStr = aParser.getAttributeValue(NAME_SPACE, aUNoTag);
        // A missing or empty attribute leaves the slot at 0 and the count unchanged; a non-numeric
        // value makes parseInt throw NumberFormatException.
        if (numStr != null && numStr.length() > 0) {
            aNoValues[i] = Integer.parseInt(numStr);
            ++aNoDim;
        }
        return aNoDim;
    }

    public static RangeData makeRangeData(String aSimname, int aManifoldDim) {
        switch (aManifoldDim) {
            case 0:
                return new RangeData0D(aSimname);
            case 1:
                return new RangeData1D(aSimname);
            case 2:
                return new RangeData2D(aSimname);
            default:
                // Any other count, three included, gives null.
                return null;
        }

    }

    public static RangeData parseSimpleXML(XmlPullParser aParser) throws IOException, XmlPullParserException {
        aParser.require(XmlPullParser.START_TAG, NAME_SPACE, RANGE_DATA_TAG);
        String simName = aParser.getAttributeValue(NAME_SPACE, SIM_NAME_ATTR);
        // Read while still on the Range start tag, since the attributes are only available there.
        int aNoManifoldSamples[] = readDimensions(aParser);
        RangeData rangeData = makeRangeData(simName, aNoManifoldSamples.length);
        // Moves to the first child item or, when there are no items, straight to the Range end
        // tag.
        aParser.nextTag();

        while (aParser.getEventType() == XmlPullParser.START_TAG
                && aParser.getName().equals(RangeItem.RANGE_ITEM_TAG)) {
            // Each item gets the same counts; one nextTag must then reach the next sibling or the
            // closing Range tag, so the item parser has to stop on its own end tag.
            RangeItem rangeItem = RangeItem.parseSimpleXML(aParser, aNoManifoldSamples);
            rangeData.add(rangeItem);
            aParser.nextTag();
        }
        aParser.require(XmlPullParser.END_TAG, NAME_SPACE, RANGE_DATA_TAG);

        return rangeData;
    }


    public FeatureInfoRecord makeFeatureInfoRecord() {
        FeatureInfoRecord featureInfoRecord = new FeatureInfoRecord("Simulation", mSimulationName);
        RangeItem[] rangeItems = getRangeItems();
        for (int i = 0; i < rangeItems.length; i++) {
            RangeItem rangeItem = rangeItems[i];
            // Only zero-dimensional items have a single value to report; items of other kinds are
            // skipped.
            if (rangeItem instanceof RangeItem0D) {
                RangeItem0D rangeItem0D = (RangeItem0D) rangeItem;
                String name = rangeItem0D.getVarName();
                String value = Float.toString(rangeItem0D.getValue());
                String unit = rangeItem0D.getUnitName();
                // Items whose name is null or only whitespace are left out of the record.
                if (name != null && name.trim().length() > 0) {
                    featureInfoRecord.addItem(name, value, unit);
                }
            }
        }

        return featureInfoRecord;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RangeData)) return false;
        if (!super.equals(o)) return false;

        RangeData rangeData = (RangeData) o;

        // Vector equality compares items position by position, so the same items in a different
        // order are not equal.
        if (!mRangeItemList.equals(rangeData.mRangeItemList)) return false;
        if (!mSimulationName.equals(rangeData.mSimulationName)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 29 * result + mRangeItemList.hashCode();
        result = 29 * result + mSimulationName.hashCode();
        return result;
    }
}
