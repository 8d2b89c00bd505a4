/*
 * Base of the event-model resources, whose details JSON is their metadata; getMetaData parses that
 * JSON anew on each call.
 */
package kd.isc.iscx.platform.core.res.meta.event;

import kd.bos.dataentity.entity.DynamicObject;
import kd.isc.iscb.util.misc.Json;
import kd.isc.iscx.platform.core.res.meta.Resource;

/**
 * An event model; its details are its metadata.
 */
public abstract class AbstractEventModel extends Resource {

	protected AbstractEventModel(DynamicObject res) {
		super(res);
	}

	public Object getMetaData() {
		return Json.toObject(getDetailsJson());
	}
}
