package kd.isc.iscx.platform.core.res.meta;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * A resource as read from iscx_resource. Two resources are equal when their ids are.
 */
public abstract class Resource {

	private final long id;
	private final String detailsJson;

	protected Resource(DynamicObject res) {
		this.id = res.getLong("id");
		this.detailsJson = res.getString("details");
	}

	public long getId() {
		return id;
	}

	public String getDetailsJson() {
		return detailsJson;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Resource && ((Resource) obj).id == id;
	}

	@Override
	public int hashCode() {
		return Long.hashCode(id);
	}
}
