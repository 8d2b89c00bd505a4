// Stand-in for the host platform's sign-in: one fixed user.
package kd.bos.context;

public class RequestContext {

	private static final RequestContext INSTANCE = new RequestContext();

	public static RequestContext get() {
		return INSTANCE;
	}

	public long getCurrUserId() {
		return 1L;
	}
}
