// Stand-in for the base library: parameterised JDBC, each value bound with its java.sql.Types code
// (or by its own type where no codes are given).
package kd.isc.iscb.util.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import kd.isc.iscb.util.except.IscBizException;

public class DbUtil {

	public static List<DataRow> executeList(Connection cn, String sql, List<?> params, List<Integer> types) {
		try (PreparedStatement ps = prepare(cn, sql, params, types); ResultSet rs = ps.executeQuery()) {
			List<DataRow> rows = new ArrayList<>();
			while (rs.next()) {
				DataRow row = new DataRow();
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
					row.put(rs.getMetaData().getColumnLabel(i), rs.getObject(i));
				}
				rows.add(row);
			}
			return rows;
		} catch (SQLException e) {
			throw new IscBizException(e.getMessage());
		}
	}

	public static Object executeScalar(Connection cn, String sql, List<?> params, List<Integer> types) {
		List<DataRow> rows = executeList(cn, sql, params, types);
		return rows.isEmpty() ? null : rows.get(0).firstEntry().getValue();
	}

	public static int executeUpdate(Connection cn, String sql, List<?> params, List<Integer> types) {
		try (PreparedStatement ps = prepare(cn, sql, params, types)) {
			return ps.executeUpdate();
		} catch (SQLException e) {
			throw new IscBizException(e.getMessage());
		}
	}

	private static PreparedStatement prepare(Connection cn, String sql, List<?> params, List<Integer> types)
			throws SQLException {
		PreparedStatement ps = cn.prepareStatement(sql);
		for (int i = 0; i < params.size(); i++) {
			if (types == null) {
				ps.setObject(i + 1, params.get(i));
			} else {
				ps.setObject(i + 1, params.get(i), types.get(i));
			}
		}
		return ps;
	}

	public static void close(Connection cn) {
		try {
			cn.close();
		} catch (SQLException e) {
			// nothing more to do with a connection that does not close
		}
	}
}
