/*
 * Counts the events still waiting to run as the number of documents in one MongoDB collection,
 * which is looked up by name through the template on each call.
 */
package org.alfresco.bm.event.mongo;

import org.alfresco.bm.event.EventService;
import org.springframework.data.mongodb.core.MongoTemplate;

/**
 * The waiting events, a document each in a MongoDB collection.
 */
public class MongoEventService implements EventService
{
    private final MongoTemplate mongoTemplate;
    private final String collection;

    public MongoEventService(MongoTemplate mongoTemplate, String collection)
    {
        this.mongoTemplate = mongoTemplate;
        this.collection = collection;
    }

    @Override
    public long count()
    {
        return mongoTemplate.getCollection(collection).count();
    }
}
