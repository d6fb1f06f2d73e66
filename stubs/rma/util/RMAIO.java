package rma.util;

import java.util.Locale;

/**
 * Stand-in for the DSS library's number formatting.
 */
public final class RMAIO {

	private RMAIO() {
	}

	/**
	 * @return the value rounded half up to the given number of decimals, as a String
	 */
	public static String setPrecision2(final double value, final int digits) {
		return String.format(Locale.ROOT, "%." + digits + "f", value);
	}
}
