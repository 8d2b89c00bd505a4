package kd.isc.iscx.platform.core.res.runtime;

import java.sql.Connection;
import java.sql.Types;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.TX;
import kd.isc.iscb.util.db.DbUtil;
import kd.isc.iscb.util.dt.D;

/**
 * Enables and disables data-flow definitions: the mark in the definition's own row.
 */
public class DataFlowEngine {

	/**
	 * A definition that does not parse is refused before anything is marked.
	 */
	public static void enable(DynamicObject define) {
		new DataFlowDefine(define);
		mark(define, "1");
	}

	public static void disable(DynamicObject define) {
		mark(define, "0");
	}

	// A definition that is not saved yet gets the mark when it is saved.
	private static void mark(DynamicObject define, String enable) {
		define.set("enable", enable);
		Connection cn = TX.getConnection("ISCB", false);
		try {
			DbUtil.executeUpdate(cn, "UPDATE t_iscx_data_flow_define SET fenable = ? WHERE fid = ?",
					D.asList(enable, define.getPkValue()), D.asList(Types.VARCHAR, Types.BIGINT));
		} finally {
			DbUtil.close(cn);
		}
	}
}
