/*
 * Offers two scrambles: reverseAndSwapPairs reverses a string and then swaps adjacent characters,
 * and xorWithKey XORs bytes in place against a four-byte repeating key.
 */
package com.syvonia.permissions.util;

@Deprecated
public class SwapXorCodec {
	private static final byte[] xorKey = { 0x00, 0x00, 0x00, 0x00 };
	
	/**
	 * 字符串倒序再两两交换
	 */
	public static String reverseAndSwapPairs(String str) {
		StringBuffer sb = new StringBuffer(str);
		sb = sb.reverse();
		int len = sb.length();
		// Example: "abcde" reverses to "edcba", then becomes "debca"; an odd last character stays
		// put.
		for(int i = 0; i < len; i += 2) {
			if(i + 1 < len) {
				char tmp = sb.charAt(i);
				sb.setCharAt(i, sb.charAt(i + 1));
				sb.setCharAt(i + 1, tmp);
			}
		}

		return sb.toString();
	}
	
	/**
	 * 信息的每个字节分别与公共密钥的每个字节按位异或（XOR）
	 */
	public static byte[] xorWithKey(byte[] byteBuffer){
		if (byteBuffer == null)
			return null;
		else {
			for(int i=0; i<byteBuffer.length; i++) {
				byteBuffer[i] = (byte) (byteBuffer[i] ^ xorKey[i%4]);
			}
			return byteBuffer;
		}
	}
}
