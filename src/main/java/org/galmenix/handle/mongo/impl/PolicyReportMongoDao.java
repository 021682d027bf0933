/*
 * Queries policy report records, held as plain maps, in the policy_report_info collection. It
 * offers a paged list of records a user has audited, a user's live records for one policy, and
 * filtered lists that are either paged or limited to changes since a given time. Both paged
 * methods follow one pattern: build the Query, count it, then apply skip and limit and fetch. That
 * way the total covers every match while data holds only one page. getListQuery builds the filters
 * for the paged list, and findById is overridden to look records up by their own id field rather
 * than by _id.
 */
package org.galmenix.handle.mongo.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.basic.mongo.dao.base.impl.BaseMongoDao;
import org.galmenix.handle.model.PageInfo;
import org.galmenix.handle.mongo.IPolicyReportMongoDao;
import org.galmenix.util.CommonUtil;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Repository;

@Repository
public class PolicyReportMongoDao extends BaseMongoDao<Map> implements IPolicyReportMongoDao {
    /**
     * Every query here runs against this collection, except findById, whose collectionName
     * parameter hides this field.
     */
    private String collectionName = "policy_report_info";

    /**
     * pageNum is 1-based: with pageNum 3 and pageSize 10, the query skips 20 records and returns
     * at most 10. Newest handling times come first.
     */
    @Override
    public PageInfo getAuditedList(String policyId, String userId, List<String> baseIds, int pageNum, int pageSize) {
        PageInfo pageInfo = new PageInfo();
        Query query = new Query();
        // 排序
        query.with(Sort.by("examineInfo.handleTime").descending());
        // A record matches when one of its examineInfo entries was handled by userId and its own
        // id is not in baseIds.
        query.addCriteria(Criteria.where("policyId").is(policyId));
        // 查询审核记录
        query.addCriteria(Criteria.where("examineInfo")
                .elemMatch(Criteria.where("handleUserId").is(userId)).and("id").nin(baseIds));
        // 总条数
        pageInfo.setTotal(count(query, collectionName));
        // 分页
        query.skip((pageNum - 1) * pageSize).limit(pageSize);
        // 根据查询条件查询数据
        pageInfo.setData(find(query, collectionName));
        // The paging inputs are copied into the result unchanged so the caller can render page
        // controls.
        pageInfo.setPageNum(pageNum);
        pageInfo.setPageSize(pageSize);

        return pageInfo;
    }

    /**
     * type 0 also drops records whose status is 0; any other type adds no status filter. Either
     * way, only records with state 0 that were created by userId for this policy are returned.
     */
    @Override
    public List<Map> getInfoByPolicyIdAndUser(String policyId, String userId, int type) {
        Query query = new Query();
        // type为0时排除状态为0的数据
        if(type == 0) {
            List<Integer> status = new ArrayList<>();
            status.add(0);
            query.addCriteria(Criteria.where("status").nin(status));
        }
        query.addCriteria(Criteria.where("policyId").is(policyId).and("createBy").is(userId).and("state").is(0));
        return find(query, collectionName);
    }

    /**
     * The count runs before skip and limit are applied, so total is the full number of matches,
     * not the size of this page.
     */
    @Override
    public PageInfo getList(Map param, String userId, int pageNum, int pageSize) {
        PageInfo pageInfo = new PageInfo();
        // 获取查询条件
        Query query = getListQuery(param, userId);
        // 总条数
        pageInfo.setTotal(count(query, collectionName));
        // 分页
        query.skip((pageNum - 1) * pageSize).limit(pageSize);
        // 根据查询条件查询数据
        pageInfo.setData(find(query, collectionName));

        pageInfo.setPageNum(pageNum);
        pageInfo.setPageSize(pageSize);

        return pageInfo;
    }

    /**
     * Returns the user's state-0 records for the policy whose updateTime is at or after param's
     * updateTime, so a caller can fetch only what changed since its last sync. The result has no
     * sort order.
     */
    @Override
    public List<Map> getList(Map param, String userId) {
        Query query = new Query();
        // 添加根据文件信息筛选条件
        query.addCriteria(Criteria.where("policyId").is(param.get("policyId"))
                .and("createBy").is(userId).and("state").is(0));

        query.addCriteria(Criteria.where("updateTime").gte(param.get("updateTime")));

        return find(query, collectionName);
    }

    /**
     * The lookup goes through findByCondition on the stored id field. The first match is returned
     * with MongoDB's internal _id key removed, or null when nothing matches.
     */
    @Override
    public Map findById(String id, String collectionName) {
        Map param = new HashMap();
        param.put("id", id);
        List<Map> resultList = super.findByCondition(param, collectionName);
        if(resultList.size() > 0) {
            Map result = resultList.get(0);
            result.remove("_id");

            return result;
        }
        return null;
    }

    /**
     * param must contain policyId, because toString is called on it directly. Results are sorted
     * newest createTime first.
     */
    private Query getListQuery(Map param, String userId) {
        String policyId = param.get("policyId").toString();
        Query query = new Query();
        // 排序
        query.with(Sort.by("createTime").descending());
        // 添加根据文件信息筛选条件
        query.addCriteria(Criteria.where("policyId").is(policyId).and("createBy").is(userId));
        // 添加时间条件
        if(param.containsKey("beginDate") && CommonUtil.isNotEmpty(param.get("beginDate"))
                && param.containsKey("endDate") && CommonUtil.isNotEmpty(param.get("endDate"))) {
            // The end date is moved forward one day so that records created during the end day
            // itself still fall inside the range.
            query.addCriteria(Criteria.where("createTime")
                    .gte(CommonUtil.stringFormatLocalDate(param.get("beginDate").toString()))
                    .lte(CommonUtil.stringFormatLocalDate(param.get("endDate").toString()).plusDays(1)));
        } else if(param.containsKey("beginDate") && CommonUtil.isNotEmpty(param.get("beginDate"))) {
            // With only a begin date, the range is open-ended toward the present.
            query.addCriteria(Criteria.where("createTime")
                    .gte(CommonUtil.stringFormatLocalDate(param.get("beginDate").toString())));
        } else if(param.containsKey("endDate") && CommonUtil.isNotEmpty(param.get("endDate"))) {
            // With only an end date, the range is open-ended toward the past; the end day is still
            // included.
            query.addCriteria(Criteria.where("createTime")
                    .lte(CommonUtil.stringFormatLocalDate(param.get("endDate").toString()).plusDays(1)));
        }
        // 添加tab条件
        if(param.containsKey("status") && CommonUtil.isNotEmpty(param.get("status"))) {
            // status and state arrive as text and are parsed to int, so a non-numeric value throws
            // NumberFormatException.
            query.addCriteria(Criteria.where("status").is(Integer.parseInt(param.get("status").toString())));
        }
        if(param.containsKey("state") && CommonUtil.isNotEmpty(param.get("state"))) {
            query.addCriteria(Criteria.where("state").is(Integer.parseInt(param.get("state").toString())));
        }

        return query;
    }
}
