// Stand-in for Firebase's cloud document store: collection X is the JSON file <dir>/X.json, an
// array of documents; <dir> is the system property firestore.dir (default stubs/data/firestore).
package com.google.firebase.firestore;

import java.io.File;

public class FirebaseFirestore {

    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public Query collection(String collectionPath) {
        File dir = new File(System.getProperty("firestore.dir", "stubs/data/firestore"));
        return new Query(new File(dir, collectionPath + ".json"), null, null);
    }
}
