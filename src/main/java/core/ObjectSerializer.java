/*
 * Converts Streamable objects, arrays of them, int and String arrays, and string maps to and from
 * a byte format built on DataInput and DataOutput. A ']' byte marks null and '}' opens a value.
 * '9' closes objects, object arrays and maps, but int arrays written here carry no closing byte.
 * Readers turn checked failures into unchecked throws through rethrow. The array readers allocate
 * at most 1024 slots up front and grow toward the declared count as elements arrive.
 */
package core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

import unnamed.CustomHashMap;
import unnamed.Streamable;

/**
 * 对象序列化/反序列化工具类
 * 将数据对象与字节数组（流）相互转换
 */
public class ObjectSerializer {

	/**
	 * 从数据流读取并反序列化单个Streamable对象
	 * @param stream 数据输入流
	 * @param type 目标对象类型（Class）
	 * @return 反序列化后的对象，失败/无数据返回null
	 * @throws IOException 流读取异常
	 */
	public static Streamable readObject(DataInput stream, Class type) throws IOException {
		try {
			// Any byte other than ']' is taken as the opening marker, and no closing '9' is
			// consumed, unlike readObjectChecked.
			if(stream.readByte() == (byte)']') return null;
			Streamable obj = (Streamable)type.newInstance();
			obj.read(stream);
			return obj;
		} catch(InstantiationException ie) {
			ie.printStackTrace();
		} catch(IllegalAccessException iae) {
			iae.printStackTrace();
		} catch(EOFException ioe) {
			ioe.printStackTrace();
		}
		return null;
	}

	/**
	 * 从字节数组反序列化单个Streamable对象
	 * @param data 序列化字节数组
	 * @param type 目标对象类型（Class）
	 * @return 反序列化后的对象，失败返回null
	 */
	public static Streamable readObjectFromBytes(byte[] data, Class type) {
		return readObjectChecked(new DataInputStream(new ByteArrayInputStream(data)), type);
	}

	/**
	 * 从数据流读取并反序列化单个对象（带结束校验：检查'9'结束符）
	 * @param stream 数据输入流
	 * @param type 目标对象类型（Class）
	 * @return 反序列化后的对象，失败/无数据返回null
	 */
	public static Streamable readObjectChecked(DataInput stream, Class type) {
		try {
			try {
				if(stream.readByte() == (byte)']') return null;
				Streamable obj = (Streamable)type.newInstance();
				obj.read(stream);
				while(stream.readByte() != (byte)'9');
				return obj;
			} catch(InstantiationException ie) {
				ie.printStackTrace();
			} catch(IllegalAccessException iae) {
				iae.printStackTrace();
			} catch(EOFException ioe) {
				ioe.printStackTrace();
			}
			return null;
		} catch(Throwable t) {
			// Any other failure, checked or not, passes through rethrow unchanged, so callers can
			// receive an IOException without a throws clause.
			throw rethrow(t);
		}
	}

	/**
	 * 从字节数组反序列化Streamable对象数组
	 * @param data 序列化字节数组
	 * @param type 数组元素类型（Class）
	 * @return 反序列化后的对象数组，无数据返回null
	 */
	public static Streamable[] readObjectArrayFromBytes(byte[] data, Class type) {
		return readObjectArray(new DataInputStream(new ByteArrayInputStream(data)), type);
	}

