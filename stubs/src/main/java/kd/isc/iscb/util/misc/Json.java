// Stand-in for the base library: JSON through Jackson, objects as maps that keep their key order.
package kd.isc.iscb.util.misc;

import java.io.IOException;

import com.fasterxml.jackson.databind.ObjectMapper;

import kd.isc.iscb.util.except.IscBizException;

public class Json {

	private static final ObjectMapper MAPPER = new ObjectMapper();

	public static String toString(Object value) {
		try {
			return MAPPER.writeValueAsString(value);
		} catch (IOException e) {
			throw new IscBizException(e.getMessage());
		}
	}

	public static Object toObject(String json) {
		try {
			return json == null ? null : MAPPER.readValue(json, Object.class);
		} catch (IOException e) {
			throw new IscBizException(e.getMessage());
		}
	}
}
