/* Stand-in for android.test.AndroidTestCase (android.test.base) written for this app: the test runner hands in the context. Not the real class. */
package android.test;

import android.content.Context;

import junit.framework.TestCase;

public class AndroidTestCase extends TestCase {
	protected Context mContext;

	public void setContext(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}
}
