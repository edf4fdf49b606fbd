package org.alfresco.zookeeper;

import java.nio.charset.StandardCharsets;

import org.I0Itec.zkclient.exception.ZkMarshallingError;
import org.I0Itec.zkclient.serialize.ZkSerializer;

/**
 * Writes strings as UTF-8 and byte arrays unchanged; reads node data as a UTF-8 string.
 */
public class ZkStringSerializer implements ZkSerializer
{
    @Override
    public byte[] serialize(Object data) throws ZkMarshallingError
    {
        if (data instanceof byte[])
        {
            return (byte[]) data;
        }
        return data.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public Object deserialize(byte[] bytes) throws ZkMarshallingError
    {
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }
}
