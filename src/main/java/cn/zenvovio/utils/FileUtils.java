/*
 * Writes a space-separated hex string as a binary file and reads a text asset into a string,
 * closing each stream in a finally block.
 */
package cn.zenvovio.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileUtils {
	/**
	 * 把16进制字符串保存为文件
	 * 
	 * @param hexImgStr
	 * @param path
	 * @param fileName
	 * @throws IOException
	 */
	public static void hexString2File(final String hexImgStr, final String path, final String fileName) throws IOException {
		FileOutputStream fos = null;
		try {
			String[] data = hexImgStr.split(" ");
			// path is joined to fileName with no separator added, so it must end in one; an
			// existing file is overwritten, not appended to.
			fos = new FileOutputStream(path + fileName);
			// 一个字节一个字节的写入文件
			for (String s : data) {
				final byte[] bytes = BitUtils.hex2byte(s);
				fos.write(bytes, 0, bytes.length);
			}
			fos.flush();
		} finally {
			IOUtils.close(fos);
		}
	}

	/**
	 * get string form asset file
	 * 
	 * @param context
	 * @param fileName
	 * @return
	 */
	 public static String getStringFormAsset(final Context context, final String fileName) {
        final StringBuilder sb = new StringBuilder();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName)));
            String line;
            while ((line = br.readLine()) != null) {
                // Each line, the last included, gets a trailing newline; on IOException the text
                // read so far, possibly empty, is returned.
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.close(br);
        }
        return sb.toString();
    }
}
