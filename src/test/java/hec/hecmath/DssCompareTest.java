/*
 * Tests DssCompare end to end. Each file-based test writes reference and computed records into a
 * temporary folder, in the text form DssTextFile reads, then runs a comparison and checks lines of
 * the written report. The tests of the static compareDataSet check ratings and rounded statistics
 * directly. In these tests a difference is computed minus reference, and statistics are rounded to
 * the decimals of the tolerance: 0.1 gives one decimal, 0.01 two.
 */
package hec.hecmath;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.io.DataContainer;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import rma.util.RMAConst;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import hec.hecmath.DataSetResults.ResultsType;

/**
 * DssCompare keeps its time window in static fields across calls, so every record here lies in
 * 2010, inside each window that a test or main sets.
 */
class DssCompareTest {

	/**
	 * JUnit gives each test a fresh temporary folder, so one test's files never meet another's.
	 */
	@TempDir
	Path dir;

	/**
	 * Joins the records with newlines and writes them under the temporary folder, giving the full
	 * path as the DSS file name; the blank line between records is skipped by the reader.
	 */
	private String file(final String name, final String... records) throws IOException {
		final Path path = dir.resolve(name);
		Files.writeString(path, String.join("\n", records));
		return path.toString();
	}

	/** A time series record with one value a day from 02Jan2010. */
	private static String series(final String pathname, final String... values) {
		final StringBuilder record = new StringBuilder(pathname + "\nunits CFS\n");
		for (int i = 0; i < values.length; i++) {
			// Value i falls on day i + 2, so three values lie at 1200 on 02, 03 and 04Jan2010; the
			// reader trims each line, so a carriage return from %n does no harm.
			record.append(String.format("%02dJan2010 1200 %s%n", i + 2, values[i]));
		}
		return record.toString();
	}

	private static String pairedRecord(final String secondLabel, final String lastRow) {
		// Two AC-FT curves, labelled a and the given label; each row holds x, then the y of curve
		// a and of the second curve, and only the last row varies. The D and E parts are empty.
		return "/R/RES/ELEV-STOR///CURVES/\ncurve a AC-FT\ncurve " + secondLabel
				+ " AC-FT\n100 10 5\n110 20 6\n" + lastRow + "\n";
	}

	private static PairedDataContainer pairedData(final double[]... yOrdinates) {
		final PairedDataContainer container = new PairedDataContainer();
		// Three x ordinates, so each curve passed in must hold three values.
		container.xOrdinates = new double[] { 100, 110, 120 };
		container.yOrdinates = yOrdinates;
		// Each curve gets its own label and the same unit, so records differ only where a test
		// changes an entry afterwards.
		container.labels = new String[yOrdinates.length];
		container.units = new String[yOrdinates.length];
		for (int i = 0; i < yOrdinates.length; i++) {
			container.labels[i] = "curve" + i;
			container.units[i] = "AC-FT";
		}
		return container;
	}

	private static List<ResultsType> types(final DataContainer reference, final DataContainer computed,
			final double... tol) {
		// Keeps the ratings in the order compareDataSet lists its results, so assertions can
		// compare whole lists.
		return DssCompare.compareDataSet(reference, computed, tol).stream().map(DataSetResults::getResultSType)
				.collect(Collectors.toList());
	}

	/**
	 * Reads the whole report; the checks expect lines ending in \n.
	 */
	private static String read(final String file) throws IOException {
		return Files.readString(Path.of(file));
	}

