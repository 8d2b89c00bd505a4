// Stand-in for the host platform: a condition on a property, joined to others with and.
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.List;

public class QFilter {

	private final String property;
	private final String cp;
	private final Object value;
	private final List<QFilter> ands = new ArrayList<>();

	public QFilter(String property, String cp, Object value) {
		this.property = property;
		this.cp = cp;
		this.value = value;
	}

	public QFilter and(QFilter filter) {
		ands.add(filter);
		return this;
	}

	// The condition on the property's column, its values added to params.
	public String toSql(List<Object> params) {
		StringBuilder sql = new StringBuilder("f").append(property).append(' ').append(cp).append(" ?");
		params.add(value);
		for (QFilter filter : ands) {
			sql.append(" AND ").append(filter.toSql(params));
		}
		return sql.toString();
	}
}
