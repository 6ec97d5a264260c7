/*
 * Holds one app record of seven values, set either through the all-argument constructor or one by
 * one through setters on an instance from the no-argument constructor. It implements Serializable,
 * so the whole object, with its two int and five String fields, can be written out by Java
 * serialization.
 */
package com.daltero.drunkktv.bean;

import java.io.Serializable;

public class AppInfo implements Serializable  {
	
	
	private int Platfrom;
	private int Version;
	private String ReleaseVersion;
	private String DownloadUrl;
	private String DownloadPage;
	private String Summary;
	private String Detail;
	/**
	 * No-argument constructor leaves both ints at 0 and every String null until a setter runs.
	 */
	public AppInfo() {
		super();
	}
	/**
	 * Arguments go into fields in the order given; nothing is checked, so null Strings are kept as
	 * null.
	 */
	public AppInfo(int platfrom, int version, String releaseVersion,
			String downloadUrl, String downloadPage, String summary,
			String detail) {
		super();
		Platfrom = platfrom;
		Version = version;
		ReleaseVersion = releaseVersion;
		DownloadUrl = downloadUrl;
		DownloadPage = downloadPage;
		Summary = summary;
		Detail = detail;
	}
	public int getPlatfrom() {
		return Platfrom;
	}
	public void setPlatfrom(int platfrom) {
		Platfrom = platfrom;
	}
	public int getVersion() {
		return Version;
	}
	public void setVersion(int version) {
		Version = version;
	}
	public String getReleaseVersion() {
		return ReleaseVersion;
	}
	public void setReleaseVersion(String releaseVersion) {
		ReleaseVersion = releaseVersion;
	}
	public String getDownloadUrl() {
		return DownloadUrl;
	}
	public void setDownloadUrl(String downloadUrl) {
		DownloadUrl = downloadUrl;
	}
	public String getDownloadPage() {
		return DownloadPage;
	}
	public void setDownloadPage(String downloadPage) {
		DownloadPage = downloadPage;
	}
	public String getSummary() {
		return Summary;
	}
	public void setSummary(String summary) {
		Summary = summary;
	}
	public String getDetail() {
		return Detail;
	}
	public void setDetail(String detail) {
		Detail = detail;
	}
	/**
	 * Builds a one-line debug string of all seven fields; a null String prints as "null".
	 */
	@Override
	public String toString() {
		return "AppInfo [Platfrom=" + Platfrom + ", Version=" + Version
				+ ", ReleaseVersion=" + ReleaseVersion + ", DownloadUrl="
				+ DownloadUrl + ", DownloadPage=" + DownloadPage + ", Summary="
				+ Summary + ", Detail=" + Detail + "]";
	}
	
	
	
	
}
