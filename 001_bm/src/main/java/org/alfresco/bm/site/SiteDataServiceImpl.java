package org.alfresco.bm.site;

import org.springframework.data.mongodb.core.MongoTemplate;

/**
 * The sites created on a server and their members, in two MongoDB collections.
 */
public class SiteDataServiceImpl implements SiteDataService
{
    private final MongoTemplate mongoTemplate;
    private final String sites;
    private final String siteMembers;

    public SiteDataServiceImpl(MongoTemplate mongoTemplate, String sites, String siteMembers)
    {
        this.mongoTemplate = mongoTemplate;
        this.sites = sites;
        this.siteMembers = siteMembers;
    }
}
