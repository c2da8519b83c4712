/*
 * Implements signed fixed-point arithmetic on int values with 12 fractional bits, so 4096 stands
 * for 1.0. The static initializer sets the shift and unit, fills each runtime coefficient table by
 * right-shifting its base table, and counts the decimal digits of one. multiply and divide both
 * take and return values in this format.
 */
package core;

/**
 * 固定小数点数学计算工具类（整数运算定点数格式）
 * 核心格式：低12位为小数位，高20位为整数位
 */
public abstract class FixedMath {
	
	/** 定点数小数位移位数（12位小数） */
	private static int shift;
	/** one的十进制位数，以及不小于one的最小10的幂 */
	private static int denominatorSize, denominator;
	/** 定点数1.0（4096）*/
	public static int one;
	/** π的定点数表示 */
	private static int precision;
	
	/** 基础系数表（右移19位得到运行表） */
	private static final int[] baseTable_tan = {
		16342350, 356589659,
	};
	private static int[] tan = new int[baseTable_tan.length];
	
	/** 基础系数表（右移18位得到运行表） */
	private static final int[] baseTable_atan = {
		-20110432, 79737141, 227756102, 1686557206,
	};
	private static int[] atan = new int[baseTable_atan.length];
	
	/** 基础系数表（右移19位得到运行表） */
	private static final int[] baseTable_cubeRoot = {
		1431655765, 858993459, 613566760, 477218077, 390489238, 328862160, 317788895,
	};
	private static int[] cubeRoot = new int[baseTable_cubeRoot.length];
	
	/** 基础系数表（右移19位得到运行表） */
	private static final int[] baseTable_sin = {
		357913941, -5965232, 142029, -3550, 88,
	};
	private static int[] sin = new int[baseTable_sin.length];
	
	static {
		shift = 12;
		one = 4096;
		precision = 12867;
		// Arithmetic right shifts keep the sign of negative entries, such as the first atan
		// coefficient.
		for(int i = 0; i < baseTable_tan.length; i++) tan[i] = baseTable_tan[i] >> 19;
		for(int i = 0; i < baseTable_atan.length; i++) atan[i] = baseTable_atan[i] >> 18;
		for(int i = 0; i < baseTable_cubeRoot.length; i++) cubeRoot[i] = baseTable_cubeRoot[i] >> 19;
		for(int i = 0; i < baseTable_sin.length; i++) sin[i] = baseTable_sin[i] >> 19;
		// 度与弧度换算（结果未保存）
		divide(precision, 180 << shift);
		divide(180 << shift, precision);
		denominator = 1;
		denominatorSize = 0;
		int rest = one;
		// For 4096 the loop runs four times (409, 40, 4, 0), leaving denominatorSize 4 and
		// denominator 10000.
		while(rest != 0) {
			rest /= 10;
			denominator *= 10;
			denominatorSize++;
		}
	}
	
	/**
	 * 定点数乘法
	 * @param a 被乘数（定点数格式）
	 * @param b 乘数（定点数格式）
	 * @return 乘积（定点数格式，长类型计算避免溢出）
	 */
	public static int multiply(int a, int b) {
		// The long product holds the 2^24-scaled value before 12 bits are dropped: 6144 * 8192
		// (1.5 * 2.0) is 50331648, and >> 12 gives 12288, which is 3.0.
		return (int) (((long) a * b) >> shift);
	}
	
	/**
	 * 定点数除法
	 * @param n 被除数（定点数格式）
	 * @param d 除数（定点数格式）
	 * @return 商（定点数格式，处理正负号与溢出）
	 */
	public static int divide(int n, int d) {
		if(n == 0) return 0;
		// A zero divisor saturates to ±0x7fffffff instead of throwing, and it also keeps the
		// trailing-zero loop below from running forever.
		if(d == 0) return n < 0 ? -0x7fffffff : 0x7fffffff;
		int nn = 0, nd = 0;
		if(n < 0) { nn = 1; n = -n; }
		if(d < 0) { nd = 1; d = -d; }
		// Shifting n up until bit 30 is set and dropping d's trailing zero bits keeps the integer
		// division precise, and ii then restores the scale. For 6144 / 8192 (1.5 / 2.0), in is 18
		// and id is 13, so (6144 << 18) / 1 is 1610612736; ii is -19, and >> 19 gives 3072, which
		// is 0.75.
		int in = 0, id = 0;
		while((n & (1 << (30 - in))) == 0) in++;
		while((d & (1 << (id))) == 0) id++;
		int ii = shift - (in + id);
		int output = (n << in) / (d >> id);
		if(ii > 0) output <<= ii;
		else output >>= -ii;
		return (nn ^ nd) == 1 ? -output : output;
	}
	
}
