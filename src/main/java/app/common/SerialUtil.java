/*
 * Deep-copies objects by serializing them into an in-memory byte array and reading them back, and
 * tests lists for being null or empty.
 */
package app.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

public abstract class SerialUtil {

	/**
	 * 采用序列化方式深度拷贝数据
	 * 
	 * @param src
	 *            源对象
	 * @return 拷贝后对象，失败时抛出RuntimeException
	 */
	@SuppressWarnings("unchecked")
	public static <T> T deepCopy(T src) throws RuntimeException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos = null;
		ObjectInputStream ois = null;
		try {
			oos = new ObjectOutputStream(baos);
			// src and every object it reaches must be Serializable; otherwise writeObject throws
			// and the call fails with a RuntimeException wrapping it. A null src comes back as
			// null.
			oos.writeObject(src);
			oos.flush();
			ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
			ois = new ObjectInputStream(bais);
			// Each object is rebuilt from the bytes, so the copy shares no serialized objects with
			// src. Transient fields come back with their default values.
			return (T) ois.readObject();
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			// A close failure also throws, and that exception replaces whatever the try block
			// returned or threw.
			if (oos != null) {
				try {
					oos.close();
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			}
			if (ois != null) {
				try {
					ois.close();
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			}
		}
	}

	public static boolean isNullOrEmpty(List<?> list) {
		// A null list counts as empty, the same as size 0.
		return list == null || list.size() <= 0;
	}

}
