/*
 * XORs byte buffers in place with a row of a fixed key table. It also builds id strings from
 * integers written in base 24, with their characters shifted into letters and a suffix from
 * KeyTable appended. It also holds two fixed byte sequences.
 */
package unnamed;

public final class XorTables {
	
	private static final int[][] keyTable;
	
	private static int rowLength;
	
	private static int rowCount;
	
	static {
		// XOR key table (placeholder values)
		keyTable = new int[][] {
				new int[] {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00},
				new int[] {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00},
				new int[] {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00},
				new int[] {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00},
				new int[] {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00},
				new int[] {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00},
				new int[] {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00},
				new int[] {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00},
				new int[] {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00} 
		};
		rowLength = keyTable[0].length;
		rowCount = keyTable.length;
	}

	// encrypt every single byte with XOR and a byte from the encryption-key
	public static byte[] xorWithKey(final byte[] buffer, final int i) {
		for (int x = 0, n = buffer.length; x < n; x++) {
			// Row is i modulo the row count and column is the byte position modulo the row length,
			// so the key repeats every row-length bytes. Running it twice with the same i restores
			// the buffer, and a negative i gives a negative index.
			byte b = (byte) (buffer[x] ^ XorTables.keyTable[i % XorTables.rowCount][x % XorTables.rowLength]);
			buffer[x] = b;
		}
		return buffer;
	}
	
	private static int digitStart, digitEnd, letterBase;
	static {
		digitStart = '0';
		digitEnd = (XorTables.digitStart + 0xA);
		// These give '0', one past '9', and 'a'.
		letterBase = (2 * XorTables.digitStart + 1);
	}
	
	public static String encodeId(final int value) {
		byte[] buf = Integer.toString(value, 0x18).getBytes();
		for (int i = 0; i < buf.length; i++) {
			// Digits move to 'a'..'j' and base-24 letters 'a'..'n' move ten places to 'k'..'x';
			// for 34, "1a" becomes "bk".
			if ((buf[i] >= digitStart) && (buf[i] < digitEnd)) buf[i] += letterBase - digitStart;
			else buf[i] += 0xA;
		}
		return new StringBuffer(new String(buf)).append(new String(KeyTable.suffix)).toString();
	}	
	
	public static final byte[] pngSignature = { -119, 80, 78, 71, 13, 10, 26, 10 };
	
	public static final byte[] resourcePrefix = { 47, 116, 102, 108, 105, 98, 47 };
	
}
