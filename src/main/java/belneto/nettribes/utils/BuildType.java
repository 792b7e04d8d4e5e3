package belneto.nettribes.utils;

/**
 * Enumerates the modes that the app can be built in.
 */
public enum BuildType {
	RELEASE, DEBUG
};
