/*
 * Turns a Serializable into Base64 text of its Java-serialized bytes and back, decoding with the
 * same NO_WRAP flag it encodes with, so the text holds no line breaks.
 */
package com.obravia.android.helper2.gcm.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Java serialization as one line of Base64 text, since FileStorage.readFile drops line breaks.
 */
public class ObjectSerializer {

	public static String serialize(Serializable obj) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(obj);
		// Closing flushes the object stream before the bytes are taken; read earlier, the array
		// could miss buffered data.
		out.close();
		return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
	}

	/**
	 * Null or empty text gives null.
	 */
	public static Object deserialize(String str) throws IOException {
		if (str == null || str.length() == 0) {
			return null;
		}
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.NO_WRAP)));
		try {
			return in.readObject();
		} catch (ClassNotFoundException e) {
			// A class that can't be found while reading is rethrown as IOException, so callers
			// deal with one exception type.
			throw new IOException(e);
		} finally {
			in.close();
		}
	}
}
