/*
 * Before a save runs, each new catalog has its parent checked by CatalogUtil.checkParent, then
 * gets a long number and an id generated from that long number.
 */
package kd.isc.iscx.opplugin.catalog;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.isc.iscx.platform.core.res.CatalogUtil;

public class CatalogSaveOpPlugin extends AbstractOperationServicePlugIn {

	@Override
	public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
		super.beforeExecuteOperationTransaction(e);
		for (DynamicObject catalog : e.getDataEntities()) {
			// An id of 0 marks an unsaved catalog; saved catalogs keep their stored long number
			// and id untouched.
			if (catalog.getLong("id") == 0L) {
				CatalogUtil.checkParent(catalog);
				String longNumber = CatalogUtil.generateLongNumber(catalog);
				catalog.set("long_number", longNumber);
				catalog.set("id", CatalogUtil.generateCatalogId(longNumber));
			}
		}
	}

}
