/*
 * Turns strings into base-62 text through a 16-round routine on pairs of 32-bit words, and turns
 * such text back into chars. encode packs every four UTF-16 chars into two words, runs encipher on
 * them and writes each word as six base-62 characters. decode reads twelve characters at a time
 * with parseBase62, runs decipher and unpacks four chars. The helpers keep unsigned 32-bit values
 * inside longs.
 */
package com.fenretra.core.crypto;

public class HOYA {

	/**
	 * The rounds pick one of these four words with the low two bits of sum, or of sum shifted
	 * right by 11.
	 */
	private static long[] KEY = new long[] {
			0x00000000L,
			0x00000000L,
			0x00000000L,
			0x00000000L, };
	/**
	 * The character at index v is the digit for value v, from 0 to 61.
	 */
	private static String ALPHABET = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
	/**
	 * Indexed by character code when parseBase62 reads a character. A code of 128 or above, such
	 * as any Hangul char, throws ArrayIndexOutOfBoundsException.
	 */
	private static long[] DECODE_TABLE = new long[] {
			0x3EL,		 // character 0
			0x3EL,		 // character 1
			0x3EL,		 // character 2
			0x3EL,		 // character 3
			0x3EL,		 // character 4
			0x3EL,		 // character 5
			0x3EL,		 // character 6
			0x3EL,		 // character 7
			0x3EL,		 // character 8
			0x3EL,		 // character 9
			0x3EL,		 // character 10
			0x3EL,		 // character 11
			0x3EL,		 // character 12
			0x3EL,		 // character 13
			0x3EL,		 // character 14
			0x3EL,		 // character 15
			0x3EL,		 // character 16
			0x3EL,		 // character 17
			0x3EL,		 // character 18
			0x3EL,		 // character 19
			0x3EL,		 // character 20
			0x3EL,		 // character 21
			0x3EL,		 // character 22
			0x3EL,		 // character 23
			0x3EL,		 // character 24
			0x3EL,		 // character 25
			0x3EL,		 // character 26
			0x3EL,		 // character 27
			0x3EL,		 // character 28
			0x3EL,		 // character 29
			0x3EL,		 // character 30
			0x3EL,		 // character 31
			0x3EL,		 //   - 32
			0x3EL,		 // ! - 33
			0x3EL,		 // " - 34
			0x3EL,		 // # - 35
			0x3EL,		 // $ - 36
			0x3EL,		 // % - 37
			0x3EL,		 // & - 38
			0x3EL,		 // ' - 39
			0x3EL,		 // ( - 40
			0x3EL,		 // ) - 41
			0x3EL,		 // * - 42
			0x3EL,		 // + - 43
			0x3EL,		 // , - 44
			0x3EL,		 // - - 45
			0x3EL,		 // . - 46
			0x3EL,		 // / - 47
			0x00L,		 // 0 - 48
			0x01L,		 // 1 - 49
			0x02L,		 // 2 - 50
			0x03L,		 // 3 - 51
			0x04L,		 // 4 - 52
			0x05L,		 // 5 - 53
			0x06L,		 // 6 - 54
			0x07L,		 // 7 - 55
			0x08L,		 // 8 - 56
			0x09L,		 // 9 - 57
			0x3EL,		 // : - 58
			0x3EL,		 // ; - 59
			0x3EL,		 // < - 60
			0x3EL,		 // = - 61
			0x3EL,		 // > - 62
			0x3EL,		 // ? - 63
			0x3EL,		 // @ - 64
			0x24L,		 // A - 65
			0x25L,		 // B - 66
			0x26L,		 // C - 67
			0x27L,		 // D - 68
			0x28L,		 // E - 69
			0x29L,		 // F - 70
			0x2AL,		 // G - 71
			0x2BL,		 // H - 72
			0x2CL,		 // I - 73
			0x2DL,		 // J - 74
			0x2EL,		 // K - 75
			0x2FL,		 // L - 76
			0x30L,		 // M - 77
			0x31L,		 // N - 78
			0x32L,		 // O - 79
			0x33L,		 // P - 80
			0x34L,		 // Q - 81
			0x35L,		 // R - 82
			0x36L,		 // S - 83
			0x37L,		 // T - 84
			0x38L,		 // U - 85
			0x39L,		 // V - 86
			0x3AL,		 // W - 87
			0x3BL,		 // X - 88
			0x3CL,		 // Y - 89
			0x3DL,		 // Z - 90
			0x3EL,		 // [ - 91
			0x3EL,		 // \ - 92
			0x3EL,		 // ] - 93
			0x3EL,		 // ^ - 94
			0x3EL,		 // _ - 95
			0x3EL,		 // ` - 96
			0x0AL,		 // a - 97
			0x0BL,		 // b - 98
			0x0CL,		 // c - 99
			0x0DL,		 // d - 100
			0x0EL,		 // e - 101
			0x0FL,		 // f - 102
			0x10L,		 // g - 103
			0x11L,		 // h - 104
			0x12L,		 // i - 105
			0x13L,		 // j - 106
			0x14L,		 // k - 107
			0x15L,		 // l - 108
			0x16L,		 // m - 109
			0x17L,		 // n - 110
			0x18L,		 // o - 111
			0x19L,		 // p - 112
			0x1AL,		 // q - 113
			0x1BL,		 // r - 114
			0x1CL,		 // s - 115
			0x1DL,		 // t - 116
			0x1EL,		 // u - 117
			0x1FL,		 // v - 118
			0x20L,		 // w - 119
			0x21L,		 // x - 120
			0x22L,		 // y - 121
			0x23L,		 // z - 122
			0x3EL,		 // { - 123
			0x3EL,		 // | - 124
			0x3EL,		 // } - 125
			0x3EL,		 // ~ - 126
			0x3EL,		 // DEL - 127
	};

