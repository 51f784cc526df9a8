package no.welraria.grbimport;

/**
 * Saves the state of the downloads; an AliveThread calls it when its file descriptors change.
 */
public interface AliveSerializer {
	/**
	 * @return true when the state was saved
	 */
	boolean marshal();
}
