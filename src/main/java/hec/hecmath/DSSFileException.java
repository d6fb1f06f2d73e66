package hec.hecmath;

/**
 * A failure to read a record of a DSS file.
 */
public class DSSFileException extends HecMathException {

	public DSSFileException(final String message) {
		super(message);
	}
}
