package org.alfresco.bm.web;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.Version;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.codehaus.jackson.map.module.SimpleModule;

/**
 * Provides framework support for the services provided by this module.
 */
public abstract class AbstractService
{
    protected ObjectMapper objectMapper;
    
    /**
     * This one mapper serves both writeJSON and readJSON, so the settings below apply to output
     * and input alike.
     */
    protected AbstractService()
    {
        // The module adds no serializers of its own; it only carries a name and version 1.0.0.
        SimpleModule module = new SimpleModule("ReportClient", new Version(1, 0, 0, ""));
        objectMapper = new ObjectMapper();
        objectMapper.registerModule(module);
        // Only include properties with non-null values
        objectMapper.setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL);
        // Don't write map values that are null
        objectMapper.configure(SerializationConfig.Feature.WRITE_NULL_MAP_VALUES, false);
        // Accept single values in place of lists
        objectMapper.configure(DeserializationConfig.Feature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
    }
    
    /**
     * Convenience method to write out a result as JSON to a writer.
     * 
     * @param writer            the writer to use
     * @param value             the value object
     * @throws IOException
     */
    public void writeJSON(PrintWriter writer, Object value) throws IOException
    {
        // The caller owns the writer; this method does not close it.
        JsonGenerator generator = objectMapper.getJsonFactory().createJsonGenerator(writer);
        objectMapper.writeValue(generator, value);
    }
    
    /**
     * Convenience method to read a JSON object and convert it.
     * 
     * @param in            the stream
     * @param valueType     the expected type
     * @return              the object, cast as the correct type
     * @throws IOException
     */
    public <T> T readJSON(InputStream in, Class<T> valueType) throws IOException
    {
        // Because the mapper accepts single values as arrays, a lone value is read where the
        // target type declares a list or array property.
        return objectMapper.readValue(in, valueType);
    }
}
