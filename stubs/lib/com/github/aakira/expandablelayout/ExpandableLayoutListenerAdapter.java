// Stand-in for expandable-layout's ExpandableLayoutListenerAdapter: told before the layout opens or closes.
package com.github.aakira.expandablelayout;

public class ExpandableLayoutListenerAdapter {

    public void onPreOpen() {
    }

    public void onPreClose() {
    }
}
