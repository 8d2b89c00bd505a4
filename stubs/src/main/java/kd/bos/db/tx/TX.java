// Stand-in for the host platform: a JDBC connection to the database of the setting iscx.db.url.
package kd.bos.db.tx;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class TX {

	public static Connection getConnection(String route, boolean readOnly) {
		try {
			return DriverManager.getConnection(System.getProperty("iscx.db.url", "jdbc:h2:./target/iscx"));
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}
}
