/*
 * Models one Layer element of a capabilities document as a node in a tree of layers, read from an
 * XML pull parser by parseXML and written back by writeToXML in the same fixed element order. Each
 * layer stores only its own values; the getters for SRS, bounding boxes, dimensions, extents,
 * attribution, authority URLs, identifiers, styles, scale hint and lat/lon box walk up the mParent
 * chain and merge with or fall back to ancestor values. addLayer and parseXML set each child's
 * parent link, and that link is what drives the inheritance. Dates and elevations are derived once
 * from the merged extents and then cached on the layer.
 */
package no.welraria.common.wms.capabilities;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import no.welraria.common.util.CharArr;
import no.welraria.common.util.TypeFormat;

import org.xmlpull.v1.XmlPullParserException;

/**
 * <p>Description: Represents the Layer element found in a capabilities document</p>
 */
public class Layer implements XMLWriterInterface {
	public static final String TAG = "Layer";

	private String mName = null;            // Optional
	private String mTitle = null;           // Mandatory
	private String mAbstract = null;        // Optional
	private ArrayList mKeywordList = null;  // Optional
	private ArrayList mSrs = null;          // Optional List
	private LatLonBoundingBox mLatLonBoundingBox = null;
	private ArrayList mBoundingBox = null;
	private ArrayList mDimension = null;
	private ArrayList mExtent = null;
	private Attribution mAttribution = null;
	private ArrayList mAuthorityURL = null;
	private ArrayList mIdentifier = null;
	private ArrayList mMetadataURL = null;
	private ArrayList mDataURL = null;
	private ArrayList mFeatureListURL = null;
	/**
	 * Keyed by style name, so a second style with the same name replaces the first; iteration
	 * order is the map's, not insertion order.
	 */
	private HashMap mStyles = null;
	private ScaleHint mScaleHint = null;
	private ArrayList mLayers = null;

	private boolean mQueryable = false; // Default = 0
	/**
	 * A negative value means the attribute is absent; writeToXML only emits the value when it is
	 * zero or more.
	 */
	private int mCascaded = -1; // optional
	private boolean mOpaque = false; // optional
	private boolean mNoSubsets = false; // optional
	private int mFixedHeight = -1; // optional
	private int mFixedWidth = -1; // optional

	/**
	 * Every inheriting getter recurses through this link, so a cycle in parent links would recurse
	 * without end.
	 */
	private Layer mParent = null; // Links to the parent if present.
	/**
	 * Only read and written through isOn and setOn; it takes no part in equals, hashCode or the
	 * XML output.
	 */
	private boolean isOn = false;

	//test is we need to check again extent or if it has already been done
	private boolean datesChecked = false;
	/**
	 * Cached by checkDateAndElev from the merged extents; null means no extent gave dates for this
	 * layer.
	 */
	private Date[] dates = null;
	/**
	 * Cached elevation values as Float objects in ascending order; stays null when no extent named
	 * elevation was found.
	 */
	private TreeSet elev = null;
	private Style activeStyle = null;

	public Layer() {
		mKeywordList = new ArrayList(20);
		mSrs = new ArrayList(200);
		mBoundingBox = new ArrayList();
		mDimension = new ArrayList();
		mExtent = new ArrayList();
		mAuthorityURL = new ArrayList();
		mIdentifier = new ArrayList();
		mMetadataURL = new ArrayList();
		mDataURL = new ArrayList();
		mFeatureListURL = new ArrayList();
		mStyles = new HashMap();
		mLayers = new ArrayList(50);
	}

