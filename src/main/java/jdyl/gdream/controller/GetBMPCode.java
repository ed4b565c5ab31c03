/*
 * Derives a short fingerprint string for a file from a double MD5 over bytes taken from the start
 * of its contents.
 */
package jdyl.gdream.controller;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import jdyl.gdream.business.MD5;

public class GetBMPCode {
	 
		// 取文件首段读取内容的最后10个字节计算MD5，截取部分后再做一次MD5
		public static String getCode(File file){
			String code = null;
			try (InputStream is = new FileInputStream(file)) {
				byte[] buffer = new byte[1024000];
				// One read fills at most 1024000 bytes, so the ten bytes come from the end of what
				// was read, not from the end of the file.
				int len = is.read(buffer);
				if(len != -1){
					 is.close();
					 byte[] tail = new byte[10];
					 for(int x = 0; x < 10; x ++){
						 tail[x]= buffer[len - 10 + x];
					 }
					 String codes = null;
					 codes = MD5.getMD5(tail);
					 String head = codes.substring(0, 3);
					 // Keeps characters 0–2, 14–17 and 29 onward of the first digest, then hashes
					 // the joined string again.
					 String middle = codes.substring(14, 18);
					 String end = codes.substring(29);
					 String joined = head + middle + end;
					 code = MD5.getMD5(joined);
					 return code;
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Stays null when the file is empty or cannot be opened or read.
			return code;
		}
		
	}
