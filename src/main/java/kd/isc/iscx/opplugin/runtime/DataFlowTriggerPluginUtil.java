/*
 * Enables and disables data flow triggers by keeping versioned data flow definition records for
 * each trigger. Enabling rebuilds a candidate definition from the trigger, its data flow resource
 * and its event model, then hashes selected fields into a CRC. That CRC is compared with the one
 * stored on the trigger. On a match, the latest stored definition is re-enabled once its own CRC
 * is checked. Otherwise the candidate is enabled and saved, and its version and CRC are written
 * back to the trigger. Disabling finds the latest definition for the trigger and hands it to the
 * engine.
 */
package kd.isc.iscx.opplugin.runtime;

import java.sql.Connection;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.tx.TX;
import kd.bos.id.IDService;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.isc.iscb.util.db.DbUtil;
import kd.isc.iscb.util.dt.D;
import kd.isc.iscb.util.except.IscBizException;
import kd.isc.iscb.util.misc.Hash;
import kd.isc.iscb.util.misc.Json;
import kd.isc.iscx.platform.core.res.ResourceUtil;
import kd.isc.iscx.platform.core.res.meta.Resource;
import kd.isc.iscx.platform.core.res.meta.dw.DataFlow;
import kd.isc.iscx.platform.core.res.meta.event.AbstractEventModel;
import kd.isc.iscx.platform.core.res.runtime.BatchSupportable;
import kd.isc.iscx.platform.core.res.runtime.DataFlowEngine;
import kd.isc.iscx.platform.core.res.runtime.DataFlowTrigger;

public class DataFlowTriggerPluginUtil {

    /**
     * Disables only the definition with the highest id found for the trigger; when the lookup
     * returns 0 or less, nothing happens.
     */
    public static void disable(long dataFlowTriggerId) {
        long dataFlowId = DataFlowTrigger.queryMaxDataFlowId(dataFlowTriggerId);
        if (dataFlowId > 0) {

            DynamicObject dataFlow = BusinessDataServiceHelper.loadSingle(dataFlowId,"iscx_data_flow_define");
            DataFlowEngine.disable(dataFlow);
        }
    }

    /**
     * 启用数据流任务：定义未变化时启用已有数据流定义，否则生成新版本并启用
     *
     * @param dataFlowTriggerId 数据流任务的ID
     */
    public static void enable(long dataFlowTriggerId) {
        DynamicObject dataFlowTrigger = BusinessDataServiceHelper.loadSingle(dataFlowTriggerId, "iscx_data_flow_trigger");

        // Example: if stored definitions for this trigger reach version 3, the candidate is built
        // as version 4. That number is saved only on the changed path.
        int version = queryMaxVersion(dataFlowTriggerId) + 1;

        // The candidate is always built, because the CRC can only be computed from a built object.
        // On the unchanged path it is dropped without being saved.
        DynamicObject dataFlow = buildDataFlow(dataFlowTrigger, version);//重新构建数据流定义
        String crc = calcCRC(dataFlow);// 重新计算CRC

        // A trigger that has never been enabled has no stored CRC, so equals returns false and a
        // new definition is created.
        if (crc.equals(dataFlowTrigger.get("crc"))) {
            enableUnchangedDataFlow(dataFlowTriggerId, dataFlowTrigger, crc);
        } else {
            createAndEnableDataFlow(dataFlowTrigger, dataFlow, crc, version);

        }
    }

    /**
     * The engine enables the definition before anything is saved, so an exception from enable
     * leaves both records untouched. The trigger is saved last, so its version and CRC describe a
     * definition that has already been stored.
     */
    private static void createAndEnableDataFlow(DynamicObject dataFlowTrigger, DynamicObject dataFlow, String crc, int version) {
        DataFlowEngine.enable(dataFlow);//使数据流生效
        dataFlow.set("crc", crc);
        SaveServiceHelper.save(new DynamicObject[]{dataFlow});

        dataFlowTrigger.set("version", version);
        dataFlowTrigger.set("crc", dataFlow.get("crc"));
        SaveServiceHelper.save(new DynamicObject[]{dataFlowTrigger});
    }

