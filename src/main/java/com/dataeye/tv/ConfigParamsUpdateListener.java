package com.dataeye.tv;

/**
 * Told by DCConfigParams.update() once the online parameters are fetched.
 */
public interface ConfigParamsUpdateListener {

	void callback();
}
