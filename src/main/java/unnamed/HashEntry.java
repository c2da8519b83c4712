/*
 * Chain node for CustomHashMap; the hash is stored so resize can move the node to a new bucket
 * without calling hashCode again.
 */
package unnamed;

final class HashEntry {

	public final Object key;
	
	public final int hash;
	
	public Object value;
	
	public HashEntry next;
	
	public HashEntry(int hash, Object key, Object value) {
		this.hash = hash;
		this.key = key;
		this.value = value;
	}
	
}
