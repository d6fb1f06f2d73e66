package hec.hecmath;

import java.util.ArrayList;
import java.util.List;

/**
 * The rating and statistics of one comparison, or, as DssCompare's summary, the counts and report
 * lines of a whole run.
 */
public class DataSetResults {

	/**
	 * The ratings, declared in rising severity: DssCompare keeps the one declared later.
	 */
	public enum ResultsType {
		NO_DIFFERENCE_FOUND, DIFFERENCE_WITHIN_TOLERANCE, DIFFERENCE_WITH_LABELS, DIFFERENCE_OUTSIDE_OF_TOLERANCE,
		DIFFERENT_UNITS, DIFFERENCE_WITH_NUMBER_OF_CURVES, INVALID_TOLERANCES, DIFFERENT_LENGTHS, MISSING_DATASET,
		EMPTY_DATASET, INVALID_DATA_CONTAINER
	}

	public double maxAbsDiff;
	public double meanDiff;
	public double mnAbsDiff;
	public double rootMeanSquareDiff;

	public int pathsCompared;
	public int pathsOutOfTolCounter;
	public int missingDatasetPathsCounter;
	public int differentLabelsDatasetPathsCounter;
	public int numberOfCurvesWithInvalidTolerances;
	public int differentUnitsDatasetPathsCounter;
	public int numberOfCurvesDatasetPathsCounter;
	public int differentLengthPathsCounter;
	public int invalidDataContainerCounter;

	public final List<String> outOfTolPathsLIST = new ArrayList<>();
	public final List<String> missingDatasetPathsLIST = new ArrayList<>();
	public final List<String> differentLabelsDatasetPathsLIST = new ArrayList<>();
	public final List<String> numberOfCurvesWithInvalidTolerancesLIST = new ArrayList<>();
	public final List<String> differentUnitsDatasetPathsLIST = new ArrayList<>();
	public final List<String> numberOfCurvesDatasetPathsLIST = new ArrayList<>();
	public final List<String> differentLengthPathsLIST = new ArrayList<>();
	public final List<String> invalidDataContainerPathsLIST = new ArrayList<>();

	private ResultsType _resultsType;

	/**
	 * @return the rating, null until set
	 */
	public ResultsType getResultSType() {
		return _resultsType;
	}

	public void setResultSType(final ResultsType resultsType) {
		_resultsType = resultsType;
	}
}
