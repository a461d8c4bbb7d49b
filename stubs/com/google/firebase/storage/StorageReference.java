// Stand-in for Firebase Cloud Storage (not served here): a file at a path under FirebaseStorage.baseDir.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    private File file() {
        return new File(FirebaseStorage.baseDir, path);
    }

    /** Writes the bytes to this reference's file, replacing any earlier one. */
    public UploadTask putBytes(byte[] bytes) {
        // Writes synchronously on the caller's thread; Firebase uploads in the background.
        File file = file();
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
            return new UploadTask(null);
        } catch (IOException e) {
            return new UploadTask(e);
        }
    }

    /** Answers the file:// Uri of this reference's file; fails if nothing was uploaded there. */
    public Task<Uri> getDownloadUrl() {
        File file = file();
        if (!file.isFile()) return Tasks.forException(new FileNotFoundException("Object does not exist at location: " + path));
        return Tasks.forResult(Uri.fromFile(file));
    }
}
