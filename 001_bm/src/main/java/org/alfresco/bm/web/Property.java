/*
 * A mutable row of a properties table holding name, value, description and type. It has a
 * no-argument constructor and setters so a row can be filled field by field. Rows sort by name
 * only, and compareTo throws NullPointerException when either name is null.
 */
package org.alfresco.bm.web;

/**
 * A property as a row of a properties table.
 */
public class Property implements Comparable<Property>
{
    private String name;
    private String value;
    private String description;
    private String type;

    /**
     * Leaves every field null until it is set.
     */
    public Property()
    {
    }

    public Property(String name, String value, String description, String type)
    {
        this.name = name;
        this.value = value;
        this.description = description;
        this.type = type;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    @Override
    public int compareTo(Property other)
    {
        return name.compareTo(other.name);
    }
}
