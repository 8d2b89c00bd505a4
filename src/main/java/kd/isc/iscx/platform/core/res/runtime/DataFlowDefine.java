/*
 * Loads a data-flow definition row and parses its define_json_tag into a map. get throws
 * IscBizException for an unknown id. The package-private constructor also runs on records that are
 * not loaded here: DataFlowEngine.enable builds one only so that an unparsable definition fails
 * before it is marked.
 */
package kd.isc.iscx.platform.core.res.runtime;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.isc.iscb.util.except.IscBizException;
import kd.isc.iscb.util.misc.Json;

/**
 * A data-flow definition (iscx_data_flow_define), parsed from its define_json_tag.
 */
public class DataFlowDefine {

	private final Map<String, Object> define;

	@SuppressWarnings("unchecked")
	DataFlowDefine(DynamicObject define) {
		this.define = (Map<String, Object>) Json.toObject(define.getString("define_json_tag"));
	}

	public static DataFlowDefine get(long id) {
		DynamicObject define = BusinessDataServiceHelper.loadSingle(id, "iscx_data_flow_define");
		if (define == null) {
			throw new IscBizException(String.format(ResManager.loadKDString("数据流定义（%s）不存在。",
					"DataFlowDefine_0", "isc-iscx-platform-core"), id));
		}
		return new DataFlowDefine(define);
	}
}
