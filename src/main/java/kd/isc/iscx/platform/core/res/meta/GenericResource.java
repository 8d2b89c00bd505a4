package kd.isc.iscx.platform.core.res.meta;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.isc.iscb.util.misc.Json;
import kd.isc.iscx.platform.core.res.runtime.BatchSupportable;

/**
 * Any resource that is neither a data flow nor an event model; its details may set batch_mode.
 */
public class GenericResource extends Resource implements BatchSupportable {

	public GenericResource(DynamicObject res) {
		super(res);
	}

	@Override
	public boolean isBatchMode() {
		Map<?, ?> details = (Map<?, ?>) Json.toObject(getDetailsJson());
		return details != null && Boolean.TRUE.equals(details.get("batch_mode"));
	}
}
