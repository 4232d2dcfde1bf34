/*
 * STAND-IN for the Samsung in-app purchase helper library (not the real library): only the
 * members this project calls. See SamsungPurchasing for how it answers.
 */
package com.zenbevio.udp.samsung.listener;

import com.zenbevio.udp.samsung.vo.ProductVo;
import com.zenbevio.udp.samsung.vo.ErrorVo;

import java.util.ArrayList;

public interface OnGetProductsDetailsListener {
    void onGetProducts(ErrorVo errorVo, ArrayList<ProductVo> list);
}