	/**
	 *
	 * @param aName Name
	 * @param aTitle Title
	 * @param aAbstract Abstract
	 * @param aKeywordList array of keywords
	 * @param aSrs Supported Spatial Reference Systems (null = inherit from parent)
	 * @param aLatLonBoundingBox Latitude Longitude bounding box
	 * @param aBoundingBox Bounding box is the CRS of choice (may null, then it is a parent-child list (tree)).
	 * @param aDimension Dimension
	 * @param aExtent Extent
	 * @param aAttribution Attribution
	 * @param aAuthorityURL URL to an Authority
	 * @param aIdentifier Identifier, unique key in conjunction with the cataloguing authority (URL)
	 * @param aMetadataURL URL to metadata
	 * @param aDataURL URL to dataset level metadata
	 * @param aFeatureListURL URL to feature set of this layer
	 * @param aStyles Styles provided by this layer
	 * @param aScaleHint Scale Hint
	 * @param aLayer Sub-Layers
	 * @param aQueryable Flag for queryability
	 * @param aCascaded Cascade count, -1 = not specified
	 * @param aOpaque Flag for opaqueness
	 * @param aNoSubsets Flag whether sub-setting is allowed
	 * @param aFixedHeight image height if fixed, -1 = not specified
	 * @param aFixedWidth image width if fixed, -1 = not specified
	 * @param aParent Parent layer, null if no parent
	 */
	public Layer(String aName,
							 String aTitle,
							 String aAbstract,
							 String[] aKeywordList,
							 String[] aSrs,
							 LatLonBoundingBox aLatLonBoundingBox,
							 SRSBoundingBox[] aBoundingBox,
							 Dimension[] aDimension,
							 Extent[] aExtent,
							 Attribution aAttribution,
							 AuthorityURL[] aAuthorityURL,
							 Identifier[] aIdentifier,
							 MetadataURL[] aMetadataURL,
							 DataURL[] aDataURL,
							 FeatureListURL[] aFeatureListURL,
							 Style[] aStyles,
							 ScaleHint aScaleHint,
							 Layer[] aLayer,
							 boolean aQueryable,
							 int aCascaded,
							 boolean aOpaque,
							 boolean aNoSubsets,
							 int aFixedHeight,
							 int aFixedWidth,
							 Layer aParent) {
		// Must run first so every list and the style map exist before the setters below call clear
		// on them; without it each setter would throw NullPointerException.
		this();
		mName = aName;
		mTitle = aTitle;
		mAbstract = aAbstract;
		this.setKeywordList(aKeywordList);
		this.setSrs(aSrs);
		mLatLonBoundingBox = aLatLonBoundingBox;
		this.setBoundingBox(aBoundingBox);
		this.setDimension(aDimension);
		this.setExtent(aExtent);
		mAttribution = aAttribution;
		this.setAuthorityURL(aAuthorityURL);
		this.setIdentifier(aIdentifier);
		this.setMetadataURL(aMetadataURL);
		this.setDataURL(aDataURL);
		this.setFeatureListURL(aFeatureListURL);
		this.setStyles(aStyles);
		mScaleHint = aScaleHint;
		// setLayers stores the children without touching their parent links, so the children
		// inherit from this layer only if aParent was set on them separately.
		this.setLayers(aLayer);

		mQueryable = aQueryable;
		mCascaded = aCascaded;
		mOpaque = aOpaque;
		mNoSubsets = aNoSubsets;
		mFixedHeight = aFixedHeight;
		mFixedWidth = aFixedWidth;
		mParent = aParent;
	}

	/* ================================= Helper Methods ====================================*/

	/**
	 * To determine if the layer with required mandatory fields is valid
	 * @return
	 */
	public boolean isValid() {
		// A null or zero-length title makes the layer invalid; the name is optional and is not
		// checked.
		return mTitle != null && mTitle.length() > 0;
	}

	/* ===================== Mandatory fields handling ====================*/
	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	/* ====================== Optional (text) fields handling ================*/
	public String getAbstract() {
		return mAbstract;
	}

	public void setAbstract(String aAbstract) {
		mAbstract = aAbstract;
	}

	public String[] getKeywordList() {
		// Returns a fresh array, so changing it does not change the stored keywords.
		return (String[]) mKeywordList.toArray(new String[mKeywordList.size()]);
	}

	public void addKeyword(String keyword) {
		mKeywordList.add(keyword);
	}

	public void setKeywordList(String[] keywordList) {
		mKeywordList.clear();
		if (keywordList != null) {
			for (int i = 0; i < keywordList.length; i++) {
				mKeywordList.add(keywordList[i]);
			}
		}
	}

