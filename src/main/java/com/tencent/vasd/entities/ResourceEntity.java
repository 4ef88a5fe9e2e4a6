/*
 * Pairs a list of URLs with a list of timestamps, keeping the caller's lists as given rather than
 * copies.
 */
package com.tencent.vasd.entities;

import java.util.ArrayList;

public class ResourceEntity {
    public ArrayList<String> urls;
    public ArrayList<Long> timeStamps;

    public ResourceEntity(ArrayList<String> urls, ArrayList<Long> timeStamps){
        this.urls = urls;
        this.timeStamps = timeStamps;
    }
}
