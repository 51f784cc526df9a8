package no.welraria.wms;

/**
 * A layer of a WMSmap, known by its id and its name.
 */
public class MapLayer {
	private String id;
	private String name;

	public MapLayer(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
