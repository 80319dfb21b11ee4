package com.lanlarex.common.datastructures;

import java.util.ArrayList;

/**
 * An ordered index, a B+ tree of the given order keyed by Comparable keys. A node holds at most
 * order - 1 keys and splits in two when it reaches order; the values sit in the leaves, which are
 * chained in key order. Every method is synchronized, so readers never see a node mid-split.
 */
public class BPlusTree
{
    private final int _order;
    private Node _root = new Node(true);

    public BPlusTree(int order)
    {
        _order = order;
    }

    /**
     * Adds the key with its value, or replaces the value of an equal key.
     */
    public synchronized void insert(Comparable key, Object value)
    {
        Node right = insert(_root, key, value);
        if (null != right)
        {
            // the root split: a new root above the two halves
            Node root = new Node(false);
            root.keys.add(right.splitKey);
            root.children.add(_root);
            root.children.add(right);
            _root = root;
        }
    }

    /**
     * The value of the key, or null when the key is not in the tree.
     */
    public synchronized Object find(Comparable key)
    {
        Node leaf = findLeaf(key);
        for (int i = 0; i < leaf.keys.size(); i++)
        {
            if (0 == key.compareTo(leaf.keys.get(i)))
            {
                return leaf.values.get(i);
            }
        }
        return null;
    }

    /**
     * The value of the smallest key greater than the given key, whether or not that key is in the
     * tree; null past the last key.
     */
    public synchronized Object findNext(Comparable key)
    {
        Node leaf = findLeaf(key);
        int i = upperBound(leaf, key);
        if (i < leaf.keys.size())
        {
            return leaf.values.get(i);
        }
        // every key in the next leaf is greater than the key
        return (null != leaf.next) ? leaf.next.values.get(0) : null;
    }

    /**
     * The entries as "key = value" lines, in key order.
     */
    public synchronized String dump()
    {
        Node leaf = _root;
        while (!leaf.leaf)
        {
            leaf = leaf.children.get(0);
        }

        StringBuilder sb = new StringBuilder();
        for (; null != leaf; leaf = leaf.next)
        {
            for (int i = 0; i < leaf.keys.size(); i++)
            {
                String value = String.valueOf(leaf.values.get(i));
                sb.append(leaf.keys.get(i)).append(" = ").append(value);
                if (!value.endsWith("\n"))
                {
                    sb.append("\r\n");
                }
            }
        }
        return sb.toString();
    }

    private Node findLeaf(Comparable key)
    {
        Node node = _root;
        while (!node.leaf)
        {
            node = node.children.get(upperBound(node, key));
        }
        return node;
    }

    /**
     * The index of the first key in the node greater than the given key. In an internal node it
     * is also the index of the child whose keys range over the given key.
     */
    private static int upperBound(Node node, Comparable key)
    {
        int i = 0;
        while (i < node.keys.size() && key.compareTo(node.keys.get(i)) >= 0)
        {
            i++;
        }
        return i;
    }

    /**
     * Inserts below the node. When the node splits, returns the new right half, whose splitKey is
     * the key its parent must add in front of it; otherwise null.
     */
    private Node insert(Node node, Comparable key, Object value)
    {
        int i = upperBound(node, key);
        if (node.leaf)
        {
            if (0 < i && 0 == key.compareTo(node.keys.get(i - 1)))
            {
                node.values.set(i - 1, value);
                return null;
            }
            node.keys.add(i, key);
            node.values.add(i, value);
        }
        else
        {
            Node right = insert(node.children.get(i), key, value);
            if (null == right)
            {
                return null;
            }
            node.keys.add(i, right.splitKey);
            node.children.add(i + 1, right);
        }

        return (node.keys.size() < _order) ? null : split(node);
    }

    private static Node split(Node node)
    {
        int mid = node.keys.size() / 2;
        Node right = new Node(node.leaf);
        if (node.leaf)
        {
            // the right leaf keeps its first key, which is copied up
            right.keys.addAll(node.keys.subList(mid, node.keys.size()));
            right.values.addAll(node.values.subList(mid, node.values.size()));
            node.values.subList(mid, node.values.size()).clear();
            right.next = node.next;
            node.next = right;
            right.splitKey = right.keys.get(0);
        }
        else
        {
            // the middle key moves up and stays in neither half
            right.keys.addAll(node.keys.subList(mid + 1, node.keys.size()));
            right.children.addAll(node.children.subList(mid + 1, node.children.size()));
            node.children.subList(mid + 1, node.children.size()).clear();
            right.splitKey = node.keys.get(mid);
        }
        node.keys.subList(mid, node.keys.size()).clear();
        return right;
    }

    private static class Node
    {
        final boolean leaf;
        final ArrayList<Comparable> keys = new ArrayList<Comparable>();
        final ArrayList<Object> values = new ArrayList<Object>();    // leaves only
        final ArrayList<Node> children = new ArrayList<Node>();      // internal nodes only
        Node next;                                                   // the next leaf
        Comparable splitKey;                                         // set on a new right half

        Node(boolean leaf)
        {
            this.leaf = leaf;
        }
    }
}
