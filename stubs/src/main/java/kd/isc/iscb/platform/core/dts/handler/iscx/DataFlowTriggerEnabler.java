// Stand-in for the base library: how the platform enables a trigger; implementations are found
// with java.util.ServiceLoader.
package kd.isc.iscb.platform.core.dts.handler.iscx;

public interface DataFlowTriggerEnabler {

	void enable(long dataFlowTriggerId);
}
