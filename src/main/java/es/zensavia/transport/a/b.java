/*
 * Keeps an in-memory cuckoo filter of MD5-hashed string keys that is loaded from a persistent
 * store, answers membership checks and accepts additions and removals, all under one
 * ReentrantLock. Loading runs in initialize, which either restores the stored filter and replays
 * pending removals and additions, fetches a new container, or schedules a later reload; failures
 * schedule periodic retries. Single-key changes only mark the filter dirty and are persisted later
 * by d(), which runs on a fixed-rate scheduler and when the Phaser advances, while bulk merges
 * write to the store at once. Many calls go through private site$N helpers that link a call site
 * on first use through the hD bootstrap and cache it, or its linkage error, in a shared atomic
 * array.
 */
package es.zensavia.transport.a;

import com.duprasville.guava.probably.CuckooFilter;
import com.duprasville.guava.probably.ProbabilisticFilter;
import com.google.common.base.Charsets;
import com.google.common.hash.Funnels;
import com.google.common.hash.Hashing;

import es.zensavia.transport.b.a;
import es.zensavia.transport.h.f;
import es.zensavia.transport.h_2;
import es.zensavia.transport.j;
import es.zensavia.transport.m;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.Random;
import java.util.concurrent.Phaser;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Instances come only from the private no-argument constructor or the package-private byte
 * constructor that delegates to it; a() returns whatever object the call site in slot 0 produces.
 * The filter, state and schedulers belong to each instance, while the call-site cache in Site is
 * static and shared by all instances.
 */
public class b {

    private static final Logger LOG = LoggerFactory.getLogger(b.class);

    /**
     * Set by a(String) only while blank, so the first non-blank value wins; initialize passes it
     * with a reader to the call sites that fetch a new container.
     */
    private String name;
    /**
     * Copied from the loaded container and sent with the serialized filter on every store write,
     * so each write is tagged with the version the filter was loaded under.
     */
    private int version;
    /**
     * Copied from the loaded filter together with fpp; add and a(ProbabilisticFilter) refuse any
     * growth past it, and e() reuses both to build an empty filter of the same shape.
     */
    private long capacity;
    private double fpp;
    /**
     * Null until initialize reaches its locked block, so the lookup and mutation methods must not
     * be called before a successful load.
     */
    private CuckooFilter filter;

    /**
     * These three are rebuilt from the same config object on every initialize run; source is only
     * used to obtain the uuid that gates loading.
     */
    private m store;
    private es.zensavia.transport.c storage;
    private h_2 source;

    /**
     * Guards filter, version, capacity and fpp; every read and write of the filter happens while
     * holding it, and d() holds it only long enough to copy the filter.
     */
    private Lock lock = new ReentrantLock();

    /**
     * Created once and kept across later initialize runs, so the threshold is read only the first
     * time a load succeeds.
     */
    private Phaser phaser;

    private ScheduledExecutorService scheduler;
    private ScheduledExecutorService retryScheduler;
    private ScheduledExecutorService refreshScheduler;

    /**
     * Marks that single-key changes have not been persisted; add and remove hand it to call sites
     * with (false, true), and d() checks it twice and clears it while holding the lock.
     */
    private AtomicBoolean dirty = new AtomicBoolean(false);

    /**
     * Starts as c_2, the same value used after a failure or a reset; a means loading was switched
     * off by preference, b means waiting for a scheduled reload, d means loaded and running.
     */
    private FilterState state = FilterState.c_2;

    private b() {
    }

    /**
     * Returns the object produced by the call site in slot 0; its linked type takes no arguments
     * and returns b.
     */
    public static b a() {
        return site$0();
    }

    /**
     * A blank current name is replaced by app; a non-blank one is kept even when app differs. A
     * Thread wrapping initialize is then built and handed to the call site in slot 2.
     */
    public final void a(String app) {
        if (StringUtils.isBlank(name)) {
            name = app;
        }
        Thread t = new Thread(this::initialize);
        site$1(t);
    }

    /**
     * Runs on first start, on every retry, on each scheduled refresh and from c(); each run
     * rebuilds store, storage and source, so it must tolerate being called again on an already
     * loaded instance.
     */
    private void initialize() {
        a prefs = a.b();
        // When the preference read here is false (default true) the state becomes a and nothing is
        // built or scheduled, so no retry or refresh follows.
        if (!prefs.a(b$d.o(""), true)) {
            state = FilterState.a;
            LOG.debug(b$d.o(""), state);
            return;
        }
        try {
            LOG.debug(b$d.o(""));
            // Any failure from here on, including errors, falls into the catch at the bottom,
            // which resets the state and starts the retry scheduler.
            j config = site$2();
            store = site$3(config);
            storage = site$4(config);
            source = site$5(config);
            // The string returned for source is checked next; when the check fails the method
            // returns with state unchanged and no retry scheduled, since no exception reaches the
            // catch.
            var uuid = site$7(source, b$d.o(""));
            if (!site$6(uuid)) {
                LOG.debug(b$d.o(""), b$d.o(""), uuid);
                return;
            }
            // Reads the stored containers with argument 2; only the first element is examined in
            // the branches below.
            List<f> stored = site$8(store, 2);
            LOG.debug(site$9(site$10(new StringBuilder(b$d.o("")), stored)));
            // Left empty on the fetch paths, so the replay block below does not run and a freshly
            // fetched filter is not written back to the store by this method.
            List<String> toremoves = Collections.EMPTY_LIST;
            List<String> toadds = Collections.EMPTY_LIST;
            f filtercontainer;
            if (stored.isEmpty()) {
                LOG.debug(b$d.o(""));
                // Fetches a container for this name when nothing is stored. Trace of the checks
                // that follow: b() null and e() set means no filter yet, so wait; both null
                // throws; b() non-null skips to loading below.
                filtercontainer = site$11(site$12(), name);
                if (filtercontainer.b() != null || filtercontainer.e() == null) {
                    if (filtercontainer.b() == null && filtercontainer.e() == null) {
                        throw new IllegalStateException(b$d.o(""));
                    }
                } else {
                    var now = new Date();
                    // A true result from the date check on e() and now rejects the container with
                    // an exception, which reaches the catch and starts retries; otherwise state
                    // becomes b and a one-shot reload is scheduled from e().
                    if (site$13(filtercontainer.e(), now)) {
                        throw new IllegalStateException(b$d.o(""));
                    }
                    state = FilterState.b;
                    cancelRetry();
                    scheduleRefresh(filtercontainer.e());
                    return;
                }
            } else if (ArrayUtils.isEmpty(stored.get(0).b())) {
                var now = new Date();
                // Negated compared with the fetch branches: while this check on the stored e() is
                // false the method waits for that date without fetching; once it is true a new
                // container is fetched with the same rules as the empty-store branch.
                if (!site$14(stored.get(0).e(), now)) {
                    state = FilterState.b;
                    cancelRetry();
                    scheduleRefresh(stored.get(0).e());
                    return;
                }
                LOG.debug(b$d.o(""));
                filtercontainer = site$15(site$16(), name);
                if (filtercontainer.b() != null || filtercontainer.e() == null) {
                    if (filtercontainer.b() == null && filtercontainer.e() == null) {
                        throw new IllegalStateException(b$d.o(""));
                    }
                } else {
                    var now2 = new Date();
                    if (site$17(filtercontainer.e(), now2)) {
                        throw new IllegalStateException(b$d.o(""));
                    }
                    state = FilterState.b;
                    cancelRetry();
                    scheduleRefresh(filtercontainer.e());
                    return;
                }
            } else if (ArrayUtils.isNotEmpty(stored.get(0).b())) {
                // Stored bytes are present, so the filter is restored from them and the pending
                // removals (code 0) and additions (code 1) kept in storage are replayed; the same
                // codes are used when a(List) and b(List) record changes.
                filtercontainer = stored.get(0);
                LOG.debug(site$20(b$d.o(""), new Object[]{filtercontainer.c()}));
                toremoves = site$21(storage, 0);
                toadds = site$22(storage, 1);
            } else {
                throw new IllegalStateException(site$18(site$19(new StringBuilder(b$d.o("")), stored)));
            }
            lock.lock();
            try {
                // Version is set before deserialization; if c() then throws, version already holds
                // the new value while filter keeps the old one.
                version = filtercontainer.a();
                filter = c(filtercontainer.b());
                // Capacity and fpp come from the deserialized filter rather than from
                // configuration, so the limits follow whatever filter was stored or fetched.
                capacity = filter.capacity();
                fpp = filter.fpp();
                if (!toremoves.isEmpty() || !toadds.isEmpty()) {
                    // Removals are applied before additions, so a key queued in both lists ends up
                    // present. Both lists are hashed with the same MD5 hex form as md5, so
                    // replayed entries match later b(String) lookups.
                    if (!toremoves.isEmpty()) {
                        LOG.debug(b$d.o(""), toremoves);
                        filter.removeAll(hashAll(toremoves));
                    }
                    if (!toadds.isEmpty()) {
                        LOG.debug(b$d.o(""), toadds);
                        filter.addAll(hashAll(toadds));
                    }
                    // The filter is written back only when something was replayed, then storage is
                    // passed to the call site in slot 25.
                    site$23(store, version, a(filter));
                    site$24(storage);
                }
            } finally {
                lock.unlock();
            }
            if (phaser == null) {
                // Threshold defaults to 100 parties and is read once; a later change to the
                // preference takes effect only for a new instance.
                var updateThreshold = prefs.getInt(b$d.o(""), 100);
                // flushes once the configured number of updates has arrived
                phaser = new Phaser(updateThreshold) {
                    @Override
                    protected boolean onAdvance(int phase, int registeredParties) {
                        // The flush runs whenever a phase completes; returning false keeps the
                        // phaser from terminating so counting starts again for the next batch.
                        d();
                        return false;
                    }
                };
            }
            LOG.debug(b$d.o(""));
            // Period defaults to 3600 seconds, and the first flush runs one full period after
            // loading: with the default, an hour after load and then hourly.
            var period = prefs.getInt(b$d.o(""), 3600);
            scheduler = site$25(1);
            scheduler.scheduleAtFixedRate(this::d, period, period, TimeUnit.SECONDS);
            LOG.debug(b$d.o(""), site$26(period));
            // Reaching this point is the only way to state d, and the pending retry scheduler is
            // stopped because loading has succeeded.
            state = FilterState.d;
            cancelRetry();
            LOG.debug(b$d.o(""));
        } catch (Throwable xex) {
            LOG.error(b$d.o(""), xex);
            state = FilterState.c_2;
            // A retry run that fails again finds retryScheduler set and leaves it running, so only
            // one retry schedule exists at a time. The period defaults to 300 seconds, giving
            // attempts at 300, 600, 900 seconds and so on until cancelRetry runs.
            if (retryScheduler == null) {
                LOG.debug(b$d.o(""));
                var period = a.b().getInt(b$d.o(""), 300);
                retryScheduler = site$27(1);
                retryScheduler.scheduleAtFixedRate(() -> initialize(), period, period, TimeUnit.SECONDS);
                LOG.debug(b$d.o(""), site$28(period));
            }
        }
        LOG.debug(b$d.o(""), state);
    }

