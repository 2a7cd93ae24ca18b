package com.peltavio.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Turns a Serializable object into a plain string (Java serialization, each byte written as two
 * letters 'a'..'p') so that it can be stored in SharedPreferences or a text column, and back.
 * Not the same format as AppInfoInPreference.serializeObjectToString.
 */
public final class ObjectSerializer {

    private ObjectSerializer() {
    }

    /**
     * Null gives an empty string.
     */
    public static String serialize(Serializable obj) throws IOException {
        if (obj == null) {
            return "";
        }
        ByteArrayOutputStream serialObj = new ByteArrayOutputStream();
        ObjectOutputStream objStream = new ObjectOutputStream(serialObj);
        objStream.writeObject(obj);
        objStream.close();
        return encodeBytes(serialObj.toByteArray());
    }

    /**
     * Null or an empty string (nothing stored) gives null.
     */
    public static Object deserialize(String str) throws IOException {
        if (str == null || str.length() == 0) {
            return null;
        }
        ByteArrayInputStream serialObj = new ByteArrayInputStream(decodeBytes(str));
        ObjectInputStream objStream = new ObjectInputStream(serialObj);
        try {
            return objStream.readObject();
        } catch (ClassNotFoundException e) {
            throw new IOException("Deserialization error: " + e.getMessage(), e);
        } finally {
            objStream.close();
        }
    }

    private static String encodeBytes(byte[] bytes) {
        StringBuilder strBuf = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            strBuf.append((char) (((b >> 4) & 0xF) + 'a'));
            strBuf.append((char) ((b & 0xF) + 'a'));
        }
        return strBuf.toString();
    }

    private static byte[] decodeBytes(String str) {
        byte[] bytes = new byte[str.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            char c = str.charAt(2 * i);
            bytes[i] = (byte) ((c - 'a') << 4);
            c = str.charAt(2 * i + 1);
            bytes[i] += (byte) (c - 'a');
        }
        return bytes;
    }
}
