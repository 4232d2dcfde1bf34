package com.zenbevio.udp.stub;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.Signature;

/**
 * Part of the STAND-INs for the billing libraries (not a real library): signs purchase data the way
 * a store does, SHA1withRSA in base64, with the key a test gives as the store's. Shared by the
 * Google and GStore stand-ins.
 */
public final class StoreSignature {
    private StoreSignature() {
    }

    /** The base64 signature of data, or "" when no store key was given. */
    public static String sign(PrivateKey storeKey, String data) {
        if (storeKey == null) {
            return "";
        }
        try {
            Signature signer = Signature.getInstance("SHA1withRSA");
            signer.initSign(storeKey);
            signer.update(data.getBytes());
            return Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
