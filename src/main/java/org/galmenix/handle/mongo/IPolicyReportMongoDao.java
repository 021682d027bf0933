package org.galmenix.handle.mongo;

import java.util.List;
import java.util.Map;

import org.basic.mongo.dao.base.IBaseMongoDao;
import org.galmenix.handle.model.PageInfo;

/**
 * DAO over raw Map documents, so callers read fields by key rather than through a model class.
 */
public interface IPolicyReportMongoDao extends IBaseMongoDao<Map> {

    /**
     * 获取已审核列表
     * @description:
     * @param: [policyId, userId, baseIds, pageNum, pageSize]
     * @return: org.galmenix.handle.model.PageInfo
     */
    PageInfo getAuditedList(String policyId, String userId, List<String> baseIds, int pageNum, int pageSize);

    /**
     * 根据政策id和处理人获取数据
     * @description:
     * @param: [policyId, userId, type]
     * @return: java.util.List<java.util.Map>
     */
    List<Map> getInfoByPolicyIdAndUser(String policyId, String userId, int type);

    /**
     * 分页获取文件信息列表
     * @description:
     * @param: [param, userId, pageNum, pageSize]
     * @return: org.galmenix.handle.model.PageInfo
     */
    PageInfo getList(Map param, String userId, int pageNum, int pageSize);

    /**
     * 获取处理数据列表，根据最后时间
     * @description:
     * @param: [param, userId]
     * @return: java.util.List<java.util.Map>
     */
    List<Map> getList(Map param, String userId);
}
