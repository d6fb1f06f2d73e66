/*
 * Compares each record that matches a set of catalog scan strings in a reference DSS file against
 * the record with the same pathname in a computed DSS file, writes a text report, and returns a
 * DataSetResults holding counters and per-category lists. A getDataSetResults overload calls
 * writeOutput, which opens both files, catalogs the reference, writes the header and calls
 * computeStats. computeStats reads each path from both files over the time window and passes the
 * data to the compareDataSet overloads, which split containers into paired-data curves or a time
 * series and end in the array comparison that computes the statistics. Outcomes are merged by
 * setResultsType, which keeps the type with the higher enum ordinal. Much of the state is static
 * and so shared by every instance: the time window, the data read for the current path, the two
 * files recorded for time-series comparison, and a debug flag, and the time-series comparison
 * relies on computeStats having set those fields first.
 */
package hec.hecmath;

import hec.data.ParamDouble;
import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;
import hec.io.DataContainer;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;
import hec.ui.ProgressListener;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * DSS/PDC Tests Utility Class
 */

public class DssCompare {

	/**
	 * End of the read window when no end time has been set in _endTime.
	 */
	private static final String LATEST_TIME = "31Dec2099 2400";

	/**
	 * Start of the read window when no start time has been set in _startTime.
	 */
	private static final String EARLIEST_TIME = "01Jan1900 0000";

	/**
	 * Pathname of the last reference record that was paired data or had more than two valid
	 * values; used only in debug messages.
	 */
	private static String _referencePathname;
	private String _watershed;
	private String _altName;
	private ProgressListener _progressListener;
	/**
	 * Paths whose read threw, created on the first failure. It is never cleared, so repeated calls
	 * on one instance accumulate paths and each report lists all of them.
	 */
	private Set<String> _missingPathsList;
	/**
	 * Data read for the path now being compared, cleared at the start of each path; the
	 * time-series comparison reuses it instead of reading again.
	 */
	private static HecMath _referenceHecMath;
	private static HecMath _computedHecMath;
	/**
	 * The two file fields are set only when the reference read returns paired data or more than
	 * two valid values; while either is null the time-series comparison rates the path
	 * MISSING_DATASET.
	 */
	private static DSSFile _computedDSSFile;
	private static DSSFile _referenceDSSFile;
	/**
	 * Static window shared by all instances; writeOutput overwrites it only with non-null values,
	 * so a call that passes null keeps the window of an earlier call.
	 */
	private static String _startTime;
	private static String _endTime;
	public static boolean DEBUG = false;
	/**
	 * Set to true by the DataContainer comparison and never set back here; it enables the pathname
	 * debug messages in the array comparison.
	 */
	private static boolean IS_DATA_CONTAINER = false;

	public DssCompare() {

	}

	/**
	 * Watershed and alternative name go into the report header, and the alternative name also
	 * forms the default report file name.
	 */
	public DssCompare(String watershed, String altName) {

		_watershed = watershed;
		_altName = altName;
	}

	/**
	 * Passes no tabulation, a space separator and only flagged results; it goes through the full
	 * overload, so the header always carries the start and end time lines.
	 */
	public DataSetResults getDataSetResults(final String computedFile, final String referenceFile,
			final String startTime, final String endTime, final String dssCompareOutputFile, final String[] dsspath,
			final double[] tol) {
		return getDataSetResults(computedFile, referenceFile, startTime, endTime, dssCompareOutputFile, dsspath, tol,
				false, " ", false);
	}

