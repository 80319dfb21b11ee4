package com.lanlarex.common.system;

import java.util.Arrays;
import java.util.List;

/**
 * The notes of one release of an application: its version, its date and a line for each change.
 */
public class ReleaseInfo
{
    private final String _version;
    private final String _date;
    private final List<String> _releaseNotes;

    public ReleaseInfo(String version, String date, String... releaseNotes)
    {
        _version = version;
        _date = date;
        _releaseNotes = Arrays.asList(releaseNotes);
    }

    public String getVersion()
    {
        return _version;
    }

    public String getDate()
    {
        return _date;
    }

    public List<String> getReleaseNotes()
    {
        return _releaseNotes;
    }
}
