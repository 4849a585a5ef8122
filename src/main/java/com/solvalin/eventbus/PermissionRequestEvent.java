/*
 * Holds the request code, permissions and grant results of one onRequestPermissionsResult call as
 * a single event object.
 */
package com.solvalin.eventbus;

/**
 * The arguments of an onRequestPermissionsResult call.
 */
public class PermissionRequestEvent {
    private int requestCode;
    private String[] permissions;
    private int[] grantResults;

    public PermissionRequestEvent(int requestCode, String[] permissions, int[] grantResults) {
        this.requestCode = requestCode;
        this.permissions = permissions;
        this.grantResults = grantResults;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public String[] getPermissions() {
        return permissions;
    }

    /**
     * Entries match getPermissions by index. Both arrays are kept exactly as passed, with no copy.
     */
    public int[] getGrantResults() {
        return grantResults;
    }
}
