/*
 * Sends a login request with an id, a password and a first-login flag, then exposes member fields
 * of the parsed InfoLogin reply. setRequestParam fills four parameters, each stored on a
 * single-constant enum shared by all instances. The two blocking calls and the callback call send
 * the same parameters and differ only in how the result is delivered. The getters cast mResponse's
 * info object, so a request must have completed first. The Y/N helpers compare against "Y", so a
 * null field reads as false.
 */
package com.cysanix.tcloud.agent.network.protocol;

import com.cysanix.tcloud.agent.network.request.HttpResponseWrapper;
import com.cysanix.tcloud.agent.network.request.RequestBase;

public class ProtocolLogin extends BaseProtocol {
	private static final String LOG_TAG = ProtocolLogin.class.getSimpleName();

	public ProtocolLogin() {
		super(ProtocolType.NORMAL, "login/loginTOI.do");
	}

	/**
	 * Fixed index-0 parameter that carries no value.
	 */
	private enum Type implements RequestBase.ParamEnumBase {
		XML;

		@Override
		public int getParamIndex() {
			return 0;
		}

		@Override
		public int getFixedValueIndex() {
			return this.ordinal();
		}

		@Override
		public String getValue() {
			return null;
		}
	}

	/**
	 * Index 1 parameter; the login parameter indexes run from 0 to 3.
	 */
	private enum LoginId implements RequestBase.ParamEnumBase {  // 로그인 아이디
		LOGIN_ID;
		private String mLoginId;

		@Override
		public int getParamIndex() {
			return 1;
		}

		@Override
		public int getFixedValueIndex() {
			return this.ordinal();
		}

		@Override
		public String getValue() {
			return mLoginId;
		}

		private void setValue(String loginId) {
			this.mLoginId = loginId;
		}
	}

	/**
	 * Index 2; the password stays on the enum constant after the call until it is next set.
	 */
	private enum PW implements RequestBase.ParamEnumBase {
		PW;
		private String mPw;

		@Override
		public int getParamIndex() {
			return 2;
		}

		@Override
		public int getFixedValueIndex() {
			return this.ordinal();
		}

		@Override
		public String getValue() {
			return mPw;
		}

		private void setValue(String pw) {
			this.mPw = pw;
		}
	}

	private enum FirstLoginYn implements RequestBase.ParamEnumBase {
		FIRST_LOGIN_YN;
		private String mValue;

		@Override
		public int getParamIndex() {
			return 3;
		}

		@Override
		public int getFixedValueIndex() {
			return this.ordinal();
		}

		@Override
		public String getValue() {
			return mValue;
		}

		private void setValue(String value) {
			this.mValue = value;
		}
	}

	private void setParamType(Type type) {
		mRequest.setParam(type);
	}

	private void setParamLoginId(String loginId) {  // 로그인 아이디
		LoginId eLoginId = LoginId.LOGIN_ID;
		eLoginId.setValue(loginId);
		mRequest.setParam(eLoginId);
	}

	private void setParamPw(String pw) {
		PW ePw = PW.PW;
		ePw.setValue(pw);
		mRequest.setParam(ePw);
	}
	
	/**
	 * Public so callers can set the first-login flag on its own; setRequestParam also calls it
	 * with firstYn.
	 */
	public void setParamFirstLoginYn(String value) {
		FirstLoginYn eValue = FirstLoginYn.FIRST_LOGIN_YN;
		eValue.setValue(value);
		mRequest.setParam(eValue);
	}
	
	/**
	 * Blocks until the reply arrives and returns only the success flag, leaving the details in
	 * mResponse for the getters.
	 */
	public boolean request(String id, String passwd,String appVer,String firstYn) {
		setRequestParam(id, passwd, appVer, firstYn);
		mResponse = new ResponseLogin(mRequest.requestBlock());
		return mResponse.isSuccess();
	}
	
	
	/**
	 * Same blocking login, but returns the whole response so callers can read its code and
	 * description directly.
	 */
	public ResponseBase requestLogin(String id, String passwd,String appVer,String firstYn) {
		setRequestParam(id, passwd, appVer, firstYn);
		mResponse = new ResponseLogin(mRequest.requestBlock());
		return mResponse;
	}
	

	/**
	 * Returns at once; the listener fires after mResponse holds the new ResponseLogin, so the
	 * getters are valid inside it.
	 */
	public void request(String id, String passwd,String appVer,String firstYn, final EventListener eventListener) {
		setRequestParam(id, passwd, appVer, firstYn);
		mRequest.requestNonBlock(new RequestBase.ResponseByNonBlockListener() {
			@Override
			public void onResponse(HttpResponseWrapper httpResponseWrapper) {
				mResponse = new ResponseLogin(httpResponseWrapper);
				eventListener.onResult(mResponse);
			}
		});
	}

