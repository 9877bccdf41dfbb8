// Stand-in for the Pocket social helper SDK: a finished share, carrying the shared link.
package com.pocket.parameters;

public class ShareResult {
    private final String link;

    public ShareResult(String link) {
        this.link = link;
    }
}
