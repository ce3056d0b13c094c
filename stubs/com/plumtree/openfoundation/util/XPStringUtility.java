// Stand-in: the com.plumtree library is served by no registry; this holds only the members the project calls.
package com.plumtree.openfoundation.util;

public class XPStringUtility
{
    /**
     * Null-safe String.compareTo: 0 when equal, a null sorts first.
     */
    public static int Compare(String a, String b)
    {
        if (a == null || b == null) {
            return (a == null ? 0 : 1) - (b == null ? 0 : 1);
        }
        return a.compareTo(b);
    }
}
