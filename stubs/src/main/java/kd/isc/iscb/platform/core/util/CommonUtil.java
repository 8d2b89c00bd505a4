// Stand-in for the base library.
package kd.isc.iscb.platform.core.util;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.isc.iscb.util.except.IscBizException;

public class CommonUtil {

	// Throws the result's messages when the operation did not succeed.
	public static void check(OperationResult result) {
		if (!result.isSuccess()) {
			StringBuilder sb = new StringBuilder();
			for (OperateErrorInfo info : result.getAllErrorInfo()) {
				sb.append(sb.length() > 0 ? "\n" : "").append(info.getMessage());
			}
			throw new IscBizException(sb.toString());
		}
	}

	// The stand-in host checks no permissions.
	public static OperateOption getSkipPermissionOption() {
		return OperateOption.create();
	}
}