    // reloads after the given date plus a random delay
    private void scheduleRefresh(Date fetch) {
        LOG.debug(b$d.o(""));
        var maxperiod = a.b().getInt(b$d.o(""), 43200);
        // The random part comes from the call site in slot 30 given a new Random and the bound, so
        // each reload is spread out by its own value.
        long randomDelay = site$29(new Random(), maxperiod);
        LOG.debug(b$d.o(""), site$30(randomDelay));
        var now = new Date();
        // Milliseconds are divided down to whole seconds, truncating; a fetch date already in the
        // past gives a negative part that shortens the delay, and a delay of zero or less runs the
        // task at once.
        long diff = site$31(fetch) - site$32(now);
        long period = (diff / 1000) + randomDelay;
        // The previous refresh scheduler is shut down before a new one replaces the field, so
        // repeated calls do not keep growing the number of refresh schedulers held by this object.
        if (refreshScheduler != null) {
            refreshScheduler.shutdown();
        }
        refreshScheduler = site$33(1);
        refreshScheduler.schedule(this::initialize, period, TimeUnit.SECONDS);
        LOG.debug(b$d.o(""), site$34(period));
    }

    /**
     * Stops the retry schedule and clears the field so a later failure in initialize can create a
     * fresh one.
     */
    private void cancelRetry() {
        if (retryScheduler != null) {
            retryScheduler.shutdownNow();
            retryScheduler = null;
            LOG.debug(e$c.y(""));
        }
    }

    /**
     * Stops the flush, retry and refresh schedulers that are still running; only retryScheduler is
     * nulled, the other two keep their shut-down executors, which the isShutdown checks skip on
     * later calls. The phaser is left as is.
     */
    public final void b() {
        if (scheduler != null && !scheduler.isShutdown()) {
            scheduler.shutdownNow();
        }
        if (retryScheduler != null && !retryScheduler.isShutdown()) {
            retryScheduler.shutdownNow();
            retryScheduler = null;
        }
        if (refreshScheduler != null && !refreshScheduler.isShutdown()) {
            refreshScheduler.shutdownNow();
        }
    }

    /**
     * Under the lock the state is reset, every scheduler stopped and store passed to the call site
     * in slot 36; initialize then runs on the calling thread after the lock is released, so c()
     * returns only after that load attempt ends.
     */
    public final void c() {
        LOG.debug(e$c.y(""));
        lock.lock();
        try {
            state = FilterState.c_2;
            b();
            site$35(store);
        } finally {
            lock.unlock();
        }
        initialize();
    }

    /**
     * Hashes the key and checks the filter under the lock. A true result can be a false positive
     * at the filter's fpp; false means the hash is not in the filter.
     */
    public final boolean b(String key) {
        String hash = md5(key);
        lock.lock();
        boolean result;
        try {
            result = filter.contains(hash);
        } finally {
            lock.unlock();
        }
        LOG.debug(b$d.o(""), key, site$36(result));
        return result;
    }

    /**
     * Removes one hash and marks the filter dirty, then passes the phaser to the call site in slot
     * 39; the store is not written here, d() persists the change later.
     */
    private boolean remove(String key) throws IOException {
        String hash = md5(key);
        lock.lock();
        boolean result;
        try {
            result = filter.remove(hash);
            site$37(dirty, false, true);
            site$38(phaser);
        } finally {
            lock.unlock();
        }
        LOG.debug(b$d.o(""), key, site$39(result));
        return result;
    }

    /**
     * Removes every entry of another filter and writes the whole filter to the store while still
     * holding the lock, so this path does not touch the dirty flag.
     */
    private boolean removeAll(ProbabilisticFilter filter2) throws IOException {
        lock.lock();
        boolean result;
        try {
            result = filter.removeAll(filter2);
            site$40(store, version, a(filter));
        } finally {
            lock.unlock();
        }
        LOG.debug(e$c.y(""), site$41(filter2.size()), site$42(filter.size()));
        return result;
    }

    /**
     * The bytes must be a serialized cuckoo filter built with the UTF-8 string funnel, the form
     * c() reads.
     */
    public final boolean a(byte[] bytes) throws IOException {
        return removeAll(c(bytes));
    }

    /**
     * Only keys whose removal returned true are passed to storage with code 0. An IOException for
     * one key becomes an IllegalStateException that stops the loop; keys already removed stay
     * removed but the collected list is not handed to storage.
     */
    public final void a(List<String> list) throws IOException {
        List<String> targetlist = new ArrayList<>();
        list.forEach((value) -> {
            try {
                if (remove(value)) {
                    targetlist.add(value);
                }
            } catch (IOException xex) {
                LOG.error(e$c.y(""), value);
                throw new IllegalStateException(e$c.y(""));
            }
        });
        site$43(storage, targetlist, 0);
        LOG.debug(b$d.o(""));
    }

    /**
     * Keys that b(value) already reports present are skipped, so a list like ["x", "x"] adds x
     * once: after the first add the second lookup returns true. Added keys go to storage with code
     * 1, matching the list replayed as additions in initialize.
     */
    public final void b(List<String> list) throws IOException {
        List<String> targetlist = new ArrayList<>();
        list.forEach((value) -> {
            try {
                if (!b(value)) {
                    if (add(value)) {
                        targetlist.add(value);
                    }
                }
            } catch (IOException xex) {
                LOG.error(e$c.y(""), value);
                throw new IllegalStateException(e$c.y(""));
            }
        });
        site$44(storage, targetlist, 1);
        LOG.debug(e$c.y(""));
    }

    /**
     * Refuses to grow past capacity before inserting. Trace: capacity 1000 and size 1000 gives
     * 1000 < 1001, so it throws and the filter is unchanged; at size 999 the add goes ahead.
     */
    private boolean add(String key) throws IOException {
        String hash = md5(key);
        lock.lock();
        boolean result;
        try {
            if (capacity < filter.size() + 1) {
                throw new IllegalStateException(e$c.y(""));
            }
            result = filter.add(hash);
            // Sets the dirty flag and passes the phaser to its call site while still holding the
            // lock, so d() sees the flag only after the hash is in the filter.
            site$45(dirty, false, true);
            site$46(phaser);
        } finally {
            lock.unlock();
        }
        LOG.debug(e$c.y(""), key, site$47(result));
        return result;
    }

    /**
     * The size check covers the whole incoming filter before any insertion, so nothing is partly
     * merged. Trace: capacity 1000, size 900 and 150 incoming gives 1000 < 1050, so it throws;
     * with 100 incoming the merge runs and is written to the store at once.
     */
    public final boolean a(ProbabilisticFilter filter2) throws IOException {
        lock.lock();
        boolean result;
        try {
            if (capacity < filter.size() + filter2.size()) {
                throw new IllegalStateException(e$c.y(""));
            }
            result = filter.addAll(filter2);
            site$48(store, version, a(filter));
        } finally {
            lock.unlock();
        }
        LOG.debug(e$c.y(""), site$49(filter2.size()), site$50(filter.size()));
        return result;
    }

