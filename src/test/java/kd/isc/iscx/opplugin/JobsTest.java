/*
 * Runs the operations end to end against a fresh in-memory H2 database for each test, seeded from
 * example.sql. Each test drives operations through OperationServiceHelper, then checks results by
 * reading tables directly with SQL. setUp must run first: it points iscx.db.url at a new database
 * name, then loads the schema and rows.
 */
package kd.isc.iscx.opplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.util.ServiceLoader;

import org.junit.Before;
import org.junit.Test;

import kd.bos.Host;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.TX;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.isc.iscb.platform.core.dts.handler.iscx.DataFlowTriggerEnabler;
import kd.isc.iscb.util.db.DbUtil;
import kd.isc.iscb.util.dt.D;
import kd.isc.iscx.platform.core.res.CatalogUtil;

/**
 * Each job of shared/JOBS.md on the rows of example.sql, run as the host runs it.
 */
public class JobsTest {

	/**
	 * Counter that gives each test its own database name (jobs0, jobs1, …), so rows written by one
	 * test never reach another.
	 */
	private static int db;

	@Before
	public void setUp() throws Exception {
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes.
		// Without it, every helper that closes its connection would drop the data.
		System.setProperty("iscx.db.url", "jdbc:h2:mem:jobs" + db++ + ";DB_CLOSE_DELAY=-1");
		Host.init("src/test/resources/example.sql");
	}

	/**
	 * Each pk names one record; all are handled by one operation call.
	 */
	private static OperationResult run(String entity, String operation, Object... pks) {
		return OperationServiceHelper.executeOperate(operation, entity, pks, OperateOption.create());
	}

	/**
	 * Joins every error message, one per line, so that tests can match text with contains.
	 */
	private static String messages(OperationResult result) {
		StringBuilder sb = new StringBuilder();
		for (OperateErrorInfo info : result.getAllErrorInfo()) {
			sb.append(info.getMessage()).append('\n');
		}
		return sb.toString();
	}

	/**
	 * Only text starting with uppercase "SELECT" returns a scalar; anything else, including
	 * "select", runs as an update.
	 */
	private static Object sql(String sql) {
		Connection cn = TX.getConnection("ISCB", false);
		try {
			return sql.startsWith("SELECT") ? DbUtil.executeScalar(cn, sql, D.asList(), null)
					: DbUtil.executeUpdate(cn, sql, D.asList(), null);
		} finally {
			DbUtil.close(cn);
		}
	}

	/**
	 * The parent is a reference that holds only an id, so checkParent must load it to tell whether
	 * it is saved.
	 */
	private static OperationResult saveCatalog(long parentId) {
		DynamicObject parent = new DynamicObject("iscx_catalog");
		parent.set("id", parentId);
		DynamicObject catalog = new DynamicObject("iscx_catalog");
		catalog.set("number", "sub");
		catalog.set("parent", parent);
		return OperationServiceHelper.executeOperate("save", "iscx_catalog", new DynamicObject[] { catalog },
				OperateOption.create());
	}

	@Test
	public void catalogSaveUnderSavedParentOnly() {
		// Catalog 400 is the seeded parent. The new row is found by the id derived from
		// "root.sub", which proves that both the long number and the id were generated from it.
		assertTrue(saveCatalog(400L).isSuccess());
		assertEquals("root.sub", sql("SELECT flong_number FROM t_iscx_catalog WHERE fid = "
				+ CatalogUtil.generateCatalogId("root.sub")));
		// The count of 2 is the seeded parent plus the one saved sub, so the refused save wrote
		// nothing.
		assertTrue(messages(saveCatalog(999L)).contains("上级分类（999）不存在"));
		assertEquals(2L, sql("SELECT COUNT(*) FROM t_iscx_catalog"));
	}

	@Test
	public void resourceDeleteRefusedWhileDependedOn() {
		// Deleting 21 alone gives one error that names both of its dependents.
		OperationResult alone = run("iscx_resource", "delete", 21L);
		assertEquals(1, alone.getAllErrorInfo().size());
		assertTrue(messages(alone).contains("数据流：flow") && messages(alone).contains("连接器：r25"));
		// Adding 22 raises the count to three errors.
		assertEquals(3, run("iscx_resource", "delete", 21L, 22L).getAllErrorInfo().size());
		assertTrue(messages(run("iscx_resource", "delete", 24L)).contains("R24(r24)"));
		assertTrue(run("iscx_resource", "delete", 25L).isSuccess());
		// Only 25, which nothing depends on, is gone; three of the four rows remain.
		assertEquals(3L, sql("SELECT COUNT(*) FROM t_iscx_res_main WHERE fid IN (21, 22, 24, 25)"));
	}

	@Test
	public void triggerDeleteTakesItsDefinitionsAndLeavesOtherApis() {
		// Deleting trigger 200 removes every definition, yet one trigger and both APIs remain.
		assertTrue(run("iscx_data_flow_trigger", "delete", 200L).isSuccess());
		assertEquals(0L, sql("SELECT COUNT(*) FROM t_iscx_data_flow_define"));
		assertEquals(1L, sql("SELECT COUNT(*) FROM t_iscx_data_flow_trigger"));
		assertEquals(2L, sql("SELECT COUNT(*) FROM t_openapi_apilist"));
	}

