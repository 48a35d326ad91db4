// Stand-in for CWAC-Camera (not served): one picture request, tied to the host that saves it.
package com.commonsware.cwac.camera;

public class PictureTransaction {

    private final SimpleCameraHost host;

    public PictureTransaction(SimpleCameraHost host) {
        this.host = host;
    }

    public SimpleCameraHost getHost() {
        return host;
    }
}