    /**
     * Same byte format as a(byte[]); the deserialized filter is merged through
     * a(ProbabilisticFilter) with its capacity check.
     */
    public final boolean b(byte[] bytes) throws IOException {
        return a((ProbabilisticFilter) c(bytes));
    }

    /**
     * The first dirty check avoids taking the lock when nothing changed; the second, under the
     * lock, covers another flush having consumed the flag in between. The filter is copied and the
     * flag cleared under the lock, and the slower serialization and store write use the copy after
     * the lock is released, so lookups and changes are not blocked meanwhile.
     */
    public void d() {
        try {
            LOG.debug(e$c.y(""));
            if (!site$51(dirty)) {
                LOG.debug(e$c.y(""));
                return;
            }
            List<String> toremoves = new ArrayList<>();
            CuckooFilter clon = null;
            lock.lock();
            try {
                if (site$52(dirty)) {
                    clon = filter.copy();
                    // Pending removals (code 0) are read under the lock together with the copy, so
                    // the copy and the list describe the same moment.
                    toremoves = site$53(storage, 0);
                    site$54(dirty, false);
                } else {
                    LOG.debug(e$c.y(""));
                    return;
                }
            } finally {
                lock.unlock();
            }
            // Written with the version read after the lock is released; the copy is written even
            // when the removal list is empty.
            site$55(store, version, a(clon));
            if (!toremoves.isEmpty()) {
                site$56(storage, toremoves);
            }
        } catch (Exception xex) {
            LOG.error(e$c.y(""), xex);
        }
    }

    /**
     * Returns the lowercase hex form of the MD5 digest of the UTF-8 bytes, 32 characters, which is
     * the form stored in the filter.
     */
    private static String md5(String key) {
        return Hashing.md5().hashString(key, Charsets.UTF_8).toString();
    }

    /**
     * Applies the same transform as md5 to each key so replayed entries match lookups; the
     * collector comes from the call site in slot 58.
     */
    private static List<String> hashAll(List<String> keys) throws IOException {
        return (List<String>) keys.stream().map(s -> Hashing.md5().hashString(s, Charsets.UTF_8).toString())
                .collect(site$57());
    }

    /**
     * Reads a filter serialized by a(CuckooFilter); the funnel must be the UTF-8 string funnel
     * used when it was written.
     */
    public static CuckooFilter c(byte[] bytes) throws IOException {
        return CuckooFilter.readFrom(new ByteArrayInputStream(bytes), Funnels.stringFunnel(Charsets.UTF_8));
    }

    /**
     * Builds an empty filter with the loaded capacity and fpp, so it reflects whatever filter
     * initialize last loaded.
     */
    public final CuckooFilter e() throws IOException {
        return CuckooFilter.create(Funnels.stringFunnel(Charsets.UTF_8), capacity, fpp);
    }

    /**
     * Serializes the filter into memory; the call site in slot 59 turns the stream into the
     * returned byte array.
     */
    public static byte[] a(CuckooFilter filter) throws IOException {
        var out = new ByteArrayOutputStream();
        filter.writeTo(out);
        return (byte[]) site$58(out);
    }

    public final FilterState f() {
        return state;
    }

    /**
     * Returns the boolean preference read here (default false) whether or not clear is set. With
     * clear and the preference true, the property is cleared and a properties file is read from an
     * override path if that key exists, otherwise from dir joined with two parts.
     */
    public static boolean a(boolean clear) {
        var isTestCli = false;
        a prefs = a.b();
        if ((isTestCli = prefs.getBoolean(b$d.o(""), false))) {
            if (clear) {
                prefs.clearProperty(b$d.o(""));

                String dir = prefs.getString(b$d.o(""));
                var override = new Properties();
                Path path;
                if (prefs.containsKey(b$d.o(""))) {
                    String overrideFile = prefs.getString(b$d.o(""));
                    path = site$59(new File(overrideFile));
                } else {
                    path = site$60(dir, new String[]{b$d.o(""), a.b});
                }
                // A read failure is only logged and leaves override empty, so the check below
                // finds nothing and the file is not rewritten.
                try (BufferedReader r = site$61(path, StandardCharsets.UTF_8)) {
                    site$62(override, r);
                } catch (IOException xex) {
                    LOG.warn(b$d.o(""), xex);
                }

                // The file is rewritten only when the loaded properties contain the key; that key
                // is removed and the rest written back to the same path.
                if (site$67(override, b$d.o(""))) {
                    site$68(override, b$d.o(""));
                    try (BufferedWriter w = site$69(path, StandardCharsets.UTF_8, new OpenOption[0])) {
                        site$70(override, w, b$d.o(""));
                    } catch (IOException xex) {
                        LOG.warn(b$d.o(""), xex);
                    }
                }
            }
        }
        return isTestCli;
    }

    /**
     * The marker is ignored; this only gives code in the package a way to call the private
     * constructor.
     */
    b(byte marker) {
        this();
    }

    // Bootstrap for the call sites: decodes the target descriptor and links the method it names.
    private static Object hD(Object lookup, Object name, Object mt, Object data) {
        MethodHandle mh;
        try {
            int block1 = 0;
            int block2 = 0;
            int block3 = 0;
            int block4 = 0;
            char[] xkey;
            try {
                // Name and data may arrive as char[] or String; a char[] is decoded in place, so
                // the caller's array is changed.
                xkey = (char[]) name;
            } catch (Exception ig) {
                xkey = ((String) name).toCharArray();
            }
            final int[] key = new int[4];
            key[0] = xkey[1] << 16 | xkey[0];
            key[1] = xkey[3] << 16 | xkey[2];
            key[2] = xkey[5] << 16 | xkey[4];
            key[3] = xkey[7] << 16 | xkey[6];
            char[] xdata;
            try {
                xdata = (char[]) data;
            } catch (Exception ig) {
                xdata = ((String) data).toCharArray();
            }
            final int len = xdata.length;
            for (int n = 0; n < len; ++n) {
                if (n % 8 == 0) {
                    for (int j = 0; j <= 47; ++j) {
                        block2 += block1 + (block1 << 6 ^ block1 >> 8) + (key[j % 4] + j);
                        block1 += block2 + (block2 << 6 ^ block2 >> 8) + (key[j % 4] + j);
                        block4 += block3 + (block3 << 6 ^ block3 >> 8) + (key[j % 4] + j);
                        block3 += block4 + (block4 << 6 ^ block4 >> 8) + (key[j % 4] + j);
                    }
                }
                switch (n % 8) {
                    case 0:
                        xdata[n] = (char)(xdata[n] ^ block1 >> 16);
                        break;
                    case 1:
                        xdata[n] = (char)(xdata[n] ^ block2);
                        break;
                    case 2:
                        xdata[n] = (char)(xdata[n] ^ block3 >> 16);
                        break;
                    case 3:
                        xdata[n] = (char)(xdata[n] ^ block4);
                        break;
                    case 4:
                        xdata[n] = (char)(xdata[n] ^ block1 >> 16);
                        break;
                    case 5:
                        xdata[n] = (char)(xdata[n] ^ block2);
                        break;
                    case 6:
                        xdata[n] = (char)(xdata[n] ^ block3 >> 16);
                        break;
                    case 7:
                        xdata[n] = (char)(xdata[n] ^ block4);
                        break;
                    default:
                        break;
                }
            }
            Class<?> clazz = Class.forName(new String(xdata, 2, xdata[1]));
            // Only the one tag value tested selects findStatic; any other tag links a virtual
            // method on the named class.
            switch (xdata[0]) {
                case '\u00b8':
                    mh = ((MethodHandles.Lookup)lookup).findStatic(clazz, new String(xdata, xdata[1] + 2 + 1, xdata[xdata[1] + 2]), MethodType.fromMethodDescriptorString(new String(xdata, xdata[1] + xdata[xdata[1] + 2] + 2 + 1, xdata.length - (xdata[1] + xdata[xdata[1] + 2] + 2 + 1)), b.class.getClassLoader()));
                    break;
                default:
                    mh = ((MethodHandles.Lookup)lookup).findVirtual(clazz, new String(xdata, xdata[1] + 2 + 1, xdata[xdata[1] + 2]), MethodType.fromMethodDescriptorString(new String(xdata, xdata[1] + xdata[xdata[1] + 2] + 2 + 1, xdata.length - (xdata[1] + xdata[xdata[1] + 2] + 2 + 1)), b.class.getClassLoader()));
                    break;
            }
            // Adapts the found handle to the exact type the call site asked for; any failure here
            // or above becomes a BootstrapMethodError with no cause attached.
            mh = mh.asType((MethodType)mt);
        } catch (Exception ig) {
            throw new BootstrapMethodError();
        }
        return new ConstantCallSite(mh);
    }

    /**
     * Every site$N helper repeats this pattern: read its cached Site, link through the bootstrap
     * on first use, keep a LinkageError so each later call rethrows it, then invokeExact. The cast
     * and argument types at invokeExact form the exact call type and must equal the signature
     * passed to Site.site, or the call throws WrongMethodTypeException.
     */
    private static b site$0() {
        var that = Site.instances.get(0);
        if (that == null) {
            try {
                // The arguments after the bootstrap handle reach hD in order: lookup, name, type
                // and data.
                that = Site.keep(0,Site.site(bootstrapHandle(),MethodHandles.lookup(),"",signature1(),""),null);
            } catch (LinkageError e) {
                that = Site.keep(0,null,e);
            }
        }
        try {
            return (b)((java.lang.invoke.CallSite)that.get()).getTarget().invokeExact();
        } catch (Throwable x) {
            throw Site.pass(x);
        }
    }

