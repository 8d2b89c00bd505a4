// Stand-in for the host platform: runs an operation on records, with the plugins that
// iscx_entities.properties registers for the entity and the operation key, in their order.
package kd.bos.servicehelper.operation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.orm.ORM;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class OperationServiceHelper {

	public static OperationResult executeOperate(String operationKey, String entityName, Object[] pks,
			OperateOption option) {
		return executeOperate(operationKey, entityName, Arrays.stream(pks)
				.map(pk -> BusinessDataServiceHelper.loadSingle(pk, entityName)).filter(Objects::nonNull)
				.toArray(DynamicObject[]::new), option);
	}

	public static OperationResult executeOperate(String operationKey, String entityName, DynamicObject[] dataEntities,
			OperateOption option) {
		OperationResult result = new OperationResult();
		if (dataEntities.length == 0) {
			return result;
		}
		try {
			List<AbstractOperationServicePlugIn> plugins = new ArrayList<>();
			for (String name : ORM.plugins(entityName, operationKey)) {
				AbstractOperationServicePlugIn plugin = (AbstractOperationServicePlugIn) Class.forName(name)
						.newInstance();
				plugin.initialize(option, result);
				// Validators that a plugin adds to these args are never kept or run here, unlike
				// the host platform, which runs the validators gathered in onAddValidators before
				// the operation goes ahead.
				plugin.onAddValidators(new AddValidatorsEventArgs());
				plugins.add(plugin);
			}
			if ("delete".equals(operationKey)) {
				ORM.checkReferences(entityName, dataEntities, option.getVariableValue("ignorerefentityids"), result);
			}
			BeforeOperationArgs args = new BeforeOperationArgs(operationKey, dataEntities);
			for (int i = 0; i < plugins.size() && result.getAllErrorInfo().isEmpty() && !args.isCancel(); i++) {
				plugins.get(i).beforeExecuteOperationTransaction(args);
			}
			if (args.getCancelMessage() != null) {
				addError(result, args.getCancelMessage());
			}
			if (args.isCancel() || !result.getAllErrorInfo().isEmpty()) {
				result.setSuccess(false);
				return result;
			}
			if ("save".equals(operationKey)) {
				ORM.save(dataEntities);
			} else if ("delete".equals(operationKey)) {
				ORM.delete(entityName, dataEntities);
			}
			for (AbstractOperationServicePlugIn plugin : plugins) {
				plugin.endOperationTransaction(new EndOperationTransactionArgs(dataEntities));
			}
		} catch (Exception e) {
			addError(result, e.getMessage());
			result.setSuccess(false);
		}
		return result;
	}

	private static void addError(OperationResult result, String message) {
		OperateErrorInfo info = new OperateErrorInfo("", ErrorLevel.Error, null);
		info.setMessage(message);
		result.addErrorInfo(info);
	}
}
