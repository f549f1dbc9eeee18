// Stand-in for Firebase Performance (com.google.firebase.perf.network.FirebasePerfUrlConnection): no
// measuring here, the connection is handed back as it is.
package com.google.firebase.perf.network;

public class FirebasePerfUrlConnection {

    private FirebasePerfUrlConnection() {
    }

    public static Object instrument(Object connection) {
        return connection;
    }
}
