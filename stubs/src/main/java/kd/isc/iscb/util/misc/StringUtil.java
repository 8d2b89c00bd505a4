// Stand-in for the base library.
package kd.isc.iscb.util.misc;

public class StringUtil {

	// The messages along the cause chain, one a line.
	public static String getCascadeMessage(Throwable e) {
		StringBuilder sb = new StringBuilder();
		for (Throwable t = e; t != null; t = t.getCause()) {
			if (t.getMessage() != null && sb.indexOf(t.getMessage()) < 0) {
				sb.append(sb.length() > 0 ? "\n" : "").append(t.getMessage());
			}
		}
		return sb.length() > 0 ? sb.toString() : e.toString();
	}
}
