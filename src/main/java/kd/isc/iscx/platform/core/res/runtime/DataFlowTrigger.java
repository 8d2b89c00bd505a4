/*
 * Loads a data-flow trigger record by id and reads its event type, and separately finds a
 * trigger's newest definition straight from the table. get throws IscBizException when no row has
 * the id.
 */
package kd.isc.iscx.platform.core.res.runtime;

import java.sql.Connection;
import java.sql.Types;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.tx.TX;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.isc.iscb.util.db.DbUtil;
import kd.isc.iscb.util.dt.D;
import kd.isc.iscb.util.except.IscBizException;

/**
 * A data-flow trigger (iscx_data_flow_trigger).
 */
public class DataFlowTrigger {

	private final DynamicObject trigger;

	private DataFlowTrigger(DynamicObject trigger) {
		this.trigger = trigger;
	}

	public static DataFlowTrigger get(long id) {
		DynamicObject trigger = BusinessDataServiceHelper.loadSingle(id, "iscx_data_flow_trigger");
		if (trigger == null) {
			throw new IscBizException(String.format(ResManager.loadKDString("数据流任务（%s）不存在。",
					"DataFlowTrigger_0", "isc-iscx-platform-core"), id));
		}
		return new DataFlowTrigger(trigger);
	}

	public String getEventType() {
		return trigger.getString("event_type");
	}

	/**
	 * The id of the trigger's latest data-flow definition, 0 where it has none.
	 */
	public static long queryMaxDataFlowId(long dataFlowTriggerId) {
		String sql = "SELECT MAX(fid) FROM t_iscx_data_flow_define WHERE fdata_flow_trigger = ?";
		// The connection is requested read-only and closed in finally, so each call opens its own.
		Connection cn = TX.getConnection("ISCB", true);
		try {
			// MAX over no matching rows gives NULL, which comes back as 0; e.g. a trigger with
			// definitions 500 and 501 gives 501.
			return D.l(DbUtil.executeScalar(cn, sql, D.asList(dataFlowTriggerId), D.asList(Types.BIGINT)));
		} finally {
			DbUtil.close(cn);
		}
	}
}