	@Test
	void timeWindowComparisonWritesReportNamedAfterAlternative() throws IOException {
		final String flow = "/BASIN/GAGE/FLOW/01JAN2010/1DAY/OBS/";
		final String stage = "/BASIN/GAGE/STAGE/01JAN2010/1DAY/OBS/";
		// the values of 01Jan2000 lie before the window
		final String reference = file("ref.dss",
				series(flow, "11", "12", "13").replace("CFS\n", "CFS\n01Jan2000 1200 10\n"),
				series(stage, "1", "2", "3"));
		// Against the reference, flow differs by 0.2 on 03Jan2010 and by 5 on 01Jan2000, which the
		// window leaves out; stage differs by 4 each day, but the scan string drops it.
		final String computed = file("comp.dss",
				series(flow, "11", "12.2", "13").replace("CFS\n", "CFS\n01Jan2000 1200 15\n"),
				series(stage, "5", "6", "7"));
		final String alternative = dir.resolve("alt").toString();

		// The computed file comes first, then the reference, the window, a null, a scan string
		// keeping C parts that match flow in any case, and one tolerance.
		new DssCompare("Basin", alternative).getDataSetResults(computed, reference, "01Jan2010 0000",
				"31Dec2099 2400", null, new String[] { "C=flow" }, new double[] { 0.1 });

		final String report = read(alternative + ".txt");
		assertTrue(report.contains("#Start Time: 01Jan2010 0000\n#End Time: 31Dec2099 2400\n"), report);
		assertTrue(report.contains("Watershed=Basin Alternative=" + alternative + "\n"), report);
		// Flow differences 0, 0.2 and 0 give max 0.2, mean 0.067 and rms sqrt(0.04 / 3) = 0.115,
		// the last two rounded to 0.1; the 01Jan2000 difference of 5 would have raised the max.
		assertTrue(report.contains("Diff: " + flow + " MaxAbsDiff=0.2 AvgDiff=0.1 rmsDiff=0.1\n"), report);
		assertFalse(report.contains(stage), report);
		assertTrue(report.contains("Paths Compared=1\n"), report);
	}

	@Test
	void comparisonWithoutWindowCountsEachKindOfPath() throws IOException {
		// GONE has no computed counterpart, and LONG holds four reference values against three
		// computed.
		final String reference = file("ref.dss", series("/A/FLOW/C/D/E/F/", "1", "2", "3"),
				series("/A/LONG/C/D/E/F/", "1", "2", "3", "4"), series("/A/GONE/C/D/E/F/", "1", "2", "3"));
		final String computed = file("comp.dss", series("/A/FLOW/C/D/E/F/", "1", "2", "3.5"),
				series("/A/LONG/C/D/E/F/", "1", "2", "3"));
		final String output = dir.resolve("out.txt").toString();

		new DssCompare().getDataSetResults(computed, reference, output, new String[] { "*" },
				new double[] { 0.1 }, false, " ", false);

		final String report = read(output);
		// With no window given, the report has no time header.
		assertFalse(report.contains("#Start Time"), report);
		// Differences 0, 0 and 0.5 give mean 0.5 / 3 = 0.167 and rms sqrt(0.25 / 3) = 0.289,
		// rounded to 0.2 and 0.3.
		assertTrue(report.contains("Diff: /A/FLOW/C/D/E/F/ MaxAbsDiff=0.5 AvgDiff=0.2 rmsDiff=0.3\n"), report);
		assertTrue(report.contains("Different Lengths: /A/LONG/C/D/E/F/\n"), report);
		assertTrue(report.contains("Missing Path in Computed DSS File: /A/GONE/C/D/E/F/\n"), report);
		assertTrue(report.contains("Paths Compared=2\nMissing paths=0\nInvalid paths=1\nPaths outside of Tolerance=1\n"),
				report);
	}

	@Test
	void tabulatedReportListsEveryRating() throws IOException {
		final String reference = file("ref.dss", series("/A/SAME/C/D/E/F/", "1", "2", "3"),
				series("/A/NEAR/C/D/E/F/", "1", "2", "3"), series("/A/FAR/C/D/E/F/", "1", "2", "3"));
		final String computed = file("comp.dss", series("/A/SAME/C/D/E/F/", "1", "2", "3"),
				series("/A/NEAR/C/D/E/F/", "1", "2", "3.1"), series("/A/FAR/C/D/E/F/", "1", "2", "4"));
		final String output = dir.resolve("out.txt").toString();

		// The date-only bounds start their day; F=** splits into three empty pieces joined by .*,
		// so it matches any F part.
		new DssCompare().getDataSetResults(computed, reference, "01Jan2010", "01Jan2016", output,
				new String[] { "F=**" }, new double[] { 0.1 }, true, ",", true);

		final String report = read(output);
		assertTrue(report.contains("Type:,Pathname,MaxAbsDiff,AvgDiff,rmsDiff\n"), report);
		assertTrue(report.contains("NODIFF:,/A/SAME/C/D/E/F/\n"), report);
		// NEAR differs by 0.1 after rounding to one decimal, which equals the tolerance and is
		// rated within it.
		assertTrue(report.contains("WITHIN:,/A/NEAR/C/D/E/F/\n"), report);
		// FAR's differences 0, 0 and 1 give mean 0.333 and rms sqrt(1 / 3) = 0.577, rounded to 0.3
		// and 0.6; in this layout each statistic is its own comma field.
		assertTrue(report.contains("Diff:,/A/FAR/C/D/E/F/,MaxAbsDiff=1.0,AvgDiff=0.3,rmsDiff=0.6\n"), report);
	}

