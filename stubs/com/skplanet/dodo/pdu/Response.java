// Stand-in for the OneStore billing SDK: the answer of a request ("0000" = success).
package com.skplanet.dodo.pdu;

import java.util.List;

public class Response {
    public Result result = new Result();

    public static class Result {
        public String code;
        public List<Product> product;
        public String receipt;
        public String txid;
    }

    public static class Product {
        public boolean purchasability;
    }
}
