/*
 * Loads a resource by id and builds the Resource subclass that matches its type, and offers small
 * helpers for record values and parsed JSON. getResource throws IscBizException for an unknown id.
 * The type number decides the class: exactly "DataFlow" gives DataFlow, any "EventModel." prefix
 * gives GenericEventModel, and everything else gives GenericResource. DataFlow uses getValue to
 * walk its diagram.
 */
package kd.isc.iscx.platform.core.res;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.isc.iscb.util.except.IscBizException;
import kd.isc.iscx.platform.core.res.meta.GenericResource;
import kd.isc.iscx.platform.core.res.meta.Resource;
import kd.isc.iscx.platform.core.res.meta.dw.DataFlow;
import kd.isc.iscx.platform.core.res.meta.event.GenericEventModel;

public class ResourceUtil {

	/**
	 * Reads the resource and builds it by the number of its type.
	 */
	public static Resource getResource(long id) {
		DynamicObject res = BusinessDataServiceHelper.loadSingle(id, "iscx_resource");
		// A missing row becomes a business exception naming the id, so callers never receive null
		// here.
		if (res == null) {
			throw new IscBizException(String.format(ResManager.loadKDString("资源（%s）不存在。", "ResourceUtil_0",
					"isc-iscx-platform-core"), id));
		}
		String type = res.getDynamicObject("type").getString("number");
		// The comparisons are case-sensitive: "dataflow" falls through to GenericResource.
		if ("DataFlow".equals(type)) {
			return new DataFlow(res);
		} else if (type.startsWith("EventModel.")) {
			return new GenericEventModel(res);
		} else {
			return new GenericResource(res);
		}
	}

	/**
	 * Copies each listed property under the same name; target properties not listed are left as
	 * they were.
	 */
	public static void copy(DynamicObject source, DynamicObject target, String[] keys) {
		for (String key : keys) {
			target.set(key, source.get(key));
		}
	}

	/**
	 * Appends values in key order, so the added element at position i matches keys[i].
	 */
	public static void copy(DynamicObject source, List<Object> target, String[] keys) {
		for (String key : keys) {
			target.add(source.get(key));
		}
	}

	/**
	 * Walks the nested maps along the path; null where a key is missing.
	 */
	public static Object getValue(Map<String, Object> map, String[] path) {
		// Starting from the map itself means an empty path returns the whole map.
		Object value = map;
		for (String key : path) {
			// A non-map anywhere on the path ends the walk with null; e.g. path {"define","nodes"}
			// on {"define":"x"} gives null.
			if (!(value instanceof Map)) {
				return null;
			}
			value = ((Map<?, ?>) value).get(key);
		}
		return value;
	}
}
