// Stand-in for the OneStore billing SDK: the parameters of a payment request, made with Builder.
package com.skplanet.dodo.helper;

public class PaymentParams {
    private final String appId;
    private final String productId;
    private final String productName;
    private final String tid;

    private PaymentParams(Builder b) {
        appId = b.appId;
        productId = b.productId;
        productName = b.productName;
        tid = b.tid;
    }

    @Override
    public String toString() {
        return "appId=" + appId + " productId=" + productId + " productName=" + productName + " tid=" + tid;
    }

    public static class Builder {
        private final String appId;
        private final String productId;
        private String productName;
        private String tid;

        public Builder(String appId, String productId) {
            this.appId = appId;
            this.productId = productId;
        }

        /**
         * bpInfo is dropped and never reaches toString, while the real builder keeps it for the
         * payment request.
         */
        public Builder addBpInfo(String bpInfo) {
            return this;
        }

        public Builder addProductName(String productName) {
            this.productName = productName;
            return this;
        }

        public Builder addTid(String tid) {
            this.tid = tid;
            return this;
        }

        public PaymentParams build() {
            return new PaymentParams(this);
        }
    }
}
