/*
 * Blocks deleting resources that other resources still depend on. All ids being deleted go into
 * one parameterised query that joins each dependency row to the depending resource's number and
 * type name. existReferences runs the query, records error messages and reports whether any row
 * came back. The main dependency table is checked first and the extended one only if that found
 * nothing; any hit cancels the operation.
 */
package kd.isc.iscx.opplugin.resource;

import java.sql.Connection;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.tx.TX;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.validate.ErrorLevel;
import kd.isc.iscb.util.db.DataRow;
import kd.isc.iscb.util.db.DbUtil;
import kd.isc.iscb.util.dt.D;

public class ResourceDeleteOpPlugin extends AbstractOperationServicePlugIn {

	@Override
	public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
		super.beforeExecuteOperationTransaction(e);
		DynamicObject[] datas = e.getDataEntities();
		int size = datas.length;
		if (size == 0) {
			return;
		}
		// Maps each resource id to its display text "name(number)", which names the blocked
		// resource in error messages.
		Map<Long, String> numbers = new HashMap<>(size);
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT b.fbasedataid as fid,a.fnumber as fnumber,c.fname as fname FROM t_iscx_res_main a \n");
		sql.append("left join t_iscx_res_main_depends b  on a.fid = b.fid \n");
		sql.append("left join t_iscx_res_type c on a.ftype = c.fid\n");
		// There is one placeholder per resource, bound to the resource id as a BIGINT.
		sql.append("WHERE b.fbasedataid in(");
		List<Integer> types = new ArrayList<>(size);
		List<Object> values = new ArrayList<>(size);
		// Builds the IN list so that for two resources the clause ends as "in(?,?)", with types
		// and values kept in placeholder order.
		for (DynamicObject res : datas) {
			if (values.size() > 0) {
				sql.append(',');
			}
			sql.append('?');
			types.add(Types.BIGINT);
			Long id = res.getLong("id");
			values.add(id);
			numbers.put(id, res.getString("name") + "(" + res.getString("number") + ")");
		}
		sql.append(')');
		String refSql = sql.toString();
		if(existReferences(refSql, types, values, numbers, datas.length > 1)){
			e.setCancel(true);
			return;
		}
		// Runs the same query against the extended dependency table, reusing the same parameters.
		refSql = refSql.replace("t_iscx_res_main_depends", "t_iscx_res_ext_depends");
		e.setCancel(existReferences(refSql, types, values, numbers, datas.length > 1));
	}

	private boolean existReferences(String sql, List<Integer> types, List<Object> values, Map<Long, String> numbers,
			boolean isBatch) {
		Connection cn = TX.getConnection("ISCB", true);
		try {
			List<DataRow> rows = DbUtil.executeList(cn, sql, values, types);
			if (rows.isEmpty()) {
				return false;
			} else {
				// A batch delete gets one error per referencing row, each attached to the
				// referenced resource's id so it lands on the right entity.
				if (isBatch) {
					for (DataRow row : rows) {
						OperateErrorInfo info = new OperateErrorInfo("", ErrorLevel.Error, D.l(row.get("fid")));
						info.setMessage(String.format(ResManager.loadKDString("资源“%1$s”被“%2$s：%3$s”资源引用，不可删除。", "ResourceDeleteOpPlugin_3", "isc-iscx-platform-opplugin"), numbers.get(D.l(row.get("fid"))),
								row.get("fname"), row.get("fnumber")));
						operationResult.addErrorInfo(info);
					}
				} else {
					// A single delete joins all referencers into one message such as
					// "typeA：n1,typeB：n2"; every row's fid is then the one resource being deleted,
					// so taking the last is enough.
					long id = 0L;
					StringBuilder sb = new StringBuilder();
					for (DataRow row : rows) {
						if (sb.length() > 0) {
							sb.append(',');
						}
						sb.append(row.get("fname")).append('：').append(row.get("fnumber"));
						id = D.l(row.get("fid"));
					}
					OperateErrorInfo info = new OperateErrorInfo("", ErrorLevel.Error, id);
					info.setMessage(String.format(ResManager.loadKDString("资源“%1$s”被“%2$s”资源引用，不可删除。", "ResourceDeleteOpPlugin_4", "isc-iscx-platform-opplugin"), numbers.get(id),
							sb.toString()));
					operationResult.addErrorInfo(info);
				}
				return true;
			}
		} finally {
			// The connection is closed whether the query succeeds or throws.
			DbUtil.close(cn);
		}
	}


}
