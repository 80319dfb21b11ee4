package com.dallelor.janoslib;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The versions and build time of the two JanosLib classes. */
public class JanosLibTest
{
    @Test
    public void versionsWithoutCommentCharactersAndBuildTimeAfterTheLabel()
    {
        assertEquals("1.0.4.384", com.dallelor.JanosLib.getVersion());
        assertEquals("11.1.2293", JanosLib.getVersion());
        assertEquals("04/29/20 11:00 -04:00", JanosLib.getBuildTime());
    }
}
