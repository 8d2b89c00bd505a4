// Stand-in for the base library.
package kd.isc.iscb.platform.core;

import kd.isc.iscb.util.misc.StringUtil;

public class ShowStackTraceUtil {

	public static String getErrorMsg(Throwable e) {
		return StringUtil.getCascadeMessage(e);
	}
}
