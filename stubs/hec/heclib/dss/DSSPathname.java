package hec.heclib.dss;

/**
 * Stand-in for the DSS library's pathname: the six parts of "/A/B/C/D/E/F/".
 */
public class DSSPathname {

	private String[] _parts;

	public void setPathname(final String pathname) {
		_parts = pathname.substring(1).split("/", -1);
	}

	/**
	 * @param index 0 for the A part to 5 for the F part
	 */
	public String getPart(final int index) {
		return _parts[index];
	}
}
