package org.alfresco.bm.user;

import org.springframework.data.mongodb.core.MongoTemplate;

/**
 * The users created on a server, in a MongoDB collection.
 */
public class UserDataServiceImpl implements UserDataService
{
    private final MongoTemplate mongoTemplate;
    private final String collection;

    public UserDataServiceImpl(MongoTemplate mongoTemplate, String collection)
    {
        this.mongoTemplate = mongoTemplate;
        this.collection = collection;
    }
}
