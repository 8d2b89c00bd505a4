package kd.isc.iscx.platform.core.res.runtime;

/**
 * A resource that can work on records in batches.
 */
public interface BatchSupportable {

	boolean isBatchMode();
}
