/*
 * Persists one serializable object per key in the SharedPreferences table named by
 * SFGlobal.SP_NAME. It Java-serializes the object, Base64-encodes the bytes and stores the text;
 * reading decodes the text and deserializes it back, cast to T. The pair without a key always uses
 * the fixed key "person", while the other pair takes a caller key, so a value must be read back
 * under the key it was saved with. Exceptions are only logged: a save that throws before the put
 * leaves the previous value in place, and a failed read returns null.
 */
package com.calletro.dailydesign.utils;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.calletro.baselibrary.utils.EmptyUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.apache.commons.codec.binary.Base64;

/**
 * 存储和读取内容
 */

public class SaveAndReadObj<T> {

    /**
     * 存储
     *
     * @param obj 要存储的对象
     */
    public void saveObj(T obj) {
        ByteArrayOutputStream baos = null;
        ObjectOutputStream oos = null;
        try {
            baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            // An object that EmptyUtils judges empty is stored as an empty string rather than
            // removing the key, so a later read finds text with no serialization header, fails,
            // and returns null.
            if (EmptyUtils.isNotEmpty(obj)) {
                oos.writeObject(obj);// 将对象转换为byte数组，并写入到baos中
                // The serialized bytes are Base64-encoded because SharedPreferences stores text,
                // not raw bytes.
                String data = new String(Base64.encodeBase64(baos.toByteArray()));
                SPUtils.getInstance(SFGlobal.SP_NAME).put("person", data);
            } else {
                SPUtils.getInstance(SFGlobal.SP_NAME).put("person", "");
            }
            LogUtils.d("存储成功:UserInfo");
        } catch (Exception e) {
            LogUtils.e("存储失败:UserInfo,Exception:" + e.getMessage());
        } finally {
            try {
                // Closing a ByteArrayOutputStream has no effect, so closing it before the object
                // stream loses nothing.
                if (EmptyUtils.isNotEmpty(baos))
                    baos.close();
                if (EmptyUtils.isNotEmpty(oos))
                    oos.close();
            } catch (Exception e) {
                LogUtils.e("存储失败:UserInfo,Exception:" + e.getMessage());
            }
        }
    }

    /**
     * 读取
     */
    public T readObj() {
        T t = null;
        ByteArrayInputStream bais = null;
        ObjectInputStream ois = null;
        try {
            // 读取缓存，解析UserInfo对象
            byte[] base64 = Base64.decodeBase64(SPUtils.getInstance(SFGlobal.SP_NAME).getString("person").getBytes());
            // The stored Base64 text has been decoded back into the exact bytes that
            // ObjectOutputStream wrote in saveObj.
            bais = new ByteArrayInputStream(base64);
            ois = new ObjectInputStream(bais);
            // Because of erasure, this cast does not check T here; a stored object of another
            // class only fails later, with a ClassCastException where the caller uses the result.
            t = (T) ois.readObject();
            LogUtils.d("读取存储成功:UserInfo");
        } catch (Exception e) {
            LogUtils.e("读取存储失败:UserInfo,Exception:" + e.getMessage());
        } finally {
            try {
                if (EmptyUtils.isNotEmpty(bais))
                    bais.close();
                if (EmptyUtils.isNotEmpty(ois))
                    ois.close();
            } catch (Exception e) {
                LogUtils.e("读取存储失败:UserInfo,Exception:" + e.getMessage());
            }
        }
        // Null when nothing usable is stored, when the text is not a valid serialized object, or
        // when deserialization throws.
        return t;
    }

    /*********************************************         自定义名      ******************************************************************/

    /**
     * 存储(自定义名称)
     *
     * @param strKey 存储的键
     * @param obj    要存储的对象
     */
    public void saveObj(String strKey, T obj) {
        ByteArrayOutputStream baos = null;
        ObjectOutputStream oos = null;
        try {
            baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            if (EmptyUtils.isNotEmpty(obj)) {
                oos.writeObject(obj);// 将对象转换为byte数组，并写入到baos中
                String data = new String(Base64.encodeBase64(baos.toByteArray()));
                // Each caller key becomes its own entry in the same table, so keys must be unique
                // across all objects saved this way.
                SPUtils.getInstance(SFGlobal.SP_NAME).put(strKey, data);
            } else {
                LogUtils.d("存储: getSplashAd bean is null ： ");
                SPUtils.getInstance(SFGlobal.SP_NAME).put(strKey, "");
            }
            LogUtils.d("存储成功:" + strKey);
        } catch (Exception e) {
            LogUtils.e("存储失败:,Exception:" + e.getMessage());
        } finally {
            try {
                if (EmptyUtils.isNotEmpty(baos))
                    baos.close();
                if (EmptyUtils.isNotEmpty(oos))
                    oos.close();
            } catch (Exception e) {
                LogUtils.e("存储失败:,Exception:" + e.getMessage());
            }
        }
    }

    /**
     * 读取(自定义名称)
     */
    public T readObj(String strKey) {
        T t = null;
        ByteArrayInputStream bais = null;
        ObjectInputStream ois = null;
        try {
            // 读取缓存，解析对象
            byte[] base64 = Base64.decodeBase64(SPUtils.getInstance(SFGlobal.SP_NAME).getString(strKey).getBytes());
            // Bytes decoded from the text stored under strKey, mirroring readObj() with a
            // caller-chosen key.
            bais = new ByteArrayInputStream(base64);
            ois = new ObjectInputStream(bais);
            t = (T) ois.readObject();
            LogUtils.d("读取存储成功:" + strKey);
        } catch (Exception e) {
            LogUtils.e("读取存储失败:" + strKey + ",Exception:" + e.getMessage());
        } finally {
            try {
                if (EmptyUtils.isNotEmpty(bais))
                    bais.close();
                if (EmptyUtils.isNotEmpty(ois))
                    ois.close();
            } catch (Exception e) {
                LogUtils.e("读取存储失败:" + strKey + ",Exception:" + e.getMessage());
            }
        }
        return t;
    }
}
