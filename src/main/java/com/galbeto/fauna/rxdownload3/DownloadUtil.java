/*
 * A single shared instance runs each mission as a Flowable on a fixed thread pool and keeps its
 * Disposable in running, keyed by url, so stop and release can cancel it. create either reports an
 * already finished file or calls fetch. fetch streams the body into a ".download" temp file and
 * renames it onto the target. Every status passes through report, which stamps the mission, saves
 * the row through the database actor when one is configured, and then emits the status.
 * getFileSync and getFile read the stored row back.
 */
package com.galbeto.fauna.rxdownload3;

import com.galbeto.fauna.rxdownload3.core.Downloading;
import com.galbeto.fauna.rxdownload3.core.DownloadConfig;
import com.galbeto.fauna.rxdownload3.core.Failed;
import com.galbeto.fauna.rxdownload3.core.Mission;
import com.galbeto.fauna.rxdownload3.core.RealMission;
import com.galbeto.fauna.rxdownload3.core.Status;
import com.galbeto.fauna.rxdownload3.core.Succeed;
import com.galbeto.fauna.rxdownload3.core.Suspend;
import com.galbeto.fauna.rxdownload3.database.SQLiteActor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.Maybe;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads missions over HTTP, at most DownloadConfig's maxMission at once, and keeps their
 * files and statuses in DownloadConfig's database. A download reports Downloading statuses, then
 * Succeed, or Failed with the cause.
 */
public class DownloadUtil {
    /**
     * Both this field and getInstance give the same object.
     */
    public static final DownloadUtil instance = new DownloadUtil();
    private static final long PROGRESS_INTERVAL_MS = 200;
    /**
     * Keyed by url, so a second download of the same url replaces the first entry.
     */
    private final Map<String, Disposable> running = new ConcurrentHashMap<>();
    private final OkHttpClient client = new OkHttpClient();
    private Scheduler scheduler;

    private DownloadUtil() {
    }

    public static DownloadUtil getInstance() {
        return instance;
    }

    /**
     * The Disposable stays in running until create's subscribe removes it at the end of the
     * download, so stop(url) can cancel the download while it runs.
     */
    public Disposable download(Mission mission, Consumer<Status> onStatus, Consumer<Throwable> onError) {
        Disposable disposable = create(mission).subscribeOn(scheduler()).subscribe(onStatus, onError);
        running.put(mission.getUrl(), disposable);
        return disposable;
    }

    /**
     * The download of a mission as a stream of its statuses; it runs when subscribed. A mission
     * whose file is already downloaded only reports Succeed unless it is to be overwritten.
     */
    public Flowable<Status> create(final Mission mission) {
        return Flowable.create(new FlowableOnSubscribe<Status>() {
            @Override
            public void subscribe(FlowableEmitter<Status> emitter) {
                // The file comes from savePath and saveName, or from the url's last segment when
                // saveName is empty.
                RealMission realMission = new RealMission(mission, new Status());
                File file = realMission.getFile();
                // If overwrite is off and a stored Succeed row points to an existing file, only
                // Succeed is reported, with the file length as both sizes; a 2048-byte file
                // reports 2048/2048.
                if (!mission.getOverwrite() && getFileSync(mission.getUrl()) != null) {
                    report(emitter, realMission, new Succeed(new Status(file.length(), file.length())));
                } else {
                    fetch(emitter, realMission);
                }
                // This runs after either branch, including after fetch suspends or fails, because
                // fetch catches its IOExceptions.
                running.remove(mission.getUrl());
                emitter.onComplete();
            }
        }, BackpressureStrategy.LATEST);
    }