    /**
     * The bootstrap handle is cached in slot 1; reflective failures are turned into LinkageErrors
     * by Site.failure so they can be cached and rethrown like the other linkage errors.
     */
    private static MethodHandle bootstrapHandle() {
        var that = Site.instances.get(1);
        if (that == null) {
            try {
                that = Site.keep(1,MethodHandles.lookup().findStatic(b.class,"",signature0()),null);
            } catch (ReflectiveOperationException e) {
                that = Site.keep(1,null,Site.failure(e));
            } catch (LinkageError e) {
                that = Site.keep(1,null,e);
            }
        }
        return ((MethodHandle) that.get());
    }

    /**
     * Four Objects returning Object, matching hD's parameter list exactly as findStatic requires.
     */
    private static MethodType signature0() {
        Class<?>[] param = {Object.class,Object.class,Object.class,Object.class};
        return MethodType.methodType(Object.class,param);
    }

    /**
     * No arguments returning b, the type site$0 invokes with.
     */
    private static MethodType signature1() {
        Class<?>[] param = {};
        return MethodType.methodType(b.class,param);
    }

    /**
     * Slot 2; void return with one Object, used for the Thread built in a(String).
     */
    private static void site$1(Object ll) {
        var that = Site.instances.get(2);
        if (that == null) {
            try {
                that = Site.keep(2,Site.site(bootstrapHandle(),MethodHandles.lookup(),"",signature2(),""),null);
            } catch (LinkageError e) {
                that = Site.keep(2,null,e);
            }
        }
        try {
            ((java.lang.invoke.CallSite)that.get()).getTarget().invokeExact(ll);
        } catch (Throwable x) {
            throw Site.pass(x);
        }
    }

    private static MethodType signature2() {
        Class<?>[] param = {Object.class};
        return MethodType.methodType(void.class,param);
    }

    /**
     * From here on each helper uses the slot one higher than its own number, so site$N reads slot
     * N+1.
     */
    private static j site$2() {
        var that = Site.instances.get(3);
        if (that == null) {
            try {
                that = Site.keep(3,Site.site(bootstrapHandle(),MethodHandles.lookup(),"",signature3(),""),null);
            } catch (LinkageError e) {
                that = Site.keep(3,null,e);
            }
        }
        try {
            return (j)((java.lang.invoke.CallSite)that.get()).getTarget().invokeExact();
        } catch (Throwable x) {
            throw Site.pass(x);
        }
    }

    private static MethodType signature3() {
        Class<?>[] param = {};
        return MethodType.methodType(j.class,param);
    }

    private static m site$3(Object ll) {
        var that = Site.instances.get(4);
        if (that == null) {
            try {
                that = Site.keep(4,Site.site(bootstrapHandle(),MethodHandles.lookup(),"",signature4(),""),null);
            } catch (LinkageError e) {
                that = Site.keep(4,null,e);
            }
        }
        try {
            return (m)((java.lang.invoke.CallSite)that.get()).getTarget().invokeExact(ll);
        } catch (Throwable x) {
            throw Site.pass(x);
        }
    }

    private static MethodType signature4() {
        Class<?>[] param = {Object.class};
        return MethodType.methodType(m.class,param);
    }

    private static es.zensavia.transport.c site$4(Object ll) {
        var that = Site.instances.get(5);
        if (that == null) {
            try {
                that = Site.keep(5,Site.site(bootstrapHandle(),MethodHandles.lookup(),"",signature5(),""),null);
            } catch (LinkageError e) {
                that = Site.keep(5,null,e);
            }
        }
        try {
            return (es.zensavia.transport.c)((java.lang.invoke.CallSite)that.get()).getTarget().invokeExact(ll);
        } catch (Throwable x) {
            throw Site.pass(x);
        }
    }

    private static MethodType signature5() {
        Class<?>[] param = {Object.class};
        return MethodType.methodType(es.zensavia.transport.c.class,param);
    }

    private static h_2 site$5(Object ll) {
        var that = Site.instances.get(6);
        if (that == null) {
            try {
                that = Site.keep(6,Site.site(bootstrapHandle(),MethodHandles.lookup(),"",signature6(),""),null);
            } catch (LinkageError e) {
                that = Site.keep(6,null,e);
            }
        }
        try {
            return (h_2)((java.lang.invoke.CallSite)that.get()).getTarget().invokeExact(ll);
        } catch (Throwable x) {
            throw Site.pass(x);
        }
    }

    private static MethodType signature6() {
        Class<?>[] param = {Object.class};
        return MethodType.methodType(h_2.class,param);
    }

    /**
     * Returns the boolean used to gate loading on the uuid string.
     */
    private static boolean site$6(Object ll) {
        var that = Site.instances.get(7);
        if (that == null) {
            try {
                that = Site.keep(7,Site.site(bootstrapHandle(),MethodHandles.lookup(),"",signature7(),""),null);
            } catch (LinkageError e) {
                that = Site.keep(7,null,e);
            }
        }
        try {
            return (boolean)((java.lang.invoke.CallSite)that.get()).getTarget().invokeExact(ll);
        } catch (Throwable x) {
            throw Site.pass(x);
        }
    }

    private static MethodType signature7() {
        Class<?>[] param = {Object.class};
        return MethodType.methodType(boolean.class,param);
    }

    private static String site$7(Object ll,Object xa) {
        var that = Site.instances.get(8);
        if (that == null) {
            try {
                that = Site.keep(8,Site.site(bootstrapHandle(),MethodHandles.lookup(),"",signature8(),""),null);
            } catch (LinkageError e) {
                that = Site.keep(8,null,e);
            }
        }
        try {
            return (String)((java.lang.invoke.CallSite)that.get()).getTarget().invokeExact(ll,xa);
        } catch (Throwable x) {
            throw Site.pass(x);
        }
    }

    private static MethodType signature8() {
        Class<?>[] param = {Object.class,Object.class};
        return MethodType.methodType(String.class,param);
    }

    /**
     * Signature9 is shared by this helper and site$21, site$22 and site$53, but each keeps its own
     * slot and links its own call site.
     */
    private static List site$8(Object ll,int a) {
        var that = Site.instances.get(9);
        if (that == null) {
            try {
                that = Site.keep(9,Site.site(bootstrapHandle(),MethodHandles.lookup(),"",signature9(),""),null);
            } catch (LinkageError e) {
                that = Site.keep(9,null,e);
            }
        }
        try {
            return (List)((java.lang.invoke.CallSite)that.get()).getTarget().invokeExact(ll,a);
        } catch (Throwable x) {
            throw Site.pass(x);
        }
    }

    private static MethodType signature9() {
        Class<?>[] param = {Object.class,int.class};
        return MethodType.methodType(List.class,param);
    }

    private static String site$9(Object ll) {
        var that = Site.instances.get(10);
        if (that == null) {
            try {
                that = Site.keep(10,Site.site(bootstrapHandle(),MethodHandles.lookup(),"",signature10(),""),null);
            } catch (LinkageError e) {
                that = Site.keep(10,null,e);
            }
        }
        try {
            return (String)((java.lang.invoke.CallSite)that.get()).getTarget().invokeExact(ll);
        } catch (Throwable x) {
            throw Site.pass(x);
        }
    }

    private static MethodType signature10() {
        Class<?>[] param = {Object.class};
        return MethodType.methodType(String.class,param);
    }

    private static StringBuilder site$10(Object ll,Object a) {
        var that = Site.instances.get(11);
        if (that == null) {
            try {
                that = Site.keep(11,Site.site(bootstrapHandle(),MethodHandles.lookup(),"",signature11(),""),null);
            } catch (LinkageError e) {
                that = Site.keep(11,null,e);
            }
        }
        try {
            return (StringBuilder)((java.lang.invoke.CallSite)that.get()).getTarget().invokeExact(ll,a);
        } catch (Throwable x) {
            throw Site.pass(x);
        }
    }

    private static MethodType signature11() {
        Class<?>[] param = {Object.class,Object.class};
        return MethodType.methodType(StringBuilder.class,param);
    }

    private static f site$11(Object ll,Object a) {
        var that = Site.instances.get(12);
        if (that == null) {
            try {
                that = Site.keep(12,Site.site(bootstrapHandle(),MethodHandles.lookup(),"",signature12(),""),null);
            } catch (LinkageError e) {
                that = Site.keep(12,null,e);
            }
        }
        try {
            return (f)((java.lang.invoke.CallSite)that.get()).getTarget().invokeExact(ll,a);
        } catch (Throwable x) {
            throw Site.pass(x);
        }
    }

    private static MethodType signature12() {
        Class<?>[] param = {Object.class,Object.class};
        return MethodType.methodType(f.class,param);
    }

