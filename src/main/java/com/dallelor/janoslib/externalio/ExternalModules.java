/*
 * Turns a bus address into its module object, choosing the class by the address's low byte and
 * reusing any object already made for that address.
 */
package com.dallelor.janoslib.externalio;

import java.util.Hashtable;

public class ExternalModules {
    public static Hashtable Devices = new Hashtable();

    public static ExternalModule getDeviceObject(long address) {
        ExternalModule emd;

        // The key is the unpadded hex form, and this table is separate from ModulesByAddress, so
        // the two caches don't share objects.
        String addressString = Long.toHexString(address);
        if (Devices.containsKey(addressString)) {
            emd = (ExternalModule)Devices.get(addressString);
        } else {
            // The low byte picks the class: an address ending 0x7E makes a Type7E, both 0x10 and
            // 0x28 make a Type28, and any unlisted byte makes an UnknownType.
            switch((int)(address & 0xFF)) {
                case 0x10:
                case 0x28: emd = new Type28(address); break;
                case 0x7E: emd = new Type7E(address); break;
                case 0xF9: emd = new TypeF9(address); break;
                case 0xFA: emd = new TypeFA(address); break;
                case 0xFB: emd = new TypeFB(address); break;
                case 0xFC: emd = new TypeFC(address); break;
                case 0xFD: emd = new TypeFD(address); break;
                case 0xFE: emd = new TypeFE(address, 0); break;
                default: emd = new UnknownType(address);
            }

            Devices.put(addressString, emd);
        }
        
        return emd;
    }
}
