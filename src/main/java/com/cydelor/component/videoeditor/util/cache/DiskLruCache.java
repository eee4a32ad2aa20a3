package com.cydelor.component.videoeditor.util.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A size-bounded file cache. Each entry has a key and valueCount values, stored as the files
 * "key.0", "key.1", ... in the cache directory. Writes go through an {@link Editor} into
 * temporary files that replace the entry on commit. When the total size passes maxSize the least
 * recently used entries are deleted. Entries found in the directory at open time are adopted,
 * oldest first (by file time). The app version is not recorded.
 */
public final class DiskLruCache {
    private static final String TMP_SUFFIX = ".tmp";

    /**
     * The cache directory.
     */
    public final File directory;
    private final int valueCount;
    private final long maxSize;
    private long size;
    private boolean closed;
    /**
     * Entry sizes in access order, least recently used first.
     */
    private final LinkedHashMap<String, Long> entries = new LinkedHashMap<>(16, 0.75f, true);
    private final Set<String> editing = new HashSet<>();

    private DiskLruCache(File directory, int appVersion, int valueCount, long maxSize) {
        this.directory = directory;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
    }

    /**
     * Opens (creating if needed) the cache in directory.
     */
    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize)
            throws IOException {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
        if (valueCount <= 0) {
            throw new IllegalArgumentException("valueCount <= 0");
        }
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("cannot create " + directory);
        }
        DiskLruCache cache = new DiskLruCache(directory, appVersion, valueCount, maxSize);
        cache.readDirectory();
        return cache;
    }

    /**
     * Adopts the complete entries in the directory and deletes leftover temporary files.
     */
    private void readDirectory() {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        Map<String, Long> lastModified = new LinkedHashMap<>();
        for (File file : files) {
            String name = file.getName();
            if (name.endsWith(TMP_SUFFIX)) {
                file.delete();
                continue;
            }
            int dot = name.lastIndexOf('.');
            if (dot <= 0 || !name.substring(dot + 1).equals("0")) {
                continue;
            }
            String key = name.substring(0, dot);
            if (isComplete(key)) {
                lastModified.put(key, file.lastModified());
            }
        }
        List<Map.Entry<String, Long>> ordered = new ArrayList<>(lastModified.entrySet());
        ordered.sort((a, b) -> Long.compare(a.getValue(), b.getValue()));
        for (Map.Entry<String, Long> entry : ordered) {
            long entrySize = entrySize(entry.getKey());
            entries.put(entry.getKey(), entrySize);
            size += entrySize;
        }
    }

    private File cleanFile(String key, int index) {
        return new File(directory, key + "." + index);
    }

    private File dirtyFile(String key, int index) {
        return new File(directory, key + "." + index + TMP_SUFFIX);
    }

    private boolean isComplete(String key) {
        for (int i = 0; i < valueCount; i++) {
            if (!cleanFile(key, i).isFile()) {
                return false;
            }
        }
        return true;
    }

    private long entrySize(String key) {
        long total = 0;
        for (int i = 0; i < valueCount; i++) {
            total += cleanFile(key, i).length();
        }
        return total;
    }

    private void checkNotClosed() {
        if (closed) {
            throw new IllegalStateException("cache is closed");
        }
    }

    /**
     * Returns a snapshot of the entry, or null when it does not exist.
     */
    public synchronized Snapshot get(String key) throws IOException {
        checkNotClosed();
        if (entries.get(key) == null) {
            return null;
        }
        InputStream[] streams = new InputStream[valueCount];
        try {
            for (int i = 0; i < valueCount; i++) {
                streams[i] = new FileInputStream(cleanFile(key, i));
            }
        } catch (FileNotFoundException e) {
            for (InputStream stream : streams) {
                if (stream != null) {
                    stream.close();
                }
            }
            size -= entries.remove(key);
            return null;
        }
        cleanFile(key, 0).setLastModified(System.currentTimeMillis());
        return new Snapshot(streams);
    }

    /**
     * Returns an editor for the entry, or null when another edit of it is in progress.
     */
    public synchronized Editor edit(String key) throws IOException {
        checkNotClosed();
        if (editing.contains(key)) {
            return null;
        }
        editing.add(key);
        return new Editor(key);
    }

    /**
     * Deletes the entry; returns whether it existed.
     */
    private boolean remove(String key) {
        Long entrySize = entries.remove(key);
        if (entrySize == null) {
            return false;
        }
        for (int i = 0; i < valueCount; i++) {
            cleanFile(key, i).delete();
        }
        size -= entrySize;
        return true;
    }

    private synchronized void completeEdit(Editor editor, boolean success) throws IOException {
        String key = editor.key;
        try {
            if (success) {
                for (int i = 0; i < valueCount; i++) {
                    if (!dirtyFile(key, i).isFile() && !cleanFile(key, i).isFile()) {
                        success = false;
                        break;
                    }
                }
            }
            for (int i = 0; i < valueCount; i++) {
                File dirty = dirtyFile(key, i);
                if (success) {
                    if (dirty.isFile()) {
                        File clean = cleanFile(key, i);
                        clean.delete();
                        if (!dirty.renameTo(clean)) {
                            throw new IOException("cannot commit " + clean);
                        }
                    }
                } else {
                    dirty.delete();
                }
            }
            if (success) {
                Long old = entries.remove(key);
                if (old != null) {
                    size -= old;
                }
                long entrySize = entrySize(key);
                entries.put(key, entrySize);
                size += entrySize;
                trimToSize();
            }
        } finally {
            editing.remove(key);
        }
    }

    private void trimToSize() {
        while (size > maxSize && !entries.isEmpty()) {
            String eldest = entries.keySet().iterator().next();
            remove(eldest);
        }
    }

    /**
     * Closes the cache; pending edits are aborted.
     */
    public synchronized void close() throws IOException {
        if (closed) {
            return;
        }
        for (String key : new ArrayList<>(editing)) {
            for (int i = 0; i < valueCount; i++) {
                dirtyFile(key, i).delete();
            }
        }
        editing.clear();
        closed = true;
    }

    /**
     * Writes the values of one entry.
     */
    public final class Editor {
        private final String key;
        private boolean done;

        private Editor(String key) {
            this.key = key;
        }

        /**
         * Stream that writes value index; its content replaces the value on commit.
         */
        public OutputStream newOutputStream(int index) throws IOException {
            if (index < 0 || index >= valueCount) {
                throw new IllegalArgumentException("index " + index);
            }
            synchronized (DiskLruCache.this) {
                if (done) {
                    throw new IllegalStateException("edit finished");
                }
                return new FileOutputStream(dirtyFile(key, index));
            }
        }

        public void commit() throws IOException {
            if (done) {
                throw new IllegalStateException("edit finished");
            }
            done = true;
            completeEdit(this, true);
        }

        public void abort() throws IOException {
            if (done) {
                throw new IllegalStateException("edit finished");
            }
            done = true;
            completeEdit(this, false);
        }
    }

    /**
     * Read access to the values of one entry.
     */
    public final class Snapshot {
        private final InputStream[] streams;

        private Snapshot(InputStream[] streams) {
            this.streams = streams;
        }

        public InputStream getInputStream(int index) {
            return streams[index];
        }
    }
}
