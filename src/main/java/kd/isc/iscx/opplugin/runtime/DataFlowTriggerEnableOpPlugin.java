/*
 * Before the transaction, hands each trigger id to DataFlowTriggerPluginUtil.enable, recording a
 * failure per trigger instead of stopping.
 */
package kd.isc.iscx.opplugin.runtime;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.validate.ErrorLevel;
import kd.isc.iscb.util.misc.StringUtil;

public class DataFlowTriggerEnableOpPlugin extends AbstractOperationServicePlugIn {

	@Override
	public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
		super.beforeExecuteOperationTransaction(e);
		for (DynamicObject task : e.getDataEntities()) {
			// The try sits inside the loop, so later triggers are still tried after one fails;
			// each failure adds an error keyed by that trigger's id and cancels the operation.
			try {
				DataFlowTriggerPluginUtil.enable(task.getLong("id"));
			} catch (Exception ex) {
				String cascadeMessage = StringUtil.getCascadeMessage(ex);
				OperateErrorInfo info = new OperateErrorInfo("error", ErrorLevel.Error, task.getLong("id"));
				info.setMessage(cascadeMessage);
				operationResult.addErrorInfo(info);
				e.setCancel(true);
			}
		}
	}

}
