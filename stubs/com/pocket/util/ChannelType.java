// Stand-in for the Pocket social helper SDK: the social channel ids.
package com.pocket.util;

public class ChannelType {
    public static final int CHANNEL_FACEBOOK = 1;
}
