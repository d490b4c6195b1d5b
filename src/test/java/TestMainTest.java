/*
 * Runs Test.main with System.out redirected into a buffer and compares the captured text.
 */
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** Test.java's main prints 2200/111f and its rounding. */
public class TestMainTest {

	@org.junit.Test
	public void printsTheQuotientAndItsRounding() {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf));
		try {
			Test.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// Carriage returns are stripped so the comparison holds under either line-ending
		// convention.
		assertEquals("19.81982\n20\n", buf.toString().replace("\r", ""));
	}
}
