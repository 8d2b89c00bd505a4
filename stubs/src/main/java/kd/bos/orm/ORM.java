// Stand-in for the host platform: the records of the entities that iscx_entities.properties describes,
// as rows of the database behind TX. An entity is the table t_<entity> unless it names another, and
// property p is the column fp; a reference holds the referenced id, an entry has its own table.
package kd.bos.orm;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringJoiner;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.tx.TX;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.validate.ErrorLevel;
import kd.isc.iscb.util.db.DataRow;
import kd.isc.iscb.util.db.DbUtil;
import kd.isc.iscb.util.dt.D;

public class ORM {

	private static final Properties META = new Properties();

	static {
		try (InputStream in = ORM.class.getResourceAsStream("/iscx_entities.properties")) {
			META.load(in);
		} catch (IOException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public static String table(String entity) {
		return META.getProperty(entity + ".table", "t_" + entity);
	}

	// The entity that a reference property points at; null for any other property.
	public static String refEntity(String entity, String property) {
		return META.getProperty(entity + ".ref." + property);
	}

	public static String[] plugins(String entity, String operationKey) {
		String names = META.getProperty(entity + ".op." + operationKey);
		return names == null ? new String[0] : names.split(",");
	}

	private static Map<String, String> entries(String entity) {
		Map<String, String> entries = new LinkedHashMap<>();
		String prefix = entity + ".entry.";
		for (String key : META.stringPropertyNames()) {
			if (key.startsWith(prefix)) {
				entries.put(key.substring(prefix.length()), META.getProperty(key));
			}
		}
		return entries;
	}

	public static List<DataRow> query(String sql, List<?> params) {
		Connection cn = TX.getConnection("ISCB", false);
		try {
			return DbUtil.executeList(cn, sql, params, null);
		} finally {
			DbUtil.close(cn);
		}
	}

	private static void update(String sql, List<?> params) {
		Connection cn = TX.getConnection("ISCB", false);
		try {
			DbUtil.executeUpdate(cn, sql, params, null);
		} finally {
			DbUtil.close(cn);
		}
	}

	public static DynamicObject load(String entity, Object pk) {
		List<DataRow> rows = query("SELECT * FROM " + table(entity) + " WHERE fid = ?", D.asList(pk));
		if (rows.isEmpty()) {
			return null;
		}
		DynamicObject obj = fromRow(entity, rows.get(0));
		for (Map.Entry<String, String> entry : entries(entity).entrySet()) {
			DynamicObjectCollection entryRows = new DynamicObjectCollection();
			for (DataRow row : query("SELECT * FROM " + table(entry.getValue()) + " WHERE fid = ? ORDER BY fentryid",
					D.asList(pk))) {
				entryRows.add(fromRow(entry.getValue(), row));
			}
			obj.set(entry.getKey(), entryRows);
		}
		return obj;
	}

	private static DynamicObject fromRow(String entity, DataRow row) {
		DynamicObject obj = new DynamicObject(entity);
		for (Map.Entry<String, Object> column : row.entrySet()) {
			String property = column.getKey().substring(1).toLowerCase();
			String ref = refEntity(entity, property);
			if (ref == null) {
				obj.set(property, column.getValue());
			} else {
				long id = D.l(column.getValue());
				obj.set(property, id == 0L ? null : load(ref, id));
				obj.set(property + "_id", id);
			}
		}
		return obj;
	}

	// Inserts a new record, or updates the columns of one that is there; entries are not written.
	public static void save(DynamicObject[] objs) {
		for (DynamicObject obj : objs) {
			StringJoiner columns = new StringJoiner(", ");
			StringJoiner marks = new StringJoiner(", ");
			List<Object> params = new ArrayList<>();
			for (Map.Entry<String, Object> value : obj.getValues().entrySet()) {
				String property = value.getKey();
				if (value.getValue() instanceof DynamicObjectCollection || property.endsWith("_id")
						&& refEntity(obj.getEntityName(), property.substring(0, property.length() - 3)) != null) {
					continue;
				}
				columns.add("f" + property);
				marks.add("?");
				params.add(value.getValue() instanceof DynamicObject ? ((DynamicObject) value.getValue()).getPkValue()
						: value.getValue());
			}
			update("MERGE INTO " + table(obj.getEntityName()) + " (" + columns + ") KEY (fid) VALUES (" + marks + ")",
					params);
		}
	}

	public static void delete(String entity, DynamicObject[] objs) {
		for (DynamicObject obj : objs) {
			update("DELETE FROM " + table(entity) + " WHERE fid = ?", D.asList(obj.getPkValue()));
			for (String entry : entries(entity).values()) {
				update("DELETE FROM " + table(entry) + " WHERE fid = ?", D.asList(obj.getPkValue()));
			}
		}
	}

	// An error for each record that a reference property of another entity, not one of ignored, points at.
	public static void checkReferences(String entity, DynamicObject[] objs, String ignored, OperationResult result) {
		List<String> skip = Arrays.asList(String.valueOf(ignored).split(","));
		for (String key : META.stringPropertyNames()) {
			String[] ref = key.split("\\.ref\\.");
			if (ref.length == 2 && entity.equals(META.getProperty(key)) && !skip.contains(ref[0])) {
				for (DynamicObject obj : objs) {
					if (!query("SELECT fid FROM " + table(ref[0]) + " WHERE f" + ref[1] + " = ?",
							D.asList(obj.getPkValue())).isEmpty()) {
						OperateErrorInfo info = new OperateErrorInfo("", ErrorLevel.Error, obj.getPkValue());
						info.setMessage(String.format(ResManager.loadKDString("数据（%1$s）被“%2$s”引用，不可删除。",
								"ORM_0", "bos-orm"), obj.getPkValue(), ref[0]));
						result.addErrorInfo(info);
					}
				}
			}
		}
	}
}
