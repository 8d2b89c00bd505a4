/*
 * Implements DataFlowTriggerEnabler by passing the trigger id straight to
 * DataFlowTriggerPluginUtil.enable.
 */
package kd.isc.iscx.opplugin.runtime;

import kd.isc.iscb.platform.core.dts.handler.iscx.DataFlowTriggerEnabler;

public class DataFlowTriggerEnablerImpl implements DataFlowTriggerEnabler {

	@Override
	public void enable(long dataFlowTriggerId) {
		DataFlowTriggerPluginUtil.enable(dataFlowTriggerId);
	}

}