	@Test
	void pairedDataReportRatesEachCurveAndLabel() throws IOException {
		final String reference = file("ref.dss", pairedRecord("b", "120 30 7"));
		// Only the second label's case and curve a's last y (30 against 35) differ.
		final String computed = file("comp.dss", pairedRecord("B", "120 35 7"));
		final String output = dir.resolve("out.txt").toString();

		new DssCompare().getDataSetResults(computed, reference, output, new String[] { "*" },
				new double[] { 0.1 }, false, " ", false);

		final String report = read(output);
		// Curve a's differences 0, 0 and 5 give mean 1.667 and rms sqrt(25 / 3) = 2.887, rounded
		// to 1.7 and 2.9.
		assertTrue(report.contains("Diff: /R/RES/ELEV-STOR///CURVES/ MaxAbsDiff=5.0 AvgDiff=1.7 rmsDiff=2.9\n"),
				report);
		// Splitting with limit -1 keeps trailing pieces, so pieces minus one counts occurrences:
		// labels b and B are reported exactly once.
		assertEquals(1, report.split("Different Labels:", -1).length - 1, report);
		assertTrue(report.contains("Paths Compared=4\n"), report);
	}

	@Test
	void pairedDataChecksTolerancesUnitsAndCurves() {
		final double[] curve = { 1, 2, 3 };
		final PairedDataContainer reference = pairedData(curve, curve);

		// Only the second curve differs, by 1 at its last point, and with these three tolerances
		// that is rated within.
		assertEquals(List.of(ResultsType.NO_DIFFERENCE_FOUND, ResultsType.NO_DIFFERENCE_FOUND,
				ResultsType.DIFFERENCE_WITHIN_TOLERANCE), types(reference, pairedData(curve, new double[] { 1, 2, 4 }),
						0.1, 0.1, 1.0));
		// Two tolerances for the same two-curve record give INVALID_TOLERANCES.
		assertEquals(List.of(ResultsType.NO_DIFFERENCE_FOUND, ResultsType.INVALID_TOLERANCES),
				types(reference, pairedData(curve, curve), 0.1, 0.1));

		final PairedDataContainer otherUnits = pairedData(curve, curve);
		otherUnits.units[0] = "FT";
		// A unit changed on the first curve alone yields one DIFFERENT_UNITS among otherwise equal
		// ratings.
		assertEquals(List.of(ResultsType.NO_DIFFERENCE_FOUND, ResultsType.DIFFERENT_UNITS,
				ResultsType.NO_DIFFERENCE_FOUND, ResultsType.NO_DIFFERENCE_FOUND), types(reference, otherUnits, 0.1));
		// A one-curve computed record against a two-curve reference is rated
		// DIFFERENCE_WITH_NUMBER_OF_CURVES.
		assertEquals(List.of(ResultsType.NO_DIFFERENCE_FOUND, ResultsType.DIFFERENCE_WITH_NUMBER_OF_CURVES),
				types(reference, pairedData(curve), 0.1));
	}

	@Test
	void containersOfDifferentKindsAreInvalid() {
		// A paired reference against a time series gives a single rating and no statistics per
		// curve.
		assertEquals(List.of(ResultsType.INVALID_DATA_CONTAINER),
				types(pairedData(new double[] { 1, 2, 3 }), new TimeSeriesContainer(), 0.1));
	}

	@Test
	void arrayComparisonGivesRoundedStatistics() {
		// Differences 0.1 and -0.3 give max 0.3, mean -0.1, mean absolute 0.2 and rms sqrt((0.01 +
		// 0.09) / 2) = 0.224, rounded to two decimals as 0.01 has.
		final DataSetResults results = DssCompare.compareDataSet(new double[] { 1.0, 2.0 },
				new double[] { 1.1, 1.7 }, 0.01);

		assertEquals(ResultsType.DIFFERENCE_OUTSIDE_OF_TOLERANCE, results.getResultSType());
		assertEquals(0.3, results.maxAbsDiff);
		assertEquals(-0.1, results.meanDiff);
		assertEquals(0.2, results.mnAbsDiff);
		assertEquals(0.22, results.rootMeanSquareDiff);
	}

