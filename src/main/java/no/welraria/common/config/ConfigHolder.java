package no.welraria.common.config;

import java.util.Map;

/**
 * Interface for config elements that can be created from a parsed config map.
 *
 */
public interface ConfigHolder {

	/**
	 * Create new instance of this config holder and set values from given map.
	 * @param config
	 * @return  the new ConfigHolder instance.
	 */
	public Object createNew(Map config);
	
}