	/**
	 * Mutable holder that encipher and decipher read and overwrite in place, so they return two
	 * words without a return value.
	 */
	private static class IntPair {
		private int first, second;
		
		public IntPair() {
			this(0, 0);
		}
		
		public IntPair(int first, int second) {
			this.set(first, second);
		}
		
		public void set(int first, int second) {
			this.setFirst(first);
			this.setSecond(second);
		}
		
		public void setFirst(int first) {
			this.first = first;
		}
		
		public int getFirst() {
			return this.first;
		}
		
		public void setSecond(int second) {
			this.second = second;
		}
		
		public int getSecond() {
			return this.second;
		}
	}
	
	/**
	 * Reads the 32 bits as unsigned, e.g. -1 becomes 4294967295.
	 */
	static long toUnsignedLong(int uint32Value)
    {
        return uint32Value & 0xFFFFFFFFL;
    }
    
    /**
     * Keeps only the low 32 bits, e.g. 4294967295 becomes -1.
     */
    static int toUnsignedInt(long longValue)
    {
        return (int)(0xFFFFFFFFL & longValue);
    }
    
	/**
	 * 32-bit 정수 하나를 BASE62 6자리로 변환하여 덧붙임
	 * 
	 * @param value 32-bit 정수 하나
	 * @param sb 출력할 스트링
	 */
	static void appendBase62(int value, StringBuilder sb) {
		// Six digits always suffice, because 62^6 = 56,800,235,584 exceeds 2^32. Digits are
		// written least significant first, so 62 gives "010000".
		long remaining = toUnsignedLong(value);
		int  index;
		char ch;
		for (int i = 0; i < 6; ++i) {
			index = (int)(remaining % 62);
			ch    = ALPHABET.charAt(index);
			sb.append(ch);
			remaining /= 62;
		}
	}

	/**
	 * BASE62 6자리를 32비트 정수값으로 리턴
	 * 
	 * @param str BASE62 스트링
	 * @param startByIndex 시작할 인덱스
	 * @return 32-bit 정수
	 */
	static int parseBase62(String str, int startByIndex) {
		// Reads from startByIndex+5 down to startByIndex, which mirrors the order appendBase62
		// writes. There must be six characters from startByIndex, or charAt throws.
		long result = toUnsignedLong( 0 );
		int i = startByIndex + 6;
		for(int j = 0; j < 6; ++j) {
			result *= 62;
			result += DECODE_TABLE[str.charAt(--i)];
		}
		return toUnsignedInt(result);
	}

	/**
	 * Each round adds to y a mix of z, sum and a key word, steps sum by DELTA, then does the same
	 * for z. The long holds the unmasked sums, and each (int) cast wraps the result to 32 bits.
	 */
	static void encipher(IntPair pair) {
        long y            = toUnsignedLong( pair.getFirst() );
        long z            = toUnsignedLong( pair.getSecond() );
        long sum          = toUnsignedLong( 0 );
        long DELTA        = toUnsignedLong( 0x9e3779b9 );
        int  n            = 16;
        
        while (n-- > 0) {
            y += toUnsignedLong( (int)(z ^ sum) );
            y += toUnsignedLong( (int)((z >>> 5) ^ (z << 4)) );
            y = toUnsignedLong( (int)(y + KEY[(int)(sum & 3)]) );
            sum  += DELTA;
            sum = toUnsignedLong( (int)sum );
            z += toUnsignedLong( (int)(y ^ sum) );
            z += toUnsignedLong( (int)((y >>> 5) ^ (y << 4)) );
            z = toUnsignedLong( (int)(z + KEY[(int)((sum >> 11) & 3)]) );
        }

        pair.set( toUnsignedInt(y), toUnsignedInt(z) );
	}

