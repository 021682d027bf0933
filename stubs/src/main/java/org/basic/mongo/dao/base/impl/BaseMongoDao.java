package org.basic.mongo.dao.base.impl;

import java.util.List;
import java.util.Map;

import org.basic.mongo.dao.base.IBaseMongoDao;
import org.bson.Document;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.GenericTypeResolver;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;

/**
 * 外部基础库 org.basic 的替代实现（stubs/）：基于 Spring Data MongoTemplate 的通用 DAO。
 * 实体的 id 属性存为 _id；以 Map 存储的文档（如政策申报）用自己的 "id" 键，两者都按 "id" 查询。
 */
public class BaseMongoDao<T> implements IBaseMongoDao<T> {

    @Autowired
    protected MongoTemplate mongoTemplate;

    protected Class<T> entityClass;

    @SuppressWarnings("unchecked")
    public BaseMongoDao() {
        this.entityClass = (Class<T>) GenericTypeResolver.resolveTypeArgument(getClass(), BaseMongoDao.class);
    }

    public BaseMongoDao(MongoTemplate mongoTemplate, Class<T> entityClass) {
        this.mongoTemplate = mongoTemplate;
        this.entityClass = entityClass;
    }

    @Override
    public List<T> find(Query query, String collectionName) {
        return mongoTemplate.find(query, entityClass, collectionName);
    }

    @Override
    public long count(Query query, String collectionName) {
        return mongoTemplate.count(query, entityClass, collectionName);
    }

    @Override
    public long update(Query query, Update update, String collectionName) {
        return mongoTemplate.updateMulti(query, update, entityClass, collectionName).getMatchedCount();
    }

    @Override
    public T findById(String id, String collectionName) {
        return mongoTemplate.findOne(idQuery(id), entityClass, collectionName);
    }

    @Override
    public List<T> findByCondition(T param, String collectionName) {
        return mongoTemplate.find(conditionQuery(param), entityClass, collectionName);
    }

    @Override
    public long updateById(String id, T param, String collectionName) {
        Document document = toDocument(param);
        document.remove("_id");
        Update update = new Update();
        document.forEach(update::set);
        return mongoTemplate.updateFirst(idQuery(id), update, entityClass, collectionName).getMatchedCount();
    }

    /**
     * 按 id 查询：实体映射为 _id，Map 文档保持 "id"
     */
    public Query idQuery(Object id) {
        return new Query(Criteria.where("id").is(id));
    }

    /**
     * 以对象的非空字段（或 Map 的各项）作为等值条件
     */
    public Query conditionQuery(Object param) {
        Query query = new Query();
        toDocument(param).forEach((key, value) -> query.addCriteria(Criteria.where(key).is(value)));
        return query;
    }

    /**
     * 取对象的 id：Map 取 "id" 键，实体取其 id 属性
     */
    public Object getId(Object param) {
        if (param instanceof Map) {
            return ((Map) param).get("id");
        }
        return mongoTemplate.getConverter().getMappingContext().getRequiredPersistentEntity(param.getClass())
                .getIdentifierAccessor(param).getIdentifier();
    }

    private Document toDocument(Object param) {
        Document document = new Document();
        mongoTemplate.getConverter().write(param, document);
        document.remove("_class");
        return document;
    }
}