	/**
	 * Shared by all three request paths, so every path sends the same parameter set.
	 */
	private void setRequestParam(String id, String passwd,String appVer,String firstYn){
		setParamType(Type.XML);
		setParamLoginId(id);
		setParamPw(passwd);
		setParamFirstLoginYn(firstYn);
	}
	
	/**
	 * Like the other string getters, casts the info object to InfoLogin and returns one field with
	 * no conversion.
	 */
	public String getMdn() {
		ResponseLogin.InfoLogin info = (ResponseLogin.InfoLogin) mResponse.getInfoObject();
		return info.mdn;
	}

	public String getMemNo() {
		ResponseLogin.InfoLogin info = (ResponseLogin.InfoLogin) mResponse.getInfoObject();
		return info.memNo;
	}

	public boolean isContentsStoragePeriodPass() {
		return "Y".equals(((ResponseLogin.InfoLogin) mResponse.getInfoObject()).drmMemCtsTermPassYn);
	}

	/**
	 * True only when memberType is exactly the string "3"; null or any other value gives false.
	 */
	public boolean isDropOutMember() {
		return "3".equals(((ResponseLogin.InfoLogin) mResponse.getInfoObject()).memberType);
	}

	public String getSimpleSyncResult() {
		ResponseLogin.InfoLogin info = (ResponseLogin.InfoLogin) mResponse.getInfoObject();
		return info.ssResult;
	}
	
	
	public String getServiceList(){
		ResponseLogin.InfoLogin info = (ResponseLogin.InfoLogin) mResponse.getInfoObject();
		return info.spList;
	}
	
	public String getMemberType(){
		ResponseLogin.InfoLogin info = (ResponseLogin.InfoLogin) mResponse.getInfoObject();
		return info.memberType;
	}


	public String getRegDate(){
		ResponseLogin.InfoLogin info = (ResponseLogin.InfoLogin) mResponse.getInfoObject();
		return info.regDt;
	}

	public boolean isNewClauseYn(){
		return "Y".equals(((ResponseLogin.InfoLogin) mResponse.getInfoObject()).newClauseYn);
	}
	
	public boolean isEmailCertified(){
		return "Y".equals(((ResponseLogin.InfoLogin) mResponse.getInfoObject()).emailCertStat);
	}
	
	public boolean isFirstLogin(){
		return "Y".equals(((ResponseLogin.InfoLogin) mResponse.getInfoObject()).firstLoginYn);
	}
	
	public boolean isNickName(){
		return "Y".equals(((ResponseLogin.InfoLogin) mResponse.getInfoObject()).nickNameYn);
	}
	
	public String getUserMdnType(){
		ResponseLogin.InfoLogin info = (ResponseLogin.InfoLogin) mResponse.getInfoObject();
		return info.userMdnType;
	}
	
	/**
	 * Changes the cached reply in place so later isFirstLogin calls return false. firstLoginYn
	 * must be non-null, and any value other than "Y" is left as it is.
	 */
	public void setChangeFirstLogin(){
		//'N'로 치환
		ResponseLogin.InfoLogin info = (ResponseLogin.InfoLogin) mResponse.getInfoObject();
		
		if(info.firstLoginYn.equals("Y")){
			info.firstLoginYn = "N";
		}
	}
	
	/**
	 * Passes InfoLogin.class to ResponseBase, which the getters rely on when they cast
	 * getInfoObject().
	 */
	public static class ResponseLogin extends ResponseBase {
		protected ResponseLogin(HttpResponseWrapper httpResponseWrapper) {
			super(httpResponseWrapper, InfoLogin.class);
		}

		/**
		 * Prefixes the base description with a fixed login-failure line and a newline.
		 */
		@Override
		public String getResponseDesc() {
			String message = "로그인 실패\n" + super.getResponseDesc();
			return message;
		}

		public static class InfoLogin extends InfoBase {
			public String mdn;
			public String memNo;
			public String ssStatus;
			public String ssResult;
			public String memberType;
			public String regDt;
			public String modDt;
			public String emailCertStat;
			public String firstLoginYn;
			public String drmMemAddTermPassYn;
			public String drmMemCtsTermPassYn;
			public String nickNameYn;
			public String userMdnType;
			public String spList;
			public String newClauseYn;
			public int loginFailureCount;
			
		}
	}

}
