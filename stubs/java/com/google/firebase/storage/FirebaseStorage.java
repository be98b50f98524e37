// Stand-in for Firebase's file bucket: object NAME is the file <dir>/NAME, <dir> the system
// property storage.dir (default stubs/data/storage), whatever the bucket's URL.
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {

    public static FirebaseStorage getInstance(String url) {
        return new FirebaseStorage();
    }

    public StorageReference getReference(String location) {
        return new StorageReference(
                new File(System.getProperty("storage.dir", "stubs/data/storage"), location));
    }
}
