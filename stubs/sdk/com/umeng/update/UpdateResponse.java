// Stand-in for the Umeng update SDK: details of an available update (never produced here).
package com.umeng.update;

public class UpdateResponse {
}
