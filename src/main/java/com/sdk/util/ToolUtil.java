/*
 * Stateless static conversions between byte arrays, uppercase hex text, binary digit strings and
 * unsigned integers, in both big-endian and little-endian order, plus a length-based checksum and
 * its XOR-masked hex form. For even-length hex, hexStringToBytes and bytesToHexString undo each
 * other, and the test uses that pair to turn sample frames into socket bytes and acks back into
 * text.
 */
package com.sdk.util;

import java.nio.charset.StandardCharsets;

public class ToolUtil {

	/***
	 * 字节数组转16进制 (大写, 无分隔)
	 */
	public static String bytesToHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(byteToString(b));
		}
		return sb.toString();
	}

	/***
	 * 读取缓冲转16进制, 每个字节后一个空格
	 */
	public static String BinaryToHexString(byte[] bytes) {
		// Each pair of hex digits gets a trailing space, so "0AFF" becomes "0A FF " with a space
		// at the end.
		return bytesToHexString(bytes).replaceAll("..", "$0 ");
	}

	public static String byteToString(byte b) {
		// The & 0xFF keeps a negative byte from sign-extending, so -1 prints as "FF", not
		// "FFFFFFFF".
		return String.format("%02X", b & 0xFF);
	}

	public static byte[] hexStringToBytes(String hex) {
		// An odd-length string drops its last digit, and a non-hex pair throws
		// NumberFormatException.
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return bytes;
	}

	public static int byteToInt(byte b) {
		return b & 0xFF;
	}

	/***
	 * 高位在前
	 */
	public static int byteArrayToInt(byte[] bytes) {
		int value = 0;
		for (byte b : bytes) {
			// Big-endian accumulation: {0x01, 0x02} gives 0x0102 = 258; past four bytes only the
			// last four survive the shift.
			value = value << 8 | (b & 0xFF);
		}
		return value;
	}

	/***
	 * key 的长度: 2 字节, 高位在前
	 */
	public static int keyValueLen(byte[] bytes) {
		return byteArrayToInt(bytes);
	}

	/***
	 * 校验和: AA 之后的字节数加 2, 与 ackBack 相同
	 * @param page : 从 AA 到校验位之前
	 */
	public static int checkSum(byte[] page) {
		// Only the length counts, never the byte values: a 5-byte page gives 6.
		return page.length - 1 + 2;
	}

	public static String checkstr(int sum) {
		// Example: sum 0x0024 XOR 0x3A3A is 0x3A1E, printed as "3A1E"; sums above 0xFFFF print
		// more than four digits.
		return String.format("%04X", sum ^ 0x3A3A);
	}

	public static int getBit(byte b, int index) {
		return (b >> index) & 1;
	}

	public static String getMac(byte[] mac) {
		StringBuilder sb = new StringBuilder();
		for (byte b : mac) {
			if (sb.length() > 0) {
				sb.append(':');
			}
			sb.append(byteToString(b));
		}
		return sb.toString();
	}

	public static boolean isEmpty(String str) {
		return str == null || str.isEmpty();
	}

	public static String bytes2BinaryStr(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// Integer.toBinaryString drops leading zeros, so padding to 8 restores them: 5 becomes
			// "00000101".
			sb.append(String.format("%8s", Integer.toBinaryString(b & 0xFF)).replace(' ', '0'));
		}
		return sb.toString();
	}

	/***
	 * 二进制字符串转成10进制数字
	 */
	public static String BinaryHexString(String bits) {
		// More than 31 significant bits overflows int and throws NumberFormatException.
		return String.valueOf(Integer.parseInt(bits, 2));
	}

	/***
	 * 沾叠: 低位在前
	 */
	public static byte[] byteSum(byte lsb, byte msb) {
		return new byte[]{lsb, msb};
	}

	/***
	 * 低位在前
	 */
	public static int byteArraysToint(byte[] bytes) {
		int value = 0;
		// Reads from the last byte down, so {0x01, 0x02} gives 0x0201 = 513.
		for (int i = bytes.length - 1; i >= 0; i--) {
			value = value << 8 | (bytes[i] & 0xFF);
		}
		return value;
	}

	public static String asciiToString(String hex) {
		// ISO-8859-1 maps each byte to exactly one char, so no byte is lost or replaced.
		return new String(hexStringToBytes(hex), StandardCharsets.ISO_8859_1);
	}
}
