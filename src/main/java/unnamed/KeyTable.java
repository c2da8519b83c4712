package unnamed;

/**
 * Keys of the encoded resources that GameImages.loadSizedImage reads by numeric id. The real
 * values are not in the source: the ids and the suffix below are placeholders, as is the key
 * table of XorTables that apply uses.
 */
public final class KeyTable {

	// ids of the three encoded cell images of the 4k board (placeholder values)
	public static final int cellId = 0;
	public static final int altCellId = 0;
	public static final int thirdCellId = 0;

	// appended to every encoded resource name by XorTables.encodeId (placeholder value)
	public static final byte[] suffix = {};

	/**
	 * Hands one block of an encoded resource to XorTables.xorWithKey with the resource id, and
	 * returns the same block.
	 */
	public static byte[] apply(final int id, final byte[] block) {
		// Whatever xorWithKey returns is passed back unchanged.
		return XorTables.xorWithKey(block, id);
	}
}
