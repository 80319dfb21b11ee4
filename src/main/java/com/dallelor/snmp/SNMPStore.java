/*
 * Holds every oid the agent serves in a static B+ tree keyed by SNMPObjectIdentifier, mapping each
 * oid to an SNMPVariablePair. init() fills it with MIB-II system rows, product information, an
 * application table and per-channel input and output rows. Other classes add rows later through
 * insertPair and read them through findPair and findNextPair. Several rows hold live objects whose
 * getValue reads JANOS on each call, so their values follow the hardware without reinsertion.
 * String oids are parsed once and cached.
 */
package com.dallelor.snmp;

import com.lanlarex.common.datastructures.BPlusTree;
import com.lanlarex.common.debug.DEBUG;
import com.lanlarex.common.debug.Stopwatch;
import com.lanlarex.common.logging.AppLog;
import com.lanlarex.common.system.UnitConfig;
import com.lanlarex.common.utils.StringUtils;
import com.dallelor.snmp.objects.SNMPInteger;
import com.dallelor.snmp.objects.SNMPObject;
import com.dallelor.snmp.objects.SNMPObjectIdentifier;
import com.dallelor.snmp.objects.SNMPOctetString;
import com.dallelor.snmp.objects.SNMPVariablePair;
import com.dallelor.snmp.objects.exceptions.SNMPBadValueException;
import com.dallelor.system.JANOS;

import java.net.InetAddress;
import java.util.Hashtable;

/**
 * The repository for SNMP oids.
 */
public class SNMPStore {

   public static final String MGMT_SYSTEM = "1.3.6.1.2.1.1";
   
   public static final String INTEG_PEN = "1.3.6.1.4.1.31976";
   public static final String JNIOR_IO = INTEG_PEN + ".1.1";
   public static final String INPUT_MASK = JNIOR_IO + ".1.0";

   public static final String INPUTS = JNIOR_IO + ".2"; // Input state table

   public static final String OUTPUT_MASK = JNIOR_IO + ".3.0";
   public static final String OUTPUTS = JNIOR_IO + ".4"; // Output state table
   
   /**
    * Unlike the other prefixes this one ends with a dot, so callers append the next arc directly.
    */
   public static final String EXTERNALS = JNIOR_IO + ".5."; // all external modules

   public static final String JNIOR_INFO_TRAP   = INTEG_PEN + ".1.0.1";
   
   public static final String JNIOR_INFORMATION = INTEG_PEN + ".1.2";
   public static final String SERIAL_NUMBER     = JNIOR_INFORMATION + ".1.0";
   public static final String APPLICATION_TABLE = JNIOR_INFORMATION + ".2";

   /**
    * These shared instances are the objects stored in the tree, so each read of them queries JANOS
    * afresh. init fills the arrays with one element per configured channel.
    */
   public static SNMPJanosUptime SYSTEM_UPTIME = new SNMPJanosUptime();
   public static SNMPJanosInputs SYSTEM_INPUT_MASK = new SNMPJanosInputs();
   public static SNMPJanosInputs[] SYSTEM_INPUTS = new SNMPJanosInputs[12];
   public static SNMPJanosOutputs SYSTEM_OUTPUT_MASK = new SNMPJanosOutputs();
   public static SNMPJanosOutputs[] SYSTEM_OUTPUTS = new SNMPJanosOutputs[16];
   
   public static BPlusTree _oidTree = new BPlusTree(8);

