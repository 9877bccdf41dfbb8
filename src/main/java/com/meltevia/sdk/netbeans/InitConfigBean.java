/*
 * Holds the server's init response as plain fields with getters only. String fields default to an
 * empty string, and the button list defaults to an empty list. PayManager copies the pay fields
 * into the pay component. CustomerServiceActivity reads the customer service URL, and
 * ExitPromptHelper reads the exit messages.
 */
package com.meltevia.sdk.netbeans;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's init config: game bar buttons, live, exit messages and pay settings.
 */
public class InitConfigBean {
    /**
     * Starts as an empty list, so code that loops over the buttons never sees null unless the list
     * is replaced.
     */
    private List<HandlerBtns> handlerBtns = new ArrayList<HandlerBtns>();
    private int fbLiveFlag;
    /**
     * The empty defaults here and on the following string fields mean an unset value reads as ""
     * rather than null.
     */
    private String fbLiveServerUrl = "";
    private String imageRootUrl = "";
    private String customerServiceUrl = "";
    /**
     * Has no default, so it is null when unset. ExitPromptHelper dereferences it directly.
     */
    private Messages messages;
    private String language = "";
    private String ek = "";
    private String bluePayProduct = "";
    private String promotionId = "";
    private String googlePlayKey = "";
    private String gpPluginType = "";
    private String gpPluginAction = "";
    /**
     * Has no default, so it stays null when unset. PayManager passes it on to InitBean unchanged.
     */
    private List<String> products;

    public List<HandlerBtns> getHandlerBtns() {
        return handlerBtns;
    }

    public int getFbLiveFlag() {
        return fbLiveFlag;
    }

    public String getFbLiveServerUrl() {
        return fbLiveServerUrl;
    }

    public String getImageRootUrl() {
        return imageRootUrl;
    }

    public String getCustomerServiceUrl() {
        return customerServiceUrl;
    }

    public Messages getMessages() {
        return messages;
    }

    public String getLanguage() {
        return language;
    }

    public String getEk() {
        return ek;
    }

    public String getBluePayProduct() {
        return bluePayProduct;
    }

    public String getPromotionId() {
        return promotionId;
    }

    public String getGooglePlayKey() {
        return googlePlayKey;
    }

    public String getGpPluginType() {
        return gpPluginType;
    }

    public String getGpPluginAction() {
        return gpPluginAction;
    }

    public List<String> getProducts() {
        return products;
    }

    public static class HandlerBtns {
        private String btnName;
        private String btnUrl;
        /**
         * Defaults to the string "0", not to an empty string like the other defaults in this file.
         */
        private String btnClientUrl = "0";
        private String btnNormalIcon;
        private String btnRedIcon;
        /**
         * Stored as an int flag. The other button fields are strings.
         */
        private int showRedSpots;

        public String getBtnName() {
            return btnName;
        }

        public String getBtnUrl() {
            return btnUrl;
        }

        public String getBtnClientUrl() {
            return btnClientUrl;
        }

        public String getBtnNormalIcon() {
            return btnNormalIcon;
        }

        public String getBtnRedIcon() {
            return btnRedIcon;
        }

        public int getShowRedSpots() {
            return showRedSpots;
        }
    }

    /**
     * 退出提示
     */
    public static class Messages {
        private String isHasPause;
        private String isHasLogin;
        /**
         * ExitPromptHelper joins these lines with newlines to form the exit dialog's message.
         */
        private List<String> msgList;

        public String getIsHasPause() {
            return isHasPause;
        }

        public String getIsHasLogin() {
            return isHasLogin;
        }

        public List<String> getMsgList() {
            return msgList;
        }
    }
}
