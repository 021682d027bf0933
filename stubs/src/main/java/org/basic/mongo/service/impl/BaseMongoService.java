package org.basic.mongo.service.impl;

import java.util.List;
import java.util.Map;

import org.basic.mongo.dao.base.impl.BaseMongoDao;
import org.basic.mongo.service.IBaseMongoService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.GenericTypeResolver;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Query;

/**
 * 外部基础库 org.basic 的替代实现（stubs/）：通用 MongoDB 服务。
 * 同一实体可能有多个 DAO，因此不按类型注入 DAO，而是以自身的泛型实体类建一个 BaseMongoDao。
 */
public class BaseMongoService<T> implements IBaseMongoService<T> {

    private String collectionName;

    private MongoTemplate mongoTemplate;

    private Class<T> entityClass;

    private BaseMongoDao<T> baseMongoDao;

    @Autowired
    @SuppressWarnings("unchecked")
    public void setMongoTemplate(MongoTemplate mongoTemplate) {
        this.mongoTemplate = mongoTemplate;
        this.entityClass = (Class<T>) GenericTypeResolver.resolveTypeArgument(getClass(), BaseMongoService.class);
        this.baseMongoDao = new BaseMongoDao<>(mongoTemplate, entityClass);
    }

    @Override
    public void setCollectionName(String collectionName) {
        this.collectionName = collectionName;
    }

    @Override
    public String getCollectionName() {
        return collectionName;
    }

    @Override
    public void add(T param) {
        mongoTemplate.insert(param, collectionName);
    }

    @Override
    public boolean update(T param) {
        return updateById(String.valueOf(baseMongoDao.getId(param)), param, collectionName) > 0;
    }

    @Override
    public void deleteById(T param) {
        mongoTemplate.remove(baseMongoDao.idQuery(baseMongoDao.getId(param)), entityClass, collectionName);
    }

    @Override
    public void deleteByCondition(T param) {
        mongoTemplate.remove(baseMongoDao.conditionQuery(param), entityClass, collectionName);
    }

    @Override
    public T getInfoById(String id) {
        return baseMongoDao.findById(id, collectionName);
    }

    @Override
    public List<T> getList() {
        return mongoTemplate.findAll(entityClass, collectionName);
    }

    @Override
    public List<T> getListByCondition(T param, Map order) {
        Query query = baseMongoDao.conditionQuery(param);
        if (order != null) {
            order.forEach((field, direction) -> query.with(Sort.by(
                    Integer.parseInt(direction.toString()) < 0 ? Sort.Direction.DESC : Sort.Direction.ASC, field.toString())));
        }
        return baseMongoDao.find(query, collectionName);
    }

    @Override
    public List<T> findByCondition(Map param, String collectionName) {
        return baseMongoDao.find(baseMongoDao.conditionQuery(param), collectionName);
    }

    @Override
    public long updateById(String id, T param, String collectionName) {
        return baseMongoDao.updateById(id, param, collectionName);
    }
}
