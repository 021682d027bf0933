package org.basic.mongo.dao.base;

import java.util.List;

import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;

/**
 * 外部基础库 org.basic 的替代实现（stubs/）：通用 MongoDB DAO 接口，每个方法都指明集合名。
 */
public interface IBaseMongoDao<T> {

    List<T> find(Query query, String collectionName);

    long count(Query query, String collectionName);

    // 修改所有符合条件的文档，返回匹配的条数
    long update(Query query, Update update, String collectionName);

    T findById(String id, String collectionName);

    // 按对象的非空字段（或 Map 的各项）等值查询
    List<T> findByCondition(T param, String collectionName);

    // 只设置对象的非空字段（或 Map 的各项），返回匹配的条数
    long updateById(String id, T param, String collectionName);
}