    private void fetch(FlowableEmitter<Status> emitter, RealMission realMission) {
        Mission mission = realMission.getMission();
        File file = realMission.getFile();
        // Bytes go to the temp file, so the target is only replaced once the body has been read in
        // full.
        File temp = new File(file.getPath() + ".download");
        Status progress = new Status();
        // A Downloading status with zero sizes is reported before the request, so the row exists
        // while the connection opens.
        report(emitter, realMission, new Downloading(progress));
        Request request = new Request.Builder().url(mission.getUrl()).build();
        try (Response response = client.newCall(request).execute()) {
            ResponseBody body = response.body();
            // A non-2xx response or a missing body is turned into an IOException, which the catch
            // below reports as Failed.
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code() + " for " + mission.getUrl());
            }
            // contentLength is -1 when the server sends no length; the check after the loop
            // corrects this.
            progress.setTotalSize(body.contentLength());
            // The result of mkdirs is ignored; if the directory is missing, opening the temp file
            // throws FileNotFoundException, an IOException, which ends as Failed.
            file.getParentFile().mkdirs();
            long lastReport = System.currentTimeMillis();
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    // After dispose the emitter reports cancelled, and the check runs before each
                    // write. Suspend is saved with the bytes received so far, and the temp file is
                    // left in place.
                    if (emitter.isCancelled()) {
                        report(emitter, realMission, new Suspend(progress));
                        return;
                    }
                    out.write(buffer, 0, read);
                    progress.setDownloadSize(progress.getDownloadSize() + read);
                    // Progress is throttled to one Downloading per 200 ms rather than one per
                    // 8192-byte chunk; BackpressureStrategy.LATEST keeps only the newest status
                    // for a slow subscriber.
                    if (System.currentTimeMillis() - lastReport >= PROGRESS_INTERVAL_MS) {
                        lastReport = System.currentTimeMillis();
                        report(emitter, realMission, new Downloading(progress));
                    }
                }
            }
            // With an unknown or zero length, the total becomes the bytes read, so a 5000-byte
            // body ends as 5000/5000.
            if (progress.getTotalSize() <= 0) {
                progress.setTotalSize(progress.getDownloadSize());
            }
            // The old file is deleted before the rename; if either step fails, the download
            // becomes Failed.
            if ((file.exists() && !file.delete()) || !temp.renameTo(file)) {
                throw new IOException("cannot write " + file);
            }
            report(emitter, realMission, new Succeed(progress));
        } catch (IOException e) {
            // The temp file is removed on every IOException, including the one thrown when the
            // rename fails.
            temp.delete();
            report(emitter, realMission, new Failed(progress, e));
        }
    }

    /**
     * The order matters: the database row is written before subscribers see the status, so a
     * reader reacting to it finds the row current.
     */
    private void report(FlowableEmitter<Status> emitter, RealMission realMission, Status status) {
        status.setMission(realMission.getMission());
        realMission.setStatus(status);
        SQLiteActor actor = DownloadConfig.INSTANCE.getDbActor();
        if (actor != null) {
            actor.save(realMission);
        }
        emitter.onNext(status);
    }

    /**
     * Created once, under the lock. The pool size is read from maxMission at the first download,
     * so DownloadConfig.init must run before that, and later changes are not used; a maxMission of
     * 0 or below still gives 1 thread.
     */
    private synchronized Scheduler scheduler() {
        if (scheduler == null) {
            scheduler = Schedulers.from(Executors.newFixedThreadPool(Math.max(1, DownloadConfig.INSTANCE.getMaxMission())));
        }
        return scheduler;
    }

    /**
     * The downloaded file of url, or null when it is not downloaded (or not any more).
     */
    public File getFileSync(String url) {
        SQLiteActor actor = DownloadConfig.INSTANCE.getDbActor();
        if (url == null || actor == null) {
            return null;
        }
        RealMission realMission = actor.read(url);
        // A row alone is not enough: the status must be Succeed and the file must still exist on
        // disk.
        if (realMission == null || !(realMission.getStatus() instanceof Succeed) || !realMission.getFile().exists()) {
            return null;
        }
        return realMission.getFile();
    }

    public File getDownloadFile(String url) {
        return getFileSync(url);
    }

    /**
     * The file the mission of url downloads to, whether it is there yet or not; an error when
     * there is no such mission.
     */
    public Maybe<File> getFile(final String url) {
        // Unlike getFileSync, this ignores the status and whether the file exists; a missing row
        // reaches the subscriber as a NoSuchElementException through onError.
        return Maybe.fromCallable(new Callable<File>() {
            @Override
            public File call() {
                SQLiteActor actor = DownloadConfig.INSTANCE.getDbActor();
                RealMission realMission = url == null || actor == null ? null : actor.read(url);
                if (realMission == null) {
                    throw new NoSuchElementException("no mission for " + url);
                }
                return realMission.getFile();
            }
        });
    }

    /**
     * Stores the status as the current one of its mission.
     */
    public void updateStatus(Status status) {
        SQLiteActor actor = DownloadConfig.INSTANCE.getDbActor();
        if (actor != null && status.getMission() != null) {
            // This uses update rather than save, so a mission without a row is not inserted, and
            // only the status and size columns change.
            actor.update(new RealMission(status.getMission(), status));
        }
    }

    /**
     * Stops the running download of url, if any.
     */
    public void stop(String url) {
        Disposable disposable = running.remove(url);
        if (disposable != null) {
            disposable.dispose();
        }
    }

    /**
     * Stops every running download.
     */
    public void release() {
        // ConcurrentHashMap allows iteration while finishing downloads remove their own entries.
        for (Disposable disposable : running.values()) {
            disposable.dispose();
        }
        running.clear();
    }
}
