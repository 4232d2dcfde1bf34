/*
 * STAND-IN for the Samsung in-app purchase helper library (not the real library): only the
 * members this project calls. See SamsungPurchasing for how it answers.
 */
package com.zenbevio.udp.samsung.listener;

import com.zenbevio.udp.samsung.vo.ConsumeVo;
import com.zenbevio.udp.samsung.vo.ErrorVo;

import java.util.ArrayList;

public interface OnConsumePurchasedItemsListener {
    void onConsumePurchasedItems(ErrorVo errorVo, ArrayList<ConsumeVo> list);
}
