/*
 * Gson type token for List<ProductStock>, used by ProductStocksCallback to decode the
 * productStocks array into typed elements.
 */
package cn.valririo.www.net;

import cn.valririo.www.mo.ProductStock;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class ProductStockListType extends TypeToken<List<ProductStock>> {
    ProductStocksCallback service;

    ProductStockListType(ProductStocksCallback service) {
        this.service = service;
    }
}
