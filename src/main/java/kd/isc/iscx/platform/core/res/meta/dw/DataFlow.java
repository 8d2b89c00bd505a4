package kd.isc.iscx.platform.core.res.meta.dw;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.isc.iscb.util.dt.D;
import kd.isc.iscb.util.misc.Json;
import kd.isc.iscx.platform.core.res.ResourceUtil;
import kd.isc.iscx.platform.core.res.meta.Resource;
import kd.isc.iscx.platform.core.res.meta.event.AbstractEventModel;

/**
 * A data flow; its details are the diagram JSON.
 */
public class DataFlow extends Resource {

	public DataFlow(DynamicObject res) {
		super(res);
	}

	/**
	 * The event model of the start node: the first node whose resource is an event model.
	 */
	@SuppressWarnings("unchecked")
	public AbstractEventModel getEventModel() {
		Map<String, Object> diagram = (Map<String, Object>) Json.toObject(getDetailsJson());
		for (Map<String, Object> n : (List<Map<String, Object>>) ResourceUtil.getValue(diagram,
				new String[] { "define", "nodes" })) {
			long resId = D.l(ResourceUtil.getValue(n, new String[] { "details", "resource", "id" }));
			if (resId != 0L) {
				Resource res = ResourceUtil.getResource(resId);
				if (res instanceof AbstractEventModel) {
					return (AbstractEventModel) res;
				}
			}
		}
		return null;
	}
}
