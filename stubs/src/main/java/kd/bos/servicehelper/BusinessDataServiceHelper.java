// Stand-in for the host platform: loads a record with its references and entries (null where there is
// none), or makes a new one.
package kd.bos.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.ORM;

public class BusinessDataServiceHelper {

	public static DynamicObject loadSingle(Object pk, String entityName) {
		return ORM.load(entityName, pk);
	}

	public static DynamicObject newDynamicObject(String entityName) {
		return new DynamicObject(entityName);
	}
}
