/*
 * Holds the request code, result code and data intent of one onActivityResult call as a single
 * object that can be posted on a bus. The values are set once in the constructor and then only
 * read.
 */
package com.solvalin.eventbus;

import android.content.Intent;

/**
 * The arguments of an onActivityResult call.
 */
public class ActivityResultEvent {
    private int requestCode;
    private int resultCode;
    private Intent data;

    public ActivityResultEvent(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    /**
     * Can be null, because onActivityResult may deliver no intent.
     */
    public Intent getData() {
        return data;
    }
}