	/**
	 * Writes the whole report and returns the accumulated results. The result stays null if an
	 * IOException is thrown before computeStats returns, for example when the output file cannot
	 * be opened.
	 */
	private DataSetResults writeOutput(final String computedFile, final String referenceFile, final String startTime,
			final String endTime, String dssCompareOutputFile, final String[] dsspath, final double[] tol,
			final boolean tabulate, final String sepChar, final boolean printAllResults, boolean areTimesDefined) {
		BufferedWriter out = null;
		DataSetResults dsr = null;
		// Only non-null times replace the shared static window used by computeStats and the
		// time-series comparison.
		if (startTime != null) {
			_startTime = startTime;
		}
		if (endTime != null) {
			_endTime = endTime;

		}
		final DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		// Written to the header in Date's default string form.
		final Date date = new Date();
		dateFormat.format(date);

		// Both files are closed in the finally block once the report is written.
		DSSFile dssFileReference = DSS.open(referenceFile);
		DSSFile dssFileComputed = DSS.open(computedFile);

		// Default report name comes from the alternative name, e.g. alternative "Base" gives
		// "Base.txt"; with the no-argument constructor the name is "null.txt".
		if (dssCompareOutputFile == null) {
			dssCompareOutputFile = _altName + ".txt";
		}
		File tempOut = new File(dssCompareOutputFile);

		// A directory is only reported in debug mode; opening the writer on it then fails and the
		// IOException is caught below.
		if (tempOut.isDirectory() && DEBUG) {
			System.out.println("WARNING:" + tempOut + "is a directory!");
		}

		// Deleting the old report makes the append-mode writer below start from an empty file
		// instead of adding to a previous run.
		if (tempOut.exists() && tempOut.isFile()) {
			tempOut.delete();
		}
		// get lists of all paths matching the strings in the variable dsspath
		final List<List<String>> dssReferencePathList = getPathnamesList(dssFileReference, dsspath);
		// One catalog list per scan string is built before this point, in the same order as
		// dsspath.
		try {

			out = new BufferedWriter(new FileWriter(dssCompareOutputFile, true));

			out.write("#Date: " + date);
			out.newLine();
			out.write("#Reference File: " + referenceFile);
			out.newLine();
			out.write("#Compute File: " + computedFile);
			out.newLine();
			if (areTimesDefined) {

				out.write("#Start Time: " + startTime);
				out.newLine();
				out.write("#End Time: " + endTime);
				out.newLine();
			}

			// One header line per scan string; when the tolerance count differs from the
			// scan-string count, tol[0] is shown on every line, e.g. three scan strings and tol
			// {0.1} print 0.1 three times. The whole tol array still goes to computeStats for
			// every path, whatever scan string matched it.
			for (int indx = 0; indx < dsspath.length; indx++) {
				out.newLine();
				out.write("#" + (indx + 1) + ") Dss path parts: " + dsspath[indx]);
				out.write(sepChar);
				if (dsspath.length != tol.length) {
					out.write("tolerance: " + tol[0]);

				} else {
					out.write("tolerance: " + tol[indx]);

				}
			}
			out.newLine();
			out.newLine();

			// Watershed and alternative are left out when null, which is the case with the
			// no-argument constructor.
			if (_watershed != null) {
				out.write("Watershed=");
				out.write(_watershed);
				out.write(sepChar);

			}
			if (_altName != null) {
				out.write("Alternative=");
				out.write(_altName);

			}
			out.newLine();

			// Column headings for tabulated output; computeStats still writes each row in its
			// labelled "Diff:" form.
			if (tabulate) {

				out.newLine();
				out.write("Type:");
				out.write(sepChar);
				out.write("Pathname");
				out.write(sepChar);
				out.write("MaxAbsDiff");
				out.write(sepChar);
				out.write("AvgDiff");
				out.write(sepChar);
				out.write("rmsDiff");
				out.newLine();
			}

			// computeStats writes per-path lines into this same writer before the summary below.
			dsr = computeStats(dssReferencePathList, tol, dssFileReference, dssFileComputed, sepChar, startTime,
					endTime, tabulate, printAllResults, out);

			// Lists paths whose read threw in either file, including failures in the reference
			// file.
			if (_missingPathsList != null) {
				for (final String missingPath : _missingPathsList) {
					out.write("Missing Path in Computed DSS File: ");
					out.write(missingPath);
					out.newLine();
				}
			}
			out.newLine();
			out.write("Summary:");
			out.newLine();

			// Summary counts come from comparison results only; read failures are listed above but
			// not counted here, and "Invalid paths" reports the different-length counter.
			out.write("Paths Compared=");
			out.write(String.valueOf(dsr.pathsCompared));
			out.newLine();

			out.write("Missing paths=");
			out.write(String.valueOf(dsr.missingDatasetPathsCounter));
			out.newLine();

			out.write("Invalid paths=");
			out.write(String.valueOf(dsr.differentLengthPathsCounter));
			out.newLine();

			out.write("Paths outside of Tolerance=");
			out.write(String.valueOf(dsr.pathsOutOfTolCounter));
			out.newLine();

			out.newLine();

		} catch (final IOException ioe) {
			if (DEBUG) {
				System.out.println("dssCompareOutputFile: Error accessing dssCompareOutputFile from "
						+ dssCompareOutputFile + " Error:" + ioe);
				ioe.printStackTrace();
			}
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (final IOException e) {
					// Ignore
				}
			}
			dssFileReference.close();
			dssFileComputed.close();
		}

