/*
 * Describes one protocol page: its path, whether it uses https, and an ordered list of parameters
 * whose default value doubles as the value to send. RequestManager keeps template instances and
 * hands out deep copies, so each request can set values and append repeated content blocks without
 * touching the template. Repeat parameters form a block that addContent appends to the main list;
 * the returned offset plus a parameter's position in the block gives the index to set. A parameter
 * may carry fixed value pairs, each an allowed value with its description.
 */
package com.cysanix.tcloud.agent.network.request;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public final class RequestInfo {

	/**
	 * Flags and format data are final; only the default value and its description change after
	 * construction, which is why requests work on copies.
	 */
	public static final class Parameter {

		private final boolean mIsMandatoryField;
		private final boolean mIsFixedValue;
		private final boolean mIsOptionalField;
		private final boolean mIsSuper;
		private final boolean mIsRepeat;
		private final String mName;
		private final String mNameDescription;
		private final String mFormat;
		private final int mFormatLength;
		private String mDefaultValue;
		private String mDefaultValueDescription;
		/**
		 * Each pair stores the description as its name and the value as its value;
		 * addFixedValuePair swaps its arguments to fit.
		 */
		private final ArrayList<NameValuePair> mFixedValuePairs;

		public Parameter( boolean isMandatoryField, boolean isFixedValue, boolean isOptionalField, boolean isSuper, boolean isRepeat, String name, String nameDescription, String format, int formatLength ) {
			mIsMandatoryField	= isMandatoryField;
			mIsFixedValue		= isFixedValue;
			mIsOptionalField 	= isOptionalField;
			mIsSuper			= isSuper;
			mIsRepeat			= isRepeat;
			mName 				= name;
			mNameDescription 	= nameDescription;
			mFormat				= format;
			mFormatLength		= formatLength;
			mFixedValuePairs 	= new ArrayList<NameValuePair>();
		}

		/**
		 * Fixed value pairs are rebuilt one by one, so the copy gets its own list, and the current
		 * default value is carried over.
		 */
		public Parameter(Parameter parameter) {
			mIsMandatoryField		= parameter.mIsMandatoryField;
			mIsFixedValue			= parameter.mIsFixedValue;
			mIsOptionalField 		= parameter.mIsOptionalField;
			mIsSuper				= parameter.mIsSuper;
			mIsRepeat				= parameter.mIsRepeat;
			mName 					= parameter.mName;
			mNameDescription		= parameter.mNameDescription;
			mFormat					= parameter.mFormat;
			mFormatLength			= parameter.mFormatLength;
			mDefaultValue			= parameter.mDefaultValue;
			mDefaultValueDescription= parameter.mDefaultValueDescription;
			mFixedValuePairs 		= new ArrayList<NameValuePair>();
			for( int i=0; i<parameter.mFixedValuePairs.size(); i++ ) {
				mFixedValuePairs.add(new BasicNameValuePair(parameter.getFixedValueDescription(i), parameter.getFixedValue(i)));
			}
		}

		public Parameter copy() {
			return new Parameter(this);
		}

		public boolean isMandatoryField() {
			return mIsMandatoryField;
		}
		public boolean isFixedValue() {
			return mIsFixedValue;
		}
		public boolean isOptionalField() {
			return mIsOptionalField;
		}
		public boolean isSuper() {
			return mIsSuper;
		}
		public boolean isRepeat() {
			return mIsRepeat;
		}

		public String getName() {
			return mName;
		}
		public String getNameDescription() {
			return mNameDescription;
		}

		public String getFormat() {
			return mFormat;
		}
		public int getFormatLength() {
			return mFormatLength;
		}
		public String getDefaultValue() {
			return mDefaultValue;
		}
		public void setDefaultValue( String defaultValue ) {
			mDefaultValue = defaultValue;
		}
		public String getDefaultValueDescription() {
			return mDefaultValueDescription;
		}
		public void setDefaultValueDescription( String defaultValueDescription ) {
			mDefaultValueDescription = defaultValueDescription;
		}

		public String getFixedValue(int index) {
			return mFixedValuePairs.get(index).getValue();
		}

		public String getFixedValueDescription(int index) {
			return mFixedValuePairs.get(index).getName();
		}
		public int getFixedValueCount() {
			return mFixedValuePairs.size();
		}
		public void addFixedValuePair( String fixedValue, String fixedValueDescription ) {
			mFixedValuePairs.add( new BasicNameValuePair(fixedValueDescription, fixedValue) );
		}
	}
	/**
	 * The lists are kept as passed, not copied; only the copy constructor gives an instance lists
	 * of its own.
	 */
	public RequestInfo( String page, boolean isHttps, String pageDescription, ArrayList<Parameter> parameters, ArrayList<Parameter> repeatParameters ) {
		mPage 				= page;
		mIsHttps			= isHttps;
		mPageDescription 	= pageDescription;
		mParameters 		= parameters;
		mRepeatParameters	= repeatParameters;
	}
	public RequestInfo(RequestInfo requestInfo) {
		mPage 					= requestInfo.mPage;
		mIsHttps 				= requestInfo.mIsHttps;
		mPageDescription 		= requestInfo.mPageDescription;

		mParameters 			= new ArrayList<RequestInfo.Parameter>();
		mRepeatParameters 		= new ArrayList<RequestInfo.Parameter>();
		for(int i=0;i<requestInfo.mParameters.size();i++ )
			mParameters.add(requestInfo.mParameters.get(i).copy());
		for(int i=0;i<requestInfo.mRepeatParameters.size();i++ )
			mRepeatParameters.add(requestInfo.mRepeatParameters.get(i).copy());
	}


	public RequestInfo copy() {
		return new RequestInfo(this);
	}


	private final String 					mPage;
	private final boolean 					mIsHttps;
	private final String 					mPageDescription;
	private final ArrayList<Parameter> 		mParameters;
	private final ArrayList<Parameter> 		mRepeatParameters;


	public String getPage() {
		return mPage;
	}
	public boolean isHttps() {
		return mIsHttps;
	}
	public String getTypeDescription() {
		return mPageDescription;
	}

	public Parameter getParameter( int index ) {
		return mParameters.get(index);
	}

	public int getParameterCount() {
		return mParameters.size();
	}
	public String getParameterName( int index ) {
		return mParameters.get(index).getName();
	}
	public String getParameterValue( int index ) {
		return mParameters.get(index).getDefaultValue();
	}
	public String getParameterFixedValue( int outIndex, int inIndex ) {
		return mParameters.get( outIndex ).getFixedValue(inIndex);
	}
	public void setParameterValue( int index, String value ) {
		mParameters.get( index ).setDefaultValue(value);
	}


	/**
	 * Appends a copy of every repeat parameter and returns the index of the first new one: with 5
	 * parameters and a 3-item block it returns 5, and the new slots are 5, 6 and 7.
	 */
	public int addContent() {
		int offset = getParameterCount();
		for(int i=0;i<mRepeatParameters.size();i++ ) {
			mParameters.add(mRepeatParameters.get(i).copy());
		}
		return offset;
	}


	/**
	 * Copies the first parameter named name, current value included, to the end and returns its
	 * index; if no name matches, nothing is appended but the count is still returned.
	 */
	public int addContentOne(String name) {
		int offset = getParameterCount();

		for(Parameter p : mParameters) {
			if(p.getName().equals(name)) {
				mParameters.add(p.copy());
				break;
			}
		}

		return offset;
	}
	/**
	 * The value is parsed as a decimal integer and stored back one higher, so "3" becomes "4"; a
	 * null or non-numeric value throws NumberFormatException.
	 */
	public void incrementContentCount(int index) {
		int count = Integer.valueOf(mParameters.get( index ).getDefaultValue());
		mParameters.get( index ).setDefaultValue(String.valueOf(count+1));
	}
}
