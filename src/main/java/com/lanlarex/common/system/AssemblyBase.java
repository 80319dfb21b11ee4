package com.lanlarex.common.system;

import java.util.List;
import java.util.UUID;

/**
 * Describes an application: a subclass (its AssemblyInfo) sets NAME, VERSION and BUILD_TIME in
 * its constructor. VERSION may hold comment characters, BUILD_TIME a label before a colon.
 */
public abstract class AssemblyBase
{
    protected String NAME;
    protected String VERSION;
    protected String BUILD_TIME = "";

    public String getName()
    {
        return NAME;
    }

    /**
     * Returns the version with every '+', '/' and '*' removed. All other characters are kept in
     * order.
     */
    public String getVersion()
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < VERSION.length(); i++)
        {
            char c = VERSION.charAt(i);
            if (c != '+' && c != '/' && c != '*')
            {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Returns the text after the first colon, dropping the label in front of it.
     */
    public String getBuildTime()
    {
        return BUILD_TIME.substring(BUILD_TIME.indexOf(":") + 1);
    }

    /**
     * An id of the application, the same on every run: made from its name.
     */
    public String getUUID()
    {
        return UUID.nameUUIDFromBytes(NAME.getBytes()).toString();
    }

    /**
     * The release notes, newest first; null when the application has none. A subclass that has
     * them overrides this.
     */
    public List<ReleaseInfo> getReleaseNotes()
    {
        return null;
    }
}