	/**
	 * Builds the full list by recursing to the root first, so ancestors' entries come before this
	 * layer's and duplicates are kept. Example: parent holds [A], child holds [B, A] gives [A, B,
	 * A].
	 */
	public String[] getSrs() {
		String[] pSrs = null;
		if (mParent != null)
			pSrs = mParent.getSrs();
		else
			pSrs = new String[0];

		String[] crs = new String[pSrs.length + mSrs.size()];

		for (int i = 0; i < pSrs.length; i++) {
			crs[i] = pSrs[i];
		}
		for (int i = 0; i < mSrs.size(); i++) {
			crs[i + pSrs.length] = (String) mSrs.get(i);
		}

		return crs;
	}

	public boolean isSrsSupported(String srs) {
		String[] sr = getSrs();
		for (int i = 0; i < sr.length; i++) {
			// Exact, case-sensitive match; supportSRS below does the same search ignoring case.
			if (sr[i].equals(srs)) return true;
		}

		return false;
	}

	public void addSrs(String srs) {
		mSrs.add(srs);
	}

	public void setSrs(String[] srs) {
		mSrs.clear();
		if (srs != null) {
			for (int i = 0; i < srs.length; i++) {
				mSrs.add(srs[i]);
			}
		}
	}

	/* ======================== LatLonBoundingBox handling ======================*/
	public LatLonBoundingBox getLatLonBoundingBox() {
		// Returns the box of the nearest ancestor that has one, or null if no layer up the chain
		// sets it.
		if (mLatLonBoundingBox == null && mParent != null)
			return mParent.getLatLonBoundingBox();
		return mLatLonBoundingBox;
	}

	public void setLatLonBoundingBox(LatLonBoundingBox latLonBoundingBox) {
		mLatLonBoundingBox = latLonBoundingBox;
	}

	/* ======================= Bounding Box handling ===========================*/
	public SRSBoundingBox[] getBoundingBox() {
		// Concatenates like getSrs: all ancestor boxes first, then this layer's, with no merging
		// by SRS.
		ArrayList list = new ArrayList(100);

		if (mParent != null) {
			SRSBoundingBox[] plb = mParent.getBoundingBox();
			for (int i = 0; i < plb.length; i++) {
				list.add(plb[i]);
			}
		}

		for (int i = 0; i < mBoundingBox.size(); i++) {
			SRSBoundingBox lb = (SRSBoundingBox) mBoundingBox.get(i);
			list.add(lb);
		}

		SRSBoundingBox[] lbs = new SRSBoundingBox[list.size()];

		return (SRSBoundingBox[]) list.toArray(lbs);
	}

	public void setBoundingBox(SRSBoundingBox[] boundingBox) {
		mBoundingBox.clear();
		if (boundingBox != null) {
			for (int i = 0; i < boundingBox.length; i++) {
				mBoundingBox.add(boundingBox[i]);
			}
		}
	}

	/* ======================== Dimension handling ================================*/

	/**
	 * A dimension of the parent takes precedence over one with the same name in this layer
	 * @return
	 */
	public Dimension[] getDimension() {
		HashMap list = new HashMap();
		if (mParent != null) {
			Dimension[] pDim = mParent.getDimension();
			for (int i = 0; i < pDim.length; i++) {
				list.put(pDim[i].getName(), pDim[i]);
			}
		}

		for (int i = 0; i < mDimension.size(); i++) {
			Dimension dim = (Dimension) mDimension.get(i);
			// Only adds a name the ancestors have not used. Example: parent has time, child has
			// time and depth; the result holds the parent's time and the child's depth, in
			// hash-map order.
			if (list.get(dim.getName()) == null)
				list.put(dim.getName(), dim);
		}
		return (Dimension[]) list.values().toArray(new Dimension[list.size()]);
	}

	public void addDimension(Dimension dimension) {
		mDimension.add(dimension);
	}

	public void setDimension(Dimension[] dimension) {
		mDimension.clear();
		if (dimension != null) {
			for (int i = 0; i < dimension.length; i++) {
				mDimension.add(dimension[i]);
			}
		}
	}
	/* ========================= Extent handling ================================*/

	public Extent[] getExtent() {
		HashMap list = new HashMap();

		if (mParent != null) {
			Extent[] pEx = mParent.getExtent();
			for (int i = 0; i < pEx.length; i++) {
				list.put(pEx[i].getName(), pEx[i]);
			}
		}

		for (int i = 0; i < mExtent.size(); i++) {
			Extent ex = (Extent) mExtent.get(i);
			// Unlike the dimension, authority and style getters, no presence check is made here,
			// so this layer's extent replaces an inherited one with the same name.
			list.put(ex.getName(), ex);
		}

		return (Extent[]) list.values().toArray(new Extent[list.size()]);
	}

