package kd.isc.iscx.platform.core.res.meta.event;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * An event model of any EventModel.* type.
 */
public class GenericEventModel extends AbstractEventModel {

	public GenericEventModel(DynamicObject res) {
		super(res);
	}
}
