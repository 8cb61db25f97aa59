/*
 * Keeps one folder of rolling files per registered name and appends each collected record to the
 * newest live file. collect looks up the name's RollingData and works out its expire time from the
 * global and per-type config under the collector's lock. Then, under that RollingData's lock, it
 * deletes expired files, picks or creates the target file, and appends. After a successful write
 * it sends message 4001 so the stash can be uploaded. StatisticUploader reads and deletes the same
 * files through filesOf while holding the same RollingData lock, so writes and uploads of one name
 * never interleave.
 */
package com.welnetra.analytics;

import com.welnetra.analytics.event.StashEvent;
import com.welnetra.analytics.model.RollingData;
import com.welnetra.base.BaseComponent;
import com.welnetra.base.collection.MessageParams;
import com.welnetra.base.component.ContextHolder;
import com.welnetra.base.debug.Logger;
import com.welnetra.base.util.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Appends pegged records to the rolling files of their data (files/statistic/&lt;name&gt;/&lt;time&gt;,
 * records ended by "`\t"), then sends the stash message 4001.
 */
class StatisticCollector {

    private static final String TAG = "StatisticCollector";
    /**
     * Package-visible so readers of the files can split records on it; it ends every record,
     * including the last one.
     */
    static final String SEPARATOR = "`\t";

    private final BaseComponent mComponent;
    /**
     * Concurrent because register and collect read and write it without taking the collector's
     * lock.
     */
    private final Map<String, RollingData> mData = new ConcurrentHashMap<>();
    private final Map<String, MessageParams> mRollingConfigs = new HashMap<>();
    /**
     * Null means no global expiry, so files never age out unless a per-type value is set.
     */
    private Long mExpireTime;

    StatisticCollector(BaseComponent component) {
        mComponent = component;
    }

    void register(String name, RollingData data) {
        mData.put(name, data);
    }

    /**
     * Config keys used here: 3005 expire time, also per type in the rolling configs (3007). Files
     * older than it are dropped when the next record is collected.
     */
    synchronized void applyConfig(MessageParams params) {
        mExpireTime = params.get(3005, mExpireTime);
        // putAll merges the per-type configs, so a type from an earlier config keeps its entry
        // unless a new one replaces it.
        mRollingConfigs.putAll(params.get(3007, new HashMap<String, MessageParams>()));
    }

    void collect(String name, String data, MessageParams extras) {
        RollingData rollingData = mData.get(name);
        if (rollingData == null) {
            Logger.warn(TAG, "Not registered: " + name);
            return;
        }
        Long expireTime;
        synchronized (this) {
            MessageParams config = mRollingConfigs.get(rollingData.type());
            // A per-type 3005 overrides the global expiry; e.g. a type config of 86400000 drops
            // files older than a day even when the global value is null.
            expireTime = config == null ? mExpireTime : config.get(3005, mExpireTime);
        }
        // Locking the RollingData rather than the collector serializes writes per name. It is also
        // the lock the uploader holds while reading and deleting these files.
        synchronized (rollingData) {
            File[] files = filesOf(name);
            long now = System.currentTimeMillis();
            File last = null;
            for (File file : files) {
                // Files are visited oldest first, so after the loop last is the newest file that
                // survived. A file whose age equals the expire time is kept.
                if (expireTime != null && now - file.lastModified() > expireTime) {
                    file.delete();
                } else {
                    last = file;
                }
            }
            // A new file is started when no file survived or when RollingData says the newest one
            // is full.
            if (last == null || rollingData.isFull(last)) {
                long time = now;
                // File names are millisecond timestamps. Bumping the number until a name is free
                // keeps names unique and sortable, e.g. if 1000 exists the new file is 1001.
                while (new File(folderOf(name), String.valueOf(time)).exists()) {
                    time++;
                }
                last = new File(folderOf(name), String.valueOf(time));
            }
            OutputStream out = null;
            try {
                // Opened in append mode so the earlier records in the file are kept.
                out = new FileOutputStream(last, true);
                out.write((data + SEPARATOR).getBytes(Charset.forName("UTF-8")));
            } catch (IOException e) {
                Logger.error(TAG, e.getMessage(), e);
                // A failed write returns before the stash message, so no upload is triggered for a
                // record that was not stored.
                return;
            } finally {
                IoUtils.close(out);
            }
        }
        mComponent.sendMessage(4001, MessageParams.of(1001, new StashEvent(name, rollingData)), extras);
    }

    static File folderOf(String name) {
        // mkdirs runs on every call so the folder exists even if it was removed; its result is
        // ignored.
        File folder = new File(ContextHolder.getContext().getFilesDir(), "statistic/" + name);
        folder.mkdirs();
        return folder;
    }

    /** The rolling files of a name, oldest first. */
    static File[] filesOf(String name) {
        File[] files = folderOf(name).listFiles();
        // listFiles gives null on an I/O error; an empty array lets callers loop without a check.
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Sorts by the numeric name, so 999 comes before 1000, unlike a text sort. A file
                // in the folder whose name is not a number makes parseLong throw here.
                return Long.compare(Long.parseLong(a.getName()), Long.parseLong(b.getName()));
            }
        });
        return files;
    }
}
