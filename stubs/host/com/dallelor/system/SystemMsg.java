/*
 * STAND-IN for the I/O controller's runtime (the host): a system message of its message pump.
 */
package com.dallelor.system;

public class SystemMsg
{
    public int type;
    public byte[] msg;

    public SystemMsg()
    {
    }

    public SystemMsg(int type, byte[] msg)
    {
        this.type = type;
        this.msg = msg;
    }
}
