// Stand-in for the Umeng social SDK: the entity a share or sign-out reports on.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
