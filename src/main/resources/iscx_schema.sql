-- The tables of the entities in iscx_entities.properties.
CREATE TABLE IF NOT EXISTS t_iscx_catalog (fid BIGINT PRIMARY KEY, fnumber VARCHAR, fparent BIGINT,
  flong_number VARCHAR);
CREATE TABLE IF NOT EXISTS t_iscx_res_type (fid BIGINT PRIMARY KEY, fnumber VARCHAR, fname VARCHAR);
CREATE TABLE IF NOT EXISTS t_iscx_res_main (fid BIGINT PRIMARY KEY, fnumber VARCHAR, fname VARCHAR, ftype BIGINT,
  fdetails VARCHAR);
CREATE TABLE IF NOT EXISTS t_iscx_res_main_depends (fid BIGINT, fbasedataid BIGINT);
CREATE TABLE IF NOT EXISTS t_iscx_res_ext_depends (fid BIGINT, fbasedataid BIGINT);
CREATE TABLE IF NOT EXISTS t_iscx_data_flow_trigger (fid BIGINT PRIMARY KEY, fnumber VARCHAR, fname VARCHAR,
  fevent_type VARCHAR, fdata_flow BIGINT, fevent_model BIGINT, fremark VARCHAR, fmax_threads INT, flog_level VARCHAR,
  fwork_area_size INT, fjob_mutex VARCHAR, fmax_retry_times INT, fretry_interval INT, fcheckpoint VARCHAR,
  ffailed_notice VARCHAR, fsuccess_notice VARCHAR, fstart_mq_topic VARCHAR, fend_mq_topic VARCHAR, fversion INT,
  fcrc VARCHAR);
CREATE TABLE IF NOT EXISTS t_iscx_data_flow_trigger_params (fentryid BIGINT PRIMARY KEY, fid BIGINT,
  fparam_number VARCHAR, fparam_value VARCHAR);
CREATE TABLE IF NOT EXISTS t_iscx_data_flow_trigger_connectors (fentryid BIGINT PRIMARY KEY, fid BIGINT,
  fconnector_number VARCHAR, fconnector_ref BIGINT);
CREATE TABLE IF NOT EXISTS t_iscx_data_flow_define (fid BIGINT PRIMARY KEY, fnumber VARCHAR,
  fdata_flow_trigger BIGINT, fevent_type VARCHAR, fdefine_json VARCHAR, fdefine_json_tag VARCHAR, fversion INT,
  fcreatetime TIMESTAMP, fcreator BIGINT, fdata_flow BIGINT, fname VARCHAR, fremark VARCHAR, fmax_threads INT,
  flog_level VARCHAR, fwork_area_size INT, fjob_mutex VARCHAR, fmax_retry_times INT, fretry_interval INT,
  fcheckpoint VARCHAR, ffailed_notice VARCHAR, fsuccess_notice VARCHAR, fstart_mq_topic VARCHAR,
  fend_mq_topic VARCHAR, fcrc VARCHAR, fenable VARCHAR);
CREATE TABLE IF NOT EXISTS t_iscx_data_stream (fid BIGINT PRIMARY KEY);
CREATE TABLE IF NOT EXISTS t_iscx_data_stream_log (fid BIGINT PRIMARY KEY, fdata_stream BIGINT);
CREATE TABLE IF NOT EXISTS t_iscx_data_stream_trace (fid BIGINT PRIMARY KEY, fdata_stream BIGINT);
CREATE TABLE IF NOT EXISTS t_openapi_apilist (fid BIGINT PRIMARY KEY, fappid VARCHAR, fstatus VARCHAR,
  fenable VARCHAR);
