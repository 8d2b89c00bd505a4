package kd.isc.iscx.platform.core.res;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.isc.iscb.util.except.IscBizException;

public class CatalogUtil {

	private static final String ENTITY = "iscx_catalog";

	/**
	 * A catalog may only be placed under a parent catalog that is already saved.
	 */
	public static void checkParent(DynamicObject catalog) {
		DynamicObject parent = catalog.getDynamicObject("parent");
		if (parent != null && BusinessDataServiceHelper.loadSingle(parent.getPkValue(), ENTITY) == null) {
			throw new IscBizException(String.format(ResManager.loadKDString("上级分类（%s）不存在，请先保存上级分类。",
					"CatalogUtil_0", "isc-iscx-platform-core"), parent.getPkValue()));
		}
	}

	/**
	 * The parent's long number, "." and the catalog's number; the number alone at the top.
	 */
	public static String generateLongNumber(DynamicObject catalog) {
		DynamicObject parent = catalog.getDynamicObject("parent");
		String number = catalog.getString("number");
		if (parent == null) {
			return number;
		}
		return BusinessDataServiceHelper.loadSingle(parent.getPkValue(), ENTITY).getString("long_number") + "."
				+ number;
	}

	/**
	 * A positive id that depends on the long number alone.
	 */
	public static long generateCatalogId(String longNumber) {
		return UUID.nameUUIDFromBytes(longNumber.getBytes(StandardCharsets.UTF_8)).getMostSignificantBits()
				& Long.MAX_VALUE;
	}
}
