/*
 * Collects SNMP variable pairs under a root node that is created on first insert and named by that
 * identifier's parent OID. Insert passes each pair to this one root, which only logs its key; find
 * and findNext return null, and dump defers to the root.
 */
package com.dallelor.snmp;

import com.dallelor.snmp.objects.SNMPObjectIdentifier;
import com.dallelor.snmp.objects.SNMPVariablePair;

public class SNMPPairTree 
{
    private TreeNode root;

    public void insert(SNMPObjectIdentifier objectID, SNMPVariablePair pair)
    {
		System.out.println("insert " + pair.toString());
		String parentOID = objectID.toString();
		// Drops the last arc, so 1.3.6.1.2.1 becomes 1.3.6.1.2; an OID string without a dot makes
		// substring throw StringIndexOutOfBoundsException.
		parentOID = parentOID.substring(0, parentOID.lastIndexOf('.'));
		System.out.println("parent oid: " + parentOID);

        if (root == null) 
        {
            root = new TreeNode(parentOID);
        }
        TreeNode tn = root;

        if (tn != null) 
        {
            tn.insert(objectID, pair);
		}
    }

    public SNMPVariablePair find(SNMPObjectIdentifier objectID)
    {		
        TreeNode node = root;
		return null;
    }

    public SNMPVariablePair findNext(SNMPObjectIdentifier objectID)
    {
        TreeNode node = root;
        return null;
    }

    public void dump(){
		// Needs a prior insert, since root is only created there.
		root.dump();
	}

 
    class TreeNode
	{
		private String parentOID;
		protected int num; 
		protected SNMPObjectIdentifier[] keys;

		public TreeNode(String parentOID)
		{
			this.parentOID = parentOID;
		}

		public int find(SNMPObjectIdentifier key)
		{
			return 0;
		}

        public void insert(SNMPObjectIdentifier key, SNMPVariablePair value)
        {
			System.out.println("tree node insert: " + key);
		}

		public void dump()
		{	
			
		}
	}


}
