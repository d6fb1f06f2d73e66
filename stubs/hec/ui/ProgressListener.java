package hec.ui;

/**
 * Stand-in for the DSS library's progress listener, which the library's caller hands in.
 */
public interface ProgressListener {

	void progress(String message);
}
