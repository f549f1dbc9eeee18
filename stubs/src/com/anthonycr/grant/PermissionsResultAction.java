// Stand-in for anthonycr Grant (com.anthonycr.grant.PermissionsResultAction): told once every requested
// permission is granted, or of the first one denied.
package com.anthonycr.grant;

public abstract class PermissionsResultAction {

    public abstract void onGranted();

    public abstract void onDenied(String permission);
}
