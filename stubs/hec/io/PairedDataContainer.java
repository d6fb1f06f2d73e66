package hec.io;

/**
 * Stand-in for the DSS library's paired data record: the x ordinates, and for each curve its y
 * ordinates, label and unit.
 */
public class PairedDataContainer extends DataContainer {

	public double[] xOrdinates;
	public double[][] yOrdinates;
	public String[] labels;
	public String[] units;
}
