package hec.hecmath;

/**
 * A failure to read or give data.
 */
public class HecMathException extends Exception {

	public HecMathException(final String message) {
		super(message);
	}
}
