// Stand-in for the base library: MurmurHash3 (32 bits) of the values' text, in hex.
package kd.isc.iscb.util.misc;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.apache.commons.codec.digest.MurmurHash3;

public class Hash {

	public static String mur32(Object... values) {
		byte[] text = Arrays.deepToString(values).getBytes(StandardCharsets.UTF_8);
		return Integer.toHexString(MurmurHash3.hash32x86(text, 0, text.length, 0));
	}
}
