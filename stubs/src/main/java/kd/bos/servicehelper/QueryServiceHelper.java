// Stand-in for the host platform: the primary keys of the records that match the filters.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;

import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.isc.iscb.util.db.DataRow;

public class QueryServiceHelper {

	public static List<Object> queryPrimaryKeys(String entityName, QFilter[] filters, String orderBy, int top) {
		List<Object> params = new ArrayList<>();
		StringJoiner where = new StringJoiner(" AND ");
		for (QFilter filter : filters) {
			where.add(filter.toSql(params));
		}
		List<Object> pks = new ArrayList<>();
		for (DataRow row : ORM.query("SELECT fid FROM " + ORM.table(entityName) + " WHERE " + where + " LIMIT " + top,
				params)) {
			pks.add(row.get("fid"));
		}
		return pks;
	}
}