	public void addExtent(Extent extent) {
		mExtent.add(extent);
	}

	public void setExtent(Extent[] extent) {
		mExtent.clear();
		if (extent != null) {
			for (int i = 0; i < extent.length; i++) {
				mExtent.add(extent[i]);
			}
		}
	}

	/* ========================== Attribution handling ================================*/

	public Attribution getAttribution() {
		// Falls back to the nearest ancestor's attribution only when this layer has none.
		if (mParent != null && mAttribution == null)
			return mParent.getAttribution();

		return mAttribution;
	}

	public void setAttribution(Attribution attribution) {
		mAttribution = attribution;
	}

	/* ======================= Authority URL handling ==============================*/
	/**
	 * Returns the Authority URL available to this layer; an authority of the parent takes precedence over one with the same name in this layer.
	 * @return
	 */
	public AuthorityURL[] getAuthorityURL() {
		HashMap list = new HashMap();

		if (mParent != null) {
			AuthorityURL[] pAu = mParent.getAuthorityURL();
			for (int i = 0; i < pAu.length; i++) {
				list.put(pAu[i].getName(), pAu[i]);
			}
		}

		for (int i = 0; i < mAuthorityURL.size(); i++) {
			AuthorityURL au = (AuthorityURL) mAuthorityURL.get(i);
			if (list.get(au.getName()) == null)
				list.put(au.getName(), au);
		}

		AuthorityURL[] aus = new AuthorityURL[list.size()];

		return (AuthorityURL[]) list.values().toArray(aus);
	}

	public void addAuthorityURL(AuthorityURL authorityURL) {
		mAuthorityURL.add(authorityURL);
	}

	public void setAuthorityURL(AuthorityURL[] authorityURL) {
		mAuthorityURL.clear();
		if (authorityURL != null)
			for (int i = 0; i < authorityURL.length; i++) {
				mAuthorityURL.add(authorityURL[i]);
			}
	}

	/* ====================== Identifier handling ===================================*/
	public Identifier[] getIdentifier() {
		// Identifiers are merged by authority rather than by name; an ancestor's identifier for an
		// authority hides this layer's one for the same authority.
		HashMap list = new HashMap();
		if (mParent != null) {
			Identifier[] pIden = mParent.getIdentifier();
			for (int i = 0; i < pIden.length; i++) {
				list.put(pIden[i].getAuthority(), pIden[i]);
			}
		}

		for (int i = 0; i < mIdentifier.size(); i++) {
			Identifier iden = (Identifier) mIdentifier.get(i);
			if (list.get(iden.getAuthority()) == null)
				list.put(iden.getAuthority(), iden);
		}
		Identifier[] ids = new Identifier[list.size()];

		return (Identifier[]) list.values().toArray(ids);
	}

	public void addIdentifier(Identifier identifier) {
		mIdentifier.add(identifier);
	}

	public void setIdentifier(Identifier[] identifier) {
		mIdentifier.clear();
		if (identifier != null) {
			for (int i = 0; i < identifier.length; i++) {
				mIdentifier.add(identifier[i]);
			}
		}
	}

	/**
	 * Metadata, data and feature-list URLs are not inherited: these getters return only this
	 * layer's own entries as new arrays.
	 */
	public MetadataURL[] getMetadataURL() {
		return (MetadataURL[]) mMetadataURL.toArray(new MetadataURL[mMetadataURL.size()]);
	}

	public void addMetadataURL(MetadataURL metadataURL) {
		mMetadataURL.add(metadataURL);
	}

	public void setMetadataURL(MetadataURL[] metadataURL) {
		mMetadataURL.clear();
		if (metadataURL != null) {
			for (int i = 0; i < metadataURL.length; i++) {
				mMetadataURL.add(metadataURL[i]);
			}
		}
	}

	public DataURL[] getDataURL() {
		return (DataURL[]) mDataURL.toArray(new DataURL[mDataURL.size()]);
	}

