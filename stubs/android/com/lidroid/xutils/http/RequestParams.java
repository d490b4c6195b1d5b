/* Stand-in for xUtils (com.lidroid.xutils) written for this app from its callers. Not the real library. */
package com.lidroid.xutils.http;

// The tree only builds empty params (BasePager.loadData); no add method is called anywhere.
public class RequestParams {
}