	@Test
	public void apiTriggerDeleteTakesItsApi() {
		assertTrue(run("iscx_data_flow_trigger", "delete", 100L).isSuccess());
		assertEquals(200L, sql("SELECT fid FROM t_openapi_apilist"));
	}

	@Test
	public void parseFailsOnBrokenDefinition() {
		// 500 parses alone, but adding 501 fails the whole operation.
		assertTrue(run("iscx_data_flow_define", "parse", 500L).isSuccess());
		assertFalse(run("iscx_data_flow_define", "parse", 500L, 501L).isSuccess());
	}

	@Test
	public void enableMakesNewVersionOnlyOnChange() {
		// The first enable creates version 1. The join checks that the enabled definition's crc
		// and version match the trigger's.
		assertTrue(run("iscx_data_flow_trigger", "enable", 100L).isSuccess());
		assertEquals("1", sql("SELECT d.fenable FROM t_iscx_data_flow_define d JOIN t_iscx_data_flow_trigger t"
				+ " ON d.fdata_flow_trigger = t.fid AND d.fcrc = t.fcrc AND d.fversion = t.fversion WHERE t.fversion = 1"));
		assertTrue(sql("SELECT fdefine_json_tag FROM t_iscx_data_flow_define WHERE fversion = 1 AND fdata_flow_trigger = 100")
				.toString().contains("\"batch_mode\":true"));
		// With nothing changed, enabling again re-marks the one definition rather than adding
		// another.
		sql("UPDATE t_iscx_data_flow_define SET fenable = '0'");
		assertTrue(run("iscx_data_flow_trigger", "enable", 100L).isSuccess());
		assertEquals(1L, sql("SELECT COUNT(*) FROM t_iscx_data_flow_define WHERE fdata_flow_trigger = 100"));
		assertEquals("1", sql("SELECT fenable FROM t_iscx_data_flow_define WHERE fdata_flow_trigger = 100"));
		// A changed parameter makes the next enable build version 2.
		sql("UPDATE t_iscx_data_flow_trigger_params SET fparam_value = 'B02'");
		assertTrue(run("iscx_data_flow_trigger", "enable", 100L).isSuccess());
		assertEquals(2, sql("SELECT fversion FROM t_iscx_data_flow_trigger WHERE fid = 100"));
	}

	@Test
	public void enableRefusesBrokenIntegrity() {
		run("iscx_data_flow_trigger", "enable", 100L);
		// A wrong crc and then a missing definition must each refuse enabling with their own
		// message.
		sql("UPDATE t_iscx_data_flow_define SET fcrc = 'x' WHERE fdata_flow_trigger = 100");
		assertTrue(messages(run("iscx_data_flow_trigger", "enable", 100L)).contains("CRC校验码与数据流定义不一致"));
		sql("DELETE FROM t_iscx_data_flow_define WHERE fdata_flow_trigger = 100");
		assertTrue(messages(run("iscx_data_flow_trigger", "enable", 100L)).contains("不存在数据流定义"));
	}

	@Test
	public void enableFailsOnlyTheTriggerWithAnotherEventModel() {
		// Only 200 gets an error, for its differing event model, and 100 stays at version 1.
		OperationResult result = run("iscx_data_flow_trigger", "enable", 100L, 200L);
		assertFalse(result.isSuccess());
		assertEquals(1, result.getAllErrorInfo().size());
		assertEquals(200L, result.getAllErrorInfo().get(0).getPkValue());
		assertTrue(messages(result).contains("事件模型不一致"));
		assertEquals(1, sql("SELECT fversion FROM t_iscx_data_flow_trigger WHERE fid = 100"));
	}

	@Test
	public void disableMarksTheLatestDefinitionOnly() {
		// Only definition 501 gets a mark, "0", and every other definition keeps a null mark.
		assertTrue(run("iscx_data_flow_trigger", "disable", 100L, 200L).isSuccess());
		assertEquals("0", sql("SELECT fenable FROM t_iscx_data_flow_define WHERE fid = 501"));
		assertEquals(1L, sql("SELECT COUNT(*) FROM t_iscx_data_flow_define WHERE fenable IS NOT NULL"));
	}

	@Test
	public void enablerFromServiceLoaderEnablesTrigger() {
		// Takes the first implementation registered for ServiceLoader and enables trigger 100
		// through it.
		ServiceLoader.load(DataFlowTriggerEnabler.class).iterator().next().enable(100L);
		assertEquals("1", sql("SELECT fenable FROM t_iscx_data_flow_define WHERE fdata_flow_trigger = 100"));
	}

	@Test
	public void dataStreamDeleteTakesItsLogsAndTraces() {
		// Deleting stream 300 removes its logs and every trace, while stream 301's log remains.
		assertTrue(run("iscx_data_stream", "delete", 300L).isSuccess());
		assertEquals(1L, sql("SELECT COUNT(*) FROM t_iscx_data_stream_log WHERE fdata_stream = 301"));
		assertEquals(0L, sql("SELECT (SELECT COUNT(*) FROM t_iscx_data_stream_log WHERE fdata_stream = 300)"
				+ " + (SELECT COUNT(*) FROM t_iscx_data_stream_trace)"));
	}
}
