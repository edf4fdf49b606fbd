package org.alfresco.bm.log;

import com.mongodb.BasicDBObject;

import org.alfresco.bm.log.LogService.LogLevel;
import org.springframework.data.mongodb.core.MongoTemplate;

/**
 * A test run's own log: each line, with its time and level, a document of a MongoDB collection.
 */
public class TestRunLogService
{
    private final MongoTemplate mongoTemplate;
    private final String collection;

    public TestRunLogService(MongoTemplate mongoTemplate, String collection)
    {
        this.mongoTemplate = mongoTemplate;
        this.collection = collection;
    }

    public void log(LogLevel level, String msg)
    {
        mongoTemplate.getCollection(collection).insert(new BasicDBObject("time", System.currentTimeMillis())
                .append("level", level.toString()).append("msg", msg));
    }
}
