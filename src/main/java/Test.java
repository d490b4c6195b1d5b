/*
 * Divides 2200 by 111 as a float, printing about 19.82, then "20".
 */
import java.text.DecimalFormat;

public class Test {

	public static void main(String[] args) {
		float c=111f;
		float f=2200/c;
		System.out.println(f);
		DecimalFormat fnum  = new DecimalFormat("##0");  
		String s = fnum.format(f);  
		System.out.println(s);
	}

}
