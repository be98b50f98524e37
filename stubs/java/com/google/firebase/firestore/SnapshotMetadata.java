// Stand-in for Firestore's SnapshotMetadata: local files are never a cache.
package com.google.firebase.firestore;

public class SnapshotMetadata {

    public boolean isFromCache() {
        return false;
    }
}
