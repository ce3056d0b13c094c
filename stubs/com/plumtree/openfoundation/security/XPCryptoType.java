// Stand-in: the com.plumtree library is served by no registry; this holds only the members the project calls.
package com.plumtree.openfoundation.security;

public enum XPCryptoType
{
    AES_128
}
