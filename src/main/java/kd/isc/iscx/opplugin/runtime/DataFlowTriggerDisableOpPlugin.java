/*
 * Before the transaction, hands each trigger id to DataFlowTriggerPluginUtil.disable.
 */
package kd.isc.iscx.opplugin.runtime;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.isc.iscb.util.misc.StringUtil;

public class DataFlowTriggerDisableOpPlugin extends AbstractOperationServicePlugIn {

	@Override
	public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
		super.beforeExecuteOperationTransaction(e);
		try {
			for (DynamicObject task : e.getDataEntities()) {
				DataFlowTriggerPluginUtil.disable(task.getLong("id"));
			}
		} catch (Throwable ex) {
			e.setCancel(true);
			e.setCancelMessage(StringUtil.getCascadeMessage(ex));
		}
	}

}