    private static MessageReader site$12() {
        var that = Site.instances.get(13);
        if (that == null) {
            try {
                that = Site.keep(13,Site.site(bootstrapHandle(),MethodHandles.lookup(),"",signature13(),""),null);
            } catch (LinkageError e) {
                that = Site.keep(13,null,e);
            }
        }
        try {
            return (MessageReader)((java.lang.invoke.CallSite)that.get()).getTarget().invokeExact();
        } catch (Throwable x) {
            throw Site.pass(x);
        }
    }

    private static MethodType signature13() {
        Class<?>[] param = {};
        return MethodType.methodType(MessageReader.class,param);
    }

    /**
     * Used for the date check in the empty-store branch; site$14, site$17 and site$67 share
     * signature14 but link separately.
     */
    private static boolean site$13(Object ll,Object a) {
        var that = Site.instances.get(14);
        if (that == null) {
            try {
                that = Site.keep(14,Site.site(bootstrapHandle(),MethodHandles.lookup(),"",signature14(),""),null);
            } catch (LinkageError e) {
                that = Site.keep(14,null,e);
            }
        }
        try {
            return (boolean)((java.lang.invoke.CallSite)that.get()).getTarget().invokeExact(ll,a);
        } catch (Throwable x) {
            throw Site.pass(x);
        }
    }

    private static MethodType signature14() {
        Class<?>[] param = {Object.class,Object.class};
        return MethodType.methodType(boolean.class,param);
    }

    /**
     * Slot 15; its result is negated by initialize, unlike site$13 and site$17.
     */
    private static boolean site$14(Object ll,Object a) {
        var that = Site.instances.get(15);
        if (that == null) {
            try {
                that = Site.keep(15,Site.site(bootstrapHandle(),MethodHandles.lookup(),"",signature14(),""),null);
            } catch (LinkageError e) {
                that = Site.keep(15,null,e);
            }
        }
        try {
            return (boolean)((java.lang.invoke.CallSite)that.get()).getTarget().invokeExact(ll,a);
        } catch (Throwable x) {
            throw Site.pass(x);
        }
    }

    private static f site$15(Object ll,Object xa) {
        var that = Site.instances.get(16);
        if (that == null) {
            try {
                that = Site.keep(16,Site.site(bootstrapHandle(),MethodHandles.lookup(),"",signature12(),""),null);
            } catch (LinkageError e) {
                that = Site.keep(16,null,e);
            }
        }
        try {
            return (f)((java.lang.invoke.CallSite)that.get()).getTarget().invokeExact(ll,xa);
        } catch (Throwable x) {
            throw Site.pass(x);
        }
    }

    private static MessageReader site$16() {
        var that = Site.instances.get(17);
        if (that == null) {
            try {
                that = Site.keep(17,Site.site(bootstrapHandle(),MethodHandles.lookup(),"",signature13(),""),null);
            } catch (LinkageError e) {
                that = Site.keep(17,null,e);
            }
        }
        try {
            return (MessageReader)((java.lang.invoke.CallSite)that.get()).getTarget().invokeExact();
        } catch (Throwable x) {
            throw Site.pass(x);
        }
    }

    private static boolean site$17(Object ll,Object a) {
        var that = Site.instances.get(18);
        if (that == null) {
            try {
                that = Site.keep(18,Site.site(bootstrapHandle(),MethodHandles.lookup(),"",signature14(),""),null);
            } catch (LinkageError e) {
                that = Site.keep(18,null,e);
            }
        }
        try {
            return (boolean)((java.lang.invoke.CallSite)that.get()).getTarget().invokeExact(ll,a);
        } catch (Throwable x) {
            throw Site.pass(x);
        }
    }

    private static String site$18(Object ll) {
        var that = Site.instances.get(19);
        if (that == null) {
            try {
                that = Site.keep(19,Site.site(bootstrapHandle(),MethodHandles.lookup(),"",signature10(),""),null);
            } catch (LinkageError e) {
                that = Site.keep(19,null,e);
            }
        }
        try {
            return (String)((java.lang.invoke.CallSite)that.get()).getTarget().invokeExact(ll);
        } catch (Throwable x) {
            throw Site.pass(x);
        }
    }

    private static StringBuilder site$19(Object ll,Object a) {
        var that = Site.instances.get(20);
        if (that == null) {
            try {
                that = Site.keep(20,Site.site(bootstrapHandle(),MethodHandles.lookup(),"",signature11(),""),null);
            } catch (LinkageError e) {
                that = Site.keep(20,null,e);
            }
        }
        try {
            return (StringBuilder)((java.lang.invoke.CallSite)that.get()).getTarget().invokeExact(ll,a);
        } catch (Throwable x) {
            throw Site.pass(x);
        }
    }

    /**
     * Takes the varargs as an explicit Object[] since invokeExact does not pack varargs.
     */
    private static String site$20(Object ll,Object[] a) {
        var that = Site.instances.get(21);
        if (that == null) {
            try {
                that = Site.keep(21,Site.site(bootstrapHandle(),MethodHandles.lookup(),"",signature15(),""),null);
            } catch (LinkageError e) {
                that = Site.keep(21,null,e);
            }
        }
        try {
            return (String)((java.lang.invoke.CallSite)that.get()).getTarget().invokeExact(ll,a);
        } catch (Throwable x) {
            throw Site.pass(x);
        }
    }

    private static MethodType signature15() {
        Class<?>[] param = {Object.class,Object[].class};
        return MethodType.methodType(String.class,param);
    }

    private static List site$21(Object ll,int a) {
        var that = Site.instances.get(22);
        if (that == null) {
            try {
                that = Site.keep(22,Site.site(bootstrapHandle(),MethodHandles.lookup(),"",signature9(),""),null);
            } catch (LinkageError e) {
                that = Site.keep(22,null,e);
            }
        }
        try {
            return (List)((java.lang.invoke.CallSite)that.get()).getTarget().invokeExact(ll,a);
        } catch (Throwable x) {
            throw Site.pass(x);
        }
    }

    private static List site$22(Object ll,int a) {
        var that = Site.instances.get(23);
        if (that == null) {
            try {
                that = Site.keep(23,Site.site(bootstrapHandle(),MethodHandles.lookup(),"",signature9(),""),null);
            } catch (LinkageError e) {
                that = Site.keep(23,null,e);
            }
        }
        try {
            return (List)((java.lang.invoke.CallSite)that.get()).getTarget().invokeExact(ll,a);
        } catch (Throwable x) {
            throw Site.pass(x);
        }
    }

    /**
     * One of four helpers with signature16 (site$23, site$40, site$48, site$55), each carrying
     * store, version and serialized bytes in its own slot.
     */
    private static boolean site$23(Object ll,int a,byte[] att) {
        var that = Site.instances.get(24);
        if (that == null) {
            try {
                that = Site.keep(24,Site.site(bootstrapHandle(),MethodHandles.lookup(),"",signature16(),""),null);
            } catch (LinkageError e) {
                that = Site.keep(24,null,e);
            }
        }
        try {
            return (boolean)((java.lang.invoke.CallSite)that.get()).getTarget().invokeExact(ll,a,att);
        } catch (Throwable x) {
            throw Site.pass(x);
        }
    }

    private static MethodType signature16() {
        Class<?>[] param = {Object.class,int.class,byte[].class};
        return MethodType.methodType(boolean.class,param);
    }

    private static void site$24(Object ll) {
        var that = Site.instances.get(25);
        if (that == null) {
            try {
                that = Site.keep(25,Site.site(bootstrapHandle(),MethodHandles.lookup(),"",signature2(),""),null);
            } catch (LinkageError e) {
                that = Site.keep(25,null,e);
            }
        }
        try {
            ((java.lang.invoke.CallSite)that.get()).getTarget().invokeExact(ll);
        } catch (Throwable x) {
            throw Site.pass(x);
        }
    }

    /**
     * site$25, site$27 and site$33 share signature17 but create the flush, retry and refresh
     * schedulers through separate call sites.
     */
    private static java.util.concurrent.ScheduledExecutorService site$25(int max) {
        var that = Site.instances.get(26);
        if (that == null) {
            try {
                that = Site.keep(26,Site.site(bootstrapHandle(),MethodHandles.lookup(),"",signature17(),""),null);
            } catch (LinkageError e) {
                that = Site.keep(26,null,e);
            }
        }
        try {
            return (java.util.concurrent.ScheduledExecutorService)((java.lang.invoke.CallSite)that.get()).getTarget().invokeExact(max);
        } catch (Throwable x) {
            throw Site.pass(x);
        }
    }

    private static MethodType signature17() {
        Class<?>[] param = {int.class};
        return MethodType.methodType(java.util.concurrent.ScheduledExecutorService.class,param);
    }

    /**
     * Boxes the period for the log call; invokeExact needs the int argument unboxed and Integer as
     * the return type.
     */
    private static Integer site$26(int period) {
        var that = Site.instances.get(27);
        if (that == null) {
            try {
                that = Site.keep(27,Site.site(bootstrapHandle(),MethodHandles.lookup(),"",signature18(),""),null);
            } catch (LinkageError e) {
                that = Site.keep(27,null,e);
            }
        }
        try {
            return (Integer)((java.lang.invoke.CallSite)that.get()).getTarget().invokeExact(period);
        } catch (Throwable x) {
            throw Site.pass(x);
        }
    }

