/*
 * STAND-IN for the Samsung in-app purchase helper library (not the real library): only the
 * members this project calls. See SamsungPurchasing for how it answers.
 */
package com.zenbevio.udp.samsung.helper;

public class HelperDefine {
    public enum OperationMode {
        OPERATION_MODE_TEST_FAILURE,
        OPERATION_MODE_PRODUCTION,
        OPERATION_MODE_TEST
    }
}