	public void addDataURL(DataURL dataURL) {
		mDataURL.add(dataURL);
	}

	public void setDataURL(DataURL[] dataURL) {
		mDataURL.clear();
		if (dataURL != null) {
			for (int i = 0; i < dataURL.length; i++) {
				mDataURL.add(dataURL[i]);
			}
		}
	}

	public FeatureListURL[] getFeatureListURL() {
		return (FeatureListURL[]) mFeatureListURL.toArray(new FeatureListURL[mFeatureListURL.size()]);
	}

	public void addFeatureListURL(FeatureListURL featureListURL) {
		mFeatureListURL.add(featureListURL);
	}

	public void setFeatureListURL(FeatureListURL[] featureListURL) {
		mFeatureListURL.clear();
		if (featureListURL != null) {
			for (int i = 0; i < featureListURL.length; i++) {
				mFeatureListURL.add(featureListURL[i]);
			}
		}
	}

	public Style[] getStyles() {
		HashMap list = new HashMap();
		if (mParent != null) {
			Style[] pStyle = mParent.getStyles();
			for (int i = 0; i < pStyle.length; i++) {
				list.put(pStyle[i].getName(), pStyle[i]);
			}
		}

		// Same precedence as dimensions: an inherited style keeps its place and this layer's style
		// of the same name is dropped from the result.
		Iterator iterator = mStyles.values().iterator();
		while (iterator.hasNext()) {
			Style style = (Style)iterator.next();
			if (list.get(style.getName()) == null)
				list.put(style.getName(), style);
		}

		return (Style[])list.values().toArray(new Style[list.size()]);
   }

	public void addStyles(Style style) {
		// Replaces any style already stored under the same name.
		mStyles.put(style.getName(), style);
	}

	public void setStyles(Style[] styles) {
		mStyles.clear();
		if (styles != null) {
			for (int i = 0; i < styles.length; i++) {
				mStyles.put(styles[i].getName(), styles[i]);
			}
		}
	}

	public Style getStyleResource(String name) {
		// Looks in this layer first and only then in the ancestors, so here a local style hides an
		// inherited one of the same name, the reverse of getStyles.
		Style style = (Style)mStyles.get(name);
		if (style == null && mParent != null)
			style = mParent.getStyleResource(name);

		return style;
	}

	public ScaleHint getScaleHint() {
		if (mParent != null && mScaleHint == null)
			return mParent.getScaleHint();

		return mScaleHint;
	}

	public void setScaleHint(ScaleHint scaleHint) {
		mScaleHint = scaleHint;
	}

	/* ======================== Layer (recursive) handling ====================*/
	public Layer[] getLayers() {
		return (Layer[]) mLayers.toArray(new Layer[mLayers.size()]);
	}

	public void addLayer(Layer layer) {
		// Linking the parent before storing the child lets the child's inheriting getters see this
		// layer's values right away.
		layer.setParent(this);
		mLayers.add(layer);
	}

	public void setLayers(Layer[] layer) {
		// Child parent links are left unchanged here, unlike addLayer.
		mLayers.clear();
		if (layer != null) {
			for (int i = 0; i < layer.length; i++) {
				mLayers.add(layer[i]);
			}
		}
	}

	/* ======================== Layer (not-recursive) handling ====================*/
	public Layer getParent() {
		return mParent;
	}

	public void setParent(Layer parent) {
		this.mParent = parent;
	}

	/*=========================== simple getter methods =====================*/
	public int getCascaded() {
		return mCascaded;
	}

	public int getFixedHeight() {
		return mFixedHeight;
	}

	public int getFixedWidth() {
		return mFixedWidth;
	}

	public boolean hasNoSubsets() {
		return mNoSubsets;
	}

	public boolean isOpaque() {
		return mOpaque;
	}

	public boolean isQueryable() {
		return mQueryable;
	}

