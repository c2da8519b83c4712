/*
 * Keeps a DataSource together with its own copy of a byte array, so later changes to the caller's
 * array don't show here.
 */
package unnamed;

public final class WrappedBytes implements DataSource
{
	public DataSource source;

	public byte[] data;

	public WrappedBytes(DataSource src, byte[] bytes)
	{
		this(src, bytes, bytes.length);
	}

	private WrappedBytes(DataSource src, byte[] data, int length)
	{
		this.data = new byte[length];
		this.source = src;
		System.arraycopy(data, 0, this.data, 0, length);
	}
}