    private static MethodType signature18() {
        Class<?>[] param = {int.class};
        return MethodType.methodType(Integer.class,param);
    }

    private static java.util.concurrent.ScheduledExecutorService site$27(int max) {
        var that = Site.instances.get(28);
        if (that == null) {
            try {
                that = Site.keep(28,Site.site(bootstrapHandle(),MethodHandles.lookup(),"",signature17(),""),null);
            } catch (LinkageError e) {
                that = Site.keep(28,null,e);
            }
        }
        try {
            return (java.util.concurrent.ScheduledExecutorService)((java.lang.invoke.CallSite)that.get()).getTarget().invokeExact(max);
        } catch (Throwable x) {
            throw Site.pass(x);
        }
    }

    private static Integer site$28(int period) {
        var that = Site.instances.get(29);
        if (that == null) {
            try {
                that = Site.keep(29,Site.site(bootstrapHandle(),MethodHandles.lookup(),"",signature18(),""),null);
            } catch (LinkageError e) {
                that = Site.keep(29,null,e);
            }
        }
        try {
            return (Integer)((java.lang.invoke.CallSite)that.get()).getTarget().invokeExact(period);
        } catch (Throwable x) {
            throw Site.pass(x);
        }
    }

    /**
     * Produces the random part of the refresh delay from the Random and bound passed in.
     */
    private static int site$29(Object ll,int bound) {
        var that = Site.instances.get(30);
        if (that == null) {
            try {
                that = Site.keep(30,Site.site(bootstrapHandle(),MethodHandles.lookup(),"",signature19(),""),null);
            } catch (LinkageError e) {
                that = Site.keep(30,null,e);
            }
        }
        try {
            return (int)((java.lang.invoke.CallSite)that.get()).getTarget().invokeExact(ll,bound);
        } catch (Throwable x) {
            throw Site.pass(x);
        }
    }

    private static MethodType signature19() {
        Class<?>[] param = {Object.class,int.class};
        return MethodType.methodType(int.class,param);
    }

    private static Long site$30(long period) {
        var that = Site.instances.get(31);
        if (that == null) {
            try {
                that = Site.keep(31,Site.site(bootstrapHandle(),MethodHandles.lookup(),"",signature20(),""),null);
            } catch (LinkageError e) {
                that = Site.keep(31,null,e);
            }
        }
        try {
            return (Long)((java.lang.invoke.CallSite)that.get()).getTarget().invokeExact(period);
        } catch (Throwable x) {
            throw Site.pass(x);
        }
    }

    private static MethodType signature20() {
        Class<?>[] param = {long.class};
        return MethodType.methodType(Long.class,param);
    }

    /**
     * site$31 and site$32 both return a long for a Date and are subtracted in scheduleRefresh, so
     * they must use the same unit.
     */
    private static long site$31(Object ll) {
        var that = Site.instances.get(32);
        if (that == null) {
            try {
                that = Site.keep(32,Site.site(bootstrapHandle(),MethodHandles.lookup(),"",signature21(),""),null);
            } catch (LinkageError e) {
                that = Site.keep(32,null,e);
            }
        }
        try {
            return (long)((java.lang.invoke.CallSite)that.get()).getTarget().invokeExact(ll);
        } catch (Throwable x) {
            throw Site.pass(x);
        }
    }

    private static MethodType signature21() {
        Class<?>[] param = {Object.class};
        return MethodType.methodType(long.class,param);
    }

    private static long site$32(Object ll) {
        var that = Site.instances.get(33);
        if (that == null) {
            try {
                that = Site.keep(33,Site.site(bootstrapHandle(),MethodHandles.lookup(),"",signature21(),""),null);
            } catch (LinkageError e) {
                that = Site.keep(33,null,e);
            }
        }
        try {
            return (long)((java.lang.invoke.CallSite)that.get()).getTarget().invokeExact(ll);
        } catch (Throwable x) {
            throw Site.pass(x);
        }
    }

    private static java.util.concurrent.ScheduledExecutorService site$33(int max) {
        var that = Site.instances.get(34);
        if (that == null) {
            try {
                that = Site.keep(34,Site.site(bootstrapHandle(),MethodHandles.lookup(),"",signature17(),""),null);
            } catch (LinkageError e) {
                that = Site.keep(34,null,e);
            }
        }
        try {
            return (java.util.concurrent.ScheduledExecutorService)((java.lang.invoke.CallSite)that.get()).getTarget().invokeExact(max);
        } catch (Throwable x) {
            throw Site.pass(x);
        }
    }

    private static Long site$34(long period) {
        var that = Site.instances.get(35);
        if (that == null) {
            try {
                that = Site.keep(35,Site.site(bootstrapHandle(),MethodHandles.lookup(),"",signature20(),""),null);
            } catch (LinkageError e) {
                that = Site.keep(35,null,e);
            }
        }
        try {
            return (Long)((java.lang.invoke.CallSite)that.get()).getTarget().invokeExact(period);
        } catch (Throwable x) {
            throw Site.pass(x);
        }
    }

    private static void site$35(Object ll) {
        var that = Site.instances.get(36);
        if (that == null) {
            try {
                that = Site.keep(36,Site.site(bootstrapHandle(),MethodHandles.lookup(),"",signature2(),""),null);
            } catch (LinkageError e) {
                that = Site.keep(36,null,e);
            }
        }
        try {
            ((java.lang.invoke.CallSite)that.get()).getTarget().invokeExact(ll);
        } catch (Throwable x) {
            throw Site.pass(x);
        }
    }

    private static Boolean site$36(boolean key) {
        var that = Site.instances.get(37);
        if (that == null) {
            try {
                that = Site.keep(37,Site.site(bootstrapHandle(),MethodHandles.lookup(),"",signature22(),""),null);
            } catch (LinkageError e) {
                that = Site.keep(37,null,e);
            }
        }
        try {
            return (Boolean)((java.lang.invoke.CallSite)that.get()).getTarget().invokeExact(key);
        } catch (Throwable x) {
            throw Site.pass(x);
        }
    }

    private static MethodType signature22() {
        Class<?>[] param = {boolean.class};
        return MethodType.methodType(Boolean.class,param);
    }

    /**
     * Slot 38; the flag is passed with (false, true), and site$45 does the same for add through
     * slot 46.
     */
    private static boolean site$37(Object ll,boolean exp,boolean article) {
        var that = Site.instances.get(38);
        if (that == null) {
            try {
                that = Site.keep(38,Site.site(bootstrapHandle(),MethodHandles.lookup(),"",signature23(),""),null);
            } catch (LinkageError e) {
                that = Site.keep(38,null,e);
            }
        }
        try {
            return (boolean)((java.lang.invoke.CallSite)that.get()).getTarget().invokeExact(ll,exp,article);
        } catch (Throwable x) {
            throw Site.pass(x);
        }
    }

    private static MethodType signature23() {
        Class<?>[] param = {Object.class,boolean.class,boolean.class};
        return MethodType.methodType(boolean.class,param);
    }

    /**
     * Gets the phaser after each single-key removal; the int result is ignored.
     */
    private static int site$38(Object ll) {
        var that = Site.instances.get(39);
        if (that == null) {
            try {
                that = Site.keep(39,Site.site(bootstrapHandle(),MethodHandles.lookup(),"",signature24(),""),null);
            } catch (LinkageError e) {
                that = Site.keep(39,null,e);
            }
        }
        try {
            return (int)((java.lang.invoke.CallSite)that.get()).getTarget().invokeExact(ll);
        } catch (Throwable x) {
            throw Site.pass(x);
        }
    }

    private static MethodType signature24() {
        Class<?>[] param = {Object.class};
        return MethodType.methodType(int.class,param);
    }

    private static Boolean site$39(boolean key) {
        var that = Site.instances.get(40);
        if (that == null) {
            try {
                that = Site.keep(40,Site.site(bootstrapHandle(),MethodHandles.lookup(),"",signature22(),""),null);
            } catch (LinkageError e) {
                that = Site.keep(40,null,e);
            }
        }
        try {
            return (Boolean)((java.lang.invoke.CallSite)that.get()).getTarget().invokeExact(key);
        } catch (Throwable x) {
            throw Site.pass(x);
        }
    }

    private static boolean site$40(Object ll,int a,byte[] att) {
        var that = Site.instances.get(41);
        if (that == null) {
            try {
                that = Site.keep(41,Site.site(bootstrapHandle(),MethodHandles.lookup(),"",signature16(),""),null);
            } catch (LinkageError e) {
                that = Site.keep(41,null,e);
            }
        }
        try {
            return (boolean)((java.lang.invoke.CallSite)that.get()).getTarget().invokeExact(ll,a,att);
        } catch (Throwable x) {
            throw Site.pass(x);
        }
    }

    private static Long site$41(long size) {
        var that = Site.instances.get(42);
        if (that == null) {
            try {
                that = Site.keep(42,Site.site(bootstrapHandle(),MethodHandles.lookup(),"",signature20(),""),null);
            } catch (LinkageError e) {
                that = Site.keep(42,null,e);
            }
        }
        try {
            return (Long)((java.lang.invoke.CallSite)that.get()).getTarget().invokeExact(size);
        } catch (Throwable x) {
            throw Site.pass(x);
        }
    }