	@Test
	void arrayComparisonRules() {
		// 0.3 keeps its value at one decimal and stays below 0.5.
		assertEquals(ResultsType.DIFFERENCE_WITHIN_TOLERANCE,
				DssCompare.compareDataSet(new double[] { 10 }, new double[] { 10.3 }, 0.5).getResultSType());
		// 0.04 rounds to 0.0 at the precision of 0.5
		assertEquals(ResultsType.NO_DIFFERENCE_FOUND,
				DssCompare.compareDataSet(new double[] { 10 }, new double[] { 10.04 }, 0.5).getResultSType());
		assertEquals(ResultsType.DIFFERENT_LENGTHS,
				DssCompare.compareDataSet(new double[] { 1, 2 }, new double[] { 1 }, 0.1).getResultSType());

		// An undefined value on either side alone gives the same outcome, so both orders are
		// checked in one loop.
		for (final DataSetResults oneSided : List.of(
				DssCompare.compareDataSet(new double[] { RMAConst.UNDEFINED, 1 }, new double[] { 1, 1 }, 0.1),
				DssCompare.compareDataSet(new double[] { 1, 1 }, new double[] { RMAConst.UNDEFINED, 1 }, 0.1))) {
			assertEquals(ResultsType.DIFFERENCE_OUTSIDE_OF_TOLERANCE, oneSided.getResultSType());
			assertEquals(-901.0, oneSided.maxAbsDiff);
			assertEquals(-901.0, oneSided.meanDiff);
			assertEquals(-901.0, oneSided.rootMeanSquareDiff);
		}

		// undefined on both sides counts as a zero difference
		final DataSetResults bothUndefined = DssCompare.compareDataSet(new double[] { RMAConst.UNDEFINED, 1.0 },
				new double[] { RMAConst.UNDEFINED, 1.2 }, 0.1);
		// Differences 0 and 0.2: the mean 0.1 shows the undefined pair still counts in the divisor
		// of 2.
		assertEquals(0.2, bothUndefined.maxAbsDiff);
		assertEquals(0.1, bothUndefined.meanDiff);
	}

	@Test
	void progressListenerHearsEachPath() throws IOException {
		final String records = file("ref.dss", series("/A/ONE/C/D/E/F/", "1", "2", "3"),
				series("/A/TWO/C/D/E/F/", "1", "2", "3"));
		final List<String> messages = new ArrayList<>();
		final DssCompare comparator = new DssCompare();
		comparator.setProgressListener(messages::add);

		// The same file serves as computed and reference, so its two paths are announced in file
		// order, numbered from 1.
		comparator.getDataSetResults(records, records, dir.resolve("out.txt").toString(), new String[] { "*" },
				new double[] { 0.1 }, false, " ", false);

		assertEquals(List.of("Comparing Path 1", "Comparing Path 2"), messages);
	}

	/** Surefire runs in target/, where main's file names stand as plain names. */
	@Test
	void sampleRunWritesItsReport() throws IOException {
		// main reads and writes files whose names begin with this prefix, so the inputs are
		// written under it and output.txt is read from it.
		final String folder = "C:\\Users\\someuser\\Desktop\\pdc\\Big Guys\\";
		Files.writeString(Path.of(folder + "CC-FRA_50year-Ref.dss"), series("/A/FLOW/C/D/E/F/", "1", "2", "3"));
		Files.writeString(Path.of(folder + "CC-FRA_50year.dss"), series("/A/FLOW/C/D/E/F/", "1", "2", "9"));

		// main sets its own window from 01Jan1900, date only, which the asserted header shows.
		DssCompare.main(new String[0]);

		final String report = read(folder + "output.txt");
		assertTrue(report.contains("#Start Time: 01Jan1900\n"), report);
		// Differences 0, 0 and 6 give mean 2.0 and rms sqrt(36 / 3) = 3.46, printed to one decimal
		// as 3.5.
		assertTrue(report.contains("Diff: /A/FLOW/C/D/E/F/ MaxAbsDiff=6.0 AvgDiff=2.0 rmsDiff=3.5\n"), report);
	}
}
