/*
 * STAND-IN for the Samsung in-app purchase helper library (not the real library): only the
 * members this project calls. See SamsungPurchasing for how it answers.
 */
package com.zenbevio.udp.samsung.vo;

public class OwnedProductVo extends BaseVo {
    public OwnedProductVo(String jsonString) {
        super(jsonString);
    }
}