    private static Long site$42(long size) {
        var that = Site.instances.get(43);
        if (that == null) {
            try {
                that = Site.keep(43,Site.site(bootstrapHandle(),MethodHandles.lookup(),"",signature20(),""),null);
            } catch (LinkageError e) {
                that = Site.keep(43,null,e);
            }
        }
        try {
            return (Long)((java.lang.invoke.CallSite)that.get()).getTarget().invokeExact(size);
        } catch (Throwable x) {
            throw Site.pass(x);
        }
    }

    /**
     * Hands changed keys to storage with code 0; site$44 uses code 1 for additions.
     */
    private static void site$43(Object ll,Object a,int s) {
        var that = Site.instances.get(44);
        if (that == null) {
            try {
                that = Site.keep(44,Site.site(bootstrapHandle(),MethodHandles.lookup(),"",signature25(),""),null);
            } catch (LinkageError e) {
                that = Site.keep(44,null,e);
            }
        }
        try {
            ((java.lang.invoke.CallSite)that.get()).getTarget().invokeExact(ll,a,s);
        } catch (Throwable x) {
            throw Site.pass(x);
        }
    }

    private static MethodType signature25() {
        Class<?>[] param = {Object.class,Object.class,int.class};
        return MethodType.methodType(void.class,param);
    }

    private static void site$44(Object ll,Object a,int s) {
        var that = Site.instances.get(45);
        if (that == null) {
            try {
                that = Site.keep(45,Site.site(bootstrapHandle(),MethodHandles.lookup(),"",signature25(),""),null);
            } catch (LinkageError e) {
                that = Site.keep(45,null,e);
            }
        }
        try {
            ((java.lang.invoke.CallSite)that.get()).getTarget().invokeExact(ll,a,s);
        } catch (Throwable y) {
            throw Site.pass(y);
        }
    }

    private static boolean site$45(Object ll,boolean exp,boolean article) {
        var that = Site.instances.get(46);
        if (that == null) {
            try {
                that = Site.keep(46,Site.site(bootstrapHandle(),MethodHandles.lookup(),"",signature23(),""),null);
            } catch (LinkageError e) {
                that = Site.keep(46,null,e);
            }
        }
        try {
            return (boolean)((java.lang.invoke.CallSite)that.get()).getTarget().invokeExact(ll,exp,article);
        } catch (Throwable x) {
            throw Site.pass(x);
        }
    }

    private static int site$46(Object ll) {
        var that = Site.instances.get(47);
        if (that == null) {
            try {
                that = Site.keep(47,Site.site(bootstrapHandle(),MethodHandles.lookup(),"",signature24(),""),null);
            } catch (LinkageError e) {
                that = Site.keep(47,null,e);
            }
        }
        try {
            return (int)((java.lang.invoke.CallSite)that.get()).getTarget().invokeExact(ll);
        } catch (Throwable x) {
            throw Site.pass(x);
        }
    }

    private static Boolean site$47(boolean key) {
        var that = Site.instances.get(48);
        if (that == null) {
            try {
                that = Site.keep(48,Site.site(bootstrapHandle(),MethodHandles.lookup(),"",signature22(),""),null);
            } catch (LinkageError e) {
                that = Site.keep(48,null,e);
            }
        }
        try {
            return (Boolean)((java.lang.invoke.CallSite)that.get()).getTarget().invokeExact(key);
        } catch (Throwable x) {
            throw Site.pass(x);
        }
    }

    private static boolean site$48(Object ll,int a,byte[] att) {
        var that = Site.instances.get(49);
        if (that == null) {
            try {
                that = Site.keep(49,Site.site(bootstrapHandle(),MethodHandles.lookup(),"",signature16(),""),null);
            } catch (LinkageError e) {
                that = Site.keep(49,null,e);
            }
        }
        try {
            return (boolean)((java.lang.invoke.CallSite)that.get()).getTarget().invokeExact(ll,a,att);
        } catch (Throwable x) {
            throw Site.pass(x);
        }
    }

    private static Long site$49(long size) {
        var that = Site.instances.get(50);
        if (that == null) {
            try {
                that = Site.keep(50,Site.site(bootstrapHandle(),MethodHandles.lookup(),"",signature20(),""),null);
            } catch (LinkageError e) {
                that = Site.keep(50,null,e);
            }
        }
        try {
            return (Long)((java.lang.invoke.CallSite)that.get()).getTarget().invokeExact(size);
        } catch (Throwable x) {
            throw Site.pass(x);
        }
    }

    private static Long site$50(long size) {
        var that = Site.instances.get(51);
        if (that == null) {
            try {
                that = Site.keep(51,Site.site(bootstrapHandle(),MethodHandles.lookup(),"",signature20(),""),null);
            } catch (LinkageError e) {
                that = Site.keep(51,null,e);
            }
        }
        try {
            return (Long)((java.lang.invoke.CallSite)that.get()).getTarget().invokeExact(size);
        } catch (Throwable x) {
            throw Site.pass(x);
        }
    }

    /**
     * site$51 and site$52 both read the dirty flag, the first outside the lock and the second
     * inside it.
     */
    private static boolean site$51(Object ll) {
        var that = Site.instances.get(52);
        if (that == null) {
            try {
                that = Site.keep(52,Site.site(bootstrapHandle(),MethodHandles.lookup(),"",signature7(),""),null);
            } catch (LinkageError e) {
                that = Site.keep(52,null,e);
            }
        }
        try {
            return (boolean)((java.lang.invoke.CallSite)that.get()).getTarget().invokeExact(ll);
        } catch (Throwable x) {
            throw Site.pass(x);
        }
    }

    private static boolean site$52(Object ll) {
        var that = Site.instances.get(53);
        if (that == null) {
            try {
                that = Site.keep(53,Site.site(bootstrapHandle(),MethodHandles.lookup(),"",signature7(),""),null);
            } catch (LinkageError e) {
                that = Site.keep(53,null,e);
            }
        }
        try {
            return (boolean)((java.lang.invoke.CallSite)that.get()).getTarget().invokeExact(ll);
        } catch (Throwable x) {
            throw Site.pass(x);
        }
    }

    private static List site$53(Object ll,int a) {
        var that = Site.instances.get(54);
        if (that == null) {
            try {
                that = Site.keep(54,Site.site(bootstrapHandle(),MethodHandles.lookup(),"",signature9(),""),null);
            } catch (LinkageError e) {
                that = Site.keep(54,null,e);
            }
        }
        try {
            return (List)((java.lang.invoke.CallSite)that.get()).getTarget().invokeExact(ll,a);
        } catch (Throwable x) {
            throw Site.pass(x);
        }
    }

    /**
     * Clears the dirty flag while d() holds the lock.
     */
    private static void site$54(Object ll,boolean article) {
        var that = Site.instances.get(55);
        if (that == null) {
            try {
                that = Site.keep(55,Site.site(bootstrapHandle(),MethodHandles.lookup(),"",signature26(),""),null);
            } catch (LinkageError e) {
                that = Site.keep(55,null,e);
            }
        }
        try {
            ((java.lang.invoke.CallSite)that.get()).getTarget().invokeExact(ll,article);
        } catch (Throwable x) {
            throw Site.pass(x);
        }
    }

    private static MethodType signature26() {
        Class<?>[] param = {Object.class,boolean.class};
        return MethodType.methodType(void.class,param);
    }

    private static boolean site$55(Object ll,int a,byte[] att) {
        var that = Site.instances.get(56);
        if (that == null) {
            try {
                that = Site.keep(56,Site.site(bootstrapHandle(),MethodHandles.lookup(),"",signature16(),""),null);
            } catch (LinkageError e) {
                that = Site.keep(56,null,e);
            }
        }
        try {
            return (boolean)((java.lang.invoke.CallSite)that.get()).getTarget().invokeExact(ll,a,att);
        } catch (Throwable x) {
            throw Site.pass(x);
        }
    }

    /**
     * Receives storage and the removal list read during a flush, and runs only when that list is
     * not empty.
     */
    private static void site$56(Object s,Object max) {
        var that = Site.instances.get(57);
        if (that == null) {
            try {
                that = Site.keep(57,Site.site(bootstrapHandle(),MethodHandles.lookup(),"",signature27(),""),null);
            } catch (LinkageError e) {
                that = Site.keep(57,null,e);
            }
        }
        try {
            ((java.lang.invoke.CallSite)that.get()).getTarget().invokeExact(s,max);
        } catch (Throwable y) {
            throw Site.pass(y);
        }
    }

    private static MethodType signature27() {
        Class<?>[] param = {Object.class,Object.class};
        return MethodType.methodType(void.class,param);
    }

    /**
     * Supplies the collector used by hashAll; the raw Collector type matches signature28.
     */
    private static java.util.stream.Collector site$57() {
        var that = Site.instances.get(58);
        if (that == null) {
            try {
                that = Site.keep(58,Site.site(bootstrapHandle(),MethodHandles.lookup(),"",signature28(),""),null);
            } catch (LinkageError e) {
                that = Site.keep(58,null,e);
            }
        }
        try {
            return (java.util.stream.Collector)((java.lang.invoke.CallSite)that.get()).getTarget().invokeExact();
        } catch (Throwable x) {
            throw Site.pass(x);
        }
    }

