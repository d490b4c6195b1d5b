/*
 * Declares an empty pager class with no fields, methods or behavior.
 */
package com.pribeno.ihome.pager;

public class FaceRankPager {

}
