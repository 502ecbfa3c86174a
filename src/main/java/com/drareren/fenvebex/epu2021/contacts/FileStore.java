/*
 * Reads and writes files in the app's internal files directory, reaching the Context through a
 * weak reference. Each method first takes the Context from the reference. If it has been cleared,
 * saving and clearing do nothing, and loading or looking up a file returns null. Bitmaps are
 * stored as PNG under a given name and decoded back from the same name, and the documents
 * subfolder can be emptied.
 */
package com.drareren.fenvebex.epu2021.contacts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import kotlin.io.CloseableKt;
import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

public final class FileStore {
    public static final FileStore INSTANCE = new FileStore();

    private FileStore() {
    }

    /**
     * Compresses the whole image to PNG in memory, then writes it with a single call; the quality
     * of 100 has no effect on lossless PNG. An IOException is rethrown unchanged through
     * sneakyThrow rather than wrapped.
     */
    public static void saveBitmap(WeakReference<Context> weakContext, Bitmap bitmap, String fileName) {
        try {
            Intrinsics.checkNotNullParameter(weakContext, "weakContext");
            Intrinsics.checkNotNullParameter(bitmap, "bitmap");
            Intrinsics.checkNotNullParameter(fileName, "fileName");
            Context context = weakContext.get();
            if (context != null) {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                FileOutputStream outputStream = context.openFileOutput(fileName, 0);
                try {
                    outputStream.write(byteArrayOutputStream.toByteArray());
                    CloseableKt.closeFinally(outputStream, (Throwable) null);
                } catch (Throwable error) {
                    // closeFinally closes the stream; when the write failed, any error from
                    // closing is added to the original error, which is then rethrown.
                    CloseableKt.closeFinally(outputStream, error);
                    throw error;
                }
            }
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Returns null when the Context is gone, when the file does not exist, or when its bytes
     * cannot be decoded into an image.
     */
    public static Bitmap loadBitmap(WeakReference<Context> weakContext, String filename) {
        Intrinsics.checkNotNullParameter(weakContext, "weakContext");
        Intrinsics.checkNotNullParameter(filename, "filename");
        Bitmap bitmap = null;
        Context context = weakContext.get();
        if (context != null) {
            File file = new File(context.getFilesDir(), filename);
            if (file.exists()) {
                bitmap = BitmapFactory.decodeByteArray(FilesKt.readBytes(file), 0, FilesKt.readBytes(file).length);
            }
        }
        return bitmap;
    }

    /**
     * Builds the path only, so the file may not exist yet.
     */
    public static File getFile(WeakReference<Context> weakContext, String filename) {
        Intrinsics.checkNotNullParameter(weakContext, "weakContext");
        Intrinsics.checkNotNullParameter(filename, "filename");
        Context context = weakContext.get();
        if (context == null) {
            return null;
        }
        return new File(context.getFilesDir(), filename);
    }

    /**
     * Deletes each entry directly inside files/documents, one level deep. A subfolder that still
     * holds files is not removed, because File.delete fails on a non-empty directory, and the
     * documents folder itself is kept.
     */
    public static void clearDocuments(WeakReference<Context> weakContext) {
        Intrinsics.checkNotNullParameter(weakContext, "weakContext");
        Context context = weakContext.get();
        if (context != null) {
            File file = new File(context.getFilesDir(), "documents");
            if (file.isDirectory()) {
                for (String name : file.list()) {
                    new File(file, name).delete();
                }
            }
        }
    }

    /** Rethrows a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so it never fails and the original exception object is
        // thrown as is; the RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
