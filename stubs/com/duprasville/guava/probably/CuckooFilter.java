/*
 * Stand-in for the cuckoo filter of the guava-probably library
 * (com.duprasville.guava:guava-probably), which no registry here serves.
 * A small working cuckoo filter over guava's Funnel and Hashing: buckets of
 * four fingerprints, partial-key cuckoo hashing, counts, copy, merge, and a
 * serial form that readFrom reads back from writeTo. Only the members the
 * program calls are here.
 */
package com.duprasville.guava.probably;

import com.google.common.hash.Funnel;
import com.google.common.hash.Hashing;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Random;

public final class CuckooFilter<T> implements ProbabilisticFilter<T> {

	private static final int SLOTS = 4;
	private static final int MAX_KICKS = 500;
	private static final double LOAD = 0.955;

	private final Funnel<? super T> funnel;
	private final long capacity;
	private final double fpp;
	private final int bits;
	private final int[] table;
	private final int bucketMask;
	private final Random random = new Random();
	private long count;

	private CuckooFilter(Funnel<? super T> funnel, long capacity, double fpp, int bits, int buckets) {
		this.funnel = funnel;
		this.capacity = capacity;
		this.fpp = fpp;
		this.bits = bits;
		this.table = new int[buckets * SLOTS];
		this.bucketMask = buckets - 1;
	}

	/** A filter for {@code capacity} items with the false positive probability {@code fpp}. */
	public static <T> CuckooFilter<T> create(Funnel<? super T> funnel, long capacity, double fpp) {
		if (capacity <= 0 || !(fpp > 0.0 && fpp < 1.0)) {
			throw new IllegalArgumentException("capacity > 0 and 0 < fpp < 1 required");
		}
		int bits = (int) Math.ceil(Math.log(2.0 * SLOTS / fpp) / Math.log(2));
		bits = Math.max(1, Math.min(32, bits));
		long wanted = (long) Math.ceil(capacity / (SLOTS * LOAD));
		int buckets = 1;
		while (buckets < wanted) {
			buckets <<= 1;
		}
		return new CuckooFilter<>(funnel, capacity, fpp, bits, buckets);
	}

	/** Reads a filter written by {@link #writeTo(OutputStream)}. */
	public static <T> CuckooFilter<T> readFrom(InputStream in, Funnel<T> funnel) throws IOException {
		DataInputStream data = new DataInputStream(in);
		long capacity = data.readLong();
		double fpp = data.readDouble();
		int bits = data.readInt();
		int buckets = data.readInt();
		long count = data.readLong();
		if (bits < 1 || bits > 32 || buckets < 1 || Integer.bitCount(buckets) != 1 || count < 0) {
			throw new IOException("not a cuckoo filter");
		}
		CuckooFilter<T> filter = new CuckooFilter<>(funnel, capacity, fpp, bits, buckets);
		for (int n = 0; n < filter.table.length; n++) {
			filter.table[n] = data.readInt();
		}
		filter.count = count;
		return filter;
	}

	public void writeTo(OutputStream out) throws IOException {
		DataOutputStream data = new DataOutputStream(out);
		data.writeLong(capacity);
		data.writeDouble(fpp);
		data.writeInt(bits);
		data.writeInt(bucketMask + 1);
		data.writeLong(count);
		for (int slot : table) {
			data.writeInt(slot);
		}
		data.flush();
	}

	public CuckooFilter<T> copy() {
		CuckooFilter<T> other = new CuckooFilter<>(funnel, capacity, fpp, bits, bucketMask + 1);
		System.arraycopy(table, 0, other.table, 0, table.length);
		other.count = count;
		return other;
	}

	public boolean contains(T item) {
		long hash = hash(item);
		int fp = fingerprint(hash);
		int i1 = index(hash);
		return find(i1, fp) >= 0 || find(alt(i1, fp), fp) >= 0;
	}

	/** Adds the item; false when the filter is too full to take it. */
	public boolean add(T item) {
		long hash = hash(item);
		return put(index(hash), fingerprint(hash));
	}

