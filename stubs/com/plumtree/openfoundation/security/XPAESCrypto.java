// Stand-in: the com.plumtree library is served by no registry; this decrypts with the JDK's javax.crypto.
package com.plumtree.openfoundation.security;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class XPAESCrypto
{
    /**
     * The key size follows the key handed to Decrypt; AES_128 is the only type.
     */
    public XPAESCrypto(XPCryptoType type)
    {
    }

    /**
     * Base64-decodes the text and decrypts it with AES/ECB/PKCS5Padding under the key.
     * Throws on text that is not base64 or does not decrypt.
     */
    public String Decrypt(String text, byte[] key) throws GeneralSecurityException
    {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }
}
