/*
 * Byte-level file helpers: copy a file, write a byte array to a path or File, and read a whole
 * file, stream or Bitmap into memory. Copying and stream reading move data in 1024-byte chunks,
 * and every IOException propagates to the caller.
 */
package com.calletro.dailydesign.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamUtils {
	/**
	 * 复制
	 */
	public static void copy(String _inPath, String _outPath)
			throws IOException {
		try (InputStream is = new FileInputStream(_inPath);
				OutputStream os = new FileOutputStream(_outPath)) {
			int nb;
			byte[] buff = new byte[1024];
			// read returns -1 only at end of stream. Only nb bytes are written because the last
			// chunk can be partial; a 2500-byte file goes as 1024, 1024 and 452.
			while ((nb = is.read(buff)) != -1) {
				os.write(buff, 0, nb);
			}
			os.flush();
		}
	}

	/**
	 * 写入二进制
	 */
	public static void write(String _path, byte[] _buff) throws IOException {
		// FileOutputStream creates the file or truncates an existing one, so the old content is
		// replaced, not appended to.
		try (OutputStream o = new FileOutputStream(_path)) {
			o.write(_buff);
			o.flush();
		}
	}


	/**
	 * 写入二进制
	 */
	public static void write(File f, byte[] _buff) throws IOException {
		try (OutputStream o = new FileOutputStream(f)) {
			o.write(_buff);
			o.flush();
		}
	}

	/**
	 * 读入路径下的二进制文件
	 */
	public static byte[] read(String _path) throws IOException {
		// The stream is not closed here because read(InputStream) closes it through its
		// try-with-resources.
		InputStream is = new FileInputStream(_path);
		return read(is);
	}

	/**
	 * 读取流
	 */
	public static byte[] read(InputStream is) throws IOException {
		ByteArrayOutputStream bs = new ByteArrayOutputStream();
		int nb;
		byte[] buff = new byte[1024];
		// Try-with-resources on an existing variable (Java 9 or later) closes the caller's stream
		// when reading ends, even after an exception.
		try (is) {
			while ((nb = is.read(buff)) != -1) {
				bs.write(buff, 0, nb);
			}
		}
		bs.flush();
		bs.close();
		return bs.toByteArray();
	}

	/**
	 * 读取图片(PNG)
	 */
	public static byte[] read(Bitmap bitmap) throws IOException {
		ByteArrayOutputStream bs = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value of 100 has no effect on the output bytes.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, bs);
		bs.flush();
		bs.close();
		return bs.toByteArray();
	}
}
