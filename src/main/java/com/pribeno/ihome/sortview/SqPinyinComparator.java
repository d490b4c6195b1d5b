package com.pribeno.ihome.sortview;

/**
 * 按首字母排列（SortModel 即好友），"#"排在最后
 */
public class SqPinyinComparator extends PinyinComparator {
}