	/**
	 * 从数据流读取并反序列化Streamable对象数组（'}'开头，'9'结束）
	 * @param stream 数据输入流
	 * @param type 数组元素类型（Class）
	 * @return 反序列化后的对象数组，无数据返回null
	 */
	public static Streamable[] readObjectArray(DataInput stream, Class type) {
		try {
			byte marker = stream.readByte();
			if(marker == (byte)']') return null;
			Streamable[] arr = null;
			// A marker other than ']' or '}' leaves arr null, and the stream is then skipped to
			// the next '9'.
			if(marker == (byte)'}') {
				int l = stream.readInt();
				// Allocating min(l, 1024) first means a corrupt large count runs out of stream
				// before the full array is allocated; a negative count makes this allocation throw
				// NegativeArraySizeException.
				arr = new Streamable[initialCapacity(l)];
				for(int i = 0; i < l; i++) {
					// Growth keeps the final length exactly l: for l = 3000 the array is 1024,
					// then 2048 at i = 1024, then 3000 at i = 2048.
					if(i == arr.length) {
						Streamable[] grown = new Streamable[grownCapacity(arr.length, l)];
						System.arraycopy(arr, 0, grown, 0, i);
						arr = grown;
					}
					try {
						// Elements follow writeObjectArray: an object is written as '}', its body
						// and '9', and a null slot is a single byte, which is ']' when written
						// here.
						if(stream.readByte() == (byte)'}') {
							arr[i] = (Streamable)type.newInstance();
							arr[i].read(stream);
							while(stream.readByte() != (byte)'9');	// 跳过至元素结束符
						} else {
							arr[i] = null;
						}
					} catch(InstantiationException ie) {
						ie.printStackTrace();
					} catch(IllegalAccessException iae) {
						iae.printStackTrace();
					}
				}
			}
			while(stream.readByte() != (byte)'9');
			return arr;
		} catch(Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * 从数据流读取并反序列化int数组
	 * @param stream 数据输入流
	 * @return 反序列化后的int数组，无数据返回null
	 */
	public static int[] readIntArray(DataInput stream) {
		try {
			byte marker = stream.readByte();
			if(marker == (byte)']') return null;
			int[] arr = null;
			if(marker == (byte)'}') {
				int l = stream.readInt();
				arr = new int[initialCapacity(l)];
				for(int i = 0; i < l; i++) {
					if(i == arr.length) {
						int[] grown = new int[grownCapacity(arr.length, l)];
						System.arraycopy(arr, 0, grown, 0, i);
						arr = grown;
					}
					arr[i] = stream.readInt();
				}
			}
			// No closing byte is read here, which matches writeIntArray, since it writes none.
			return arr;
		} catch(Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * 从数据流读取并反序列化String数组
	 * @param stream 数据输入流
	 * @return 反序列化后的String数组，无数据返回null
	 */
	public static String[] readStringArray(DataInput stream) {
		try {
			byte marker = stream.readByte();
			if(marker == (byte)']') return null;
			String[] arr = null;
			if(marker == (byte)'}') {
				int l = stream.readInt();
				arr = new String[initialCapacity(l)];
				for(int i = 0; i < l; i++) {
					if(i == arr.length) {
						String[] grown = new String[grownCapacity(arr.length, l)];
						System.arraycopy(arr, 0, grown, 0, i);
						arr = grown;
					}
					arr[i] = stream.readUTF();
				}
			}
			return arr;
		} catch(Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * 从数据流读取并反序列化字符串键值对（CustomHashMap）
	 * @param stream 数据输入流
	 * @return 反序列化后的HashMap，无数据返回null
	 * @throws IOException 流读取异常
	 */
	public static CustomHashMap readStringMap(DataInput stream) throws IOException {
		CustomHashMap data = null;
		byte marker = stream.readByte();
		if(marker == (byte)']') return null;
		if(marker == (byte)'}') {
			int l = stream.readInt();
			// 按大小创建map
			if(l > 0) data = new CustomHashMap(initialCapacity(l));
			else data = new CustomHashMap();
			for(int i = 0; i < l; i++) {
				String key = stream.readUTF();
				String value = null;
				// Each value has a marker byte in front of it: ']' means a null value with no
				// string after it, and any other byte means a UTF string follows.
				if(stream.readByte() != (byte)']') {
					value = stream.readUTF();
				}
				data.put(key, value);
			}
		}
		while(stream.readByte() != (byte)'9');	// 跳过至结束符
		return data;
	}

	/**
	 * 将Streamable对象序列化为字节数组
	 * @param obj 待序列化的Streamable对象（null则写入']'）
	 * @return 序列化后的字节数组
	 * @throws IOException 流写入异常
	 */
	public static byte[] writeObject(Streamable obj) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream das = new DataOutputStream(baos);
		if(obj == null) {
			das.writeByte((byte)']');
		} else {
			das.writeByte((byte)'}');
			// The object writes its own fields between the '}' and '9' markers, and
			// readObjectChecked relies on those markers to find its end.
			obj.write(das);
			das.writeByte((byte)'9');
		}
		return baos.toByteArray();
	}

	/** The names GameActions uses for writeObject of a UserInfo and of a FloatArray. */
	public static byte[] writeUserInfo(unnamed.UserInfo info) throws IOException { return writeObject(info); }

	public static byte[] writeFloatArray(unnamed.FloatArray data) throws IOException { return writeObject(data); }

	/**
	 * 将Streamable对象数组序列化为字节数组
	 * @param obj 待序列化的Streamable数组（null则写入']'）
	 * @return 序列化后的字节数组
	 * @throws IOException 流写入异常
	 */
	public static byte[] writeObjectArray(Streamable[] obj) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream das = new DataOutputStream(baos);
		if(obj != null) {
			das.writeByte((byte)'}');
			das.writeInt(obj.length);
			for(int i = 0; i < obj.length; i++) {
				if(obj[i] != null) {
					das.writeByte((byte)'}');
					obj[i].write(das);
					das.writeByte((byte)'9');
				} else {
					das.writeByte((byte)']');
				}
			}
			// This closing '9' after all the elements is the byte readObjectArray skips to at the
			// end.
			das.writeByte((byte)'9');
		} else {
			das.writeByte((byte)']');
		}
		return baos.toByteArray();
	}

	/**
	 * 将int数组序列化为字节数组
	 * @param arr 待序列化的int数组（null则写入']'）
	 * @return 序列化后的字节数组
	 * @throws IOException 流写入异常
	 */
	public static byte[] writeIntArray(int[] arr) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream das = new DataOutputStream(baos);
		if(arr != null) {
			das.writeByte((byte)'}');
			das.writeInt(arr.length);
			for(int i = 0; i < arr.length; i++) {
				das.writeInt(arr[i]);
			}
		} else {
			das.writeByte((byte)']');
		}
		return baos.toByteArray();
	}

	/** 按声明长度确定首次分配的容量，随读取逐步扩展 */
	private static int initialCapacity(int l) {
		return l < 1024 ? l : 1024;
	}

	/** 计算扩展后的容量（不超过声明长度） */
	private static int grownCapacity(int current, int l) {
		// The size doubles while the doubled size stays below l and otherwise jumps straight to l,
		// so the array never grows past the declared count.
		return current < l - current ? current * 2 : l;
	}

	/** 不声明受检异常地重新抛出异常 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased, so the original throwable, checked or not, is thrown unchanged.
		// The RuntimeException return type only lets callers write throw rethrow(t), so the
		// compiler sees that the method does not complete normally.
		throw (T) thrown;
	}

}