   /**
    * Any exception stops init at that point and is logged, so rows after the failing step are not
    * inserted. The stopwatch splits only report the time taken by each step.
    */
   public static void init() {
      try {
         JANOS.setRegistryString("SNMP/IntegPrivateEnterpriseOID", INTEG_PEN);
         AppLog.info("initializing oid store");
         
         Stopwatch stopwatch = new Stopwatch("init", 32);
         
         stopwatch.start();

         // insert mgmt system values
         String description = JANOS.getSerialNumber() + "; JNIOR OS " + JANOS.getVersion();
         // MGMT_SYSTEM arcs .1 to .6 are the standard MIB-II system group: description, object id,
         // uptime, contact, name and location.
         insertPair(MGMT_SYSTEM + ".1.0", new SNMPOctetString(description));
         stopwatch.split("insert description");

         insertPair(MGMT_SYSTEM + ".2.0", new SNMPObjectIdentifier(INTEG_PEN));
         stopwatch.split("insert oid");
         
         insertPair(MGMT_SYSTEM + ".3.0", SYSTEM_UPTIME);
         stopwatch.split("insert uptime");

         insertPair(MGMT_SYSTEM + ".4.0", new SNMPOctetString("Example Devices, inc. (www.vendor.example)"));
         stopwatch.split("insert contact");

         insertPair(MGMT_SYSTEM + ".5.0", new SNMPOctetString(InetAddress.getLocalHost().getHostName()));
         stopwatch.split("insert hostname");

         insertPair(MGMT_SYSTEM + ".6.0", new SNMPOctetString("Unknown"));
         stopwatch.split("insert location");

         // insert product & information oids
         insertPair(SERIAL_NUMBER, new SNMPInteger(JANOS.getSerialNumber()));
         stopwatch.split("insert serial");

         // Each appdata registry entry becomes a row indexed from 0. The trailing slash is
         // removed, $version is tried before version with "--" as the last default, and a leading
         // v is trimmed, so a version v1.2 is published as 1.2.
         String[] appDataApplications = JANOS.getRegistryList("appdata");
         for (int i = 0; i < appDataApplications.length; i++) {
            String applicationName = appDataApplications[i];
            applicationName = StringUtils.trimEnd(applicationName, '/');
            String applicationVersionKey = String.format("appdata/%s/$version", applicationName);
            String applicationVersion = JANOS.getRegistryString(applicationVersionKey, null);
            if (null == applicationVersion) {
               applicationVersionKey = String.format("appdata/%s/version", applicationName);
               applicationVersion = JANOS.getRegistryString(applicationVersionKey, "--");
            }
            applicationVersion = StringUtils.trimStart(applicationVersion, 'v');
            insertPair(APPLICATION_TABLE + ".1." + i, new SNMPInteger(i));
            insertPair(APPLICATION_TABLE + ".2." + i, new SNMPOctetString(applicationName));
            insertPair(APPLICATION_TABLE + ".3." + i, new SNMPOctetString(applicationVersion));
         }
         stopwatch.split("insert application table");
         
         // input mask
         insertPair(INPUT_MASK, SYSTEM_INPUT_MASK);
         stopwatch.split("insert inputmask");

         // insert inputs
         for (int i=1; i <= UnitConfig.getInputCount(); i++) {
            // Rows are numbered from 1 while channels count from 0: for i = 1, INPUTS + ".1.1.1"
            // holds 1 and INPUTS + ".1.2.1" holds the object reading bit 0 of the input states.
            SYSTEM_INPUTS[i-1] = new SNMPJanosInputs(i-1);
            insertPair(INPUTS + ".1.1." + i, new SNMPInteger(i));
            insertPair(INPUTS + ".1.2." + i, SYSTEM_INPUTS[i-1]);
         }
         stopwatch.split("insert inputs");

         // output mask
         insertPair(OUTPUT_MASK, SYSTEM_OUTPUT_MASK);
         stopwatch.split("insert outputmask");

         // insert outputs
         for (int i=1; i <= UnitConfig.getOutputCount(); i++) {
            // Outputs use the same row layout as inputs, under OUTPUTS.
            SYSTEM_OUTPUTS[i-1] = new SNMPJanosOutputs(i-1);
            insertPair(OUTPUTS + ".1.1." + i, new SNMPInteger(i));
            insertPair(OUTPUTS + ".1.2." + i, SYSTEM_OUTPUTS[i-1]);
         }
         stopwatch.split("insert outputs");
         
         if (DEBUG.ON) {
            dump();
            stopwatch.split("print tree");
         }

         stopwatch.stop();
         System.out.println(stopwatch);

         AppLog.info("oid store initialized");
      } catch (Exception ex) {
         AppLog.error(ex);
      }
   }
   
   /**
    * Maps an oid string to its parsed identifier, so inserting the same string again reuses one
    * SNMPObjectIdentifier instead of parsing it again.
    */
   private static Hashtable<String, SNMPObjectIdentifier> oidCache = new Hashtable<String, SNMPObjectIdentifier>();

   /**
    * Errors from parsing or insertion are logged and return null rather than propagating, so
    * callers that ignore the result do not notice a failed insert.
    */
   public static SNMPVariablePair insertPair(String id, SNMPObject value) {
      try {
         SNMPObjectIdentifier objectID = null;
         
         if (oidCache.containsKey(id)) {
            objectID = oidCache.get(id);
         } else {
            objectID = new SNMPObjectIdentifier(id);
            oidCache.put(id, objectID);
         }
         
         return insertPair(objectID, value);
      } catch (Exception ex) {
         AppLog.error(ex);
         return null;
      }
   }

   /**
    * The returned pair is the one stored in the tree, so callers can later change its value with
    * setObject, as OidReceiveHandler does.
    */
   public static SNMPVariablePair insertPair(SNMPObjectIdentifier objectID, SNMPObject value) {
      try {
         SNMPVariablePair pair = new SNMPVariablePair(objectID, value);
         _oidTree.insert(objectID, pair);
         return pair;
      } catch (Exception ex) {
         AppLog.error(ex);
         return null;
      }
   }
   
   /**
    * Parses the string on every call rather than going through oidCache.
    */
   public static SNMPVariablePair findPair(String id) throws SNMPBadValueException {
      return findPair(new SNMPObjectIdentifier(id));
   }
   
   public static SNMPVariablePair findPair(SNMPObjectIdentifier oid) throws SNMPBadValueException {
      return (SNMPVariablePair) _oidTree.find(oid);
   }

   public static SNMPVariablePair findNextPair(String id) throws SNMPBadValueException {
      return findNextPair(new SNMPObjectIdentifier(id));
   }
   
   /**
    * Package-private, unlike the string overload; it returns the tree's findNext result for the
    * oid, cast to a pair.
    */
   static SNMPVariablePair findNextPair(SNMPObjectIdentifier oid) throws SNMPBadValueException {
      return (SNMPVariablePair) _oidTree.findNext(oid);
   }
   
   public static void dump() {
      AppLog.debug("SNMP Store:\r\n" + _oidTree.dump());
   }
}
