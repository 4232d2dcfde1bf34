/*
 * Providers report results through the send methods. Each packs an action, a result code and
 * string values into a Message and queues it on the ChannelHandler, which unpacks it on the main
 * thread. The remaining helpers check signatures, read manifest meta-data and read device
 * identifiers.
 */
package com.zenbevio.udp.sdk.internal;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.zenbevio.udp.sdk.InventoryInfo;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

/**
 * Helpers shared by the store providers: the messages that carry each result to the
 * ChannelHandler, signature checks and device facts.
 */
public class Utils {
    /**
     * These keys must match the ones ChannelHandler reads; they are package-private, so only this
     * package uses them.
     */
    static final String KEY_CHANNEL = "channel";
    static final String KEY_MESSAGE = "message";
    static final String KEY_USER_ID = "userId";
    static final String KEY_SESSION_ID = "sessionId";
    static final String KEY_PURCHASE = "purchase";

    /**
     * Seconds to wait before each attempt of the retrying server calls; its length is the number
     * of attempts.
     */
    public static final int[] RETRY_WAIT_TIME = {0, 1, 1};

    /**
     * keysAndValues alternates key and value and must have even length; an odd count throws
     * ArrayIndexOutOfBoundsException when the last key is read.
     */
    private static void send(ChannelHandler handler, int action, String channel, int resultCode,
                             InventoryInfo inventory, String... keysAndValues) {
        // The action becomes msg.what, the result code arg1, and the inventory obj; arg2 is always
        // 0.
        Message message = handler.obtainMessage(action, resultCode, 0, inventory);
        Bundle data = new Bundle();
        data.putString(KEY_CHANNEL, channel);
        // Steps by two: ("message", "ok", "userId", "u1") stores two entries. A null value is
        // stored as null.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        message.setData(data);
        // The message is queued rather than handled in place, so even a call from the main thread
        // reaches the callback on a later loop turn.
        handler.sendMessage(message);
    }

    public static void sendInitMessage(ChannelHandler handler, String channel, int resultCode, String message,
                                       String userId, String sessionId) {
        send(handler, ChannelAction.INIT_ACTION, channel, resultCode, null,
                KEY_MESSAGE, message, KEY_USER_ID, userId, KEY_SESSION_ID, sessionId);
    }

    public static void sendPurchaseMessage(ChannelHandler handler, String channel, int resultCode,
                                           String purchaseJson, String message) {
        // The purchase travels as JSON text; the ChannelHandler turns it back into a purchase
        // through the store's helper.
        send(handler, ChannelAction.PURCHASE_ACTION, channel, resultCode, null,
                KEY_PURCHASE, purchaseJson, KEY_MESSAGE, message);
    }

    public static void sendConsumeMessage(ChannelHandler handler, String channel, int resultCode,
                                          String purchaseJson, String message) {
        send(handler, ChannelAction.PURCHASE_CONSUME_ACTION, channel, resultCode, null,
                KEY_PURCHASE, purchaseJson, KEY_MESSAGE, message);
    }

    public static void sendQueryInventoryMessage(ChannelHandler handler, String channel, int resultCode,
                                                 InventoryInfo inventory, String message) {
        // The inventory goes in msg.obj, not the Bundle, so the object itself reaches the game.
        send(handler, ChannelAction.QUERY_INVENTORY_ACTION, channel, resultCode, inventory, KEY_MESSAGE, message);
    }

    /**
     * Checks a SHA1withRSA signature (base64) over data with a base64 X.509 RSA public key.
     * Returns true when it matches; a signature that does not match throws SignatureException.
     */
    public static boolean verifyRsa(String data, String signature, String publicKey)
            throws NoSuchAlgorithmException, InvalidKeySpecException, InvalidKeyException, SignatureException {
        // verifyRsa never returns false: it returns true or throws, so callers must treat any
        // exception as a failed check.
        PublicKey key;
        try {
            key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
        } catch (IllegalArgumentException | NullPointerException e) {
            // A null or non-base64 key is reported as InvalidKeySpecException, like a key that
            // decodes but is not a valid X.509 RSA key.
            throw new InvalidKeySpecException("Public key is not base64: " + e.getMessage());
        }
        Signature verifier = Signature.getInstance("SHA1withRSA");
        verifier.initVerify(key);
        // getBytes uses the default charset, which is UTF-8 on Android, so the signature must be
        // over the UTF-8 bytes of data.
        verifier.update(data.getBytes());
        boolean verified;
        try {
            verified = verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (IllegalArgumentException | NullPointerException e) {
            throw new SignatureException("Signature is not base64: " + e.getMessage());
        }
        if (!verified) {
            // A mismatch becomes an exception instead of a false result, so it is reported the
            // same way as a malformed signature.
            throw new SignatureException("Signature does not match the data");
        }
        return true;
    }

    public static boolean isEmptyString(String s) {
        // Only null and "" count as empty; " " does not.
        return s == null || s.isEmpty();
    }

    /**
     * A value of the application's meta-data in the manifest; a missing key throws.
     */
    public static String getAndroidMetadata(Context context, String key) throws PackageManager.NameNotFoundException {
        ApplicationInfo info = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        // A missing meta-data Bundle and a missing key both throw NameNotFoundException, the same
        // exception as an unknown package.
        if (info.metaData == null || !info.metaData.containsKey(key)) {
            throw new PackageManager.NameNotFoundException("No meta-data " + key);
        }
        // String.valueOf turns non-string meta-data into text, e.g. a boolean true becomes "true".
        return String.valueOf(info.metaData.get(key));
    }

    /**
     * The device id, or null where the device gives none (no telephony, or no permission).
     */
    @SuppressWarnings("deprecation")
    public static String getIMEI(Context context) {
        try {
            // Without the phone-state permission getDeviceId throws SecurityException, which
            // becomes null here.
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return telephony == null ? null : telephony.getDeviceId();
        } catch (SecurityException | UnsupportedOperationException e) {
            return null;
        }
    }

    @SuppressWarnings("deprecation")
    public static String getSerialNumber() {
        // Read from the Build class without any check, so it can be Build.UNKNOWN rather than a
        // real serial.
        return Build.SERIAL;
    }
}
