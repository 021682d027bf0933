/*
 * Names of the Mongo collections, held as shared string constants; ReportService binds itself to
 * REPORT_INFO and writes policy updates to POLICY_INFO.
 */
package org.galmenix.model;

public class CollectionName {
    //政策信息
    public static final String POLICY_INFO = "policy_info";
    //政策类型
    public static final String POLICY_TYPE = "policy_type";
    //报表信息
    public static final String REPORT_INFO = "report_info";
    //报表信息历史
    public static final String REPORT_INFO_HISTORY = "report_info_history";
    //审核信息
    public static final String PROCESS_SETTING = "process_setting";
    //审核信息历史
    public static final String PROCESS_SETTING_HISTORY = "process_setting_history";
    //字典表
    public static final String DICTIONARY_FIELD = "dictionary_field";
    //政策报表信息
    public static final String POLICY_REPORT_INFO = "policy_report_info";
}
