-- Relational schema of QFLEX for H2: one statement a line, as QflexDatabaseUpdater reads it
CREATE TABLE IF NOT EXISTS companies (company_id BIGINT AUTO_INCREMENT PRIMARY KEY, email VARCHAR(255), serial_no VARCHAR(255));
CREATE TABLE IF NOT EXISTS principals (principal_id BIGINT AUTO_INCREMENT PRIMARY KEY, company_id BIGINT, username VARCHAR(255), password VARCHAR(255), principal_nm VARCHAR(255), email VARCHAR(255), role VARCHAR(16));
CREATE TABLE IF NOT EXISTS qflex_properties (qflex_property_id BIGINT AUTO_INCREMENT PRIMARY KEY, property_tp VARCHAR(32), property_nm VARCHAR(255), property_val VARCHAR(4000));
CREATE TABLE IF NOT EXISTS polling_policies (polling_policy_id BIGINT AUTO_INCREMENT PRIMARY KEY, minutes VARCHAR(255), hours VARCHAR(255), days_of_week VARCHAR(255), days_of_month VARCHAR(255));
CREATE TABLE IF NOT EXISTS reports (report_id BIGINT AUTO_INCREMENT PRIMARY KEY, report_tp INT, report_query VARCHAR(4000));
CREATE TABLE IF NOT EXISTS qmanagers (qmanager_id BIGINT AUTO_INCREMENT PRIMARY KEY, company_id BIGINT, qmanager_nm VARCHAR(255), qmanager_alias VARCHAR(255), host_nm VARCHAR(255), port INT, channel_nm VARCHAR(255), mca_user VARCHAR(255), mca_password VARCHAR(255));
CREATE TABLE IF NOT EXISTS queues (queue_id BIGINT AUTO_INCREMENT PRIMARY KEY, qmanager_id BIGINT, queue_nm VARCHAR(255));
CREATE TABLE IF NOT EXISTS channels (channel_id BIGINT AUTO_INCREMENT PRIMARY KEY, qmanager_id BIGINT, channel_nm VARCHAR(255));
CREATE TABLE IF NOT EXISTS queue_stats_idleness (queue_stats_idleness_id BIGINT AUTO_INCREMENT PRIMARY KEY, qmanager_id BIGINT, idle_start_tm BIGINT, idle_end_tm BIGINT, idle_reason_type_id BIGINT);
CREATE TABLE IF NOT EXISTS alerts (alert_id BIGINT AUTO_INCREMENT PRIMARY KEY, company_id BIGINT, qmanager_id BIGINT, cleared_tm BIGINT);
CREATE TABLE IF NOT EXISTS applications (application_id BIGINT AUTO_INCREMENT PRIMARY KEY, company_id BIGINT, application_nm VARCHAR(255), description VARCHAR(4000));
CREATE TABLE IF NOT EXISTS wmbi_brokers (wmbi_broker_id BIGINT AUTO_INCREMENT PRIMARY KEY, company_id BIGINT, qmanager_id BIGINT, broker_nm VARCHAR(255), broker_alias VARCHAR(255), broker_version VARCHAR(16), uuid VARCHAR(255), webadmin_host VARCHAR(255), webadmin_port INT, webadmin_ssl INT, webadmin_username VARCHAR(255), webadmin_password VARCHAR(255), mqtt_url VARCHAR(255), mqtt_client_id VARCHAR(255), mqtt_username VARCHAR(255), mqtt_password VARCHAR(255), mqtt_qos INT);
CREATE TABLE IF NOT EXISTS wmbi_exec_groups (wmbi_exec_group_id BIGINT AUTO_INCREMENT PRIMARY KEY, wmbi_broker_id BIGINT, exec_group_nm VARCHAR(255), uuid VARCHAR(255));
CREATE TABLE IF NOT EXISTS wmbi_flows (wmbi_flow_id BIGINT AUTO_INCREMENT PRIMARY KEY, wmbi_exec_group_id BIGINT, flow_nm VARCHAR(255), uuid VARCHAR(48));
CREATE TABLE IF NOT EXISTS wmbi_nodes (wmbi_node_id BIGINT AUTO_INCREMENT PRIMARY KEY, wmbi_flow_id BIGINT, node_nm VARCHAR(255), node_tp VARCHAR(255));
CREATE TABLE IF NOT EXISTS wmbi_terminals (wmbi_terminal_id BIGINT AUTO_INCREMENT PRIMARY KEY, wmbi_node_id BIGINT, terminal_nm VARCHAR(255), terminal_tp VARCHAR(255));
CREATE TABLE IF NOT EXISTS wmbi_snapshots (wmbi_snapshot_id BIGINT AUTO_INCREMENT PRIMARY KEY, wmbi_broker_id BIGINT, start_tm BIGINT, end_tm BIGINT);
CREATE TABLE IF NOT EXISTS wmbi_stats_subscriptions (wmbi_stats_subscription_id BIGINT AUTO_INCREMENT PRIMARY KEY, wmbi_broker_id BIGINT, subscription_tp INT, subscription_object_id BIGINT, node_level VARCHAR(1), thread_level VARCHAR(1), status INT);