	/**
	 * sum starts at 16 times DELTA truncated to 32 bits, which is the value encipher's sum reaches
	 * after its 16 rounds. It then steps down by DELTA each round.
	 */
	static void decipher(IntPair pair) {
        long y            = toUnsignedLong( pair.getFirst() );
        long z            = toUnsignedLong( pair.getSecond() );
        long sum          = toUnsignedLong( (int)(0x9e3779b9L * 16) );
        long DELTA        = toUnsignedLong( 0x9e3779b9 );
        int  n            = 16;
                    
        while (n-- > 0) {
            y -= toUnsignedLong( (int)(z ^ sum) );
            y -= toUnsignedLong( (int)((z >>> 5) ^ (z << 4)) );
            y = toUnsignedLong( (int)(y - KEY[(int)((sum >> 11) & 3)]) );
            sum -= DELTA;
            sum = toUnsignedLong( (int)sum );
            z -= toUnsignedLong( (int)(sum ^ y) );
            z -= toUnsignedLong( (int)((y >>> 5) ^ (y << 4)) );
            z = toUnsignedLong( (int)(z - KEY[(int)(sum & 3)]) );
        }

        pair.set( toUnsignedInt(y), toUnsignedInt(z) );
	}

	public static String encode(String istr) {
        long y = toUnsignedLong( 0 );
        long z = toUnsignedLong( 0 );
		// Initial capacity only: 9 chars reserve 30, but the output is 36.
		StringBuilder ostr = new StringBuilder( ((istr.length() + 1) / 2) * 6 );
		// 나머지 빈 글자를 위해 공백문자 3개를 덧붙임(3文字 * 16(字) = 48bit)
		String s = istr + "   ";
		IntPair pair = new IntPair();
		
		// (length+3)/4 blocks cover every input char. "AACC1122a" gives three blocks, the last
		// being 'a' plus three spaces. Empty input gives "".
		for(int i = 0; i < (s.length() / 4); ++i) {
			// First char in the high half, e.g. "AA" gives 65*65536+65 = 4259905.
			y  = (s.charAt(i * 4 + 0) << 16) + s.charAt(i * 4 + 1);
			z  = (s.charAt(i * 4 + 2) << 16) + s.charAt(i * 4 + 3);
			// char << 16 is int arithmetic, so a first char of 0x8000 or more goes negative;
			// masking restores the unsigned word.
			y = toUnsignedLong((int)y);
			z = toUnsignedLong((int)z);
            pair.set(toUnsignedInt(y), toUnsignedInt(z));
            encipher(pair);
            y = pair.getFirst();
            z = pair.getSecond();
			appendBase62(toUnsignedInt(y), ostr);
			appendBase62(toUnsignedInt(z), ostr);
            z = toUnsignedLong( 0 );
            y = toUnsignedLong( 0 );
		}
		
		return ostr.toString();
	}

	/**
	 * A tail shorter than 12 characters is ignored. The first six characters of each group become
	 * z and the next six y. The output is z's halves, then y's halves.
	 */
	public static String decode(String istr) {
        long y = toUnsignedLong( 0 );
        long z = toUnsignedLong( 0 );
		StringBuilder ostr = new StringBuilder( (istr.length() / 12) * 4 );
		IntPair pair = new IntPair();

		for(int i = 0; i < istr.length() / 12; ++i) {
			z = parseBase62(istr, i * 12 + 0);
			y = parseBase62(istr, i * 12 + 6);
			pair.set(toUnsignedInt(y), toUnsignedInt(z));
			decipher(pair);
			y = pair.getFirst();
			z = pair.getSecond();
			ostr.append((char)(z >>> 16));
			ostr.append((char)((z & 0xffffL)));
			ostr.append((char)(y >>> 16));
			ostr.append((char)((y & 0xffffL)));
	        y = toUnsignedLong( 0 );
	        z = toUnsignedLong( 0 );
		}
		
		return ostr.toString();
	}
	
	public static void main(String[] args) {
		String test1 = encode("AACC1122a");
		System.out.println(test1);
		String test2 = encode("한글사랑나라사랑 한글사랑나라사랑 한글사랑나라사랑 한글사랑나라사랑 한글사랑나라사랑 한글사랑나라사랑 한글사랑나라사랑 한글사랑나라사랑 한글사랑나라사랑 한글사랑나라사랑 한글사랑나라사랑 한글사랑나라사랑 한글사랑나라사랑 한글사랑나라사랑 한글사랑나라사랑 한글사랑나라사랑 한글사랑나라사랑 한글사랑나라사랑 *<BR>");
		System.out.println(test2);
		test1 = decode(test1);
		System.out.println(test1);
		test2 = decode(test2);
		System.out.println(test2);
	}
}