		return dsr;
	}

	/**
	 * No time window: null leaves the static window from an earlier call in force, and the header
	 * omits the time lines.
	 */
	public DataSetResults getDataSetResults(final String computedFile, final String referenceFile,
			final String dssCompareOutputFile, final String[] dsspath, final double[] tolerance, final boolean tabulate,
			final String sepChar, final boolean printAllResults) {

		final DataSetResults dsr = writeOutput(computedFile, referenceFile, null, null, dssCompareOutputFile, dsspath,
				tolerance, tabulate, sepChar, printAllResults, false);

		return dsr;
	}

	/**
	 * Full form; the start and end time lines are always written to the header, even when null.
	 */
	public DataSetResults getDataSetResults(final String computedFile, final String referenceFile,
			final String startTime, final String endTime, final String dssCompareOutputFile, final String[] dsspath,
			final double[] tol, final boolean tabulate, final String sepChar, final boolean printAllResults) {

		final DataSetResults dsr = writeOutput(computedFile, referenceFile, startTime, endTime, dssCompareOutputFile,
				dsspath, tol, tabulate, sepChar, printAllResults, true);

		return dsr;
	}

	/**
	 * Need to loop through dssReferencePathList and compare the time series or
	 * paired data and send this to another method to get the stats
	 */
	private DataSetResults computeStats(final List<List<String>> dssReferencePathList, final double[] tol,
			final DSSFile referenceDssFile, final DSSFile computedDssFile, final String sepChar,
			final String startTime, final String endTime, final boolean tabulate, final boolean printAllResults,
			final BufferedWriter out) {

		// Collects counters, lists and the merged result type across all scan strings and paths.
		final DataSetResults dsr = new DataSetResults();

		// Running maximum by ordinal over every result of every path, copied into dsr after each
		// result.
		DataSetResults.ResultsType resultsType = DataSetResults.ResultsType.NO_DIFFERENCE_FOUND;

		// one list of pathnames per scan string
		final int pathListCount = (dssReferencePathList == null) ? 1 : dssReferencePathList.size();
		// A null outer list still runs one pass, which returns an empty result; an empty list runs
		// no pass.
		for (int indx = 0; indx < pathListCount; indx++) {
			if (dssReferencePathList == null) {
				// no reference paths to compare
				if (DEBUG) {
					System.out.println("EmptyMapObjects: Reference Path List is empty");
				}

				// The type is only filled in if nothing has set it yet.
				if (dsr.getResultSType() == null) {
					dsr.setResultSType(DataSetResults.ResultsType.NO_DIFFERENCE_FOUND);
				}

				return dsr;
			}
			final List<String> dssReferencePaths = dssReferencePathList.get(indx);

			// Progress counter; it advances only when a listener is set, and null entries are
			// counted too because the message comes before the null check.
			int count = 1;

			// COMPARE dssReferencePaths from reference to those found in
			// computedDSSFile

			// Compare Paths and record results
			for (final String dssPathString : dssReferencePaths) {

				// If progress listener is available use it to notify
				// observer on progress
				if (_progressListener != null) {
					_progressListener.progress("Comparing Path " + count++);
				}

				// Null catalog entries are skipped without any result.
				if (dssPathString == null) {
					// if we did not retrieve a path from the
					// dss file just continue with the next
					// path in the list
					continue;
				}

				// clear the data read for the previous path
				_referenceHecMath = null;
				// Both cached reads are cleared so that the time-series comparison never reuses
				// data from the previous path.
				_computedHecMath = null;

				final DSSPathname dssPathName = new DSSPathname();
				dssPathName.setPathname(dssPathString);

				String startDateAndTime;
				// The shared window is used when set; otherwise the widest bounds defined above.
				if (_startTime != null) {
					startDateAndTime = _startTime;
				} else {
					startDateAndTime = EARLIEST_TIME;
				}

				String endDateAndTime;
				if (_endTime != null) {
					endDateAndTime = _endTime;
				} else {
					endDateAndTime = LATEST_TIME;
				}

				try {

					_referenceHecMath = referenceDssFile.read(dssPathString, startDateAndTime, endDateAndTime, true);
					// Paired data, or a series with more than two valid values, records the path
					// and file; a series with two or fewer leaves the earlier values in place, or
					// null on a first path.
					if ((_referenceHecMath instanceof PairedDataMath) || (_referenceHecMath.numberValidValues() > 2)) {
						_referencePathname = dssPathString;

						_referenceDSSFile = referenceDssFile;
					}

				} catch (final DSSFileException e) {
					// A read failure sets the type directly, replacing the merged value until the
					// next result overwrites it again with the running maximum.
					dsr.setResultSType(DataSetResults.ResultsType.EMPTY_DATASET);

					System.out.println(
							"DSSFile: Error reading data from " + dssPathString + "\nError:" + e);
					if (_missingPathsList == null) {
						_missingPathsList = new HashSet<>();
					}
					_missingPathsList.add(dssPathString);
					continue;
				} catch (final HecMathException e) {

					// A failure from the math layer is not added to the missing-path set, unlike
					// the read failure above.
					dsr.setResultSType(DataSetResults.ResultsType.EMPTY_DATASET);
					System.out.println(
							"HECMath: Error reading data from " + dssPathString + "\nError:" + e);
					e.printStackTrace();
					continue;
				}

				try {
					// A computed read is attempted only after the reference read succeeded.
					_computedHecMath = computedDssFile.read(dssPathString, startDateAndTime, endDateAndTime, true);

					// Tests the reference data, so the computed file is recorded under the same
					// condition as the reference file.
					if ((_referenceHecMath instanceof PairedDataMath) || (_referenceHecMath.numberValidValues() > 2)) {

						_computedDSSFile = computedDssFile;
					}

				} catch (final DSSFileException e) {
					// A path missing from the computed file is listed in the report but not
					// counted in missingDatasetPathsCounter.
					dsr.setResultSType(DataSetResults.ResultsType.MISSING_DATASET);
					System.out.println(
							"DSSFile: Error reading data from " + dssPathString + "\nError:" + e);

					if (_missingPathsList == null) {
						_missingPathsList = new HashSet<String>();
					}

					_missingPathsList.add(dssPathString);
					continue;

				} catch (final HecMathException e) {
					if (_missingPathsList == null) {
						_missingPathsList = new HashSet<String>();
					}

					_missingPathsList.add(dssPathString);

					dsr.setResultSType(DataSetResults.ResultsType.MISSING_DATASET);
					System.out.println(
							"HECMath: Error reading data from " + dssPathString + "\nError:" + e);
					e.printStackTrace();
					continue;
				}

				// compute the differences by obtaining the data container from
				// hecmath and then
				// sending on the two data containers to be compared
				ArrayList<DataSetResults> dataSetResultsList = null;
				// If the data cannot be taken from either read, the list stays null and the path
				// produces no results.
				try {
					dataSetResultsList = compareDataSet(_referenceHecMath.getData(), _computedHecMath.getData(), tol);
				} catch (final HecMathException e) {

					e.printStackTrace();
				}

				// Each result covers one part: the x ordinates, a curve, a label or unit check, or
				// one time series. pathsCompared counts results, so a paired record with two
				// curves and matching labels and units adds 3.
				if ((dataSetResultsList != null) && (dataSetResultsList.size() >= 1)) {
					for (final DataSetResults dataSetResults : dataSetResultsList) {

						resultsType = setResultsType(resultsType, dataSetResults.getResultSType());

						dsr.setResultSType(resultsType);

						dsr.pathsCompared++;
						try {
							// Without tabulation, each distinct out-of-tolerance line is written
							// once; a line whose exact text is already listed is neither written
							// nor counted again.
							if ((dataSetResults.getResultSType() == DataSetResults.ResultsType.DIFFERENCE_OUTSIDE_OF_TOLERANCE)
									&& (!tabulate)) {

								final String outOfTolPaths = "Diff:" + sepChar + dssPathString + sepChar
										+ "MaxAbsDiff=" + dataSetResults.maxAbsDiff + sepChar + "AvgDiff="
										+ dataSetResults.meanDiff + sepChar + "rmsDiff="
										+ dataSetResults.rootMeanSquareDiff;

								if ((dsr.outOfTolPathsLIST.size() > 0)
										&& (!dsr.outOfTolPathsLIST.contains(outOfTolPaths))) {

									// if the list is not empty, check to
									// see if we have added this curve
									// to the list already, if not add it in.

									final String pathName = outOfTolPaths.substring(
											outOfTolPaths.indexOf("/",
													outOfTolPaths.indexOf("Diff:" + sepChar)),
											outOfTolPaths.lastIndexOf("/") + 1);

									for (int i = 0; i < dsr.outOfTolPathsLIST.size(); i++) {
										final String pathName2 = dsr.outOfTolPathsLIST.get(i).substring(
												dsr.outOfTolPathsLIST.get(i).indexOf("/",
														dsr.outOfTolPathsLIST.get(i).indexOf("Diff:" + sepChar)),
												dsr.outOfTolPathsLIST.get(i).lastIndexOf("/") + 1);
										if (pathName2.equalsIgnoreCase(pathName)) {

											break;
										}

									}

									// the path diff values are not identical to
									// the path diff values already in the list

									dsr.outOfTolPathsLIST.add(outOfTolPaths);
									dsr.pathsOutOfTolCounter++;
									out.write(outOfTolPaths);
									out.newLine();
									out.flush();

								} else if (!dsr.outOfTolPathsLIST.contains(outOfTolPaths)) {

									dsr.outOfTolPathsLIST.add(outOfTolPaths);
									dsr.pathsOutOfTolCounter++;
									out.write(outOfTolPaths);
									out.newLine();
									out.flush();
								}
							} else if ((dataSetResults.getResultSType() == DataSetResults.ResultsType.DIFFERENCE_OUTSIDE_OF_TOLERANCE)
									&& (tabulate)) {

								// tabulate = true

								// check to see if the list has the current path
								// with these diff values; if the pathway does
								// not exist in the list yet, add it to the list
								final String outOfTolPaths = "Diff:" + sepChar + dssPathString + sepChar
										+ "MaxAbsDiff=" + dataSetResults.maxAbsDiff + sepChar + "AvgDiff="
										+ dataSetResults.meanDiff + sepChar + "rmsDiff="
										+ dataSetResults.rootMeanSquareDiff;

								// With tabulation, a line is added only if no listed entry has the
								// same pathname, compared without case, so a paired record with
								// two out-of-tolerance curves writes only the first. The pathname
								// is taken from the first '/' after the "Diff:" prefix through the
								// last '/'.
								if (!dsr.outOfTolPathsLIST.contains(outOfTolPaths)) {

									// The first entry is added at once; the loop below then
									// matches it at index 0 and stops.
									if (dsr.outOfTolPathsLIST.size() == 0) {

										dsr.outOfTolPathsLIST.add(outOfTolPaths);
										dsr.pathsOutOfTolCounter++;
										out.write(outOfTolPaths);
										out.newLine();
										out.flush();
									}

									// the list contains some values...
									// check to see if this pathway
									// exists in the list already

									String pathName = null;
									String pathName2 = null;
									int i = 0;

									pathName = outOfTolPaths.substring(outOfTolPaths.indexOf("/",
											outOfTolPaths.indexOf("Diff:" + sepChar)),
											outOfTolPaths.lastIndexOf("/") + 1);

									// A new pathname is added when the last entry is reached
									// without a match; the list has grown, so the loop runs once
									// more, matches the new entry and stops.
									for (i = 0; i < dsr.outOfTolPathsLIST.size(); i++) {

										pathName2 = dsr.outOfTolPathsLIST.get(i).substring(
												dsr.outOfTolPathsLIST.get(i).indexOf("/",
														dsr.outOfTolPathsLIST.get(i).indexOf("Diff:" + sepChar)),
												dsr.outOfTolPathsLIST.get(i).lastIndexOf("/") + 1);

										if (pathName2.equalsIgnoreCase(pathName)) {

											// the pathway is already in the list
											break;

										} else if (!pathName2.equalsIgnoreCase(pathName)
												&& (i == dsr.outOfTolPathsLIST.size() - 1)) {
											// we have iterated through the
											// whole list and did not find the
											// pathway
											// so write it to the list and
											// increment counter
											dsr.outOfTolPathsLIST.add(outOfTolPaths);
											dsr.pathsOutOfTolCounter++;
											out.write(outOfTolPaths);
											out.newLine();
											out.flush();
										}
									}
								}

							} else if (dataSetResults.getResultSType() == DataSetResults.ResultsType.MISSING_DATASET) {

								// Each of the following categories writes a labelled line, stores
								// the same text in its own list and increments its own counter.
								out.write("Missing:");
								out.write(sepChar);
								out.write(dssPathString);
								out.newLine();
								out.flush();
								final String missingDataSetPaths = "Missing:" + sepChar + dssPathString;
								dsr.missingDatasetPathsLIST.add(missingDataSetPaths);
								dsr.missingDatasetPathsCounter++;

							} else if (dataSetResults.getResultSType() == DataSetResults.ResultsType.DIFFERENCE_WITH_LABELS) {

								out.write("Different Labels:");
								out.write(sepChar);
								out.write(dssPathString);
								out.newLine();
								out.flush();
								final String differentLabelsPaths = "Different Labels:" + sepChar
										+ dssPathString;
								dsr.differentLabelsDatasetPathsLIST.add(differentLabelsPaths);
								dsr.differentLabelsDatasetPathsCounter++;

							} else if (dataSetResults.getResultSType() == DataSetResults.ResultsType.INVALID_TOLERANCES) {

								out.write("Invalid Number of Tolerances:");
								out.write(sepChar);
								out.write(dssPathString);
								out.newLine();
								out.flush();
								final String invalidTolerancesPaths = "Invalid Number of Tolerances:" + sepChar
										+ dssPathString;
								dsr.numberOfCurvesWithInvalidTolerancesLIST.add(invalidTolerancesPaths);
								dsr.numberOfCurvesWithInvalidTolerances++;

							} else if (dataSetResults.getResultSType() == DataSetResults.ResultsType.DIFFERENT_UNITS) {

								out.write("Different Units:");
								out.write(sepChar);
								out.write(dssPathString);
								out.newLine();
								out.flush();
								final String differentUnitsPaths = "Different Units:" + sepChar
										+ dssPathString;
								dsr.differentUnitsDatasetPathsLIST.add(differentUnitsPaths);
								dsr.differentUnitsDatasetPathsCounter++;

							} else if (dataSetResults
									.getResultSType() == DataSetResults.ResultsType.DIFFERENCE_WITH_NUMBER_OF_CURVES) {

								out.write("Different Number of Curves");
								out.write(sepChar);
								out.write(dssPathString);
								out.newLine();
								out.flush();
								final String numberOfCurvesPaths = "Different Number of Curves:" + sepChar
										+ dssPathString;
								dsr.numberOfCurvesDatasetPathsLIST.add(numberOfCurvesPaths);
								dsr.numberOfCurvesDatasetPathsCounter++;

							} else if (dataSetResults.getResultSType() == DataSetResults.ResultsType.DIFFERENT_LENGTHS) {

								out.write("Different Lengths:");
								out.write(sepChar);
								out.write(dssPathString);
								out.newLine();
								out.flush();
								final String invalidTSPaths = "Different Lengths:" + sepChar + dssPathString;
								dsr.differentLengthPathsLIST.add(invalidTSPaths);
								dsr.differentLengthPathsCounter++;

							} else if (dataSetResults
									.getResultSType() == DataSetResults.ResultsType.INVALID_DATA_CONTAINER) {

								out.write("Invalid Data Containers:");
								out.write(sepChar);
								out.write(dssPathString);
								out.newLine();
								out.flush();
								final String invalidDataContainersPath = "Invalid Data Containers:" + sepChar
										+ dssPathString;
								dsr.invalidDataContainerPathsLIST.add(invalidDataContainersPath);
								dsr.invalidDataContainerCounter++;

							} else if ((dataSetResults.getResultSType() == DataSetResults.ResultsType.DIFFERENCE_WITHIN_TOLERANCE)
									&& (printAllResults)) {

								// Within-tolerance and no-difference results are written only when
								// printAllResults is set, and are never stored in lists.
								out.write("WITHIN:");
								out.write(sepChar);
								out.write(dssPathString);
								out.newLine();
								out.flush();

							} else if ((dataSetResults.getResultSType() == DataSetResults.ResultsType.NO_DIFFERENCE_FOUND)
									&& (printAllResults)) {

								out.write("NODIFF:");
								out.write(sepChar);
								out.write(dssPathString);
								out.newLine();
								out.flush();

							}

						} catch (final IOException ioe) {
							// A write error for one result is shown only in debug mode; the
							// remaining results are still processed.
							if (DEBUG) {
								System.out.println("dssCompareOutputFile: Error accessing dssCompareOutputFile Error:"
										+ ioe);

								ioe.printStackTrace();

							}

						} // end try, catch statement

					} // end dataset Results
				} // end if dataSetResultsList size >=1
			} // end dssReferencePaths loop
		} // end path list loop

		return dsr;
	}

	/**
	 * Build the lists of cataloged pathnames matching each scan string
	 *
	 * @param scanStrings scanStrings = { "*","A=*", "B=*", "C=*", "F=**" };
	 * @return one list of pathnames per scan string
	 */
	private List<List<String>> getPathnamesList(final DSSFile targetDssFile, final String[] scanStrings) {
		// Lists keep the order of scanStrings, so index i matches dsspath[i]; only the first scan
		// string is cataloged with the extra boolean argument. An empty array gives an empty outer
		// list.
		final List<List<String>> dssPathListReference = new ArrayList<List<String>>();
		for (int indx = 0; indx < scanStrings.length; indx++) {

			if (indx == 0) {
				dssPathListReference.add(targetDssFile.getCatalogedPathnames(scanStrings[0], true));
			} else {
				dssPathListReference.add(targetDssFile.getCatalogedPathnames(scanStrings[indx]));
			}
		}
		return dssPathListReference;
	}

	/**
	 * Compare two time series
	 */
	private static DataSetResults compareDataSet(final TimeSeriesContainer referenceDataContainer,
			final TimeSeriesContainer computedDataContainer) {

		final double tol = 0.01;
		return compareDataSet(referenceDataContainer.values, computedDataContainer.values, tol);

	}

	/**
	 * Compare two data paths
	 *
	 * @param tol tolerances to compare against
	 */
	public static ArrayList<DataSetResults> compareDataSet(final DataContainer referenceDataContainer,
			final DataContainer computedDataContainer, final double[] tol) {

		// Setting this flag permanently enables the pathname debug messages in the array
		// comparison.
		IS_DATA_CONTAINER = true;
		// Both containers must be paired data or both time series; any other mix, including null,
		// is rated INVALID_DATA_CONTAINER.
		if ((computedDataContainer instanceof PairedDataContainer)
				&& (referenceDataContainer instanceof PairedDataContainer)) {

			return compareDataSet((PairedDataContainer) referenceDataContainer,
					(PairedDataContainer) computedDataContainer, tol);

		} else if ((computedDataContainer instanceof TimeSeriesContainer)
				&& (referenceDataContainer instanceof TimeSeriesContainer)) {

			final ArrayList<DataSetResults> dataSetResultsList = new ArrayList<>();
			// A time series uses only tol[0], so tol must have at least one entry.
			dataSetResultsList.add(compareDataSet((TimeSeriesContainer) referenceDataContainer,
					(TimeSeriesContainer) computedDataContainer, tol[0]));

			return dataSetResultsList;
		}

		final ArrayList<DataSetResults> dataSetResultsList = new ArrayList<>();

		final DataSetResults dsr = new DataSetResults();
		dsr.setResultSType(DataSetResults.ResultsType.INVALID_DATA_CONTAINER);
		dataSetResultsList.add(dsr);
		return dataSetResultsList;

	}

	/*
	 * Treat each paired data within the container separately
	 *
	 * 
	 * If there are no differences, set ResultsType to "NODIFF"
	 *
	 */
	private static ArrayList<DataSetResults> compareDataSet(final PairedDataContainer referencePairedDataContainer,
			final PairedDataContainer computedPairedDataContainer, final double[] tol) {

		// Results are ordered as the x-ordinate result, then for each curve an optional label
		// result, an optional unit result and the value result.
		final ArrayList<DataSetResults> dataSetResultsList = new ArrayList<>();
		final String[] computedLabels = computedPairedDataContainer.labels;
		final String[] referenceLabels = referencePairedDataContainer.labels;
		final String[] computedUnits = computedPairedDataContainer.units;
		final String[] referenceUnits = referencePairedDataContainer.units;

		// a single tolerance applies to the x ordinates and every curve
		double[] tolerances = null;
		// A single tolerance is spread over the computed curve count plus one, with index 0 for x
		// ordinates and index i+1 for curve i; tol {0.5} with 3 curves gives {0.5, 0.5, 0.5, 0.5}.
		if (tol.length == 1) {
			tolerances = new double[computedPairedDataContainer.yOrdinates.length + 1];
			for (int i = 0; i < tolerances.length; i++) {
				tolerances[i] = tol[0];
			}
		} else {
			tolerances = tol;
		}
		// compare the first set of xOrdinates

		final double[] xOrdsComputedValues = computedPairedDataContainer.xOrdinates;
		final double[] xOrdsReferenceValues = referencePairedDataContainer.xOrdinates;

		// X ordinates are always compared first, even when the curve counts differ.
		dataSetResultsList.add(compareDataSet(xOrdsReferenceValues, xOrdsComputedValues, tolerances[0]));

		/**
		 * Test for number of yOrdinates
		 */
		if (computedPairedDataContainer.yOrdinates.length != referencePairedDataContainer.yOrdinates.length) {

			// On a different curve count only the x-ordinate result is returned with this one; no
			// curve is compared.
			final DataSetResults dsr = new DataSetResults();
			dsr.setResultSType(DataSetResults.ResultsType.DIFFERENCE_WITH_NUMBER_OF_CURVES);

			dataSetResultsList.add(dsr);
			return dataSetResultsList;

		}

		if ((tolerances.length < computedPairedDataContainer.yOrdinates.length + 1)
				&& ((computedPairedDataContainer.yOrdinates != null)
				&& (computedPairedDataContainer.yOrdinates.length > 0))) {

			// Several tolerances but fewer than curves plus one is rejected, e.g. 3 curves with
			// tol {0.1, 0.2} gives 2 < 4; extra tolerances are ignored.
			final DataSetResults dsr = new DataSetResults();

			dsr.setResultSType(DataSetResults.ResultsType.INVALID_TOLERANCES);
			dataSetResultsList.add(dsr);
			return dataSetResultsList;
		}

		DataSetResults dsr = new DataSetResults();
		for (int i = 0; i < computedPairedDataContainer.yOrdinates.length; i++) {

			// Labels are compared case-sensitively, and only when both arrays and both entries are
			// non-null; each array is indexed by curve.
			if ((computedLabels != null) && (referenceLabels != null) && (computedLabels[i] != null)
					&& (referenceLabels[i] != null) && (!computedLabels[i].equals(referenceLabels[i]))) {

				dsr = new DataSetResults();
				dsr.setResultSType(DataSetResults.ResultsType.DIFFERENCE_WITH_LABELS);
				dataSetResultsList.add(dsr);
			}
			/**
			 * Test for different units of measure
			 */
			if ((computedUnits != null) && (referenceUnits != null) && (computedUnits[i] != null)
					&& (referenceUnits[i] != null) && (!computedUnits[i].equals(referenceUnits[i]))) {
				dsr = new DataSetResults();
				dsr.setResultSType(DataSetResults.ResultsType.DIFFERENT_UNITS);
				dataSetResultsList.add(dsr);
			}

			// Values are compared even after a label or unit difference, so one curve can give up
			// to three results.
			dsr = compareDataSet(referencePairedDataContainer.yOrdinates[i], computedPairedDataContainer.yOrdinates[i],
					tolerances[i + 1]);
			dataSetResultsList.add(dsr);
		}
		return dataSetResultsList;
	}

	/*
	 * Compare two arrays of the same length value by value and rate the
	 * differences against the tolerance.
	 *
	 */
	/**
	 * rmsDiff = square root of average of square of all differences
	 */
	public static DataSetResults compareDataSet(final double[] referenceDataArray, final double[] computedDataArray,
			final double tolerance) {
		// Exact sentinel used by the first missing-value test in the loop.
		final double missingData = RMAConst.UNDEFINED;
		double dx = 0.0;
		double maxAbsDiff = 0.0;
		double meanDiff = 0.0;
		double mnAbsDiff = 0.0;
		double rmsNumerator = 0.0;
		DataSetResults.ResultsType resultsType = DataSetResults.ResultsType.NO_DIFFERENCE_FOUND;

		// parse the tolerance value for the precision in order to take advantage
		// of used precision
		ParamDouble tolValue = new ParamDouble();
		// Statistics are later rounded to the precision ParamDouble reports for the tolerance; a
		// tolerance of exactly 1.0 forces zero decimals.
		tolValue.setValue(tolerance);		
		int precision = tolValue.getPrecision();
		
		if(tolerance == 1.0) {
			precision = 0;
		}
		
		final DataSetResults dataSetResults = new DataSetResults();
		/**
		 * test for different lengths
		 */
		if (computedDataArray.length != referenceDataArray.length) {
			if (DEBUG) {
				System.out.println("Arrays are not the same length");

			}
			dataSetResults.setResultSType(DataSetResults.ResultsType.DIFFERENT_LENGTHS);
			return dataSetResults;
		}
		/**
		 * test for empty arrays
		 */

		if ((computedDataArray.length == 0) && (referenceDataArray.length == 0)) {
			if (DEBUG) {
				System.out.println("WARNING: Both Arrays are empty");

			}
			dataSetResults.setResultSType(DataSetResults.ResultsType.NO_DIFFERENCE_FOUND);

			return dataSetResults;
		}

		// numberGood counts the positions that contribute to the sums and is the divisor of all
		// averages.
		int numberGood = 0;
		boolean foundMissing = false;
		for (int i = 0; i < computedDataArray.length; i++) {
			if ((i >= computedDataArray.length) || (computedDataArray[i] == missingData)
					|| (i >= referenceDataArray.length) || (referenceDataArray[i] == missingData)) {

				// If only one of the datasets (computed or reference) is missing
				// data, the path is rated outside of tolerance.

				if (RMAConst.isUndefinedValue(referenceDataArray[i]) && RMAConst.isValidValue(computedDataArray[i])) {
					if (IS_DATA_CONTAINER && DEBUG) {
						System.out.println(
								_referencePathname + " has undefined value where computed array has valid value");

					}

					dataSetResults.setResultSType(DataSetResults.ResultsType.DIFFERENCE_OUTSIDE_OF_TOLERANCE);

					// set the max abs diff , mean abs diff, and root mean
					// squared diff
					dataSetResults.maxAbsDiff = -901.0;
					dataSetResults.meanDiff = -901.0;
					dataSetResults.rootMeanSquareDiff = -901.0;

					return dataSetResults;

				} else if (RMAConst.isUndefinedValue(computedDataArray[i])
						&& RMAConst.isValidValue(referenceDataArray[i])) {
					if (IS_DATA_CONTAINER && DEBUG) {
						System.out.println(_referencePathname + " has a value where reference array has undefined value");

					}
					dataSetResults.setResultSType(DataSetResults.ResultsType.DIFFERENCE_OUTSIDE_OF_TOLERANCE);

					// set the max abs diff , mean abs diff, and root mean
					// squared diff
					dataSetResults.maxAbsDiff = -901.0;
					dataSetResults.meanDiff = -901.0;
					dataSetResults.rootMeanSquareDiff = -901.0;

					return dataSetResults;
				} else if (RMAConst.isUndefinedValue(referenceDataArray[i])
						&& RMAConst.isUndefinedValue(computedDataArray[i])) {
					// Missing on both sides counts as a zero difference; reference {1, U, 3} and
					// computed {1, U, 3} give numberGood 3 and all sums zero.
					if (!foundMissing) {
						if (IS_DATA_CONTAINER && DEBUG) {
							System.out.println("WARNING: Both reference and computed data containers have "
									+ "missing values at " + _referencePathname);

						}
						foundMissing = true;

					}
					dx = 0.0;
					if (Math.abs(dx) > maxAbsDiff) {
						maxAbsDiff = Math.abs(dx);
					}
					meanDiff += dx;
					mnAbsDiff += Math.abs(dx);
					rmsNumerator += dx * dx;
					numberGood += 1;
				}
			} else {
				// the current values are equal
				if (computedDataArray[i] == referenceDataArray[i]) {
					dx = 0.0;
					if (Math.abs(dx) > maxAbsDiff) {
						maxAbsDiff = Math.abs(dx);
					}
					meanDiff += dx;
					mnAbsDiff += Math.abs(dx);
					rmsNumerator += dx * dx;
					numberGood += 1;

				} else {
					// the current values are not equal
					dx = (computedDataArray[i] - referenceDataArray[i]);

					// A difference equal to any of these values, including exactly -901.0, or a
					// NaN or infinite difference, rates the whole array MISSING_DATASET with
					// statistics of -901.0.
					if ((dx == -901.0) || (dx == RMAConst.UNDEFINED) || (dx == Double.NEGATIVE_INFINITY)
							|| (dx == Long.MIN_VALUE) || (dx == Integer.MIN_VALUE) || (Double.isNaN(dx))
							|| (dx == Double.POSITIVE_INFINITY)) {
						try {
							if (IS_DATA_CONTAINER && (_referenceHecMath != null)
									&& (_referenceHecMath.getData() != null)
									&& (_referenceHecMath.getData() instanceof DataContainer)) {

								if (DEBUG) {
									System.out.println(
											"WARNING: Both reference (" + _computedHecMath.getData() + ") and computed ("
													+ _referenceHecMath.getData() + ") data containers have missing values");
									System.out.println("Paths: " + _referencePathname);
								}
							} else {
								if (DEBUG) {
									System.out.println(
											"WARNING: Both reference and computed data arrays have missing values");

								}

							}
						} catch (final HecMathException e) {
							e.printStackTrace();
						}

						// set the results type as missing indicating the tests
						// were unable to run due to missing data
						dataSetResults.setResultSType(DataSetResults.ResultsType.MISSING_DATASET);

						// set the max abs diff , mean abs diff, and root mean
						// squared diff
						dataSetResults.maxAbsDiff = -901.0;
						dataSetResults.meanDiff = -901.0;
						dataSetResults.rootMeanSquareDiff = -901.0;
						return dataSetResults;
					} else {
						// meanDiff sums signed differences, so +0.2 and -0.2 give a mean of 0
						// while the mean absolute, maximum and RMS differences are each 0.2.
						if (Math.abs(dx) > maxAbsDiff) {
							maxAbsDiff = Math.abs(dx);
						}
						meanDiff += dx;
						mnAbsDiff += Math.abs(dx);
						rmsNumerator += dx * dx;
						numberGood += 1;
					}
				}
			}
		}

		try {
			// Each statistic is passed through RMAIO.setPrecision2 with the tolerance precision
			// and parsed back; a value that will not parse becomes 0.
			maxAbsDiff = Double.parseDouble(RMAIO.setPrecision2(maxAbsDiff, precision));
		} catch (final NumberFormatException nfe) {
			maxAbsDiff = 0;
		}

		dataSetResults.maxAbsDiff = maxAbsDiff;

		try {
			meanDiff = meanDiff / numberGood;
			meanDiff = Double.parseDouble(RMAIO.setPrecision2(meanDiff, precision));
		} catch (final NumberFormatException nfe) {
			meanDiff = 0;
		}

		dataSetResults.meanDiff = meanDiff;

		try {
			mnAbsDiff = mnAbsDiff / numberGood;
			mnAbsDiff = Double.parseDouble(RMAIO.setPrecision2(mnAbsDiff, precision));
		} catch (final NumberFormatException nfe) {
			mnAbsDiff = 0;
		}

		dataSetResults.mnAbsDiff = mnAbsDiff;

		if (!isNumeric(Double.toString(rmsNumerator))) {
			rmsNumerator = 0.0;
		}

		// Diffs 0.3, -0.1 and 0.0 give a squared sum of 0.10 over 3, so RMS is about 0.1826, the
		// mean is about 0.0667 and the maximum is 0.3.
		double rootMeanSquareDiff = Math.sqrt(rmsNumerator / numberGood);
		try {
			rootMeanSquareDiff = Double.parseDouble(RMAIO.setPrecision2(rootMeanSquareDiff, precision));
		} catch (final NumberFormatException nfe) {
			rootMeanSquareDiff = 0;
		}
		dataSetResults.rootMeanSquareDiff = rootMeanSquareDiff;

		// Rating uses the rounded values: all zero is no difference, all at most the tolerance is
		// within, and any above it is outside. Since the mean is signed, mean -5 passes its test
		// but maximum 5 fails with tolerance 0.1. Values no comparison accepts, such as NaN, fall
		// to MISSING_DATASET.
		if ((dataSetResults.maxAbsDiff == 0 && dataSetResults.meanDiff == 0
				&& dataSetResults.rootMeanSquareDiff == 0)) {
			// setResultsType keeps any higher-ordinal type the fresh result already carries.
			resultsType = setResultsType(dataSetResults.getResultSType(),
					DataSetResults.ResultsType.NO_DIFFERENCE_FOUND);

			dataSetResults.setResultSType(resultsType);
		} else if (dataSetResults.maxAbsDiff <= tolerance && dataSetResults.meanDiff <= tolerance
				&& dataSetResults.rootMeanSquareDiff <= tolerance) {
			resultsType = setResultsType(dataSetResults.getResultSType(),
					DataSetResults.ResultsType.DIFFERENCE_WITHIN_TOLERANCE);

			dataSetResults.setResultSType(resultsType);

		} else if ((dataSetResults.maxAbsDiff > tolerance) || (dataSetResults.meanDiff > tolerance)
				|| (dataSetResults.rootMeanSquareDiff > tolerance)) {
			resultsType = setResultsType(dataSetResults.getResultSType(),
					DataSetResults.ResultsType.DIFFERENCE_OUTSIDE_OF_TOLERANCE);

			dataSetResults.setResultSType(resultsType);

		} else {
			resultsType = setResultsType(dataSetResults.getResultSType(), DataSetResults.ResultsType.MISSING_DATASET);
			dataSetResults.setResultSType(resultsType);
		}
		return dataSetResults;
	}

	private static DataSetResults compareDataSet(TimeSeriesContainer referenceTSC,
			TimeSeriesContainer computedTSC, final double tol) {

		String startTime;
		String endTime;

		// Both file fields must have been set by computeStats; when this is called through the
		// public DataContainer comparison before that, every series is rated MISSING_DATASET.
		if ((_computedDSSFile == null) || (_referenceDSSFile == null)) {

			final DataSetResults dsr = new DataSetResults();

			final DataSetResults.ResultsType resultsType = setResultsType(dsr.getResultSType(),
					DataSetResults.ResultsType.MISSING_DATASET);
			dsr.setResultSType(resultsType);
			return dsr;

		}

		/**
		 * test for different units of measurement
		 */
		if ((referenceTSC.units != null) && (computedTSC.units != null)
				&& (!referenceTSC.units.equals(computedTSC.units))) {
			// Units are compared case-sensitively when both are present; a mismatch returns
			// without comparing values.
			final DataSetResults dsr = new DataSetResults();
			dsr.setResultSType(DataSetResults.ResultsType.DIFFERENT_UNITS);
			return dsr;

		}

		// Without a shared window, the first and last reference times bound the re-read below;
		// this needs at least one time.
		if (_startTime == null) {
			final HecTime startHecTime = new HecTime(referenceTSC.times[0], 1);
			startTime = startHecTime.dateAndTime(104);
		} else {
			startTime = _startTime;
		}

		if (_endTime == null) {
			final HecTime endHecTime = new HecTime(referenceTSC.times[referenceTSC.times.length - 1], 1);
			endTime = endHecTime.dateAndTime(104);
		} else {
			endTime = _endTime;
		}

		// Data not cached by computeStats is read again from the recorded files by each
		// container's full name; if that fails, the passed containers' values are compared.
		if ((_referenceHecMath == null) || (_computedHecMath == null)) {

			// the data was not read before, so read it from the DSS files
			// for the given time window

			try {
				final HecMath referenceHecMath = _referenceDSSFile.read(referenceTSC.fullName, startTime, endTime, true);

				final HecMath computedHecMath = _computedDSSFile.read(computedTSC.fullName, startTime, endTime, true);

				if ((referenceHecMath != null) && (computedHecMath != null)) {
					referenceTSC = (TimeSeriesContainer) referenceHecMath.getData();
					computedTSC = (TimeSeriesContainer) computedHecMath.getData();
				}
			} catch (final HecMathException e) {
				e.printStackTrace();
			}

			return compareDataSet(referenceTSC.values, computedTSC.values, tol);
		}
		// data has already been read in compare previously stored data
		try {
			// Cached data is compared instead of the passed containers; in computeStats both come
			// from the same reads.
			return compareDataSet(((TimeSeriesContainer) _referenceHecMath.getData()).values,
					((TimeSeriesContainer) _computedHecMath.getData()).values, tol);
		} catch (final HecMathException e) {
			e.printStackTrace();
		}

		// Reached only when the cached data cannot be retrieved.
		DataSetResults dsr = new DataSetResults();
		final DataSetResults.ResultsType resultsType = setResultsType(dsr.getResultSType(),
				DataSetResults.ResultsType.MISSING_DATASET);

		dsr.setResultSType(resultsType);

		return dsr;

	}

	/**
	 * Keeps the type with the greater ordinal, so the declaration order of ResultsType decides
	 * which outcome wins; a null current takes next.
	 */
	private static DataSetResults.ResultsType setResultsType(final DataSetResults.ResultsType current,
			final DataSetResults.ResultsType next) {
		DataSetResults.ResultsType result = current;
		if (result == null) {
			result = next;

		} else if (result.ordinal() < next.ordinal()) {
			result = next;
		}
		return result;
	}

	/**
	 * determine if the string can be parsed as a double
	 *
	 * @param numericString
	 *            value to test
	 *
	 * @return Boolean result if string is numeric
	 *
	 */
	private static boolean isNumeric(final String numericString) {
		try {

			// Any string Double.parseDouble accepts counts as numeric, including its forms for NaN
			// and infinity.
			Double.parseDouble(numericString);
			return true;
		} catch (final NumberFormatException nfe) {
			return false;
		}
	}

	/**
	 * The listener receives one progress message per catalog entry during computeStats.
	 */
	public void setProgressListener(final ProgressListener progressListener) {
		_progressListener = progressListener;

	}

	public static void main(final String[] args) {
		final DssCompare comparator = new DssCompare();

		// One scan string and one tolerance, so every matched path is compared against 0.1.
		final String[] paths = { "B=*" };

		final String computedFilePath = "C:\\Users\\someuser\\Desktop\\pdc\\Big Guys\\";
		final double[] tols = { 0.1 };
		// Runs the default report format with a fixed window; the returned results are discarded
		// and only the report file is kept.
		comparator.getDataSetResults(computedFilePath + "CC-FRA_50year.dss",
				computedFilePath + "CC-FRA_50year-Ref.dss", "01Jan1900", "01Jan2016",
				computedFilePath + "output.txt", paths, tols);
	}

}
