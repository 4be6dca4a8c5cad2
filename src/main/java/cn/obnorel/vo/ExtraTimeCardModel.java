/*
 * Serializable value object for one extra-time card: number, password, expiry and exchange times,
 * description, type and ISP codes, user id, a result detail text and a selection flag. Fields
 * other than detail are public and also have getters and setters. Identity rests on the card
 * number alone: equals and hashCode both use only mCardNo, so two instances with the same number
 * count as one entry in a HashSet or HashMap.
 */
package cn.obnorel.vo;

import java.io.Serializable;

public class ExtraTimeCardModel implements Serializable,Comparable<ExtraTimeCardModel> {
	private static final long serialVersionUID = -6612707122175421623L;

	public String mCardNo = "";
	public String mCardPwd = "";
	public String mExpTime = "";
	public String mDiscrip = "";
	/**
	 * Numeric codes start at -1 and string fields at the empty string, so a fresh instance holds
	 * no null fields.
	 */
	public int mCardTypeId = -1;
	public int mIspType =-1;
	public String mExcTime = "";
	public String mUserId="";
	
	/**
	 * Detail starts as a failed-exchange message and keeps it until setDetail replaces it.
	 */
	private String detail = "未能成功兑换";
	
	public boolean isSelected = false;
	
	public ExtraTimeCardModel(){}
	
	public String getCardNo() {
		return mCardNo;
	}

	public String getCardPwd() {
		return mCardPwd;
	}

	public int getCardTypeId() {
		return mCardTypeId;
	}
	
	public String getDetail() {
		return detail;
	}

	public String getDiscrip() {
		return mDiscrip;
	}

	public String getExcTime() {
		return mExcTime;
	}

	public String getExpTime() {
		return mExpTime;
	}
	
	public int getIspType() {
		return mIspType;
	}
	
	public String getUserId() {
		return mUserId;
	}
	
	public void setCardNo(String mCardNo) {
		this.mCardNo = mCardNo;
	}
	
	public void setCardPwd(String mCardPwd) {
		this.mCardPwd = mCardPwd;
	}
	
	public void setCardTypeId(int mCardTypeId) {
		this.mCardTypeId = mCardTypeId;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}
	
	public void setDiscrip(String mDiscrip) {
		this.mDiscrip = mDiscrip;
	}
	
	public void setExcTime(String exReTime) {
		this.mExcTime = exReTime;
	}
	public void setExpTime(String mExpTime) {
		this.mExpTime = mExpTime;
	}
	
	public void setIspType(int mIspType) {
		this.mIspType = mIspType;
	}
	public void setUserId(String mUserId) {
		this.mUserId = mUserId;
	}
	
	/**
	 * Compares only mCardNo; the argument is cast directly, so callers must pass an
	 * ExtraTimeCardModel, and mCardNo must be non-null here.
	 */
	@Override
	public boolean equals(Object card) {
		ExtraTimeCardModel extraTimeCardModel = (ExtraTimeCardModel)card;
		if (this.mCardNo.equals(extraTimeCardModel.mCardNo)) {
			return true;
		}else {
			return false;
		}
	}

	/**
	 * Hashes the same single field that equals compares, so equal cards always get equal hashes.
	 */
	@Override
	public int hashCode() {
		return this.mCardNo.hashCode();
	}

	@Override
	public String toString() {
		return "CardNo: " + this.mCardNo + ", CardPWD: " + this.mCardPwd + ", CardTypeId: "
				+ this.mCardTypeId + ", CardExcTime: " + mExcTime+", CardExpTime: "+mExpTime;
	}

	@Override
	public int compareTo(ExtraTimeCardModel another) {
		return 0;
	}
}
