package com.dataeye.tv;

/**
 * Task types for DCTask.begin; an id without a type of its own maps to OTHER.
 */
public enum DCTaskType {
	GUIDE_LINE(1), MAIN_LINE(2), BRANCH_LINE(3), DAILY(4), ACTIVITY(5), OTHER(6);

	private final int id;

	DCTaskType(int id) {
		this.id = id;
	}

	public int val() {
		return id;
	}

	public static DCTaskType typeId2Type(int id) {
		for (DCTaskType type : values()) {
			if (type.id == id) {
				return type;
			}
		}
		return OTHER;
	}
}
