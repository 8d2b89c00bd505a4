-- Rows written by hand for the README's example and the tests.
INSERT INTO t_iscx_res_type (fid, fnumber, fname) VALUES (1, 'DataFlow', '数据流'), (2, 'EventModel.API', 'API事件'),
  (3, 'Connector', '连接器'), (4, 'EventModel.Timer', '定时事件');
INSERT INTO t_iscx_res_main (fid, fnumber, fname, ftype, fdetails) VALUES
  (11, 'api_event', 'API事件', 2, '{"fields":["code"]}'),
  (12, 'erp', 'ERP连接', 3, '{"batch_mode":true}'),
  (13, 'flow', '同步流程', 1, '{"define":{"nodes":[{"details":{"resource":{"id":11}}},{"details":{"resource":{"id":12}}}]}}'),
  (14, 'timer', '定时', 4, '{}'),
  (21, 'r21', 'R21', 3, '{}'), (22, 'r22', 'R22', 3, '{}'), (24, 'r24', 'R24', 3, '{}'), (25, 'r25', 'R25', 3, '{}');
INSERT INTO t_iscx_res_main_depends (fid, fbasedataid) VALUES (13, 21), (25, 21), (13, 22);
INSERT INTO t_iscx_res_ext_depends (fid, fbasedataid) VALUES (13, 24);
INSERT INTO t_iscx_data_flow_trigger (fid, fnumber, fname, fevent_type, fdata_flow, fevent_model, fmax_threads)
  VALUES (100, 'api_sync', 'API同步', 'EventModel.API', 13, 11, 2), (200, 'timer_sync', '定时同步', 'EventModel.Timer', 13, 14, 1);
INSERT INTO t_iscx_data_flow_trigger_params (fentryid, fid, fparam_number, fparam_value) VALUES (1, 100, 'org', 'A01');
INSERT INTO t_iscx_data_flow_trigger_connectors (fentryid, fid, fconnector_number, fconnector_ref) VALUES (1, 100, 'erp', 12);
INSERT INTO t_iscx_data_flow_define (fid, fnumber, fdata_flow_trigger, fdata_flow, fversion, fdefine_json_tag) VALUES
  (500, 'd500', 200, 13, 1, '{"params":{}}'), (501, 'd501', 200, 13, 2, '{"params":');
INSERT INTO t_openapi_apilist (fid, fappid, fstatus, fenable) VALUES (100, '2SLS+84NGM=B', 'C', '1'), (200, '2SLS+84NGM=B', 'C', '1');
INSERT INTO t_iscx_data_stream (fid) VALUES (300), (301);
INSERT INTO t_iscx_data_stream_log (fid, fdata_stream) VALUES (1, 300), (2, 301);
INSERT INTO t_iscx_data_stream_trace (fid, fdata_stream) VALUES (1, 300);
INSERT INTO t_iscx_catalog (fid, fnumber, flong_number) VALUES (400, 'root', 'root');
