package com.tencent;

// Stand-in for the IM SDK's account description.
public class TIMUser {
	/**
	 * Account type and app id are only stored and have no getter, so login here never uses them,
	 * unlike the SDK's login.
	 */
	private String accountType;
	private String appIdAt3rd;
	private String identifier;

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public void setAppIdAt3rd(String appIdAt3rd) {
		this.appIdAt3rd = appIdAt3rd;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}
}
