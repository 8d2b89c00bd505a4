/*
 * Deleting data flow triggers also deletes the data flow definitions that point at them. The
 * reference validator is told to ignore the definition entity. Before the transaction, each
 * trigger's definitions are found by their data_flow_trigger field and deleted through the
 * platform delete operation.
 */
package kd.isc.iscx.opplugin.runtime;

import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.isc.iscb.platform.core.ShowStackTraceUtil;
import kd.isc.iscb.platform.core.util.CollectionUtils;
import kd.isc.iscb.platform.core.util.CommonUtil;

public class DataFlowTriggerDeleteOpPlugin extends AbstractOperationServicePlugIn {

	@Override
	public void onAddValidators(AddValidatorsEventArgs e) {
		// references from data flow definitions do not block the delete; they are deleted below
		getOption().setVariableValue("ignorerefentityids", "iscx_data_flow_define");
	}

	@Override
	public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
		super.beforeExecuteOperationTransaction(e);
		try {
			DynamicObject[] datas = e.getDataEntities();
			for (DynamicObject trigger : datas) {
				Object pkValue = trigger.getPkValue();
				// The first failure stops the loop and cancels the whole operation with the error
				// text.
				delete("iscx_data_flow_define", new QFilter[] { new QFilter("data_flow_trigger", "=", pkValue) });
			}
		} catch (Exception ex) {
			e.setCancel(true);
			e.setCancelMessage(ShowStackTraceUtil.getErrorMsg(ex));
		}

	}

	/**
	 * Queries every primary key matching the filters, without a limit, and runs the entity's
	 * delete operation on them with default options; an empty result does nothing.
	 */
	public static void delete(String entity, QFilter[] filters) {
		List<Object> pks = QueryServiceHelper.queryPrimaryKeys(entity, filters, null, Integer.MAX_VALUE);
		if (CollectionUtils.isEmpty(pks)) {
			return;
		}
		OperationResult result = OperationServiceHelper.executeOperate("delete", entity,
				pks.toArray(new Object[0]), OperateOption.create());
		CommonUtil.check(result);
	}
}
