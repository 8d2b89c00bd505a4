// Stand-in for the base library: an error to show to the user.
package kd.isc.iscb.util.except;

public class IscBizException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public IscBizException(String message) {
		super(message);
	}
}
