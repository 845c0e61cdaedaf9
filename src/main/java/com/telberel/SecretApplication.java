package com.telberel;

import android.app.Application;

import com.telberel.receiver.CallLogObserver;
import com.telberel.receiver.SMSObserver;

/**
 * Process-wide holder for the SMS and call-log observers; each field stays null until its setter
 * runs.
 */
public class SecretApplication extends Application{
	private SMSObserver smsObserver;
	private  CallLogObserver callLogObserver;
	public SMSObserver getSmsObserver() {
		return smsObserver;
	}
	public void setSmsObserver(SMSObserver smsObserver) {
		this.smsObserver = smsObserver;
	}
	public CallLogObserver getCallLogObserver() {
		return callLogObserver;
	}
	public void setCallLogObserver(CallLogObserver callLogObserver) {
		this.callLogObserver = callLogObserver;
	}
}
