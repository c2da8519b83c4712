/*
 * Maps non-null keys to non-null values in an array of buckets, each a singly linked chain of
 * HashEntry nodes. put, get and remove choose a bucket from the key's hash with the sign bit
 * cleared. They use a bit mask when the table length is a power of two and a remainder otherwise.
 * put grows the table before inserting once the fill passes 75 percent. keys() and values() walk
 * the buckets in array order, so both list entries in the same order.
 */
package unnamed;

public final class CustomHashMap  {

	private HashEntry[] table;
	
	private int count;
	
	private final int loadFactor;
	
	private final boolean powerOfTwo;
	
	public CustomHashMap() {
		this(16, 75);
	}
	
	public CustomHashMap(int capacity) {
		this(capacity, 75);
	}
	
	private CustomHashMap(int capacity, int load_factor) {
		int c, i;
		if (capacity <= 0) throw new IllegalArgumentException();
		// Sizes the table so the requested capacity fits under the load factor: the default 16
		// gives 1600/75 = 21 buckets.
		c = (capacity * 100) / load_factor;
		// i ends at the smallest power of two not below c; for 21 that is 32, so the mask path is
		// off, while capacity 3 gives c = 4 and turns it on.
		for (i = 1; c > i; i <<= 1);	// check whether the length is a power of two
		this.powerOfTwo = i == c;
		this.table = new HashEntry[c];
		this.loadFactor = 75;
	}	

	public final boolean containsKey(Object key) { return this.get(key) != null; }
	
	public final Object get(Object key) {
		int hv;
		HashEntry e;
		if (key == null) throw new IllegalArgumentException();
		if (this.powerOfTwo) hv = (key.hashCode() & 0x7FFFFFFF) & (this.table.length - 1);	// optimized (length is a power of two)
		else hv = (key.hashCode() & 0x7FFFFFFF) % this.table.length;
		if ((e = this.table[hv]) == null) return null;
		do {	// e != null
			if (e.key.equals(key)) return e.value;
		} while ((e = e.next) != null);
		return null;
	}
	
	private void resize() {
		HashEntry[] o2;
		int i, len, ti;
		// Doubling keeps a power-of-two length so the mask stays valid; other lengths become 2n-1,
		// e.g. 21 grows to 41.
		if (this.powerOfTwo) len = this.table.length << 1;
		else len = (this.table.length << 1) - 1;
		o2 = new HashEntry[len];
		for (i = 0; i < this.table.length; i++) {
			HashEntry e = this.table[i];
			while (e != null) {
				// The cached hash is reused, so keys are not rehashed while moving.
				if (this.powerOfTwo) ti = (e.hash & 0x7FFFFFFF) & (len - 1);
				else ti = (e.hash & 0x7FFFFFFF) % len;
				if (o2[ti] != null) {
					HashEntry e2 = o2[ti];
					while (e2.next != null) {
						e2 = e2.next;
					}
					e2.next = e;
				} else {
					o2[ti] = e;
				}
				HashEntry e2 = e;
				e = e.next;
				// The next pointer was saved first, so detaching the moved node stops it dragging
				// its old followers into the new bucket.
				e2.next = null;	// now e2 is an isolated node
			}
		}
		this.table = o2;
	}
	
	public final Object[] keys() {
		Object[] keys = new Object[this.count];
		int k, i;
		for (i = 0, k = 0; i < this.table.length; i++) {
			HashEntry e = this.table[i];
			while (e != null) {
				keys[k++] = e.key;
				e = e.next;
			}
		}
		return keys;
	}
	
	public final Object put(Object key, Object value) {
		int hv;
		HashEntry e;
		if ((key == null) || (value == null)) throw new IllegalArgumentException(new StringBuffer("HashMap cannot accept null key [").append(key).append("] or value [").append(value).append("].").toString());
		// Checked with the pre-insert count: a 21-bucket table resizes on the put made while count
		// is 16, since 1600/21 = 76 > 75.
		if (((this.count * 100) / this.table.length) > this.loadFactor) this.resize();
		int hash = key.hashCode();
		if (powerOfTwo) hv = (hash & 0x7FFFFFFF) & (this.table.length - 1);	// optimized (length is a power of two)
		else hv = (hash & 0x7FFFFFFF) % this.table.length;
		if ((e = this.table[hv]) == null) {
			this.table[hv] = new HashEntry(hash, key, value);
			this.count++;
			return null;
		}
		HashEntry le = null;	// last
		Object pv;
		do {	// e != null
			// An equal key keeps its node and place in the chain; only the value is swapped and
			// the old one returned.
			if (e.key.equals(key)) {
				pv = e.value;
				e.value = value;
				return pv;
			}
			le = e;
		} while ((e = e.next) != null);		
		le.next = new HashEntry(hash, key, value);
		this.count++;
		return null;
	}

	public final Object remove(Object key) {
		int hv;
		HashEntry e, pe;	// find this entry, pe is previous entry
		if (key == null) throw new IllegalArgumentException();
		if (this.powerOfTwo) hv = (key.hashCode() & 0x7FFFFFFF) & (this.table.length - 1);	// optimized (length is a power of two)
		else hv = (key.hashCode() & 0x7FFFFFFF) % this.table.length;
		pe = null;
		if ((e = this.table[hv]) == null) return null;
		do {	// e != null
			if (e.key.equals(key)) {	// entry found
				// Removing the head makes its successor the new bucket head.
				if (pe == null) this.table[hv] = e.next;
				else pe.next = e.next;
				this.count--;
				pe = e;
				e = null;
				return pe.value;
			}
			pe = e;	// next
		} while ((e = e.next) != null);
		return null;
	}
	
	public final int size() { return this.count; }
	
	public final String toString() {
		StringBuffer sb = new StringBuffer(this.count * 23);
		sb.append(super.toString()).append("{\n");
		Object[] values = this.values();
		for (int i = 0; i < values.length; i++) {
			Object value = values[i];
			sb.append(value);
			sb.append('\n');
		}
		sb.append('}');
		return sb.toString();
	}
	
	public final Object[] values() {
		Object[] values = new Object[this.count];
		int k, i;
		for (i = 0, k = 0; i < this.table.length; i++) {
			HashEntry e = this.table[i];
			while (e != null) {
				values[k++] = e.value;
				e = e.next;
			}
		}
		return values;
	}
	
}
