/*
 * Immutable pair of a user's name and password, set once by the constructor and read through the
 * two getters.
 */
package org.alfresco.bm.user;

/**
 * A user created on a server.
 */
public class UserData
{
    private final String username;
    private final String password;

    public UserData(String username, String password)
    {
        this.username = username;
        this.password = password;
    }

    public String getUsername()
    {
        return username;
    }

    public String getPassword()
    {
        return password;
    }
}
