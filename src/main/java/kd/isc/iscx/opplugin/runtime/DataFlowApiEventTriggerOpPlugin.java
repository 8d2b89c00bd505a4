/*
 * On a delete operation, removes the open API list entry that belongs to each data flow trigger
 * whose event type is the API event model. The entry is looked up by the trigger's own id plus a
 * fixed app id. It is marked with status D and disabled, then deleted with permission checks
 * skipped. Any exception cancels the trigger delete and sets the error text as its cancel message.
 */
package kd.isc.iscx.opplugin.runtime;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.isc.iscb.platform.core.ShowStackTraceUtil;
import kd.isc.iscb.platform.core.util.CommonUtil;
import kd.isc.iscb.util.dt.D;
import kd.isc.iscx.platform.core.res.runtime.DataFlowTrigger;

public class DataFlowApiEventTriggerOpPlugin extends AbstractOperationServicePlugIn {

	private static final String OPENAPI_APILIST = "openapi_apilist";

	@Override
	public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
		final String operationKey = e.getOperationKey();
		try {
			final DynamicObject[] dataEntities = e.getDataEntities();
			// Other operation keys pass through untouched.
			if ("delete".equals(operationKey)) {
				for (DynamicObject trigger : dataEntities) {
					long dataFlowTriggerId = D.l(trigger.getPkValue());
					DataFlowTrigger dataFlowTrigger = DataFlowTrigger.get(dataFlowTriggerId);
					String eventType = dataFlowTrigger.getEventType();
					if ("EventModel.API".equals(eventType)) {
						QFilter qFilter = new QFilter("id", "=", dataFlowTriggerId).and(new QFilter("appid", "=", "2SLS+84NGM=B"));
						// With a limit of 1, at most one key comes back, so a size of 1 means the
						// entry exists; a trigger without one is skipped.
						List<Object> pks = QueryServiceHelper.queryPrimaryKeys(OPENAPI_APILIST, new QFilter[] {qFilter}, null, 1);
						if(pks.size() == 1) {
							DynamicObject obj = BusinessDataServiceHelper.loadSingle(pks.get(0), OPENAPI_APILIST);
							obj.set("status", "D");
							obj.set("enable", "0");
							OperationResult result = OperationServiceHelper.executeOperate("delete", OPENAPI_APILIST, new DynamicObject[] {obj}, CommonUtil.getSkipPermissionOption());
							CommonUtil.check(result);
						}
					}
				}
			}
		} catch (Exception ex) {
			e.setCancel(true);
			e.setCancelMessage(ShowStackTraceUtil.getErrorMsg(ex));
		}
	}

}
