// Stand-in for the host platform: the base of an operation plugin; the host calls its events in turn.
package kd.bos.entity.plugin;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;

public abstract class AbstractOperationServicePlugIn {

	protected OperationResult operationResult;
	private OperateOption option;

	public void initialize(OperateOption option, OperationResult operationResult) {
		this.option = option;
		this.operationResult = operationResult;
	}

	public OperateOption getOption() {
		return option;
	}

	public void onAddValidators(AddValidatorsEventArgs e) {
	}

	public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
	}

	public void endOperationTransaction(EndOperationTransactionArgs e) {
	}
}