    /**
     * Reached only when the trigger's CRC equals the rebuilt one. The stored definition must carry
     * that same CRC; if it differs or no definition exists, the method throws instead of enabling
     * something that does not match the trigger.
     */
    private static void enableUnchangedDataFlow(long dataFlowTriggerId, DynamicObject dataFlowTrigger, String crc) {
        long dataFlowId = DataFlowTrigger.queryMaxDataFlowId(dataFlowTriggerId);
        if (dataFlowId > 0) {
            DynamicObject dataFlow = BusinessDataServiceHelper.loadSingle(dataFlowId,"iscx_data_flow_define");
            if(crc.equals(dataFlow.get("crc"))){//校验CRC
                DataFlowEngine.enable(dataFlow);
            }else{
                String message = String.format(ResManager.loadKDString(
                        "数据流任务（%s）的数据完整性被破坏了，其设置的CRC校验码与数据流定义不一致。",
                        "DataFlowTriggerPluginUtil_5","isc-iscx-platform-opplugin"),
                        dataFlowTrigger.get("name"));
                throw new IscBizException(message);
            }
        }else{
            String message = String.format(ResManager.loadKDString(
                    "数据流任务（%s）的数据完整性被破坏了，其设置了CRC校验码，但不存在数据流定义。",
                    "DataFlowTriggerPluginUtil_6","isc-iscx-platform-opplugin"),
                    dataFlowTrigger.get("name"));
            throw new IscBizException(message);
        }
    }

    /**
     * 构建数据流定义
     */
    private static DynamicObject buildDataFlow(DynamicObject dataFlowTrigger, int version) {

        DynamicObject dataFlowDefine = BusinessDataServiceHelper.newDynamicObject("iscx_data_flow_define");
        DataFlow dataFlowRes = (DataFlow) ResourceUtil.getResource(dataFlowTrigger.getLong("data_flow_id"));
        Map<String, Object> define = prepareDataFlowDefine(dataFlowTrigger, dataFlowRes);

        // A fresh id and number are assigned on every build. Neither is fed into calcCRC, so they
        // do not affect the comparison.
        dataFlowDefine.set("id", IDService.get().genLongId());
        dataFlowDefine.set("data_flow_trigger", dataFlowTrigger);
        dataFlowDefine.set("number", generateNumber(dataFlowTrigger));
        dataFlowDefine.set("event_type", dataFlowTrigger.get("event_type"));
        dataFlowDefine.set("define_json", "...");
        // The full serialized definition goes into define_json_tag, and that is the field calcCRC
        // hashes.
        dataFlowDefine.set("define_json_tag", Json.toString(define));
        dataFlowDefine.set("version", version);
        // createtime, creator, id, number and version are left out of the CRC features. Rebuilding
        // an unchanged trigger therefore yields the same CRC even though these values differ.
        dataFlowDefine.set("createtime", new Timestamp(System.currentTimeMillis()));
        dataFlowDefine.set("creator", RequestContext.get().getCurrUserId());

        // 从DataFlowTrigger中复制到DataFlowDefine
        ResourceUtil.copy(dataFlowTrigger, dataFlowDefine, new String[]{
                "data_flow", "name", "remark", "max_threads",
                "log_level", "work_area_size", "job_mutex",
                "max_retry_times", "retry_interval", "checkpoint",
                "failed_notice", "success_notice",
                "start_mq_topic", "end_mq_topic"});
        return dataFlowDefine;
    }

    /**
     * 计算校验码
     *
     * @param dataFlow 数据流定义对象
     * @return CRC校验码
     */
    private static String calcCRC(DynamicObject dataFlow) {
        // The features are hashed in the order they are added. Reordering the field list or the
        // appended values changes every CRC and forces a new version on the next enable.
        List<Object> features = new ArrayList<Object>();

        ResourceUtil.copy(dataFlow, features, new String[]{
                "event_type", "define_json_tag",
                "name", "remark",
                "max_threads", "log_level",
                "work_area_size", "job_mutex",
                "max_retry_times", "retry_interval",
                "checkpoint", "failed_notice",
                "success_notice", "start_mq_topic",
                "end_mq_topic"});
        DynamicObject dataFlowTrigger = dataFlow.getDynamicObject("data_flow_trigger");
        features.add(dataFlowTrigger.get("id"));
        features.add(dataFlowTrigger.get("number"));
        features.add(dataFlowTrigger.get("name"));

        // This is the data_flow reference copied from the trigger in buildDataFlow, so its id,
        // number and name feed the hash.
        DynamicObject dataFlowRes = dataFlow.getDynamicObject("data_flow");
        features.add(dataFlowRes.get("id"));
        features.add(dataFlowRes.get("number"));
        features.add(dataFlowRes.get("name"));

        return Hash.mur32(features.toArray());
    }

    /**
     * 为数据流定义生成唯一编码
     * <p>
     * 规则：“UUID的MurHash” + "@" + “数据流任务编码”，最多30个字符。
     * </p>
     *
     * @param dataFlowTrigger 数据流任务对象
     * @return 编码字符串
     */
    private static String generateNumber(DynamicObject dataFlowTrigger) {
        // The random UUID makes each build's number different. The result is cut to its first 30
        // characters, so the end of a long trigger number can be lost.
        String number = Hash.mur32(UUID.randomUUID()) + "@" + dataFlowTrigger.getString("number");
        if (number.length() > 30) {
            number = number.substring(0, 30);
        }
        return number;
    }

