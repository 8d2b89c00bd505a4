// Stand-in for the base library: a row's columns by name, case ignored.
package kd.isc.iscb.util.db;

import java.util.TreeMap;

public class DataRow extends TreeMap<String, Object> {
	private static final long serialVersionUID = 1L;

	public DataRow() {
		super(String.CASE_INSENSITIVE_ORDER);
	}
}
