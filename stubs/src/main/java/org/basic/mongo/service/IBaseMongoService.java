package org.basic.mongo.service;

import java.util.List;
import java.util.Map;

/**
 * 外部基础库 org.basic 的替代实现（stubs/）：通用 MongoDB 服务接口，读写 setCollectionName 指定的集合。
 */
public interface IBaseMongoService<T> {

    void setCollectionName(String collectionName);

    String getCollectionName();

    void add(T param);

    // 按对象的 id 修改其非空字段，找到该文档时返回 true
    boolean update(T param);

    void deleteById(T param);

    void deleteByCondition(T param);

    T getInfoById(String id);

    List<T> getList();

    // order：字段名 -> 1 升序，-1 降序
    List<T> getListByCondition(T param, Map order);

    List<T> findByCondition(Map param, String collectionName);

    long updateById(String id, T param, String collectionName);
}
