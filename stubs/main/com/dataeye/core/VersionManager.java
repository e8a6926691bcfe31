package com.dataeye.core;

/**
 * Stand-in part of the analytics kit's core (outside code no registry serves): a version set after
 * init reaches the collector at once with the device data.
 */
public class VersionManager {

	public static void updateVersion(String version) {
		SdkCore.uploadDeviceData();
	}
}
