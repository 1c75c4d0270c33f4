// Stand-in for com.google.firebase.storage.StorageReference (firebase-storage): one object path in the bucket.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class StorageReference {

    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    /** Joins the relative path to this one; leading, trailing and doubled slashes are dropped. */
    public StorageReference child(String pathString) {
        StringBuilder joined = new StringBuilder(path);
        for (String segment : pathString.split("/")) {
            if (segment.isEmpty()) {
                continue;
            }
            if (joined.length() > 0) {
                joined.append('/');
            }
            joined.append(segment);
        }
        return new StorageReference(storage, joined.toString());
    }

    /** Stores the bytes under this path, replacing what was there. */
    public UploadTask putBytes(byte[] bytes) {
        TaskCompletionSource<UploadTask.TaskSnapshot> source = new TaskCompletionSource<>();
        if (path.isEmpty()) {
            source.setException(new IllegalArgumentException("Cannot upload to the root of the bucket"));
            return new UploadTask(source.getTask());
        }
        File file = file();
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        // The bytes are written before returning, so the task is already complete, unlike
        // Firebase's asynchronous upload.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
            source.setResult(new UploadTask.TaskSnapshot());
        } catch (IOException e) {
            source.setException(e);
        }
        return new UploadTask(source.getTask());
    }

    /**
     * The download address of a stored object is a file Uri that reads back the stored bytes; an
     * object that was never uploaded fails, as Firebase answers "object does not exist".
     */
    public Task<Uri> getDownloadUrl() {
        TaskCompletionSource<Uri> source = new TaskCompletionSource<>();
        File file = file();
        if (!path.isEmpty() && file.isFile()) {
            source.setResult(Uri.fromFile(file));
        } else {
            // Firebase fails with a StorageException (object not found); here the failure is a
            // plain IOException.
            source.setException(new IOException("Object does not exist at location: " + path));
        }
        return source.getTask();
    }

    private File file() {
        return new File(storage.bucketDir(), path);
    }
}
