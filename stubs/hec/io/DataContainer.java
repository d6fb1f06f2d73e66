package hec.io;

/**
 * Stand-in for the DSS library's data container: the common type of the records that a DSS file
 * read gives.
 */
public abstract class DataContainer {

}
