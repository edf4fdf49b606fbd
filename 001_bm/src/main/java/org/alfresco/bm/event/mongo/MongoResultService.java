/*
 * Reads a run's results from one MongoDB collection. It counts them by success flag, finds the
 * earliest and latest start time by sorting on startTime, and lists the distinct event names
 * sorted. It also walks the results in start-time order, grouping them into fixed windows of
 * per-event DescriptiveStatistics. handle passes each window on and turns a handler's checked
 * failure into a RuntimeException.
 */
package org.alfresco.bm.event.mongo;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.DBCursor;
import com.mongodb.DBObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.alfresco.bm.event.ResultService;
import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;
import org.springframework.data.mongodb.core.MongoTemplate;

/**
 * The results in a MongoDB collection, a document each:
 * <tt>{name: event name, startTime: ms, duration: ms, success: boolean}</tt>.
 */
public class MongoResultService implements ResultService
{
    public static final String FIELD_NAME = "name";
    public static final String FIELD_START_TIME = "startTime";
    public static final String FIELD_DURATION = "duration";
    public static final String FIELD_SUCCESS = "success";

    private final MongoTemplate mongoTemplate;
    private final String collection;

    public MongoResultService(MongoTemplate mongoTemplate, String collection)
    {
        this.mongoTemplate = mongoTemplate;
        this.collection = collection;
    }

    private DBCollection results()
    {
        return mongoTemplate.getCollection(collection);
    }

    @Override
    public long countEventsBySuccess()
    {
        // Results with no boolean success field fall in neither count.
        return results().count(new BasicDBObject(FIELD_SUCCESS, true));
    }

    @Override
    public long countEventsByFailure()
    {
        return results().count(new BasicDBObject(FIELD_SUCCESS, false));
    }

    /**
     * An order of 1 sorts ascending and -1 descending, so the single document kept holds the
     * extreme start time. It is read through Number because it may be stored as an int or a long.
     */
    private long getStartTime(int order)
    {
        DBCursor cursor = results().find().sort(new BasicDBObject(FIELD_START_TIME, order)).limit(1);
        return cursor.hasNext() ? ((Number) cursor.next().get(FIELD_START_TIME)).longValue() : 0L;
    }

    @Override
    public long getMinStartTime()
    {
        return getStartTime(1);
    }

    @Override
    public long getMaxStartTime()
    {
        return getStartTime(-1);
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<String> getEventNames()
    {
        // distinct gives a raw list; copying it allows the sort and lets the caller change the
        // result.
        List<String> names = new ArrayList<String>(results().distinct(FIELD_NAME));
        Collections.sort(names);
        return names;
    }

    @Override
    public void getResults(ResultHandler handler, long startTime, String eventName, boolean success, long windowSize, boolean emptyWindows)
    {
        BasicDBObject query = new BasicDBObject(FIELD_START_TIME, new BasicDBObject("$gte", startTime))
                .append(FIELD_SUCCESS, success);
        if (eventName != null)
        {
            query.append(FIELD_NAME, eventName);
        }
        long fromTime = startTime;
        Map<String, DescriptiveStatistics> stats = new HashMap<String, DescriptiveStatistics>();
        try (DBCursor cursor = results().find(query).sort(new BasicDBObject(FIELD_START_TIME, 1)))
        {
            while (cursor.hasNext())
            {
                DBObject result = cursor.next();
                long time = ((Number) result.get(FIELD_START_TIME)).longValue();
                // Windows are aligned on startTime. E.g. startTime 1000, windowSize 1000,
                // successes a@1000(10), a@1500(30), b@2500(50): at 2500 the window 1000–2000 goes
                // out with a holding 10 and 30, fromTime becomes 2000, and b starts a fresh map.
                for (; time >= fromTime + windowSize; fromTime += windowSize)
                {
                    if ((emptyWindows || !stats.isEmpty()) && handle(handler, fromTime, windowSize, stats))
                    {
                        return;
                    }
                    // A fresh map per window, so the handler may keep the one it was given.
                    stats = new HashMap<String, DescriptiveStatistics>();
                }
                stats.computeIfAbsent((String) result.get(FIELD_NAME), name -> new DescriptiveStatistics())
                        .addValue(((Number) result.get(FIELD_DURATION)).doubleValue());
            }
        }
        // The last window goes out only if it holds results; its stop flag no longer matters
        // because nothing follows.
        if (!stats.isEmpty())
        {
            handle(handler, fromTime, windowSize, stats);
        }
    }

    private boolean handle(ResultHandler handler, long fromTime, long windowSize, Map<String, DescriptiveStatistics> stats)
    {
        try
        {
            return handler.processResult(fromTime, fromTime + windowSize, stats);
        }
        catch (Throwable e)
        {
            throw new RuntimeException("Failed to process the results from " + fromTime, e);
        }
    }
}
