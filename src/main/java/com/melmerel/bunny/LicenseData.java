/*
 * Mutable holder for one license record: order number, name, license key, an approval code from
 * the APPROVAL_ constants, and a last-updated date. Approval stays APPROVAL_UNKNOWN until it is
 * set.
 */
package com.melmerel.bunny;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Data class holding license details */
public class LicenseData {
	public static final int 
		APPROVAL_UNKNOWN	= -1,
		APPROVAL_DENIED		= 0,
		APPROVAL_WAITING	= 1,
		APPROVAL_APPROVED	= 2;

	/**
	 * Last-updated strings are read as year-month-day, as used by setLastUpdated(String).
	 */
	public static final SimpleDateFormat
		DFMT				= new SimpleDateFormat("yyyy-MM-dd");
	
	private long orderNo;
	private String name;
	private String licenseKey;
	private int approval 		= APPROVAL_UNKNOWN;
	private Date lastUpdated;

	public int getApproval() {
		return this.approval;
	}

	public Date getLastUpdated() {
		return this.lastUpdated;
	}

	public String getLicenseKey() {
		return this.licenseKey;
	}

	public String getName() {
		return this.name;
	}

	public long getOrderNo() {
		return this.orderNo;
	}

	public void setApproval(int approval) {
		this.approval = approval;
	}
	
	public void setLastUpdated(Date lastUpdated) {
		this.lastUpdated = lastUpdated;
	}
	
	public void setLastUpdated(String strDate) {
		// A null, empty or unparseable string leaves the previous date unchanged; DateFormat.parse
		// reads from the start and ignores any text after the match.
		if(strDate!=null && strDate.length()>0) {
			try {
				lastUpdated = DFMT.parse(strDate);
			} catch (ParseException nfe) {
				// ignore
			}
		}
	}

	public void setLicenseKey(String key) {
		this.licenseKey = key;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOrderNo(long orderNo) {
		this.orderNo = orderNo;
	}
}
