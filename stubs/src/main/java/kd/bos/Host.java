// Stand-in for the host platform's part in a run: creates the schema, runs the given SQL files (the
// user's rows), then runs one operation and prints whether it succeeded and each message.
// Arguments: [file.sql ...] <entity> <operation> <pk>...
//        or: [file.sql ...] <entity> save <property>=<value>... (a reference by the referenced id)
//        or: [file.sql ...] enabler <triggerId>
package kd.bos;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.util.Arrays;
import java.util.ServiceLoader;

import org.h2.tools.RunScript;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.TX;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.orm.ORM;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.isc.iscb.platform.core.dts.handler.iscx.DataFlowTriggerEnabler;
import kd.isc.iscb.util.db.DbUtil;

public class Host {

	public static void main(String[] args) throws Exception {
		int i = 0;
		while (args[i].endsWith(".sql")) {
			i++;
		}
		init(Arrays.copyOfRange(args, 0, i));
		String[] rest = Arrays.copyOfRange(args, i + 2, args.length);
		if ("enabler".equals(args[i])) {
			try {
				ServiceLoader.load(DataFlowTriggerEnabler.class).iterator().next().enable(Long.parseLong(args[i + 1]));
				System.out.println("OK");
			} catch (RuntimeException e) {
				System.out.println("FAILED\n" + e.getMessage());
			}
			return;
		}
		OperationResult result;
		if ("save".equals(args[i + 1])) {
			DynamicObject obj = BusinessDataServiceHelper.newDynamicObject(args[i]);
			for (String pair : rest) {
				String[] value = pair.split("=", 2);
				String ref = ORM.refEntity(args[i], value[0]);
				if (ref == null) {
					obj.set(value[0], value[1]);
				} else {
					DynamicObject refObj = BusinessDataServiceHelper.newDynamicObject(ref);
					refObj.set("id", Long.valueOf(value[1]));
					obj.set(value[0], refObj);
				}
			}
			result = OperationServiceHelper.executeOperate("save", args[i], new DynamicObject[] { obj },
					OperateOption.create());
		} else {
			result = OperationServiceHelper.executeOperate(args[i + 1], args[i],
					Arrays.stream(rest).map(Long::valueOf).toArray(), OperateOption.create());
		}
		System.out.println(result.isSuccess() ? "OK" : "FAILED");
		for (OperateErrorInfo info : result.getAllErrorInfo()) {
			System.out.println(info.getMessage());
		}
	}

	// Creates the tables that are missing, then runs the SQL files.
	public static void init(String... sqlFiles) throws Exception {
		Connection cn = TX.getConnection("ISCB", false);
		try {
			RunScript.execute(cn, new InputStreamReader(Host.class.getResourceAsStream("/iscx_schema.sql"),
					StandardCharsets.UTF_8));
			for (String file : sqlFiles) {
				RunScript.execute(cn, Files.newBufferedReader(Paths.get(file)));
			}
		} finally {
			DbUtil.close(cn);
		}
	}
}
