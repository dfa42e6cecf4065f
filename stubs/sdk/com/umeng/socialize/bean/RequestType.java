// Stand-in for the Umeng social SDK: kind of social service asked for.
package com.umeng.socialize.bean;

public enum RequestType {
	SOCIAL
}
