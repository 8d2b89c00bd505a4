// Stand-in for the host platform: a record of an entity, its values by property name.
package kd.bos.dataentity.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.isc.iscb.util.dt.D;

public class DynamicObject {

	private final String entityName;
	private final Map<String, Object> values = new LinkedHashMap<>();

	public DynamicObject(String entityName) {
		this.entityName = entityName;
	}

	public String getEntityName() {
		return entityName;
	}

	public Map<String, Object> getValues() {
		return values;
	}

	public Object get(String property) {
		return values.get(property);
	}

	public void set(String property, Object value) {
		values.put(property, value);
	}

	public long getLong(String property) {
		return D.l(get(property));
	}

	public String getString(String property) {
		Object value = get(property);
		return value == null ? null : value.toString();
	}

	public Object getPkValue() {
		return get("id");
	}

	public DynamicObject getDynamicObject(String property) {
		return (DynamicObject) get(property);
	}

	public DynamicObjectCollection getDynamicObjectCollection(String property) {
		return (DynamicObjectCollection) get(property);
	}
}
