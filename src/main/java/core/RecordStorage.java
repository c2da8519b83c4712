/*
 * Persists small values and images in MIDP record stores, and saveRecord leaves each named store
 * holding a single key-tagged record. saveRecord deletes the named store, creates it again and
 * adds one record made of a UTF key, an int length and the data. loadRecord walks the store and
 * returns the data of the first record whose key matches. The user, pass and tick accessors each
 * use their own store with an empty key and UTF-8 text. Images share the "img" store keyed by id,
 * so storing one image replaces the one before it. Failures come back as false or null.
 */
package core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * 本地存储工具类（基于MIDP RecordStore）
 * 单例模式，提供用户信息、密码、图片资源的存储与加载
 */
public final class RecordStorage {

	/** 单例实例引用 */
	private static RecordStorage instance;
	/** 私有化构造方法（单例模式） */
	private RecordStorage() {}

	/**
	 * 将图片数据写入本地存储（RecordStore）
	 * @param dis 图片数据输入流
	 * @param imgId 图片唯一标识（存储关键字）
	 * @return 存储成功返回true，失败返回false
	 */
	public final boolean storeImage(DataInputStream dis, String imgId) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buf = new byte[16384];
			int len;
			// Reads the stream to its end in 16 KB chunks, since its length is not known in
			// advance.
			while ((len = dis.read(buf, 0, buf.length)) != -1) {
				baos.write(buf, 0, len);
			}
			baos.flush();
			return saveRecord("img", imgId, baos.toByteArray(), true);
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * 读取保存的用户名
	 * @return 用户名（UTF-8编码），失败返回null
	 */
	public final String readUser() {
		try {
			// When no record exists, loadRecord returns null, the String constructor throws
			// NullPointerException, and the catch turns that into null.
			return new String(loadRecord("user", ""), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * 保存用户名到本地存储
	 * @param value 待保存的用户名
	 * @return 保存成功返回true，失败返回false
	 */
	public final boolean writeUser(String value) {
		try {
			return saveRecord("user", "", value.getBytes("UTF-8"), true);
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * 读取保存的密码
	 * @return 密码（UTF-8编码），失败返回null
	 */
	public final String readPass() {
		try {
			return new String(loadRecord("pass", ""), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * 保存密码到本地存储
	 * @param value 待保存的密码
	 * @return 保存成功返回true，失败返回false
	 */
	public final boolean writePass(String value) {
		try {
			return saveRecord("pass", "", value.getBytes("UTF-8"), true);
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * 保存时间戳（Tick）到本地存储
	 * @param value 待保存的时间戳（字符串格式）
	 * @return 保存成功返回true，失败返回false
	 */
	public final boolean writeTick(String value) {
		try {
			return saveRecord("tick", "", value.getBytes("UTF-8"), true);
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * 读取保存的时间戳（Tick）
	 * @return 时间戳（UTF-8编码），失败返回null
	 */
	public final String readTick() {
		try {
			return new String(loadRecord("tick", ""), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * 从本地存储加载指定key的记录数据
	 * @param recordStoreName 记录仓库名称
	 * @param key 记录key（筛选关键字）
	 * @return 记录对应的字节数组，未找到/加载失败返回null
	 */
	private static byte[] loadRecord(String recordStoreName, String key) {
		RecordStore rs = null;
		ByteArrayOutputStream recordStream = new ByteArrayOutputStream();
		boolean found = false;
		try {
			// Opening with create set to true makes a missing store come back empty, so the lookup
			// returns null instead of throwing.
			RecordEnumeration re = (rs = RecordStore.openRecordStore(recordStoreName, true)).enumerateRecords(null, null, true);
			int n = re.numRecords();
			for(int i = 0; i < n; i++) {
				byte[] rec = rs.getRecord(re.nextRecordId());
				ByteArrayInputStream bais = new ByteArrayInputStream(rec);
				DataInputStream dis = new DataInputStream(bais);
				if(dis.readUTF().equals(key)) {
					int len = dis.readInt();
					// A length that is negative or larger than the bytes left ends the search with
					// found still false, so null is returned.
					if(len < 0 || len > dis.available()) break;
					byte[] buf = new byte[len];
					dis.read(buf);
					recordStream.write(buf);
					found = true;
					dis.close(); bais.close();
					// A stored zero-length value is reported as null, the same as a missing
					// record, and the store is still closed in finally.
					if(len == 0) {
						return null;
					}
					break;
				}
			}
		} catch (Exception e) {} finally {
			try { if(rs != null) rs.closeRecordStore(); } catch(Exception e) {}
		}
		if(found) return recordStream.toByteArray();
		else return null;
	}
	
	/**
	 * 将key-byte数组保存到本地存储（RecordStore）
	 * @param recordStoreName 记录仓库名称
	 * @param key 记录key（唯一标识）
	 * @param data 待保存的字节数组
	 * @param rawData 是否原始数据（未使用）
	 * @return 保存成功返回true，失败返回false
	 */
	private static boolean saveRecord(String recordStoreName, String key, byte[] data, boolean rawData) {
		RecordStore rs = null;
		try {
			try {
				// Deleting first means the store holds only the record added below, so every save
				// replaces whatever the store held; for images that includes an earlier image
				// under another id. A missing store is expected here and ignored.
				RecordStore.deleteRecordStore(recordStoreName);
			} catch (RecordStoreNotFoundException rsnfe) {
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			rs = RecordStore.openRecordStore(recordStoreName, true);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream daos = new DataOutputStream(baos);
			// This is the record layout loadRecord reads back: UTF key, int length, then the raw
			// bytes.
			daos.writeUTF(key);
			daos.writeInt(data.length);
			daos.write(data, 0, data.length);
			daos.flush(); daos.close();
			byte[] nd = baos.toByteArray();
			rs.addRecord(nd, 0, nd.length);
			return true;
		} catch (Exception ex) {
		} finally {
			try { if(rs != null) rs.closeRecordStore(); } catch(Exception e) {}
		}
		return false;
	}
	
	/**
	 * 从本地存储加载指定ID的图片
	 * @param imgId 图片唯一标识（存储关键字）
	 * @return 加载成功的Image对象，失败返回null
	 */
	public final Image loadImage(String imgId) {
		Image img = null;
		byte[] value;
		// A null or empty value skips decoding and gives null, and a decoding failure is printed
		// and also gives null.
		if((value = loadRecord("img", imgId)) != null && value.length != 0) {
			try {
				img = Image.createImage(value, 0, value.length);
			} catch(Exception e) {e.printStackTrace();}
		}
		return img;
	}
	
	/**
	 * 获取单例实例（线程不安全）
	 * @return RecordStorage单例对象
	 */
	public static RecordStorage getInstance() {
		// The instance is created on the first call, and it holds no state of its own, since every
		// method works on record stores by name.
		if(instance == null) instance = new RecordStorage();
		return instance;
	}
	
}