    private static MethodType signature28() {
        Class<?>[] param = {};
        return MethodType.methodType(java.util.stream.Collector.class,param);
    }

    private static Object site$58(Object ll) {
        var that = Site.instances.get(59);
        if (that == null) {
            try {
                that = Site.keep(59,Site.site(bootstrapHandle(),MethodHandles.lookup(),"",signature29(),""),null);
            } catch (LinkageError e) {
                that = Site.keep(59,null,e);
            }
        }
        try {
            return (Object)((java.lang.invoke.CallSite)that.get()).getTarget().invokeExact(ll);
        } catch (Throwable x) {
            throw Site.pass(x);
        }
    }

    private static MethodType signature29() {
        Class<?>[] param = {Object.class};
        return MethodType.methodType(Object.class,param);
    }

    private static Path site$59(Object ll) {
        var that = Site.instances.get(60);
        if (that == null) {
            try {
                that = Site.keep(60,Site.site(bootstrapHandle(),MethodHandles.lookup(),"",signature30(),""),null);
            } catch (LinkageError e) {
                that = Site.keep(60,null,e);
            }
        }
        try {
            return (Path)((java.lang.invoke.CallSite)that.get()).getTarget().invokeExact(ll);
        } catch (Throwable x) {
            throw Site.pass(x);
        }
    }

    private static MethodType signature30() {
        Class<?>[] param = {Object.class};
        return MethodType.methodType(Path.class,param);
    }

    /**
     * The path parts are passed as an explicit String[] because invokeExact does not pack varargs.
     */
    private static Path site$60(Object ll,String[] a) {
        var that = Site.instances.get(61);
        if (that == null) {
            try {
                that = Site.keep(61,Site.site(bootstrapHandle(),MethodHandles.lookup(),"",signature31(),""),null);
            } catch (LinkageError e) {
                that = Site.keep(61,null,e);
            }
        }
        try {
            return (Path)((java.lang.invoke.CallSite)that.get()).getTarget().invokeExact(ll,a);
        } catch (Throwable x) {
            throw Site.pass(x);
        }
    }

    private static MethodType signature31() {
        Class<?>[] param = {Object.class,String[].class};
        return MethodType.methodType(Path.class,param);
    }

    private static BufferedReader site$61(Object ll,Object a) {
        var that = Site.instances.get(62);
        if (that == null) {
            try {
                that = Site.keep(62,Site.site(bootstrapHandle(),MethodHandles.lookup(),"",signature32(),""),null);
            } catch (LinkageError e) {
                that = Site.keep(62,null,e);
            }
        }
        try {
            return (BufferedReader)((java.lang.invoke.CallSite)that.get()).getTarget().invokeExact(ll,a);
        } catch (Throwable x) {
            throw Site.pass(x);
        }
    }

    private static MethodType signature32() {
        Class<?>[] param = {Object.class,Object.class};
        return MethodType.methodType(BufferedReader.class,param);
    }

    private static void site$62(Object ll,Object a) {
        var that = Site.instances.get(63);
        if (that == null) {
            try {
                that = Site.keep(63,Site.site(bootstrapHandle(),MethodHandles.lookup(),"",signature27(),""),null);
            } catch (LinkageError e) {
                that = Site.keep(63,null,e);
            }
        }
        try {
            ((java.lang.invoke.CallSite)that.get()).getTarget().invokeExact(ll,a);
        } catch (Throwable x) {
            throw Site.pass(x);
        }
    }

    private static boolean site$67(Object ll,Object a) {
        var that = Site.instances.get(68);
        if (that == null) {
            try {
                that = Site.keep(68,Site.site(bootstrapHandle(),MethodHandles.lookup(),"",signature14(),""),null);
            } catch (LinkageError e) {
                that = Site.keep(68,null,e);
            }
        }
        try {
            return (boolean)((java.lang.invoke.CallSite)that.get()).getTarget().invokeExact(ll,a);
        } catch (Throwable x) {
            throw Site.pass(x);
        }
    }

    /**
     * Removes the key from the loaded properties; the returned Object is ignored.
     */
    private static Object site$68(Object ll,Object a) {
        var that = Site.instances.get(69);
        if (that == null) {
            try {
                that = Site.keep(69,Site.site(bootstrapHandle(),MethodHandles.lookup(),"",signature33(),""),null);
            } catch (LinkageError e) {
                that = Site.keep(69,null,e);
            }
        }
        try {
            return (Object)((java.lang.invoke.CallSite)that.get()).getTarget().invokeExact(ll,a);
        } catch (Throwable x) {
            throw Site.pass(x);
        }
    }

    private static MethodType signature33() {
        Class<?>[] param = {Object.class,Object.class};
        return MethodType.methodType(Object.class,param);
    }

    /**
     * Receives an empty OpenOption array, so the writer opens with no explicit options.
     */
    private static BufferedWriter site$69(Object ll,Object a,OpenOption[] options) {
        var that = Site.instances.get(70);
        if (that == null) {
            try {
                that = Site.keep(70,Site.site(bootstrapHandle(),MethodHandles.lookup(),"",signature34(),""),null);
            } catch (LinkageError e) {
                that = Site.keep(70,null,e);
            }
        }
        try {
            return (BufferedWriter)((java.lang.invoke.CallSite)that.get()).getTarget().invokeExact(ll,a,options);
        } catch (Throwable x) {
            throw Site.pass(x);
        }
    }

    private static MethodType signature34() {
        Class<?>[] param = {Object.class,Object.class,OpenOption[].class};
        return MethodType.methodType(BufferedWriter.class,param);
    }

    private static void site$70(Object ll,Object a,Object s) {
        var that = Site.instances.get(71);
        if (that == null) {
            try {
                that = Site.keep(71,Site.site(bootstrapHandle(),MethodHandles.lookup(),"",signature35(),""),null);
            } catch (LinkageError e) {
                that = Site.keep(71,null,e);
            }
        }
        try {
            ((java.lang.invoke.CallSite)that.get()).getTarget().invokeExact(ll,a,s);
        } catch (Throwable x) {
            throw Site.pass(x);
        }
    }

    private static MethodType signature35() {
        Class<?>[] param = {Object.class,Object.class,Object.class};
        return MethodType.methodType(void.class,param);
    }

    /**
     * Holds one linked result or linkage error per slot; slots are written once with
     * compareAndSet, so racing threads all end up using the same entry.
     */
    private static final class Site {

        /**
         * 76 slots; the helpers above use indices up to 71.
         */
        static final AtomicReferenceArray<Site> instances = new AtomicReferenceArray<>(76);

        final Object cons;
        final LinkageError x;

        Site(Object that,LinkageError h) {
            cons = that;
            x = h;
        }

        /**
         * If another thread filled the slot first, its entry is returned and the one built here is
         * dropped.
         */
        static Site keep(int i,Object that,LinkageError e) {
            instances.compareAndSet(i,null,new Site(that,e));
            return instances.get(i);
        }

        /**
         * A cached linkage error is rethrown on every call, so a failed link never retries.
         */
        Object get() {
            if (x != null) throw x;
            return cons;
        }

        /**
         * Calls the bootstrap with the given arguments and requires a CallSite whose target type
         * equals the requested type at b[2]; any non-Error failure, including these checks, is
         * wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bsm,Object... b) {
            try {
                Object c = bsm.invokeWithArguments(b);
                if (!(c instanceof java.lang.invoke.CallSite)) throw new ClassCastException();
                if (!((java.lang.invoke.CallSite)c).getTarget().type().equals(b[2])) throw new WrongMethodTypeException();
                return c;
            } catch (Error x) {
                throw x;
            } catch (Throwable x) {
                throw new BootstrapMethodError(x);
            }
        }

        /**
         * Rejects a bootstrap with fewer than two parameters or without Lookup first, then passes
         * the result through an identity handle of the class in b[2], which casts it to that type.
         */
        static Object constant(MethodHandle bsm,Object... b) {
            try {
                if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>)b[2]).invoke(bsm.invokeWithArguments(b));
            } catch (Error x) {
                throw x;
            } catch (Throwable x) {
                throw new BootstrapMethodError(x);
            }
        }

        /**
         * Maps reflective exceptions to linkage errors: a LinkageError cause is returned as is,
         * IllegalAccessException, NoSuchMethodException and NoSuchFieldException become the
         * matching errors, anything else IncompatibleClassChangeError; the cause is the original
         * cause or the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError)e.getCause();
            LinkageError x = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) x = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) x = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) x = new NoSuchFieldError(e.getMessage());
            x.initCause((e.getCause() == null)? e : e.getCause());
            return x;
        }

        /**
         * Rethrows any Throwable unchecked by casting to an erased type variable; it never
         * returns, and the RuntimeException return type only lets callers write throw
         * Site.pass(x).
         */
        static <T extends Throwable> RuntimeException pass(Throwable x) throws T {
            throw (T)x;
        }

    }

}
