/*
 * Static factory: constructing the DSSFile reads the named file's records at once.
 */
package hec.hecmath;

/**
 * Opens DSS files.
 */
public final class DSS {

	private DSS() {
	}

	public static DSSFile open(final String fileName) {
		return new DSSFile(fileName);
	}
}