    private static Map<String, Object> prepareDataFlowDefine(DynamicObject dataFlowTrigger, DataFlow dataFlowRes) {
        AbstractEventModel event = (AbstractEventModel) ResourceUtil.getResource(dataFlowTrigger.getLong("event_model_id"));
        // A data flow whose start event model no longer matches the trigger's event model is
        // rejected before anything is built or saved.
        if (!event.equals(dataFlowRes.getEventModel())) {
            throw new IscBizException(String.format(ResManager.loadKDString(
                    "数据流开始节点的事件模型与启动方案“%s”的事件模型不一致，请重新保存启动方案再启用。",
                    "DataFlowTriggerPluginUtil_7","isc-iscx-platform-opplugin"),
                    dataFlowTrigger.get("number")));
        } else {
            // LinkedHashMap keeps keys in a fixed insertion order, so identical input iterates the
            // same way each time it is serialized and hashed.
            Map<String, Object> define = new LinkedHashMap<String, Object>(8);
            define.put("event", event.getId());
            define.put("event_meta", event.getMetaData());
            define.put("connectors", getConnectors(dataFlowTrigger));
            define.put("params", getParams(dataFlowTrigger));

            @SuppressWarnings("unchecked")
            Map<String, Object> diagram = (Map<String, Object>) Json.toObject(dataFlowRes.getDetailsJson());
            // Batch flags are written into the diagram before it is stored. They therefore become
            // part of define_json_tag and the CRC, and switching a resource's batch mode produces
            // a new version.
            recordBatchMode(diagram);
            define.put("diagram", diagram);
            return define;
        }
    }

    /**
     * 记录批处理模式（支持批处理的节点）
     *
     * @param diagram 数据流图
     */
    @SuppressWarnings("unchecked")
    private static void recordBatchMode(Map<String, Object> diagram) {
        List<Map<String, Object>> nodes =
                (List<Map<String, Object>>) ResourceUtil.getValue(diagram, new String[]{"define", "nodes"});
        for (Map<String, Object> n : nodes) {
            // Nodes whose resource id is 0 are skipped. Resources that do not implement
            // BatchSupportable get no batch_mode key.
            long resId = D.l(ResourceUtil.getValue(n, new String[]{"details", "resource", "id"}));
            if (resId != 0L) {
                Resource res = ResourceUtil.getResource(resId);
                if (res instanceof BatchSupportable) {
                    n.put("batch_mode", ((BatchSupportable) res).isBatchMode());
                }
            }
        }
    }

    private static Object getParams(DynamicObject dataFlowTrigger) {

        Map<String, String> params = new LinkedHashMap<String, String>(8);
        // If two rows share a param_number, the later value overwrites the earlier one, and rows
        // keep their collection order.
        for (DynamicObject item : dataFlowTrigger.getDynamicObjectCollection("params")) {
            String number = item.getString("param_number");
            String value = item.getString("param_value");
            params.put(number, value);
        }
        return params;
    }

    private static Map<String, Map<String, Object>> getConnectors(DynamicObject dataFlowTrigger) {
        Map<String, Map<String, Object>> connectors = new LinkedHashMap<String, Map<String, Object>>(8);

        for (DynamicObject item : dataFlowTrigger.getDynamicObjectCollection("connectors")) {

            DynamicObject ref = item.getDynamicObject("connector_ref");
            Map<String, Object> connector = new LinkedHashMap<String, Object>(4);
            connector.put("id", ref.get("id"));
            connector.put("name", ref.get("name"));
            connector.put("number", ref.get("number"));
            // Connectors are keyed by connector_number, so a duplicate number keeps only the last
            // row. Each entry holds only the referenced connector's id, name and number.
            connectors.put(item.getString("connector_number"), connector);
        }

        return connectors;
    }

    /**
     * 查询最大版本号
     *
     * @param dataFlowTriggerId 数据流任务的ID
     * @return 大于或等于0
     */
    private static int queryMaxVersion(long dataFlowTriggerId) {
        // 查询最新版本的版本号
        String sql = "SELECT MAX(fversion) FROM t_iscx_data_flow_define WHERE fdata_flow_trigger = ?";
        Connection cn = TX.getConnection("ISCB", true);
        try {
            // The trigger id is bound as a BIGINT parameter, and the single scalar MAX value is
            // converted to int by D.i.
            Object value = DbUtil.executeScalar(cn, sql, D.asList(dataFlowTriggerId), D.asList(Types.BIGINT));
            return D.i(value);
        } finally {
            DbUtil.close(cn);
        }
    }
}
