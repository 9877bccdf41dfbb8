/*
 * Describes one pay channel and its products as plain fields with getters. PayManager.pay copies
 * the channel's channel, code and exInfo, along with one product's id, name, money and currency,
 * into the pay parameters.
 */
package com.meltevia.sdk.netbeans;

import java.util.ArrayList;
import java.util.List;

/**
 * A pay channel of the server's product list, with its products.
 */
public class PayChannelBean {
    private String channel;
    private String code;
    private String name;
    private String showMethod = "";
    private int showProductList;
    private String exInfo;
    /**
     * Defaults to an empty list, so PayManager's product loop runs zero times instead of failing
     * when a channel lists no products.
     */
    private List<Product> products = new ArrayList<Product>();

    public String getChannel() {
        return channel;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getShowMethod() {
        return showMethod;
    }

    public int getShowProductList() {
        return showProductList;
    }

    public String getExInfo() {
        return exInfo;
    }

    public List<Product> getProducts() {
        return products;
    }

    /**
     * Money is kept as a string. PayManager passes it on as-is, and productId is what it matches
     * against the game coin.
     */
    public static class Product {
        private String productId;
        private String productName;
        private String money;
        private String currency;

        public String getProductId() {
            return productId;
        }

        public String getProductName() {
            return productName;
        }

        public String getMoney() {
            return money;
        }

        public String getCurrency() {
            return currency;
        }
    }
}
