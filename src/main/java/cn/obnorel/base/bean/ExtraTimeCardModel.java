/*
 * A serializable card record whose public fields start at "" or -1 rather than null. Equality and
 * hashing use only mCardNo, so two records with the same card number count as one in a HashSet or
 * HashMap whatever their other fields. compareTo reports every pair as equal, so a stable sort
 * keeps the existing order.
 */
package cn.obnorel.base.bean;

import java.io.Serializable;

public class ExtraTimeCardModel implements Serializable,
		Comparable<ExtraTimeCardModel> {
	/**
	 * Keeping this value fixed lets serialized instances be read back after the class changes
	 * compatibly.
	 */
	private static final long serialVersionUID = -6612707122175421623L;
	public String mCardNo = "";
	public String mCardPwd = "";
	public String mExpTime = "";
	public String mDiscrip = "";
	public int mCardTypeId = -1;
	public int mIspType = -1;
	public String mExcTime = "";
	public String mUserId = "";
	/**
	 * Private, unlike the other fields, and starts with a default message until setDetail replaces
	 * it.
	 */
	private String mDetail = "未能成功兑换";
	/**
	 * Not part of equals or hashCode, so toggling selection does not change a record's identity.
	 */
	public boolean isSelected = false;

	@Override
	public boolean equals(Object o) {

		ExtraTimeCardModel card=(ExtraTimeCardModel)o;
		// The argument is cast directly, so it is meant to be another ExtraTimeCardModel.
		return mCardNo.equals(card.mCardNo) ;
	}

	@Override
	public int hashCode() {
		return mCardNo.hashCode();
	}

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
		return mDetail;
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

	public void setDetail(String mDetail) {
		this.mDetail = mDetail;
	}

	public void setDiscrip(String mDiscrip) {
		this.mDiscrip = mDiscrip;
	}

	public void setExcTime(String mExcTime) {
		this.mExcTime = mExcTime;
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

	@Override
	public String toString() {
		// Lists card number, password, type id and both times; description, ISP type, user id and
		// detail are left out.
		return "CardNo: " + mCardNo + ", CardPWD: " + mCardPwd
				+ ", CardTypeId: " + mCardTypeId + ", CardExcTime: " + mExcTime
				+ ", CardExpTime: " + mExpTime;
	}

	@Override
	public int compareTo(ExtraTimeCardModel another) {
		// Returning 0 makes every card compare equal; Collections.sort is stable, so order is
		// unchanged.
		return 0;
	}
}