	/**
	 * Compares only this layer's own stored values; the parent link, on flag, active style and
	 * cached dates are ignored, and the child lists are compared element by element through their
	 * own equals.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Layer)) return false;

		final Layer layer = (Layer) o;

		if (mCascaded != layer.mCascaded) return false;
		if (mFixedHeight != layer.mFixedHeight) return false;
		if (mFixedWidth != layer.mFixedWidth) return false;
		if (mNoSubsets != layer.mNoSubsets) return false;
		if (mOpaque != layer.mOpaque) return false;
		if (mQueryable != layer.mQueryable) return false;
		if (mAbstract != null ? !mAbstract.equals(layer.mAbstract) : layer.mAbstract != null) return false;
		if (mAttribution != null ? !mAttribution.equals(layer.mAttribution) : layer.mAttribution != null) return false;
		if (mAuthorityURL != null ? !mAuthorityURL.equals(layer.mAuthorityURL) : layer.mAuthorityURL != null)
			return false;
		if (mBoundingBox != null ? !mBoundingBox.equals(layer.mBoundingBox) : layer.mBoundingBox != null) return false;
		if (mDataURL != null ? !mDataURL.equals(layer.mDataURL) : layer.mDataURL != null) return false;
		if (mDimension != null ? !mDimension.equals(layer.mDimension) : layer.mDimension != null) return false;
		if (mExtent != null ? !mExtent.equals(layer.mExtent) : layer.mExtent != null) return false;
		if (mFeatureListURL != null ? !mFeatureListURL.equals(layer.mFeatureListURL) : layer.mFeatureListURL != null)
			return false;
		if (mIdentifier != null ? !mIdentifier.equals(layer.mIdentifier) : layer.mIdentifier != null) return false;
		if (mKeywordList != null ? !mKeywordList.equals(layer.mKeywordList) : layer.mKeywordList != null) return false;
		if (mLatLonBoundingBox != null ? !mLatLonBoundingBox.equals(layer.mLatLonBoundingBox) : layer.mLatLonBoundingBox != null)
			return false;
		if (mLayers != null ? !mLayers.equals(layer.mLayers) : layer.mLayers != null) return false;
		if (mMetadataURL != null ? !mMetadataURL.equals(layer.mMetadataURL) : layer.mMetadataURL != null) return false;
		if (mName != null ? !mName.equals(layer.mName) : layer.mName != null) return false;
		if (mScaleHint != null ? !mScaleHint.equals(layer.mScaleHint) : layer.mScaleHint != null) return false;
		if (mSrs != null ? !mSrs.equals(layer.mSrs) : layer.mSrs != null) return false;
		if (mStyles != null ? !mStyles.equals(layer.mStyles) : layer.mStyles != null) return false;
		if (mTitle != null ? !mTitle.equals(layer.mTitle) : layer.mTitle != null) return false;

		return true;
	}

	@Override
	public int hashCode() {
		// Uses name and title only, both of which equals also compares, so equal layers hash
		// alike. Example: null name and title T gives 29 * 0 + T.hashCode().
		int result = (mName != null ? mName.hashCode() : 0);
		result = 29 * result + (mTitle != null ? mTitle.hashCode() : 0);
		return result;
	}

	public void writeToXML(XMLWriter w) throws IOException {
		w.startTag(TAG);

		// Attributes must be written right after startTag and before any child element; boolean
		// flags are only written when true, as 1.
		if (mQueryable) w.attribute("queryable", "1");
		if (mCascaded >= 0) w.attribute("cascaded", "" + mCascaded);
		if (mOpaque) w.attribute("opaque", "1");
		if (mNoSubsets) w.attribute("noSubsets", "1");
		if (mFixedWidth >= 0) w.attribute("fixedWidth", "" + mFixedWidth);
		if (mFixedHeight >= 0) w.attribute("fixedHeight", "" + mFixedHeight);

		if (mName != null) w.writeText("Name", mName);
		// The title is written unconditionally since it is the mandatory field.
		w.writeText("Title", mTitle);
		if (mAbstract != null) w.writeText("Abstract", mAbstract);

		if (mKeywordList != null && mKeywordList.size() > 0) {
			w.startTag("KeywordList");
			String key = null;
			Iterator iter = mKeywordList.iterator();
			while (iter.hasNext()) {
				key = (String) iter.next();
				w.writeText("Keyword", key);
			}
			w.endTag("KeywordList");
		}

		// Only this layer's own SRS values are written, not inherited ones, so the parent's values
		// are not repeated in nested elements.
		for (int i = 0; i < mSrs.size(); i++) {
			w.writeText("SRS", (String) mSrs.get(i));
		}

		if (mLatLonBoundingBox != null) mLatLonBoundingBox.writeToXML(w);

		w.writeList(mBoundingBox);
		w.writeList(mDimension);
		w.writeList(mExtent);

		if (mAttribution != null) mAttribution.writeToXML(w);

		w.writeList(mAuthorityURL);
		w.writeList(mIdentifier);
		w.writeList(mMetadataURL);
		w.writeList(mDataURL);
		w.writeList(mFeatureListURL);

		// Styles come out in hash-map order, which may differ from the order they were read in.
		Iterator iterator = mStyles.values().iterator();
		while (iterator.hasNext()) {
			Style style = (Style)iterator.next();
			if (style != null)
			 style.writeToXML(w);
		}

		if (mScaleHint != null) mScaleHint.writeToXML(w);

		// Child layers are written last, each recursing into its own writeToXML, which nests the
		// tree in the output.
		w.writeList(mLayers);

		w.endTag(TAG);
	}

	public static Layer parseXML(XMLParser xp) throws XmlPullParserException, IOException {
		// Returning null when the parser is not on a Layer start tag is what ends the child-layer
		// loop further down.
		if (!xp.isStartTag(TAG)) return null;

		Layer lay = new Layer();

		// Each attribute left out of the element keeps the default set by the no-argument
		// constructor.
		String tmp = null;
		tmp = xp.getAttrVal("queryable");
		if (tmp != null) lay.mQueryable = XMLParser.getBool(tmp);

		if ((tmp = xp.getAttrVal("cascaded")) != null) {
			lay.mCascaded = TypeFormat.parseInt(new CharArr(tmp));
		}

		if ((tmp = xp.getAttrVal("opaque")) != null)
			lay.mOpaque = XMLParser.getBool(tmp);

		if ((tmp = xp.getAttrVal("noSubsets")) != null)
			lay.mNoSubsets = XMLParser.getBool(tmp);

		if ((tmp = xp.getAttrVal("fixedWidth")) != null) {
			lay.mFixedWidth = TypeFormat.parseInt(new CharArr(tmp));
		}

		if ((tmp = xp.getAttrVal("fixedHeight")) != null) {
			lay.mFixedHeight = TypeFormat.parseInt(new CharArr(tmp));
		}
		// All attributes are read before this call, since moving to the next tag leaves the Layer
		// start tag behind.
		xp.nextTag();

		lay.mName = xp.parseText("Name");
		lay.mTitle = xp.parseText("Title");
		lay.mAbstract = xp.parseText("Abstract");

		// A single Keywords text element, if present, is added to the same list as entries from a
		// KeywordList block.
		String kw = xp.parseText("Keywords");
		if (kw != null) lay.addKeyword(kw);

		if (xp.isStartTagNext("KeywordList")) {
			kw = xp.parseText("Keyword");
			while (kw != null) {
				lay.addKeyword(kw);
				kw = xp.parseText("Keyword");
			}

			xp.endTag("KeywordList");
		}

		// The parse steps follow the same element order that writeToXML emits; each loop stops at
		// the first call that yields null.
		String srs = xp.parseText("SRS");

		while (srs != null) {
			lay.mSrs.add(srs);
			srs = xp.parseText("SRS");
		}

		lay.mLatLonBoundingBox = LatLonBoundingBox.parseXML(xp);

		SRSBoundingBox srsbb = SRSBoundingBox.parseXML(xp);
		while (srsbb != null) {
			lay.mBoundingBox.add(srsbb);
			srsbb = SRSBoundingBox.parseXML(xp);
		}

		Dimension dim = Dimension.parseXML(xp);
		while (dim != null) {
			lay.mDimension.add(dim);
			dim = Dimension.parseXML(xp);
		}

		Extent ex = Extent.parseXML(xp);
		while (ex != null) {
			lay.mExtent.add(ex);
			ex = Extent.parseXML(xp);
		}

		lay.mAttribution = Attribution.parseXML(xp);

		AuthorityURL aurl = AuthorityURL.parseXML(xp);

		while (aurl != null) {
			lay.mAuthorityURL.add(aurl);
			aurl = AuthorityURL.parseXML(xp);
		}

		Identifier id = Identifier.parseXML(xp);
		while (id != null) {
			lay.mIdentifier.add(id);
			id = Identifier.parseXML(xp);
		}

		MetadataURL murl = MetadataURL.parseXML(xp);

		while (murl != null) {
			lay.mMetadataURL.add(murl);
			murl = MetadataURL.parseXML(xp);
		}

		DataURL durl = DataURL.parseXML(xp);
		while (durl != null) {
			lay.mDataURL.add(durl);
			durl = DataURL.parseXML(xp);
		}

		FeatureListURL furl = FeatureListURL.parseXML(xp);
		while (furl != null) {
			lay.mFeatureListURL.add(furl);
			furl = FeatureListURL.parseXML(xp);
		}

		Style style = Style.parseXML(xp);
		while (style != null) {
			// Styles read with a repeated name overwrite earlier ones, as in addStyles.
			lay.mStyles.put(style.getName(), style);
			style = Style.parseXML(xp);
		}

		lay.mScaleHint = ScaleHint.parseXML(xp);
		// Recursive call; addLayer links each parsed child to this layer so inheritance works on
		// the parsed tree.
		Layer childLayer = parseXML(xp);
		while (childLayer != null) {
			lay.addLayer(childLayer);
			childLayer = parseXML(xp);
		}

		// Consumes the closing Layer tag so the caller's parser is positioned after this element.
		xp.endTag(TAG);

		return lay;
	}

	public List listWithChildren() {
		// Depth-first preorder: this layer first, then each child followed by all of that child's
		// descendants.
		List list = new ArrayList();
		list.add(this);

		for (int i = 0; i < mLayers.size(); i++) {
			Layer child = (Layer)mLayers.get(i);
			list.addAll(child.listWithChildren());
		}

		return list;
	}

	public boolean isOn() {
		return isOn;
	}

	public void setOn(boolean on) {
		isOn = on;
	}

	public Date[] getDates() {
		// The first call computes and caches the values; later changes to extents or the parent
		// are not picked up, since datesChecked stays true.
		if (!datesChecked)
			checkDateAndElev();

		if (dates==null) {
			// With no dates of its own, the value of the nearest ancestor that has dates is used,
			// or null at the root.
			if (this.getParent()!=null) {
				return this.getParent().getDates();
			}
			return null;
		}
        return dates;
	}

	public TreeSet getElevations() {
		TreeSet elvs = null;
		if (!datesChecked)	checkDateAndElev();

		// When a cached set exists it is returned itself, so the parent's elevations are added
		// into that cached field, not into a copy.
		if (elev!=null) {
			elvs = elev;
		} else {
			elvs = new TreeSet();
		}

		if (this.getParent()!=null) {
			TreeSet pelev = this.getParent().getElevations();
			elvs.addAll(pelev);
		}

		return elvs;
	}

    public void checkDateAndElev() {
		if (!datesChecked) {
			// getExtent already includes inherited extents, so ancestor extents also feed this
			// layer's cache.
			Extent[] ext = getExtent();
			for (int j=0; j<ext.length; j++) {
				if (ext[j].getDates()!=null) {
					// If several extents carry dates, the last one in the map's iteration order
					// wins.
					dates = ext[j].getDates();					
				} else if (ext[j].getName().equalsIgnoreCase("elevation")) {
					if (elev==null) elev = new TreeSet();
					float[] elv = ext[j].getValues();
					for (int k=0; k<elv.length; k++) {
						// The TreeSet keeps values sorted ascending and drops repeats. Example:
						// values 10, 5, 10 are kept as 5 and 10.
						elev.add(new Float(elv[k]));
					}
				}
			}			
			datesChecked = true;
		}
	}

	public void setActiveStyle(Style aStyle) {
		activeStyle = aStyle;
	}

	public String getActiveStyle() {
		// Returns the name of the chosen style, or an empty string rather than null when none is
		// set.
		return activeStyle!=null?activeStyle.getName():"";
	}

	public boolean supportSRS(String srs) {
		String[] srsS = getSrs();
		for (int i=0; i<srsS.length; i++) {
			String s = srsS[i];
			// Matches ignoring case, so values that differ only in letter case count as supported.
			if (s.equalsIgnoreCase(srs)) return true;
		}
		return false;
	}
}