	/** Removes one copy of the item; false when it was not there. */
	public boolean remove(T item) {
		long hash = hash(item);
		return delete(index(hash), fingerprint(hash));
	}

	/** Adds every item; true when all were added. */
	public boolean addAll(Collection<? extends T> items) {
		boolean all = true;
		for (T item : items) {
			all &= add(item);
		}
		return all;
	}

	/** Adds every item of a filter of the same shape; true when all were added. */
	public boolean addAll(ProbabilisticFilter<T> other) {
		CuckooFilter<T> that = compatible(other);
		boolean all = true;
		for (int n = 0; n < that.table.length; n++) {
			if (that.table[n] != 0) {
				all &= put(n / SLOTS, that.table[n]);
			}
		}
		return all;
	}

	/** Removes every item; true when all were there. */
	public boolean removeAll(Collection<? extends T> items) {
		boolean all = true;
		for (T item : items) {
			all &= remove(item);
		}
		return all;
	}

	/** Removes every item of a filter of the same shape; true when all were there. */
	public boolean removeAll(ProbabilisticFilter<T> other) {
		CuckooFilter<T> that = compatible(other);
		boolean all = true;
		for (int n = 0; n < that.table.length; n++) {
			if (that.table[n] != 0) {
				all &= delete(n / SLOTS, that.table[n]);
			}
		}
		return all;
	}

	@Override
	public long size() {
		return count;
	}

	public long capacity() {
		return capacity;
	}

	public double fpp() {
		return fpp;
	}

	private CuckooFilter<T> compatible(ProbabilisticFilter<T> other) {
		if (!(other instanceof CuckooFilter) || ((CuckooFilter<T>) other).bits != bits
				|| ((CuckooFilter<T>) other).table.length != table.length) {
			throw new IllegalArgumentException("filters of different shape");
		}
		return (CuckooFilter<T>) other;
	}

	private long hash(T item) {
		return Hashing.murmur3_128().hashObject(item, funnel).asLong();
	}

	private int index(long hash) {
		return (int) hash & bucketMask;
	}

	private int fingerprint(long hash) {
		int fp = (int) (hash >>> 32);
		if (bits < 32) {
			fp &= (1 << bits) - 1;
		}
		return fp == 0 ? 1 : fp;
	}

	private int alt(int index, int fp) {
		return (index ^ (fp * 0x5bd1e995)) & bucketMask;
	}

	private int find(int bucket, int fp) {
		for (int s = 0; s < SLOTS; s++) {
			if (table[bucket * SLOTS + s] == fp) {
				return bucket * SLOTS + s;
			}
		}
		return -1;
	}

	private boolean insert(int bucket, int fp) {
		int free = find(bucket, 0);
		if (free < 0) {
			return false;
		}
		table[free] = fp;
		return true;
	}

	private boolean delete(int i1, int fp) {
		int at = find(i1, fp);
		if (at < 0) {
			at = find(alt(i1, fp), fp);
		}
		if (at < 0) {
			return false;
		}
		table[at] = 0;
		count--;
		return true;
	}

	private boolean put(int i1, int fp) {
		if (insert(i1, fp) || insert(alt(i1, fp), fp)) {
			count++;
			return true;
		}
		int[] positions = new int[MAX_KICKS];
		int bucket = random.nextBoolean() ? i1 : alt(i1, fp);
		int current = fp;
		for (int n = 0; n < MAX_KICKS; n++) {
			int at = bucket * SLOTS + random.nextInt(SLOTS);
			int evicted = table[at];
			table[at] = current;
			positions[n] = at;
			current = evicted;
			bucket = alt(bucket, current);
			if (insert(bucket, current)) {
				count++;
				return true;
			}
		}
		// full: put every moved fingerprint back where it was
		for (int n = MAX_KICKS - 1; n >= 0; n--) {
			int moved = table[positions[n]];
			table[positions[n]] = current;
			current = moved;
		}
		return false;
	}
}
