/*
 * Orders contacts by their sort letter and places "#" after every letter. Equal letters compare as
 * 0, so a stable sort keeps their existing order.
 */
package com.daltero.drunkktv.helper;

import com.daltero.drunkktv.bean.ContactsInfo;

import java.util.Comparator;

/**
 * 按拼音首字母排序，"#" 排在最后
 */
public class PinyinComparator implements Comparator<ContactsInfo> {

	public int compare(ContactsInfo o1, ContactsInfo o2) {
		if (o1.getSortLetters().equals(o2.getSortLetters())) {
			return 0;
		} else if (o1.getSortLetters().equals("#")) {
			return 1;
		} else if (o2.getSortLetters().equals("#")) {
			return -1;
		}
		// All other letters compare as plain strings, so "A" comes before "B".
		return o1.getSortLetters().compareTo(o2.getSortLetters());
	}
}
