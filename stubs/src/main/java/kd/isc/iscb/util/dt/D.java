// Stand-in for the base library: conversions, where null reads as 0.
package kd.isc.iscb.util.dt;

import java.util.Arrays;
import java.util.List;

public class D {

	public static long l(Object value) {
		if (value == null) {
			return 0L;
		}
		return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString().trim());
	}

	public static int i(Object value) {
		return (int) l(value);
	}

	@SafeVarargs
	public static <T> List<T> asList(T... values) {
		return Arrays.asList(values);
	}
}
