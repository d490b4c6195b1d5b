/*
 * Runs every public UserTest method whose name starts with test as its own JUnit 3 case, on a
 * fresh instance given the application context, and collects all outcomes in one TestResult. The
 * count of at least 28 guards against the reflection finding too few methods. The final assertion
 * reports the failure and error counts.
 */
package com.pribeno.ihome.test;

import static org.junit.Assert.assertTrue;

import com.pribeno.ihome.Campus;

import junit.framework.TestResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

/** The engine's own smoke calls (UserTest, in the app's sources) run against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class UserTestRunTest {

	@Test
	public void everySmokeCallRuns() {
		Campus.fresh();
		TestResult result = new TestResult();
		int run = 0;
		for (Method m : UserTest.class.getMethods()) {
			if (m.getName().startsWith("test")) {
				// setName chooses the method that TestCase.run invokes, so each method needs its
				// own instance.
				UserTest t = new UserTest();
				t.setName(m.getName());
				t.setContext(RuntimeEnvironment.getApplication());
				t.run(result);
				run++;
			}
		}
		assertTrue(run >= 28);
		assertTrue(result.failureCount() + " failures, " + result.errorCount() + " errors",
				result.wasSuccessful());
	}
}
