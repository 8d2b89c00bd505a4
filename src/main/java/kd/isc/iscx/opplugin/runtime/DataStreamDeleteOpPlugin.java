/*
 * Deletes data streams and, once the operation transaction ends, removes their log and trace rows
 * with direct SQL. Validation skips reference checks on those two entities because their rows are
 * removed here rather than blocking the delete.
 */
package kd.isc.iscx.opplugin.runtime;

import java.sql.Connection;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.TX;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.isc.iscb.util.db.DbUtil;

/**
 * 数据流删除时的事务.<br/>
 * 同时删除由数据流引擎产生的日志和追踪信息.
 */
public class DataStreamDeleteOpPlugin extends AbstractOperationServicePlugIn {

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        // 日志和追踪信息在操作事务结束时直接删除，
        // 所以可跳过对这些关联实体的引用检查
        getOption().setVariableValue("ignorerefentityids", "iscx_data_stream_log,iscx_data_stream_trace");
    }

    /**
     * 删除关联的日志和追踪信息.
     */
    @Override
    public void endOperationTransaction(EndOperationTransactionArgs e) {
        // The parent handling runs first, and the direct deletes follow.
        super.endOperationTransaction(e);

        // 直接删除
        List<Object> params = new ArrayList<>();
        List<Integer> types = new ArrayList<>();
        // Fills params and types in parallel with one placeholder per deleted entity. For example,
        // three entities give "?, ?, ?" with three BIGINT ids.
        String placeholders = collectObjectIDs(e, params, types);
        String sql1 = "delete from t_iscx_data_stream_log where fdata_stream in(" + placeholders + ")";
        String sql2 = "delete from t_iscx_data_stream_trace where fdata_stream in(" + placeholders + ")";

        Connection cn = TX.getConnection("ISCB", false);
        try {
            // Both statements use the same placeholder list, so the same params and types are
            // bound to each, log rows first and then trace rows.
            DbUtil.executeUpdate(cn, sql1, params, types);
            DbUtil.executeUpdate(cn, sql2, params, types);
        } finally {
            DbUtil.close(cn);
        }
    }

    private String collectObjectIDs(EndOperationTransactionArgs e, List<Object> params, List<Integer> types) {
        StringBuilder sb = new StringBuilder();
        // The id of each deleted entity becomes one bound parameter, keeping the placeholder count
        // equal to the parameter count.
        for (DynamicObject task : e.getDataEntities()) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append('?');
            params.add(task.getLong("id"));
            types.add(Types.BIGINT);
        }
        return sb.toString();
    }

}
