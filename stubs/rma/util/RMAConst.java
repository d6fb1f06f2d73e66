package rma.util;

/**
 * Stand-in for the DSS library's constants: the value that marks undefined data.
 */
public final class RMAConst {

	public static final double UNDEFINED = -3.4028234663852886E38;

	private RMAConst() {
	}

	public static boolean isUndefinedValue(final double value) {
		return value == UNDEFINED;
	}

	/**
	 * @return true for a finite value that is not the undefined marker
	 */
	public static boolean isValidValue(final double value) {
		return !isUndefinedValue(value) && Double.isFinite(value);
	}
}
