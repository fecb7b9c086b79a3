/*
 * Carries three display switches for an administrative organization query: whether departments,
 * disabled organizations and not-yet-enabled organizations are shown. A fresh instance shows
 * departments and not-yet-enabled organizations but hides disabled ones.
 */
package kd.hr.haos.business.service;

public class AdminOrgQueryParamInfo {

	/**
	 * 是否显示部门
	 */
	private boolean isShowDept = true;

	/**
	 * 是否显示禁用行政组织
	 */
	private boolean isShowDisable = false;
	
	/**
	 * 默认显示未启用的行政组织
	 */
	private boolean isShowUnUsing = true;
	
	public AdminOrgQueryParamInfo() {
	}

	/**
	 * The two-argument form leaves isShowUnUsing at its default of true.
	 */
	public AdminOrgQueryParamInfo(boolean isShowDept, boolean isShowDisable) {
		this.isShowDept = isShowDept;
		this.isShowDisable = isShowDisable;
	}
	
	public AdminOrgQueryParamInfo(boolean isShowDept, boolean isShowDisable, boolean isShowUnUsing) {
		this.isShowDept = isShowDept;
		this.isShowDisable = isShowDisable;
		this.isShowUnUsing = isShowUnUsing;
	}

	public boolean isShowDept() {
		return isShowDept;
	}

	public void setShowDept(boolean isShowDept) {
		this.isShowDept = isShowDept;
	}

	public boolean isShowDisable() {
		return isShowDisable;
	}

	public void setShowDisable(boolean isShowDisable) {
		this.isShowDisable = isShowDisable;
	}

	public boolean isShowUnUsing() {
		return isShowUnUsing;
	}

	public void setShowUnUsing(boolean isShowUnUsing) {
		this.isShowUnUsing = isShowUnUsing;
	}
}
