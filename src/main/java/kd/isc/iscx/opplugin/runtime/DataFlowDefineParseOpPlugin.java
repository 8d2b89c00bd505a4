/*
 * Before the transaction, loads every data flow definition being operated on by id. Nothing is
 * caught here, so an exception from DataFlowDefine.get propagates out of this method.
 */
package kd.isc.iscx.opplugin.runtime;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.isc.iscx.platform.core.res.runtime.DataFlowDefine;

public class DataFlowDefineParseOpPlugin extends AbstractOperationServicePlugIn {

	@Override
	public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
		super.beforeExecuteOperationTransaction(e);
		for (DynamicObject flowDef : e.getDataEntities()) {
			long id = flowDef.getLong("id");
			// loading the definition parses it
			DataFlowDefine.get(id);
		}
	}

}
