// Stand-in for the host platform: writes records without running an operation.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.ORM;

public class SaveServiceHelper {

	public static void save(DynamicObject[] dataEntities) {
		ORM.save(dataEntities);
	}
}
