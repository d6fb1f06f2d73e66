package hec.io;

/**
 * Stand-in for the DSS library's time series record: its pathname, units, and one time (in
 * minutes, see hec.heclib.util.HecTime) and one value per entry.
 */
public class TimeSeriesContainer extends DataContainer {

	public String fullName;
	public String units;
	public int[] times;
	public double[] values;
}
